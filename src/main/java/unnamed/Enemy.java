/*
 * A sprite enemy that wanders over a TileMap, moves toward the active fighter, starts a battle on
 * contact in the overworld and, in battle, takes health from the fighter on a cooldown. Its stats
 * come from a byte record at construction. GameWorld calls update on it each frame, and takeDamage
 * removes it from battleMap and battleBots when its health runs out. isInView, isNearPlayer and
 * hitsAt answer position queries in map pixels; hitsAt takes screen coordinates and converts them.
 * The position lives in posX and posY and is copied into the Sprite with setPosition.
 */
package unnamed;

import java.util.Random;

import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.game.Sprite;

public final class Enemy extends Sprite {
    private GameWorld world;
    private int animFrame;
    private int frameWidth;
    private int frameHeight;
    public int posX;
    public int posY;
    private int targetX;
    private int targetY;
    private byte facing;
    private byte speed;
    private boolean moving;
    private int chaseRange;
    private long lastFrameTime;
    private Random random;
    private double health;
    private int damage;
    private long lastHitTime;
    private int hitCooldown;
    private int armor;
    private int reward;

    public Enemy(Image image, byte[] record, GameWorld world) {
        // Record layout: 1 and 2 are the frame size, 3 chase range, 4 speed, 5 health, 6 damage, 7
        // armor, 8 reward and 9 the starting hit time in tenths of a second.
        super(image, record[1], record[2]);
        this.hitCooldown = 500;
        this.frameWidth = record[1];
        this.frameHeight = record[2];
        this.world = world;
        this.chaseRange = record[3];
        this.speed = record[4];
        this.health = record[5];
        this.damage = record[6];
        this.armor = record[7];
        this.reward = record[8];
        // This value is far below currentTimeMillis, so the first contact in battle hits at once.
        this.lastHitTime = record[9] * 100;
        random = new Random();
    }

    // teleport
    public final void moveTo(int x, int y) {
        this.posX = x;
        this.posY = y;
        // Keeps the Sprite's drawn and collision position in step with posX and posY.
        setPosition(posX, posY);
    }

    // ai
    public final void update(TileMap map) {
        // In battle a bot no longer in battleBots does nothing.
        if (world.inBattle && !world.battleBots.contains(this)) return;
        int x = this.posX;
        int y = this.posY;
        // The target to chase is the battle fighter during a battle and the overworld fighter
        // otherwise.
        Fighter player = world.inBattle ? world.battleFighter : world.fighter;
        if (moving) {
            // Facing: 0 up, 1 right, 2 down, 3 left; the vertical step runs last, so it wins on
            // diagonals. A step never passes the target, so a bot stops on it at any speed.
            if (x != targetX) {
                if (x > targetX) {
                    facing = 3;
                    x -= Math.min(speed, x - targetX);
                } else {
                    facing = 1;
                    x += Math.min(speed, targetX - x);
                }
            }
            if (y != targetY) {
                if (y > targetY) {
                    facing = 0;
                    y -= Math.min(speed, y - targetY);
                } else {
                    facing = 2;
                    y += Math.min(speed, targetY - y);
                }
            }
            if (y == targetY && x == targetX) moving = false;
        } else if ((random.nextInt() >>> 1) % 100 == 99) {
            // While idle, there is a 1 in 100 chance per update of picking a random target inside
            // the map. The map must be wider and taller than the frame, or the modulo throws or
            // gives a negative target.
            targetX = (random.nextInt() >>> 1) % (map.pixelWidth() - frameWidth);
            targetY = (random.nextInt() >>> 1) % (map.pixelHeight() - frameHeight);
            moving = true;
        }
        // On each axis, when the player is at least chaseRange away, that axis's target becomes
        // the player's coordinate; for example, with chaseRange 40, player x 200 and enemy x 150,
        // the gap is 50, so targetX becomes 200.
        if (player.posX > x) {
            if (player.posX - x >= chaseRange) {
                targetX = player.posX;
                moving = true;
            }
        } else if (x - player.posX >= chaseRange) {
            targetX = player.posX;
            moving = true;
        }
        if (player.posY > y) {
            if (player.posY - y >= chaseRange) {
                targetY = player.posY;
                moving = true;
            }
        } else if (y - player.posY >= chaseRange) {
            targetY = player.posY;
            moving = true;
        }
        // Keeps the whole frame inside the map before the sprite is moved and collision is tested.
        if (x < 0) x = 0;
        if (y < 0) y = 0;
        if (x + frameWidth > map.pixelWidth()) x = map.pixelWidth() - frameWidth;
        if (y + frameHeight > map.pixelHeight()) y = map.pixelHeight() - frameHeight;
        setPosition(x, y);
        long millis;
        // Frames come in groups of three per facing; while moving, the frame changes every 300 ms.
        // With facing 1 the frame runs 3, 4, 3, 4, because reaching 5 resets it to 3.
        if ((millis = System.currentTimeMillis()) - lastFrameTime > 300 && moving) {
            animFrame++;
            if (animFrame >= (facing + 1) * 3 - 1) animFrame = facing * 3;
            if (animFrame < facing * 3) animFrame = facing * 3;
            setFrame(animFrame);
            lastFrameTime = millis;
        } else if (!moving) {
            // When standing still, the sprite shows the first frame of its facing group.
            setFrame(facing * 3);
        }
        if (x < 0) x = 0;
        if (y < 0) y = 0;
        if (x + frameWidth > map.pixelWidth()) x = map.pixelWidth() - frameWidth;
        if (y + frameHeight > map.pixelHeight()) y = map.pixelHeight() - frameHeight;
        // if hit the player
        if (collidesWith(world.fighter, true) && !world.inBattle) world.startBattle();
        // In battle, contact subtracts damage from world.fighter's health at most once per
        // hitCooldown, which is 500 ms.
        if (collidesWith(world.battleFighter, true) && world.inBattle) {
            // hit the player if cooldown is ok
            long current;
            if ((current = System.currentTimeMillis()) - this.lastHitTime >= this.hitCooldown) {
                world.fighter.health -= this.damage;
                this.lastHitTime = current;
            }
        }
        // if collide with the props
        for (int i = 0; i < world.decorations.size(); i++)
            if (collidesWith(((Prop) world.decorations.elementAt(i)).sprite, true)) {
                // Touching any decoration puts x and y back to where they were when update began,
                // which cancels this update's move.
                x = posX;
                y = posY;
            }
        // Commits the final position to both the fields and the sprite.
        this.posX = x;
        this.posY = y;
        setPosition(this.posX, this.posY);
    }

    // if enemy hit
    public final void takeDamage(int damage) {
        // Armor is subtracted first, with a floor of 0: 15 damage against armor 10 deals 5, and 7
        // damage deals 0.
        if ((damage = damage - this.armor) < 0) damage = 0;
        this.health -= damage;
        // On death world is set to null, so isInView and isNearPlayer return false and the other
        // methods that use world must not run again.
        if (this.health <= 0.0) {
            // The enemy's reward is added to the fighter's kills before it is removed from the
            // battle.
            world.fighter.kills += this.reward;
            world.battleMap.remove(this);
            world.battleBots.removeElement(this);
            System.gc();
            world = null;
        }
    }

    // if the enemy is in view
    public final boolean isInView() {
        // After death world is null, so the enemy never counts as visible.
        if (world == null) return false;
        TileMap map = world.inBattle ? world.battleMap : world.worldMap;
        int x = map.viewX;
        int y = map.viewY;
        // True when any part of the frame overlaps the screen-sized view that starts at viewX,
        // viewY.
        if (posX - x + frameWidth > 0 && posY - y + frameHeight > 0 &&
                posX - x < world.width && posY - y < world.height)
            return true;
        return false;
    }

    // if we are close the player
    public final boolean isNearPlayer() {
        if (world == null) return false;
        int x = world.fighter.posX;
        int y = world.fighter.posY;
        // One axis is enough: the enemy counts as near if either x or y is within chaseRange, even
        // when the other axis is far apart.
        if ((posX >= x && posX - x < chaseRange) || (posX < x && x - posX < chaseRange) ||
                (posY >= y && posY - y < chaseRange) || (posY < y && y - posY < chaseRange))
            return true;

        return false;
    }

    // if hit at
    public final boolean hitsAt(int x, int y, TileMap map) {
        // Adds the view offset to turn screen coordinates into map coordinates; the box includes
        // its right and bottom edges.
        x = x + map.viewX;
        y = y + map.viewY;
        if (x >= posX && x <= posX + frameWidth && y >= posY && y <= posY + frameHeight) return true;
        return false;
    }
}
