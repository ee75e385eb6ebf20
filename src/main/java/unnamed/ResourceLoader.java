package unnamed;

import java.io.IOException;
import java.io.InputStream;

import javax.microedition.lcdui.Image;

/**  * Resource loading  */

public final class ResourceLoader {
    /**
     * loadEnemy, loadMap and loadProp all read from this path, so set it before each call.
     */
    public String resourcePath = "";

    public final Enemy loadEnemy(GameWorld world) throws IOException {
        // read enemy sprite Id
        InputStream is = getClass().getResourceAsStream(resourcePath);
        // Enemy records are a fixed 10 bytes; id[0] indexes enemyPaths, 0..3.
        byte[] id = new byte[10];
        is.read(id);  // read id to the array
        is.close();
        System.gc();
        return new Enemy(loadImage(ResourcePaths.enemyPaths[id[0]]), id, world);
    }

    // load the map
    public final TileMap loadMap(GameWorld world) throws IOException {
        InputStream is = getClass().getResourceAsStream(resourcePath);
        // Buffer sized by available(); the whole resource is taken in one read.
        byte[] id = new byte[is.available()];
        is.read(id);  // read id to the array
        is.close();
        System.gc();
        return new TileMap(world, id);
    }

    // load prop
    public final Prop loadProp() throws IOException {
        InputStream is = getClass().getResourceAsStream(resourcePath);
        byte[] id = new byte[is.available()];
        is.read(id);  // read id to the array
        is.close();
        System.gc();
        // id[0] indexes propPaths, which holds only index 0.
        return new Prop(loadImage(ResourcePaths.propPaths[id[0]]),
                id, 0, 0, false);
    }

    // load image
    public final Image loadImage(String path) throws IOException {
        InputStream is = getClass().getResourceAsStream(path);
        byte[] id = new byte[is.available()];
        is.read(id);
        is.close();
        System.gc();
        // Decodes the bytes as an encoded image file.
        return Image.createImage(id, 0, id.length);
    }
}
