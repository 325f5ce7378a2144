package com.pelvalix;

import java.util.Vector;

import javax.microedition.lcdui.Graphics;

import com.zaldarel.AnimatedSprite;
import com.game.GameCanvas;
import com.game.KeyState;
import com.ui.Scene;

public final class ChallengeFailScreen extends Scene {
    private GameCanvas game;
    private int[] rowData;
    private int[] colData;
    private int[] wallData;
    private int[] itemData;
    private Vector spriteList;

    public ChallengeFailScreen(GameCanvas canvas, int[] rows, int[] cols,
                                int[] walls, int[] items, Vector sprites) {
        this.game = canvas;
        this.rowData = rows;
        this.colData = cols;
        this.wallData = walls;
        this.itemData = items;
        this.spriteList = sprites;
    }

    public final void handleEvent(int type, int x, int y) {
        if (KeyState.isFireHeld()) {
            AnimatedSprite.clearCaches();
            this.game.setScene(new GameScreen(this.game, "0", 2, 1, 30,
                this.screenHeight - 50, 3, this.rowData, this.colData,
                this.wallData, this.itemData, this.spriteList));
        }
    }

    public final void paint(Graphics g) {
        g.setColor(0x000000);
        g.fillRect(0, 0, this.screenWidth, this.screenHeight);
        GameCanvas.renderer.graphics.setColor(0xFFFFFF);

        GameCanvas.renderer.drawText("Challenge the barriers fail",
            this.screenWidth - GameCanvas.renderer.textWidth("Challenge the barriers fail") >> 1,
            (this.screenHeight - GameCanvas.renderer.lineHeight() >> 1) - GameCanvas.renderer.lineHeight(),
            0);

        GameCanvas.renderer.drawText("Press OK to return to the Imperial City",
            this.screenWidth - GameCanvas.renderer.textWidth("Press OK to return to the Imperial City") >> 1,
            (this.screenHeight - GameCanvas.renderer.lineHeight() >> 1) + GameCanvas.renderer.lineHeight(),
            0);
    }
}
