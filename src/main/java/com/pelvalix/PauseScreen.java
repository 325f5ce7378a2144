/*
 * Shows a black pause screen with a centred notice and a Continue label, and waits for the right
 * soft key or a tap in the bottom-right 50x40 corner. Resuming restores sound according to the
 * flag given at construction, clears the shared paused flag and dismisses the game's top scene.
 */
package com.pelvalix;

import javax.microedition.lcdui.Graphics;

import com.game.GameCanvas;
import com.game.KeyState;
import com.ui.Gfx;
import com.ui.Scene;
import com.ui.SoundPlayer;

public final class PauseScreen extends Scene {
    private GameCanvas game;
    private boolean soundWasOn;
    
    public PauseScreen(GameCanvas game, boolean saveOnExit) {
        this.game = game;
        // The second constructor argument decides whether resuming reloads and restarts the
        // current sound or stops it.
        this.soundWasOn = saveOnExit;
    }
    
    public final void handleEvent(int type, int x, int y) {
        if (KeyState.isRightSoftPressed() || Gfx.inRect(x, y, (Scene.width - 50), (Scene.height - 40), 50, 40)) {
            if (soundWasOn) {
                game.soundPlayer.load(game.soundPlayer.getSoundId(), (byte)-1);
                SoundPlayer.getInstance().start();
            } else {
                SoundPlayer.getInstance().stop();
            }
            // Keys are cleared before unpausing so the key press that resumed does not carry into
            // the resumed scene.
            KeyState.reset();
            GameCanvas.paused = false;
            game.dismissTopScene();
        }
    }
    
    public final void paint(Graphics g) {
        GameCanvas.renderer.setClipRect(0, 0, Scene.width, Scene.height);
        g.setClip(0, 0, Scene.width, Scene.height);
        g.setColor(0);
        g.fillRect(0, 0, Scene.width, Scene.height);
        GameCanvas.renderer.graphics.setColor(0);
        GameCanvas.renderer.graphics.fillRect(0, 0, Scene.width, Scene.height);
        GameCanvas.renderer.graphics.setColor(-1);
        g.setColor(-1);
        g.drawString("Game suspended", (Scene.width - g.getFont().stringWidth("Game suspended")) >> 1, ((Scene.height >> 1) - (g.getFont().getHeight() >> 1)), 0);
        GameCanvas.renderer.drawString("Continue", Scene.width - GameCanvas.renderer.stringWidth("Continue"), Scene.height - GameCanvas.renderer.getCellHeight(), 0);
    }
}
