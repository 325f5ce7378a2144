/*
 * Runs the reward screen. On its first handleEvent call it grades the best combo and the hits
 * taken, turns the two grades into a reward type, and rolls three reward slots. Until that call
 * has run, rewardType is 0, so paint draws no reward icon. Later calls move a two-row cursor (the
 * slot row and the Complete button), apply one chosen reward to the player held by
 * GameScreen.instance, and finally hand the shared arrays to a new GameScreen. paint reads the
 * same fields to draw the grades, the slots and the cursor corners.
 */
package com.pelvalix;

import java.util.Vector;

import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.game.Sprite;

import com.zaldarel.AnimatedSprite;
import com.game.GameCanvas;
import com.game.KeyState;
import com.ui.Gfx;
import com.ui.Scene;

public final class RewardScreen extends Scene {

    private GameCanvas canvas;
    private int maxCombo;
    private int hitCount;
    private Image gradeSprites;
    private Image rewardSprites;
    private Image pointBox;
    private Image positionSprite;
    private AnimatedSprite rewardSprite;
    /**
     * Grades run from 1 to 4, with 1 the best. rewardType equals the worse of the two grades and
     * stays 0 until the first handleEvent call.
     */
    private int comboGrade;
    private int hitGrade;
    private int rewardType;
    private Font font = Font.getFont(Font.FACE_MONOSPACE, Font.STYLE_BOLD, Font.SIZE_LARGE);
    /**
     * Cursor position in the slot row, always 0 to 2, wrapping at both ends.
     */
    private int selectedIndex;
    /**
     * For reward types 1 and 2 these are indices into the player's drug counts and into
     * rewardNames. For types 3 and 4 they are gold amounts.
     */
    private int[] rewardValues = new int[3];
    /**
     * Stays -1 until a slot is claimed; paint then shows that slot's contents in place of its box.
     */
    private int selectedSlot = -1;
    /**
     * The three names repeat, so type 1 indices 3 to 5 and type 2 indices 0 to 2 both land on a
     * name.
     */
    private String[] rewardNames = {
        "Life medicine", "Magic medicine", "Mixing drugs", "Life medicine", "Magic medicine", "Mixing drugs"
    };
    private boolean firstFrame = true;
    /**
     * Cleared on the first claim, so fire in the slot row grants at most one reward per screen.
     */
    private boolean canConfirm = true;
    /**
     * 0 means the cursor is on the three slots, 1 means it is on the Complete label.
     */
    private int menuState;
    private int[] attributes;
    private int[] skillStates;
    private int[] drugCounts;
    private int[] gameState;
    private Vector items;
    private int expSinceTown;
    private boolean firstConfirm = true;
    /**
     * experience is rolled when the reward is claimed and is shown in the revealed slot.
     */
    private int maxExperience;
    private int experience;

    public RewardScreen(GameCanvas gameCanvas, int combo, int hitCount, int[] attributes, int[] drugCounts, int[] skillStates, int[] gameState, Vector items) {
        this.canvas = gameCanvas;
        this.maxCombo = combo;
        this.hitCount = hitCount;
        this.attributes = attributes;
        this.drugCounts = drugCounts;
        this.skillStates = skillStates;
        this.gameState = gameState;
        this.items = items;
        // Clears the sprite caches and removes the monsters from the current tile map before this
        // screen loads its own images.
        AnimatedSprite.clearCaches();
        GameScreen.instance.tileMap.removeMonsters();
        // Read once here; the experience reward is later derived from this snapshot.
        this.expSinceTown = GameScreen.instance.player.getExpSinceTown();
        this.gradeSprites = Gfx.loadImage(this.gradeSprites, "/image/pc_str1.png");
        this.rewardSprites = Gfx.loadImage(this.rewardSprites, "/image/pc_str.png");
        this.pointBox = Gfx.loadImage(this.pointBox, "/image/point_Box.png");
        this.positionSprite = Gfx.loadImage(this.positionSprite, "/image/position.png");
        this.rewardSprite = AnimatedSprite.load("zp_1");
    }

    public final void handleEvent(int keyCode, int x, int y) {
        int goldAmount;
        // Grading and rolling run once, on the first call, because firstFrame is cleared straight
        // away.
        if (this.firstFrame) {
            this.firstFrame = false;
            // Grade from the combo count: 1 is best, 4 is worst
            int maxComboCount = this.maxCombo;
            if (maxComboCount >= 60) {
                this.comboGrade = 1;
            } else if (this.maxCombo >= 40 && this.maxCombo < 60) {
                this.comboGrade = 2;
            } else if (this.maxCombo >= 20 && this.maxCombo < 40) {
                this.comboGrade = 3;
            } else {
                this.comboGrade = 4;
            }
            // Grade from the number of hits taken: 1 is best, 4 is worst
            int hits = this.hitCount;
            if (hits <= 10) {
                this.hitGrade = 1;
            } else if (this.hitCount > 10 && this.hitCount <= 15) {
                this.hitGrade = 2;
            } else if (this.hitCount > 15 && this.hitCount <= 20) {
                this.hitGrade = 3;
            } else {
                this.hitGrade = 4;
            }
            // Each branch gives the larger of the two grades. For example hitGrade 1 with
            // comboGrade 3 gives type 3, and any grade of 4 falls through to type 4.
            if (this.hitGrade == 1 && this.comboGrade == 1) {
                this.rewardType = 1;
            } else if (this.hitGrade == 1 && this.comboGrade == 2) {
                this.rewardType = 2;
            } else if (this.hitGrade == 2 && this.comboGrade == 1) {
                this.rewardType = 2;
            } else if (this.hitGrade == 2 && this.comboGrade == 2) {
                this.rewardType = 2;
            } else if (this.hitGrade == 1 && this.comboGrade == 3) {
                this.rewardType = 3;
            } else if (this.hitGrade == 2 && this.comboGrade == 3) {
                this.rewardType = 3;
            } else if (this.hitGrade == 3 && this.comboGrade == 1) {
                this.rewardType = 3;
            } else if (this.hitGrade == 3 && this.comboGrade == 2) {
                this.rewardType = 3;
            } else if (this.hitGrade == 3 && this.comboGrade == 3) {
                this.rewardType = 3;
            } else {
                if ((this.hitGrade != 1 || this.comboGrade != 4) && (this.hitGrade != 2 || this.comboGrade != 4)
                        && (this.hitGrade != 3 || this.comboGrade != 4) && (this.hitGrade != 4 || this.comboGrade != 1)
                        && (this.hitGrade != 4 || this.comboGrade != 2) && (this.hitGrade != 4 || this.comboGrade != 3)
                        && this.hitGrade == 4) {
                    int grade = this.comboGrade;
                }
                this.rewardType = 4;
            }
            // One roll picks the order of the three drug slots for types 1 and 2; types 3 and 4
            // ignore it.
            int roll = Gfx.randomUpTo(100);
            switch (this.rewardType) {
                case 1:
                    // The bitwise & is true only when 30 < roll < 60. For example roll 45 gives
                    // slots 4,3,5, roll 70 gives 5,4,3, and roll 10 gives 3,5,4. Every order uses
                    // all three indices once.
                    if (((roll < 60 ? 1 : 0) & (roll > 30 ? 1 : 0)) != 0) {
                        this.rewardValues[0] = 4;
                        this.rewardValues[1] = 3;
                        this.rewardValues[2] = 5;
                    } else if (roll >= 60) {
                        this.rewardValues[0] = 5;
                        this.rewardValues[1] = 4;
                        this.rewardValues[2] = 3;
                    } else {
                        this.rewardValues[0] = 3;
                        this.rewardValues[1] = 5;
                        this.rewardValues[2] = 4;
                    }
                    this.rewardValues[0] = this.rewardValues[0];
                    this.rewardValues[1] = this.rewardValues[1];
                    this.rewardValues[2] = this.rewardValues[2];
                    break;
                case 2:
                    // Same split of roll as type 1, but it spreads drug indices 0 to 2 over the
                    // slots.
                    if (((roll < 60 ? 1 : 0) & (roll > 30 ? 1 : 0)) != 0) {
                        this.rewardValues[0] = 1;
                        this.rewardValues[1] = 0;
                        this.rewardValues[2] = 2;
                    } else if (roll >= 60) {
                        this.rewardValues[0] = 2;
                        this.rewardValues[1] = 1;
                        this.rewardValues[2] = 0;
                    } else {
                        this.rewardValues[0] = 0;
                        this.rewardValues[1] = 2;
                        this.rewardValues[2] = 1;
                    }
                    this.rewardValues[0] = this.rewardValues[0];
                    this.rewardValues[1] = this.rewardValues[1];
                    this.rewardValues[2] = this.rewardValues[2];
                    break;
                case 3:
                    // The better gold tier: each slot is rolled on its own between 400 and 600.
                    // Type 4 uses 200 to 400.
                    this.rewardValues[0] = Gfx.randomRange(400, 600);
                    this.rewardValues[1] = Gfx.randomRange(400, 600);
                    this.rewardValues[2] = Gfx.randomRange(400, 600);
                    break;
                case 4:
                    this.rewardValues[0] = Gfx.randomRange(200, 400);
                    this.rewardValues[1] = Gfx.randomRange(200, 400);
                    this.rewardValues[2] = Gfx.randomRange(200, 400);
            }
        }

        // Advances the looping reward animation by the canvas frame time, on every call.
        if (this.rewardSprite != null) {
            this.rewardSprite.updateLooping(GameCanvas.frameTime);
        }

        // With only two rows, up and down both simply toggle menuState between 0 and 1.
        if (KeyState.isUpPressed()) {
            if (this.menuState > 0) {
                --this.menuState;
            } else {
                this.menuState = 1;
            }
        } else if (KeyState.isDownPressed()) {
            if (this.menuState <= 0) {
                ++this.menuState;
            } else {
                this.menuState = 0;
            }
        }

        switch (this.menuState) {
            case 0:
                // Left and right return right away, so a fire press in the same call is not
                // handled until a later call.
                if (KeyState.isLeftPressed()) {
                    if (this.selectedIndex > 0) {
                        --this.selectedIndex;
                    } else {
                        this.selectedIndex = 2;
                    }
                    return;
                }

                if (KeyState.isRightPressed()) {
                    if (this.selectedIndex < 2) {
                        ++this.selectedIndex;
                    } else {
                        this.selectedIndex = 0;
                    }
                    return;
                }

                // The slot under the cursor becomes selectedSlot, and paint reveals it from then
                // on.
                if (KeyState.isFirePressed() && this.canConfirm) {
                    this.canConfirm = false;
                    this.selectedSlot = this.selectedIndex;
                    int itemIndex = this.selectedIndex;
                    int[] drugs = GameScreen.instance.player.getDrugCounts();
                    goldAmount = GameScreen.instance.player.getGold();
                    if (this.firstConfirm) {
                        this.firstConfirm = false;
                        // For example, expSinceTown 900 with rewardType 3 gives a maxExperience of
                        // 300. experience is then rolled between 150 and 300 and added to
                        // attributes[4]. A worse reward type divides the pool by a larger number.
                        this.maxExperience = this.expSinceTown / this.rewardType;
                        this.experience = Gfx.randomRange(this.maxExperience >> 1, this.maxExperience);
                        this.attributes[4] += this.experience;
                    }

                    switch (this.rewardType) {
                        case 1:
                            // The slot value is used as an index into the player's drug array.
                            // That array is changed in place and then written back with
                            // setDrugCounts. Type 1 adds 3 units and type 2 adds 5.
                            drugs[this.rewardValues[itemIndex]] += 3;
                            GameScreen.instance.player.setDrugCounts(drugs);
                            return;
                        case 2:
                            drugs[this.rewardValues[itemIndex]] += 5;
                            GameScreen.instance.player.setDrugCounts(drugs);
                            return;
                        case 3:
                        case 4:
                            // Gold slots add their rolled amount to the player's current gold and
                            // store the sum.
                            goldAmount += this.rewardValues[itemIndex];
                            GameScreen.instance.player.setGold(goldAmount);
                            return;
                    }
                }
                break;
            case 1:
                // Complete does not require a claim first. It copies attributes[13] into [2] and
                // [14] into [3], clears [21] and [22], and then replaces this scene with a new
                // GameScreen that gets the same shared arrays and item vector.
                if (KeyState.isFirePressed()) {
                    this.attributes[2] = this.attributes[13];
                    this.attributes[3] = this.attributes[14]; this.attributes[21] = 0; this.attributes[22] = 0;
                    this.canvas.setScene(new GameScreen(this.canvas, "0", 3, 1, 50, Scene.height - 40, 3, this.attributes, this.drugCounts, this.skillStates, this.gameState, this.items));
                }
        }

    }

    public final void paint(Graphics g) {
        int x;
        // Fills the screen and then draws nested rectangles, each two pixels inward. The upper
        // frame covers about the top half, (height >> 1) + 18 tall. The lower frame starts just
        // below it; for example a height of 320 puts its top edge at y 181.
        g.setColor(-13030365);
        g.fillRect(0, 0, Scene.width, Scene.height);
        g.setColor(-9218477);
        g.drawRect(0, 0, Scene.width - 1, Scene.height - 1);
        g.drawRect(1, 1, Scene.width - 3, Scene.height - 3);
        g.setColor(-10468286);
        g.drawRect(2, 2, Scene.width - 5, (Scene.height >> 1) + 18);
        g.drawRect(3, 3, Scene.width - 7, (Scene.height >> 1) + 16);
        g.drawRect(2, (Scene.height >> 1) + 21, Scene.width - 5, Scene.height - ((Scene.height >> 1) + 24));
        g.drawRect(3, (Scene.height >> 1) + 20, Scene.width - 7, Scene.height - ((Scene.height >> 1) + 24));
        g.setColor(-13031389);
        g.drawRect(4, 4, Scene.width - 9, (Scene.height >> 1) + 14);
        g.drawRect(5, 5, Scene.width - 11, (Scene.height >> 1) + 12);
        g.drawRect(4, (Scene.height >> 1) + 22, Scene.width - 9, Scene.height - ((Scene.height >> 1) + 27));
        g.drawRect(5, (Scene.height >> 1) + 23, Scene.width - 11, Scene.height - ((Scene.height >> 1) + 29));
        g.setColor(-14542569);
        g.drawRect(6, 6, Scene.width - 13, (Scene.height >> 1) + 10);
        g.drawRect(7, 7, Scene.width - 15, (Scene.height >> 1) + 8);
        g.drawRect(6, (Scene.height >> 1) + 24, Scene.width - 13, Scene.height - ((Scene.height >> 1) + 31));
        g.drawRect(7, (Scene.height >> 1) + 25, Scene.width - 15, Scene.height - ((Scene.height >> 1) + 33));
        if (this.rewardSprite != null) {
            // The reward animation is drawn centred horizontally, 30 pixels above mid-height,
            // behind the reward icon drawn below.
            this.rewardSprite.paint(Scene.width >> 1, (Scene.height >> 1) - 30, g);
        }

        g.setColor(0);
        // The two stat lines sit at y 30 and 65. drawGrade uses rows 32 and 67 so each grade icon
        // lines up with its line at x 170.
        Gfx.drawOutlinedString("The maximum number of combos" + this.maxCombo + "  \u51fb", -531265, -5549822, 30, 30, 0);
        Gfx.drawOutlinedString("Was hit times" + this.hitCount + "  \u6b21", -531265, -5549822, 30, 65, 0);
        this.drawGrade(g, this.comboGrade, 0);
        this.drawGrade(g, this.hitGrade, 1);
        // Each reward type cuts its own horizontal slice from rewardSprites: type 4 covers x 0 to
        // 41, type 3 covers 41 to 85, type 2 covers 85 to 134, and type 1 covers 134 to 168. Each
        // slice is moved left by about half its width to centre it.
        int markerX = this.rewardType;
        switch (markerX) {
            case 1:
                Gfx.drawTransformed(g, this.rewardSprites, 134, 0, 34, 39, 0, (Scene.width >> 1) - 15, (Scene.height >> 1) - 50, 0);
                break;
            case 2:
                Gfx.drawTransformed(g, this.rewardSprites, 85, 0, 49, 42, 0, (Scene.width >> 1) - 24, (Scene.height >> 1) - 50, 0);
                break;
            case 3:
                Gfx.drawTransformed(g, this.rewardSprites, 41, 0, 44, 39, 0, (Scene.width >> 1) - 22, (Scene.height >> 1) - 50, 0);
                break;
            case 4:
                Gfx.drawTransformed(g, this.rewardSprites, 0, 0, 41, 40, 0, (Scene.width >> 1) - 20, (Scene.height >> 1) - 50, 0);
        }

        g.setFont(this.font);
        // Each label is centred by subtracting half of its width, as measured by
        // GameCanvas.renderer.
        Gfx.drawOutlinedString("Reward", -531265, -5549822, (Scene.width >> 1) - (GameCanvas.renderer.stringWidth("Reward") >> 1), (Scene.height >> 1) + 30, 0);
        Gfx.drawOutlinedString("Complete", -531265, -5549822, (Scene.width >> 1) - (GameCanvas.renderer.stringWidth("Complete") >> 1), Scene.height - 30, 0);
        // The three slots start at x 20 and step right by the box width plus a 10-pixel gap.
        int boxWidth = this.pointBox.getWidth();
        int slot = 0;
        int boxX = 20;

        // The loop draws the slots first; once slot reaches 3 it draws the cursor corners and
        // returns.
        while (true) {
            if (slot >= 3) {
                // Selection markers around the current choice
                markerX = 0;
                // One 9x10 corner image is mirrored and rotated to frame the choice. In the slot
                // row the frame spans markerX to markerX + 60 horizontally and y 215 to 270, where
                // markerX is 15, 85 or 155 for slots 0, 1 and 2.
                switch (this.menuState) {
                    case 0:
                        switch (this.selectedIndex) {
                            case 0:
                                markerX = 15;
                                break;
                            case 1:
                                markerX = 85;
                                break;
                            case 2:
                                markerX = 155;
                        }

                        Gfx.drawTransformed(g, this.positionSprite, 0, 0, 9, 10, 0, markerX, 215, 0);
                        Gfx.drawTransformed(g, this.positionSprite, 0, 0, 9, 10, Sprite.TRANS_MIRROR, markerX + 60, 215, 0);
                        Gfx.drawTransformed(g, this.positionSprite, 0, 0, 9, 10, Sprite.TRANS_MIRROR_ROT180, markerX, 270, 0);
                        Gfx.drawTransformed(g, this.positionSprite, 0, 0, 9, 10, Sprite.TRANS_ROT180, markerX + 60, 270, 0);
                        break;
                    case 1:
                        // In the Complete row the same four corners frame the area from 35 pixels
                        // left of centre, between Scene.height - 35 and Scene.height - 20.
                        x = (Scene.width >> 1) - 35;
                        Gfx.drawTransformed(g, this.positionSprite, 0, 0, 9, 10, 0, x, Scene.height - 35, 0);
                        Gfx.drawTransformed(g, this.positionSprite, 0, 0, 9, 10, Sprite.TRANS_MIRROR, x + 60, Scene.height - 35, 0);
                        Gfx.drawTransformed(g, this.positionSprite, 0, 0, 9, 10, Sprite.TRANS_MIRROR_ROT180, x, Scene.height - 20, 0);
                        Gfx.drawTransformed(g, this.positionSprite, 0, 0, 9, 10, Sprite.TRANS_ROT180, x + 60, Scene.height - 20, 0);
                }

                return;
            }

            // Slots that are not claimed always show the covered point box. Before any claim
            // selectedSlot is -1, so all three boxes show.
            if (slot != this.selectedSlot) {
                g.drawImage(this.pointBox, boxX, 220, 0);
            } else {
                switch (this.rewardType) {
                    case 1:
                        // Drug rewards show the drug name looked up through the slot's index, a
                        // fixed text line, and the rolled experience below it.
                        Gfx.drawOutlinedString(this.rewardNames[this.rewardValues[this.selectedSlot]], -531265, -5549822, boxX + 2, 225, 0);
                        Gfx.drawOutlinedString("Agent 2", -531265, -5549822, boxX, 240, 0);
                        Gfx.drawOutlinedString("Experience", -531265, -5549822, boxX, 255, 0);
                        Gfx.drawOutlinedString("" + this.experience, -531265, -5549822, boxX + 30, 255, 0);
                        break;
                    case 2:
                        Gfx.drawOutlinedString(this.rewardNames[this.rewardValues[this.selectedSlot]], -531265, -5549822, boxX + 5, 225, 0);
                        Gfx.drawOutlinedString("Agent small 5", -531265, -5549822, boxX, 240, 0);
                        Gfx.drawOutlinedString("Experience", -531265, -5549822, boxX, 255, 0);
                        Gfx.drawOutlinedString("" + this.experience, -531265, -5549822, boxX + 30, 255, 0);
                        break;
                    case 3:
                        // Gold rewards show the slot's rolled gold amount and the experience, each
                        // value 30 pixels to the right of its label.
                        Gfx.drawOutlinedString("Gold", -531265, -5549822, boxX, 230, 0);
                        Gfx.drawOutlinedString("Experience", -531265, -5549822, boxX, 250, 0);
                        Gfx.drawOutlinedString("" + this.rewardValues[this.selectedSlot], -531265, -5549822, boxX + 30, 230, 0);
                        Gfx.drawOutlinedString("" + this.experience, -531265, -5549822, boxX + 30, 250, 0);
                        break;
                    case 4:
                        Gfx.drawOutlinedString("Gold", -531265, -5549822, boxX, 230, 0);
                        Gfx.drawOutlinedString("Experience", -531265, -5549822, boxX, 250, 0);
                        Gfx.drawOutlinedString("" + this.rewardValues[this.selectedSlot], -531265, -5549822, boxX + 30, 230, 0);
                        Gfx.drawOutlinedString("" + this.experience, -531265, -5549822, boxX + 30, 250, 0);
                }
            }

            ++slot;
            // The slot step is recomputed from the box image each frame, so it follows the loaded
            // image's width.
            boxX += boxWidth + 10;
        }
    }

    /**
     * Draws one grade icon at x 170. Row 0 is the combo line and row 1 is the hits line; any other
     * row falls to y 0.
     */
    private void drawGrade(Graphics graphics, int grade, int row) {
        int rowY = 0;
        switch (row) {
            case 0:
                rowY = 32;
                break;
            case 1:
                rowY = 67;
        }

        // Grades take neighbouring slices of gradeSprites, each 17 pixels tall: grade 4 at x 0,
        // grade 3 at 15, grade 2 at 33 and grade 1 at 52. A grade outside 1 to 4 draws nothing.
        switch (grade) {
            case 1:
                Gfx.drawTransformed(graphics, this.gradeSprites, 52, 0, 13, 17, 0, 170, rowY, 0);
                return;
            case 2:
                Gfx.drawTransformed(graphics, this.gradeSprites, 33, 0, 19, 17, 0, 170, rowY, 0);
                return;
            case 3:
                Gfx.drawTransformed(graphics, this.gradeSprites, 15, 0, 18, 17, 0, 170, rowY, 0);
                return;
            case 4:
                Gfx.drawTransformed(graphics, this.gradeSprites, 0, 0, 15, 17, 0, 170, rowY, 0);
        }

    }
}
