package unnamed;

import java.io.InputStream;
import java.util.Vector;

// electricity particle structure
public class Spark {
    /**
     * Horizontal start of the spark in pixels; the drawn x is originX + driftX.
     */
    public int originX;    // origin x of spark
    public int posY;       // y of this
    public int driftX;     // drift x
    public int peakY;      // max y for this
    public boolean done;  // is it done moving?

    public Spark() {}

    // spark
    public Spark(Effects e, int width, int height) {
        // reverse effect?
        if (Effects.getMode(e) == 0) originX = (Effects.getRandom(e).nextInt() >>> 1) % width;
        else {
            // Reverse mode: origin falls in [width/2, width*3/2), e.g. width 100 gives 50..149;
            // values past width wrap below.
            originX = (Effects.getRandom(e).nextInt() >>> 1) % width + width / 2;
            // Sign of the mode: 1, -1 or 0.
            byte sign = (byte) (Effects.getMode(e) > 0 ? 1 : Effects.getMode(e) < 0 ? -1 : 0);
            if (originX > width) {
                originX -= width;
                // One roll in three (remainder 2) picks a fresh origin instead of mirroring by the
                // sign.
                if (((Effects.getRandom(e).nextInt() >>> 1) % 3 == 2))
                    originX = sign > 0 ? (Effects.getRandom(e).nextInt() >>> 1) % width / 2 :
                            (Effects.getRandom(e).nextInt() >>> 1) % width + width / 2;
                else originX = -originX * sign;
            }
        }
        // Fall limit in [0, height); the spark is finished once posY reaches it.
        peakY = (Effects.getRandom(e).nextInt() >>> 1) % height;
    }

    // read some text file
    public static String[] readLines(InputStream is) {
        Vector vec = new Vector();
        int c = 0;
        do {
            StringBuffer buff = new StringBuffer();
            do {
                try {
                    c = is.read(); // map cp1251 letters to Cyrillic
                    // Bytes 192..255 plus 848 land on U+0410..U+044F, the Cyrillic letters of
                    // cp1251.
                    buff.append((char) (c >= 192 && c <= 255 ? c + 848 : c));
                } catch (Exception e) {
                }
            } while (c != -1 && c != '\n');
            // delete /n
            buff.deleteCharAt(buff.length() - 1);
            // One char is dropped above (the '\n', or the char cast from -1 at end of stream);
            // this drops one more when two remain, which for CRLF text is the '\r'.
            if (buff.length() > 1) buff.deleteCharAt(buff.length() - 1);
            vec.addElement(buff.toString());  // add line
        } while (c != -1);
        // change to string array
        String[] lines = new String[vec.size()];
        for (int i = 0; i < vec.size(); i++)
            lines[i] = (String) vec.elementAt(i);
        System.gc();  // free mem
        return lines;
    }
}
