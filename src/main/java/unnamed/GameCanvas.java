/*
 * A full-screen title canvas that shows a still image and a four-frame animation while a
 * background thread builds the GameWorld. The constructor loads the images and starts the thread.
 * paint draws into an off-screen buffer and calls repaint, so it keeps redrawing itself. startGame
 * passes the launcher and level to the run loop, and release stops both painting and the loop by
 * clearing running.
 */
package unnamed;

import java.io.IOException;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.game.Sprite;

// title screen with animation while the world loads
public final class GameCanvas extends Canvas implements Runnable {
    private int width;
    private int height;
    private Image[] frames;
    private Image buffer;
    private Image titleImage;
    private byte frame;
    private Graphics bufferGraphics;
    private long lastFrameTime;
    private boolean running;
    private volatile BotCountMenu launcher;
    /**
     * Level number passed to GameWorld; it is written before the volatile launcher.
     */
    private int level;

    public GameCanvas() {
        setFullScreenMode(true);
        width = getWidth();
        height = getHeight();
        buffer = Image.createImage(width, height);
        bufferGraphics = buffer.getGraphics();
        ResourceLoader resources = new ResourceLoader();
        try {
            titleImage = resources.loadImage("/w");
            frames = new Image[4];
            Image strip = resources.loadImage("/x");
            // Cuts the strip into four 125×125 frames placed side by side, so the strip must be at
            // least 500 px wide.
            for (int i = 0; i < frames.length; i++)
                frames[i] = Image.createImage(strip, i * 125, 0,
                        125, 125, Sprite.TRANS_NONE);
        } catch (IOException e) {
            e.printStackTrace();
        }
        running = true;
        new Thread(this).start();
    }

    protected final void paint(Graphics g) {
        // After release, bufferGraphics is null and running is false, so paint returns without
        // touching the freed images.
        if (bufferGraphics == null || !running) return;
        // clear buffer
        bufferGraphics.setColor(0xFFFFFF);
        bufferGraphics.fillRect(0, 0, width, height);
        // draw the title screen
        bufferGraphics.drawImage(titleImage, 0, 0, Graphics.TOP | Graphics.LEFT);
        // animation
        if (System.currentTimeMillis() - lastFrameTime > 100) {
            // The animation advances at most once every 100 ms and wraps from frame 3 back to 0.
            frame++;
            if (frame >= frames.length) frame = 0;
            lastFrameTime = System.currentTimeMillis();
        }
        // Centres the frame horizontally, with its bottom edge 20 px above the bottom of the
        // screen.
        bufferGraphics.drawImage(frames[frame], width / 2 - frames[frame].getWidth() / 2,
                height - frames[frame].getHeight() - 20, Graphics.TOP | Graphics.LEFT);
        g.drawImage(buffer, 0, 0, Graphics.TOP | Graphics.LEFT);
        // Asking for another repaint from inside paint keeps the animation going without a timer.
        repaint();
    }

    // release canvas
    public final void release() {
        // Clearing this ends the run loop and makes paint return at once.
        running = false;
        frames = null;
        titleImage = null;
        buffer = null;
        bufferGraphics = null;
        System.gc();
    }

    public final void run() {
        // Loops until release(); once startGame has set a launcher, every pass constructs a
        // GameWorld for the chosen level.
        while (running) {
            if (launcher != null)
                launcher.game = new GameWorld(launcher, level);
        }
    }

    // set the level to load, then the launcher, whose volatile write makes the level visible to run
    public final void startGame(BotCountMenu launcher, int level) {
        this.level = level;
        this.launcher = launcher;
    }
}
