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

	private static int pressed;
	private static int held;
	private static int released;
	private static int current;

	public static void reset() {
		current = held = pressed = released = 0;
	}

	public static void flush() {
		current = held;
		pressed |= held;
		pressed &= ~released;
		held = released = 0;
	}

	public static void keyPressed(int key, Canvas canvas) {
		if (key == 0)
			return;
		if (key == Canvas.KEY_NUM2) {
			held |= KEY_UP;
			released &= ~KEY_UP;
		} else if (key == Canvas.KEY_NUM8) {
			held |= KEY_DOWN;
			released &= ~KEY_DOWN;
		} else if (key == Canvas.KEY_NUM4) {
			held |= KEY_LEFT;
			released &= ~KEY_LEFT;
		} else if (key == Canvas.KEY_NUM6) {
			held |= KEY_RIGHT;
			released &= ~KEY_RIGHT;
		} else if (key == Canvas.KEY_NUM5) {
			held |= KEY_FIRE;
			released &= ~KEY_FIRE;
		} else if (key == -21 || key == 21 || key == -6) {
			held |= KEY_SOFT1;
			released &= ~KEY_SOFT1;
		} else if (key == -22 || key == 22 || key == -7) {
			held |= KEY_SOFT2;
			released &= ~KEY_SOFT2;
		} else if (key == Canvas.KEY_NUM1) {
			held |= KEY_NUM1;
			released &= ~KEY_NUM1;;
		} else if (key == Canvas.KEY_NUM3) {
			held |= KEY_NUM3;
			released &= ~KEY_NUM3;;
		} else if (key == Canvas.KEY_NUM7) {
			held |= KEY_NUM7;
			released &= ~KEY_NUM7;;
		} else if (key == Canvas.KEY_NUM9) {
			held |= KEY_NUM9;
			released &= ~KEY_NUM9;;
		} else {
			// Key 0 also goes on to the game action lookup
			if (key == Canvas.KEY_NUM0) {
				held |= KEY_NUM0;
				released &= ~KEY_NUM0;;
			}
			try {
				int gameAction = canvas.getGameAction(key);
				if (gameAction == Canvas.UP) {
					held |= KEY_UP;
					released &= ~KEY_UP;
				} else if (gameAction == Canvas.DOWN) {
					held |= KEY_DOWN;
					released &= ~KEY_DOWN;
				} else if (gameAction == Canvas.LEFT) {
					held |= KEY_LEFT;
					released &= ~KEY_LEFT;
				} else if (gameAction == Canvas.RIGHT) {
					held |= KEY_RIGHT;
					released &= ~KEY_RIGHT;
				} else if (gameAction == Canvas.FIRE) {
					held |= KEY_FIRE;
					released &= ~KEY_FIRE;
				}
			} catch (Exception e) {
			}
		}
	}

	public static void keyReleased(int key, Canvas canvas) {
		if (key == Canvas.KEY_NUM2) {
			released |= KEY_UP;
		} else if (key == Canvas.KEY_NUM8) {
			released |= KEY_DOWN;
		} else if (key == Canvas.KEY_NUM4) {
			released |= KEY_LEFT;
		} else if (key == Canvas.KEY_NUM6) {
			released |= KEY_RIGHT;
		} else if (key == Canvas.KEY_NUM5) {
			released |= KEY_FIRE;
		} else if (key == Canvas.KEY_NUM1) {
			released |= KEY_NUM1;;
		} else if (key == Canvas.KEY_NUM3) {
			released |= KEY_NUM3;;
		} else if (key == Canvas.KEY_NUM7) {
			released |= KEY_NUM7;;
		} else if (key == Canvas.KEY_NUM9) {
			released |= KEY_NUM9;;
		} else if (key == Canvas.KEY_NUM0) {
			released |= KEY_NUM0;;
		} else {
			try {
				int gameAction = canvas.getGameAction(key);
				if (gameAction == Canvas.UP) {
					released |= KEY_UP;
				} else if (gameAction == Canvas.DOWN) {
					released |= KEY_DOWN;
				} else if (gameAction == Canvas.LEFT) {
					released |= KEY_LEFT;
				} else if (gameAction == Canvas.RIGHT) {
					released |= KEY_RIGHT;
				} else if (gameAction == Canvas.FIRE) {
					released |= KEY_FIRE;
				}
			} catch (Exception e) {
			}
		}
	}

	public static boolean isUpHeld() {
		return ((current & KEY_UP) != 0);
	}

	public static boolean isDownHeld() {
		return ((current & KEY_DOWN) != 0);
	}

	public static boolean isLeftHeld() {
		return ((current & KEY_LEFT) != 0);
	}

	public static boolean isRightHeld() {
		return ((current & KEY_RIGHT) != 0);
	}

	public static boolean isFireHeld() {
		return ((current & KEY_FIRE) != 0);
	}

	public static boolean isKey1Held() {
		return ((current & KEY_NUM1) != 0);
	}

	public static boolean isKey3Held() {
		return ((current & KEY_NUM3) != 0);
	}

	public static boolean isKey7Held() {
		return ((current & KEY_NUM7) != 0);
	}

	public static boolean isKey9Held() {
		return ((current & KEY_NUM9) != 0);
	}

	public static boolean isKey0Held() {
		return ((current & KEY_NUM0) != 0);
	}

	public static boolean isLeftSoftHeld() {
		return ((current & KEY_SOFT1) != 0);
	}

	public static boolean isRightSoftHeld() {
		return ((current & KEY_SOFT2) != 0);
	}

	public static boolean wasUpTapped() {
		return ((current & KEY_UP) != 0) || ((pressed & KEY_UP) != 0);
	}

	public static boolean wasDownTapped() {
		return ((current & KEY_DOWN) != 0) || ((pressed & KEY_DOWN) != 0);
	}

	public static boolean wasLeftTapped() {
		return ((current & KEY_LEFT) != 0) || ((pressed & KEY_LEFT) != 0);
	}

	public static boolean wasRightTapped() {
		return ((current & KEY_RIGHT) != 0) || ((pressed & KEY_RIGHT) != 0);
	}

}
