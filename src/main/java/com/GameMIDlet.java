/*
 * MIDlet that creates the GameCanvas, stores itself in instance, shows the canvas on start and
 * calls the canvas's hideNotify on pause or destroy.
 */
package com;

import com.game.GameCanvas;

import javax.microedition.lcdui.Display;
import javax.microedition.midlet.MIDlet;

public class GameMIDlet extends MIDlet {

	private Display display;

	private GameCanvas canvas;

	public static GameMIDlet instance;

	public GameMIDlet() {
		display = Display.getDisplay(this);
		instance = this;
		canvas = new GameCanvas();
	}

	/*
	 * MIDlet Methods
	 */
	protected void destroyApp(boolean unconditional) {
		canvas.hideNotify();
	}

	protected void pauseApp() {
		canvas.hideNotify();
	}

	protected void startApp() {
		display.setCurrent(canvas);
	}
}
