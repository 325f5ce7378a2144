/*
 * Shows a titled block of text, wrapped to the screen width less 40 pixels and centred line by
 * line, with a Return label in the bottom-right corner. The right soft key, fire, or a tap in the
 * bottom-right 40x40 square dismisses the game's top scene.
 */
package com.pelvalix;

import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;

import com.game.GameCanvas;
import com.game.KeyState;
import com.ui.Gfx;
import com.ui.Scene;

public final class TextScreen extends Scene {
    
    private GameCanvas game;
    private String title;
    private String[] lines;
    private int state;
    
    public TextScreen(GameCanvas gc, String title, String content) {
        Font.getFont(Font.FACE_SYSTEM, Font.STYLE_PLAIN, Font.SIZE_SMALL);
        state = 2;
        game = gc;
        this.title = title;
        lines = Gfx.wrapText(content, width - 40);
    }
    
    public final void handleEvent(int event, int x, int y) {
        if (KeyState.isRightSoftPressed() || KeyState.isFirePressed() || Gfx.inRect(x, y, width - 40, height - 40, 40, 40)) {
            game.dismissTopScene();
        }
        else if (KeyState.isLeftSoftPressed()) {
            // toggles between 2 and 5
            if (state == 2) {
                state = state + 3;
            }
            else {
                state = 2;
            }
        }
    }
    
    public final void paint(Graphics g) {
        g.setColor(0);
        g.fillRect(0, 0, Gfx.screenWidth, Gfx.screenHeight);
        Gfx.drawBackground(g);
        Gfx.drawOutlinedString(title, -11337729, -13421620, (Gfx.screenWidth - GameCanvas.renderer.stringWidth(title)) >> 1, 15, 0);
        // Return sits 1 pixel in from the right and bottom edges, measured with the renderer's
        // string width and cell height.
        Gfx.drawOutlinedString("Return", -11337729, -13421620, Gfx.screenWidth - GameCanvas.renderer.stringWidth("Return") - 1, Gfx.screenHeight - GameCanvas.renderer.getCellHeight() - 1, 0);
        g.setColor(-1);
        int y = 40;
        // Lines start at y 40, below the title at y 15. Each line moves down by the renderer's
        // cell height plus 2 pixels of spacing.
        for (int i = 0; i < lines.length; ++i) {
            Gfx.drawOutlinedString(lines[i], -11337729, -13421620, (width - GameCanvas.renderer.stringWidth(lines[i])) >> 1, y, 0);
            y += GameCanvas.renderer.getCellHeight() + 2;
        }
    }
}
