package com.game;

import javax.microedition.lcdui.Graphics;

public abstract class Entity {

	private int x;
	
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
	
	public void setPosition(int x, int y) {
		this.x = x;
	}
	
	public int getFacing() {
		return 0;
	}	
	
	public abstract int getY();
	
	public int getX() {
		return this.x;
	}
	
}
