/*
 * Starts the application: on the first start it builds the menu screen, then the splash screen
 * that later hands over to it.
 */
package com.bratevex;

import java.io.IOException;

import javax.microedition.midlet.MIDlet;

public class ASM extends MIDlet {
    private SplashCanvas splash;
    public MenuCanvas menu;
    
    protected void destroyApp (boolean unconditional) {
        notifyDestroyed();
    }
    
    protected void pauseApp () {}
    
    protected void startApp () {
        // Only the first start builds screens, so a resume after pauseApp keeps them; the menu
        // comes first because the splash later shows it.
        if (splash == null) {
            try {
                menu = new MenuCanvas(this);
            } catch (IOException e) {
                e.printStackTrace();
            }
            splash = new SplashCanvas(this);
        }
    }
}
