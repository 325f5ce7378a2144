package com.game;

import javax.microedition.lcdui.Graphics;

public abstract class Entity {

	private int x;
	
	/**
	 * @param event
	 * @param pointerX
	 * @param pointerY
	 */
	public abstract void update(
		int event, 
		int pointerX, 
		int pointerY);
	
	/**
	 * @param g
	 * @param offsetX
	 * @param offsetY
	 */
	public abstract void draw(
		Graphics g, 
		int offsetX, 
		int offsetY);
	
	/**
	 * Only x is stored here; y comes from the subclass through getY.
	 */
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
