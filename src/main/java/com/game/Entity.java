package com.game;

import javax.microedition.lcdui.Graphics;

public abstract class Entity {

	private int level;
	
	/**
	 * @param param1
	 * @param param2
	 * @param param3
	 */
	public abstract void update(
		int param1, 
		int param2, 
		int param3);
	
	/**
	 * @param g
	 * @param param1
	 * @param param2
	 */
	public abstract void draw(
		Graphics g, 
		int param1, 
		int param2);
	
	public void setLevel(int level, int y) {
		this.level = level;
	}
	
	public int getLayer() {
		return 0;
	}	
	
	public abstract int getKind();
	
	public int getLevel() {
		return this.level;
	}
	
}
