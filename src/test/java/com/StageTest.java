/*
 * Plays whole game scenarios on the emulator, one nested Runnable per test run by play on a fresh
 * Emulator. Each scenario calls newGame, edits chosen slots of the shared static arrays, enters a
 * scene through stage, then presses keys, steps frames and checks both the live GameScreen and the
 * arrays. The GameScreen is built on those same arrays, so what the game writes into them can be
 * read back here directly. boss, monster and fireAt find and shoot targets in the tile map's
 * entity list, while reward and talk drive the reward screen and the dialogues.
 */
package com;

import static org.junit.Assert.*;

import java.util.Vector;

import javax.microedition.lcdui.Graphics;

import org.junit.After;
import org.junit.Test;

import com.game.*;
import com.pelvalix.*;
import com.ui.Scene;

/** Drugs, skills, bosses, rewards, the story dialogues and the ending, played from a stage. */
public class StageTest {
    /**
     * Stays null when a test fails before play starts an emulator, which is why stopGame checks
     * it.
     */
    private Emulator emu;

    @After
    public void stopGame() {
        // Closes the emulator only if one was started, so the next test starts from a fresh one.
        if (emu != null) emu.close();
    }

    /**
     * Each test gets its own emulator, kept in emu so that stopGame can close it afterwards.
     */
    private void play(Class<? extends Runnable> scenario) {
        emu = Emulator.start();
        emu.run(scenario);
    }

    /**
     * ASCII codes of the digits 1, 3, 7 and 9, the keys bound to the slots held in attrs[6] to
     * attrs[9].
     */
    static final int KEY1 = 49, KEY3 = 51, KEY7 = 55, KEY9 = 57;
    /** The new-game arrays (StoryScreen): attributes, drug counts, skill states, game state. */
    static int[] attrs, drugs, skills, state;

    static void newGame() {
        // Slots the scenarios rely on: 0 ATK, 2 and 13 HP (300), 3 MP (100), 4 the EXP pool, 6 to
        // 9 the items on keys 1, 3, 7 and 9 (-1 for an empty slot), 11 crits (0 for none), 12
        // dodge (100 dodges every blow), 15 gold, 21 best combo, 22 hits taken.
        attrs = new int[] {90, 60, 300, 100, 0, 1, -1, -1, -1, -1, 500, 5, 5, 300, 100, 0, 0, 3, 0, 0, 0, 0, 0};
        drugs = new int[25];
        skills = new int[36];
        // Only these three skills start non-zero; each scenario raises the skills it tests.
        skills[0] = 3; skills[1] = 1; skills[6] = 1;
        // state[14] is the task progress that the story and reward screens read and raise; it
        // starts at 0.
        state = new int[] {0, 0, 0, 0, 0, 0, 0, 0, 0, -1, -1, -1, -1, -1, -1};
    }

    /** Enters scene id the way a gate does (the town the way StoryScreen does), on the game thread. */
    static GameScreen stage(final String id, final int x, final int y) {
        final GameCanvas canvas = (GameCanvas) Scene.app;
        new IntArrayHolder(); // made by the title menu
        // The placeholder scene swaps itself for the GameScreen inside handleEvent, so the
        // construction runs in the game's own event handling rather than on this thread.
        canvas.setScene(new Scene() {
            public void handleEvent(int k, int px, int py) {
                // Id "0" passes 1 as the fourth argument and every other id passes 0, which
                // separates entering the town from entering through a gate.
                canvas.setScene(new GameScreen(canvas, id, 2, id.equals("0") ? 1 : 0, x, y, 3, attrs, drugs, skills,
                        state, new Vector()));
            }
            public void paint(Graphics g) {}
        });
        // Two frames give the placeholder time to receive an event and install the GameScreen.
        Emulator.frames(2);
        // state stays 0 while the entry wipe plays; this polls for up to 100 frames, so the
        // returned screen is ready for play.
        for (int i = 0; i < 100 && GameScreen.instance.state == 0; i++) Emulator.frames(1); // entry wipe
        return GameScreen.instance;
    }

    /**
     * Returns the first Enemy in the entity list, or null once none is left.
     */
    static Enemy boss() {
        Vector es = GameScreen.instance.tileMap.getEntities();
        for (int i = 0; i < es.size(); i++) if (es.elementAt(i) instanceof Enemy) return (Enemy) es.elementAt(i);
        return null;
    }

    /**
     * Skips monsters in mode 8, the mode a target enters on its fatal hit (Bosses checks it on a
     * boss) while it still sits in the list.
     */
    static Monster monster() {
        Vector es = GameScreen.instance.tileMap.getEntities();
        for (int i = 0; i < es.size(); i++)
            if (es.elementAt(i) instanceof Monster && ((Monster) es.elementAt(i)).mode != 8) return (Monster) es.elementAt(i);
        return null; // none alive
    }

    /** Puts the hero 60 px left of the target, lets the camera follow, shoots until the target's health moves. */
    static boolean fireAt(Player2 p, Actor target) {
        // Same y, 60 px to the left: close enough for a shot to reach the target.
        p.setPosition(target.getX() - 60, target.getY());
        // x starts as null, so the loop always reads scrollX at least once; it then stops on the
        // first frame whose value equals the previous one, that is, once the camera has settled
        // and the target is on screen.
        for (Object x = null; !Emulator.get(GameScreen.instance, "scrollX").equals(x); Emulator.frames(1))
            x = Emulator.get(GameScreen.instance, "scrollX"); // the camera follows 7 px a frame
        // Five tries at most, so a target that can't be hit gives false instead of an endless
        // loop.
        for (int shot = 0; shot < 5; shot++) {
            // Waits up to 50 frames for the hero to leave modes 3 and 4 before the next press.
            for (int i = 0; i < 50 && (p.mode == 3 || p.mode == 4); i++) Emulator.frames(1);
            boolean left = target.getX() < p.getX();
            // Facing 2 means left: a hero facing away from the target is first turned with the
            // matching arrow.
            if (left != (p.getFacing() == 2)) Emulator.press(left ? Emulator.LEFT : Emulator.RIGHT);
            int hp = target.getHealth();
            Emulator.press(Emulator.FIRE);
            // Allows up to 6 frames for the shot to travel and change the target's health.
            for (int i = 0; i < 6 && target.getHealth() == hp; i++) Emulator.frames(1);
            // Any change counts as a hit; false only after all five shots leave the health
            // unchanged.
            if (target.getHealth() != hp) return true;
        }
        return false;
    }

    static GameScreen g() { return GameScreen.instance; }

    static Scene top() { return TitleTest.topScene(); }


    public static class Drugs implements Runnable {
        public void run() {
            newGame();
            // One small life drug (index 0) and two mixed drugs (index 5).
            drugs[0] = 1; drugs[5] = 2;
            attrs[6] = 0; attrs[7] = 5; // key 1: small life drug, key 3: mixed drug
            Player2 p = stage("3", 50, 249).player;
            p.setHealth(50);
            p.setMp(10);
            // 50 + 200 = 250 HP, and MP is untouched.
            Emulator.press(KEY1);
            assertEquals("life +200", 250, p.getHealth());
            assertEquals(10, p.getMp());
            assertEquals(0, drugs[0]);
            // Using the last drug 0 empties its count and also clears key 1's slot to -1.
            assertEquals("the last one empties the slot", -1, p.getDrugSlotA());
            // 250 + 1200 is capped at the 300 maximum, and 10 + 300 MP at 100, while one of the
            // two mixed drugs is used up.
            Emulator.press(KEY3);
            assertEquals("life +1200, up to the maximum", 300, p.getHealth());
            assertEquals("magic +300, up to the maximum", 100, p.getMp());
            assertEquals(1, drugs[5]);
            p.setHealth(50);
            Emulator.press(KEY1); // slot emptied
            drugs[5] = 0;         // none left on a set slot
            Emulator.press(KEY3);
            assertEquals("nothing happens with none left", 50, p.getHealth());
            assertEquals(0, drugs[5]);
        }
    }
    @Test public void drugsOnKeys1And3RestoreWhatTheirTextSays() { play(Drugs.class); }

    public static class Skills implements Runnable {
        public void run() {
            newGame();
            // Level 3 for skills 9 and 16, the two skills put on keys 7 and 9.
            skills[9] = 3; skills[16] = 3;
            attrs[8] = 9; attrs[9] = 16; // key 7: "May cut the demon" (type 26), key 9: "Lightning" (type 100)
            // x 530 puts the hero near the scene 3 boss, so both attacks can reach it.
            GameScreen g = stage("3", 530, 250);
            Player2 p = g.player;
            Enemy boss = boss();
            Emulator.press(KEY7);
            // 100 MP minus the cost of 30.
            assertEquals("MP cost", 70, p.getMp());
            assertEquals("casting", 3, p.mode);
            // 1500 is the boss's full health; the loop waits for the skill to land.
            for (int i = 0; i < 40 && boss.getHealth() == 1500; i++) Emulator.frames(1);
            // 2 × 90 = 180, and 180 − 160 gives a boss DEF of 20.
            assertEquals("2 x ATK - DEF", 160, Emulator.get(boss, "lastDamage"));
            for (int i = 0; i < 40 && p.mode == 3; i++) Emulator.frames(1);
            assertTrue(p.getEffects().isEmpty());
            int hp = boss.getHealth();
            Emulator.press(KEY9);
            // The cast puts the burst first in the hero's effects list.
            SkillHandler burst = (SkillHandler) p.getEffects().elementAt(0);
            int scroll = (Integer) Emulator.get(g, "scrollX");
            // The burst's originX is in screen coordinates: the hero's world x minus the camera's
            // scrollX.
            assertEquals("type 100 paints around the hero on screen", p.getX() - scroll, Emulator.get(burst, "originX"));
            for (int i = 0; i < 10 && boss.getHealth() == hp; i++) Emulator.frames(1);
            // 2.2 × 90 = 198, and 198 − 20 (the same DEF) = 178.
            assertEquals("the boss on screen: 2.2 x ATK - DEF", 178, Emulator.get(boss, "lastDamage"));
            Emulator.frames(4);
            for (int i = 0; i < 40 && p.mode == 3; i++) Emulator.frames(1);
            // 29 MP is below key 9's cost, so the press must not cast.
            p.setMp(29);
            Emulator.press(KEY9);
            assertEquals("not enough MP: nothing", 29, p.getMp());
            assertTrue(p.getEffects().isEmpty());
            assertTrue(p.mode != 3);
        }
    }
    @Test public void skillsOnKeys7And9CastWhenMpAllows() { play(Skills.class); }

    public static class Buffs implements Runnable {
        public void run() {
            newGame();
            skills[7] = 3;
            // The same pair of HP slots that newGame sets to 300.
            attrs[2] = attrs[13] = 100000; // the masters may hit him meanwhile
            attrs[11] = 0;                  // no crits
            attrs[8] = 0; attrs[9] = 7;     // key 7: "Penetrators" (ATK +30%), key 9: "Concussion bomb"
            Player2 p = stage("2", 50, 230).player;
            Emulator.press(KEY7);
            // 90 × 1.3 = 117.
            assertEquals("ATK +30%", 117, p.attack);
            assertTrue(p.getBuffTimer() > 350);
            // The buff changes only the live attack; attrs[0] keeps the base, so it survives a
            // save.
            assertEquals("the saved ATK stays the base", 90, attrs[0]);
            // 380 frames outlast the buff timer, which was over 350.
            Emulator.frames(380);
            assertEquals("15 s later the buff is over", 90, p.attack);
            assertEquals(0, p.getBuffTimer());
            Emulator.press(KEY9);
            // The concussion bomb sets powered, which changes what the next hit does to a monster.
            assertTrue(p.powered);
            Monster m = monster();
            assertTrue(fireAt(p, m));
            assertEquals("knocked back (mode 4 without the bomb)", 10, m.mode);
        }
    }
    @Test public void buffSkillsLastTheirTime() { play(Buffs.class); }

    public static class Passives implements Runnable {
        public void run() {
            newGame();
            skills[3] = 2; skills[18] = 2; skills[11] = 2; // energy and life absorption, "Cruel Will"
            attrs[0] = 500;
            attrs[11] = 0; attrs[12] = 100; // no crits, dodges every blow
            Player2 p = stage("2", 50, 230).player;
            // Known starting values, so the gains below can be read off exactly.
            p.setHealth(100);
            p.setMp(0);
            Monster m = monster();
            assertTrue(fireAt(p, m));
            // 100 + 2 for the one hit.
            assertEquals("life absorption: +2 a hit", 102, p.getHealth());
            // With no crits the hit deals 500, and 7% of 500 is 35.
            assertEquals("energy absorption: 7% of the damage", 35, p.getMp());
            // Set to 10 before the kill lands, so the +50% bonus gives 15.
            p.crit = 10; // while it dies
            // Waits up to 60 frames for the dying monster to leave the entity list.
            for (int i = 0; i < 60 && GameScreen.instance.tileMap.getEntities().contains(m); i++) Emulator.frames(1);
            assertEquals("a kill: crit +50%", 15, p.crit);
        }
    }
    @Test public void passiveSkillsTakeEffectWhereRead() { play(Passives.class); }

    public static class Bosses implements Runnable {
        public void run() {
            // Parallel arrays: the boss of each scene and the kind it must be.
            String[] scenes = {"3", "11", "21", "31", "41", "42", "43"};
            int[] kinds = {1, 4, 3, 2, 15, 16, 17};
            for (int k = 0; k < kinds.length; k++) {
                newGame();
                // Enough HP to take the boss's blows without dying.
                attrs[2] = attrs[13] = 100000;
                Player2 p = stage(scenes[k], 520, 250).player;
                Enemy b = boss();
                assertEquals(kinds[k], Emulator.get(b, "kind"));
                assertNotNull("its sprite sheet", Emulator.get(b, "sprite"));
                // Only kinds below 4 load a skill sprite sheet.
                assertEquals("and skill sheet", kinds[k] < 4, Emulator.get(b, "skillSprite") != null);
                // Up to 300 frames for the boss to walk over and land a blow.
                for (int i = 0; i < 300 && p.getHealth() == 100000; i++) Emulator.frames(1);
                assertTrue("kind " + kinds[k] + " comes and hits", p.getHealth() < 100000);
                // One shot then kills any kind.
                p.attack = 100000;
                assertTrue(fireAt(p, b));
                // Mode 8 follows the fatal hit, before the boss is removed.
                assertEquals(8, b.mode);
                for (int i = 0; i < 60 && g().tileMap.getEntities().contains(b); i++) Emulator.frames(1);
                assertFalse("kind " + kinds[k] + " dies", g().tileMap.getEntities().contains(b));
            }
        }
    }
    @Test public void everyBossKindFromTheScenesFightsAndDies() { play(Bosses.class); }

    public static class Kind1Skill implements Runnable {
        public void run() {
            newGame();
            // 600 − DEF 20 = 580, while 30% of 1500 HP is 450, so the single hit goes over the
            // threshold.
            attrs[0] = 600;  // a hit of 580, over 30% of its HP: its skill
            attrs[11] = 0;
            attrs[2] = attrs[13] = 100000;
            Player2 p = stage("3", 520, 250).player;
            Enemy b = boss();
            assertTrue(fireAt(p, b));
            // First waits up to 100 frames for the skill to start, then below for it to stop.
            for (int i = 0; i < 100 && Emulator.get(b, "skillActive") == Boolean.FALSE; i++) Emulator.frames(1);
            for (int i = 0; i < 100 && Emulator.get(b, "skillActive") == Boolean.TRUE; i++) Emulator.frames(1);
            assertEquals("the skill ends with its sprite", Boolean.FALSE, Emulator.get(b, "skillActive"));
        }
    }
    @Test public void kind1SkillEnds() { play(Kind1Skill.class); }

    public static class BossDamage implements Runnable {
        public void run() {
            newGame();
            attrs[0] = 10;
            attrs[2] = attrs[13] = 100000;
            Player2 p = stage("11", 520, 250).player; // kind 4: ATK 120, DEF 25, HP 2000
            Enemy b = boss();
            assertTrue(fireAt(p, b));
            // 10 − 25 is negative, yet the damage is floored at 1, so 2000 becomes 1999.
            assertEquals("at least 1", 1999, b.getHealth());
            // 1325 − 25 = 1300, and 1999 − 1300 = 699.
            p.attack = 1325;
            assertTrue(fireAt(p, b));
            assertEquals("ATK - DEF", 699, b.getHealth());
            // One frame lets hpBar catch up with the new health.
            Emulator.frames(1);
            // The bar is 71 px when full: 71 × 699 / 2000 = 24 in integer division.
            assertEquals("the bar", 71 * 699 / 2000, b.hpBar);
            // 699 / 2000 is about 35%, below the 40% threshold, so the summon starts within 40
            // frames.
            for (int i = 0; i < 40 && !b.isSpawning(); i++) Emulator.frames(1);
            assertTrue("below 40% it summons", b.isSpawning());
            Vector es = g().tileMap.getEntities();
            int summons = 0;
            for (int i = 0; i < es.size(); i++) if (es.elementAt(i) instanceof Monster) summons++;
            // The kind 4 boss is an Enemy, so every Monster counted here is one of its four
            // summons.
            assertEquals(4, summons);
            p.setPosition(b.getX() - 60, b.getY());
            Emulator.press(Emulator.FIRE);
            Emulator.frames(5);
            assertEquals("unhittable while they live", 699, b.getHealth());
            // Kills the summons one by one until monster finds none left.
            for (Monster m = monster(); m != null; m = monster()) assertTrue(fireAt(p, m));
            for (int i = 0; i < 60 && b.isSpawning(); i++) Emulator.frames(1);
            assertFalse("hittable once they fell", b.isSpawning());
            assertTrue(fireAt(p, b));
        }
    }
    @Test public void bossDamageIsAtkMinusDefAndKind4SummonsBelow40Percent() { play(BossDamage.class); }

    public static class Reward implements Runnable {
        public void run() {
            newGame();
            attrs[0] = 100000;
            // The reward's EXP is drawn from this pool, so the assertion after the pick depends on
            // it.
            attrs[4] = 200;  // EXP gained since the town: the reward pool
            attrs[21] = 60;  // best combo: grade 1, no hits taken: grade 1
            Player2 p = stage("3", 520, 250).player;
            assertTrue(fireAt(p, boss()));
            // The boss's death leads through TransitionScreen; this waits up to 200 frames for the
            // reward.
            for (int i = 0; i < 200 && !(top() instanceof RewardScreen); i++) Emulator.frames(1);
            assertTrue("TransitionScreen, then RewardScreen", top() instanceof RewardScreen);
            assertEquals("kind 1 raised the task progress", 2, state[14]);
            Emulator.press(Emulator.FIRE); // the first box
            assertEquals("grade 1: three drugs", 3, drugs[3] + drugs[4] + drugs[5]);
            // Starting from 200, the value after the pick must land between 300 and 400.
            assertTrue("EXP from the pool: " + attrs[4], attrs[4] >= 300 && attrs[4] <= 400);
            // DOWN moves from the first box to Complete.
            Emulator.press(Emulator.DOWN);
            Emulator.press(Emulator.FIRE); // Complete
            Emulator.frames(2);
            // Complete builds a new town screen, so g() now returns a different instance with id
            // "0".
            assertEquals("back in the town", "0", g().getLevelId());
            assertEquals("HP refilled", 300, g().player.getHealth());
            assertEquals("MP refilled", 100, g().player.getMp());
            assertEquals("combo count reset", 0, attrs[21]);
        }
    }
    @Test public void bossDeathGivesTheRewardAndCompleteReturnsToTown() { play(Reward.class); }

    /** RewardScreen as Player2 opens it: picks the first box, returns {drugs gained, gold gained}. */
    static int[] reward(int combo, int hits) {
        attrs[21] = combo;
        attrs[22] = hits;
        int[] before = drugs.clone();
        int gold = attrs[15];
        GameCanvas c = (GameCanvas) Scene.app;
        c.setScene(new TransitionScreen(c, 2, 2, "3", 50, 249, 3, 1, attrs, drugs, skills, state, new Vector()));
        Emulator.frames(2);
        Emulator.press(Emulator.FIRE);
        int gained = 0;
        // Sums the gains across every drug type, so whichever drugs were given all count.
        for (int i = 0; i < drugs.length; i++) gained += drugs[i] - before[i];
        return new int[] {gained, attrs[15] - gold};
    }

    public static class Grading implements Runnable {
        public void run() {
            newGame();
            stage("3", 50, 249);
            // Combo 60 with 10 hits gives 3 drugs, as in Reward. A combo of 59, or 40 with 15
            // hits, gives 5.
            assertEquals(3, reward(60, 10)[0]);
            assertEquals(5, reward(59, 10)[0]);
            assertEquals(5, reward(40, 15)[0]);
            // Combo 39 gives no drugs, only gold between 400 and 600. With 21 hits it is gold
            // between 200 and 400.
            int[] r = reward(39, 15);
            assertTrue(r[0] == 0 && r[1] >= 400 && r[1] <= 600);
            r = reward(60, 21);
            assertTrue(r[0] == 0 && r[1] >= 200 && r[1] <= 400);
        }
    }
    @Test public void rewardGradesTheBestComboAndTheHitsTaken() { play(Grading.class); }

    public static class Dragon implements Runnable {
        public void run() {
            newGame();
            state[14] = 4; // "4. Destroy Tiamat"
            attrs[0] = 100000;
            attrs[2] = attrs[13] = 100000;
            Player2 p = stage("31", 520, 250).player;
            Enemy b2 = boss();
            assertTrue(fireAt(p, b2)); // kind 2 falls: triggerEvent(2)
            // Polls up to 200 frames until the first Enemy in the list is one other than the
            // fallen kind 2 boss.
            for (int i = 0; i < 200 && (boss() == null || boss() == b2); i++) Emulator.frames(1);
            Enemy dragon = boss();
            assertEquals("b6 came", 6, Emulator.get(dragon, "kind"));
            Emulator.frames(3);
            // Mode 100 is the dragon's intro, which it enters within 3 frames.
            assertEquals("its intro", 100, dragon.mode);
            for (int i = 0; i < 30 && !(top() instanceof EmptyPanel); i++) Emulator.frames(1);
            // Ten more frames show that the panel stays up without a key.
            Emulator.frames(10);
            assertTrue("the intro waits for a key", top() instanceof EmptyPanel);
            Emulator.press(Emulator.SOFT_LEFT);
            assertTrue("play resumes", top() instanceof GameScreen);
            // Up to 400 frames for the dragon to land a blow.
            for (int i = 0; i < 400 && p.getHealth() == 100000; i++) Emulator.frames(1);
            assertTrue("the dragon fights", p.getHealth() < 100000);
            assertTrue("no reward before it falls", top() instanceof GameScreen);
            p.attack = 100000;
            assertTrue(fireAt(p, dragon));
            // The dragon's death opens another EmptyPanel; FIRE dismisses it, and StoryScreen
            // follows in mode 1.
            for (int i = 0; i < 100 && !(top() instanceof EmptyPanel); i++) Emulator.frames(1);
            Emulator.press(Emulator.FIRE);
            for (int i = 0; i < 30 && !(top() instanceof StoryScreen); i++) Emulator.frames(1);
            assertEquals("the ending", 1, Emulator.get(top(), "mode"));
        }
    }
    @Test public void kind2BringsTheDragonWhoseDeathEndsTheGame() { play(Dragon.class); }

    public static class Scene19 implements Runnable {
        public void run() {
            newGame();
            attrs[0] = 100000;
            // Dodging every blow keeps the hero alive while the scene is cleared.
            attrs[12] = 100;
            Player2 p = stage("19", 50, 249).player;
            // Clearing every monster alone ends the game here, with no boss involved.
            for (Monster m = monster(); m != null; m = monster()) assertTrue(fireAt(p, m));
            for (int i = 0; i < 60 && !(top() instanceof StoryScreen); i++) Emulator.frames(1);
            assertEquals("cleared: the ending", 1, Emulator.get(top(), "mode"));
            // The ending runs for a while; the loop then waits up to 600 more frames for it to
            // hand over to the title menu.
            Emulator.frames(100);
            for (int i = 0; i < 60 && top() instanceof StoryScreen; i++) Emulator.frames(10);
            assertTrue("then the title menu", top() instanceof MainMenuScreen);
        }
    }
    @Test public void clearingScene19EndsTheGame() { play(Scene19.class); }

    /** FIRE through a dialogue of n lines; asserts it was dialogue type and is gone. */
    static void talk(int type, int lines) {
        assertEquals("dialogue", type, Emulator.get(top(), "dialogType"));
        Emulator.frames(20); // the black bars of 1, 2 and 5 slide in
        for (int i = 0; i < lines; i++) Emulator.press(Emulator.FIRE);
        assertTrue(top() instanceof GameScreen);
        for (int i = 0; i < 100 && g().state == 0; i++) Emulator.frames(1); // the wipe of setPhase
    }

    public static class Captain implements Runnable {
        public void run() {
            newGame();
            // The town entered at x 430, next to the captain.
            GameScreen town = stage("0", 430, 250);
            assertEquals("the quest marker's NPC type", 3, town.getQuestNpcType());
            assertNotNull("the marker is drawn", Emulator.get(town.tileMap, "questMarkerSprite"));
            Emulator.press(Emulator.FIRE); // next to the Fan captain (x 450)
            // First talk at progress 0: type 0 with 7 lines, and the progress stays 0.
            talk(0, 7);
            assertEquals("briefing done", 0, state[14]);
            // A second talk at progress 0 gives type 3 and raises the progress to 1.
            Emulator.press(Emulator.FIRE);
            talk(3, 6);
            assertEquals("team selection done", 1, state[14]);
            // Progress is set directly to reach the later dialogues: 2 gives type 4 and 3 gives
            // type 6, and neither raises it further.
            state[14] = 2;
            Emulator.press(Emulator.FIRE);
            talk(4, 5);
            state[14] = 3;
            Emulator.press(Emulator.FIRE);
            talk(6, 4);
            assertEquals(3, state[14]);
        }
    }
    @Test public void theFanCaptainTalksByTaskProgress() { play(Captain.class); }

    public static class Elena implements Runnable {
        public void run() {
            newGame();
            Player2 p = stage("1", 50, 220).player;
            // Scene 1 opens the dialogue by itself within two frames.
            Emulator.frames(2);
            assertEquals("dialogue", 1, Emulator.get(top(), "dialogType"));
            // Fourteen lines and a last FIRE close it, and then Elena starts walking off.
            for (int i = 0; i < 14; i++) Emulator.press(Emulator.FIRE);
            Emulator.press(Emulator.FIRE);
            Npc elena = Npc.instance;
            assertTrue(g().tileMap.getEntities().contains(elena));
            // RIGHT is held, not pressed, so that after she leaves the same key moves the hero.
            Emulator.keyDown(Emulator.RIGHT);
            Emulator.frames(5);
            // The hero stays at x 50 while she walks.
            assertEquals("no control while she walks off", 50, p.getX());
            for (int i = 0; i < 60 && g().tileMap.getEntities().contains(elena); i++) Emulator.frames(1);
            assertFalse("she has gone", g().tileMap.getEntities().contains(elena));
            Emulator.frames(3);
            // Three frames with control back are enough to move the hero past 50.
            Emulator.keyUp(Emulator.RIGHT);
            assertTrue("control is back", p.getX() > 50);
        }
    }
    @Test public void elenaTalksInScene1AndWalksOff() { play(Elena.class); }

    public static class Rescue implements Runnable {
        public void run() {
            newGame();
            Player2 p = stage("8", 380, 250).player;
            Emulator.press(Emulator.FIRE); // next to Elena (x 400)
            // Type 2 with 10 lines is the rescue dialogue.
            talk(2, 10);
            assertEquals("unlocks", Boolean.TRUE, Emulator.get(p, "menuUnlocked"));
            assertEquals("then the wipe of style 3", 3, Emulator.get(g(), "wipeStyle"));
            // A fresh game for the second half, so state[14] and attrs start clean.
            newGame();
            state[14] = 2; // "3 Look for Elena"
            attrs[0] = 100000;
            p = stage("11", 520, 250).player;
            assertTrue(fireAt(p, boss()));
            // Polls up to 30 frames until a scene other than the GameScreen is on top: the
            // dialogue the kill opens.
            for (int i = 0; i < 30 && top() instanceof GameScreen; i++) Emulator.frames(1);
            talk(5, 5); // triggerEvent(3)
            assertEquals("kind 4 raised the progress", 3, state[14]);
        }
    }
    @Test public void elenaIsRescuedInScene8AndAfterBoss4() { play(Rescue.class); }

    public static class Tasks implements Runnable {
        public void run() {
            newGame();
            // Progress 2 is what the task tab reads.
            state[14] = 2;
            stage("0", 30, 280);
            Emulator.press(Emulator.SOFT_RIGHT); // the menu
            Emulator.press(Emulator.LEFT);       // System
            Emulator.press(Emulator.LEFT);       // Task
            Emulator.frames(2);
            // Reads the canvas as an image so that the task rows can be checked by colour.
            java.awt.image.BufferedImage screen = Emulator.screen();
            String rows = "";
            // Four rows, each 38 px apart starting at y 92, every one scanned across x 47 to 192
            // over 27 lines.
            for (int task = 0; task < 4; task++) {
                char row = '-';
                for (int y = 92 + 38 * task; y < 119 + 38 * task; y++)
                    for (int x = 47; x < 193; x++) {
                        int rgb = screen.getRGB(x, y) & 0xffffff;
                        // Any pixel of the first colour marks the row C and wins over U; the
                        // second colour marks U only if no C was seen; a row with neither stays
                        // '-'.
                        if (rgb == 0xe8b028) row = 'C';
                        else if (rgb == 0xe14e1d && row == '-') row = 'U';
                    }
                rows += row;
            }
            assertEquals("tasks 1 and 2 completed, 3 open, 4 not yet listed", "CCU-", rows);
        }
    }
    @Test public void theTaskTabListsTheTasksByProgress() { play(Tasks.class); }
}
