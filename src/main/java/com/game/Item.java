package com.game;

import java.util.Vector;

import com.pelvalix.GameScreen;
import com.zaldarel.AnimatedSprite;
import javax.microedition.lcdui.Graphics;

public final class Item extends Actor {

    private int power;

    private int armor;

    private int agility;

    private String label;

    public Item(int x, int y, Vector aparameters) {
    	super();
    	//
        this.locX = x;
        this.locY = y - 20;
        String[] args = new String[aparameters.size()];
        for (int i = 0; i < aparameters.size(); i++) {
            args[i] = (String) aparameters.elementAt(i);
        }
        //
        label = args[0];
        power = Integer.parseInt(args[1]);
        armor = Integer.parseInt(args[2]);
        super.facing = (byte) Integer.parseInt(args[3]);
        agility = (byte) Integer.parseInt(args[4]);
        //
        sprite = AnimatedSprite.load("n5_1");
    }

	public final void update(int param1, int param2, int param3) {
		sprite.updateLooping(GameCanvas.frameTime);
	}

	public final void draw(Graphics g, int cameraX, int cameraY) {
        if (GameScreen.instance.isBusy()) {
        	sprite.paint((locX - cameraX), (locY - cameraY), g );
        }
	}

	/**
	 * @return the label
	 */
	public final String getLabel() {
		return label;
	}

	/**
	 * @return the power
	 */
	public final int getPower() {
		return power;
	}

	/**
	 * @return the armor
	 */
	public final int getArmor() {
		return armor;
	}

	/**
	 * @return the agility
	 */
	public final int getAgility() {
		return agility;
	}
}
