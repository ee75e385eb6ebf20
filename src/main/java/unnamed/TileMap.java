/*
 * A LayerManager built from a byte record: a header of columns, rows, tile width and tile height,
 * then one tile index per cell in row order. build loads the tile set and appends the decorations,
 * the player, the enemies and finally the tile layer. Because LayerManager draws earlier layers on
 * top, the tiles end up under all sprites. paintMap draws the map shifted by viewX and viewY,
 * which callers change to scroll.
 */
package unnamed;

import java.util.Vector;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.game.LayerManager;
import javax.microedition.lcdui.game.TiledLayer;

/** tile building */

public final class TileMap extends LayerManager {
    private int rows;
    private byte[] tiles;
    private int columns;
    private GameWorld game;
    public int viewX;
    public int viewY;
    private byte tileHeight;
    private byte tileWidth;

    public TileMap(GameWorld world, byte[] data) {
        this.columns = data[0];
        this.rows = data[1];
        this.tileWidth = data[2];
        this.tileHeight = data[3];
        this.tiles = new byte[this.rows * this.columns];
        // data must hold at least 4 + rows × columns bytes, with the tiles starting right after
        // the header.
        for (int i = 0; i < this.rows * this.columns; i++) this.tiles[i] = data[i + 4];
        game = world;
    }

    // pixel for this
    public final int pixelWidth() {
        // Map size in pixels; for example, 20 columns of 16 px give 320.
        return columns * tileWidth;
    }

    public final int pixelHeight() {
        return rows * tileHeight;
    }

    // build
    public final void build(Fighter player, Vector enemies) {
        try {
            Image tileSet = game.resources.loadImage("/n");
            TiledLayer layer = new TiledLayer(columns, rows, tileSet, tileWidth, tileHeight);
            // set them to the tiles
            for (int i = 0; i < tiles.length; i++) {
                // Row-major decoding: with 20 columns, i = 45 gives x 5 and y 2.
                int x = i % columns;
                int y = (i - x) / columns;
                layer.setCell(x, y, tiles[i]);
            }
            for (int i = 0; i < game.decorations.size(); i++)
                append(((Prop) game.decorations.elementAt(i)).sprite);
            //append player and enemies
            append(player);
            for (int i = 0; i < enemies.size(); i++)
                append(((Enemy) enemies.elementAt(i)));
            // Appended last, the tile layer has the highest index, so it is drawn below every
            // sprite.
            append(layer);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    // paint the map and layers
    public final void paintMap(Graphics g) {
        // Moving the view right or down shifts the layers left or up on screen.
        paint(g, -viewX, -viewY);
    }

    // remove all layers
    public final void clearLayers() {
        // Removes from the end so that the indices still to be removed stay valid.
        for (int i = getSize() - 1; i >= 0; i--) remove(getLayerAt(i));
    }
}
