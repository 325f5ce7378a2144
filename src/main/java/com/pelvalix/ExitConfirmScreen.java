/*
 * Confirmation dialog whose dialogType picks what the left soft key does: type 0 ends the MIDlet,
 * while type 1 restarts the menu music if sound is enabled and opens the main menu. In both types
 * the right soft key, or a tap in the bottom-right square, dismisses the top scene. Any other
 * dialogType ignores input and paints only the two corner labels.
 */
package com.pelvalix;

import com.GameMIDlet;

import javax.microedition.lcdui.Graphics;

import com.game.GameCanvas;
import com.game.KeyState;
import com.ui.Gfx;
import com.ui.Scene;
import com.ui.SoundPlayer;

public final class ExitConfirmScreen extends Scene {
    private GameCanvas game;
    private int dialogType;
    /**
     * Cleared just before dismissal so any later paint of this scene skips Gfx.drawEffects.
     */
    private boolean showEffects;

    public ExitConfirmScreen(GameCanvas canvas, int type) {
        this.showEffects = true;
        this.game = canvas;
        this.dialogType = type;
    }

    public final void handleEvent(int type, int x, int y) {
        switch (this.dialogType) {
            case 0:
                // Each key has a touch alternative: the 40-pixel square at the bottom-left corner
                // matches the left label, and the square at the bottom-right matches the right
                // label.
                if (KeyState.isLeftSoftPressed() || Gfx.inRect(x, y, 0, Gfx.screenHeight - 40, 40, 40)) {
                    GameMIDlet.instance.notifyDestroyed();
                    return;
                }
                if (KeyState.isRightSoftPressed() || Gfx.inRect(x, y, Gfx.screenWidth - 40, Gfx.screenHeight - 40, 40, 40)) {
                    this.showEffects = false;
                    this.game.dismissTopScene();
                    return;
                }
                break;

            case 1:
                if (KeyState.isLeftSoftPressed() || Gfx.inRect(x, y, 0, Gfx.screenHeight - 40, 40, 40)) {
                    // Music is reloaded and started only when sound is enabled; the main menu
                    // opens either way.
                    if (SoundPlayer.getInstance().isEnabled()) {
                        SoundPlayer.getInstance().load((byte) 0, (byte) -1);
                        SoundPlayer.getInstance().start();
                    }
                    this.game.setScene(new MainMenuScreen(this.game));
                    return;
                }
                if (KeyState.isRightSoftPressed() || Gfx.inRect(x, y, Gfx.screenWidth - 40, Gfx.screenHeight - 40, 40, 40)) {
                    this.showEffects = false;
                    this.game.dismissTopScene();
                }
                break;
        }
    }

    public final void paint(Graphics g) {
        g.setColor(0x000000);
        g.fillRect(0, 0, Gfx.screenWidth, Gfx.screenHeight);
        g.setColor(0xFFFFFF);
        GameCanvas.renderer.graphics.setColor(0xFFFFFF);
        GameCanvas.renderer.graphics.setClip(0, 0, Gfx.screenWidth, Gfx.screenHeight);

        switch (this.dialogType) {
            case 0:
                GameCanvas.renderer.drawString("Whether to exit the game?",
                    (Gfx.screenWidth - GameCanvas.renderer.stringWidth("Whether to exit the game?")) >> 1,
                    Gfx.screenHeight >> 1, 0);
                break;
            case 1:
                GameCanvas.renderer.drawString("Whether the return to the main menu?",
                    (Gfx.screenWidth - GameCanvas.renderer.stringWidth("Whether the return to the main menu?")) >> 1,
                    Gfx.screenHeight >> 1, 0);
                break;
        }

        // Both labels sit on the bottom text row; the left one is one pixel from the edge, and the
        // right one is right-aligned by its measured width.
        GameCanvas.renderer.drawString("Be", 1, Gfx.screenHeight - GameCanvas.renderer.getCellHeight(), 0);
        GameCanvas.renderer.drawString("No", Gfx.screenWidth - GameCanvas.renderer.stringWidth("No"),
            Gfx.screenHeight - GameCanvas.renderer.getCellHeight(), 0);

        if (this.showEffects) {
            Gfx.drawEffects(g);
        }
    }
}
