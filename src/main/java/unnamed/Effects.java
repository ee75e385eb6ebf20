/*
 * Draws overlay effects on a Graphics each frame: falling sparks, a translucent tint over the
 * screen, and a timed series of white flashes. Callers switch effects on with addFlag, tune them
 * with setFillLevel, setMode, setIntensity and spawnSparks, and then call paintEffects once per
 * frame. Mode sets how far sparks drift sideways, and intensity sets how many sparks are spawned
 * and whether flashes run. The flash cycle is a small state machine held in flashBuffer,
 * flashPhase and the three timing fields, and paintEffects turns it on and off from intensity.
 * Spark reads mode and random through the two static getters, and release nulls the buffers and
 * the world.
 */
package unnamed;

import java.util.Random;
import java.util.Vector;

import javax.microedition.lcdui.Graphics;

public final class Effects {
    /**
     * ARGB colour for the tint overlay, equal to seven steps of setFillLevel; setFillLevel
     * replaces it.
     */
    private int fillColor = 0x70707070;
    private Random random;
    private int intensity;
    /**
     * Bitmask of the FLAG_ values; paintEffects draws nothing while it is 0.
     */
    private int flags;
    /**
     * Pixels each spark moves sideways per frame; Spark also uses its sign to choose where sparks
     * start.
     */
    private byte mode;
    public static byte FLAG_TINT = 1;
    public static byte FLAG_SPARKS = 2;
    /**
     * Not public: paintEffects sets this bit when intensity reaches 5 and clears it again when
     * intensity falls below 5.
     */
    private static byte FLAG_FLASH = 4;
    private int[] pixelBuffer;
    private int[] flashBuffer;
    private long flashStartTime;
    private long lastFlashTime;
    private long flashInterval;
    /**
     * Even phases 0, 2 and 4 show the flash for 150 ms, and odd phases 1 and 3 are 50 ms gaps
     * between them.
     */
    private byte flashPhase;
    private GameWorld game;
    private Vector sparks;

    public Effects(GameWorld world) {
        game = world;
        random = new Random();
        flags = 0;
        sparks = new Vector();
    }

    // add a flag
    public final void addFlag(byte flag) {
        flags |= flag;
        // set last flash time
        if (flag == FLAG_FLASH) {
            // reset flash
            lastFlashTime = System.currentTimeMillis();
            // The shift makes the random value non-negative, so the first wait is 3500 to 10499
            // ms.
            flashInterval = (random.nextLong() >>> 1) % 7000 + 3500;
        }
    }

    // set current fill level
    public final void setFillLevel(int percent) {
        fillColor = 0;
        // Each step adds 0x10 to all four channels, alpha included, so percent 3 gives 0x30303030;
        // from 16 upward the carries spill across channels.
        for (int i = 0; i < percent; i++) fillColor += 0x10101010;
        // Dropping the buffer makes paintEffects rebuild it in the new colour on the next tinted
        // frame.
        pixelBuffer = null;
    }


    public final void paintEffects(Graphics g, int w, int h) {
        // Nothing is drawn while no flag is set or while the game is not running.
        if (flags == 0 || !game.running) return;
        if ((flags & FLAG_SPARKS) != 0) {
            g.setColor(0xCCEEFF);
            for (int i = 0; i < sparks.size(); i++) {
                Spark spk;
                if ((spk = (Spark) sparks.elementAt(i)).done)
                    sparks.removeElementAt(i--); // the next spark moves into i, so i is taken again
                else {
                    // finish spark
                    if (spk.posY >= spk.peakY) {
                        // A spark that reaches its peak is drawn once as a three-pronged fork,
                        // then removed on the next frame.
                        spk.done = true;
                        g.drawLine(spk.originX + spk.driftX, spk.posY + 3, spk.originX +
                                spk.driftX - 3, spk.posY); // left
                        g.drawLine(spk.originX + spk.driftX, spk.posY + 3, spk.originX +
                                spk.driftX, spk.posY);  // center
                        g.drawLine(spk.originX + spk.driftX, spk.posY + 3, spk.originX +
                                spk.driftX + 3, spk.posY);  // right
                    } else
                        g.drawLine(spk.originX + spk.driftX, spk.posY,
                                spk.originX + spk.driftX + mode, spk.posY + 10); // line
                    // Drift builds up by mode each frame, so with a nonzero mode the spark's path
                    // slants.
                    spk.driftX += mode;
                    // The spark falls 10 px per frame, the same length as the segment drawn for
                    // it.
                    spk.posY += 10;
                }
            }
        }
        // dark
        if ((flags & FLAG_TINT) != 0) {
            if (pixelBuffer == null) {
                // Filled with fillColor at first use after each setFillLevel, sized by the w and h
                // of that call.
                pixelBuffer = new int[w * h];
                for (int i = 0; i < w * h; i++) pixelBuffer[i] = fillColor;
            }
            // The buffer is drawn with processAlpha set, so the fill colour's alpha controls how
            // much it darkens the screen.
            g.drawRGB(pixelBuffer, 0, w, 0, 0, w, h, true);
        }
        // thunder
        if ((flags & (FLAG_FLASH)) != 0 && (flags & FLAG_SPARKS) != 0) {
            // Flashes only at the dark hours, whose lightLevels entry is nonzero.
            if (game.lightLevels[game.hours] != 0) {
                // set no flash
                if (flashBuffer == null) {
                    // The flash buffer doubles as the "flash active" marker; it is created only
                    // when intensity is above 5 and the wait has passed.
                    if (intensity > 5 &&
                            System.currentTimeMillis() - lastFlashTime > flashInterval) {
                        flashBuffer = new int[w * h];
                        // Half-transparent white over the whole screen.
                        for (int i = 0; i < flashBuffer.length; i++) flashBuffer[i] = 0x80FFFFFF;
                        flashStartTime = System.currentTimeMillis();
                    }
                } else {
                    // phase 1
                    if (flashPhase == 0) {
                        // Trace of one cycle: phase 0 flashes for 150 ms, 1 waits 50 ms, 2 flashes
                        // for 150 ms, 3 waits 50 ms, and 4 flashes for 150 ms and then resets,
                        // giving three flashes in about 550 ms.
                        if (System.currentTimeMillis() - flashStartTime > 150) {
                            flashPhase++;
                            flashStartTime = System.currentTimeMillis();
                        } else g.drawRGB(flashBuffer, 0, w, 0, 0, w, h, true);
                        // phase 2
                    } else if (flashPhase == 2) {
                        if (System.currentTimeMillis() - flashStartTime > 150) {
                            flashPhase++;
                            flashStartTime = System.currentTimeMillis();
                        } else g.drawRGB(flashBuffer, 0, w, 0, 0, w, h, true);
                    } else if (flashPhase == 4) {
                        if (System.currentTimeMillis() - flashStartTime > 150) {
                            flashPhase = 0;
                            flashBuffer = null;
                            lastFlashTime = System.currentTimeMillis();
                            // Later waits are longer than the first one, 18500 to 25499 ms.
                            flashInterval = (random.nextLong() >>> 1) % 7000 + 18500;
                            flashStartTime = System.currentTimeMillis();
                        } else g.drawRGB(flashBuffer, 0, w, 0, 0, w, h, true);
                    } else {
                        // waiting
                        if (System.currentTimeMillis() - flashStartTime > 50) {
                            flashPhase++;
                            flashStartTime = System.currentTimeMillis();
                        }
                    }
                }
            }
            // thunder stops when the intensity drops
            if (intensity < 5) flags ^= FLAG_FLASH;
        } else if (intensity >= 5) addFlag(FLAG_FLASH);
    }

    // set current mode
    public final void setMode(byte mode) {
        this.mode = mode;
    }

    // set intensity
    public final void setIntensity(int i) {
        this.intensity = i;
    }

    public final int getIntensity() {
        return intensity;
    }

    // create and add a spark
    public final void spawnSparks(int w, int h) {
        // Adds intensity sparks on each call; an intensity of 0 or below adds none.
        for (int i = 0; i < this.intensity; i++) sparks.addElement(new Spark(this, w, h));
    }

    // null all
    public final void release() {
        // After this, paintEffects and spawnSparks must not run with flags or intensity set, since
        // game, sparks and random are null.
        pixelBuffer = null;
        sparks = null;
        random = null;
        flashBuffer = null;
        game = null;
        System.gc();
    }

    /**
     * Package-level accessors that let Spark read private state when it picks its start position.
     */
    static byte getMode(Effects effects) {
        return effects.mode;
    }

    static Random getRandom(Effects effects) {
        return effects.random;
    }
}
