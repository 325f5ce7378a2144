/*
 * Draws a screen wipe: a solid black panel with a ragged edge of eight shrinking block bands, then
 * moves to the next scene once the panel has left the screen. handleEvent moves the panel one step
 * per call. paint draws the panel and recomputes travel and offsetX, the bands' extent, which
 * handleEvent adds to its finish test. The long constructor sets mode 2, which skips the wipe and
 * opens a RewardScreen on the first event; the short one sets mode 1, which slides the panel right
 * and then dismisses the top scene.
 */
package com.pelvalix;

import java.util.Vector;

import javax.microedition.lcdui.Graphics;

import com.game.GameCanvas;
import com.ui.Scene;

public final class TransitionScreen extends Scene {
    private GameCanvas host;
    private String sceneId;
    private int panelWidth;
    private int panelHeight;
    private int gameType;
    private int startX;
    private int startY;
    private int facing;
    private int panelY;
    private int panelX;
    private int mode;
    private int wipeStyle;
    private Vector items;
    private int offsetX;
    private int travel;
    private int[] drugCounts;
    private int[] skillStates;
    private int[] gameState;
    private int[] attributes;

    /**
     * The mode and wipeStyle arguments are not read. Mode and wipeStyle are both set to 2, and
     * gameType 1, start 50, 249 and facing 3 are fixed as well.
     */
    public TransitionScreen(GameCanvas canvas, int mode, int wipeStyle, String sceneId, int startX, int startY, int facing, int gameType, 
            int[] attributes, int[] drugCounts, int[] skillStates, int[] gameState, Vector items) {
        this.host = canvas;
        this.mode = 2;
        this.gameType = 1;
        this.panelHeight = Scene.height;
        this.panelWidth = Scene.width;
        this.startX = 50;
        this.startY = 249;
        this.facing = 3;
        this.wipeStyle = 2;
        this.sceneId = sceneId;
        this.attributes = attributes;
        this.drugCounts = drugCounts;
        this.skillStates = skillStates;
        this.gameState = gameState;
        this.items = items;
    }

    /**
     * This constructor also does not read its mode and wipeStyle arguments; it sets mode 1 and
     * wipeStyle 2, with the panel filling the screen from panelX 0.
     */
    public TransitionScreen(GameCanvas canvas, int mode, int wipeStyle) {
        this.host = canvas;
        this.mode = 1;
        this.wipeStyle = 2;
        this.panelHeight = Scene.height;
        this.panelWidth = Scene.width;
    }

    /**
     * Each call steps the panel once. The finish tests add travel or offsetX from the last paint,
     * which are 0 until the first paint and 136 (8 × 17) after it.
     */
    public final void handleEvent(int keyCode, int eventX, int eventY) {
        if(this.mode != 2) {
            switch(this.wipeStyle) {
                case 0: {
                    if(this.panelHeight + this.travel > 0) {
                        this.panelHeight -= 15;
                        return;
                    }

                    this.advance();
                    return;
                }
                case 1: {
                    if(this.panelY < Scene.height + this.travel) {
                        this.panelY += 15;
                        return;
                    }

                    this.advance();
                    return;
                }
                case 2: {
                    // Example: on a 240-pixel screen the panel moves 10 per call until panelX
                    // reaches 376, which takes 38 calls and ends at 380.
                    if(this.panelX < Scene.width + this.offsetX) {
                        this.panelX += 10;
                        return;
                    }

                    this.advance();
                    return;
                }
                case 3: {
                    if(this.panelWidth + this.offsetX > 0) {
                        this.panelWidth -= 10;
                        return;
                    }
                    // Unlike the other styles, style 3 breaks out when done and reaches advance()
                    // below; unknown styles just return.
                    break;
                }
                default: {
                    return;
                }
            }
        }
        
        // Mode 2 arrives here directly, with no wipe.
        this.advance();
    }

    /**
     * Mode 0 builds a GameScreen from the stored start position and state arrays. Mode 1 dismisses
     * the top scene. Mode 2 passes attributes[21] and attributes[22], with the state arrays, to
     * RewardScreen.
     */
    private void advance() {
        switch(this.mode) {
            case 0: {
                this.host.setScene(new GameScreen(this.host, this.sceneId, this.wipeStyle, this.gameType, this.startX, this.startY, this.facing, this.attributes, this.drugCounts, this.skillStates, this.gameState, this.items));
                return;
            }
            case 1: {
                this.host.dismissTopScene();
                return;
            }
            case 2: {
                this.host.setScene(new RewardScreen(this.host, this.attributes[21], this.attributes[22], this.attributes, this.drugCounts, this.skillStates, this.gameState, this.items));
                break;
            }
        }
    }

    public final void paint(Graphics graphics) {
        // Both are reset every frame and recomputed by the band loop, so handleEvent sees the size
        // of the last drawn edge.
        this.travel = 0;
        this.offsetX = 0;
        int colShift = 0;
        int rowShift = 0;
        int blockWidth = 15;
        int blockHeight = 15;
        switch(this.wipeStyle) {
            case 0: {
                graphics.setColor(0);
                graphics.fillRect(this.panelX, this.panelY, this.panelWidth, this.panelHeight);
                // Style 0 draws bands below the shrinking panel. Each band is 17 pixels further
                // on, with blocks 2 pixels smaller and shifted 1 pixel right, so block sizes run
                // 15, 13 and so on down to 1 over the eight bands.
                int band = 0;
                int bandY = this.panelHeight + 2;
                while(band < 8) {
                    int blockX = 2;
                    while(blockX < Scene.width) {
                        graphics.fillRect(blockX + colShift, bandY, blockWidth, blockHeight);
                        blockX += 17;
                    }

                    this.travel += 17;
                    blockWidth -= 2;
                    blockHeight -= 2;
                    ++colShift;
                    ++band;
                    bandY += 17;
                }

                return;
            }
            case 1: {
                graphics.setColor(0);
                graphics.fillRect(this.panelX, this.panelY, this.panelWidth, this.panelHeight);
                int band = 0;
                // Style 1 stacks the bands upward, above the panel, as it slides down.
                int bandY = this.panelY - 17;
                while(band < 8) {
                    int blockX = 2;
                    while(blockX < Scene.width) {
                        graphics.fillRect(blockX + colShift, bandY, blockWidth, blockHeight);
                        blockX += 17;
                    }

                    blockWidth -= 2;
                    blockHeight -= 2;
                    ++colShift;
                    this.travel += 17;
                    ++band;
                    bandY -= 17;
                }

                return;
            }
            case 2: {
                graphics.setColor(0);
                graphics.fillRect(this.panelX, this.panelY, this.panelWidth, this.panelHeight);
                int band = 0;
                // Style 2 puts columns of blocks left of the panel as it slides right, shifting
                // each column down 1 pixel per band.
                int bandX = this.panelX - 17;
                while(band < 8) {
                    int blockY = 0;
                    while(blockY < Scene.height) {
                        graphics.fillRect(bandX, blockY + rowShift, blockWidth, blockHeight);
                        blockY += 17;
                    }

                    blockWidth -= 2;
                    blockHeight -= 2;
                    ++rowShift;
                    this.offsetX += 17;
                    ++band;
                    bandX -= 17;
                }

                return;
            }
            case 3: {
                graphics.setColor(0);
                graphics.fillRect(this.panelX, this.panelY, this.panelWidth, this.panelHeight);
                int band = 0;
                // Style 3 puts the columns right of the panel's right edge as its width shrinks.
                int bandX = this.panelWidth + 2;
                while(band < 8) {
                    int blockY = 0;
                    while(blockY < Scene.height) {
                        graphics.fillRect(bandX, blockY + rowShift, blockWidth, blockHeight);
                        blockY += 17;
                    }

                    blockWidth -= 2;
                    blockHeight -= 2;
                    ++rowShift;
                    this.offsetX += 17;
                    ++band;
                    bandX += 17;
                }

                return;
            }
            default: {
                return;
            }
        }
    }
}
