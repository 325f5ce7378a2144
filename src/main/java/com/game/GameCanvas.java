/*
 * Full-screen canvas that owns the game loop and a chain of scenes. The constructor publishes the
 * screen size to Scene and Gfx, makes LogoScreen the root, loads bitmap font "1" into the shared
 * renderer and starts a thread on run(). Each frame sends the latest key code and pointer position
 * to the scene chain, requests a repaint, flushes KeyState and sleeps out the rest of the frame.
 * Input callbacks only record state for the next frame. Clearing running ends the loop and
 * destroys the MIDlet.
 */
package com.game;

import com.GameMIDlet;
import com.pelvalix.PauseScreen;
import com.ui.BitmapFont;
import com.ui.Gfx;
import com.ui.Scene;
import com.ui.SoundPlayer;
import app.battle.LogoScreen;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;

public final class GameCanvas extends Canvas implements Runnable {
	private long frameDelay;

	public void pushScene(final Scene scene) {
        if (this.scene == null) {
            this.scene = scene;
        } else {
        	this.scene.append(scene);
        }

	}
    /**
     * Walks the getNext links to the last scene and detaches it from the one before, so a lone
     * root is never removed.
     */
    public void dismissTopScene() {
    	Scene currentScene = this.scene;
    	Scene previous = null;
        while (currentScene.getNext() != null) {
        	previous = currentScene;
        	currentScene = currentScene.getNext();
        }
        if (previous != null) {
        	previous.detachNext();
        }
    }
    public void setScene(final Scene scene) {
        this.scene = scene;
    }

	public final void stop() {
        this.running = false;
    }

	private Scene scene;
    private static GameCanvas instance;

    public void hideNotify(){
    	// Far-off coordinates keep a stale touch from reaching the scene while the canvas is
    	// hidden.
    	pointerX = 99999;
    	pointerY = 99999;
    	KeyState.reset();
        if (this.scene != null) {
        	// The static paused flag keeps repeated hides from stacking more PauseScreens.
        	if (!paused) {
        		paused = true;
        		this.pushScene(new PauseScreen(this, soundPlayer.isEnabled()));
        	}
        	if (soundPlayer.isEnabled()) {
        		SoundPlayer.getInstance().stop();
        	}
        }
    }
    static {
        // Only the small system font is kept; the other two results are discarded.
        Font.getFont(Font.FACE_MONOSPACE, Font.STYLE_BOLD, Font.SIZE_LARGE);
        GameCanvas.font = Font.getFont(Font.FACE_SYSTEM, Font.STYLE_PLAIN, Font.SIZE_SMALL);
        Font.getFont(Font.FACE_SYSTEM, Font.STYLE_PLAIN, Font.SIZE_MEDIUM);
    }
    /* SoundManager */
	public SoundPlayer soundPlayer = null;
	public GameCanvas() {
		this.frameDelay=40;
		this.running = true;
		this.spare = 0;
		this.setFullScreenMode(true);
		soundPlayer = SoundPlayer.getInstance();
		// instance
        GameCanvas.instance = this;
        Scene.app = this;
        Scene.width = Gfx.screenWidth = this.getWidth();
        Scene.height = Gfx.screenHeight = this.getHeight();
        // run() and paint() use scene without a null check, so a root must exist before the thread
        // starts.
        this.scene = new LogoScreen(GameCanvas.instance);
        // renderer
        GameCanvas.renderer = new BitmapFont();
        try {
        	renderer.loadFont("1");
        } catch (Exception ex) {
        	ex.printStackTrace();
        }
        // thread
        new Thread(this).start();

	}
    public final void run() {
        while (this.running) {
            this.frameStart = System.currentTimeMillis();
            this.scene.dispatchEvent(keyCode, pointerX, pointerY);
            repaint();
            KeyState.flush() ;

            // Example: 15 ms of work leaves a 25 ms sleep; work over 40 ms starts the next frame
            // at once.
            this.frameTime = System.currentTimeMillis() - this.frameStart;
            if (this.frameTime < this.frameDelay) {
                try {
                	Thread.sleep(this.frameDelay - this.frameTime);
                } catch (InterruptedException ex) {
                    ex.printStackTrace();
                }
            }
            // Re-measured after the sleep so sprites reading frameTime get the whole frame, about
            // 40 ms.
            this.frameTime = System.currentTimeMillis() - this.frameStart;
        }
        GameMIDlet.instance.notifyDestroyed();
    }
	protected final void paint(final Graphics graphics) {
        /// renderer
        if (GameCanvas.renderer.graphics != graphics) {
        	GameCanvas.renderer.graphics = graphics;
        }
        this.scene.paintChain(graphics);
	}
	/**
	 * Keypresses
	 */
	protected final void keyPressed(final int code) {
		if (running) {
			KeyState.keyPressed(code, this);
			// Soft keys and arrows map to bit flags, other keys are translated
			int key = -999;
			// Codes -1 to -7 become the single bits 1, 2, 4 and so on up to 64; any other code
			// goes through Gfx.keyToBit.
			switch (code) {
				case -7:
					key = 64;
					break;
				case -6:
					key = 32;
					break;
				case -5:
					key = 16;
					break;
				case -4:
					key = 8;
					break;
				case -3:
					key = 4;
					break;
				case -2:
					key = 2;
					break;
				case -1:
					key = 1;
					break;
				default:
					break;
			}
			if (key == -999) {
				key = Gfx.keyToBit(code);
			}
			keyCode = key;
		}
	}
	protected final void keyReleased(final int code) {
		KeyState.keyReleased(code, this);
		keyCode = 99;
	}

	private int keyCode;
	public boolean pointerDown;

	protected final void pointerPressed(final int pointerX, final int pointerY) {
		this.pointerX = pointerX;
        this.pointerY = pointerY;
        this.pointerDown = true;
	}

	protected final void pointerReleased(final int pointerX, final int pointerY) {
		// Release also runs the key-release path with code 0, then parks the pointer at -1, -1.
		this.keyReleased(0);
		this.pointerY = -1;
        this.pointerX = -1;
	}
    private long frameStart;
    public static long frameTime;
    public static BitmapFont renderer;
    private volatile boolean running;
    private int pointerX;
    private int pointerY;
    public static boolean paused=false;
    public static Font font;
    private int spare;
}
