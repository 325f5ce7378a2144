package com;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import org.junit.After;
import org.junit.Test;

import app.battle.LogoScreen;
import com.ui.Gfx;
import com.ui.Scene;

/** Example of the harness (see Emulator): the game runs in MicroEmulator; scenarios run in its class loader. */
public class HarnessTest {
    private Emulator emu;

    @After
    public void stopGame() {
        if (emu != null) emu.close();
    }

    /** The last scene of GameCanvas's scene chain: the one that receives the keys. */
    public static Scene topScene() {
        Scene s = (Scene) Emulator.get(Scene.app, "scene");
        while (s.getNext() != null) s = s.getNext();
        return s;
    }

    /** Runs inside the MIDlet class loader: the game's own classes and statics, resource calls rewritten. */
    public static class BootsToLogo implements Runnable {
        public void run() {
            assertSame("scenario and game share the MIDlet class loader",
                    GameMIDlet.class.getClassLoader(), getClass().getClassLoader());
            assertNotNull(GameMIDlet.instance);
            assertEquals(240, Gfx.screenWidth);
            assertEquals(320, Gfx.screenHeight);
            assertEquals("Scene.keyStates is the screen width", 240, Scene.keyStates);
            assertTrue(topScene() instanceof LogoScreen);
            // rewritten to org.microemu.Injected: sees the MIDlet's class path (null on a plain JDK, see below)
            assertNotNull("".getClass().getResourceAsStream("/com/GameMIDlet.class"));
            Emulator.frames(5);
            assertTrue(topScene() instanceof LogoScreen);
        }
    }

    @Test
    public void gameBootsToLogoScreen() {
        emu = Emulator.start();
        emu.run(BootsToLogo.class);
    }

    @Test
    public void everyStartHasFreshGameStatics() {
        emu = Emulator.start();
        Class<?> first = emu.load("com.ui.Scene");
        Object firstCanvas = Emulator.get(first, "app");
        emu = Emulator.start(); // stops the first game
        Class<?> second = emu.load("com.ui.Scene");
        assertNotSame(first, second);
        assertNotSame(firstCanvas, Emulator.get(second, "app"));
        assertNotSame("the test's own copy is not the game's", Scene.class, second);
    }

    @Test
    public void plainClassPathDoesNotRewrite() { // why the game must run under the emulator's class loader
        assertNotNull(getClass().getResource("/com/GameMIDlet.class"));
        assertNull("".getClass().getResourceAsStream("/com/GameMIDlet.class"));
    }
}
