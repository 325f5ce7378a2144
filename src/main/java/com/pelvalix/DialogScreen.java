/*
 * Shows a scripted conversation chosen by dialogType, one step at a time, with the speaker's name
 * in a small box and the wrapped text below it. Each fire press in handleEvent advances lineIndex
 * and re-wraps the text. After the last step it applies that script's story effect through
 * GameScreen.instance and closes the scene. Types 1, 2 and 5 use black bars that slide in over
 * successive calls, and type 100 shows one fixed line.
 */
package com.pelvalix;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

import com.game.GameCanvas;
import com.game.KeyState;
import com.game.Npc;
import com.ui.Gfx;
import com.ui.Scene;

public final class DialogScreen extends Scene {
    /**
     * Each script is two parallel rows: row 0 holds the speaker of each step and row 1 its text.
     * Both rows must have the same length, because handleEvent counts steps by row 0 and reads
     * text from row 1 at the same index.
     */
    private String[][] fanCaptainDialog = {{"Fan captain", "Renault", "Fan captain", "Renault", "Fan captain", "Renault", "Fan captain"}
            , {"For your basic qualities and skills audit captain were all unanimously adopted.", "Kua! I went from one step closer to the dream.", "But the next combat exercises is the focus of this assessment, oh!", "No problem! I will not let you down!", "Ready to take advantage of the eternal forest monsters to destroy the forest it!", "Understand! I will go all out!", "Well! Be careful! Do not forget to buy a pre-departure supplies Oh!"}};
    private String[][] elenaDialog = {{"Elena", "Renault", "Elena", "Renault", "Elena", "Renault", "Elena", "Renault", "Elena", "Renault", "Elena", "Renault", "Elena", "Renault", "Elena"}
            , {"Hey! You are right to participate in the assessment?", "Is calling me?", "Who besides you still here?", "Thought you were talking to himself too! Hey! Are you also a trainee soldiers?", "I\'m furious! Do not take me and you par. I\'m a good fighter!", "Did not see it ...", "I see you even have the basic skills to survive the fighting did not know it!", "You have to see this out?", "Necessary, let the big sister to teach you! Avoid being eaten by monsters!", "。。。。。。", "Arrow keys and number keys 2,4,6,8 under control about moving on. 1,3 7,9 your inventory fast and quick skill bar. 0 key to view the map points", "。。。。。。", "Navigation keys and numeric keys 5 attack, can be formed by consecutive batter.", "Really put me as a baby ... I could not hold fast ...", "The line of the teaching are taught, rookie you pick a monster corpses behind me now!"}};
    private String[][] renaultElenaDialog = {{"Renault", "Elena", "Renault", "Elena", "Renault", "Elena", "Renault", "Elena", "Renault", "Elena"}
            , {"Are you all right! Just do not also so arrogant?", "You save me?", "If I had not arrived in time to put the monster you eat!", "Really ashamed ah, blame me did not eat before departure, or else who does not associate who saved!", "Now you still have to fooling ah!", "You take advantage of me said, so I\'ll kill you recover strength!", "Say I put you down, ready to be taken away when his wife monster it ha ha ha!", "Do not ah! But today .... I\'m sorry to say that you ah! Thank you!", "Nothing! I have a thick skin, I called for a Renault! How about you?", "Elena!"}};
    private String[][] fanTeamDialog = {{"Fan captain", "Renault", "Fan captain", "Renault", "Fan captain", "Renault"}
            , {"Renault Elena, can enter the Fan team selection you are the strongest fighters.", "Become a fan of my captain and Elena common dream.", "Well, but this time to assess the difficulty of the task than usual military guard.", "I\'ll be careful.", "Variability around the world have emerged monster, monster to destroy the eternal forest it!", "I\'ll be careful."}};
    private String[][] missionDoneDialog = {{"Renault", "Fan captain", "Renault", "Fan captain", "Renault"}
            , {"Mission accomplished!", "Good. Your strength we\'ve seen.", "Is simply a piece of cake.", "Yes so late Elena has not come back, she would not mandate what the problem right you get to go and see the ruins", "Well, hopefully not a big deal."}};
    private String[][] elenaRescueDialog = {{"Renault", "Elena", "Renault", "Elena", "Renault"}
            , {"Elena ...", "You\'re saved me once.", "How so careless of it, do not force yourself.", "No, the task should have been very successful, encountered bad luck dragon lord of the ruins of one of the Three Musketeers. I was attacked, but it can also hurt.", "Is the bird in the forest, it actually did not die. Do not talk about that, let me take you home."}};
    private String[][] dragonDialog = {{"Fan captain", "Renault", "Fan captain", "Renault"}
            , {"Dragon Three Musketeers has on human caused no small threat.", "Elena also almost tragically yesterday its hostility, blame me.", "Do not blame yourself, thanks to you in time. Now more and more people suffer, to eliminate them completely ruins it", "En."}};
    /**
     * Height of the top black bar in the cinematic layout. It grows by 5 per handleEvent call up
     * to 80, and text is drawn only once it passes 75.
     */
    private int slideHeight;
    private int lineIndex;
    /**
     * The current step's text, split to fit Scene.width - 20 pixels. It is recomputed only when
     * the step changes, so paint never wraps text itself.
     */
    private String[] wrappedLines;
    private int dialogType;
    private String[][] lines;
    /**
     * Top of the bottom black bar. It starts at Scene.height, just off screen, and rises 5 per
     * call until it is at most Gfx.screenHeight - 80.
     */
    private int panelTop;
    private Image panelImage;
    private GameCanvas host;

    public DialogScreen(GameCanvas host, int dialogType) {
        this.host = host;
        this.dialogType = dialogType;

        this.panelTop = Scene.height;
        this.panelImage = Gfx.loadImage(this.panelImage, "/image/u_4.png");
        // Only types 0 to 6 get a script; any other value leaves lines null, which is why type 100
        // is checked before each use of lines.
        switch(this.dialogType) {
            case 0: {
                this.lines = this.fanCaptainDialog;
                break;
            }
            case 1: {
                this.lines = this.elenaDialog;
                break;
            }
            case 2: {
                this.lines = this.renaultElenaDialog;
                break;
            }
            case 3: {
                this.lines = this.fanTeamDialog;
                break;
            }
            case 4: {
                this.lines = this.missionDoneDialog;
                break;
            }
            case 5: {
                this.lines = this.elenaRescueDialog;
                break;
            }
            case 6: {
                this.lines = this.dragonDialog;
                break;
            }
        }

        // The first step is wrapped here because paint reads wrappedLines before any key press.
        if(dialogType != 100) {
            this.wrappedLines = Gfx.wrapText(this.lines[1][0], Scene.width - 20);
        }
    }

    /**
     * A fire press advances the script, and every call, pressed or not, also steps the slide-in
     * animation for the cinematic types.
     */
    public final void handleEvent(int keyCode, int eventX, int eventY) {
        if(KeyState.isFirePressed()) {
            ++this.lineIndex;
            if(this.dialogType != 100) {
                // The new step is wrapped only while it is in range. When lineIndex equals the
                // step count there is no text left, and the block below ends the dialog instead.
                if(this.lineIndex < this.lines[0].length) {
                    this.wrappedLines = Gfx.wrapText(this.lines[1][this.lineIndex], Scene.width - 20);
                }

                // Example: the type 3 script has six steps, so the sixth fire press makes
                // lineIndex 6, which ends it.
                if(this.lineIndex == this.lines[0].length) {
                    this.lineIndex = 0;
                    // restartWipe(0) runs for every scripted dialog before its own effect, and
                    // types 2 and 5 then also call restartWipe(3), so that call comes last.
                    GameScreen.instance.restartWipe(0);
                    // Types 0, 3, 4 and 6 set player progress to 0, 1, 2 and 3 in turn, types 2
                    // and 5 unlock the menu and skills, and type 1 activates the Npc instance.
                    switch(this.dialogType) {
                        case 0: {
                            GameScreen.instance.player.setProgress(0);
                            break;
                        }
                        case 2: {
                            GameScreen.instance.player.setMenuUnlocked(true);
                            GameScreen.instance.player.setSkillUnlocked(true);
                            GameScreen.instance.restartWipe(3);
                            break;
                        }
                        case 3: {
                            GameScreen.instance.player.setProgress(1);
                            break;
                        }
                        case 4: {
                            GameScreen.instance.player.setProgress(2);
                            break;
                        }
                        case 5: {
                            GameScreen.instance.player.setMenuUnlocked(true);
                            GameScreen.instance.player.setSkillUnlocked(true);
                            GameScreen.instance.restartWipe(3);
                            break;
                        }
                        case 6: {
                            GameScreen.instance.player.setProgress(3);
                            break;
                        }
                        case 1: {
                            Npc.instance.activate(true);
                        }
                    }

                    // The effect is applied before the host removes this scene.
                    this.host.dismissTopScene();
                }
            }
            else {
                // Type 100 has no steps, so the first fire press closes it.
                this.host.dismissTopScene();
            }
        }

        // Slide the black bars in for these dialog types
        if(this.dialogType == 2 || this.dialogType == 1 || this.dialogType == 5) {
            // The bars reach 80 pixels after 16 calls (16 × 5). The bottom bar moves by the same 5
            // pixels per call until its top is within 80 pixels of the screen bottom.
            if(this.slideHeight < 80) {
                this.slideHeight += 5;
            }

            if(this.panelTop > Gfx.screenHeight - 80) {
                this.panelTop -= 5;
            }
        }
    }

    /**
     * The boxed layout draws an 81-pixel frame along the bottom and a 100 by 30 name box above it.
     * The cinematic layout draws the two black bars instead.
     */
    public final void paint(Graphics graphics) {
        if(this.dialogType != 2 && this.dialogType != 1 && this.dialogType != 5) {
            graphics.setColor(0xff22253b);
            graphics.fillRect(1, Scene.height - 80, Scene.width - 2, 79);
            Gfx.drawNinePatch(graphics, 0, Scene.height - 81, Scene.width, 81, this.panelImage);
            graphics.fillRect(1, Scene.height - 110, 98, 27);
            Gfx.drawNinePatch(graphics, 0, Scene.height - 112, 100, 30, this.panelImage);
            GameCanvas.renderer.graphics.setColor(255, 255, 255);
            if(this.dialogType == 100) {
                // Names are centred in the 100-pixel name box as (100 - width) >> 1, since
                // subtraction binds tighter than the shift; a 60-pixel name starts at x 20.
                GameCanvas.renderer.drawString("Fan captain", 100 - GameCanvas.renderer.stringWidth("Fan captain") >> 1, Scene.height - 105, 0);
                GameCanvas.renderer.drawString("Variability around the world have emerged monster.", 5, Scene.height - 70, 0);
            }
            else {
                // Skips drawing when lineIndex has reached the step count, where there is no step
                // to index.
                if(this.lineIndex < this.lines[0].length) {
                    GameCanvas.renderer.drawString(this.lines[0][this.lineIndex], 100 - GameCanvas.renderer.stringWidth(this.lines[0][this.lineIndex]) >> 1, Scene.height - 105, 0);
                    // Text rows start at Gfx.screenHeight - 75 (60 plus the 15 subtracted when
                    // drawing) and move down one font cell height each.
                    int lineY = Gfx.screenHeight - 60;
                    int line = 0;
                    while(line < this.wrappedLines.length) {
                        GameCanvas.renderer.drawString(this.wrappedLines[line], 5, lineY - 15, 0);
                        lineY += GameCanvas.renderer.getCellHeight();
                        ++line;
                    }
                }
            }
        }
        else {
            graphics.setColor(0);
            graphics.fillRect(0, 0, Scene.width, this.slideHeight);
            graphics.fillRect(0, this.panelTop, Scene.width, 90);
            // Text waits for the top bar to exceed 75, which with 5-pixel steps means the full 80.
            if(this.slideHeight > 75) {
                GameCanvas.renderer.graphics.setColor(255, 255, 255);
                if(this.lineIndex < this.lines[0].length) {
                    GameCanvas.renderer.drawString(this.lines[0][this.lineIndex], 100 - GameCanvas.renderer.stringWidth(this.lines[0][this.lineIndex]) >> 1, Scene.height - 78, 0);
                    int lineY = Scene.height - 63;
                    int line = 0;
                    while(line < this.wrappedLines.length) {
                        GameCanvas.renderer.drawString(this.wrappedLines[line], 5, lineY, 0);
                        lineY += GameCanvas.renderer.getCellHeight();
                        ++line;
                    }
                }
            }
        }
    }
}
