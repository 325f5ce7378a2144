/*
 * Draws a number that drifts sideways while bouncing. Each draw call renders the text relative to
 * the camera and then advances one frame of motion, so the animation runs at the paint rate.
 * isFinished turns true once the fourth bounce phase has passed.
 */
package com.game;

import javax.microedition.lcdui.Graphics;

import com.ui.Gfx;

public final class FloatingNumber {
    private int posX;
    private int posY;
    private int direction;
    private byte velocity = -12;
    private byte phase;
    private String text;
    
    public FloatingNumber(int posX, int posY, int direction, int value) {
        this.posX = posX;
        this.posY = posY;
        this.direction = direction;
        this.text = String.valueOf(value);
    }
    
    public final void draw(Graphics g, int cameraX, int cameraY) {
        Gfx.drawDigits(posX - cameraX, posY - cameraY, text, g);
        // Direction 2 drifts 3 pixels left per frame; any other value drifts 3 pixels right.
        posX += direction == 2 ? -3 : 3;
        posY += velocity;
        // Gravity adds 5 per frame. From -12 the speed runs -7, -2, 3, 8, 13, 18, 23, so phase 0
        // bounces on the seventh call.
        velocity = (byte)(velocity + 5);
        // each bounce starts with a weaker upward kick until the last phase ends it
        switch (phase) {
            case 0:
                if (velocity <= 18) return;
                velocity = -9;
                break;
            case 1:
                if (velocity <= 12) return;
                velocity = -6;
                break;
            case 2:
                if (velocity <= 4) return;
                velocity = -2;
                break;
            case 3:
                break;
            default:
                return;
        }
        phase++;
    }
    
    public final boolean isFinished() {
        if (this.phase > 3) {
            return true;
        }
        return false;
    }
}
