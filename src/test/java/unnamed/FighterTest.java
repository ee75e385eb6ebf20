/*
 * Tests the battle fighter by calling its update with key flags against the battle map while the
 * world loop is paused, so only the test moves it. One test checks that a shot fires only in a
 * battle, hits a bot straight above and then waits before the next shot. The other test checks
 * that movement is clamped at every edge of the map.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

import com.bratevex.Phone;

public class FighterTest {
    @Test
    public void firesOnlyInABattleAndWaitsBetweenShots() throws Exception {
        GameWorld world = Phone.newGame("0");
        world.running = false;
        Fighter fighter = world.battleFighter;
        fighter.posX = 100;
        fighter.posY = 200;
        // a bot of record /a (health 20, armor 0) in line above the fighter
        world.resources.resourcePath = "/a";
        Enemy bot = world.resources.loadEnemy(world);
        bot.moveTo(100, 170);
        world.battleBots.addElement(bot);
        // Outside a battle the fire flag neither sets firing nor hurts the bot.
        fighter.update(GameWorld.FIRE_FLAG, world.battleMap);
        assertFalse(fighter.firing);
        assertEquals(20.0, Phone.get(bot, "health"));
        world.inBattle = true;
        // With inBattle set, the shot fires and takes 10 of the bot's 20 health.
        fighter.update(GameWorld.FIRE_FLAG, world.battleMap);
        assertTrue(fighter.firing);
        assertEquals(10.0, Phone.get(bot, "health"));
        // An immediate second update falls inside the wait between shots, so nothing fires.
        fighter.update(GameWorld.FIRE_FLAG, world.battleMap);
        assertFalse(fighter.firing);
        assertEquals(10.0, Phone.get(bot, "health"));
        // After 25 ms the wait is over, and the next shot brings health to 0, paying the bot's
        // reward of 10 into kills.
        Thread.sleep(25);
        fighter.update(GameWorld.FIRE_FLAG, world.battleMap);
        assertEquals(10, world.fighter.kills);
    }

    @Test
    public void staysInsideTheMap() throws Exception {
        GameWorld world = Phone.newGame("0");
        world.running = false;
        Fighter fighter = world.battleFighter;
        fighter.update(GameWorld.LEFT_FLAG | GameWorld.UP_FLAG, world.battleMap);
        assertEquals(0, fighter.posX);
        assertEquals(0, fighter.posY);
        fighter.posX = 215;
        fighter.posY = 287;
        fighter.update(GameWorld.RIGHT_FLAG | GameWorld.DOWN_FLAG, world.battleMap);
        // The far limits are the map size minus 24 and 32, here 216 and 288. A step from 215,287
        // therefore stops there instead of going past.
        assertEquals(240 - 24, fighter.posX);
        assertEquals(320 - 32, fighter.posY);
    }
}
