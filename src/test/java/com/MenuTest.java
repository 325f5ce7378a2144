/*
 * JUnit tests for the in-game menu, the shops, saving and loading, and the hero's state across
 * scenes. Each test starts a fresh emulator and runs a nested Runnable scenario through the MIDlet
 * class loader, so scenarios work on the game's classes and statics directly. Helpers press keys a
 * frame at a time and poll the top scene until it has the wanted type. Because every start brings
 * fresh game statics, scenarios that span two runs or a restart pass their data through JVM-wide
 * System properties.
 */
package com;

import static org.junit.Assert.*;

import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.io.DataInputStream;
import java.io.IOException;
import java.util.Arrays;

import org.junit.After;
import org.junit.Test;

import com.game.Actor;
import com.game.Player2;
import com.pelvalix.*;
import com.ui.Item;
import com.ui.Scene;
import com.ui.SoundPlayer;

/** In-game menu (MainMenu), shops, the save keeper and Continue; the hero's state across scenes. */
public class MenuTest {
    /**
     * Key codes as the emulator delivers them; the soft keys are negative like the others.
     */
    static final int UP = Emulator.UP, DOWN = Emulator.DOWN, LEFT = Emulator.LEFT, RIGHT = Emulator.RIGHT,
            FIRE = Emulator.FIRE, SOFT_L = Emulator.SOFT_LEFT, SOFT_R = Emulator.SOFT_RIGHT;
    private Emulator emu;

    @After
    public void stopGame() {
        // Stops the game loop and its threads so the next test can start a new MIDlet.
        if (emu != null) emu.close();
    }

    // ---- helpers (run inside the MIDlet class loader) ----

    static Scene top() { return TitleTest.topScene(); }

    /**
     * Each key is held for one frame and released, then one more frame passes.
     */
    static void press(int... keys) { for (int k : keys) Emulator.press(k); }

    /** Waits until the top scene is a c (and not `not`); a GameScreen also has to finish its entry wipe. */
    static Scene await(Class<?> c, Object not) {
        // Gives up after 300 frames. `not` lets a caller wait for a new scene of the same class,
        // and a GameScreen counts only once its state field reads 1.
        for (int i = 0; i < 300; i++, Emulator.frames(1)) {
            Scene s = top();
            if (c.isInstance(s) && s != not && !(s instanceof GameScreen && (Integer) Emulator.get(s, "state") != 1))
                return s;
        }
        throw new AssertionError("no " + c.getSimpleName() + ", the top scene is " + top());
    }

    static Scene await(Class<?> c) { return await(c, null); }

    /** Logo (sound off), title menu "Play", story skipped with right soft: the town. */
    static GameScreen town() {
        // FIRE picks Play on the title menu, and right soft skips the story.
        title();
        press(FIRE);
        await(StoryScreen.class);
        press(SOFT_R);
        return (GameScreen) await(GameScreen.class);
    }

    static void title() {
        await(app.battle.LogoScreen.class);
        // The logo runs 32 frames before right soft turns the sound off and moves on.
        Emulator.frames(32);
        press(SOFT_R);
        await(MainMenuScreen.class);
    }

    /** The hero stands at the town NPC at x (y 250) and presses FIRE. */
    static Scene talkTo(int x, Class<?> screen) {
        // y 262 is 12 px below the npc's 250, inside the hero's 20 px touch box, so FIRE talks
        // instead of shooting.
        GameScreen.instance.player.setPosition(x, 262);
        Emulator.frames(2);
        press(FIRE);
        return await(screen);
    }

    /** A finger held on the left button pushes the scene once, not again once it is closed. */
    static void heldTouch(Class<?> pushed, Class<?> under) {
        // The finger stays down across SOFT_R: the closed scene must not be pushed again while it
        // is held.
        Emulator.pointer(true, 50, 255);
        Emulator.frames(1);
        assertTrue(pushed.isInstance(top()));
        press(SOFT_R);
        assertTrue("one touch, one push", under.isInstance(top()));
        Emulator.pointer(false, 50, 255);
    }

    static MainMenu menu(int tab) {
        press(SOFT_R);
        MainMenu m = (MainMenu) await(MainMenu.class);
        // Each RIGHT moves one tab along the tab bar, starting from tab 0.
        for (int i = 0; i < tab; i++) press(RIGHT);
        return m;
    }

    static void setLevel2(Actor a, int level) {
        try {
            // Sets Actor's level field by reflection, bypassing its access check.
            java.lang.reflect.Field f = Actor.class.getDeclaredField("level");
            f.setAccessible(true);
            f.setInt(a, level);
        } catch (Exception e) { throw new IllegalStateException(e); }
    }

    static Item item(int id, int slot, int level, int atk) {
        // Only the attack bonus is set; the other bonuses stay 0.
        Item it = new Item(id, slot);
        it.setRequiredLevel(level);
        it.setAttackBonus(atk);
        return it;
    }

    /** Gives the hero a state unlike a new game's in every array. */
    static void dress(Player2 p) {
        p.setGold(4321);
        p.getDrugCounts()[2] = 7;
        p.getDrugCounts()[5] = 12;
        p.setDrugSlotA(2); // hot keys 1, 3, 7, 9
        p.setDrugSlotB(5);
        p.setSkillSlotA(0);
        p.setSkillSlotB(9);
        p.getSkillStates()[9] = 3;
        p.getSkillStates()[1] = 2;
        int[] stats = { 3, 2, 1, 4, 6, 2 }; // strength, dexterity, vitality, spirit, stat and skill points
        System.arraycopy(stats, 0, p.getGameState(), 0, 6);
        p.setProgress(2);
        p.getItems().addElement(item(12, 4, 5, 63));
        p.getItems().addElement(item(0, 0, 5, 317));
        // Sets only the ids (item 0 in slot 0, item 12 in slot 4); the bonuses go into attack and
        // defense by hand below.
        p.setEquipped(new int[] { 0, -1, -1, -1, 12 });
        p.setExp(321); // EXP
        p.attack += 380;
        p.defense += 40;
        setLevel2(p, 7);
        // Setting bit 4 keeps the scene "1" meeting dialog from opening.
        p.getAttributes()[18] |= 4; // Elena's first talk in scene "1" is done
    }

    /** Everything the hero carries but the clock (and, without loot, gold, EXP and drugs). */
    static String state(boolean loot) {
        Player2 p = GameScreen.instance.player;
        // Clones, so the zeroing below leaves the hero's arrays untouched; slots 6-8 of gameState
        // are the clock.
        int[] a = p.getAttributes().clone(), g = p.getGameState().clone();
        g[6] = g[7] = g[8] = 0;
        // Without loot, EXP (4) and gold (15) are zeroed and drug counts are left out.
        if (!loot) a[4] = a[15] = 0;
        StringBuffer s = new StringBuffer(Arrays.toString(a)).append(Arrays.toString(g));
        s.append(Arrays.toString(p.getSkillStates())).append(loot ? Arrays.toString(p.getDrugCounts()) : "");
        for (int i = 0; i < p.getItems().size(); i++) s.append(' ').append(((Item) p.getItems().elementAt(i)).getId());
        return s.toString();
    }

    /**
     * Reads n big-endian ints, matching DataOutputStream's writeInt.
     */
    static int[] ints(DataInputStream in, int n) throws IOException {
        int[] v = new int[n];
        for (int i = 0; i < n; i++) v[i] = in.readInt();
        return v;
    }

    /** Pixels of colour rgb in a band of the screen. */
    static int count(int rgb, int y0, int y1) {
        BufferedImage s = Emulator.screen();
        int n = 0;
        for (int y = y0; y < y1; y++)
            for (int x = 0; x < s.getWidth(); x++) if ((s.getRGB(x, y) & 0xFFFFFF) == rgb) n++;
        return n;
    }

    // ---- 1. the menu ----

    public static class StatusTab implements Runnable {
        public void run() {
            Player2 p = town().player;
            p.setStatPoints(3);
            int atk = p.attack, def = p.defense, maxHp = p.getMaxHp(), maxMp = p.getMaxMp();
            menu(0);
            // Each stat costs one point and three are given: strength +5 attack, dexterity +5
            // defense, vitality +50 max hp, and spirit is refused.
            press(DOWN, FIRE, DOWN, FIRE, DOWN, FIRE, DOWN, FIRE); // strength, dexterity, vitality, spirit
            assertEquals(atk + 5, p.attack);
            assertEquals(def + 5, p.defense);
            assertEquals(maxHp + 50, p.getMaxHp());
            assertEquals("no point left for spirit", maxMp, p.getMaxMp());
            assertEquals("[1, 1, 1, 0, 0]", Arrays.toString(Arrays.copyOf(p.getGameState(), 5)));
            press(SOFT_R);
            await(GameScreen.class);
            // Two frames let update's sync write the new attack into attributes[0].
            Emulator.frames(2);
            assertEquals(atk + 5, p.getAttributes()[0]);
        }
    }

    @Test
    public void rightSoftOpensTheMenuAndStatusSpendsStatPoints() { emu = Emulator.start(); emu.run(StatusTab.class); }

    public static class BackpackTab implements Runnable {
        public void run() {
            Player2 p = town().player;
            p.getDrugCounts()[0] = 200; // cells 0-19: drug 0 x10; 20-23: drug 4 x10, its 5 left over find no cell
            p.getDrugCounts()[4] = 45;
            MainMenu m = menu(1);
            press(DOWN, FIRE, FIRE, FIRE); // cell 0: Set up, key 1
            assertEquals(0, p.getDrugSlotA());
            press(LEFT, DOWN, DOWN, DOWN, FIRE, FIRE, DOWN, FIRE); // cell 23: Set up, key 3
            assertEquals(4, p.getDrugSlotB());
            assertEquals(0, p.getDrugSlotA());
            press(RIGHT, DOWN, FIRE, DOWN, FIRE); // cell 0: Discard a stack of 10
            assertEquals(190, p.getDrugCounts()[0]);
            // Drug 0's 190 now fill cells 0-18, drug 4's 45 fill cells 19-22 with 10 each, and 5
            // remain for cell 23.
            assertEquals("the bag is rebuilt", 5, ((int[][]) Emulator.get(m, "bagSlots"))[1][23]);
            assertSame(m, top());
        }
    }

    @Test
    public void backpackPutsDrugsOnKeysOneAndThreeAndDiscards() { emu = Emulator.start(); emu.run(BackpackTab.class); }

    public static class EquipmentTab implements Runnable {
        public void run() {
            Player2 p = town().player;
            p.getItems().addElement(item(0, 0, 5, 317)); // pistol
            p.getItems().addElement(item(1, 0, 16, 947)); // static empty tear
            int atk = p.attack;
            menu(2);
            press(DOWN, FIRE, FIRE); // level 1 < 5
            // The pistol needs level 5 and the hero is 1, so message 4 shows and attack is
            // unchanged.
            assertEquals("Level is not enough!", 4, Emulator.get(top(), "messageIndex"));
            assertEquals(atk, p.attack);
            press(FIRE, SOFT_R);
            setLevel2(p, 16);
            // At level 16 both items qualify.
            press(FIRE, FIRE);
            assertEquals(atk + 317, p.attack);
            press(RIGHT, FIRE, FIRE); // the tear replaces the pistol in the weapon slot
            assertEquals(atk + 947, p.attack);
            assertEquals(1, p.getEquipped()[0]);
            press(FIRE, DOWN, FIRE); // discard the equipped tear
            assertEquals(atk, p.attack);
            // The discarded tear leaves the bag; only the pistol stays, and it is not equipped.
            assertEquals(1, p.getItems().size());
            press(SOFT_R);
            await(GameScreen.class);
            // The discard changes the live equipped array; the frames let sync copy it to
            // gameState[9].
            Emulator.frames(2);
            assertEquals("the discarded item is no longer equipped", -1, p.getGameState()[9]);
        }
    }

    @Test
    public void equipmentChecksTheLevelReplacesTheSlotsBonusAndDiscards() { emu = Emulator.start(); emu.run(EquipmentTab.class); }

    public static class SkillTab implements Runnable {
        public void run() {
            Player2 p = town().player;
            p.setSkillPoints(1);
            int[] skills = p.getSkillStates();
            int atk = p.attack;
            menu(3);
            press(DOWN, RIGHT, FIRE, DOWN, FIRE); // learn skill 1 "Strengthen the wrist 1" (+10 % ATK)
            assertEquals(0, Emulator.get(top(), "messageIndex"));
            assertEquals("learned, its neighbours learnable", "[3, 2, 1, 0, 0, 0, 1, 1]", Arrays.toString(Arrays.copyOf(skills, 8)));
            assertEquals(0, p.getSkillPoints());
            // Truncated to an int: attack 50 becomes 55.
            assertEquals((int) (atk + atk * 0.1d), p.attack);
            press(FIRE, SOFT_R, RIGHT, FIRE, DOWN, FIRE); // skill 2 unlocked, but no point left
            assertEquals("Skill points is not enough!", 1, Emulator.get(top(), "messageIndex"));
            assertEquals(1, skills[2]);
            press(FIRE, SOFT_R, RIGHT, FIRE); // skill 3 is locked: no panel
            assertTrue(top() instanceof MainMenu);
            press(LEFT, LEFT, LEFT, FIRE, FIRE, FIRE); // active skill 0: Set up, key 7
            assertEquals(0, p.getSkillSlotA());
            // Putting the skill on key 9 frees key 7: a skill sits on one hot key at a time.
            press(FIRE, FIRE, DOWN, FIRE); // then key 9 takes it from key 7
            assertEquals(0, p.getSkillSlotB());
            assertEquals(-1, p.getSkillSlotA());
        }
    }

    @Test
    public void skillTabLearnsWithPointsUnlocksNeighboursAndSetsKeys() { emu = Emulator.start(); emu.run(SkillTab.class); }

    public static class TaskTab implements Runnable {
        public void run() {
            town().player.setProgress(1);
            menu(4);
            Emulator.frames(2);
            // Exact colours from the task painter; the pixel bands below hold one task row each.
            int done = 0xE8B028, open = 0xE14E1D; // MainMenu.paintTasks colours
            assertTrue("1 (Completed)", count(done, 98, 112) > 0 && count(open, 98, 112) == 0);
            assertTrue("2 (Unfinished)", count(open, 136, 150) > 0 && count(done, 136, 150) == 0);
            assertEquals("3, 4 not shown", 0, count(open, 170, 230) + count(done, 170, 230));
            press(DOWN, FIRE);
            assertTrue(top() instanceof ActionPanel);
            // Task 3 is not reached, so FIRE opens no panel.
            press(SOFT_R, DOWN, DOWN, FIRE); // task 3 not reached
            assertTrue(top() instanceof MainMenu);
            press(UP);
            heldTouch(ActionPanel.class, MainMenu.class);
        }
    }

    @Test
    public void taskTabShowsTheTasksByProgress() { emu = Emulator.start(); emu.run(TaskTab.class); }

    public static class SystemTab implements Runnable {
        public void run() {
            town();
            menu(5);
            press(DOWN, FIRE);
            assertTrue("music on", SoundPlayer.getInstance().isEnabled());
            press(FIRE);
            assertFalse("music off", SoundPlayer.getInstance().isEnabled());
            press(DOWN);
            heldTouch(TextScreen.class, MainMenu.class);
            press(FIRE);
            assertTrue(top() instanceof TextScreen);
            press(SOFT_R, DOWN, FIRE);
            assertTrue(top() instanceof ExitConfirmScreen);
            press(SOFT_R);
            assertTrue("right soft: back", top() instanceof MainMenu);
            press(FIRE, SOFT_L);
            // The title menu is both Scene.app's scene and the top one, so nothing is left over
            // it.
            assertTrue("left soft: the title menu", Emulator.get(Scene.app, "scene") instanceof MainMenuScreen);
            assertSame(Emulator.get(Scene.app, "scene"), top());
        }
    }

    @Test
    public void systemTabTogglesMusicShowsHelpAndGoesBackToTheTitle() { emu = Emulator.start(); emu.run(SystemTab.class); }

    /** Up from Task or System to the tab bar resets the bag and skill columns (MainMenu 516-517, 543-544; were -1). */
    public static class TabsAfterTaskAndSystem implements Runnable {
        public void run() {
            town().player.getDrugCounts()[0] = 1;
            menu(5);
            // A single drug 0 gives the backpack's first cell something, so FIRE opens a panel
            // there.
            press(DOWN, UP, LEFT, LEFT, LEFT, LEFT, DOWN, FIRE); // System, back up, Backpack
            assertTrue(top() instanceof ActionPanel);
            press(SOFT_R, UP, RIGHT, RIGHT, RIGHT, DOWN, UP, LEFT, DOWN, FIRE); // Task, back up, Skill
            assertTrue(top() instanceof ActionPanel);
        }
    }

    @Test
    public void bagAndSkillGridsWorkAfterLeavingTaskOrSystem() { emu = Emulator.start(); emu.run(TabsAfterTaskAndSystem.class); }

    // ---- 2. shops ----

    public static class DrugShop implements Runnable {
        public void run() {
            Player2 p = town().player;
            p.setGold(700);
            p.getDrugCounts()[0] = 126;
            ShopScreen shop = (ShopScreen) talkTo(150, ShopScreen.class);
            assertEquals(0, Emulator.get(shop, "type"));
            // Three at 200 each: 700 - 600 leaves 100.
            press(DOWN, FIRE, UP, UP, UP, FIRE); // 3 x 200
            assertEquals(100, p.getGold());
            assertEquals(129, p.getDrugCounts()[0]);
            assertSame(shop, top());
            press(FIRE, UP, FIRE); // 200 > 100: refused, the dialog stays
            assertTrue(top() instanceof ItemQuantityDialog);
            assertEquals(100, p.getGold());
            // 50 UP presses show the quantity stops at 50.
            for (int i = 0; i < 50; i++) press(UP);
            assertEquals("50 at most", 50, Emulator.get(top(), "quantity"));
            press(SOFT_R, UP, RIGHT, DOWN, FIRE, UP, UP, FIRE); // Sell tab
            assertEquals(127, p.getDrugCounts()[0]);
            // Selling two at 100 each, half the price, gives 100 + 200 = 300 and leaves 127.
            assertEquals("half price", 300, p.getGold());
            heldTouch(ItemQuantityDialog.class, ShopScreen.class);
        }
    }

    @Test
    public void drugSellerSellsWhatTheGoldPaysForAndBuysAtHalfPrice() { emu = Emulator.start(); emu.run(DrugShop.class); }

    public static class WeaponShop implements Runnable {
        public void run() {
            Player2 p = town().player;
            p.setGold(1500);
            setLevel2(p, 5);
            int def = p.defense, dodge = p.dodge;
            ShopScreen shop = (ShopScreen) talkTo(250, ShopScreen.class);
            assertEquals(1, Emulator.get(shop, "type"));
            press(DOWN, DOWN, LEFT, FIRE, UP, FIRE); // leather boots (9): 1000, DEF 51, dodge 3
            assertEquals(500, p.getGold());
            assertEquals(9, ((Item) p.getItems().elementAt(0)).getId());
            // Unlike the drug dialog, a refused equipment buy closes the dialog.
            press(FIRE, UP, FIRE); // 1000 > 500: nothing bought (the dialog closes)
            assertEquals(500, p.getGold());
            assertEquals(1, p.getItems().size());
            press(SOFT_R);
            menu(2);
            press(DOWN, FIRE, FIRE, SOFT_R); // equip them
            assertEquals(def + 51, p.defense);
            assertEquals(dodge + 3, p.dodge);
            talkTo(250, ShopScreen.class);
            press(RIGHT, DOWN, FIRE, UP, UP); // Sell tab: at most the one owned
            assertEquals(1, Emulator.get(top(), "quantity"));
            press(FIRE);
            // Half of 1000 added to the 500 left.
            assertEquals("half price", 1000, p.getGold());
            assertEquals(0, p.getItems().size());
            assertEquals(-1, p.getEquipped()[3]);
            assertEquals("their bonuses go with them", def, p.defense);
            assertEquals(dodge, p.dodge);
        }
    }

    @Test
    public void weaponSellerSellsEquipmentAndTakesBackAnEquippedOnesBonus() { emu = Emulator.start(); emu.run(WeaponShop.class); }

    // ---- 3. and 4. saving and loading ----

    /** Dresses the hero, saves in slot 1 (the second), leaves with right soft; keeps what was saved. */
    public static class SaveInSlot1 implements Runnable {
        public void run() {
            dress(town().player);
            SaveSlotsScreen save = (SaveSlotsScreen) talkTo(350, SaveSlotsScreen.class);
            // Mode 1 is the save mode, the value talk passes to the save screen.
            assertEquals("save mode", 1, Emulator.get(save, "mode"));
            press(DOWN, FIRE);
            Player2 p = GameScreen.instance.player;
            // Read after saving, since the time record holds the clock at save time.
            int[] time = { GameScreen.instance.getHour(), GameScreen.instance.getMinute(), GameScreen.instance.getTick() };
            press(SOFT_R);
            assertTrue(top() instanceof GameScreen);
            // System properties are JVM-wide, so this survives into the next scenario and a
            // restarted emulator.
            System.getProperties().put("MenuTest.saved", new Object[] { state(true), time, p.getLevel() });
        }
    }

    public static class SlotRecords implements Runnable {
        public void run() {
            Object[] saved = (Object[]) System.getProperties().get("MenuTest.saved");
            Player2 p = GameScreen.instance.player;
            // One byte per slot; only slot 1 is in use.
            assertArrayEquals(new byte[] { 0, 1, 0 }, Item.loadRecord("saveNum"));
            try {
                DataInputStream t = new DataInputStream(new ByteArrayInputStream(Item.loadRecord("mxcsGameTime1")));
                int[] time = (int[]) saved[1];
                // The time record holds hour, minute, tick and then the hero's level, 7.
                assertArrayEquals(new int[] { time[0], time[1], time[2], 7 }, ints(t, 4));
                DataInputStream d = new DataInputStream(new ByteArrayInputStream(Item.loadRecord("mxcsData1")));
                // The slot record is laid out as 23 attribute ints, 36 skill states, 25 drug
                // counts, 15 gameState ints, then 3 more ints.
                assertArrayEquals(p.getAttributes(), ints(d, 23));
                assertArrayEquals(p.getSkillStates(), ints(d, 36));
                assertArrayEquals(p.getDrugCounts(), ints(d, 25));
                int[] g = ints(d, 15), now = p.getGameState();
                // The clock slots 6-8 are skipped: the running clock has moved on since the save.
                assertArrayEquals(Arrays.copyOf(now, 6), Arrays.copyOf(g, 6));
                assertArrayEquals(Arrays.copyOfRange(now, 9, 15), Arrays.copyOfRange(g, 9, 15));
                assertEquals("[2, 12, 0]", Arrays.toString(ints(d, 3)));
            } catch (IOException e) { throw new IllegalStateException(e); }
            // Slot 0's store has no suffix and must not exist.
            assertNull("slot 0 unused", Item.loadRecord("mxcsData"));
        }
    }

    @Test
    public void saveKeeperStoresTheHeroInTheSlotsRecordStores() {
        emu = Emulator.start();
        // Both scenarios run in one emulator, so they share its in-memory record stores.
        emu.run(SaveInSlot1.class);
        emu.run(SlotRecords.class);
    }

    public static class ContinueSlot1 implements Runnable {
        public void run() {
            Object[] saved = (Object[]) System.getProperties().get("MenuTest.saved");
            title();
            // RIGHT moves to Continue on the title menu, which opens the slots in load mode 0.
            press(RIGHT, FIRE);
            SaveSlotsScreen load = (SaveSlotsScreen) await(SaveSlotsScreen.class);
            assertEquals("load mode", 0, Emulator.get(load, "mode"));
            assertArrayEquals(new byte[] { 0, 1, 0 }, (byte[]) Emulator.get(load, "slotUsed"));
            int[] time = (int[]) saved[1];
            assertEquals(saved[2], Emulator.get(load, "level1"));
            assertEquals(time[1], Emulator.get(load, "minutes1"));
            assertEquals(time[2], Emulator.get(load, "ticks1"));
            press(DOWN, FIRE);
            GameScreen town = (GameScreen) await(GameScreen.class);
            assertEquals("0", town.getLevelId());
            assertEquals(saved[0], state(true));
        }
    }

    @Test
    public void continueLoadsASavedSlotAfterARestart() {
        // File stores survive a restart, so they are wiped before and after to keep other runs out
        // of this one.
        Emulator.deleteFileStores();
        try {
            emu = Emulator.start("--rms", "file");
            emu.run(SaveInSlot1.class);
            // The restart gives fresh game statics; only the file stores and the saved property
            // carry over.
            emu = Emulator.start("--rms", "file");
            emu.run(ContinueSlot1.class);
        } finally {
            Emulator.deleteFileStores();
        }
    }

    // ---- 5. the state carries ----

    public static class Carry implements Runnable {
        public void run() {
            GameScreen town = town();
            Player2 p = town.player;
            dress(p);
            // Death restores hp to max in the arrays, so the state taken before must already be at
            // full hp to compare equal.
            p.setHealth(p.getMaxHp());
            String before = state(true), bare = state(false);
            int loot = p.getGold() + p.getDrugCounts()[0] + p.getDrugCounts()[1] + p.getDrugCounts()[2];
            // x 600 stands the hero on the town gate to the world map.
            p.setPosition(600, 262); // the gate to the world map
            await(WorldMapScreen.class);
            Emulator.frames(3);
            // Awaited again after three frames, so FIRE reaches a map whose opening wipe has
            // ended.
            await(WorldMapScreen.class); // its opening wipe is over
            press(FIRE);
            GameScreen stage = (GameScreen) await(GameScreen.class, town);
            // Progress 2 becomes world map 2, whose first stage is "10".
            assertEquals("task progress 2 opens chapter 2", "10", stage.getLevelId());
            assertEquals("gate", before, state(true));
            // Zero health starts the death frames, after which the fail scene opens.
            stage.player.setHealth(0);
            await(ChallengeFailScreen.class);
            press(FIRE);
            town = (GameScreen) await(GameScreen.class, stage);
            assertEquals("death", before, state(true));
            town.player.setWinner(true);
            await(RewardScreen.class);
            press(FIRE, DOWN, FIRE);
            p = ((GameScreen) await(GameScreen.class, town)).player;
            // Gold, EXP and drugs are left out here because the reward changes them; they are
            // checked by the sum below.
            assertEquals("reward", bare, state(false));
            assertTrue(p.getGold() + p.getDrugCounts()[0] + p.getDrugCounts()[1] + p.getDrugCounts()[2] > loot);
        }
    }

    @Test
    public void theHerosStateSurvivesGateDeathAndReward() { emu = Emulator.start(); emu.run(Carry.class); }
}
