/*
 * Scrolls a short message up the screen's left edge. It starts 30 pixels above the bottom and
 * rises 5 pixels per draw until it reaches mid-screen, then asks GameScreen to remove it. The type
 * picks the colour and whether the amount or the text is shown.
 */
package com.game;

import com.pelvalix.GameScreen;
import com.ui.Gfx;

public final class FloatingText {
	private String text;
	private int amount;
	private int y;
	private int type;
	
	public FloatingText(int amount, String text, int type){
		this.amount=amount;
		this.text=text;
		this.y=Gfx.screenHeight-30;
		this.type=type;
	}
	public final void draw(){
		if (this.y>(Gfx.screenHeight>>1)){
			this.y-=5;
		} else {
			GameScreen.instance.removeEffect(this);
		}
		switch (type){
		case 0:
			GameCanvas.renderer.graphics.setColor(255, 255, 0);
			GameCanvas.renderer.drawString("Get"+this.amount+"Gold", 10, this.y, 0);
			break;
		case 1:
			GameCanvas.renderer.graphics.setColor(0, 0, 255);
			GameCanvas.renderer.drawString("Get"+this.text, 10, this.y, 0);
			break;
		case 2:
			GameCanvas.renderer.graphics.setColor(255, 0, 0);
			GameCanvas.renderer.drawString(this.text, 10, this.y, 0);
			break;
		}
	}
}
