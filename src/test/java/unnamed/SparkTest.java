/*
 * Tests Spark.readLines on in-memory byte streams: lines split at CR LF, single bytes above 127
 * map to Cyrillic letters, and a closing CR LF yields an empty last line.
 */
package unnamed;

import static org.junit.Assert.assertArrayEquals;

import java.io.ByteArrayInputStream;

import org.junit.Test;

public class SparkTest {
    @Test
    public void readLinesSplitsCrLfLinesAndMapsCp1251Letters() throws Exception {
        // "Бой", "go 5" and a closing CR LF, which leaves an empty last line
        byte[] text = {(byte) 0xC1, (byte) 0xEE, (byte) 0xE9, '\r', '\n', 'g', 'o', ' ', '5', '\r', '\n'};
        assertArrayEquals(new String[] {"Бой", "go 5", ""}, Spark.readLines(new ByteArrayInputStream(text)));
    }

    @Test
    public void readLinesKeepsALastLineWithoutItsLastCharacter() throws Exception {
        // With no CR LF at the end, the last line loses its final character, here the x.
        byte[] text = {'a', 'b', '\r', '\n', 'c', 'd', 'x'};
        assertArrayEquals(new String[] {"ab", "cd"}, Spark.readLines(new ByteArrayInputStream(text)));
    }
}
