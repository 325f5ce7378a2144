/*
 * Presents three save slots on a framed panel that slides in from above, and either loads a slot
 * into a new GameScreen or writes the running game into one, depending on mode. Each slot uses two
 * records: a header of hours, minutes, ticks and level, read in the constructor for the slot
 * labels, and a data record of player arrays and item ids, written by saveData and read back by
 * loadData. handleEvent runs the buttons, the intro slide and the cursor on each call, and paint
 * draws with the current slideOffset. Which slots are occupied lives in slotUsed, which reaches
 * storage only when the screen is closed.
 */
package com.pelvalix;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.util.Vector;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.game.Sprite;

import com.game.GameCanvas;
import com.game.KeyState;
import com.game.Player2;
import com.ui.Gfx;
import com.ui.Item;
import com.ui.Scene;

public final class SaveSlotsScreen extends Scene {
    
    private Image spriteSheet0;
    private Image spriteSheet1;
    private Image titleImage;
    private Image arrowImage;
    private Image selectImage;
    private Image iconSheet;
    private Image leftButton;
    private Image rightButton;
    /**
     * Vertical shift added to the panel, the frame pieces and both button hit boxes. It starts 200
     * pixels above the resting place and ends at 0 when the intro finishes.
     */
    private int slideOffset = -200;
    private GameCanvas game;
    /**
     * While true, each handleEvent call moves the slide one step, and paint leaves out the slot
     * text and the cursor.
     */
    private boolean introPending = true;
    /**
     * Counts intro steps. The post-increment check lets at most 51 steps run.
     */
    private int introFrames;
    /**
     * Header values for slots 0, 1 and 2. They are filled from the mxcsGameTime records at
     * construction and refreshed from the running game when the player saves into that slot.
     */
    private int hours0;
    private int hours1;
    private int hours2;
    private int minutes0;
    private int minutes1;
    private int minutes2;
    private int ticks0;
    private int ticks1;
    private int ticks2;
    private byte[] gameData;
    private byte[] gameTime;
    /**
     * Selected slot, 0 to 2. Up and down wrap around, and paint maps the slots to rows at y 90,
     * 137 and 184.
     */
    private int cursor = 0;
    /**
     * One flag per slot, non-zero when the slot holds a save. It is replaced by the saveNum record
     * when that record exists.
     */
    private byte[] slotUsed = new byte[]{0, 0, 0};
    private int level0;
    private int level1;
    private int level2;
    /**
     * Buffers for loadData, which reads exactly as many ints as each array holds (23, 36, 25 and
     * 15). These lengths must therefore match the layout that saveData writes from the player's
     * arrays.
     */
    private int[] attributes = new int[23];
    private int[] skillStates = new int[36];
    private int[] drugCounts = new int[25];
    private int[] gameState = new int[15];
    /**
     * Also picks the heading: 0 draws titleImage, and any other value draws the Storage Game
     * caption.
     */
    private int mode;
    /**
     * Items rebuilt by loadData and passed to the new GameScreen. loadData appends to this list
     * and does not clear it.
     */
    private Vector items = new Vector();
    
    /**
     * Reads the occupied-slot flags. For each occupied slot it then decodes the header as four
     * big-endian ints in the order hours, minutes, ticks, level. A missing header leaves that
     * slot's values at 0, and a short header stops with an IOException that is printed and
     * skipped.
     */
    public SaveSlotsScreen(GameCanvas gc, int mode) {
        game = gc;
        this.mode = mode;
        // Without a saveNum record, all three slots stay marked empty.
        if (Item.loadRecord("saveNum") != null) {
            this.slotUsed = Item.loadRecord("saveNum");
            for (int i = 0; i < this.slotUsed.length; ++i) {
                if (this.slotUsed[i] != 0) {
                    // Header keys are mxcsGameTime followed by the slot index, so slot 2 uses
                    // mxcsGameTime2.
                    this.gameTime = Item.loadRecord(new StringBuffer().append("mxcsGameTime").append(i).toString());
                    if (this.gameTime != null) {
                        ByteArrayInputStream byteStream = new ByteArrayInputStream(this.gameTime);
                        DataInputStream dataStream = new DataInputStream(byteStream);
                        try {
                            switch (i) {
                                case 0: {
                                    this.hours0 = dataStream.readInt();
                                    this.minutes0 = dataStream.readInt();
                                    this.ticks0 = dataStream.readInt();
                                    this.level0 = dataStream.readInt();
                                    break;
                                }
                                case 1: {
                                    this.hours1 = dataStream.readInt();
                                    this.minutes1 = dataStream.readInt();
                                    this.ticks1 = dataStream.readInt();
                                    this.level1 = dataStream.readInt();
                                    break;
                                }
                                case 2: {
                                    this.hours2 = dataStream.readInt();
                                    this.minutes2 = dataStream.readInt();
                                    this.ticks2 = dataStream.readInt();
                                    this.level2 = dataStream.readInt();
                                    break;
                                }
                            }
                        }
                        catch (IOException e) {
                            e.printStackTrace();
                        }
                    }
                }
            }
        }
        // Every image is loaded here once, and paint calls getWidth or getHeight on most of them
        // without a null check.
        this.spriteSheet0 = Gfx.loadImage(this.spriteSheet0, "/image/sv_s0.png");
        this.spriteSheet1 = Gfx.loadImage(this.spriteSheet1, "/image/sv_s1.png");
        this.titleImage = Gfx.loadImage(this.titleImage, "/image/sv_s2.png");
        this.arrowImage = Gfx.loadImage(this.arrowImage, "/image/u_3.png");
        this.selectImage = Gfx.loadImage(this.selectImage, "/image/u_4.png");
        this.iconSheet = Gfx.loadImage(this.iconSheet, "/image/u_0.png");
        this.leftButton = Gfx.loadImage(this.leftButton, "/image/menu_ui_14.png");
        this.rightButton = Gfx.loadImage(this.rightButton, "/image/menu_ui_15.png");
    }
    
    /**
     * Handles the soft keys and taps first, then moves the intro slide one step and moves the
     * cursor. Those later steps still run on the call that dismisses the screen.
     */
    public final void handleEvent(int event, int x, int y) {
        // The right soft key, or a tap on the right button box, closes the screen. The box moves
        // with slideOffset just as the drawn button does.
        if (KeyState.isRightSoftPressed() || Gfx.inRect(x, y, 155, 235 + slideOffset, 35, 25)) {
            // This is the only place slotUsed is written to storage, so a slot saved on this
            // screen is recorded as occupied only when the screen is left this way.
            Item.saveRecord("saveNum", slotUsed);
            game.dismissTopScene();
        }
        else if (KeyState.isLeftSoftPressed() || KeyState.isFirePressed() || Gfx.inRect(x, y, 49, 235 + slideOffset, 35, 25)) {
            // mode 0 loads the selected slot, any other mode saves into it
            if (mode == 0) {
                // Loading needs the slot's flag to be set. On an empty slot the press is ignored
                // and the screen stays open.
                switch (cursor) {
                    case 0: {
                        if (slotUsed[0] != 0) {
                            loadData(0);
                            // Entries 6 to 8 of gameState are overwritten from the header record,
                            // so the header, not the data record, sets the restored clock.
                            gameState[6] = hours0;
                            gameState[7] = minutes0;
                            gameState[8] = ticks0;
                            // The new GameScreen receives the freshly filled arrays and item list.
                            // The other constructor arguments are the same for all three slots.
                            game.setScene(new GameScreen(game, "0", 2, 1, 50, Scene.height - 50, 3, attributes, drugCounts, skillStates, gameState, items));
                        }
                        break;
                    }
                    
                    case 1: {
                        if (slotUsed[1] != 0) {
                            loadData(1);
                            gameState[6] = hours1;
                            gameState[7] = minutes1;
                            gameState[8] = ticks1;
                            game.setScene(new GameScreen(game, "0", 2, 1, 50, Scene.height - 50, 3, attributes, drugCounts, skillStates, gameState, items));
                        }
                        break;
                    }
                    case 2: {
                        if (slotUsed[2] != 0) {
                            loadData(2);
                            gameState[6] = hours2;
                            gameState[7] = minutes2;
                            gameState[8] = ticks2;
                            game.setScene(new GameScreen(game, "0", 2, 1, 50, Scene.height - 50, 3, attributes, drugCounts, skillStates, gameState, items));
                        }
                        break;
                    }
                }
            }
            else {
                // Saving copies the running game's clock and player level into this slot's header
                // fields before writing both records.
                switch (cursor) {
                    case 0: {
                        hours0 = GameScreen.instance.getHour();
                        minutes0 = GameScreen.instance.getMinute();
                        ticks0 = GameScreen.instance.getTick();
                        level0 = GameScreen.instance.player.getLevel();
                        // Slot 0 writes its data record before its header, while slots 1 and 2
                        // write the header first. In every case the header is written even if the
                        // data write fails, and only a successful data write marks the slot used.
                        boolean saved = saveData(0);
                        saveTime(0);
                        if (saved) {
                            slotUsed[0] = 1;
                        }
                        break;
                    }
                    case 1: {
                        hours1 = GameScreen.instance.getHour();
                        minutes1 = GameScreen.instance.getMinute();
                        ticks1 = GameScreen.instance.getTick();
                        level1 = GameScreen.instance.player.getLevel();
                        saveTime(1);
                        if (saveData(1)) {
                            slotUsed[1] = 1;
                        }
                        break;
                    }
                    case 2: {
                        hours2 = GameScreen.instance.getHour();
                        minutes2 = GameScreen.instance.getMinute();
                        ticks2 = GameScreen.instance.getTick();
                        level2 = GameScreen.instance.player.getLevel();
                        saveTime(2);
                        if (saveData(2)) {
                            slotUsed[2] = 1;
                        }
                        break;
                    }
                }
            }
        }
        // From -200 the offset goes to -170, -140 and -110, then to -80 because -110 is still
        // below -100. It then takes the larger step to -25 and 30. The next call sees 30, snaps it
        // to 0 and ends the intro.
        if (introPending && introFrames++ <= 50) {
            if (slideOffset < -100) {
                slideOffset += 30;
            }
            else if (slideOffset < 20) {
                slideOffset += 55;
            }
            else {
                introPending = false;
                slideOffset = 0;
            }
        }
        // Up from slot 0 wraps to 2, and down from slot 2 wraps to 0.
        if (KeyState.isUpPressed()) {
            if (cursor > 0) {
                --cursor;
            }
            else {
                cursor = 2;
            }
        }
        else if (KeyState.isDownPressed()) {
            if (cursor < 2) {
                ++cursor;
            }
            else {
                cursor = 0;
            }
        }
    }
    
    /**
     * Draws the frame, panel and buttons shifted by slideOffset. After the intro it also draws the
     * occupied-slot labels and the selection frame at fixed positions, which line up because
     * slideOffset is 0 by then.
     */
    public final void paint(Graphics g) {
        g.setColor(0);
        g.fillRect(0, 0, Gfx.screenWidth, Gfx.screenHeight);
        Gfx.drawBackground(g);
        // A left cap, four copies of an 18x31 middle piece, and then the same cap mirrored at the
        // right.
        Gfx.drawTransformed(g, this.spriteSheet0, 0, 0, this.spriteSheet0.getWidth(), this.spriteSheet0.getHeight(), 0, 15, 50 + slideOffset, 0);
        Gfx.drawTransformed(g, this.spriteSheet0, 62, 1, 18, 31, 0, 115, 51 + slideOffset, 0);
        Gfx.drawTransformed(g, this.spriteSheet0, 62, 1, 18, 31, 0, 98, 51 + slideOffset, 0);
        Gfx.drawTransformed(g, this.spriteSheet0, 62, 1, 18, 31, 0, 90, 51 + slideOffset, 0);
        Gfx.drawTransformed(g, this.spriteSheet0, 62, 1, 18, 31, 0, 130, 51 + slideOffset, 0);
        Gfx.drawTransformed(g, this.spriteSheet0, 0, 0, this.spriteSheet0.getWidth(), this.spriteSheet0.getHeight(), Sprite.TRANS_MIRROR, 145, 50 + slideOffset, 0);
        if (mode == 0) {
            g.drawImage(this.titleImage, (Gfx.screenWidth - this.titleImage.getWidth()) >> 1, 54 + slideOffset, 0);
        }
        else {
            // The caption is centred using the title image's width and then shifted 6 pixels left.
            Gfx.drawOutlinedString("Storage Game", -11337729, -13421620, ((Gfx.screenWidth - this.titleImage.getWidth()) >> 1) - 6, 54 + slideOffset, 0);
        }
        Gfx.drawTransformed(g, this.spriteSheet1, 0, 0, this.spriteSheet1.getWidth(), this.spriteSheet1.getHeight(), 0, 15, 82 + slideOffset, 0);
        Gfx.drawTransformed(g, this.spriteSheet1, 0, 0, this.spriteSheet1.getWidth(), this.spriteSheet1.getHeight(), Sprite.TRANS_MIRROR, 209, 82 + slideOffset, 0);
        int i = 0;
        int edgeY = 130;
        // Five side pieces per edge, stepping 25 pixels from y 130 to y 230.
        while (i < 5) {
            Gfx.drawTransformed(g, this.spriteSheet1, 5, 23, 11, 25, 0, 20, edgeY + slideOffset, 0);
            Gfx.drawTransformed(g, this.spriteSheet1, 5, 23, 11, 25, Sprite.TRANS_MIRROR, 209, edgeY + slideOffset, 0);
            ++i;
            edgeY += 25;
        }
        int k = 0;
        int tileY = 70;
        // 17 rows of 18 tiles starting at (30, 70). Each tile is 20 high but rows step only 10, so
        // each row overlaps the next.
        while (k < 17) {
            int j = 0;
            int tileX = 30;
            while (j < 18) {
                Gfx.drawTransformed(g, this.spriteSheet0, 20, 11, 10, 20, 0, tileX, tileY + slideOffset, 0);
                ++j;
                tileX += 10;
            }
            ++k;
            tileY += 10;
        }
        Gfx.drawTransformed(g, this.iconSheet, 0, 0, this.iconSheet.getWidth(), this.iconSheet.getHeight(), 0, 15, 245 + slideOffset, 0);
        Gfx.drawTransformed(g, this.iconSheet, 0, 0, this.iconSheet.getWidth(), this.iconSheet.getHeight(), Sprite.TRANS_MIRROR, 193, 245 + slideOffset, 0);
        int l = 0;
        int edgeX = 45;
        // Nine 18-pixel pieces from x 45 to x 189 fill the bottom edge between the corner pieces
        // at x 15 and x 193.
        while (l < 9) {
            Gfx.drawTransformed(g, this.iconSheet, 14, 0, 18, 16, Sprite.TRANS_MIRROR, edgeX, 261 - this.iconSheet.getHeight() + slideOffset, 0);
            ++l;
            edgeX += 18;
        }
        g.setColor(90, 90, 114);
        g.fillRoundRect(30, 80 + slideOffset, 177, 155, 8, 8);
        g.setColor(25, 16, 0);
        g.drawRoundRect(30, 80 + slideOffset, 177, 155, 8, 8);
        int m = 0;
        int slotY = 90;
        // Three slot panels, 42 high, placed every 47 pixels at y 90, 137 and 184. The cursor
        // switch below uses the same y values.
        while (m < 3) {
            g.setColor(36, 38, 59);
            g.fillRect(40, slotY + slideOffset, 157, 42);
            g.setColor(-1);
            g.drawRect(40, slotY + 1 + slideOffset, 157, 39);
            ++m;
            slotY += 47;
        }
        g.setColor(0);
        g.fillRoundRect(49, 239 + slideOffset, 35, 17, 5, 5);
        g.fillRoundRect(155, 239 + slideOffset, 35, 17, 5, 5);
        g.drawRoundRect(49, 239 + slideOffset, 35, 17, 5, 5);
        g.drawRoundRect(155, 239 + slideOffset, 35, 17, 5, 5);
        // Slot text is drawn at fixed y values without slideOffset, so it waits until the intro
        // has ended and the offset is 0.
        if (!introPending) {
            if (slotUsed[0] != 0) {
                GameCanvas.renderer.graphics.setColor(-16719632);
                GameCanvas.renderer.drawString(new StringBuffer().append("Character level:").append(level0).toString(), 57, 95, 0);
                // Ticks are divided by 20 to give seconds; for example, 45 ticks shows as 2.
                GameCanvas.renderer.drawString(new StringBuffer().append("Time:").append(hours0).append("Hour").append(minutes0).append("Minute").append(ticks0 / 20).append("Second").toString(), 42, 112, 0);
            }
            if (slotUsed[1] != 0 && slotUsed[1] != 0) {
                GameCanvas.renderer.graphics.setColor(-16719632);
                GameCanvas.renderer.drawString(new StringBuffer().append("Character level:").append(level1).toString(), 57, 140, 0);
                GameCanvas.renderer.drawString(new StringBuffer().append("Time:").append(hours1).append("Hour").append(minutes1).append("Minute").append(ticks1 / 20).append("Second").toString(), 42, 157, 0);
            }
            if (slotUsed[2] != 0 && slotUsed[2] != 0) {
                GameCanvas.renderer.graphics.setColor(-16719632);
                GameCanvas.renderer.drawString(new StringBuffer().append("Character level:").append(level2).toString(), 57, 190, 0);
                GameCanvas.renderer.drawString(new StringBuffer().append("Time:").append(hours2).append("Hour").append(minutes2).append("Minute").append(ticks2 / 20).append("Second").toString(), 42, 207, 0);
            }
            int cursorY = 0;
            switch (cursor) {
                case 0: {
                    cursorY = 90;
                    break;
                }
                case 1: {
                    cursorY = 137;
                    break;
                }
                case 2: {
                    cursorY = 184;
                    break;
                }
            }
            // The highlight frame is 160x42 at x 39, slightly wider than a 157-wide panel at x 40.
            // Arrows sit at both sides, 15 pixels down.
            Gfx.drawNinePatch(g, 39, cursorY, 160, 42, this.selectImage);
            g.drawImage(this.arrowImage, 33, cursorY + 15, 0);
            Gfx.drawTransformed(g, this.arrowImage, 0, 0, this.arrowImage.getWidth(), this.arrowImage.getHeight(), Sprite.TRANS_MIRROR, 200, cursorY + 15, 0);
        }
        g.drawImage(this.leftButton, 55, 242 + slideOffset, 0);
        g.drawImage(this.rightButton, 161, 242 + slideOffset, 0);
    }
    
    /**
     * Writes the slot's header as four big-endian ints (16 bytes), in the order the constructor
     * reads them, under mxcsGameTime plus the slot index. A slot outside 0 to 2 stores an empty
     * record. An IOException is printed and skips the store.
     */
    private void saveTime(int slot) {
        ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();
        DataOutputStream dataOutputStream = new DataOutputStream(byteArrayOutputStream);
        try {
            switch (slot) {
                case 0: {
                    dataOutputStream.writeInt(this.hours0);
                    dataOutputStream.writeInt(this.minutes0);
                    dataOutputStream.writeInt(this.ticks0);
                    dataOutputStream.writeInt(this.level0);
                    break;
                }
                case 1: {
                    dataOutputStream.writeInt(this.hours1);
                    dataOutputStream.writeInt(this.minutes1);
                    dataOutputStream.writeInt(this.ticks1);
                    dataOutputStream.writeInt(this.level1);
                    break;
                }
                case 2: {
                    dataOutputStream.writeInt(this.hours2);
                    dataOutputStream.writeInt(this.minutes2);
                    dataOutputStream.writeInt(this.ticks2);
                    dataOutputStream.writeInt(this.level2);
                    break;
                }
            }
            byte[] data = byteArrayOutputStream.toByteArray();
            Item.saveRecord(new StringBuffer().append("mxcsGameTime").append(slot).toString(), data);
        }
        catch (IOException e) {
            e.printStackTrace();
        }
    }
    
    /**
     * Builds the slot's data record from the current player. It writes the four int arrays in the
     * order attributes, skill states, drug counts, game state, then an item count and one id per
     * item, and stores the result under mxcsData, mxcsData1 or mxcsData2. It returns true only
     * when Item.saveRecord reports success; an unknown slot or an IOException gives false.
     */
    private boolean saveData(int slot) {
        boolean saved = false;
        Player2 player = GameScreen.instance.player;
        // The fields are replaced by the player's arrays, so from here on the player's array
        // lengths decide how many ints are written.
        this.attributes = player.getAttributes();
        this.skillStates = player.getSkillStates();
        this.drugCounts = player.getDrugCounts();
        this.gameState = player.getGameState();
        ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();
        DataOutputStream dataOutputStream = new DataOutputStream(byteArrayOutputStream);
        try {
            for (int i = 0; i < this.attributes.length; ++i) {
                dataOutputStream.writeInt(this.attributes[i]);
            }
            for (int i = 0; i < this.skillStates.length; ++i) {
                dataOutputStream.writeInt(this.skillStates[i]);
            }
            for (int i = 0; i < this.drugCounts.length; ++i) {
                dataOutputStream.writeInt(this.drugCounts[i]);
            }
            for (int i = 0; i < this.gameState.length; ++i) {
                dataOutputStream.writeInt(this.gameState[i]);
            }
            Vector items;
            // With no item list, neither the count nor any ids are written. loadData's read of the
            // count would then reach the end of the record and stop there, leaving items
            // unchanged.
            if ((items = GameScreen.instance.player.getItems()) != null) {
                dataOutputStream.writeInt(items.size());
                for (int j = 0; j < items.size(); ++j) {
                    dataOutputStream.writeInt(((Item)items.elementAt(j)).getId());
                }
            }
            byte[] data = byteArrayOutputStream.toByteArray();
            switch (slot) {
                case 0: {
                    // Slot 0's key has no index suffix, unlike the other two.
                    saved = Item.saveRecord("mxcsData", data);
                    break;
                }
                case 1: {
                    saved = Item.saveRecord("mxcsData1", data);
                    break;
                }
                case 2: {
                    saved = Item.saveRecord("mxcsData2", data);
                    break;
                }
            }
        }
        catch (IOException e) {
            e.printStackTrace();
        }
        return saved;
    }
    
    /**
     * Reads a slot's data record in the same order saveData wrote it, filling the four arrays in
     * place and appending rebuilt items to items. A missing record leaves everything unchanged. A
     * record that ends early keeps the values read up to that point, and the error is printed.
     */
    private void loadData(int slot) {
        switch (slot) {
            case 0: {
                this.gameData = Item.loadRecord("mxcsData");
                break;
            }
            case 1: {
                this.gameData = Item.loadRecord("mxcsData1");
                break;
            }
            case 2: {
                this.gameData = Item.loadRecord("mxcsData2");
                break;
            }
        }
        if (this.gameData != null) {
            ByteArrayInputStream byteArrayInputStream = new ByteArrayInputStream(this.gameData);
            DataInputStream dataInputStream = new DataInputStream(byteArrayInputStream);
            try {
                // Each loop reads as many ints as the array already holds, so a record written
                // with different array lengths would shift every later value.
                for (int i = 0; i < this.attributes.length; ++i) {
                    this.attributes[i] = dataInputStream.readInt();
                }
                for (int i = 0; i < this.skillStates.length; ++i) {
                    this.skillStates[i] = dataInputStream.readInt();
                }
                for (int i = 0; i < this.drugCounts.length; ++i) {
                    this.drugCounts[i] = dataInputStream.readInt();
                }
                for (int i = 0; i < this.gameState.length; ++i) {
                    this.gameState[i] = dataInputStream.readInt();
                }
                // rebuild each saved item from its id
                for (int itemCount = dataInputStream.readInt(), j = 0; j < itemCount; ++j) {
                    // Item stats are not stored; each id maps to fixed values here. The second
                    // Item argument is id / 3 in every case (id 7 gives 2), and within each group
                    // of three ids the required level runs 5, 16, 22. An id outside 0 to 14 is
                    // read and skipped, so the ids after it still line up.
                    switch (dataInputStream.readInt()) {
                        case 0: {
                            final Item entry;
                            final Item item = entry = new Item(0, 0);
                            item.setRequiredLevel(5);
                            entry.setAttackBonus(317);
                            this.items.addElement(entry);
                            break;
                        }
                        
                        case 1: {
                            final Item entry;
                            final Item item = entry = new Item(1, 0);
                            item.setRequiredLevel(16);
                            entry.setAttackBonus(947);
                            this.items.addElement(entry);
                            break;
                        }
                        
                        case 2: {
                            final Item entry;
                            final Item item = entry = new Item(2, 0);
                            item.setRequiredLevel(22);
                            entry.setAttackBonus(1431);
                            item.setCritBonus(12);
                            this.items.addElement(entry);
                            break;
                        }
                        
                        case 3: {
                            final Item entry;
                            final Item item = entry = new Item(3, 1);
                            item.setRequiredLevel(5);
                            entry.setDefenseBonus(28);
                            item.setCritBonus(3);
                            this.items.addElement(entry);
                            break;
                        }
                        
                        case 4: {
                            final Item entry;
                            final Item item = entry = new Item(4, 1);
                            item.setRequiredLevel(16);
                            entry.setDefenseBonus(95);
                            item.setCritBonus(5);
                            this.items.addElement(entry);
                            break;
                        }
                        
                        case 5: {
                            final Item entry;
                            final Item item = entry = new Item(5, 1);
                            item.setRequiredLevel(22);
                            entry.setDefenseBonus(135);
                            item.setCritBonus(6);
                            this.items.addElement(entry);
                            break;
                        }
                        
                        case 6: {
                            final Item entry;
                            final Item item = entry = new Item(6, 2);
                            item.setRequiredLevel(5);
                            entry.setDefenseBonus(71);
                            item.setMaxHpBonus(1300);
                            this.items.addElement(entry);
                            break;
                        }
                        
                        case 7: {
                            final Item entry;
                            final Item item = entry = new Item(7, 2);
                            item.setRequiredLevel(16);
                            entry.setDefenseBonus(260);
                            item.setMaxHpBonus(3250);
                            this.items.addElement(entry);
                            break;
                        }
                        
                        case 8: {
                            final Item entry;
                            final Item item = entry = new Item(8, 2);
                            item.setRequiredLevel(22);
                            entry.setDefenseBonus(312);
                            item.setMaxHpBonus(5100);
                            this.items.addElement(entry);
                            break;
                        }
                        
                        case 9: {
                            final Item entry;
                            final Item item = entry = new Item(9, 3);
                            item.setRequiredLevel(5);
                            entry.setDefenseBonus(51);
                            item.setDodgeBonus(3);
                            this.items.addElement(entry);
                            break;
                        }
                        
                        case 10: {
                            final Item entry;
                            final Item item = entry = new Item(10, 3);
                            item.setRequiredLevel(16);
                            entry.setDefenseBonus(84);
                            item.setDodgeBonus(3);
                            this.items.addElement(entry);
                            break;
                        }
                        
                        case 11: {
                            final Item entry;
                            final Item item = entry = new Item(11, 3);
                            item.setRequiredLevel(22);
                            entry.setDefenseBonus(180);
                            item.setDodgeBonus(8);
                            this.items.addElement(entry);
                            break;
                        }
                        
                        case 12: {
                            final Item entry;
                            final Item item = entry = new Item(12, 4);
                            item.setRequiredLevel(5);
                            entry.setAttackBonus(63);
                            item.setMaxHpBonus(130);
                            item.setMaxMpBonus(250);
                            this.items.addElement(entry);
                            break;
                        }
                        
                        case 13: {
                            final Item entry;
                            final Item item = entry = new Item(13, 4);
                            item.setRequiredLevel(16);
                            entry.setAttackBonus(189);
                            item.setMaxHpBonus(260);
                            item.setMaxMpBonus(500);
                            item.setCritBonus(1);
                            this.items.addElement(entry);
                            break;
                        }
                        
                        case 14: {
                            final Item entry;
                            final Item item = entry = new Item(14, 4);
                            item.setRequiredLevel(22);
                            entry.setAttackBonus(229);
                            item.setMaxHpBonus(510);
                            item.setMaxMpBonus(1050);
                            item.setCritBonus(2);
                            this.items.addElement(entry);
                            break;
                        }
                    }
                }
            }
            catch (IOException e) {
                e.printStackTrace();
            }
        }
    }
}
