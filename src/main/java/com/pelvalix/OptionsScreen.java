package com.pelvalix;

import com.game.GameCanvas;
import com.game.KeyState;
import com.ui.Gfx;
import com.ui.Scene;
import com.ui.SoundPlayer;

import javax.microedition.lcdui.Graphics;

/**
 * This is a two-choice sound setting: index 0 turns music on and index 1 turns it off. The choice
 * takes effect only on confirm.
 */
public final class OptionsScreen extends Scene {
    private GameCanvas host;
    private int selectedIndex;
    private int selectionX;
    private int selectionY;

    public OptionsScreen(GameCanvas canvas) {
        this.host = canvas;
        // The screen opens with the current sound state selected.
        this.selectedIndex = SoundPlayer.getInstance().isEnabled() ? 0 : 1;
    }

    /**
     * Handles key/touch input while the options screen is active.
     * <p>
     * This method performs multiple roles:
     * <ul>
     *   <li>Navigates between menu selections</li>
     *   <li>Executes selection or navigation from soft/touch buttons</li>
     *   <li>Maps touch input from soft keys and rectangular menu regions</li>
     * </ul>
     * </p>
     *
     * @param keyCode Key code (not used here)
     * @param eventX Touch or pointer X coordinate
     * @param eventY Touch or pointer Y coordinate
     */
    public final void handleEvent(int keyCode, int eventX, int eventY) {
        // ── Navigation + gameplay keys ───────────────────────────────────
        if (KeyState.isUpPressed()) {
            // Move selection up (wrap logic implemented via toggling)
            if (this.selectedIndex > 0) {
                // With only two entries, up and down both just swap between 0 and 1.
                this.selectedIndex--;
            } else {
                this.selectedIndex = 1;
            }

        } else if (KeyState.isDownPressed()) {
            // Move selection down (wrap logic implemented via toggling)
            if (this.selectedIndex <= 0) {
                this.selectedIndex++;
            } else {
                this.selectedIndex = 0;
            }

        } else if (KeyState.isFirePressed()
                || KeyState.isLeftSoftPressed()
                || Gfx.inRect(eventX, eventY, 0, Scene.height - 25, 40, 25) && this.host.pointerDown) {
            // pointerDown is cleared so one tap confirms only once.
            this.host.pointerDown = false;
            // Confirm selection:
            // 0 → Enable music
            // 1 → Stop music
            if (this.selectedIndex == 0) {
                SoundPlayer.getInstance().setEnabled(true);
                // Each confirm on "on" reloads track 0 and starts it again, even if music is
                // already playing.
                SoundPlayer.getInstance().load((byte) 0, (byte) -1);
                SoundPlayer.getInstance().start();
            } else {
                SoundPlayer.getInstance().setEnabled(false);
                SoundPlayer.getInstance().stop();
            }

        } else if (KeyState.isRightSoftPressed()
                || Gfx.inRect(eventX, eventY, Scene.width - 40, Scene.height - 25, 40, 25)) {
            // Exit to previous scene via back button
            this.host.dismissTopScene();
        }

        // ── Touch selection: music option ───────────────────────────────
        if (Gfx.inRect(eventX, eventY,
                this.selectionX - 5,
                this.selectionY - 5, 55, 25)) {
            this.selectedIndex = 0;

        // ── Touch selection: music off ──────────────────────────────────
        } else if (Gfx.inRect(eventX, eventY,
                this.selectionX - 5,
                this.selectionY + 25, 55, 25)) {
            this.selectedIndex = 1;
        }
    }

    /**
     * Renders the Options screen.
     * <p>
     * This screen provides basic configuration controls
     * (currently focused on sound enable/disable).
     * </p>
     *
     * @param graphics LCDUI graphics context
     */
    public final void paint(Graphics graphics) {

        // ── Clear background ────────────────────────────────────────────
        graphics.setColor(0x000000);
        graphics.fillRect(0, 0, Scene.width, Scene.height);

        // Draw background
        Gfx.drawBackground(graphics);

        // ── Screen title ────────────────────────────────────────────────
        graphics.setColor(0xffffffff);

        Gfx.drawOutlinedString(
                "Set up",
                0xff52ffff,
                0xff3333cc,
                Scene.width - GameCanvas.renderer.stringWidth("Set up") >> 1,
                (Scene.height
                        - GameCanvas.renderer.getCellHeight() >> 1) - 30,
                0
        );

        // ── Music option ────────────────────────────────────────────────
        // Highlight selected option
        if (selectedIndex == 1)
            GameCanvas.renderer.graphics.setColor(0xffffffff);
        else
            GameCanvas.renderer.graphics.setColor(255, 0, 0);

        // Store hitbox coordinates for touch detection
        this.selectionX = (Scene.width
                - GameCanvas.renderer.stringWidth("Music opens") >> 1);

        this.selectionY = (Scene.height
                - GameCanvas.renderer.getCellHeight() >> 1);

        GameCanvas.renderer.drawString(
                "Music opens",
                Scene.width
                        - GameCanvas.renderer.stringWidth("Music opens") >> 1,
                Scene.height
                        - GameCanvas.renderer.getCellHeight() >> 1,
                0
        );

        // ── Music off option ───────────────────────────────────────────
        if (selectedIndex == 0)
            GameCanvas.renderer.graphics.setColor(0xffffffff);
        else
            GameCanvas.renderer.graphics.setColor(255, 0, 0);

        GameCanvas.renderer.drawString(
                "Music off",
                Scene.width
                        - GameCanvas.renderer.stringWidth("Music off") >> 1,
                (Scene.height
                        - GameCanvas.renderer.getCellHeight() >> 1) + 30,
                0
        );

        // ── Soft key buttons ────────────────────────────────────────────
        graphics.setColor(0xffffffff);

        // Confirm button (left)
        Gfx.drawOutlinedString(
                "Determine",
                0xff52ffff,
                0xff3333cc,
                5,
                Scene.height
                        - GameCanvas.renderer.getCellHeight() - 5,
                0
        );

        // Return button (right)
        Gfx.drawOutlinedString(
                "Return",
                0xff52ffff,
                0xff3333cc,
                Scene.width
                        - GameCanvas.renderer.stringWidth("Return") - 5,
                Scene.height
                        - GameCanvas.renderer.getCellHeight() - 5,
                0
        );
    }
}
