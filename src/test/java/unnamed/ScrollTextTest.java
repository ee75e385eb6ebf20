/*
 * Tests ScrollText on a 180 by 190 off-screen graphics with a small bold system font. Text is laid
 * out 170 wide and 187 high, and the test reads the private lines, contentHeight and scrollY.
 * scrollUp moves toward the end of the text, where scrollY reaches 187 minus contentHeight, and
 * scrollDown moves back to 0.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.util.Vector;

import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Image;

import org.junit.Test;

import com.bratevex.Phone;

public class ScrollTextTest {
    static ScrollText laidOut(String text) throws Exception {
        // Phone.midlet runs first so the emulator is up before any image or font is made.
        Phone.midlet();
        ScrollText panel = new ScrollText(Image.createImage(180, 190).getGraphics());
        panel.font = Font.getFont(Font.FACE_SYSTEM, Font.STYLE_BOLD, Font.SIZE_SMALL);
        panel.layout(12, 4, 170, 187, panel.font.getHeight(), text);
        return panel;
    }

    @Test
    public void layoutWrapsWordsIntoLinesUnderTheWidth() throws Exception {
        String text = "";
        for (int i = 0; i < 40; i++) text += "слово" + i + " ";
        ScrollText panel = laidOut(text);
        Vector lines = (Vector) Phone.get(panel, "lines");
        assertTrue(lines.size() > 5);
        for (int i = 0; i < lines.size(); i++)
            assertTrue(panel.font.stringWidth((String) lines.elementAt(i)) < 170);
        // contentHeight is one font height per line, so it grows with the wrapped line count.
        assertEquals(lines.size() * panel.font.getHeight(), Phone.get(panel, "contentHeight"));
    }

    @Test
    public void scrollingStopsAtBothEndsAndAShortTextDoesNotScroll() throws Exception {
        String text = "";
        for (int i = 0; i < 200; i++) text += "слово ";
        ScrollText panel = laidOut(text);
        int end = 187 - ((Integer) Phone.get(panel, "contentHeight")).intValue();
        for (int i = 0; i < 100; i++) panel.scrollUp();
        assertEquals(end, Phone.get(panel, "scrollY"));
        for (int i = 0; i < 100; i++) panel.scrollDown();
        assertEquals(0, Phone.get(panel, "scrollY"));
        panel = laidOut("коротко");
        // The short text fits the panel, so scrolling leaves it at 0.
        panel.scrollUp();
        assertEquals(0, Phone.get(panel, "scrollY"));
        // a shorter text laid out where a long one was scrolled to its end starts at the top
        panel = laidOut(text);
        for (int i = 0; i < 100; i++) panel.scrollUp();
        // The long text is painted at its end and then replaced by the short one, and the new
        // layout must reset scrollY to 0 instead of keeping the old negative offset.
        panel.paintText();
        panel.layout(12, 4, 170, 187, panel.font.getHeight(), "коротко");
        assertEquals(0, Phone.get(panel, "scrollY"));
    }
}
