/*
 * Stand-in for Nokia UI's com.nokia.mid.ui.DirectUtils, which no package
 * registry serves: draws the whole image through MIDP Graphics.drawRegion with
 * the Sprite transform that matches the Nokia manipulation (Nokia rotations
 * are counter-clockwise, MIDP ones clockwise).
 */
package com.nokia.mid.ui;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.game.Sprite;

public final class DirectUtils {

    public static DirectGraphics getDirectGraphics(final Graphics g) {
        return new DirectGraphics() {
            public void drawImage(Image img, int x, int y, int anchor, int manipulation) {
                g.drawRegion(img, 0, 0, img.getWidth(), img.getHeight(), toTransform(manipulation), x, y,
                        anchor == 0 ? Graphics.TOP | Graphics.LEFT : anchor);
            }
        };
    }

    static int toTransform(int manipulation) {
        switch (manipulation) {
            case DirectGraphics.FLIP_HORIZONTAL:
                return Sprite.TRANS_MIRROR;
            case DirectGraphics.ROTATE_180:
                return Sprite.TRANS_ROT180;
            case DirectGraphics.FLIP_HORIZONTAL | DirectGraphics.ROTATE_180:
                return Sprite.TRANS_MIRROR_ROT180;
            case DirectGraphics.ROTATE_270:
                return Sprite.TRANS_ROT90;
            case DirectGraphics.ROTATE_90:
                return Sprite.TRANS_ROT270;
            case DirectGraphics.FLIP_HORIZONTAL | DirectGraphics.ROTATE_270:
                return Sprite.TRANS_MIRROR_ROT270;
            case DirectGraphics.FLIP_HORIZONTAL | DirectGraphics.ROTATE_90:
                return Sprite.TRANS_MIRROR_ROT90;
            default:
                return Sprite.TRANS_NONE;
        }
    }
}
