/*
 * Stand-in for the Nokia UI API's FullCanvas, which no registry serves. Only the members the game
 * calls: a Canvas that goes full screen, and the soft and arrow key codes that MicroEmulator's
 * default device sends.
 */
package com.nokia.mid.ui;

import javax.microedition.lcdui.Canvas;

public abstract class FullCanvas extends Canvas {

    public static final int KEY_SOFTKEY1 = -6;
    public static final int KEY_SOFTKEY2 = -7;
    public static final int KEY_SOFTKEY3 = -5;
    public static final int KEY_LEFT_ARROW = -3;
    public static final int KEY_RIGHT_ARROW = -4;

    protected FullCanvas() {
        setFullScreenMode(true);
    }
}
