/*
 * A map actor marking a scene exit. It is built from a string list holding the target scene,
 * target x and y, a facing and a wipe style. It animates a looping sprite and is drawn only once
 * GameScreen reports the area cleared, while the getters expose the destination.
 */
package com.game;

import java.util.Vector;

import com.pelvalix.GameScreen;
import com.zaldarel.AnimatedSprite;
import javax.microedition.lcdui.Graphics;

public final class Item extends Actor {

    private int targetX;

    private int targetY;

    private int wipeStyle;

    private String targetScene;

    public Item(int x, int y, Vector params) {
    	super();
    	//
        this.locX = x;
        // Placed 20 pixels above the given y.
        this.locY = y - 20;
        String[] args = new String[params.size()];
        for (int i = 0; i < params.size(); i++) {
            args[i] = (String) params.elementAt(i);
        }
        //
        targetScene = args[0];
        // The list needs at least five entries, and entries 1 to 4 must be numeric, or
        // Integer.parseInt throws.
        targetX = Integer.parseInt(args[1]);
        targetY = Integer.parseInt(args[2]);
        super.facing = (byte) Integer.parseInt(args[3]);
        wipeStyle = (byte) Integer.parseInt(args[4]);
        //
        sprite = AnimatedSprite.load("n5_1");
    }

	public final void update(int event, int pointerX, int pointerY) {
		sprite.updateLooping(GameCanvas.frameTime);
	}

	public final void draw(Graphics g, int cameraX, int cameraY) {
        if (GameScreen.instance.isAreaCleared()) {
        	sprite.paint((locX - cameraX), (locY - cameraY), g );
        }
	}

	/**
	 * @return the target scene
	 */
	public final String getTargetScene() {
		return targetScene;
	}

	/**
	 * @return the target x
	 */
	public final int getTargetX() {
		return targetX;
	}

	/**
	 * @return the target y
	 */
	public final int getTargetY() {
		return targetY;
	}

	/**
	 * @return the wipe style
	 */
	public final int getWipeStyle() {
		return wipeStyle;
	}
}
