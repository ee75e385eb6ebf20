/*
 * Breaks a text into lines that fit a fixed width and paints them with vertical scrolling; any
 * line that starts with "<img=" is drawn as an image loaded from the resource named in it. layout
 * must run before paintText, because it builds lines, images and contentHeight. scrollUp and
 * scrollDown move scrollY within the range the content allows. paintText draws from scrollY
 * downward and stores it in savedScroll, so the next layout keeps the scroll position. The font
 * field must be set before layout or paintText runs, and the layout box comes from fixed values,
 * not from the arguments.
 */
package unnamed;

import java.util.Vector;

import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class ScrollText {
    /**
     * Height of all lines, plus each image's height and 1 px.
     */
    private int contentHeight;
    private int textY;
    private int maxLineWidth;
    private int textX;
    private int viewHeight;
    private int lineHeight;
    /**
     * Zero or negative: the y at which the top of the content is drawn.
     */
    private int scrollY;
    private int scrollStep;
    public boolean fitToWidth;
    /**
     * Scroll position saved by paintText and restored by the next layout.
     */
    private int savedScroll = 0;
    private Vector lines;
    private Vector images;
    private boolean needsLayout;
    private int layoutPass;
    private int scrollOffset;
    public Font font;
    public int textColor;
    private Graphics graphics;

    public ScrollText(Graphics g) {
        graphics = g;
    }

    // check scrolling
    public final void scrollUp() {
        try {
            // Scrolling happens only when the content is taller than the view.
            if (contentHeight > viewHeight) {
                scrollY -= scrollStep;
                scrollOffset += scrollStep;
                // Clamps at the lowest allowed position, viewHeight − contentHeight; with a 187 px
                // view and 300 px of content, that is −113.
                if (viewHeight - scrollY > contentHeight) scrollY = viewHeight - contentHeight;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public final void scrollDown() {
        if (contentHeight > viewHeight) {
            scrollY += scrollStep;
            scrollOffset -= scrollStep;
            // Clamps at the top, where scrollY is 0.
            if (scrollY > 0) scrollY = 0;
        }
    }

    // split the text into lines that fit the width
    public final void layout(int x, int y, int width, int height, int scrollStep, String text) {
        try {
            graphics.setFont(font);
            // Fixed text box: 12 px and 4 px inset, 170 px line width and a 187 px view.
            textX = 12;
            textY = 4;
            maxLineWidth = 170;
            viewHeight = 187;
            this.scrollStep = scrollStep;
            // delete old lines
            lines = new Vector(1);
            int lineStart = 0; // line start
            int wordStart = 0; // word start
            int lineWidth = 0; // current len. of list of words in line
            int length = text.length();
            // more words left?
            boolean moreWords = true;
            scrollY = savedScroll;
            contentHeight = 0;
            // images found in the text
            images = new Vector(1);
            while (moreWords) {
                int wordEnd;
                // search the whole word
                if ((wordEnd = text.indexOf(" ", wordStart + 1)) <= wordStart) {
                    wordEnd = length;
                    moreWords = false;
                }
                // word len
                int len = font.stringWidth(text.substring(wordStart, wordEnd));
                // A word joins the line only while the total stays strictly under 170 px.
                if (lineWidth + len < maxLineWidth) {
                    lineWidth += len;  // accumulate len.
                    wordStart = wordEnd;
                } else {
                    // new line
                    lines.addElement(text.substring(lineStart, wordStart));
                    // is this an image
                    if (text.substring(lineStart, wordStart).startsWith("<img=")) {
                        // The resource name is the text between the 5-character "<img=" prefix and
                        // the last '>'.
                        String name = text.substring(lineStart, wordStart)
                                .substring(5, text.substring(lineStart, wordStart).lastIndexOf('>'));
                        Image image = Image.createImage(getClass().getResourceAsStream(name));
                        images.addElement(image);
                        // The image adds its own height plus 1 px; its line is also counted in
                        // lines.size() below.
                        contentHeight += image.getHeight() + 1;  // +1 offset
                    }
                    // wordStart is on the space before the word, so the next line starts just
                    // after that space.
                    lineStart = wordStart + 1;
                    // The new line starts out holding the width of the word that did not fit.
                    lineWidth = len;
                    // the word alone is wider than a line: split it
                    if (len > maxLineWidth) {
                        // set offset
                        int offset = wordStart;
                        // Each pass grows offset until the piece reaches the line width, then
                        // steps back one character so the piece fits, and emits it as its own
                        // line.
                        while (lineWidth > maxLineWidth) {
                            // find the split position
                            for (int i = 0; i < maxLineWidth; i =
                                    font.stringWidth(text.substring(lineStart, offset))) offset++;
                            offset--;
                            int wordLen = font.stringWidth(text.substring(lineStart, offset));
                            lines.addElement(text.substring(lineStart, offset));
                            // is this an image
                            if (text.substring(lineStart, offset).startsWith("<img=")) {
                                String name = text.substring(lineStart, offset)
                                        .substring(5, text.substring(lineStart, offset).lastIndexOf('>'));
                                Image image = Image.createImage(getClass().getResourceAsStream(name));
                                images.addElement(image);
                                contentHeight += image.getHeight() + 1;  // offset
                            }
                            lineWidth -= wordLen;
                            // The next piece starts at the split point.
                            wordStart = offset;
                            lineStart = offset;
                        }
                        // What is left of the split word is measured again as the next word,
                        // because wordStart stays at offset instead of moving to wordEnd.
                        lineWidth = 0;
                    } else wordStart = wordEnd;
                }
            }
            // The last line is always added, so empty text still gives one empty line.
            lines.addElement(text.substring(lineStart, length));
            // is this an image?
            if (text.substring(lineStart, length).startsWith("<img=")) {
                String name = text.substring(lineStart, length)
                        .substring(5, text.substring(lineStart, length).lastIndexOf('>'));
                Image image = Image.createImage(getClass().getResourceAsStream(name));
                images.addElement(image);
                contentHeight += image.getHeight() + 1;  // offset
            }
            // Taken from the font at layout time; paintText reads it again in case the font has
            // changed.
            lineHeight = font.getHeight();
            // set content size
            contentHeight = contentHeight + lines.size() * lineHeight;
            // reset a kept scroll that is past the lowest one this content allows, as after a
            // longer text
            if (viewHeight - scrollY > contentHeight) {
                savedScroll = 0;
                scrollY = 0;
            }
            needsLayout = false;
            layoutPass = 1;
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    // paint the text
    public final void paintText() {
        // Lines are drawn from the current scroll position downward.
        int y = scrollY;
        // Saves the position so that a later layout keeps it.
        savedScroll = scrollY;
        graphics.setFont(font);
        lineHeight = graphics.getFont().getHeight();
        int imageCount = 0;  // image count
        for (int i = 0; i < lines.size(); i++) {
            String text;
            // check for potential image
            if ((text = lines.elementAt(i).toString()).startsWith("<img=")) {
                // Images are used in the order they were found: the n-th image line draws the n-th
                // loaded image.
                Image image = (Image) images.elementAt(imageCount);
                // Images are centred over the 170 px line width, while text is inset by textX+1
                // and textY+1.
                graphics.drawImage(image, (maxLineWidth) / 2 - image.getWidth() / 2, y, Graphics.TOP | Graphics.LEFT);
                y += image.getHeight() + 1;  // + offset
                imageCount++;
            } else {
                graphics.setColor(textColor);
                graphics.drawString(text, textX + 1, y + 1 + textY, Graphics.TOP | Graphics.LEFT);
                y += lineHeight;
            }
        }
    }
}
