/*
 * Draws and drives the menu screen, a canvas that repaints itself without pause into an off-screen
 * buffer. Each pass shows a three-frame animated background, a button carrying the current menu
 * entry, and a scrolling tip panel whose text and picture are reloaded at random every 20 seconds.
 * Key and pointer handlers move selected through the items Vector and call activate, whose action
 * depends on mode: 0 for the main menu, 1 and 2 for in-game menus that work on the game held by
 * launcher. A change of mode needs buildItems afterwards to refill items, and modes 1 and 2 need
 * setDisplay to have been called.
 */
package com.bratevex;

import java.io.IOException;
import java.util.Random;
import java.util.Vector;

import javax.microedition.io.ConnectionNotFoundException;
import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

import unnamed.BotCountMenu;
import unnamed.ResourceLoader;
import unnamed.ScrollText;
import unnamed.Spark;

public final class MenuCanvas extends Canvas {
    private int width, height;
    private Graphics panelGraphics, bufferGraphics;
    private Image buffer, panelImage;
    private Vector items;
    /**
     * Index into items of the entry shown on the button; buildItems resets it to 0 and the select
     * methods wrap it around both ends.
     */
    private int selected;
    /**
     * Chooses both the labels buildItems fills in and the branch activate takes: 0 main menu, 1
     * in-game menu with battle exit, 2 short in-game menu.
     */
    public byte mode;
    private Font font, smallFont;
    private BotCountMenu launcher;
    private Image[] frames;
    private int frameIndex;
    private long lastFrameTime;
    private Image button;
    private Image overlay;
    private Image[] arrows;
    /**
     * Set by a selection move and cleared by paint once 100 ms have passed since lastArrowTime, so
     * the pressed arrow image shows only briefly.
     */
    private boolean arrowPressed;
    private long lastArrowTime;
    private Display display;
    private ASM midlet;
    private ScrollText textPanel;
    private Random random;
    /**
     * Starts at 0, so the first paint already finds more than 20000 ms elapsed and replaces the
     * tip chosen in the constructor.
     */
    private long lastTipTime;
    private Image tipImage;
    private String title;
    private Image frame;
    private ResourceLoader resources;
    
    public MenuCanvas (ASM midlet) throws IOException {
        setFullScreenMode(true);
        width = getWidth();
        height = getHeight();
        this.midlet = midlet;
        /* Menu graphics */
        try {
            resources = new ResourceLoader();
            frames = new Image[3];
            frames[0] = resources.loadImage("/1/a");
            frames[1] = resources.loadImage("/1/b");
            frames[2] = resources.loadImage("/1/c");
            overlay = resources.loadImage("/1/d");
            button = resources.loadImage("/1/e");
            arrows = new Image[2];
            arrows[0] = resources.loadImage("/1/f");
            arrows[1] = resources.loadImage("/1/g");
            frame = resources.loadImage("/1/h");
        } catch (IOException e) {
            e.printStackTrace();
        }
        buffer = Image.createImage(width, height);
        // The panel is 10 px shorter than the frame image; paint centres both on the same point,
        // so the frame reaches 5 px above and below the panel.
        panelImage = Image.createImage(frame.getWidth(), frame.getHeight() - 10);
        panelGraphics = panelImage.getGraphics();
        bufferGraphics = buffer.getGraphics();
        items = new Vector();
        font = Font.getFont(Font.FACE_SYSTEM, Font.STYLE_BOLD, Font.SIZE_MEDIUM);
        smallFont = Font.getFont(Font.FACE_SYSTEM, Font.STYLE_BOLD, Font.SIZE_SMALL);
        random = new Random();
        /* Active menu items */
        buildItems();
        /* Text panel */
        textPanel = new ScrollText(panelGraphics);
        // The unsigned shift makes the value non-negative, so the remainder is 0 to 6; 0 is mapped
        // to 7, giving tips 1 to 7, e.g. remainder 0 loads /1/7 and /1/7.s.
        int index = (random.nextInt() >>> 1) % 7;
        if (index <= 0 || index > 7) {
            index = 7;
        }
        // Unlike the loads above, a failure here propagates out of the constructor, and ASM then
        // leaves its menu field unset.
        tipImage = resources.loadImage("/1/" + index + ".s");
        // The first line of the tip resource becomes the title; the remaining lines are joined
        // into one string for the panel.
        String[] text = Spark.readLines(getClass().getResourceAsStream("/1/" + index));
        title = text[0];
        String all = "";
        for (int i = 1; i < text.length; i++) {
            // A line with nonzero width is followed by 50 spaces as a separator, an empty line
            // adds nothing: lines "A", "", "B" give "A", 50 spaces, "B", 50 spaces.
            all += text[i] + (smallFont.stringWidth(text[i]) == 0 ? "" : spaces(50));
        }
        textPanel.fitToWidth = false;
        textPanel.font = smallFont;
        textPanel.textColor = 0xffc600;
        textPanel.layout(12, 4, 170, 187, smallFont.getHeight(), all);
        /* Clean up */
        System.gc();
    }
    
    /**
     * Redraws the whole screen into buffer, copies it to the screen, then asks for the next paint,
     * so the timers below are checked against the clock on every pass.
     */
    protected final void paint (Graphics graphics) {
        if (bufferGraphics != null) {
            bufferGraphics.setColor(0xffffff);
            bufferGraphics.fillRect(0, 0, width, height);
            // Advances the background every 150 ms, cycling frames 0, 1, 2, 0.
            if (System.currentTimeMillis() - lastFrameTime > 150) {
                frameIndex++;
                if (frameIndex >= frames.length) {
                    frameIndex = 0;
                }
                lastFrameTime = System.currentTimeMillis();
            }
            if (System.currentTimeMillis() - lastArrowTime > 100 && arrowPressed) {
                arrowPressed = false;
                lastArrowTime = System.currentTimeMillis();
            }
            // Every 20000 ms a new random tip replaces panel text, title and picture by the
            // constructor's steps; if the picture fails to load, the previous tipImage stays.
            if (System.currentTimeMillis() - lastTipTime > 20000) {
                textPanel = new ScrollText(panelGraphics);
                int index = (random.nextInt() >>> 1) % 7;
                if (index <= 0 || index > 7) {
                    index = 7;
                }
                try {
                    tipImage = resources.loadImage("/1/" + index + ".s");
                } catch (IOException e) {
                    e.printStackTrace();
                }
                String[] text = Spark.readLines(getClass().getResourceAsStream("/1/" + index));
                title = text[0];
                String all = "";
                for (int i = 1; i < text.length; i++) {
                    all += text[i] + (smallFont.stringWidth(text[i]) == 0 ? "" : spaces(50));
                }
                textPanel.fitToWidth = false;
                textPanel.font = smallFont;
                textPanel.textColor = 0xffc600;
                textPanel.layout(12, 4, 170, 187, smallFont.getHeight(), all);
                /* Clean up */
                System.gc();
                lastTipTime = System.currentTimeMillis();
            }
            /* Background */
            bufferGraphics.drawImage(frames[frameIndex], 0, 0, 0);
            /* Overlay */
            bufferGraphics.drawImage(overlay, 0, 0, 0);
            /* Button */
            bufferGraphics.drawImage(button, 86, 250, 0);
            /* Arrows */
            bufferGraphics.drawImage(arrowPressed ? this.arrows[0] : this.arrows[1], arrowPressed ? 86 : 89, arrowPressed ? 250 : 253, 0);
            /* Menu items*/
            drawItem();
            // title is set whenever a tip is loaded, so this block draws title, frame, text and
            // tip picture together.
            if (title != null) {
                // The colour matches the menu label and tip text; the title is right-aligned to
                // the screen edge with its baseline at y 31.
                bufferGraphics.setColor(0xffc600);
                /* Title */
                bufferGraphics.drawString(title, width, 31, Graphics.BASELINE | Graphics.RIGHT);
                /* Draw frame */
                bufferGraphics.drawImage(frame, 49 + panelImage.getWidth() / 2, 45 + panelImage.getHeight() / 2, Graphics.HCENTER | Graphics.VCENTER);
                // The frame is drawn into the panel image first so the text, painted by the
                // ScrollText built on panelGraphics, lands on top; the panel is then copied to the
                // buffer at (49, 45).
                panelGraphics.drawImage(frame, panelImage.getWidth() / 2, panelImage.getHeight() / 2, Graphics.HCENTER | Graphics.VCENTER);
                /* Paint text */
                textPanel.paintText();
                /* Draw panel image */
                bufferGraphics.drawImage(tipImage, 50, 102, 0);
                /* Draw panel on background */
                bufferGraphics.drawImage(panelImage, 49, 45, 0);
            }
            /* Flush graphics */
            graphics.drawImage(buffer, 0, 0, 0);
            // Requesting a paint from inside paint keeps animation and timers running for as long
            // as the canvas is shown.
            repaint();
        }
    }
    
    /**
     * 5 and the device codes -5 and -6 activate, -1 or 2 and -2 or 8 move the selection, -3 or 4
     * and -4 or 6 scroll the tip text; each press ends with a repaint.
     */
    protected final void keyPressed (int key) {
        /* Activate selected item */
        if (key == Canvas.KEY_NUM5 || key == -5 || key == -6) {
            activate();
        }
        /* Select menu item */
        if (key == -1 || key == Canvas.KEY_NUM2) {
            selectPrevious();
        }
        if (key == -2 || key == Canvas.KEY_NUM8) {
            selectNext();
        }
        /* Scroll text */
        if (key == -3 || key == Canvas.KEY_NUM4) {
            textPanel.scrollDown();
        }
        if (key == -4 || key == Canvas.KEY_NUM6) {
            textPanel.scrollUp();
        }
        repaint();
    }
    
    /**
     * Only selection moves repeat while a key is held; activating and scrolling need separate
     * presses.
     */
    protected final void keyRepeated (int key) {
        /* Select menu item */
        if (key == -1 || key == Canvas.KEY_NUM2) {
            selectPrevious();
        }
        if (key == -2 || key == Canvas.KEY_NUM8) {
            selectNext();
        }
        repaint();
    }
    
    /**
     * A tap in the left two thirds of the screen within one font height plus 10 px of the bottom
     * activates the current item, e.g. width 240 gives (240 / 3) << 1 = 160, so x must be below
     * 160.
     */
    protected final void pointerPressed (int x, int y) {
        /* Activate selected item */
        if (x < width / 3 << 1 && y > height - font.getHeight() - 10) {
            activate();
        }
        repaint();
    }
    
    /**
     * The mode branches are tested one after another, but the main menu never changes mode and the
     * in-game branches only set it to 0, which no later branch tests, so one call performs at most
     * one action.
     */
    private void activate () {
        if (mode == 0) {
            if (selected == 0) {
                /* Recreate game */
                if (launcher != null) {
                    launcher.release();
                    launcher = null;
                }
                launcher = new BotCountMenu();
                items = null;
                launcher.show(midlet);
            }
            if (selected == 1) {
                /* Open the games site */
                try {
                    // platformRequest asks the device to open the address; a
                    // ConnectionNotFoundException is only printed and the menu stays current.
                    midlet.platformRequest("http://games.example/");
                } catch (ConnectionNotFoundException e) {
                    e.printStackTrace();
                }
            }
            if (selected == 2) {
                /* Exit */
                midlet.destroyApp(true);
            }
        }
        /* In-game menu with battle exit */
        if (mode == 1) {
            /* Resume */
            if (selected == 0) {
                // Resume needs setDisplay to have been called and launcher.game to exist; it shows
                // the game again and sets its running flag.
                display.setCurrent(launcher.game);
                items = null;
                launcher.game.running = true;
            }
            /* Leave battle */
            if (selected == 1) {
                // Leaving a battle clears inBattle and the battleBots list before returning to the
                // game, then asks for garbage collection.
                launcher.game.inBattle = false;
                launcher.game.battleBots.removeAllElements();
                display.setCurrent(launcher.game);
                items = null;
                launcher.game.running = true;
                System.gc();
            }
            /* Main menu */
            if (selected == 2) {
                // Returning to the main menu disposes of the game, drops it from launcher and
                // rebuilds the main items with selected at 0; this canvas stays current.
                mode = 0;
                launcher.game.dispose();
                launcher.game = null;
                items = null;
                buildItems();
            }
            /* Exit */
            if (selected == 3) {
                midlet.destroyApp(true);
            }
        }
        /* Short in-game menu */
        if (mode == 2) {
            /* Resume */
            if (selected == 0) {
                display.setCurrent(launcher.game);
                items = null;
                launcher.game.running = true;
            }
            /* Main menu */
            if (selected == 1) {
                mode = 0;
                launcher.game.dispose();
                launcher.game = null;
                items = null;
                buildItems();
            }
            /* Exit */
            if (selected == 2) {
                midlet.destroyApp(true);
            }
        }
    }
    
    /**
     * Moves one entry up, wrapping from first to last, e.g. with 3 items 0 becomes 2; the arrow
     * fields start the 100 ms pressed-arrow display.
     */
    private void selectPrevious () {
        selected--;
        if (selected < 0) {
            selected = items.size() - 1;
        }
        arrowPressed = true;
        lastArrowTime = System.currentTimeMillis();
    }
    
    /**
     * Moves one entry down, wrapping from last to first, e.g. with 4 items 3 becomes 0.
     */
    private void selectNext () {
        selected++;
        if (selected > items.size() - 1) {
            selected = 0;
        }
        arrowPressed = true;
        lastArrowTime = System.currentTimeMillis();
    }
    
    /**
     * The order of labels in each mode matches the selected indices activate tests for that mode.
     */
    public final void buildItems () {
        selected = 0;
        items = new Vector();
        /* Main menu */
        if (mode == 0) {
            items.addElement("Новая игра");
            items.addElement("Еще игры");
            items.addElement("Выход");
        }
        /* In-game menu with battle exit */
        if (mode == 1) {
            items.addElement("Возобновить");
            items.addElement("Выйти из боя");
            items.addElement("Главное меню");
            items.addElement("Выход");
        }
        /* Short in-game menu */
        if (mode == 2) {
            items.addElement("Возобновить");
            items.addElement("Главное меню");
            items.addElement("Выход");
        }
    }
    
    /**
     * Draws only the selected label, centred horizontally on the button at (86, 250) and placed
     * vertically by taking half the font height off the button's middle; nothing is drawn while
     * items is null.
     */
    private void drawItem () {
        if (items != null) {
            String item = (String) items.elementAt(selected);
            /* Draw text */
            bufferGraphics.setColor(0xffc600);
            bufferGraphics.drawString(item, 86 + this.button.getWidth() / 2, 250 + this.button.getHeight() / 2 - this.font.getHeight() / 2, Graphics.TOP | Graphics.HCENTER);
        }
    }
    
    /**
     * Needed before activate runs in mode 1 or 2, whose branches switch the display back to the
     * game.
     */
    public final void setDisplay (Display display) {
        this.display = display;
    }
    
    /**
     * Builds the string by repeated concatenation; a count of 0 or less gives the empty string.
     */
    private static String spaces (int count) {
        String out = "";
        for (int i = 0; i < count; i++) {
            out += " ";
        }
        return out;
    }
}
