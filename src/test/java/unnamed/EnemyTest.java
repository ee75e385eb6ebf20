/*
 * Tests Enemy on one bot loaded from a resource record into the battle of a paused world. The test
 * calls its damage, movement, hit test and view test directly. Pausing the world loop first keeps
 * the loop's own updates from moving or killing the bot while the test reads its fields.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

import com.bratevex.Phone;

public class EnemyTest {
    // a bot of record /d (health 35, armor 5, reward 10) in a battle of a paused world
    static Enemy armoredBot(GameWorld world) throws Exception {
        // The loop is stopped before the bot exists, so the world never updates it while it is set
        // up.
        world.running = false;
        // loadEnemy reads the record named by resourcePath.
        world.resources.resourcePath = "/d";
        Enemy bot = world.resources.loadEnemy(world);
        world.battleBots.addElement(bot);
        // The bot is added to both the battle list and the battle map, so the kill below can be
        // seen leaving each of them.
        world.battleMap.append(bot);
        return bot;
    }

    @Test
    public void armorFloorsDamageAndAKillPaysItsRewardAndLeavesTheBattle() throws Exception {
        GameWorld world = Phone.newGame("0");
        Enemy bot = armoredBot(world);
        // A hit of 3 against armor 5 leaves health at 35. A hit of 10 takes off 10 minus 5, giving
        // 30. A hit of 35 takes off 30, bringing health to 0, which counts as the kill.
        bot.takeDamage(3);
        assertEquals(35.0, Phone.get(bot, "health"));
        bot.takeDamage(10);
        assertEquals(30.0, Phone.get(bot, "health"));
        bot.takeDamage(35);
        assertEquals(30 - 30.0, Phone.get(bot, "health"));
        // The kill adds the reward of 10 to the world fighter's kills.
        assertEquals(10, world.fighter.kills);
        assertFalse(world.battleBots.contains(bot));
        assertEquals(0, world.battleMap.getSize());
        assertFalse(bot.isInView());
    }

    @Test
    public void aBotStopsOnATargetThatItsSpeedDoesNotDivide() throws Exception {
        GameWorld world = Phone.newGame("0");
        Enemy bot = armoredBot(world);
        // 30 px right of the fighter, within its chase range and clear of it
        int x = world.fighter.posX + 30, y = world.fighter.posY;
        bot.moveTo(x, y);
        // Steps of 3 do not divide a distance of 10. Three updates reach +9, and the fourth must
        // end exactly on +10 and clear moving instead of passing the target.
        Phone.set(bot, "speed", Byte.valueOf((byte) 3));
        Phone.set(bot, "targetX", Integer.valueOf(x + 10));
        Phone.set(bot, "targetY", Integer.valueOf(y));
        Phone.set(bot, "moving", Boolean.TRUE);
        for (int i = 0; i < 4; i++) bot.update(world.worldMap);
        assertEquals(x + 10, bot.posX);
        assertEquals(Boolean.FALSE, Phone.get(bot, "moving"));
    }

    @Test
    public void hitsCountOnTheEdgesAndTheViewTakesAnyOverlap() throws Exception {
        GameWorld world = Phone.newGame("0");
        Enemy bot = armoredBot(world);
        TileMap map = world.worldMap;
        bot.moveTo(50, 60);
        // Placed at 50,60, the bot hits x from 50 to 74 and y from 60 to 92, edges included, so
        // 75, 49 and 93 miss.
        assertTrue(bot.hitsAt(50, 60, map));
        assertTrue(bot.hitsAt(74, 92, map));
        assertFalse(bot.hitsAt(75, 60, map));
        assertFalse(bot.hitsAt(49, 60, map));
        assertFalse(bot.hitsAt(50, 93, map));
        map.viewX = 10;
        // With viewX at 10 the point is offset by the view, so x 40 hits as 50 does and x 39
        // misses.
        assertTrue(bot.hitsAt(40, 60, map));
        assertFalse(bot.hitsAt(50 - 11, 60, map));
        map.viewX = 0;
        bot.moveTo(-23, 0);
        // Any overlap with the 240 by 320 screen counts as in view. At x -23 part of the bot still
        // shows and at -24 none does, while 239,319 is inside and x 240 is outside.
        assertTrue(bot.isInView());
        bot.moveTo(-24, 0);
        assertFalse(bot.isInView());
        bot.moveTo(239, 319);
        assertTrue(bot.isInView());
        bot.moveTo(240, 0);
        assertFalse(bot.isInView());
    }
}
