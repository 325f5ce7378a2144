/*
 * Shows a two-line failure message on black and, when the fire key is pressed, builds a new
 * GameScreen from the player data it was handed, passing on the same attribute, drug, skill and
 * state arrays and item vector it received.
 */
package com.pelvalix;

import java.util.Vector;

import javax.microedition.lcdui.Graphics;

import com.zaldarel.AnimatedSprite;
import com.game.GameCanvas;
import com.game.KeyState;
import com.ui.Scene;
import com.ui.Gfx;

public final class ChallengeFailScreen extends Scene {
    private GameCanvas game;
    private int[] attributes;
    private int[] drugCounts;
    private int[] skillStates;
    private int[] gameState;
    private Vector items;

    /**
     * The arrays and vector are kept by reference; this screen never reads or changes them and
     * only hands them on.
     */
    public ChallengeFailScreen(GameCanvas canvas, int[] attributes, int[] drugCounts,
                                int[] skillStates, int[] gameState, Vector items) {
        this.game = canvas;
        this.attributes = attributes;
        this.drugCounts = drugCounts;
        this.skillStates = skillStates;
        this.gameState = gameState;
        this.items = items;
    }

    public final void handleEvent(int type, int x, int y) {
        // Event type and coordinates are ignored, so only the fire key leaves this screen, and
        // sprite caches are cleared before the new scene is built.
        if (KeyState.isFirePressed()) {
            AnimatedSprite.clearCaches();
            this.game.setScene(new GameScreen(this.game, "0", 2, 1, 30,
                Gfx.screenHeight - 50, 3, this.attributes, this.drugCounts,
                this.skillStates, this.gameState, this.items));
        }
    }

    public final void paint(Graphics g) {
        g.setColor(0x000000);
        g.fillRect(0, 0, Gfx.screenWidth, Gfx.screenHeight);
        GameCanvas.renderer.graphics.setColor(0xFFFFFF);

        // Shift binds looser than minus, so x is (screenWidth - textWidth) / 2; y puts this line
        // one cell above the vertical centre and the next line one cell below it.
        GameCanvas.renderer.drawString("Challenge the barriers fail",
            Gfx.screenWidth - GameCanvas.renderer.stringWidth("Challenge the barriers fail") >> 1,
            (Gfx.screenHeight - GameCanvas.renderer.getCellHeight() >> 1) - GameCanvas.renderer.getCellHeight(),
            0);

        GameCanvas.renderer.drawString("Press OK to return to the Imperial City",
            Gfx.screenWidth - GameCanvas.renderer.stringWidth("Press OK to return to the Imperial City") >> 1,
            (Gfx.screenHeight - GameCanvas.renderer.getCellHeight() >> 1) + GameCanvas.renderer.getCellHeight(),
            0);
    }
}
