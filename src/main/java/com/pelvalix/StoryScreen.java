/*
 * Scrolls wrapped text upward and leaves once every line has scrolled past. Mode 0 shows the
 * synopsis with Skip and Fast Forward controls, then starts a GameScreen with fixed starting
 * arrays; any other mode shows the ending text without controls, then opens the main menu. paint
 * advances the scroll state each frame, while handleEvent only reads lineOffset to decide when to
 * leave, so the switch happens on the first event after the text runs out.
 */
package com.pelvalix;

import java.util.Vector;

import javax.microedition.lcdui.Graphics;

import com.game.GameCanvas;
import com.game.KeyState;
import com.ui.Gfx;
import com.ui.Scene;

public final class StoryScreen extends Scene {
    private GameCanvas game;
    private int mode;
    private String synopsisText;
    private String[] lines;
    private String endingText;
    /**
     * Overwritten in the constructor with screenHeight - 20, so the text starts near the bottom
     * edge.
     */
    private int textY = 280;
    private int lineOffset;
    private int scrollStep;
    /**
     * Grows by one on every paint and is never reset, so in practice the lines drawn are limited
     * only by the end of the lines array.
     */
    private int linesPerPage = 1;
    private boolean normalSpeed;

    /**
     * Starting data for the new game: 25 zero counts, a 36-entry skill array and a 15-entry state
     * array, all passed to GameScreen by reference.
     */
    private int[] drugCounts = new int[25];
    private int[] skillStates = {3, 1, 0, 0, 0, 0, 1, 0, 0, 0, 0, 0, 0, 0, 0, 
                                  0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 
                                  0, 0, 0, 0, 0, 0};
    private int[] gameState = {0, 0, 0, 0, 0, 0, 0, 0, 0, -1, -1, -1, -1, -1, -1};

    public StoryScreen(GameCanvas canvas, int mode) {
        this.synopsisText = "\u00a0\u00a0\u00a0\u00a0The story takes place on a continent named " +
            "Augustus, which is the world of God's messengers ruled Sheng Huang, " +
            "a hundred years ago, the war in exchange for peace in the world, " +
            "but who also can not forget the war lost. " +
            "One hundred years ago, human desire, negative thoughts, the battle " +
            "for the rights derived from a family full of resentment Ethereal, " +
            "they bear the idea of \u200b\u200bhuman evil to human grief for " +
            "the wanton killing of human appetite, virtual ruler Eldar their names " +
            "named Augustus to the identity of an attempt to punish mankind to conquer " +
            "the world. Fan Sheng Huang led the team with twelve Spirit launched a " +
            "war to save mankind destroy the evil war. War at the expense of a lot " +
            "of good fighters, finally exhausted forces finally defeated Sheng " +
            "Huang Augustus returned to the bright world. . . . \u00a0\u00a0\u00a0\u00a0" +
            "Renault protagonist is an orphan, brought up the team wanted to join " +
            "twelve Fan guard Augustus continent. Renault today through their own " +
            "efforts finally entered the examination, how will the Renault adventure " +
            "awaits it. . . .";

        this.endingText = "\u00a0\u00a0Three Musketeers eliminated the Dragon, " +
            "everyone's life has returned to usual calm among Elena and Renault " +
            "became husband and wife, the future and what challenges await " +
            "the Renault yet. Wait and see! \u00a0\u00a0 \u00a0\u00a0 \u00a0\u00a0 " +
            "\u00a0\u00a0\u00a0\u00a0\u00a0\u00a0\u00a0\u00a0\u00a0\u00a0" +
            "THE END!";

        this.scrollStep = 2;
        this.normalSpeed = true;
        this.game = canvas;
        this.mode = mode;

        if (mode == 0) {
            // The wrap width leaves 20 pixels of margin; lines are drawn 15 pixels from the left,
            // so they end 5 pixels short of the right edge.
            this.lines = Gfx.wrapText(this.synopsisText, Gfx.screenWidth - 20);
        } else {
            this.lines = Gfx.wrapText(this.endingText, Gfx.screenWidth - 20);
        }

        this.textY = Gfx.screenHeight - 20;
    }

    public final void handleEvent(int type, int x, int y) {
        if (this.mode == 0) {
            // skipping moves past the last line so the story ends on this event
            if (KeyState.isRightSoftPressed() ||
                Gfx.inRect(x, y, Gfx.screenWidth - 30, Gfx.screenHeight - 20, 30, 20)) {
                this.lineOffset = 600;
            }

            if (KeyState.isLeftSoftPressed() ||
                (Gfx.inRect(x, y, 0, Gfx.screenHeight - 20, 20, 20) && this.game.pointerDown)) {
                this.game.pointerDown = false;
                if (this.normalSpeed) {
                    this.scrollStep = 5;
                    this.normalSpeed = false;
                } else {
                    this.scrollStep = 2;
                    this.normalSpeed = true;
                }
            }

            // lineOffset must pass lines.length, not just reach it, so the screen lingers one more
            // line step after the last line starts scrolling out.
            if (this.lineOffset > this.lines.length) {
                this.game.setScene(new GameScreen(this.game, "0", 2, 1, 30,
                    Gfx.screenHeight - 40, 3,
                    new int[]{90, 60, 300, 100, 0, 1, -1, -1, -1, -1,
                              500, 5, 5, 300, 100, 0, 0, 3, 0, 0, 0, 0, 0},
                    this.drugCounts, this.skillStates, this.gameState,
                    new Vector()));
                return;
            }
        } else {
            if (this.lineOffset > this.lines.length) {
                this.game.setScene(new MainMenuScreen(this.game));
            }
        }
    }

    public final void paint(Graphics g) {
        g.setColor(0x000000);
        g.fillRect(0, 0, Gfx.screenWidth, Gfx.screenHeight);
        GameCanvas.renderer.graphics.setColor(0xFFFFFF);
        GameCanvas.renderer.setClipRect(0, 0, Gfx.screenWidth, Gfx.screenHeight);
        GameCanvas.renderer.graphics.setFont(GameCanvas.font);

        if (this.mode == 0) {
            GameCanvas.renderer.drawString("Synopsis",
                (Gfx.screenWidth >> 1) - (GameCanvas.renderer.stringWidth("Synopsis") >> 1),
                10, 0);
            GameCanvas.renderer.drawString("Skip",
                Gfx.screenWidth - GameCanvas.renderer.stringWidth("Skip"),
                Gfx.screenHeight - GameCanvas.renderer.getCellHeight(), 0);
            GameCanvas.renderer.drawString(this.normalSpeed ? "Fast Forward" : "Stop Fast Forward",
                0, Gfx.screenHeight - GameCanvas.renderer.getCellHeight(), 0);
        }

        Gfx.drawEffects(g);
        // Effects are drawn before the clip shrinks; text is then confined to a band from three
        // cells below the top to two cells above the bottom, for example y 60 to screenHeight - 40
        // with 20-pixel cells, clear of the title and labels.
        GameCanvas.renderer.setClipRect(0, GameCanvas.renderer.getCellHeight() * 3,
            Gfx.screenWidth, Gfx.screenHeight - GameCanvas.renderer.getCellHeight() * 5);

        int lineIdx = this.lineOffset;
        int lineEnd = this.lineOffset + this.linesPerPage;
        int y = this.textY;

        while (lineIdx < lineEnd && lineIdx < this.lines.length) {
            GameCanvas.renderer.drawString(this.lines[lineIdx],
                Gfx.screenWidth - (Gfx.screenWidth - 30) >> 1,
                y, 0);
            y += GameCanvas.renderer.getCellHeight() + 5;
            lineIdx++;
        }

        // Moves the text up by scrollStep pixels per frame: 2 normally, 5 in fast forward.
        this.textY -= this.scrollStep;

        // once the top line scrolls out, advance to the next line
        if (this.textY < 80 - GameCanvas.renderer.getCellHeight() - 30) {
            // With 20-pixel cells the threshold is y 30; moving textY down one line pitch (25)
            // while dropping the top line keeps the other lines in place, so the scroll looks
            // continuous.
            this.textY += GameCanvas.renderer.getCellHeight() + 5;
            this.lineOffset++;
        }

        this.linesPerPage++;
    }
}
