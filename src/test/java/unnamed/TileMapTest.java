/*
 * Tests TileMap on a small byte layout of columns, rows, tile width and tile height, followed by
 * one tile index per cell, row by row. It checks the pixel size, the order build stacks layers in,
 * the cell values and clearing.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;

import java.util.Vector;

import javax.microedition.lcdui.game.TiledLayer;

import org.junit.Test;

import com.bratevex.Phone;

public class TileMapTest {
    @Test
    public void buildStacksPropsFighterBotsThenTheTilesFromTheDataLayout() throws Exception {
        GameWorld world = Phone.newGame("1");
        world.running = false;
        // three columns, two rows of 16x8 tiles
        TileMap map = new TileMap(world, new byte[] {3, 2, 16, 8, 1, 2, 1, 0, 2, 2});
        // Three columns of 16 give 48 pixels across, and two rows of 8 give 16 down.
        assertEquals(48, map.pixelWidth());
        assertEquals(16, map.pixelHeight());
        Vector bots = (Vector) Phone.get(world, "bots");
        // build puts the five decorations' sprites first, then the fighter, then the four bots a
        // count of 1 makes, with the tile layer last at index 10.
        map.build(world.battleFighter, bots);
        for (int i = 0; i < 5; i++) assertSame(((Prop) world.decorations.elementAt(i)).sprite, map.getLayerAt(i));
        assertSame(world.battleFighter, map.getLayerAt(5));
        for (int i = 0; i < 4; i++) assertSame(bots.elementAt(i), map.getLayerAt(6 + i));
        TiledLayer tiles = (TiledLayer) map.getLayerAt(10);
        assertEquals(11, map.getSize());
        // Cells follow the bytes after the header row by row, so row 0 holds 1, 2, 1 and row 1
        // holds 0, 2, 2.
        assertEquals(2, tiles.getCell(1, 0));
        assertEquals(0, tiles.getCell(0, 1));
        assertEquals(2, tiles.getCell(2, 1));
        map.clearLayers();
        assertEquals(0, map.getSize());
    }
}
