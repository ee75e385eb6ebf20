/*
 * Shows the start-up splash: it makes itself current, loads two images and starts a thread that
 * advances stage on a timer. Meanwhile paint, which requests repaints without pause, draws plain
 * white, then the centred intro image, then the final image. After the last stage the thread
 * switches the display to the menu built by ASM and drops its images.
 */
package com.bratevex;

import java.io.IOException;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

import unnamed.ResourceLoader;

public final class SplashCanvas extends Canvas implements Runnable {
    private Display display;
    private Image finalImage;
    private int width, height;
    /**
     * Set at construction, so stage 0 is timed from the moment the splash is created.
     */
    private long startTime = System.currentTimeMillis();
    /**
     * Stage lengths in tenths of a second: run multiplies by 100, giving 1 s blank, 2 s intro
     * image, 3 s final image.
     */
    private byte[] stageDurations = new byte[] {10, 20, 30};
    private byte stage = 0;
    private ASM midlet;
    private ResourceLoader resources;
    private Image introImage;
    private Thread animThread;
    
    public SplashCanvas (ASM midlet) {
        try {
            this.midlet = midlet;
            display = Display.getDisplay(midlet);
            // width and height are read after full-screen mode is set, so they are the full-screen
            // size.
            display.setCurrent(this);
            setFullScreenMode(true);
            resources = new ResourceLoader();
            introImage = resources.loadImage("/t");
            finalImage = resources.loadImage("/s");
            width = getWidth();
            height = getHeight();
            animThread = new Thread(this);
            animThread.start();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }
    
    protected final void paint (Graphics graphics) {
        graphics.setColor(0xffffff);
        graphics.fillRect(0, 0, width, height);
        if (stage == 2) {
            graphics.drawImage(finalImage, 0, 0, 0);
            // The intro image is no longer needed once the final image shows.
            introImage = null;
        }
        if (stage == 1) {
            graphics.drawImage(introImage, width / 2, height / 2, Graphics.HCENTER | Graphics.VCENTER);
        }
        repaint();
    }
    
    public final void run () {
        while (stage < stageDurations.length) {
            try {
                long currentTime = System.currentTimeMillis();
                // Checked about every millisecond; when the current stage's time is up, stage
                // advances and timing restarts from now, and stage 3 ends the loop.
                if (currentTime - startTime >= stageDurations[stage] * 100) {
                    stage++;
                    startTime = currentTime;
                }
                Thread.sleep(1);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        // The menu was built by ASM before the splash; clearing the fields afterwards lets the
        // images be collected.
        display.setCurrent(midlet.menu);
        stageDurations = null;
        finalImage = null;
        resources = null;
        introImage = null;
        animThread = null;
        System.gc();
    }
}
