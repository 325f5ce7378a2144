package com;

import java.awt.image.BufferedImage;
import java.io.Closeable;
import java.io.File;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import javax.microedition.midlet.MIDlet;

import org.microemu.DisplayAccess;
import org.microemu.MIDletBridge;
import org.microemu.app.Config;
import org.microemu.app.Headless;
import org.microemu.app.classloader.MIDletClassLoader;
import org.microemu.app.ui.DisplayRepaintListener;
import org.microemu.app.util.MIDletThread;
import org.microemu.device.DeviceFactory;
import org.microemu.device.MutableImage;
import org.microemu.device.impl.DeviceImpl;
import org.microemu.device.j2se.J2SEMutableImage;

/**
 * Runs com.GameMIDlet headless in MicroEmulator 2.0.4 the way org.microemu.app.Headless does (MIDlet class
 * loader with its resource rewrite, in-memory RMS unless "--rms", "file"), 240x320. Each start() gives a fresh
 * MIDlet class loader, so fresh game statics. run() loads a scenario (public static Runnable in src/test/java)
 * through that loader, so it uses the game's classes directly. Scenarios: no lambdas, no org.microemu.*.
 */
public final class Emulator implements Closeable {
    public static final int UP = -1, DOWN = -2, LEFT = -3, RIGHT = -4, FIRE = -5, SOFT_LEFT = -6, SOFT_RIGHT = -7;
    /**
     * painted is only touched under PAINTS: the repaint listener adds to it and frames() waits on
     * it.
     */
    private static final Object PAINTS = new Object();
    private static int painted;
    private static Emulator current;
    public final MIDlet midlet;
    public final MIDletClassLoader loader;
    private Emulator(MIDlet midlet) {
        this.midlet = midlet;
        this.loader = (MIDletClassLoader) midlet.getClass().getClassLoader();
        loader.disableClassPreporcessing(Emulator.class); // scenarios get this very class, same statics
    }

    /** Closes the running game, starts a fresh one; args: more Headless options, e.g. "--rms", "file". */
    public static synchronized Emulator start(String... args) {
        // The old MIDlet is taken before closing so it can be told apart from the new one:
        // MIDletBridge may still report it if Headless failed to start.
        MIDlet previous = current == null ? null : current.midlet;
        if (current != null) current.close();
        List<String> a = new ArrayList<String>(Arrays.asList("--resizableDevice", "240", "320",
                "--appclass", "com.GameMIDlet", "--appclass", Emulator.class.getName())); // game, test dirs
        a.addAll(Arrays.asList(args));
        // The MIDlet class to run comes last, after all the options.
        a.add("com.GameMIDlet");
        Headless.main(a.toArray(new String[0]));
        MIDlet m = MIDletBridge.getCurrentMIDlet();
        if (m == null || m == previous || !m.getClass().getName().equals("com.GameMIDlet"))
            throw new IllegalStateException("com.GameMIDlet did not start (see the log)");
        // Every repaint counts as one painted frame, which is what frames() counts.
        DeviceImpl.getEmulatorContext().getDisplayComponent().addDisplayRepaintListener(new DisplayRepaintListener() {
            public void repaintInvoked(MutableImage image) { synchronized (PAINTS) { painted++; PAINTS.notifyAll(); } }
        });
        current = new Emulator(m);
        frames(1); // Display.setCurrent is asynchronous
        return current;
    }

    /** Runs the scenario, loaded through the MIDlet class loader, on this thread; its errors propagate. */
    public void run(Class<? extends Runnable> scenario) {
        Runnable r;
        // Only the scenario comes from the game's loader. Runnable is a JDK type, so the cast
        // works across loaders.
        try { r = (Runnable) load(scenario.getName()).newInstance(); }
        catch (Exception e) { throw new IllegalStateException(scenario + ": needs public class, no-arg constructor", e); }
        r.run();
    }

    /** A class as the running game sees it. */
    public Class<?> load(String name) {
        try { return loader.loadClass(name); } catch (ClassNotFoundException e) { throw new IllegalStateException(e); }
    }

    /** Calls GameCanvas.stop() (it ends the game loop), waits for MIDlet threads. */
    public synchronized void close() {
        // Only the current emulator closes anything, so a second close, or closing an emulator
        // that has been replaced, does nothing.
        if (current != this) return;
        Object canvas = get(load("com.ui.Scene"), "app"); // the GameCanvas, also after the MIDlet ended itself
        current = null;
        try { if (canvas != null) canvas.getClass().getMethod("stop").invoke(canvas); }
        catch (Exception e) { throw new IllegalStateException("cannot stop " + canvas, e); }
        // Each MIDlet thread gets up to three seconds. One still alive means the game loop ignored
        // stop(), and the next start would share the display with it.
        for (Thread t : Thread.getAllStackTraces().keySet()) {
            if (!(t instanceof MIDletThread)) continue;
            try { t.join(3000); } catch (InterruptedException e) { Thread.currentThread().interrupt(); }
            if (t.isAlive()) throw new IllegalStateException("MIDlet thread still running: " + t);
        }
        DeviceFactory.getDevice().getInputMethod().dispose();
    }

    /** False once the MIDlet has been destroyed (e.g. the game quit itself). */
    public static boolean running() { return MIDletBridge.getMIDletContext(current.midlet) != null; }
    /** Waits (at most five seconds) until the MIDlet has ended itself. */
    public static void waitForEnd() {
        // This polls 50 times, 100 ms apart.
        try { for (int i = 0; i < 50 && running(); i++) Thread.sleep(100); }
        catch (InterruptedException e) { throw new IllegalStateException(e); }
    }
    /** Deletes the "--rms file" stores, ${user.home}/.microemulator/suite-NAME (a path fixed per JVM). */
    public static void deleteFileStores() {
        // listFiles is null while the config directory does not exist yet.
        File[] suites = Config.getConfigPath().listFiles();
        for (int i = 0; suites != null && i < suites.length; i++)
            if (suites[i].getName().startsWith("suite-")) for (File store : suites[i].listFiles()) store.delete();
    }

    private static DisplayAccess display() { return MIDletBridge.getMIDletAccess(current.midlet).getDisplayAccess(); }
    /** Key events through the emulator's input path: Display event queue, then Canvas.keyPressed/Released. */
    public static void keyDown(int keyCode) { display().keyPressed(keyCode); }
    public static void keyUp(int keyCode) { display().keyReleased(keyCode); }
    /** A finger put on (down) or lifted from the screen at x, y. */
    public static void pointer(boolean down, int x, int y) {
        if (down) display().pointerPressed(x, y); else display().pointerReleased(x, y);
    }
    /** Holds the key for one game frame, releases it and waits one more frame. */
    public static void press(int keyCode) { keyDown(keyCode); frames(1); keyUp(keyCode); frames(1); }

    /** Waits until the game loop has run n whole frames after all events sent so far were delivered. */
    public static void frames(int n) {
        // -1 until the serial call has run, i.e. until the events queued before it have been
        // handled.
        final int[] mark = { -1 };
        display().getDisplay().callSerially(new Runnable() { // runs after the key events already queued
            public void run() { synchronized (PAINTS) { mark[0] = painted; PAINTS.notifyAll(); } }
        });
        // The timeout grows with n: 3.4 s for one frame, 7 s for ten.
        long end = System.currentTimeMillis() + 3000L + 400L * n;
        synchronized (PAINTS) { // the 1st paint after the mark may predate it, the 2nd a frame begun before it
            // Example: with mark 10 and n 1, it waits until painted reaches 13.
            while (mark[0] < 0 || painted < mark[0] + n + 2) {
                long left = end - System.currentTimeMillis();
                if (left <= 0) throw new AssertionError("no frame painted: did the game loop die? (see the log)");
                try { PAINTS.wait(left); } catch (InterruptedException e) { throw new IllegalStateException(e); }
            }
        }
    }

    /** A copy of the last painted 240x320 screen, e.g. for ImageIO.write. */
    public static BufferedImage screen() {
        J2SEMutableImage img = (J2SEMutableImage) DeviceImpl.getEmulatorContext().getDisplayComponent().getDisplayImage();
        // A copy, so later paints cannot change the image handed out.
        BufferedImage copy = new BufferedImage(img.getWidth(), img.getHeight(), BufferedImage.TYPE_INT_RGB);
        copy.getGraphics().drawImage(img.getImage(), 0, 0, null);
        return copy;
    }

    /** Reads a field, private or not; pass a Class for a static one: get(Scene.app, "scene"). */
    public static Object get(Object target, String name) {
        // A Class means a static field. The search climbs the superclasses, and the first field of
        // that name wins, so a subclass field hides one above it.
        boolean isStatic = target instanceof Class;
        for (Class<?> c = isStatic ? (Class<?>) target : target.getClass(); c != null; c = c.getSuperclass()) {
            try {
                Field f = c.getDeclaredField(name);
                f.setAccessible(true);
                return f.get(isStatic ? null : target);
            } catch (NoSuchFieldException e) { // look in the superclass
            } catch (IllegalAccessException e) { throw new IllegalStateException(e); }
        }
        throw new IllegalArgumentException("no field " + name + " in " + target);
    }
}
