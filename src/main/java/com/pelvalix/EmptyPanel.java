/*
 * A blank scene that paints nothing and removes itself through Scene.app.dismissTopScene as soon
 * as any of the checked keys reports a press.
 */
package com.pelvalix;

import javax.microedition.lcdui.Graphics;
import com.game.KeyState;
import com.ui.Scene;

public final class EmptyPanel extends Scene {
	
	public EmptyPanel() {
		
	}

	/**
	 * 处理用户输入事件
	 */
	public final void handleEvent(int keyCode, int x, int y) {
		if (isAnyKeyPressed()) Scene.app.dismissTopScene();
	}

	/**
	 * 绘制空面板UI
	 */
	public final void paint(Graphics g) {

	}

	/**
	 * Any one-frame key press edge
	 */
	private static boolean isAnyKeyPressed() {
		// Keys 2, 4, 5, 6 and 8 are not in this check, so pressing them leaves the panel open.
		return KeyState.isFirePressed() || KeyState.isLeftSoftPressed() || KeyState.isRightSoftPressed()
				|| KeyState.isUpPressed() || KeyState.isDownPressed() || KeyState.isLeftPressed() || KeyState.isRightPressed()
				|| KeyState.isKey0Pressed() || KeyState.isKey1Pressed() || KeyState.isKey3Pressed() || KeyState.isKey7Pressed() || KeyState.isKey9Pressed();
	}
}
