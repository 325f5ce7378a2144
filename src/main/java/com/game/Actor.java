/*
 * Game character with a world position, combat stats and a queue of floating damage numbers. It
 * uses the shared GameScreen for the player's shield, the input-enabled flag and the tile map.
 * takeDamage queues a FloatingNumber, update drops finished ones, and draw paints the sprite and
 * then the queued numbers. move consults the tile map before applying stepX and stepY together.
 */
package com.game;

import com.zaldarel.AnimatedSprite;
import com.pelvalix.GameScreen;

import java.util.Vector;

import javax.microedition.lcdui.Graphics;

public class Actor extends Entity {

	public byte mode = 0;

	public int attack;

	public int defense;

	public int expBar;

	public int hpBar;

	public int mpBar;

	public int crit;

	public int dodge;

	protected byte facing;

	public int range = 3;

	protected int locY;

	protected int locX;

	protected int lastDamage;

	protected int cap;

	protected AnimatedSprite[] sprites;

	protected AnimatedSprite sprite;

	protected byte stepX = 0;

	protected byte stepY = 0;

	protected boolean looping = true;

	protected int timer;

	protected byte boxW = 10;

	protected byte boxH = 10;

	protected int damageTaken;

	protected int health;

	protected int mp;

	protected boolean alive;

	protected boolean visible;

	protected boolean blocked;

	/**
	 * FloatingNumber objects added by takeDamage and removed by update once finished.
	 */
	private Vector effects = new Vector();

	public int damageCounter;

	protected int exp;

	void setState(byte state) {
	}

	protected int level;

	public void draw(Graphics g, int offsetX, int offsetY) {
		if (sprite != null)
			sprite.paint(locX - offsetX, locY - offsetY, g);
		if (GameScreen.instance.isInputEnabled()) {
			if (effects.size() > 0) {
				for (int i = 0; i < effects.size(); i++) {
					FloatingNumber f = (FloatingNumber) effects.elementAt(i);
					f.draw(g, offsetX, offsetY);
				}
			}
		}
	}

	public final void takeDamage(int times, int type) {
		FloatingNumber flyNum;
		// While the player's shield is active, a type-1 hit is cancelled whichever actor is
		// targeted. The call only shows a message and raises the player's shield count by one.
		if (type == 1 && GameScreen.instance.player.isShieldActive()) {
			FloatingText floatingText = new FloatingText(0, "Diamond Shield skills into force", 2);
			GameScreen.instance.addEffect(floatingText);
			int shieldCount = GameScreen.instance.player.getShieldCount();
			GameScreen.instance.player.setShieldCount(shieldCount + 1);
			return;
		}
		// Damage below 1 becomes 1. health has no floor here: health 3 after a hit of 5 becomes
		// -2.
		if (times <= 0) {
			times = 1;
		}
		lastDamage = times;
		damageCounter += times;
		if (type == 0) {
			// Direction argument: type 0 uses 2 when facing is 2 and 3 otherwise; other types swap
			// the two values.
			flyNum = new FloatingNumber(locX, locY - 30, facing == 2 ? 2 : 3, times);
		} else {
			flyNum = new FloatingNumber(locX, locY - 30, facing == 2 ? 3 : 2, times);
		}
		damageTaken += times;
		effects.addElement(flyNum);
		health -= times;

	}

	public void update(int event, int pointerX, int pointerY) {
		FloatingNumber f;
		for (int i = 0; i < effects.size(); i++) {
			f = (FloatingNumber) effects.elementAt(i);
			// Decrementing i after a removal re-checks the element that shifted into slot i.
			if (f.isFinished()) {
				effects.removeElement(f);
				i--;
			}
		}
	}

	public void move() {
		boolean moveH = true;
		// Leftward steps pass the magnitude -stepX with direction 2. Rightward steps are refused
		// within 10 px of the map's pixel width, e.g. locX + stepX = width - 8.
		if (stepX != 0) {
			if (stepX < 0) {
				moveH = GameScreen.instance.tileMap.canMove(locX, locY, -stepX, 2, 10, 12);
			} else if (locX + stepX > GameScreen.instance.tileMap.getPixelWidth() - 10) {
				moveH = false;
			} else {
				moveH = GameScreen.instance.tileMap.canMove(locX, locY, stepX, 3, 10, 12);
			}
		}
		if (stepY != 0) {
			if (stepY < 0) {
				moveH &= GameScreen.instance.tileMap.canMove(locX, locY, -stepY, 0, 10, 12);
			} else {
				moveH &= GameScreen.instance.tileMap.canMove(locX, locY, stepY, 1, 10, 12);
			}
		}
		// All checks are combined, so a block on either axis cancels the whole step. The +=
		// updates locX and locY before setPosition stores the same values.
		if (moveH) {
			setPosition(locX += stepX, locY += stepY);
		}
	}

	public boolean collidesWith(Actor other) {
		if (other.mode != 8 && other.mode != 3) {
			// Tests the other actor's 24x48 box, matching its boxLeft and boxTop, in coordinates
			// relative to this actor. Actors in mode 8 or 3 never collide, and this actor's sprite
			// must be non-null.
			if (sprite.intersect(other.locX - 12 - locX, other.locY - 48 - locY, 24, 48) != null) {
				return true;
			}
		}
		return false;
	}

	public final int getFacing() {
		return facing;
	}

	public final int getY() {
		return locY;
	}

	public final int getX() {
		return locX;
	}

	public final int getDefense() {
		return defense;
	}

	public final void setMp(int a) {
		mp = a;
	}

	public final int getMp() {
		return mp;
	}

	public final int getHealth() {
		return health;
	}

	public final void setHealth(int def) {
		health = def;
	}

	public final int getExp() {
		return exp;
	}

	public final void setExp(int value) {
		exp = value;
	}

	public final int getLevel() {
		return level;
	}

	public final void setCap(int value) {
		cap = value;
	}

	final int boxTop() {
		return locY - 48;
	}

	final int boxLeft() {
		return locX - 12;
	}

	public final void animate() {
		if (sprite != null) {
			if (looping) {
				sprite.updateLooping(GameCanvas.frameTime);
			} else
				sprite.advanceFrame();
		}
	}

	public final void setPosition(int x, int y) {
		locX = x;
		locY = y;
	}

	// ground y remembered when a knock-up starts (mode 5 rises to baseY - 20, mode 6 falls back)
	protected int baseY;

	// not airborne; stays true except during modes 5/6
	protected boolean onGround = true;

}
