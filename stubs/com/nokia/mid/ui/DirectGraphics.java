/*
 * Stand-in for Nokia UI's com.nokia.mid.ui.DirectGraphics, which no package
 * registry serves: only the constants and the call that com.ui.Gfx uses.
 */
package com.nokia.mid.ui;

import javax.microedition.lcdui.Image;

public interface DirectGraphics {
    int FLIP_HORIZONTAL = 0x2000;
    int ROTATE_90 = 90;
    int ROTATE_180 = 180;
    int ROTATE_270 = 270;

    void drawImage(Image img, int x, int y, int anchor, int manipulation);
}
