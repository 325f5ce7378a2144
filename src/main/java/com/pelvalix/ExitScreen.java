package com.pelvalix;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

import com.game.GameCanvas;
import com.game.KeyState;
import com.ui.Gfx;
import com.ui.Scene;

public final class ExitScreen extends Scene {
    private GameCanvas host;
    private int buttonCount = 0;
    private int[][] buttonRects;
    /**
     * This is the sprite index of the last activated button: 2 for cancel and 0 for confirm. It is
     * static and shared, and paint clears it after drawing the pressed frame once.
     */
    private static int lastButtonPressed = -1;
    private Image logoImage;
    private Image buttonImage;
    private int screenWidth;
    private int screenHeight;

    public ExitScreen(GameCanvas host) {
        this.host = host;
        this.screenWidth = Scene.width = host.getWidth();
        this.screenHeight = Scene.height = host.getHeight();
        this.logoImage = Gfx.loadImage(this.logoImage, "/logo/last.png");
        this.buttonImage = Gfx.loadImage(this.buttonImage, "/logo/sure.png");

        this.buttonRects = Gfx.createRects(
                this.buttonRects, 2, 0, Scene.height - 30, 40, 30, Scene.width - 40, 0);
    }

    /**
     * Handles input events for exit confirmation screen.
     * <p>
     * Supports:
     * <ul>
     *   <li>Touch interaction on predefined dialog buttons</li>
     *   <li>Keyboard input via left/right soft keys</li>
     * </ul>
     * </p>
     *
     * @param keyCode Key code (not used here)
     * @param eventX Pointer X coordinate
     * @param eventY Pointer Y coordinate
     */
    public final void handleEvent(int keyCode, int eventX, int eventY) {

        byte buttonIndex;

        // -1 means the pointer hit neither button. Index 0 cancels and index 1 confirms.
        if ((buttonIndex = Gfx.hitTestIndex(buttonRects, eventX, eventY)) != -1) {
            switch (buttonIndex) {
                case 0: {
                    // Cancel exit
                    lastButtonPressed = 2;
                   this.host.dismissTopScene(); break;
                }
                case 1: {
                    // Confirm exit → terminate game
                    lastButtonPressed = 0;
                    // This is the last case, so no break is needed.
                    this.host.stop();
                }
            }
        }

        // Soft keys are checked separately from touch, so both can act in one call.
        if (KeyState.isLeftSoftPressed()) {
            // Left soft key → cancel exit
            lastButtonPressed = 2;
           this.host.dismissTopScene();

        } else if (KeyState.isRightSoftPressed()) {
            // Right soft key → confirm exit
            lastButtonPressed = 0;
           this.host.stop();
        }
    }

    /**
     * Renders the exit confirmation screen.
     * <p>
     * Displays:
     * <ul>
     *   <li>Background logo</li>
     *   <li>Confirmation prompt text</li>
     *   <li>Touch-interactive buttons</li>
     * </ul>
     * </p>
     *
     * @param graphics LCDUI graphics context
     */
    public final void paint(Graphics graphics) {

        // Apply default font
        graphics.setFont(GameCanvas.font);

        // ── Clear background ────────────────────────────────────────────
        graphics.setColor(0x000000);
        graphics.fillRect(0, 0, Scene.width, Scene.height);

        // Draw centered logo background
        graphics.drawImage(
                this.logoImage,
                Scene.width >> 1,
                Scene.height >> 1,
                Graphics.HCENTER | Graphics.VCENTER
        );

        // ── Prompt text ──────────────────────────────────────────────────
        graphics.setColor(0xffffffff);

        graphics.drawString(
                "Confirm Exit",
                this.screenWidth >> 1,
                this.screenHeight >> 1,
                Graphics.BOTTOM | Graphics.HCENTER
        );

        // ── Draw buttons ─────────────────────────────────────────────────
        int buttonY =
                this.screenHeight
                        - 3
                        - (this.buttonImage.getHeight() >> 2);

        // Button order: Cancel (left), Confirm (right)
        int[] buttons = {2, 0};
        int buttonX = 3;

        for (int i = 0; i < buttons.length; i++) {

            // Highlight pressed button
            if (buttons[i] == lastButtonPressed) {
                drawButton(
                        graphics,
                        buttons[i] + 1,
                        buttonX,
                        buttonY
                );
                // The value is cleared after one draw, so the pressed frame shows for a single
                // paint.
                lastButtonPressed = -1;

            } else {
                drawButton(
                        graphics,
                        buttons[i],
                        buttonX,
                        buttonY
                );
            }

            // Spread buttons horizontally
            buttonX += (this.screenWidth - 6)
                    - (this.buttonImage.getWidth() >> 1);
        }
    }

    /**
     * Draws a button using sprite region.
     *
     * @param graphics Graphics context
     * @param buttonIndex Logical sprite index
     * @param x X position
     * @param y Y position
     */
    private void drawButton(Graphics graphics, int buttonIndex, int x, int y) {

        // The sheet is 2 columns by 4 rows of equal frames.
        int width = this.buttonImage.getWidth() >> 1;
        int height = this.buttonImage.getHeight() >> 2;

        // Index maps to cell as column = index % 2 and row = index / 2. Index 3 reads from (width,
        // height).
        int srcX = (buttonIndex % 2) * width;
        int srcY = (buttonIndex / 2) * height;

        Gfx.drawRegion(
                graphics,
                this.buttonImage,
                srcX,
                srcY,
                width,
                height,
                0,
                x,
                y
        );
    }
}
