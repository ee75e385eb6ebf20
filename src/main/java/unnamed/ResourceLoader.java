package unnamed;

import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.IOException;
import java.io.InputStream;

import javax.microedition.lcdui.Image;

/** Resource loading */

public final class ResourceLoader {
    /**
     * loadEnemy, loadMap and loadProp all read from this path, so set it before each call.
     */
    public String resourcePath = "";

    public final Enemy loadEnemy(GameWorld world) throws IOException {
        // read the enemy record
        InputStream is = getClass().getResourceAsStream(resourcePath);
        // Enemy records are a fixed 10 bytes; record[0] indexes enemyPaths, 0..3.
        byte[] record = new byte[10];
        new DataInputStream(is).readFully(record);  // read the record to the array
        is.close();
        System.gc();
        return new Enemy(loadImage(ResourcePaths.enemyPaths[record[0]]), record, world);
    }

    // load the map
    public final TileMap loadMap(GameWorld world) throws IOException {
        InputStream is = getClass().getResourceAsStream(resourcePath);
        // The whole resource, read until the stream ends.
        byte[] data = readAll(is);
        System.gc();
        return new TileMap(world, data);
    }

    // load prop
    public final Prop loadProp() throws IOException {
        InputStream is = getClass().getResourceAsStream(resourcePath);
        byte[] data = readAll(is);
        System.gc();
        // data[0] indexes propPaths, which holds only index 0.
        return new Prop(loadImage(ResourcePaths.propPaths[data[0]]),
                data, 0, 0, false);
    }

    // load image
    public final Image loadImage(String path) throws IOException {
        InputStream is = getClass().getResourceAsStream(path);
        byte[] data = readAll(is);
        System.gc();
        // Decodes the bytes as an encoded image file.
        return Image.createImage(data, 0, data.length);
    }

    // read a stream to its end and close it; available() may tell less than it holds, and a read
    // may return less than was asked
    public final byte[] readAll(InputStream is) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] chunk = new byte[1024];
        for (int count; (count = is.read(chunk)) != -1; ) out.write(chunk, 0, count);
        is.close();
        return out.toByteArray();
    }
}
