/*
 * Actor whose kind is parsed from the first string in its property vector. Kind 7 loads a sprite
 * table and, once activated on level 1, walks right. When it passes the right screen edge, it
 * returns control to the player and removes itself from the tile map. Other kinds only animate and
 * run Actor's update.
 */
package com.game;

import com.zaldarel.AnimatedSprite;
import com.pelvalix.GameScreen;
import com.ui.Gfx;

import java.util.Vector;

import javax.microedition.lcdui.Graphics;

public final class Npc extends Actor {
	private int npcType;

	private boolean activated;

	private int cameraX;

	/**
	 * Holds the most recently constructed Npc.
	 */
	public static Npc instance;

	public final int getNpcType() {
		return npcType;
	}

	public Npc(int x, int y, Vector props) {
		instance = this;
		String[] params = new String[props.size()];
		for (int i = 0; i < props.size(); i++)
			params[i] = (String) props.elementAt(i);
		npcType = Integer.parseInt(params[0]);
		this.locX = x;
		this.locY = y;
		if (this.npcType == 7) {
			this.sprites = new AnimatedSprite[38];
			// Sprites come in pairs. The even name is loaded and the odd one is loaded or derived
			// from it; a missing even sprite is mirrored from its odd partner.
			for (int sc = 0; sc < this.sprites.length; sc += 2) {
				this.sprites[sc] = AnimatedSprite
						.load("npc" + this.npcType + "_" + sc);
				this.sprites[sc + 1] = AnimatedSprite.loadOrDerive("npc"
						+ this.npcType + "_" + (sc + 1), this.sprites[sc]);
				if (this.sprites[sc] == null && this.sprites[sc + 1] != null)
					this.sprites[sc] = AnimatedSprite.mirrored(this.sprites[sc
							+ 1]);
			}
			this.sprite = this.sprites[0];
		} else {
			this.sprite = AnimatedSprite.load("npc" + this.npcType + "_1");
		}
	}

	public final void draw(Graphics g, int offsetX, int offsetY) {
		// Stored so update can test against the right screen edge; it stays 0 until the first
		// draw.
		this.cameraX = offsetX;
		super.draw(g, offsetX, offsetY);
	}

	public final void activate(boolean flag) {
		this.activated = true;
	}

	public final void update(int event, int pointerX, int pointerY) {
		this.animate();
		if (this.npcType == 7 && this.activated
				&& Integer.parseInt(GameScreen.instance.getLevelId()) == 1) {
			this.sprite = sprites[3];
			if (this.locX > Gfx.screenWidth + this.cameraX) {
				GameScreen.instance.player.setControlEnabled(true);
				GameScreen.instance.player.setAction((byte) 0);
				GameScreen.instance.tileMap.removeEntity(this);
			}
			this.setPosition((this.locX += 5), (this.locY += this.stepY));
		}
		super.update(event, pointerX, pointerY);
	}
}
