package unnamed;

import java.io.IOException;
import java.io.InputStream;
import java.util.Random;
import java.util.Vector;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * Game canvas. It paints the map, HUD and day/night tint in paint, and moves units on its own
 * thread in run.
 */
public final class GameWorld extends Canvas implements Runnable
{
	private Display display;
	private Graphics frameGraphics; // retrieved graphics context of the frameBuffer
	private Image frame; // offscreen frame buffer that the paint is deferred onto to avoid flickering
	public int width;
	public int height;
	private int keyState; // current state of input from the key polling
	public TileMap worldMap; // maps for the world and for the battle
	public TileMap battleMap;
	public Fighter fighter; // the fighter on each map
	public Fighter battleFighter;
    /**
     * The flags are distinct bits, so several directions and fire can be held together in
     * keyState.
     */
    public static byte UP_FLAG = 1;
    public static byte RIGHT_FLAG = 2;
    public static byte DOWN_FLAG = 4;
    public static byte LEFT_FLAG = 8;
    public static byte FIRE_FLAG = 16;
	private Vector bots; // holds all the enemies regardless of whether they have spawned in
	private Random random;
	public boolean inBattle; // set during a battle
	public Vector battleBots;
    public byte hours; // current hour of the day in-game
    private byte minutes; // in-game clock
    private byte seconds;
    private byte lastHours; // for checking if hours changed since last pass
    private boolean showTint = true; // whether the effects follow the hourly tint steps
    private int days; // in-game day counter
    private long lastTickMillis; // last known system time for the timekeeping operations
    /**
     * Has one entry per hour 0..23. Each level adds 0x20 to the tint alpha, so 5 levels give
     * 0xA0000000.
     */
    public byte[] lightLevels = {5, 5, 5, 4, 3, 2, 1, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 1, 1, 2, 3, 4, 5}; // for how tinted the background should be depending on hour of day
    private Image gameOverImage; // translucent dark screen for the paint to copy its pixels
    private int tint; // current tint color
    private int[] pixels; // get and set the current tint image's pixels
	public ResourceLoader resources; // loading resources
	public Vector decorations; // props placed from the layout data
	private Effects weather; 
    /**
     * Per-hour fill level for the effects, also indexed by hours 0..23.
     */
    private byte[] tintSteps = {7, 7, 7, 6, 5, 4, 3, 2, 1, 0, 0, 0, 0, 0, 0, 0, 0, 0, 1, 2, 3, 4, 5, 6};
	private Image healthPanel; // HUD panel drawn at the top left, under the health bar
	private Image killsPanel; // HUD panel drawn at the top right, under the kills bar
	private BotCountMenu owner;
    private long stormDelayMillis; // variables for the random weather intensity changes
    private boolean storming;
    private long stormStartMillis;
    private byte stormTarget;
	public volatile boolean running; // whether the game is active (paint, input and updates)
	private boolean alive = true; // keeps the game loop thread running
    private Thread gameThread;
	
	public GameWorld(BotCountMenu owner, int skill) // constructor
	{
		this.owner = owner;
		try 
		{
			this.display = Display.getDisplay(owner.midlet);
			this.setFullScreenMode(true);
			this.width = getWidth();
			this.height = getHeight();
			this.frame = Image.createImage(width, height);
			this.frameGraphics = frame.getGraphics();
			this.resources = new ResourceLoader();
			this.weather = new Effects(this);
			this.weather.addFlag(Effects.FLAG_TINT);
			this.weather.addFlag(Effects.FLAG_SPARKS);
			this.weather.setMode((byte)0);
			this.weather.setIntensity(0);
			Image fighterSheet = resources.loadImage("/l");
			this.healthPanel = resources.loadImage("/u");
			this.killsPanel = resources.loadImage("/v");
			this.gameOverImage = this.createBlankImage(width, height, 0xC0000000);
			this.fighter = new Fighter(fighterSheet, 24, 32, this);
			this.battleFighter = new Fighter(fighterSheet, 24, 32, this);
			this.bots = new Vector();
			this.battleBots = new Vector();
			this.random = new Random();
			// The >>>1 clears the sign bit, so the remainder is 0..22 and the starting hour is
			// never 23.
			this.hours = (byte)(((this.random.nextInt())>>>1)%23);
			// The thread starts before the level is loaded. It does no updates until running is
			// set, which happens only after setup.
			this.gameThread = new Thread(this);
			this.gameThread.start();
			this.setupLevel(skill);
			this.owner.loadingScreen.release();
			this.owner.loadingScreen = null;
			this.display.setCurrent(this);
			this.running = true;
		}
		catch (IOException e)
		{
			e.printStackTrace();
		}
	}
	
	public final void paint(Graphics g)
	{
		// Nothing is painted until the constructor finishes, or while a menu has set running to
		// false.
		if (g == null || this.frameGraphics == null || !this.running)
		{
			return;
		}
		if (!gameThread.isAlive())
		{
			gameThread = new Thread(this); // a thread that has ended cannot start again
			gameThread.start(); 
		}
		// clear the screen, then copy the map and other images onto the buffer
		g.setColor(0x000000);
		g.fillRect(0, 0, width, height);
		// Health at or below zero means game over.
		if (fighter.health > 0)
		{
			if (inBattle)
			{
				if (battleMap != null) this.battleMap.paintMap(frameGraphics);
			}
			else 
			{
				if (worldMap != null) this.worldMap.paintMap(frameGraphics);
			}
			if (battleFighter.firing)
			{
				this.frameGraphics.setColor(0xffff00);
				this.frameGraphics.drawLine(battleFighter.shotX, battleFighter.shotY, battleFighter.computeShotX(fighter.weapon.range), battleFighter.computeShotY(fighter.weapon.range));
			}
			// general update for the day/night lighting sequence using loops and creating the pixel array
			weather.spawnSparks(width, height);
			long currentTimeMillis = System.currentTimeMillis(); // update the timepieces
			long delayMillis = currentTimeMillis - this.lastTickMillis;
			// One in-game second passes per frame in which any time elapsed, so the clock follows
			// the frame rate rather than real time.
			if (delayMillis > 0)
			{
				seconds++;
				lastTickMillis = currentTimeMillis;
			}
			// Each counter rises by at most one per frame, so one rollover check per unit is
			// enough.
			if (seconds >= 60)
			{
				minutes++;
				seconds = 0;
			}
			if (minutes >= 60)
			{
				hours++;
				minutes = 0;
			}
			if (hours >= 24)
			{
				days++;
				hours = 0;
			}
			// The width*height array is rebuilt only on the first frame or when the hour changes.
			if (lastHours != hours || pixels == null)
			{
				if (hours == 20)
				{
					// On one night in three (remainder 2 of 0..2), the effects keep their last
					// fill level instead of following tintSteps.
					if ((random.nextInt()>>>1)%3 == 2)
					{
						showTint = false;
					}
					else
					{
						showTint = true;
					}
				}
				tint = 0;
				// lightLevels holds 0..5, so the alpha never exceeds 0xA0.
				for (int i = 0; i < lightLevels[hours]; i++)
				{
					tint += 0x20000000; // find the resulting full color based on number of levels
				}
				pixels = new int[width*height]; // clear pixels
				for (int i = 0; i < (width*height); i++)
				{
					pixels[i] = tint;
				}
				if (showTint)
				{
					weather.setFillLevel(tintSteps[hours]); // fill level of the effects for this hour
				}
			}
			lastHours = hours;
			frameGraphics.drawRGB(pixels, 0, width, 0, 0, width, height, true);
			weather.paintEffects(frameGraphics, this.width, this.height);
			if (storming) // check to stop
			{
				// Once the delay has passed, the target drops to 0 and the intensity winds back
				// down.
				if ((System.currentTimeMillis() - stormStartMillis) > stormDelayMillis)
				{
					stormTarget = 0;
					stormStartMillis = System.currentTimeMillis();
				}
				// Intensity moves by one step per frame until it meets the target.
				if (weather.getIntensity() > stormTarget) // step the intensity toward the target
				{
					weather.setIntensity(weather.getIntensity() - 1);
				}
				else if (weather.getIntensity() < stormTarget)
				{
					weather.setIntensity(weather.getIntensity() + 1);
				}
				else // is exactly at the target
				{
					if (stormTarget == 0)
					{
						// Next quiet period is 0..31999 times 10, so up to 319990 ms.
						stormDelayMillis = (((random.nextInt()>>>1)%32000))*10;
						storming = false;
					}
				}
			}
			else // check to start
			{
				if ((System.currentTimeMillis() - stormStartMillis) > stormDelayMillis)
				{
					// Target is 2..16; the mode below is -3..2.
					stormTarget = (byte)(((random.nextInt()>>>1)%15)+2);
					storming = true;
					weather.setMode((byte)(((random.nextInt()>>>1)%6)-3));
					stormDelayMillis = (((random.nextInt()>>>1)%32000))*10;
					stormStartMillis = System.currentTimeMillis();
				}
				System.gc(); // force garbage collection
			}
			// HUD panels and bars are drawn last so they stay on top
			this.frameGraphics.drawImage(healthPanel, 0, 0, 0);
			// draw the player's health bar using a filled rectangle
			int healthWidth = 0;
			// One pixel per 0.9 of health, capped at 90. Health 45 gives 50 px, since 0.9*49
			// = 44.1 is below 45 and 0.9*50 is not.
			for (int i = 0; i < 90; i++)
			{
				if (fighter.health > (0.9*i))
				{
					healthWidth++;
				}
			}
			this.frameGraphics.setColor(0xEE8181);
			this.frameGraphics.fillRect(5, 7, healthWidth, 5);
			int killsWidth = 0;
			// Same 90-pixel cap for kills, one pixel per step of delays[multiplier]/100. This bar
			// is drawn leftward from the right edge.
			for (int i = 0; i < 90; i++)
			{
				if (fighter.kills > ((Timings.delays[fighter.multiplier]/100)*i))
				{
					killsWidth++;
				}
			}
			this.frameGraphics.drawImage(killsPanel, width-killsPanel.getWidth(), 0, 0);
			this.frameGraphics.setColor(0x00ff00);
			this.frameGraphics.fillRect(width-5-killsWidth, 7, killsWidth, 5); 
		}
		else // game over
		{
			// paint a transparent black rect on top of the graphics context
			this.frameGraphics.drawImage(this.gameOverImage, 0, 0, 0);
			this.frameGraphics.setColor(0xff0000);
			this.frameGraphics.drawString("Конец игры", width/2, (height/2)-10, Graphics.TOP | Graphics.HCENTER);
			try
			{
				// Slows the repaint loop while the game over screen is shown.
				Thread.sleep(100);
			}
			catch (InterruptedException e)
			{
				e.printStackTrace();
			}
		}
		// draw the buffer to the screen when done processing to avoid unpainted parts being visible
		g.drawImage(frame, 0, 0, 0);
		// Requests the next frame at once, so paint keeps the screen redrawing.
		this.repaint();
	}
	
	protected final void keyPressed(int key)
	{
		if (this.fighter.health <= 0 || !this.running)
		{
			return;
		}
		// Number keys and mapped game actions both count. A key matching both sets the same bit
		// twice, which changes nothing.
		int keyEvent = this.getGameAction(key);
		if (key == Canvas.KEY_NUM2 || keyEvent == Canvas.UP)
		{
			keyState |= this.UP_FLAG;
		}
		if (key == Canvas.KEY_NUM4 || keyEvent == Canvas.LEFT)
		{
			keyState |= this.LEFT_FLAG;
		}
		if (key == Canvas.KEY_NUM6 || keyEvent == Canvas.RIGHT)
		{
			keyState |= this.RIGHT_FLAG;
		}
		if (key == Canvas.KEY_NUM8 || keyEvent == Canvas.DOWN)
		{
			keyState |= this.DOWN_FLAG;
		}
		if (key == Canvas.KEY_NUM5 || keyEvent == Canvas.FIRE)
		{
			keyState |= this.FIRE_FLAG;
		}
		// Mode 1 is used in battle and 2 on the world map. Clearing running halts updates and
		// painting while the menu is shown.
		if (key == -7) // soft key opens the menu
		{
			running = false;
			this.owner.midlet.menu.mode = (byte)(inBattle ? 1 : 2);
			this.owner.midlet.menu.buildItems();
			this.owner.midlet.menu.setDisplay(this.display);
			this.display.setCurrent(owner.midlet.menu);
		}
		this.repaint(); // initiate paint event to update the input if button push
	}
	
	protected final void keyRepeated(int key)
	{
		if (this.fighter.health <= 0 || !this.running)
		{
			return;
		}
		int keyEvent = this.getGameAction(key);
		if (key == Canvas.KEY_NUM2 || keyEvent == Canvas.UP)
		{
			keyState |= this.UP_FLAG;
		}
		if (key == Canvas.KEY_NUM4 || keyEvent == Canvas.LEFT)
		{
			keyState |= this.LEFT_FLAG;
		}
		if (key == Canvas.KEY_NUM6 || keyEvent == Canvas.RIGHT)
		{
			keyState |= this.RIGHT_FLAG;
		}
		if (key == Canvas.KEY_NUM8 || keyEvent == Canvas.DOWN)
		{
			keyState |= this.DOWN_FLAG;
		}
		if (key == Canvas.KEY_NUM5 || keyEvent == Canvas.FIRE)
		{
			keyState |= this.FIRE_FLAG;
		}
		this.repaint(); // initiate paint event to update the input if button push
	}
	
	protected final void keyReleased(int key)
	{
		if (this.fighter.health <= 0 || !this.running)
		{
			return;
		}
		int keyEvent = this.getGameAction(key);
		if (key == Canvas.KEY_NUM2 || keyEvent == Canvas.UP)
		{
			keyState &= ~this.UP_FLAG;
		}
		if (key == Canvas.KEY_NUM4 || keyEvent == Canvas.LEFT)
		{
			keyState &= ~this.LEFT_FLAG;
		}
		if (key == Canvas.KEY_NUM6 || keyEvent == Canvas.RIGHT)
		{
			keyState &= ~this.RIGHT_FLAG;
		}
		if (key == Canvas.KEY_NUM8 || keyEvent == Canvas.DOWN)
		{
			keyState &= ~this.DOWN_FLAG;
		}
		if (key == Canvas.KEY_NUM5 || keyEvent == Canvas.FIRE)
		{
			keyState &= ~this.FIRE_FLAG;
		}
		this.repaint(); // initiate paint event to update the input if button push
	}
	
	protected final void pointerPressed(int x, int y)
	{
		if (this.fighter.health <= 0 || !this.running)
		{
			return;
		}
		// Taps in the bottom eighth, right of the first third, open the menu instead of steering.
		if (x > width/3 && y > height-(height/8))
		{
			this.running = false;
			this.owner.midlet.menu.mode = (byte)(inBattle ? 1 : 2);
			owner.midlet.menu.buildItems();
			owner.midlet.menu.setDisplay(this.display);
			this.display.setCurrent(owner.midlet.menu);
			this.repaint(); // initiate paint event to update the input if button push
			return;
		}
		int playerX = inBattle ? battleFighter.posX : fighter.posX;
		int playerY = inBattle ? battleFighter.posY : fighter.posY;
		int adjustedX = x;
		int adjustedY = y;
		// Adding the view offset turns screen coordinates into map coordinates, which are
		// comparable with the fighter position.
		if (inBattle)
		{
			adjustedX = x+battleMap.viewX;
			adjustedY = y+battleMap.viewY;
		}
		else
		{
			adjustedX = x+worldMap.viewX;
			adjustedY = y+worldMap.viewY;
		}
		int weight;
		// distanceX and distanceY are absolute distances. weight is their difference,
		// which is small when the tap lies near a diagonal.
		int distanceX = adjustedX < playerX ? playerX - adjustedX : adjustedX - playerX;
		int distanceY = adjustedY < playerY ? playerY - adjustedY : adjustedY - playerY;
		if (distanceY > distanceX)
		{
			weight = distanceY - distanceX;
		}
		else
		{
			weight = distanceX - distanceY;
		}
		if (weight < 50)
		{
			// near-diagonal tap: move on both axes
			if (adjustedX <= playerX)
			{
				keyState |= this.LEFT_FLAG;
			}
			if (adjustedX >= playerX)
			{
				keyState |= this.RIGHT_FLAG;
			}
			if (adjustedY <= playerY)
			{
				keyState |= this.UP_FLAG;
			}
			if (adjustedY >= playerY)
			{
				keyState |= this.DOWN_FLAG;
			}
		}
		else if (distanceY < 50)
		{
			// x movement choice
			if (adjustedX <= playerX)
			{
				keyState |= this.LEFT_FLAG;
			}
			if (adjustedX >= playerX)
			{
				keyState |= this.RIGHT_FLAG;
			}
		}
		else if (distanceX < 50)
		{
			// y movement choice
			if (adjustedY <= playerY)
			{
				keyState |= this.UP_FLAG;
			}
			if (adjustedY >= playerY)
			{
				keyState |= this.DOWN_FLAG;
			}
		}
		else
		{
			if (adjustedX <= playerX)
			{
				keyState |= this.LEFT_FLAG;
			}
			if (adjustedX >= playerX)
			{
				keyState |= this.RIGHT_FLAG;
			}
			if (adjustedY <= playerY)
			{
				keyState |= this.UP_FLAG;
			}
			if (adjustedY >= playerY)
			{
				keyState |= this.DOWN_FLAG;
			}
		}
		this.repaint(); // initiate paint event to update the input if button push
	}
	
	protected final void pointerDragged(int x, int y)
	{
		if (this.fighter.health <= 0 || !this.running)
		{
			return;
		}
		int playerX = inBattle ? battleFighter.posX : fighter.posX;
		int playerY = inBattle ? battleFighter.posY : fighter.posY;
		int adjustedX = x;
		int adjustedY = y;
		if (inBattle)
		{
			adjustedX = x+battleMap.viewX;
			adjustedY = y+battleMap.viewY;
		}
		else
		{
			adjustedX = x+worldMap.viewX;
			adjustedY = y+worldMap.viewY;
		}
		int weight;
		int distanceX = adjustedX < playerX ? playerX - adjustedX : adjustedX - playerX;
		int distanceY = adjustedY < playerY ? playerY - adjustedY : adjustedY - playerY;
		if (distanceY > distanceX)
		{
			weight = distanceY - distanceX;
		}
		else
		{
			weight = distanceX - distanceY;
		}
		keyState &= this.FIRE_FLAG; // the drag steers afresh, from the directions it sets below
		if (weight < 50)
		{
			// near-diagonal drag: move on both axes
			if (adjustedX <= playerX)
			{
				keyState |= this.LEFT_FLAG;
			}
			if (adjustedX >= playerX)
			{
				keyState |= this.RIGHT_FLAG;
			}
			if (adjustedY <= playerY)
			{
				keyState |= this.UP_FLAG;
			}
			if (adjustedY >= playerY)
			{
				keyState |= this.DOWN_FLAG;
			}
		}
		else if (distanceY < 50)
		{
			// x movement choice
			if (adjustedX <= playerX)
			{
				keyState |= this.LEFT_FLAG;
			}
			if (adjustedX >= playerX)
			{
				keyState |= this.RIGHT_FLAG;
			}
		}
		else if (distanceX < 50)
		{
			// y movement choice
			if (adjustedY <= playerY)
			{
				keyState |= this.UP_FLAG;
			}
			if (adjustedY >= playerY)
			{
				keyState |= this.DOWN_FLAG;
			}
		}
		else
		{
			if (adjustedX <= playerX)
			{
				keyState |= this.LEFT_FLAG;
			}
			if (adjustedX >= playerX)
			{
				keyState |= this.RIGHT_FLAG;
			}
			if (adjustedY <= playerY)
			{
				keyState |= this.UP_FLAG;
			}
			if (adjustedY >= playerY)
			{
				keyState |= this.DOWN_FLAG;
			}
		}
		this.repaint(); // initiate paint event to update the input if button push
	}
	
	protected final void pointerReleased(int x, int y)
	{
		if (this.fighter.health <= 0 || !this.running)
		{
			return;
		}
		// Releasing the pointer clears every flag, including those set by keys.
		keyState = 0;
		this.repaint(); // initiate paint event to update the input if button push
	}
	
	/**
	 * Update loop for the units. An exception is printed and the loop carries on.
	 */
	public final void run()
	{
		while (alive)
		{
			try
			{
				// dispose nulls fighter, and this check then ends the loop.
				if (fighter == null)
				{
					break;
				}
				if (fighter.health <= 0 || !this.running)
				{
					// game over or paused: keep looping without updates
					continue;
				}
				if (!inBattle)
				{
					this.fighter.update(keyState, worldMap);
				}
				else
				{
					// An empty battle map is rebuilt from battleBots instead of moving the
					// fighter.
					if (battleMap.getSize() > 0)
					{
						// update this but not the enemies or the map
						this.battleFighter.update(keyState, battleMap);
					}
					else
					{
						if (inBattle)
						{
							// rebuild the battle map from its layers
							this.battleMap.clearLayers();
							battleMap.build(battleFighter, battleBots); // include only the chosen enemies
						}
					}
				}
				if (!inBattle)
				{
					// update the positions of all of the enemy units
					for (int i = 0; i < bots.size(); i++)
					{
						Enemy en = (Enemy)bots.elementAt(i);
						if (en != null)
						{
							// Only bots in view move on the world map; every battle bot moves in
							// battle.
							if (en.isInView())
							{
								en.update(worldMap); // only the bots that are in view
							}
						}
					}
				}
				else
				{
					for (int i = 0; i < battleBots.size(); i++)
					{
						Enemy en = (Enemy)battleBots.elementAt(i);
						if (en != null)
						{
							en.update(battleMap);
						}
					}
				}
				Thread.sleep(1);
			}
			catch (Exception e)
			{
				e.printStackTrace();
			}
		}
	}
	
	/**
	 * Loads the maps and the props and spawns the bots.
	 * @param skill number of four-bot groups to spawn
     */
	private void setupLevel(int skill)
	{
		try
		{
			resources.resourcePath = "/e";
			this.worldMap = resources.loadMap(this);
			// load the prop templates
			resources.resourcePath = "/g";
			Prop barrels = resources.loadProp(); 
			resources.resourcePath = "/h";
			Prop stackboxes = resources.loadProp();
			resources.resourcePath = "/i";
			Prop planks = resources.loadProp();
			resources.resourcePath = "/j";
			Prop crate = resources.loadProp();
			// prop templates indexed by the layout data
			Prop[] props = {barrels, stackboxes, planks, crate};
			resources.resourcePath = "/k";
			Vector layout = new Vector();
			InputStream in = resources.getClass().getResourceAsStream(resources.resourcePath);
			byte[] data = resources.readAll(in);
			// 13-byte records: prop index, then six x/y pairs summed into the position
			for (int i = 0; i < data.length / 13; i++)
			{
				Prop prop = new Prop(props[data[i*13]].sprite); // a copy, so props of one type stand apart
				prop.offsetX = data[i*13+1] + data[i*13+3] + data[i*13+5] + data[i*13+7]
						+ data[i*13+9] + data[i*13+11];
				prop.offsetY = data[i*13+2] + data[i*13+4] + data[i*13+6] + data[i*13+8]
						+ data[i*13+10] + data[i*13+12];
				prop.sprite.setPosition(prop.offsetX, prop.offsetY);
				prop.sprite.setVisible(true);
				layout.addElement(prop);
			}
			System.gc();
			this.decorations = layout;
			// Four bots per skill, one from each of /a to /d, so skill 3 yields 12 bots and skill
			// 0 yields none.
			for (int i = 0; i < skill; i++)
			{
				// Keeps a 24x32 sprite inside the map, which must be wider than 24 and taller than
				// 32 pixels.
				int randomX = (random.nextInt()>>>1) % (worldMap.pixelWidth()-24);
				int randomY = (random.nextInt()>>>1) % (worldMap.pixelHeight()-32);
				resources.resourcePath = "/a";
				Enemy enemy = resources.loadEnemy(this);
				enemy.moveTo(randomX, randomY);
				this.bots.addElement(enemy);
				// repeat the same operation 4 times as group
				randomX = (random.nextInt()>>>1) % (worldMap.pixelWidth()-24);
				randomY = (random.nextInt()>>>1) % (worldMap.pixelHeight()-32);
				resources.resourcePath = "/b";
				enemy = resources.loadEnemy(this);
				enemy.moveTo(randomX, randomY);
				this.bots.addElement(enemy);
				randomX = (random.nextInt()>>>1) % (worldMap.pixelWidth()-24);
				randomY = (random.nextInt()>>>1) % (worldMap.pixelHeight()-32);
				resources.resourcePath = "/c";
				enemy = resources.loadEnemy(this);
				enemy.moveTo(randomX, randomY);
				this.bots.addElement(enemy);
				randomX = (random.nextInt()>>>1) % (worldMap.pixelWidth()-24);
				randomY = (random.nextInt()>>>1) % (worldMap.pixelHeight()-32);
				resources.resourcePath = "/d";
				enemy = resources.loadEnemy(this);
				enemy.moveTo(randomX, randomY);
				this.bots.addElement(enemy);
			}
			// Built after all bots exist so the map receives them.
			worldMap.build(fighter, bots);
			resources.resourcePath = "/f";
			this.battleMap = resources.loadMap(this);
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
	}
	
	/**
	 * Switches to the battle and collects the bots near the player.
     */
	public final void startBattle()
	{
		this.battleMap.clearLayers(); // emptied, so the update loop rebuilds it for this battle
		this.inBattle = true;
		// filter the list for ones close to the player here
		this.battleBots = new Vector();
		for (int i = 0; i < bots.size(); i++)
		{
			Enemy en = ((Enemy)bots.elementAt(i));
			if (en.isNearPlayer()) // only bots near the player
			{
				battleBots.addElement(en);
			}
		}
	}
    
    private Image createBlankImage(int width, int height, int color)
    {
		int[] pixels = new int[width * height];
		for (int i = 0; i < pixels.length; i++)
		{
			pixels[i] = color;
		}
        return Image.createRGBImage(pixels, this.width, this.height, true);
    }
	
	public final void dispose()
	{
		// Cleared first so paint, input and run stop using the fields before they are nulled.
		this.running = false; // stop painting, input and updates
		this.display = null;
		this.frameGraphics = null;
		this.frame = null;
		worldMap.clearLayers();
		this.worldMap = null;
		battleMap.clearLayers();
		this.battleMap = null;
		this.fighter = null;
		this.battleFighter = null;
		this.bots.removeAllElements();
		this.bots = null;
		this.random = null;
		this.battleBots.removeAllElements();
		this.battleBots = null;
		this.lightLevels = null; // light levels for background color tinting between day and night
		this.gameOverImage = null; // translucent dark screen for the paint to copy its pixels
		this.pixels = null; // get and set the current tint image's pixels
		this.resources = null;
		this.decorations.removeAllElements();
		this.decorations = null;
		this.weather.release();
		this.weather = null;
		this.tintSteps = null;
		this.healthPanel = null;
		this.killsPanel = null;
		this.owner = null;
		this.gameThread = null;
		System.gc();
	}
}
