/*
 * Player-controlled sprite that turns a key bitmask into movement, facing, view scrolling, a
 * walking animation and hitscan fire against the world's battle bots. Each update call builds a
 * candidate position, fires if the weapon interval has passed, clamps to the map, nudges the map's
 * view offset toward keeping the fighter centred, then reverts the move if the sprite overlaps any
 * decoration. Shots trace a point from a facing-dependent origin in 10-pixel steps with random
 * sideways drift that widens the longer fire is held, and each bot's hitsAt decides whether that
 * point hits.
 */
package unnamed;

import java.util.Random;

import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.game.Sprite;

public final class Fighter extends Sprite {
   private GameWorld world;
   private int frameWidth;
   private int frameHeight;
   public int posX;
   public int posY;
   /**
    * Besides direction, selects the block of animation frames starting at facing * 3 and decides
    * which axis computeShotX and computeShotY advance along.
    */
   private byte facing;
   private long lastAnimTime;
   private boolean moving;
   private int animFrame;
   private byte speed;
   public double health;
   public boolean firing;
   public Settings weapon;
   private long lastShotTime;
   public int kills;
   public int multiplier;
   /**
    * Start of the current shot in view-relative pixels, that is, the position minus map.viewX and
    * map.viewY.
    */
   public int shotX;
   public int shotY;
   /**
    * Sign applied to the raw sideways shot offset; set to 1 or -1 before each shot is traced.
    */
   private byte jitterDir;
   private Random random;
   /**
    * Counts consecutive updates with fire held in battle, capped at maxSpread - 1, and falls by
    * one per update otherwise, never below 0; it widens the larger shot offsets.
    */
   private byte spreadLevel;
   private byte maxSpread;

   /**
    * Frame size is kept for shot origins and edge clamping; movement starts at 3 pixels per update
    * and health at 100.
    */
   public Fighter(Image image, int frameWidth, int frameHeight, GameWorld world) {
      super(image, frameWidth, frameHeight);
      this.speed = 3;
      this.health = 100.0D;
      this.multiplier = 1;
      this.maxSpread = 30;
      this.frameWidth = frameWidth;
      this.frameHeight = frameHeight;
      this.world = world;
      this.weapon = new Settings((byte)0);
      this.random = new Random();
   }

   /**
    * Up and down keys move along Y and left and right keys move along X; facing codes are 0 up,
    * 1 right, 2 down, 3 left.
    */
   public final void update(int keys, TileMap map) {
      int newX = this.posX;
      int newY = this.posY;
      // Moves from several keys add up, so up and down cancel, while facing ends as the last
      // matching check: right beats left, left beats down, down beats up.
      if ((keys & GameWorld.UP_FLAG) != 0) {
         newY -= this.speed;
         this.moving = true;
         this.facing = 0;
      }

      if ((keys & GameWorld.DOWN_FLAG) != 0) {
         newY += this.speed;
         this.moving = true;
         this.facing = 2;
      }

      if ((keys & GameWorld.LEFT_FLAG) != 0) {
         newX -= this.speed;
         this.moving = true;
         this.facing = 3;
      }

      if ((keys & GameWorld.RIGHT_FLAG) != 0) {
         newX += this.speed;
         this.moving = true;
         this.facing = 1;
      }

      if ((keys & GameWorld.FIRE_FLAG) != 0 && this.world.inBattle) {
         this.firing = true;
         ++this.spreadLevel;
         if (this.spreadLevel >= this.maxSpread) {
            --this.spreadLevel;
         }
      } else {
         --this.spreadLevel;
         if (this.spreadLevel < 0) {
            this.spreadLevel = 0;
         }
      }

      // Clears firing for a released key or outside battle, since the branch above only ever sets
      // it.
      if ((keys & GameWorld.FIRE_FLAG) == 0 || !this.world.inBattle) {
         this.firing = false;
      }

      if ((keys & GameWorld.UP_FLAG) == 0 && (keys & GameWorld.DOWN_FLAG) == 0 && (keys & GameWorld.LEFT_FLAG) == 0 && (keys & GameWorld.RIGHT_FLAG) == 0) {
         this.moving = false;
      }

      long now = System.currentTimeMillis();
      if (this.firing) {
         // weapon.fireInterval is the minimum milliseconds between shots; inside that gap
         // firing reads false for this frame.
         if (now - this.lastShotTime > this.weapon.fireInterval) {
            // (nextInt() >>> 1) is non-negative, so % 3 yields 0, 1 or 2; two of the three values
            // give jitterDir 1, so drift is positive about twice as often.
            if ((this.random.nextInt() >>> 1) % 3 <= 1) {
               this.jitterDir = 1;
            } else {
               this.jitterDir = -1;
            }

            // Shot origin relative to the visible area, depending on facing
            if (this.facing == 0) {
               // The origin comes from the candidate move, before the edge clamping and decoration
               // check below.
               this.shotX = newX + this.frameWidth / 2 - map.viewX;
               this.shotY = newY - map.viewY;
            }

            if (this.facing == 1) {
               this.shotX = newX + this.frameWidth - map.viewX;
               this.shotY = newY + this.frameHeight / 2 - map.viewY;
            }

            if (this.facing == 2) {
               this.shotX = newX + this.frameWidth / 2 - map.viewX;
               this.shotY = newY + this.frameHeight - map.viewY;
            }

            if (this.facing == 3) {
               this.shotX = newX - map.viewX;
               this.shotY = newY + this.frameHeight / 2 - map.viewY;
            }

            // Every bot is tested on each shot, whatever the facing; the trace length on each axis
            // is the absolute gap to the bot on that axis from the previous update's posX and
            // posY, so a gap of 47 gives 4 steps.
            for(int i = 0; i < this.world.battleBots.size(); ++i) {
               Enemy enemy;
               if ((enemy = (Enemy)this.world.battleBots.elementAt(i)).hitsAt(this.computeShotX(this.posX > enemy.posX ? this.posX - enemy.posX : enemy.posX - this.posX), this.computeShotY(this.posY > enemy.posY ? this.posY - enemy.posY : enemy.posY - this.posY), map)) {
                  enemy.takeDamage(this.weapon.damage);
               }
            }

            this.lastShotTime = now;
         } else {
            this.firing = false;
         }
      }

      if (newX < 0) {
         newX = 0;
      }

      if (newY < 0) {
         newY = 0;
      }

      if (newX + this.frameWidth > map.pixelWidth()) {
         newX = map.pixelWidth() - this.frameWidth;
      }

      // Scrolls right once the view-relative x passes half the screen width, unless the view
      // already reaches the map's right edge; the next three checks do the same downward, upward
      // and leftward, by at most speed pixels per axis per update.
      if (newX - map.viewX + this.world.width / 2 > this.world.width && map.viewX + this.world.width < map.pixelWidth()) {
         map.viewX += this.speed;
      }

      if (newY - map.viewY + this.world.height / 2 > this.world.height && map.viewY + this.world.height < map.pixelHeight()) {
         map.viewY += this.speed;
      }

      if (newY - map.viewY - this.world.height / 2 < 0 && map.viewY > 0) {
         map.viewY -= this.speed;
      }

      if (newX - map.viewX - this.world.width / 2 < 0 && map.viewX > 0) {
         map.viewX -= this.speed;
      }

      if (newY + this.frameHeight > map.pixelHeight()) {
         newY = map.pixelHeight() - this.frameHeight;
      }

      // Placing the sprite at the candidate position first lets collidesWith below test the move
      // itself.
      this.setPosition(newX, newY);

      long animNow = System.currentTimeMillis();
      // Frames for facing f cycle f*3 then f*3+1: for facing 2, frame 7 increments to 8, which
      // reaches (2+1)*3-1 = 8 and wraps to 6. The second check snaps into the block after a change
      // to a higher facing.
      if (animNow - this.lastAnimTime > 300L && this.moving) {
         ++this.animFrame;
         if (this.animFrame >= (this.facing + 1) * 3 - 1) {
            this.animFrame = this.facing * 3;
         }

         if (this.animFrame < this.facing * 3) {
            this.animFrame = this.facing * 3;
         }

         this.setFrame(this.animFrame);
         this.lastAnimTime = animNow;
      } else if (!this.moving) {
         this.setFrame(this.facing * 3);
      }

      for(int i = 0; i < this.world.decorations.size(); ++i) {
         // A pixel-level hit on any decoration cancels both axes of the move, not just the blocked
         // one.
         if (this.collidesWith(((Prop)this.world.decorations.elementAt(i)).sprite, true)) {
            newX = this.posX;
            newY = this.posY;
         }
      }

      this.posX = newX;
      this.posY = newY;
      this.setPosition(this.posX, this.posY);
   }

   /**
    * Steps distance / 10 times, so gaps under 10 return the origin unchanged. Facing right or left
    * moves x by 10 per step; facing up or down keeps x on the line and adds the random offset only
    * on even steps, truncating to int each time.
    */
   public final int computeShotX(int distance) {
      int x = this.shotX;
      int step = 0;

      for(; step < distance / 10; ++step) {
         double offset;
         // Raw offset lies within half of scatter, signed by jitterDir; larger ones are pulled
         // back by a fifth and widened by spreadLevel. Example scatter 20: raw 7 exceeds 2,
         // becomes 3, then plus or minus 2 per spread level.
         if ((offset = this.jitterDir * (this.random.nextInt() >>> 1) % (this.weapon.scatter / 2.0D)) * this.jitterDir > this.weapon.scatter / 2.0D / 5.0D) {
            offset += this.jitterDir > 0 ? -this.weapon.scatter / 5.0D : this.weapon.scatter / 5.0D;
            offset += ((this.random.nextInt() >>> 1) % 2 == 1 ? 1 : -1) * this.spreadLevel * this.weapon.scatter / 10.0D;
         }

         switch(this.facing) {
         case 0:
            x = (int)(x + (step % 2 == 0 ? offset : 0.0D));
            break;
         case 1:
            x += 10;
            break;
         case 2:
            x = (int)(x + (step % 2 == 0 ? offset : 0.0D));
            break;
         case 3:
            x += -10;
         }
      }

      return x;
   }

   /**
    * Mirror of computeShotX for y: up and down advance y by 10 per step, while right and left
    * drift it on even steps. Each call draws its own random numbers, so the two axes drift
    * independently.
    */
   public final int computeShotY(int distance) {
      int y = this.shotY;
      int step = 0;

      for(; step < distance / 10; ++step) {
         double offset;
         if ((offset = this.jitterDir * (this.random.nextInt() >>> 1) % (this.weapon.scatter / 2.0D)) * this.jitterDir > this.weapon.scatter / 2.0D / 5.0D) {
            offset += this.jitterDir > 0 ? -this.weapon.scatter / 5.0D : this.weapon.scatter / 5.0D;
            offset += ((this.random.nextInt() >>> 1) % 2 == 1 ? 1 : -1) * this.spreadLevel * this.weapon.scatter / 10.0D;
         }

         switch(this.facing) {
         case 0:
            y += -10;
            break;
         case 1:
            y = (int)(y + (step % 2 == 0 ? offset : 0.0D));
            break;
         case 2:
            y += 10;
            break;
         case 3:
            y = (int)(y + (step % 2 == 0 ? offset : 0.0D));
         }
      }

      return y;
   }
}
