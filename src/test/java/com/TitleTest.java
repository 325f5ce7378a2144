/*
 * Drives the start of the game on the emulator: each nested Runnable begins at the logo, answers
 * the sound prompt through toTitle, and then checks the title menu, its sub-screens or the pause
 * screen. topScene follows the canvas's scene chain to its last link, the one that receives keys.
 * waitFor polls that link for an expected class, and choose steers the menu's selectedIndex. Every
 * @Test starts its own Emulator, and stopGame closes it afterwards.
 */
package com;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import org.junit.After;
import org.junit.Test;

import app.battle.LogoScreen;
import com.game.GameCanvas;
import com.pelvalix.ExitScreen;
import com.pelvalix.MainMenuScreen;
import com.pelvalix.OptionsScreen;
import com.pelvalix.PauseScreen;
import com.pelvalix.SaveSlotsScreen;
import com.pelvalix.TextScreen;
import com.ui.Scene;
import com.ui.SoundPlayer;

/** Issue 2: the logo, the sound prompt, the title menu and its items, the pause screen. */
public class TitleTest {
    /**
     * Stays null if a test fails before starting the emulator, which is why stopGame checks it.
     */
    private Emulator emu;

    @After
    public void stopGame() {
        if (emu != null) emu.close();
    }

    /** The last scene of GameCanvas's scene chain: the one that receives the keys. */
    public static Scene topScene() {
        // Starts at the canvas's scene field and follows getNext, so an overlay that opens on top
        // of the menu is the one returned.
        Scene s = (Scene) Emulator.get(Scene.app, "scene");
        while (s.getNext() != null) s = s.getNext();
        return s;
    }

    /** Waits (at most about ten seconds) until the top scene is of the given class. */
    public static Scene waitFor(Class<?> scene) {
        // At most 50 rounds of 5 frames. assertSame then demands the exact class, not a subclass,
        // and fails naming the scene actually on top.
        for (int i = 0; i < 50 && !scene.isInstance(topScene()); i++) Emulator.frames(5);
        assertSame(scene, topScene().getClass());
        return topScene();
    }

    /** From the start: the logo, then the sound prompt answered with the given soft key, then the title menu. */
    public static MainMenuScreen toTitle(int softKey) {
        // Must be called while the logo is still showing, that is, right after the emulator
        // starts.
        assertTrue(topScene() instanceof LogoScreen);
        // The logo runs 32 frames before the sound prompt takes keys.
        Emulator.frames(32);
        // SOFT_LEFT answers the prompt with music on and SOFT_RIGHT with music off, as MusicOn and
        // MusicOff check.
        Emulator.press(softKey);
        return (MainMenuScreen) waitFor(MainMenuScreen.class);
    }

    /** Moves to the title item at the given index with the right arrow and presses FIRE. */
    static void choose(int item) {
        // Seven RIGHT presses at most cycle through all seven items, so any index is reached. The
        // boxed selectedIndex is compared to item with equals.
        for (int i = 0; i < 7 && !Emulator.get(topScene(), "selectedIndex").equals(item); i++)
            Emulator.press(Emulator.RIGHT);
        Emulator.press(Emulator.FIRE);
    }

    public static class MusicOn implements Runnable {
        public void run() {
            toTitle(Emulator.SOFT_LEFT);
            assertTrue(SoundPlayer.getInstance().isEnabled());
            assertEquals("the title menu loops /mid/0.mid", 0, SoundPlayer.getInstance().getSoundId());
        }
    }

    public static class MusicOff implements Runnable {
        public void run() {
            toTitle(Emulator.SOFT_RIGHT);
            assertFalse(SoundPlayer.getInstance().isEnabled());
        }
    }

    public static class Items implements Runnable {
        public void run() {
            MainMenuScreen title = toTitle(Emulator.SOFT_LEFT);
            // LEFT from the first item wraps to index 6, and RIGHT brings it back to 0.
            Emulator.press(Emulator.LEFT);
            assertEquals("left wraps to the last of the seven items", 6, Emulator.get(title, "selectedIndex"));
            Emulator.press(Emulator.RIGHT);
            choose(1);
            Scene slots = waitFor(SaveSlotsScreen.class);
            Emulator.press(Emulator.FIRE);
            assertSame("an empty slot loads nothing", slots, topScene());
            Emulator.press(Emulator.SOFT_RIGHT);
            assertSame(title, topScene());
            choose(2);
            waitFor(OptionsScreen.class);
            // In the options, DOWN then FIRE turns the music off, and UP then FIRE turns it back
            // on.
            Emulator.press(Emulator.DOWN);
            Emulator.press(Emulator.FIRE);
            assertFalse("Game Set: music off", SoundPlayer.getInstance().isEnabled());
            Emulator.press(Emulator.UP);
            Emulator.press(Emulator.FIRE);
            assertTrue("Game Set: music on", SoundPlayer.getInstance().isEnabled());
            // Holding the pointer over the left button for several frames must not create a new
            // player each frame.
            Emulator.pointer(true, 10, 310); // held on the left button
            Emulator.frames(1);
            Object player = Emulator.get(SoundPlayer.getInstance(), "player");
            Emulator.frames(2);
            assertSame("played once a touch", player, Emulator.get(SoundPlayer.getInstance(), "player"));
            Emulator.pointer(false, 10, 310);
            Emulator.press(Emulator.SOFT_RIGHT);
            // Items 3 and 4 both open a TextScreen that SOFT_RIGHT closes.
            for (int item = 3; item <= 4; item++) {
                choose(item);
                waitFor(TextScreen.class);
                Emulator.press(Emulator.SOFT_RIGHT);
                assertSame(title, topScene());
            }
            choose(6);
            waitFor(ExitScreen.class);
            Emulator.press(Emulator.SOFT_LEFT);
            assertSame("left soft returns", title, topScene());
            // The selection is still 6, so FIRE reopens the exit screen.
            Emulator.press(Emulator.FIRE);
            waitFor(ExitScreen.class);
            // keyDown, rather than press, because the MIDlet ends before a key release could
            // follow.
            Emulator.keyDown(Emulator.SOFT_RIGHT);
            Emulator.waitForEnd();
            assertFalse("right soft quits", Emulator.running());
        }
    }

    public static class MoreGames implements Runnable {
        public void run() {
            toTitle(Emulator.SOFT_RIGHT);
            // Five RIGHT presses move from item 0 to item 5.
            for (int i = 0; i < 5; i++) Emulator.press(Emulator.RIGHT);
            Emulator.keyDown(Emulator.FIRE);
            Emulator.waitForEnd();
            assertFalse("More Games ends the MIDlet", Emulator.running());
        }
    }

    public static class Pause implements Runnable {
        public void run() {
            MainMenuScreen title = toTitle(Emulator.SOFT_LEFT);
            // Calling hideNotify directly acts as if the canvas had been hidden.
            Scene.app.hideNotify();
            assertTrue(topScene() instanceof PauseScreen);
            assertTrue(GameCanvas.paused);
            Emulator.press(Emulator.SOFT_RIGHT);
            assertSame(title, topScene());
            assertFalse(GameCanvas.paused);
            assertTrue("music restarts", SoundPlayer.getInstance().isEnabled());
        }
    }

    @Test
    public void startWithMusicOn() {
        emu = Emulator.start();
        emu.run(MusicOn.class);
    }

    @Test
    public void startWithMusicOff() {
        emu = Emulator.start();
        emu.run(MusicOff.class);
    }

    @Test
    public void titleMenuItems() {
        emu = Emulator.start();
        emu.run(Items.class);
    }

    @Test
    public void moreGamesEndsTheMidlet() {
        emu = Emulator.start();
        emu.run(MoreGames.class);
    }

    @Test
    public void hiddenCanvasPausesUntilRightSoft() {
        emu = Emulator.start();
        emu.run(Pause.class);
    }
}
