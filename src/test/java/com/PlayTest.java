/*
 * End-to-end JUnit tests that drive the game through the Emulator. Each test starts an emulator,
 * runs one nested Runnable inside it, and closes it afterwards. The Runnables build scenes
 * directly with the static helpers, or reach them through the menus. They then advance frames,
 * queue key presses and read private fields through Emulator.get, checking movement, gates,
 * combat, levelling and death against fixed numbers. The helpers share no state beyond the
 * emulator's current top scene. Each helper that waits advances frames only up to a stated limit.
 */
package com;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import java.lang.reflect.Field;
import java.util.Vector;


import org.junit.After;
import org.junit.Test;

import com.game.IntArrayHolder;
import com.game.Item;
import com.game.KeyState;
import com.game.Monster;
import com.game.Player2;
import com.pelvalix.ChallengeFailScreen;
import com.pelvalix.GameScreen;
import com.pelvalix.MainMenuScreen;
import com.pelvalix.StageSelectScreen;
import com.pelvalix.StoryScreen;
import com.pelvalix.WorldMapScreen;
import com.ui.Scene;

/** The hero in play: new game, town, moving, gates, world map, monsters, death. */
public class PlayTest {
    /**
     * Holds the emulator for the current test so stopGame can close it even after a failed
     * assertion.
     */
    private Emulator emu;

    @After
    public void stopGame() {
        // Stays null when Emulator.start threw, so there is nothing to close.
        if (emu != null) emu.close();
    }

    static Scene top() { return TitleTest.topScene(); }

    /** Waits (at most n frames) until the top scene is of the given class. */
    static Scene waitFor(Class<?> c, int n) {
        // Stops as soon as the top scene matches, so it runs up to n frames; if the scene still
        // differs, the assertion message names the actual top scene.
        for (int i = 0; i < n && !c.isInstance(top()); i++) Emulator.frames(1);
        assertTrue("expected " + c.getSimpleName() + ", top is " + top(), c.isInstance(top()));
        return top();
    }

    /** Press and release before the next frame: exactly one frame sees the key. */
    static void tap(int key) {
        Emulator.keyDown(key);
        Emulator.keyUp(key);
        // Callers depend on exactly one frame passing per tap, for example the menu cursor steps
        // in cursorTo.
        Emulator.frames(1);
    }

    /**
     * Keeps the key down for the given number of frames, then runs one more frame after release so
     * the game has processed the key-up before the caller reads state.
     */
    static void hold(int key, int frames) {
        Emulator.keyDown(key);
        Emulator.frames(frames);
        Emulator.keyUp(key);
        Emulator.frames(1);
    }

    /**
     * Any Number field is narrowed to int; the target may be a class object, as with
     * KeyState.class in MapTips.
     */
    static int num(Object o, String field) { return ((Number) Emulator.get(o, field)).intValue(); }

    static void set(Object o, String name, Object value) {
        try {
            // Looks only in the direct superclass, so a field declared on the object's own class
            // is not found and the lookup error is rethrown as IllegalStateException.
            Field f = o.getClass().getSuperclass().getDeclaredField(name);
            f.setAccessible(true);
            f.set(o, value);
        } catch (Exception e) { throw new IllegalStateException(e); }
    }


    /** The new game's arrays, as StoryScreen hands them over. */
    static GameScreen scene(String id, int difficulty, int x, int y, int[] gameState) {
        new IntArrayHolder(); // the title menu makes it
        // The tests below rely on the hero starting with 300 HP, ATK 90 and DEF 60; Fight reads
        // index 21 of this same array as the combo count.
        int[] attrs = { 90, 60, 300, 100, 0, 1, -1, -1, -1, -1, 500, 5, 5, 300, 100, 0, 0, 3, 0, 0, 0, 0, 0 };
        int[] skills = new int[36];
        skills[0] = 3;
        skills[1] = skills[6] = 1;
        // The attrs array passes in by reference; TownGate and Death assert that later scenes hold
        // the very same array.
        GameScreen g = new GameScreen(Scene.app, id, 2, difficulty, x, y, 3, attrs, new int[25], skills, gameState,
                new Vector());
        Scene.app.setScene(g);
        // If the wipe outlasts 60 frames, the scene is returned still in state 0 without failing.
        for (int i = 0; i < 60 && g.state == 0; i++) Emulator.frames(1); // the entry wipe
        return g;
    }

    static GameScreen scene(String id, int difficulty, int x, int y) {
        // The default state has the same 15-entry layout as Moving's, with the clock fields at
        // indices 6 to 8 all zero.
        return scene(id, difficulty, x, y, new int[] { 0, 0, 0, 0, 0, 0, 0, 0, 0, -1, -1, -1, -1, -1, -1 });
    }

    /** The monster nearest to the hero (GameScreen sorts its entities by y every frame). */
    static Monster nearest(GameScreen g) {
        Vector es = g.tileMap.getEntities();
        Monster best = null;
        for (int i = 0; i < es.size(); i++) {
            Object e = es.elementAt(i);
            // Compares only horizontal distance; on a tie the earlier entity wins, and with no
            // Monster the result is null.
            if (e instanceof Monster && (best == null || Math.abs(((Monster) e).getX() - g.player.getX())
                    < Math.abs(best.getX() - g.player.getX()))) best = (Monster) e;
        }
        return best;
    }

    // ---------------------------------------------------------------- job 1: Play

    public static class NewGame implements Runnable {
        public void run() {
            // Leaves a save record behind so the test can check that choosing Play deletes it.
            com.ui.Item.saveRecord("mxcsData", new byte[] { 1 });
            Emulator.frames(35);
            tap(Emulator.SOFT_LEFT); // music on
            waitFor(MainMenuScreen.class, 200);
            tap(Emulator.FIRE); // item 0, Play
            StoryScreen story = (StoryScreen) waitFor(StoryScreen.class, 5);
            assertNull("Play deletes the saves", com.ui.Item.loadRecord("mxcsData"));
            // textY falls as the story scrolls up, so a smaller value five frames later proves
            // scrolling.
            int y = num(story, "textY");
            Emulator.frames(5);
            assertTrue("the story scrolls", num(story, "textY") < y);
            tap(Emulator.SOFT_LEFT);
            assertEquals("left soft: fast forward", 5, num(story, "scrollStep"));
            tap(Emulator.SOFT_LEFT);
            // A second left soft press takes the step from 5 back to 2, so the key toggles.
            assertEquals(2, num(story, "scrollStep"));
            // The right soft key ends the story and opens the town.
            tap(Emulator.SOFT_RIGHT);
            GameScreen town = (GameScreen) waitFor(GameScreen.class, 5);
            assertEquals("0", town.getLevelId());
            assertEquals(30, town.player.getX());
            assertEquals(280, town.player.getY());
            assertEquals(3, town.player.getFacing());
            assertEquals(1, town.player.getLevel());
            // Lets the town run for a while so an error in its first frames would still surface.
            Emulator.frames(40);
        }
    }

    @Test
    public void playRunsTheStoryThenOpensTheTown() {
        emu = Emulator.start();
        emu.run(NewGame.class);
    }

    // ---------------------------------------------------------------- job 2: moving, camera, HUD, clock

    public static class Moving implements Runnable {
        public void run() {
            // a saved clock at 1:59, one tick before the minute ends
            GameScreen g = scene("0", 1, 100, 200, new int[] { 0, 0, 0, 0, 0, 0, 1, 59, 1199, -1, -1, -1, -1, -1, -1 });
            Player2 hero = g.player;
            Emulator.frames(2);
            // Two frames after the saved 1:59, index 6 reads 2 and index 7 reads 0.
            assertEquals("the hour turns, the minute wraps", 2, hero.getGameState()[6]);
            assertEquals(0, hero.getGameState()[7]);
            hold(Emulator.RIGHT, 20);
            assertTrue(hero.getX() > 200);
            assertEquals(3, hero.getFacing());
            assertTrue("the camera follows", num(g, "scrollX") > 0);
            int x = hero.getX();
            // Keys 52 and 50 are the character codes of '4' and '2', the numeric-pad directions.
            hold(52, 3); // key 4
            assertTrue(hero.getX() < x);
            assertEquals(2, hero.getFacing());
            hold(50, 20); // key 2, up against the wall band
            assertEquals("the wall band (rows 0..9) stops him: 164 - 6 is row 9", 168, hero.getY());
            // Moving up leaves the facing at 2, so vertical steps do not change it.
            assertEquals(2, hero.getFacing());
            hold(Emulator.DOWN, 3);
            // Only upward motion is blocked; down from 168 is free.
            assertTrue(hero.getY() > 168);

            hero.setHealth(150);
            hero.setMp(50);
            // Fight shows that 500 EXP leaves level 1 and that level 2 then needs 1000, so 1600
            // covers both steps (1500).
            hero.setExp(1600); // EXP for two levels
            Emulator.frames(2);
            assertEquals(3, hero.getLevel());
            assertEquals(1500, hero.getExpNext());
            assertEquals("HP bar", 35, hero.hpBar);
            assertEquals("MP bar", 35, hero.mpBar);
            assertEquals("EXP bar", 71 * 100 / 1500, hero.expBar);
        }
    }

    @Test
    public void heroMovesInTheGridAndTheHudFollowsHim() {
        emu = Emulator.start();
        emu.run(Moving.class);
    }

    // ---------------------------------------------------------------- job 3: gates, world map, map tips

    static void cursorTo(Object map, int x, int y) {
        while (num(map, "cursorX") < x) tap(Emulator.RIGHT);
        while (num(map, "cursorX") > x) tap(Emulator.LEFT);
        while (num(map, "cursorY") < y) tap(Emulator.DOWN);
        while (num(map, "cursorY") > y) tap(Emulator.UP);
    }

    /** Walks with the key held until the top scene is of class c. */
    static Scene walkInto(int key, Class<?> c) {
        Emulator.keyDown(key);
        // Holds the key for up to 30 frames. waitFor with a limit of 1 then allows one more frame
        // after release before asserting.
        for (int i = 0; i < 30 && !c.isInstance(top()); i++) Emulator.frames(1);
        Emulator.keyUp(key);
        return waitFor(c, 1);
    }

    public static class TownGate implements Runnable {
        public void run() {
            // Starts 50 px left of the gate at x 600.
            GameScreen town = scene("0", 1, 550, 250);
            Object map = walkInto(Emulator.RIGHT, WorldMapScreen.class); // the gate to "Eternal Forest" at x 600
            // Waits out the map's wipe so the cursor taps are not lost.
            Emulator.frames(30); // its opening wipe
            cursorTo(map, 170, 160); // the town, "Imperial"
            tap(Emulator.FIRE);
            // Choosing the town resumes the same GameScreen instance rather than building a new
            // one.
            assertSame("back in the town", town, top());
            Emulator.frames(5);
            assertSame("standing on the gate does not reopen the map", town, top());
            // Steps off the gate so walking right crosses it again.
            hold(Emulator.LEFT, 10);
            map = walkInto(Emulator.RIGHT, WorldMapScreen.class);
            Emulator.frames(30);
            cursorTo(map, 150, 95); // chapter 1, the only open one
            tap(Emulator.FIRE);
            GameScreen stage = (GameScreen) top();
            assertEquals("1", stage.getLevelId());
            assertEquals(50, stage.player.getX());
            assertEquals(220, stage.player.getY());
            // The town's attribute array is the one the new stage's hero holds.
            assertSame("the hero's state travels", town.player.getAttributes(), stage.player.getAttributes());
        }
    }

    @Test
    public void townGateOpensTheWorldMap() {
        emu = Emulator.start();
        emu.run(TownGate.class);
    }

    public static class StageGate implements Runnable {
        public void run() {
            GameScreen g = scene("2", 0, 700, 190);
            Vector p = new Vector();
            String[] gateParams = { "3", "120", "260", "2", "1" }; // scene 3 at (120, 260), facing left, wipe 1
            for (int i = 0; i < gateParams.length; i++) p.addElement(gateParams[i]);
            // Adds the gate as an Item entity whose parameters name the target scene, position,
            // facing and wipe.
            g.tileMap.addEntity(new Item(640, 210, p));
            hold(Emulator.LEFT, 10);
            // Allows 25 px either way, since ten frames of walking need not stop exactly on the
            // gate.
            assertEquals(640, g.player.getX(), 25);
            Emulator.frames(3);
            assertFalse(g.isAreaCleared());
            assertSame("monsters left: the gate stays shut", g, top());
            // Emptying the map of monsters is what lets the gate fire within the next three
            // frames.
            g.tileMap.removeMonsters(); // the area is cleared
            Emulator.frames(3);
            GameScreen next = (GameScreen) top();
            assertEquals("3", next.getLevelId());
            assertEquals(120, next.player.getX());
            assertEquals(260, next.player.getY());
            assertEquals(2, next.player.getFacing());
            assertEquals("wipe style", 1, num(next, "wipeStyle"));
        }
    }

    @Test
    public void clearedStageGateOpensTheSceneItNames() {
        emu = Emulator.start();
        emu.run(StageGate.class);
    }

    public static class MapTips implements Runnable {
        public void run() {
            GameScreen g = scene("2", 0, 100, 249);
            // Key 48 is the character code of '0'; a second tap of it closes the tips, just as the
            // right soft key does.
            tap(48);
            waitFor(StageSelectScreen.class, 1);
            tap(Emulator.SOFT_RIGHT);
            assertSame(g, top());
            tap(48);
            waitFor(StageSelectScreen.class, 1);
            tap(48);
            assertSame(g, top());
            // KeyState.down keeps key 0 in bit 0x800, which must be clear after the release.
            assertEquals("the release of 0 clears its bit", 0, num(KeyState.class, "down") & 0x800);
        }
    }

    @Test
    public void keyZeroShowsTheMapTips() {
        emu = Emulator.start();
        emu.run(MapTips.class);
    }

    // ---------------------------------------------------------------- job 4: monsters

    /** Damage of the next hero shot that lands on m (the monster's lastAdded). */
    static int shoot(Player2 hero, Monster m) {
        int hp = m.getHealth();
        // Up to 20 attempts, stopping once the monster's health changes; each attempt first waits
        // up to 20 frames while the hero is in mode 4.
        for (int i = 0; i < 20 && m.getHealth() == hp; i++) {
            for (int k = 0; k < 20 && hero.mode == 4; k++) Emulator.frames(1);
            if (hero.getFacing() != 3) tap(Emulator.RIGHT);
            tap(Emulator.FIRE);
        }
        // Returns the monster's recorded damage, not the health difference, so the result stays
        // correct even if the monster heals.
        return num(m, "lastDamage");
    }

    public static class Fight implements Runnable {
        public void run() {
            GameScreen g = scene("2", 0, 200, 249);
            Player2 hero = g.player;
            hero.crit = 0; // no crits: plain ATK - DEF hits
            hero.setExp(450);
            Vector es = g.tileMap.getEntities();
            // Checks each Monster, on or off screen, already has a sprite loaded.
            for (int i = 0; i < es.size(); i++) // even those still idle off screen
                if (es.elementAt(i) instanceof Monster) assertNotNull(Emulator.get(es.elementAt(i), "sprite"));
            Monster m = nearest(g); // the master at (300, 230) comes at the hero
            // Waits up to 100 frames for the first blow, 300 to 240 HP.
            for (int i = 0; i < 100 && hero.getHealth() == 300; i++) Emulator.frames(1);
            assertEquals("it hit him: ATK 120 - DEF 60", 240, hero.getHealth());
            assertEquals("ATK 90 - DEF 0", 90, shoot(hero, m)); // shots from the hero's effects
            assertTrue("damage number", ((Vector) Emulator.get(m, "effects")).size() > 0);
            // Keeps firing, up to 30 rounds, until the monster's health reaches 0.
            for (int i = 0; i < 30 && m.getHealth() > 0; i++) {
                if (hero.getFacing() != 3) tap(Emulator.RIGHT);
                tap(Emulator.FIRE);
            }
            assertTrue("hits in quick succession build the combo", hero.getAttributes()[21] >= 2);
            // The dead monster may linger for up to 40 frames before it leaves the entity list.
            for (int i = 0; i < 40 && g.tileMap.getEntities().contains(m); i++) Emulator.frames(1);
            assertFalse("dead and gone", g.tileMap.getEntities().contains(m));
            assertEquals("EXP 450 + 60 made level 2", 2, hero.getLevel());
            // 450 + 60 = 510 EXP, minus the 500 needed for level 2, leaves 10.
            assertEquals(10, hero.getExp());
            assertEquals(1000, hero.getExpNext());
            int gold = hero.getGold(), drugs = hero.getDrugCounts()[0] + hero.getDrugCounts()[1] + hero.getDrugCounts()[2];
            // Either branch passes: no gold with at most one drug, or 10 to 30 gold with no drugs.
            assertTrue("level 1 spoils: 10..30 gold, one drug 0..2, or nothing",
                    gold == 0 && drugs <= 1 || gold >= 10 && gold <= 30 && drugs == 0);
        }
    }

    @Test
    public void heroShootsAMonsterDownAndLevelsUp() {
        emu = Emulator.start();
        emu.run(Fight.class);
    }

    public static class Sight implements Runnable {
        public void run() {
            GameScreen g = scene("2", 0, 248, 230); // 52 px from the master at (300, 230), its sight 45 px
            Monster m = nearest(g);
            // Ten frames are enough for it to start walking left toward the hero.
            Emulator.frames(10);
            assertTrue("it comes within its sight", m.getX() < 300);
        }
    }

    @Test
    public void masterSeesAsFarAsItsData() {
        emu = Emulator.start();
        emu.run(Sight.class);
    }

    // ---------------------------------------------------------------- job 5: death

    public static class Death implements Runnable {
        public void run() {
            GameScreen g = scene("2", 0, 200, 249);
            Player2 hero = g.player;
            // 50 HP is below the master's 120 ATK minus the hero's 60 DEF.
            hero.setHealth(50); // one hit from the master kills him
            hero.dodge = -1; // and he never dodges
            hero.setExp(123);
            // Waits up to 150 frames for the fatal hit and the fail screen.
            waitFor(ChallengeFailScreen.class, 150);
            tap(Emulator.FIRE);
            // FIRE on the fail screen leads to the town, level "0", with the hero at x 30.
            GameScreen town = (GameScreen) top();
            assertEquals("0", town.getLevelId());
            assertEquals(30, town.player.getX());
            assertEquals("HP refilled", 300, town.player.getHealth());
            assertEquals("EXP kept", 123, town.player.getExp());
            assertSame(hero.getAttributes(), town.player.getAttributes());
        }
    }

    @Test
    public void deadHeroFailsTheChallengeAndReturnsToTown() {
        emu = Emulator.start();
        emu.run(Death.class);
    }

    // ---------------------------------------------------------------- the rules under them

    public static class Collision implements Runnable {
        public void run() {
            GameScreen g = scene("2", 0, 100, 249); // map 1: rows 0..9 and 19, columns 0 and 59 are walls
            // The fourth argument picks the direction: 0 up, 1 down, 2 left and 3 right in these
            // checks.
            assertTrue(g.tileMap.canMove(100, 172, 6, 0, 10, 12)); // up to 166: box top in row 10
            assertFalse(g.tileMap.canMove(100, 170, 6, 0, 10, 12)); // box top in row 9
            assertTrue(g.tileMap.canMove(100, 291, 6, 1, 10, 12));
            assertFalse(g.tileMap.canMove(100, 292, 6, 1, 10, 12)); // box bottom in row 19
            assertFalse(g.tileMap.canMove(26, 200, 6, 2, 10, 12)); // column 0
            assertFalse(g.tileMap.canMove(940, 200, 6, 3, 10, 12)); // column 59
            Vector p = new Vector();
            for (int i = 0; i < 8; i++) p.addElement("1");
            Monster m = new Monster("m19", 24, 200, p); // not on the map: moved by hand
            set(m, "stepX", Byte.valueOf((byte) -6));
            set(m, "stepY", Byte.valueOf((byte) 1));
            // With stepX -6 and stepY 1 from x 24, the whole move is refused and neither
            // coordinate changes.
            m.move();
            assertEquals("a blocked side step blocks the diagonal", 24, m.getX());
            assertEquals(200, m.getY());
            set(m, "stepX", Byte.valueOf((byte) 0));
            // With no horizontal part, the same 1 px vertical step goes through, 200 to 201.
            m.move();
            assertEquals(201, m.getY());
        }
    }

    @Test
    public void collisionGridBlocksEveryLeadingCorner() {
        emu = Emulator.start();
        emu.run(Collision.class);
    }

    public static class Damage implements Runnable {
        public void run() {
            GameScreen g = scene("2", 0, 200, 249);
            Player2 hero = g.player;
            Monster m = nearest(g); // ATK 120, DEF 0
            // Dodge 101 beats every roll from 0 to 100, so the blow pushes him but takes no HP.
            hero.dodge = 101; // dodge beyond any roll of 0..100
            // Waits up to 150 frames for the push that shows a blow landed.
            for (int i = 0; i < 150 && hero.getX() == 200; i++) Emulator.frames(1);
            assertTrue("the blow landed: it pushed him", hero.getX() < 200);
            assertEquals("and was dodged", 300, hero.getHealth());
            hero.dodge = -1;
            // DEF 500 exceeds the monster's 120 ATK, so the hit is clamped to 1, 300 to 299.
            hero.defense = 500; // DEF above the monster's ATK
            for (int i = 0; i < 150 && hero.getHealth() == 300; i++) Emulator.frames(1);
            assertEquals("at least 1", 299, hero.getHealth());
            hero.crit = 0;
            // Monster DEF 200 exceeds the hero's 90 ATK, so the shot deals the minimum of 1.
            m.defense = 200; // DEF above the hero's ATK 90
            assertEquals(1, shoot(hero, m));
            m.defense = 0;
            hero.crit = 101; // crit on every roll
            // 90 × 1.7 = 153 when the crit chance is above every roll.
            assertEquals("crit: 90 * 1.7", 153, shoot(hero, m));
        }
    }

    @Test
    public void hitsDealAtkMinusDefAtLeastOneWithCritAndDodge() {
        emu = Emulator.start();
        emu.run(Damage.class);
    }
}
