/*
 * Runs the title menu. Left and right keys or taps on the two arrows cycle selectedIndex through
 * seven entries with wrap-around, and fire or a tap on the label strip acts on the current entry.
 * Play replaces the menu with the story scene and deletes stored save records. The other entries
 * push a screen over the menu, or, for More Games, hand a web request to the platform and end the
 * MIDlet. paint shows the entry as a 22-pixel row cut from a label image, placed between two
 * arrows.
 */
package com.pelvalix;

import com.GameMIDlet;

import javax.microedition.io.ConnectionNotFoundException;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.game.Sprite;

import com.game.GameCanvas;
import com.game.IntArrayHolder;
import com.game.KeyState;
import com.ui.Gfx;
import com.ui.Item;
import com.ui.Scene;
import com.ui.SoundPlayer;

public final class MainMenuScreen extends Scene {
    private GameCanvas host;
    /**
     * Only the length of this array is read. The visible labels are rows of title.png, so entry i
     * must be row i of that image.
     */
    private String[] menuItems = new String[]{
        "Play",
        "Continue the game",
        "Game Set",
        "Game Help",
        "Game on",
        "More Games",
        "Quit the game"};
    private int selectedIndex;
    private Image backgroundImage;
    private Image menuLabels;
    private Image arrowImage;
    private Image signImage;


    public MainMenuScreen(GameCanvas host) {
        new IntArrayHolder();

        this.host = host;

        // Sets the static screen size shared by Scene and Gfx, which other screens read for their
        // layout.
        Scene.width = (Gfx.screenWidth = host.getWidth());
        Scene.height = (Gfx.screenHeight = host.getHeight());

        this.menuLabels = Gfx.loadImage(this.menuLabels, "/image/title.png");
        this.arrowImage = Gfx.loadImage(this.arrowImage, "/image/arrow.png");
        this.backgroundImage = Gfx.loadImage(this.backgroundImage, "/image/main_bg1.png");
        this.signImage = Gfx.loadImage(this.signImage, "/image/sign02.png");
    }

    public final void handleEvent(int keyCode, int eventX, int eventY) {
        // Both directions wrap: left from entry 0 goes to 6, and right from 6 goes to 0.
        if(KeyState.isLeftPressed()) {
            if(this.selectedIndex > 0) {
                --this.selectedIndex;
            }
            else {
                this.selectedIndex = this.menuItems.length - 1;
            }
        }
        else if(KeyState.isRightPressed()) {
            if(this.selectedIndex < this.menuItems.length - 1) {
                ++this.selectedIndex;
            }
            else {
                this.selectedIndex = 0;
            }
        }

        // The tap hit boxes are 35 by 20 near each arrow. Clearing pointerDown makes one tap move
        // only one step.
        if(this.host.pointerDown && Gfx.inRect(eventX, eventY, Gfx.screenWidth / 2 - 60 - this.arrowImage.getWidth(), Scene.height - this.arrowImage.getHeight() - 10, 35, 20)) {
            this.host.pointerDown = false;
            if(this.selectedIndex > 0) {
                --this.selectedIndex;
            }
            else {
                this.selectedIndex = this.menuItems.length - 1;
            }
        }
        else if(this.host.pointerDown && Gfx.inRect(eventX, eventY, Scene.width / 2 + 25 + this.arrowImage.getWidth(), Scene.height - this.arrowImage.getHeight() - 10, 35, 20)) {
            this.host.pointerDown = false;
            if(this.selectedIndex < this.menuItems.length - 1) {
                ++this.selectedIndex;
            }
            else {
                this.selectedIndex = 0;
            }
        }

        // Unlike the arrow tests, the label tap test does not check pointerDown.
        if(KeyState.isFirePressed() || Gfx.inRect(eventX, eventY, Scene.width / 2 - this.menuLabels.getWidth() / 2, Scene.height - 35, this.menuLabels.getWidth(), 30)) {
            switch(this.selectedIndex) {
                case 0:
                    // Play uses setScene, replacing the menu. It then deletes the save-count
                    // record and the data and time records of all three slots.
                    this.host.setScene(new StoryScreen(this.host, 0));
                    Item.deleteRecord("saveNum");
                    Item.deleteRecord("mxcsData");
                    Item.deleteRecord("mxcsData1");
                    Item.deleteRecord("mxcsData2");
                    Item.deleteRecord("mxcsGameTime0");
                    Item.deleteRecord("mxcsGameTime1");
                    Item.deleteRecord("mxcsGameTime2");
                    break;
                case 1:
                    // The other entries are pushed on top of the menu, so when they dismiss
                    // themselves the menu is shown again.
                    this.host.pushScene(new SaveSlotsScreen(this.host, 0));
                    break;
                case 2:
                    this.host.pushScene(new OptionsScreen(this.host));
                    break;
                case 3:
                    this.host.pushScene(new TextScreen(this.host, "[Game Help]", "2 or navigation key: move up Under 8 or navigation key: move down 4 or navigation key left: move left 6 or navigation key right: move right 5 keys to normal attacks, can continuous multistage attacks. 1,3 keys for placing drugs, 7,9 keys to display skills."));
                    break;
                case 4:
                    this.host.pushScene(new TextScreen(this.host, "[Game on]", "Sample Studio as Devil May Cry game software copyright owner. Sample Studio in China engaged in the game of business operations. Sample Studio The game is also responsible for handling operations related customer service and technical support \u00a0Customer Service Tel: 555-0100 \u00a0Customer Service Email: support@studio.example "));
                    break;
                case 5:
                    MainMenuScreen.openWebsite();
                    break;
                case 6:
                    this.host.pushScene(new ExitScreen(this.host));
                    break;
            }
        }
    }

    /**
     * Asks the platform to open a web page, then ends the MIDlet and stops the music. If the
     * request throws ConnectionNotFoundException, the trace is printed and the menu stays.
     */
    private static void openWebsite() {
        try {
            GameMIDlet.instance.platformRequest("http://wap.games.example");
            GameMIDlet.instance.notifyDestroyed();
            SoundPlayer.getInstance().stop();
        }
        catch(ConnectionNotFoundException e) {
            e.printStackTrace();
        }
    }

    public final void paint(Graphics graphics) {
        graphics.setColor(0x142c3a);
        graphics.fillRect(0, 0, Scene.width, Scene.height);
        if(this.backgroundImage != null) {
            graphics.drawImage(this.backgroundImage, 0, 0, 0);
        }

        // The source row is selectedIndex × 22 in an 84-pixel-wide strip, so entry 2 reads y 44 to
        // 66.
        Gfx.drawTransformed(graphics, this.menuLabels, 0, this.selectedIndex * 22, 84, 22, 0, Scene.width / 2, Scene.height - 19, Graphics.HCENTER | Graphics.VCENTER);
        graphics.drawImage(this.arrowImage, Scene.width / 2 - 42 - this.arrowImage.getWidth(), Scene.height - this.arrowImage.getHeight() - 5, Graphics.HCENTER | Graphics.VCENTER);
        // The right arrow is the same image mirrored with TRANS_MIRROR. It sits 42 pixels plus the
        // image width right of centre, matching the left arrow's offset.
        Gfx.drawTransformed(graphics, this.arrowImage, 0, 0, this.arrowImage.getWidth(), this.arrowImage.getHeight(), Sprite.TRANS_MIRROR, Scene.width / 2 + 42 + this.arrowImage.getWidth(), Scene.height - this.arrowImage.getHeight() - 5, Graphics.HCENTER | Graphics.VCENTER);
    }
}
