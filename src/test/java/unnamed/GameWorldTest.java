package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import java.util.Arrays;
import java.util.Vector;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Image;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.Timeout;
import org.microemu.MIDletBridge;

import com.bratevex.ASM;
import com.bratevex.MenuCanvas;
import com.bratevex.Phone;

public class GameWorldTest {
    @Rule
    public Timeout timeout = Timeout.seconds(60);

    // holds a key down until the fighter has moved, or for a second, and a few passes more
    static void hold(GameWorld world, int key) throws Exception {
        Fighter fighter = world.fighter;
        int x = fighter.posX, y = fighter.posY;
        world.keyPressed(key);
        for (int i = 0; i < 1000 && fighter.posX == x && fighter.posY == y; i++) Thread.sleep(1);
        Thread.sleep(20);
        world.keyReleased(key);
        Thread.sleep(20);
    }

    // puts a fighter at x,y with the loop paused, so that no update in flight writes back where it was
    static void place(GameWorld world, Fighter fighter, int x, int y) throws Exception {
        world.running = false;
        Thread.sleep(20);
        fighter.posX = x;
        fighter.posY = y;
        world.running = true;
    }

    // stops the loop, ends any battle and puts every bot out of view at the far corner
    static Vector calm(GameWorld world) throws Exception {
        world.running = false;
        Thread.sleep(20);
        world.inBattle = false;
        world.battleBots.removeAllElements();
        Vector bots = (Vector) Phone.get(world, "bots");
        for (int i = 0; i < bots.size(); i++) ((Enemy) bots.elementAt(i)).moveTo(456, 608);
        world.fighter.posX = 0;
        world.fighter.posY = 0;
        world.running = true;
        return bots;
    }

    @Test
    public void newGameShowsTheFormThenTheLoadingScreenThenTheWorld() throws Exception {
        // an empty count and a lone minus leave the form up for the count that follows
        GameWorld world = Phone.newGame("", "-", "2");
        assertTrue(Phone.loading instanceof GameCanvas);
        assertSame(world, Phone.display().getCurrent());
        assertEquals(480, world.worldMap.pixelWidth());
        assertEquals(320, world.battleMap.pixelHeight());
        assertEquals(5, world.decorations.size());
        assertEquals(8, ((Vector) Phone.get(world, "bots")).size());
        // props, the fighter, the bots and the tiles
        assertEquals(5 + 1 + 8 + 1, world.worldMap.getSize());
        assertSame(world.fighter, world.worldMap.getLayerAt(5));
        // the layout's two barrels stand apart, each where its record puts it
        assertEquals(96, ((Prop) world.decorations.elementAt(0)).sprite.getX());
        assertEquals(384, ((Prop) world.decorations.elementAt(4)).sprite.getX());
    }

    @Test
    public void keysAndTapsMoveTheFighterThatPropsAndEdgesStopAndTheCameraFollows() throws Exception {
        GameWorld world = Phone.newGame("0");
        Fighter fighter = world.fighter;
        place(world, fighter, 100, 100);
        hold(world, Canvas.KEY_NUM6);
        assertTrue(fighter.posX > 100);
        assertEquals(100, fighter.posY);
        int x = fighter.posX;
        hold(world, Canvas.KEY_NUM8);
        assertTrue(fighter.posY > 100);
        assertEquals(x, fighter.posX);
        int y = fighter.posY;
        hold(world, Canvas.KEY_NUM4);
        assertTrue(fighter.posX < x);
        assertEquals(y, fighter.posY);
        x = fighter.posX;
        hold(world, Canvas.KEY_NUM2);
        assertTrue(fighter.posY < y);
        assertEquals(x, fighter.posX);
        // a tap right of the fighter steers it right until the pointer lifts
        place(world, fighter, 100, 100);
        world.pointerPressed(200, 110);
        while (fighter.posX == 100) Thread.sleep(1);
        world.pointerReleased(200, 110);
        assertTrue(fighter.posX > 100);
        // a drag from its left to its right steers it right alone
        world.pointerDragged(0, 110);
        world.pointerDragged(230, 110);
        assertEquals((int) GameWorld.RIGHT_FLAG, Phone.get(world, "keyState"));
        world.pointerReleased(230, 110);
        // the barrels at 96,64 stop a fighter that walks right into them
        place(world, fighter, 60, 64);
        hold(world, Canvas.KEY_NUM6);
        assertEquals(72, fighter.posX);
        // the edge of the map
        place(world, fighter, 0, 0);
        hold(world, Canvas.KEY_NUM4);
        hold(world, Canvas.KEY_NUM2);
        assertEquals(0, fighter.posX);
        assertEquals(0, fighter.posY);
        // past the middle of the screen the camera follows
        world.keyPressed(Canvas.KEY_NUM6);
        while (fighter.posX < 300) Thread.sleep(1);
        world.keyReleased(Canvas.KEY_NUM6);
        assertTrue(world.worldMap.viewX > 0);
        place(world, fighter, 0, fighter.posY);
        world.keyPressed(Canvas.KEY_NUM8);
        while (fighter.posY < 600) Thread.sleep(1);
        world.keyReleased(Canvas.KEY_NUM8);
        assertTrue(world.worldMap.viewY > 0);
    }

    @Test
    public void aBotThatTouchesTheFighterStartsABattleWhereFireKillsIt() throws Exception {
        GameWorld world = Phone.newGame("1");
        Vector bots = calm(world);
        // the first bot of a group is /a: health 20, armor 0, reward 10
        Enemy bot = (Enemy) bots.elementAt(0);
        bot.moveTo(10, 10);
        while (!world.inBattle) Thread.sleep(1);
        assertEquals(Arrays.asList(bot), world.battleBots);
        // in the battle a touching bot wears the fighter down
        Fighter fighter = world.battleFighter;
        place(world, fighter, 100, 200);
        while (world.fighter.health == 100) bot.moveTo(100, 190);
        // 5 shoots it from below, in line, until it falls
        world.keyPressed(Canvas.KEY_NUM5);
        long end = System.currentTimeMillis() + 5000;
        while (world.battleBots.contains(bot) && System.currentTimeMillis() < end) {
            bot.moveTo(100, 180);
            Thread.sleep(1);
        }
        world.keyReleased(Canvas.KEY_NUM5);
        assertFalse(world.battleBots.contains(bot));
        assertEquals(10, world.fighter.kills);
        // at no health the game is over and ignores keys
        world.fighter.health = 0;
        world.keyPressed(Canvas.KEY_NUM2);
        world.keyPressed(-7);
        assertEquals(0, Phone.get(world, "keyState"));
        assertTrue(world.running);
    }

    @Test
    public void afterABotIsKilledAndTheBattleLeftTheNextBotThatTouchesStartsABattleThatDrawsIt()
            throws Exception {
        GameWorld world = Phone.newGame("1");
        Vector bots = calm(world);
        Enemy first = (Enemy) bots.elementAt(0);
        first.moveTo(10, 10);
        while (world.battleMap.getSize() == 0) Thread.sleep(1);
        // killed in the battle, which the menu then leaves
        world.keyPressed(-7);
        Thread.sleep(100);
        first.takeDamage(20);
        Phone.choose(1);
        Phone.waitFor(GameWorld.class);
        Enemy second = (Enemy) bots.elementAt(1);
        second.moveTo(10, 10);
        while (!world.inBattle) Thread.sleep(1);
        long end = System.currentTimeMillis() + 5000;
        while (!isLayer(world.battleMap, second) && System.currentTimeMillis() < end) Thread.sleep(1);
        assertEquals(Arrays.asList(second), world.battleBots);
        assertTrue(isLayer(world.battleMap, second));
    }

    static boolean isLayer(TileMap map, Object layer) {
        for (int i = 0; i < map.getSize(); i++) if (map.getLayerAt(i) == layer) return true;
        return false;
    }

    @Test
    public void theInGameMenuResumesLeavesTheBattleAndGoesBackToTheMainMenu() throws Exception {
        GameWorld world = Phone.newGame("0");
        ASM midlet = (ASM) MIDletBridge.getCurrentMIDlet();
        MenuCanvas menu = midlet.menu;
        // a while on the map and in the menu, so that the JVM has compiled the update loop
        Thread.sleep(2000);
        // the right soft key on the map: the short items
        world.keyPressed(-7);
        Thread.sleep(100);
        assertFalse(world.running);
        assertEquals(Arrays.asList("Возобновить", "Главное меню", "Выход"), Phone.get(menu, "items"));
        Phone.choose(0);
        assertSame(world, Phone.waitFor(GameWorld.class));
        hold(world, Canvas.KEY_NUM6);
        assertTrue(world.fighter.posX > 0);
        // a tap at the bottom right in a battle: the battle items
        world.startBattle();
        world.pointerPressed(200, 300);
        assertEquals(4, ((Vector) Phone.get(menu, "items")).size());
        Phone.choose(1);
        Phone.waitFor(GameWorld.class);
        assertFalse(world.inBattle);
        assertTrue(world.running);
        world.keyPressed(-7);
        Phone.choose(1);
        assertNull(world.fighter);
        assertEquals(Arrays.asList("Новая игра", "Еще игры", "Выход"), Phone.get(menu, "items"));
        // and "Выход" from a game ends the MIDlet
        world = Phone.newGame("0");
        world.keyPressed(-7);
        Phone.choose(2);
        assertFalse(MIDletBridge.getCurrentMIDlet() instanceof ASM);
    }

    @Test
    public void releasingAKeyClearsItsFlag() throws Exception {
        GameWorld world = Phone.newGame("0");
        world.keyPressed(Canvas.KEY_NUM6);
        world.keyPressed(Canvas.KEY_NUM5);
        assertEquals(GameWorld.RIGHT_FLAG | GameWorld.FIRE_FLAG, Phone.get(world, "keyState"));
        world.keyReleased(Canvas.KEY_NUM6);
        assertEquals((int) GameWorld.FIRE_FLAG, Phone.get(world, "keyState"));
        world.keyReleased(Canvas.KEY_NUM5);
        assertEquals(0, Phone.get(world, "keyState"));
        // a release with no press before it, as after a menu item chosen with 5
        world.keyReleased(Canvas.KEY_NUM5);
        assertEquals(0, Phone.get(world, "keyState"));
    }

    @Test
    public void theClockRollsOverAndTheTintFollowsTheHour() throws Exception {
        GameWorld world = Phone.newGame("0");
        // painted off screen while the menu is on show
        world.keyPressed(-7);
        world.running = true;
        Image screen = Image.createImage(240, 320);
        world.hours = 23;
        Phone.set(world, "minutes", Byte.valueOf((byte) 59));
        Phone.set(world, "seconds", Byte.valueOf((byte) 59));
        Thread.sleep(2);
        world.paint(screen.getGraphics());
        assertEquals(0, world.hours);
        assertEquals(1, Phone.get(world, "days"));
        assertEquals(0xA0000000, Phone.get(world, "tint"));
        world.hours = 12;
        world.paint(screen.getGraphics());
        assertEquals(0, Phone.get(world, "tint"));
        world.hours = 4;
        world.paint(screen.getGraphics());
        assertEquals(0x60000000, Phone.get(world, "tint"));
    }
}
