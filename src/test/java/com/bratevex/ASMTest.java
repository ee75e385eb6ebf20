/*
 * Starts the MIDlet through Phone and drives its main menu with key codes: 8 moves the selection
 * down, 2 moves it up and 5 activates the selected item. Phone keeps one emulator running for all
 * tests. After a test ends the MIDlet, the next call to Phone.midlet starts it again, so the exit
 * test leaves no broken state behind.
 */
package com.bratevex;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.util.Arrays;
import java.util.Vector;

import javax.microedition.lcdui.Canvas;

import org.junit.Test;
import org.microemu.MIDletBridge;
import org.microemu.MicroEmulator;

public class ASMTest {
    @Test
    public void startShowsTheMainMenuAfterTheSplash() throws Exception {
        ASM midlet = Phone.midlet();
        assertTrue(Phone.display().getCurrent() instanceof MenuCanvas);
        assertEquals(Arrays.asList("Новая игра", "Еще игры", "Выход"), Phone.get(midlet.menu, "items"));
    }

    @Test
    public void moreGamesHandsTheSiteToThePlatform() throws Exception {
        final MicroEmulator emulator = MIDletBridge.getMicroEmulator();
        // The handler below appends the first argument of each platformRequest call here, so the
        // assertion compares the exact list of strings handed to the platform.
        final Vector requests = new Vector();
        // records each platform request and passes every call on
        MIDletBridge.setMicroEmulator((MicroEmulator) Proxy.newProxyInstance(getClass().getClassLoader(),
                new Class[] {MicroEmulator.class}, new InvocationHandler() {
                    public Object invoke(Object proxy, Method method, Object[] args) throws Throwable {
                        if (method.getName().equals("platformRequest")) requests.addElement(args[0]);
                        // Each call is forwarded to the saved emulator, so the menu behaves as it
                        // would without the proxy.
                        return method.invoke(emulator, args);
                    }
                }));
        try {
            MenuCanvas menu = Phone.mainMenu();
            menu.keyPressed(Canvas.KEY_NUM8);
            menu.keyPressed(Canvas.KEY_NUM5);
            assertEquals(Arrays.asList("http://games.example/"), requests);
        } finally {
            // Restoring the emulator in finally means a failed assertion cannot leave the proxy
            // installed for later tests.
            MIDletBridge.setMicroEmulator(emulator);
        }
    }

    @Test
    public void exitEndsTheMidlet() throws Exception {
        MenuCanvas menu = Phone.mainMenu();
        // From item 0, pressing 2 wraps up to the last of the three items, "Выход", and 5
        // activates it.
        menu.keyPressed(Canvas.KEY_NUM2);
        menu.keyPressed(Canvas.KEY_NUM5);
        assertFalse(MIDletBridge.getCurrentMIDlet() instanceof ASM);
    }
}
