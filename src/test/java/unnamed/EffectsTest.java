/*
 * Tests Effects by painting it over a small white off-screen image and reading back the red
 * channel of one pixel. It also checks bit 4 of its private flags after each paint. A new game
 * with no bots supplies the world it needs.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import javax.microedition.lcdui.Image;

import org.junit.Test;

import com.bratevex.Phone;

public class EffectsTest {
    // the red of a white square once the effects are painted over it
    static int paintedRed(Effects effects) {
        // A new mutable image starts white, so any red below 0xFF comes from the effects.
        Image image = Image.createImage(4, 4);
        effects.paintEffects(image.getGraphics(), 4, 4);
        int[] pixel = new int[1];
        image.getRGB(pixel, 0, 1, 0, 0, 1, 1);
        // The pixel arrives as 0xAARRGGBB, and shifting right by 16 then masking leaves red in the
        // range 0 to 255.
        return (pixel[0] >> 16) & 0xFF;
    }

    @Test
    public void eachFillLevelShowsOnTheNextPaint() throws Exception {
        Effects effects = new Effects(Phone.newGame("0"));
        effects.addFlag(Effects.FLAG_TINT);
        effects.setFillLevel(0);
        // Fill level 0 leaves the white untouched, and a higher level darkens it more.
        assertEquals(0xFF, paintedRed(effects));
        effects.setFillLevel(2);
        int light = paintedRed(effects);
        effects.setFillLevel(6);
        int dark = paintedRed(effects);
        assertTrue(light < 0xFF);
        assertTrue(dark < light);
    }

    @Test
    public void thunderComesWithIntensityFiveAndGoesBelowIt() throws Exception {
        Effects effects = new Effects(Phone.newGame("0"));
        effects.addFlag(Effects.FLAG_SPARKS);
        effects.setIntensity(4);
        paintedRed(effects);
        // Bit 4 of flags is set by a paint at intensity 5 or more, stays set on the next such
        // paint, and is cleared by a paint below 5.
        assertEquals(0, ((Integer) Phone.get(effects, "flags")).intValue() & 4);
        effects.setIntensity(5);
        paintedRed(effects);
        assertEquals(4, ((Integer) Phone.get(effects, "flags")).intValue() & 4);
        paintedRed(effects);
        assertEquals(4, ((Integer) Phone.get(effects, "flags")).intValue() & 4);
        effects.setIntensity(4);
        paintedRed(effects);
        assertEquals(0, ((Integer) Phone.get(effects, "flags")).intValue() & 4);
    }
}
