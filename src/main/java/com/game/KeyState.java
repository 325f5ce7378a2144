/*
 * Collects key events from the canvas callbacks into bit masks and turns them into per-frame state
 * on flush. keyPressed and keyReleased map numeric keys, soft keys and canvas game actions onto
 * twelve bits. The Pressed queries report a key only for the interval in which its press arrived.
 * The Held queries also report keys still held down. Queries reflect only events delivered before
 * the latest flush.
 */
package com.game;

import javax.microedition.lcdui.Canvas;

public final class KeyState {

	// Bit flags for the tracked keys
	private static final int KEY_UP = 0x1;
	private static final int KEY_DOWN = 0x2;
	private static final int KEY_LEFT = 0x4;
	private static final int KEY_RIGHT = 0x8;
	private static final int KEY_FIRE = 0x10;
	private static final int KEY_SOFT1 = 0x20;
	private static final int KEY_SOFT2 = 0x40;
	private static final int KEY_NUM1 = 0x80;
	private static final int KEY_NUM3 = 0x100;
	private static final int KEY_NUM7 = 0x200;
	private static final int KEY_NUM9 = 0x400;
	private static final int KEY_NUM0 = 0x800;

	/**
	 * Keys held as of the last flush.
	 */
	private static int down;
	/**
	 * Presses and releases seen since the last flush; a press clears any pending release of the
	 * same key.
	 */
	private static int newPresses;
	private static int newReleases;
	/**
	 * Keys whose press arrived in the interval before the last flush; each flush replaces this
	 * value rather than adding to it.
	 */
	private static int pressedNow;

	public static void reset() {
		pressedNow = newPresses = down = newReleases = 0;
	}

	/**
	 * Presses are added to down before releases are removed, so a key pressed and released within
	 * one interval is not left held. Example: pressing and releasing 5 gives newPresses =
	 * newReleases = 0x10; after flush, pressedNow = 0x10 and down lacks 0x10.
	 */
	public static void flush() {
		pressedNow = newPresses;
		down |= newPresses;
		down &= ~newReleases;
		newPresses = newReleases = 0;
	}

	public static void keyPressed(int key, Canvas canvas) {
		// Key code 0 is ignored.
		if (key == 0)
			return;
		if (key == Canvas.KEY_NUM2) {
			newPresses |= KEY_UP;
			newReleases &= ~KEY_UP;
		} else if (key == Canvas.KEY_NUM8) {
			newPresses |= KEY_DOWN;
			newReleases &= ~KEY_DOWN;
		} else if (key == Canvas.KEY_NUM4) {
			newPresses |= KEY_LEFT;
			newReleases &= ~KEY_LEFT;
		} else if (key == Canvas.KEY_NUM6) {
			newPresses |= KEY_RIGHT;
			newReleases &= ~KEY_RIGHT;
		} else if (key == Canvas.KEY_NUM5) {
			newPresses |= KEY_FIRE;
			newReleases &= ~KEY_FIRE;
		} else if (key == -21 || key == 21 || key == -6) {
			newPresses |= KEY_SOFT1;
			newReleases &= ~KEY_SOFT1;
		} else if (key == -22 || key == 22 || key == -7) {
			newPresses |= KEY_SOFT2;
			newReleases &= ~KEY_SOFT2;
		} else if (key == Canvas.KEY_NUM1) {
			newPresses |= KEY_NUM1;
			newReleases &= ~KEY_NUM1;
		} else if (key == Canvas.KEY_NUM3) {
			newPresses |= KEY_NUM3;
			newReleases &= ~KEY_NUM3;
		} else if (key == Canvas.KEY_NUM7) {
			newPresses |= KEY_NUM7;
			newReleases &= ~KEY_NUM7;
		} else if (key == Canvas.KEY_NUM9) {
			newPresses |= KEY_NUM9;
			newReleases &= ~KEY_NUM9;
		} else {
			// Key 0 also goes on to the game action lookup
			if (key == Canvas.KEY_NUM0) {
				newPresses |= KEY_NUM0;
				newReleases &= ~KEY_NUM0;
			}
			// getGameAction throws IllegalArgumentException for codes that are not valid key
			// codes; the empty catch ignores such keys.
			try {
				int gameAction = canvas.getGameAction(key);
				if (gameAction == Canvas.UP) {
					newPresses |= KEY_UP;
					newReleases &= ~KEY_UP;
				} else if (gameAction == Canvas.DOWN) {
					newPresses |= KEY_DOWN;
					newReleases &= ~KEY_DOWN;
				} else if (gameAction == Canvas.LEFT) {
					newPresses |= KEY_LEFT;
					newReleases &= ~KEY_LEFT;
				} else if (gameAction == Canvas.RIGHT) {
					newPresses |= KEY_RIGHT;
					newReleases &= ~KEY_RIGHT;
				} else if (gameAction == Canvas.FIRE) {
					newPresses |= KEY_FIRE;
					newReleases &= ~KEY_FIRE;
				}
			} catch (Exception e) {
			}
		}
	}

	public static void keyReleased(int key, Canvas canvas) {
		// Releases mirror keyPressed, except that key 0 gets no game action lookup and the soft
		// keys have no direct branch.
		if (key == Canvas.KEY_NUM2) {
			newReleases |= KEY_UP;
		} else if (key == Canvas.KEY_NUM8) {
			newReleases |= KEY_DOWN;
		} else if (key == Canvas.KEY_NUM4) {
			newReleases |= KEY_LEFT;
		} else if (key == Canvas.KEY_NUM6) {
			newReleases |= KEY_RIGHT;
		} else if (key == Canvas.KEY_NUM5) {
			newReleases |= KEY_FIRE;
		} else if (key == Canvas.KEY_NUM1) {
			newReleases |= KEY_NUM1;
		} else if (key == Canvas.KEY_NUM3) {
			newReleases |= KEY_NUM3;
		} else if (key == Canvas.KEY_NUM7) {
			newReleases |= KEY_NUM7;
		} else if (key == Canvas.KEY_NUM9) {
			newReleases |= KEY_NUM9;
		} else if (key == Canvas.KEY_NUM0) {
			newReleases |= KEY_NUM0;
		} else {
			try {
				int gameAction = canvas.getGameAction(key);
				if (gameAction == Canvas.UP) {
					newReleases |= KEY_UP;
				} else if (gameAction == Canvas.DOWN) {
					newReleases |= KEY_DOWN;
				} else if (gameAction == Canvas.LEFT) {
					newReleases |= KEY_LEFT;
				} else if (gameAction == Canvas.RIGHT) {
					newReleases |= KEY_RIGHT;
				} else if (gameAction == Canvas.FIRE) {
					newReleases |= KEY_FIRE;
				}
			} catch (Exception e) {
			}
		}
	}

	public static boolean isUpPressed() {
		return ((pressedNow & KEY_UP) != 0);
	}

	public static boolean isDownPressed() {
		return ((pressedNow & KEY_DOWN) != 0);
	}

	public static boolean isLeftPressed() {
		return ((pressedNow & KEY_LEFT) != 0);
	}

	public static boolean isRightPressed() {
		return ((pressedNow & KEY_RIGHT) != 0);
	}

	public static boolean isFirePressed() {
		return ((pressedNow & KEY_FIRE) != 0);
	}

	public static boolean isKey1Pressed() {
		return ((pressedNow & KEY_NUM1) != 0);
	}

	public static boolean isKey3Pressed() {
		return ((pressedNow & KEY_NUM3) != 0);
	}

	public static boolean isKey7Pressed() {
		return ((pressedNow & KEY_NUM7) != 0);
	}

	public static boolean isKey9Pressed() {
		return ((pressedNow & KEY_NUM9) != 0);
	}

	public static boolean isKey0Pressed() {
		return ((pressedNow & KEY_NUM0) != 0);
	}

	public static boolean isLeftSoftPressed() {
		return ((pressedNow & KEY_SOFT1) != 0);
	}

	public static boolean isRightSoftPressed() {
		return ((pressedNow & KEY_SOFT2) != 0);
	}

	/**
	 * Held queries also count a press still in pressedNow, so a tap shorter than one interval
	 * reads as held for that frame.
	 */
	public static boolean isUpHeld() {
		return ((pressedNow & KEY_UP) != 0) || ((down & KEY_UP) != 0);
	}

	public static boolean isDownHeld() {
		return ((pressedNow & KEY_DOWN) != 0) || ((down & KEY_DOWN) != 0);
	}

	public static boolean isLeftHeld() {
		return ((pressedNow & KEY_LEFT) != 0) || ((down & KEY_LEFT) != 0);
	}

	public static boolean isRightHeld() {
		return ((pressedNow & KEY_RIGHT) != 0) || ((down & KEY_RIGHT) != 0);
	}

}
