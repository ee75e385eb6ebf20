package com.bratevex;

import java.lang.reflect.Field;
import java.util.Vector;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Form;
import javax.microedition.lcdui.TextField;

import org.microemu.MIDletBridge;
import org.microemu.app.Common;
import org.microemu.app.Headless;

import unnamed.GameWorld;

/**
 * Runs the MIDlet in MicroEmulator's headless mode, once for all tests, and drives its screens
 * through their own handlers as the phone would.
 */
public final class Phone {
    /** every screen that was current while the last wait ran, in order */
    public static final Vector shown = new Vector();
    /** the screen that OK on the bot-count form showed */
    public static Displayable loading;
    private static boolean started;
    private static GameWorld world;

    // the running MIDlet, started again after an exit, once its splash is over
    public static synchronized ASM midlet() throws Exception {
        if (!started) {
            started = true;
            new Thread(new Runnable() {
                public void run() {
                    Headless.main(new String[] {"--device", "org/microemu/device/default/phone240x320.xml",
                            "--appclassloader", "system", "com.bratevex.ASM"});
                }
            }).start();
        } else if (!(MIDletBridge.getCurrentMIDlet() instanceof ASM)) {
            ((Common) MIDletBridge.getMicroEmulator()).initMIDlet(true);
        }
        long end = System.currentTimeMillis() + 20000;
        while (!(MIDletBridge.getCurrentMIDlet() instanceof ASM) ||
                Display.getDisplay(MIDletBridge.getCurrentMIDlet()).getCurrent() == null ||
                Display.getDisplay(MIDletBridge.getCurrentMIDlet()).getCurrent() instanceof SplashCanvas) {
            if (System.currentTimeMillis() > end) throw new AssertionError("the menu did not show");
            Thread.sleep(50);
        }
        return (ASM) MIDletBridge.getCurrentMIDlet();
    }

    public static Display display() throws Exception {
        return Display.getDisplay(midlet());
    }

    // waits until a screen of the given class is current, noting each screen on the way
    public static Displayable waitFor(Class type) throws Exception {
        Display display = display();
        shown.removeAllElements();
        long end = System.currentTimeMillis() + 10000;
        while (true) {
            Displayable current = display.getCurrent();
            if (current != null && !shown.contains(current)) shown.addElement(current);
            if (type.isInstance(current)) return current;
            if (System.currentTimeMillis() > end) throw new AssertionError("no " + type.getName() + " shown");
            Thread.yield();
        }
    }

    // the menu with the main items, shown
    public static MenuCanvas mainMenu() throws Exception {
        MenuCanvas menu = midlet().menu;
        menu.mode = 0;
        menu.buildItems();
        display().setCurrent(menu);
        waitFor(MenuCanvas.class);
        return menu;
    }

    // "Новая игра", then each bot count in turn with OK on the form; the world once it runs
    public static GameWorld newGame(String... counts) throws Exception {
        if (world != null && world.fighter != null) world.dispose();
        mainMenu().keyPressed(Canvas.KEY_NUM5);
        Form form = (Form) waitFor(Form.class);
        for (int i = 0; i < counts.length; i++) {
            ((TextField) form.get(0)).setString(counts[i]);
            MIDletBridge.getMIDletAccess().getDisplayAccess().commandAction(new Command("Ok", Command.OK, 0), form);
        }
        // the screen on show once the phone has done what OK asked of it
        final Display display = display();
        display.callSerially(new Runnable() {
            public void run() {
                loading = display.getCurrent();
            }
        });
        world = (GameWorld) waitFor(GameWorld.class);
        while (!world.running) Thread.yield();
        return world;
    }

    // picks an item of the menu on show by 8 and 5
    public static void choose(int item) throws Exception {
        MenuCanvas menu = (MenuCanvas) waitFor(MenuCanvas.class);
        for (int i = 0; i < item; i++) menu.keyPressed(Canvas.KEY_NUM8);
        menu.keyPressed(Canvas.KEY_NUM5);
    }

    public static Object get(Object owner, String name) throws Exception {
        Field field = owner.getClass().getDeclaredField(name);
        field.setAccessible(true);
        return field.get(owner);
    }

    public static void set(Object owner, String name, Object value) throws Exception {
        Field field = owner.getClass().getDeclaredField(name);
        field.setAccessible(true);
        field.set(owner, value);
    }
}
