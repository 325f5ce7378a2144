package com.pelvalix;

import javax.microedition.lcdui.Graphics;

import com.ui.Scene;

public final class EmptyPanel extends Scene {
	
	public EmptyPanel() {
		
	}

	/**
	 * 处理用户输入事件
	 */
	public final void handleEvent(int keyCode, int xx, int yy) {
		return;
	}

	/**
	 * 绘制空面板UI
	 */
	public final void paint(Graphics g) {

	}
}
