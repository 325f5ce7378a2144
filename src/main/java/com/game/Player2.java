/*
 * The hero actor: each update runs timers and effects, turns held keys into a step, a shot, a
 * talk, a drug or a skill, levels up from EXP, and then hands control to a new scene on death, on
 * a win or at a gate. Its numbers live in the attributes, drugCounts, skillStates and gameState
 * arrays and the item vector passed in. sync() writes the working Actor fields back into those
 * arrays every frame, so the next scene, built from the same arrays, carries on from them. draw
 * paints the hero and then its effects, and records the scroll offset that castSkill later reads.
 * Most remaining methods are accessors onto fixed array slots.
 */
package com.game;

import com.pelvalix.ChallengeFailScreen;
import com.pelvalix.DialogScreen;
import com.pelvalix.GameScreen;
import com.pelvalix.SaveSlotsScreen;
import com.pelvalix.ShopScreen;
import com.pelvalix.TransitionScreen;
import com.pelvalix.WorldMapScreen;
import com.zaldarel.AnimatedSprite;

import java.util.Vector;

import javax.microedition.lcdui.Graphics;

/**
 * The hero. Its state lives in the four arrays and the item vector it is
 * handed, so that it survives every scene change and save.
 */
public final class Player2 extends Actor {

	/* life and magic restored by each drug id */
	private static final int[] DRUG_HP = { 200, 0, 100, 1500, 0, 1200, 3500, 0, 2500 };

	/**
	 * Parallel to DRUG_HP and indexed by drug id, so only ids 0 to 8 have an entry and useDrug's
	 * id must lie in that range.
	 */
	private static final int[] DRUG_MP = { 0, 100, 50, 0, 500, 300, 0, 1000, 700 };

	/**
	 * Every cast costs this much, whatever the skill; castSkill does nothing while mp is below it.
	 */
	private static final int SKILL_MP = 30;

	/**
	 * update lowers buffTimer once per call and ends the buff when it reaches zero, so a buff
	 * lasts this many frames.
	 */
	private static final int BUFF_FRAMES = 375;

	/**
	 * Holds only Projectile and SkillHandler objects, the two types that update and draw cast to.
	 */
	public Vector effects = new Vector();

	/**
	 * Raised by skill 7 and dropped by endBuff, together with the attack buff.
	 */
	public boolean powered;

	private GameCanvas canvas;

	/**
	 * Shared slots as used here: 0-5 attack, defense, hp, mp, EXP and level; 6-7 drug hot keys;
	 * 8-9 skill hot keys; 10 EXP for the next level; 11 crit; 12 dodge; 13-14 max hp and mp; 15
	 * gold; 18 flags; 21 best combo; 22 hits taken.
	 */
	private int[] attributes;

	private int[] drugCounts;

	private int[] skillStates;

	/**
	 * Shared slots as used here: 0-3 the four stats, 4 stat points, 5 skill points, 6-8 the clock,
	 * 9-13 equipped ids, 14 task progress.
	 */
	private int[] gameState;

	private Vector items;

	/**
	 * One item id per equipment slot, with -1 for an empty slot; the constructor fills it from
	 * gameState[9..13] and sync copies it back.
	 */
	private int[] equipped = new int[5];

	private boolean controlEnabled = true;

	/**
	 * True while a cast runs; update clears it when skillTimer runs out, and that ends casting
	 * mode 3.
	 */
	private boolean busy;

	/**
	 * Set from outside; once the area is cleared it starts winTimer toward the transition scene.
	 */
	private boolean winner;

	private boolean boosted;

	/**
	 * Starts false and is set only on a frame when no gate is touched, so a hero placed on a gate,
	 * or back from the world map while still on it, must step off before the gate fires again.
	 */
	private boolean gateArmed;

	private boolean menuUnlocked;

	private boolean skillUnlocked;

	/**
	 * Counts up one per update and is reset through setComboTimer.
	 */
	private int comboTimer;

	/**
	 * isShieldActive holds only while this is below 3.
	 */
	private int shieldCount;

	/**
	 * Frames left on the skill 0 or 7 buff; 0 means no buff.
	 */
	private int buffTimer;

	/**
	 * Attack added by skill 0; sync subtracts it, so attributes[0] keeps the unbuffed attack.
	 */
	private int buffAmount;

	/**
	 * Counts down from 250 while boosted; at zero crit goes back to savedCrit.
	 */
	private int boostTimer;

	private int savedCrit;

	private int skillTimer;

	/**
	 * Frames spent at zero health; the fail scene opens once it passes 25.
	 */
	private int deathTimer;

	private int winTimer;

	/* EXP when the hero last stood in the town: the reward pool counts from there (getEnergy) */
	private static int startExp;

	/**
	 * The running cast, if any; it is removed from effects when a new cast starts or skillTimer
	 * ends.
	 */
	private SkillHandler skill;

	/**
	 * offsetX from the last draw, used to place a type 100 skill in screen coordinates.
	 */
	private int viewX;

	/**
	 * Copies the working stats out of the shared arrays, keeping the arrays themselves so later
	 * writes reach them.
	 */
	public Player2(GameCanvas canvas, byte type, int facing, int x, int y, int[] attributes, int[] drugCounts,
			int[] skillStates, int[] gameState, Vector items) {
		this.canvas = canvas;
		this.attributes = attributes;
		this.drugCounts = drugCounts;
		this.skillStates = skillStates;
		this.gameState = gameState;
		this.items = items;
		attack = attributes[0];
		defense = attributes[1];
		health = attributes[2];
		mp = attributes[3];
		exp = attributes[4];
		if (GameScreen.instance.getLevelId().equals("0"))
			startExp = exp;
		level = attributes[5];
		crit = attributes[11];
		dodge = attributes[12];
		System.arraycopy(gameState, 9, equipped, 0, 5);
		setPosition(x, y);
		sprites = new AnimatedSprite[50];
		// Loads the pairs 28/29 to 48/49: the even index is used for facing 2, the odd one for
		// facing 3. A missing even sprite is mirrored from its odd partner.
		for (int i = 28; i < sprites.length; i += 2) {
			sprites[i] = AnimatedSprite.load("hero_" + i);
			sprites[i + 1] = AnimatedSprite.loadOrDerive("hero_" + (i + 1), sprites[i]);
			if (sprites[i] == null && sprites[i + 1] != null)
				sprites[i] = AnimatedSprite.mirrored(sprites[i + 1]);
		}
		// -1 matches no action, so the call below always picks and resets a sprite.
		mode = -1;
		setDirectionAndAction((byte) facing, (byte) 0);
	}

	public final void update(int event, int pointerX, int pointerY) {
		GameScreen game = GameScreen.instance;
		animate();
		comboTimer++;
		// The pre-decrement ends the buff on the frame the timer reaches 0; a timer already at 0
		// is left alone.
		if (buffTimer > 0 && --buffTimer == 0)
			endBuff();
		if (boosted && --boostTimer == 0) {
			boosted = false;
			crit = savedCrit;
		}
		// Walks a snapshot, so effects added to or removed from the vector while the effects
		// update neither skip nor repeat an entry in this pass.
		Vector running = new Vector();
		for (int i = 0; i < effects.size(); i++)
			running.addElement(effects.elementAt(i));
		for (int i = 0; i < running.size(); i++) {
			Object effect = running.elementAt(i);
			if (effect instanceof Projectile)
				((Projectile) effect).update();
			else
				((SkillHandler) effect).update();
		}
		if (busy && --skillTimer <= 0) {
			effects.removeElement(skill);
			busy = false;
		}
		// Reads as (casting and no longer busy) or (shooting or mode 4, on the last frame): each
		// of these returns to idle.
		if (mode == 3 && !busy || (mode == 2 || mode == 4) && sprite.isOnLastFrame())
			setAction((byte) 0);
		// Cleared every frame, so the hero stands still whenever the control block below is
		// skipped.
		stepX = stepY = 0;
		// No input while disabled, frozen, casting, in mode 4 or dead.
		if (controlEnabled && !game.isFrozen() && mode != 3 && mode != 4 && mode != 8) {
			byte dir = facing;
			// Left wins over right, and only a horizontal key turns the hero (2 left, 3 right);
			// vertical steps are 4 px against 6 px horizontally.
			if (KeyState.isLeftHeld()) {
				stepX = -6;
				dir = 2;
			} else if (KeyState.isRightHeld()) {
				stepX = 6;
				dir = 3;
			}
			if (KeyState.isUpHeld())
				stepY = -4;
			else if (KeyState.isDownHeld())
				stepY = 4;
			// While shooting the action is kept, so the shot animation plays to its last frame
			// before walking resumes.
			if (mode != 2)
				setDirectionAndAction(dir, (byte) (stepX != 0 || stepY != 0 ? 1 : 0));
			// The else-if chain allows one action per frame. FIRE first tries to talk to a touched
			// npc and shoots from 35 px above the feet only when talk declines.
			if (KeyState.isFirePressed()) {
				Npc npc = (Npc) touching(false);
				if (npc == null || !talk(npc, game)) {
					effects.addElement(new Projectile(this, locX, locY - 35, facing, 0));
					setDirectionAndAction(facing, (byte) 2);
				}
			} else if (KeyState.isKey1Pressed()) {
				useDrug(getDrugSlotA());
			} else if (KeyState.isKey3Pressed()) {
				useDrug(getDrugSlotB());
			} else if (KeyState.isKey7Pressed()) {
				castSkill(getSkillSlotA());
			} else if (KeyState.isKey9Pressed()) {
				castSkill(getSkillSlotB());
			}
			move();
		}
		// Loops so that a large gain can level up several times. Example: EXP 1300 with 500 needed
		// gives level+1, EXP 800, then 1000 needed, and stops. Each level gives 5 stat points and
		// 1 skill point.
		while (exp >= attributes[10]) {
			level++;
			exp -= attributes[10];
			// Shifted with exp, so getExpSinceTown gives the same value across a level-up.
			startExp -= attributes[10];
			attributes[10] += 500;
			gameState[4] += 5;
			gameState[5]++;
		}
		// Scaled to 0-71 pixels for the HUD.
		hpBar = bar(health, attributes[13]);
		mpBar = bar(mp, attributes[14]);
		expBar = bar(exp, attributes[10]);
		// Runs before any scene change below, so each new scene is built from this frame's values.
		sync();
		if (health <= 0) {
			if (mode != 8)
				setAction((byte) 8);
			// The death animation plays for 25 more frames before the fail scene.
			if (++deathTimer > 25) {
				// Written after sync, so the fail scene gets full hp and mp instead of the zero
				// just saved.
				attributes[2] = attributes[13];
				attributes[3] = attributes[14];
				canvas.setScene(new ChallengeFailScreen(canvas, attributes, drugCounts, skillStates, gameState, items));
			}
		} else if (winner && game.isAreaCleared() && ++winTimer > 50) { // a boss event (the dragon) holds it
			winner = false;
			canvas.setScene(new TransitionScreen(canvas, 2, 2, game.getLevelId(), 50, 249, 3, 1, attributes,
					drugCounts, skillStates, gameState, items));
		} else {
			// Gates and the scene "1" check run only while alive and not finishing a win.
			enterGate(game);
		}
		super.update(event, pointerX, pointerY);
	}

	/* the gates, and Elena's first meeting */
	private void enterGate(GameScreen game) {
		// Pushed over the town when leaving it, but replacing the scene elsewhere, and elsewhere
		// only after the area is cleared.
		Item gate = (Item) touching(true);
		if (gate == null) {
			gateArmed = true;
		} else if (gateArmed && game.getLevelId().equals("0")) {
			gateArmed = false;
			// The world map's value is progress clamped into 1..5: progress -1 gives 1, 2 gives 2
			// and 7 gives 5.
			canvas.pushScene(new WorldMapScreen(canvas, Math.max(1, Math.min(5, getProgress())), attributes,
					drugCounts, skillStates, gameState));
		} else if (gateArmed && game.isAreaCleared()) {
			canvas.setScene(new GameScreen(canvas, gate.getTargetScene(), gate.getWipeStyle(), 0, gate.getTargetX(),
					gate.getTargetY(), gate.getFacing(), attributes, drugCounts, skillStates, gameState, items));
		}
		// Bit 4 of attributes[18] marks this meeting as done, so the dialog opens only the first
		// time an npc of type 7 is found in scene "1"; control stays off until something turns it
		// back on.
		if (game.getLevelId().equals("1") && (attributes[18] & 4) == 0) {
			Vector entities = game.tileMap.getEntities();
			for (int i = 0; i < entities.size(); i++) {
				if (entities.elementAt(i) instanceof Npc && ((Npc) entities.elementAt(i)).getNpcType() == 7) {
					attributes[18] |= 4;
					setControlEnabled(false);
					setAction((byte) 11);
					canvas.pushScene(new DialogScreen(canvas, 1));
				}
			}
		}
	}

	/* the first gate (or npc) whose box holds the hero's feet */
	private Actor touching(boolean gate) {
		// Returns the first match in entity order inside a box of 25 px either side and 20 px up
		// or down from the hero.
		Vector entities = GameScreen.instance.tileMap.getEntities();
		for (int i = 0; i < entities.size(); i++) {
			Object e = entities.elementAt(i);
			if (gate ? e instanceof Item : e instanceof Npc) {
				Actor a = (Actor) e;
				if (Math.abs(locX - a.getX()) < 25 && Math.abs(locY - a.getY()) < 20)
					return a;
			}
		}
		return null;
	}

	/* the town's npcs, and Elena outside scene 1 */
	private boolean talk(Npc npc, GameScreen game) {
		// Returns false when the npc offers nothing, and update then shoots. Type 7 gives dialog 2
		// outside scene "1". Other npcs answer only in town and only for types 0-3: 0 and 1 open
		// that shop, 2 opens the save slots and 3 opens a dialog chosen by progress.
		int type = npc.getNpcType();
		if (type == 7 && !game.getLevelId().equals("1")) {
			canvas.pushScene(new DialogScreen(canvas, 2));
		} else if (!game.getLevelId().equals("0") || type > 3) {
			return false;
		} else if (type < 2) {
			canvas.pushScene(new ShopScreen(canvas, type));
		} else if (type == 2) {
			canvas.pushScene(new SaveSlotsScreen(canvas, 1));
		} else {
			int progress = getProgress();
			// Progress -1, 0, 2 and 3 map to dialogs 0, 3, 4 and 6; any other value, 1 included,
			// gives 100.
			canvas.pushScene(new DialogScreen(canvas, progress == -1 ? 0 : progress == 0 ? 3
					: progress == 2 ? 4 : progress == 3 ? 6 : 100));
		}
		return true;
	}

	/**
	 * -1 is an empty hot key. Gains are capped at the maxima: hp 900 of 1000 plus drug 0's 200
	 * gives 1000.
	 */
	private void useDrug(int id) {
		if (id != -1 && drugCounts[id] > 0) {
			drugCounts[id]--;
			health = Math.min(health + DRUG_HP[id], attributes[13]);
			mp = Math.min(mp + DRUG_MP[id], attributes[14]);
			// The last dose clears every hot key holding this drug.
			if (drugCounts[id] == 0) {
				if (getDrugSlotA() == id)
					setDrugSlotA(-1);
				if (getDrugSlotB() == id)
					setDrugSlotB(-1);
			}
		}
	}

	/* the active skill on a hot slot, by the skill texts */
	private void castSkill(int id) {
		// Ids missing from the switch keep type 22. Ids 0 and 7 also start a buff, yet they still
		// create a SkillHandler of type 22.
		if (id == -1 || mp < SKILL_MP)
			return;
		mp -= SKILL_MP;
		int type = 22;
		switch (id) {
		case 0:
		case 7:
			// Ends any running buff first, so buffs never stack: a second cast restarts the timer
			// from the unbuffed attack.
			endBuff();
			buffTimer = BUFF_FRAMES;
			if (id == 0) {
				// Integer arithmetic: attack 380 gives a buff of 114.
				buffAmount = attack * 3 / 10;
				attack += buffAmount;
			} else {
				powered = true;
			}
			break;
		case 9:
			type = 26;
			break;
		case 14:
		case 19:
			type = 30;
			break;
		case 16:
		case 21:
			type = 100;
			break;
		case 26:
			type = 28;
			break;
		}
		effects.removeElement(skill);
		/* type 100 paints at its origin unscrolled (SkillHandler.draw): the hero's place on screen */
		skill = new SkillHandler(canvas, this, type, type == 100 ? locX - viewX : locX, locY);
		effects.addElement(skill);
		// Busy for 30 frames; mode 3 then blocks movement until update clears busy.
		skillTimer = 30;
		setBusy(true);
		setAction((byte) 3);
	}

	private void endBuff() {
		// With no buff running, buffAmount is 0 and only powered changes.
		attack -= buffAmount;
		buffAmount = 0;
		buffTimer = 0;
		powered = false;
	}

	private static int bar(int value, int max) {
		// Clamped to 0..71, so hp above max or below zero still fits the bar: 500 of 1000 gives
		// 35. max must not be 0.
		return Math.max(0, Math.min(71, 71 * value / max));
	}

	private void sync() {
		attributes[0] = attack - buffAmount;
		attributes[1] = defense;
		attributes[2] = health;
		attributes[3] = mp;
		attributes[4] = exp;
		attributes[5] = level;
		// While a boost runs the saved crit is stored, so the boost never reaches the arrays.
		attributes[11] = boosted ? savedCrit : crit;
		attributes[12] = dodge;
		System.arraycopy(equipped, 0, gameState, 9, 5);
		// attributes[21] only ever grows: it holds the best combo count seen so far.
		attributes[21] = Math.max(attributes[21], GameScreen.instance.getComboCount());
		gameState[6] = GameScreen.instance.getHour();
		gameState[7] = GameScreen.instance.getMinute();
		gameState[8] = GameScreen.instance.getTick();
	}

	public final void draw(Graphics g, int offsetX, int offsetY) {
		// Kept for castSkill, which places a type 100 skill in screen coordinates.
		viewX = offsetX;
		super.draw(g, offsetX, offsetY);
		for (int i = 0; i < effects.size(); i++) {
			Object effect = effects.elementAt(i);
			if (effect instanceof Projectile)
				((Projectile) effect).draw(g, offsetX, offsetY);
			else
				((SkillHandler) effect).draw(g, offsetX, offsetY);
		}
	}

	public final void setAction(byte action) {
		setDirectionAndAction(facing, action);
	}

	public final void setDirectionAndAction(byte direction, byte action) {
		// Skipped when nothing changed, so calling this every frame does not restart the
		// animation.
		if (direction != facing || action != mode) {
			facing = direction;
			mode = action;
			// Action to sprite base: idle and any action not listed use 28, walk 30, shoot 32,
			// actions 4 and 10 use 34, death 36, cast 38; facing 3 adds 1.
			int frame = 28;
			switch (action) {
			case 1:
				frame = 30;
				break;
			case 2:
				frame = 32;
				break;
			case 3:
				frame = 38;
				break;
			case 4:
			case 10:
				frame = 34;
				break;
			case 8:
				frame = 36;
				break;
			}
			if (direction == 3)
				frame++;
			// When the sprite is missing the old one stays, but it is still reset.
			if (sprites[frame] != null)
				sprite = sprites[frame];
			if (sprite != null)
				sprite.reset();
		}
	}

	public final int[] getDrugCounts() {
		return drugCounts;
	}

	public final void setDrugCounts(int[] counts) {
		// Copies into the shared array and keeps its identity; counts must be at least as long.
		System.arraycopy(counts, 0, drugCounts, 0, drugCounts.length);
	}

	public final Vector getItems() {
		return items;
	}

	public final void setItems(Vector v) {
		// Skipped when v is items itself, because clearing first would empty the source before the
		// copy.
		if (v != items) {
			items.removeAllElements();
			for (int i = 0; i < v.size(); i++)
				items.addElement(v.elementAt(i));
		}
	}

	/* live: ActionPanel's discard changes it in place; sync() copies it to gameState */
	public final int[] getEquipped() {
		return equipped;
	}

	public final void setEquipped(int[] ids) {
		System.arraycopy(ids, 0, equipped, 0, 5);
		// Also writes gameState at once, without waiting for the next sync.
		System.arraycopy(ids, 0, gameState, 9, 5);
	}

	public final int[] getSkillStates() {
		return skillStates;
	}

	public final int[] getAttributes() {
		// Syncs first, so callers outside update see the current stats.
		sync();
		return attributes;
	}

	public final int[] getGameState() {
		return gameState;
	}

	public final int getDrugSlotA() {
		return attributes[6];
	}

	public final void setDrugSlotA(int id) {
		attributes[6] = id;
	}

	public final int getDrugSlotB() {
		return attributes[7];
	}

	public final void setDrugSlotB(int id) {
		attributes[7] = id;
	}

	public final int getSkillSlotA() {
		return attributes[8];
	}

	public final void setSkillSlotA(int id) {
		attributes[8] = id;
	}

	public final int getSkillSlotB() {
		return attributes[9];
	}

	public final void setSkillSlotB(int id) {
		attributes[9] = id;
	}

	public final int getGold() {
		return attributes[15];
	}

	public final void setGold(int gold) {
		attributes[15] = gold;
	}

	public final int getStrength() {
		return gameState[0];
	}

	public final void setStrength(int value) {
		gameState[0] = value;
	}

	public final int getDexterity() {
		return gameState[1];
	}

	public final void setDexterity(int value) {
		gameState[1] = value;
	}

	public final int getVitality() {
		return gameState[2];
	}

	public final void setVitality(int value) {
		gameState[2] = value;
	}

	public final int getSpirit() {
		return gameState[3];
	}

	public final void setSpirit(int value) {
		gameState[3] = value;
	}

	public final int getStatPoints() {
		return gameState[4];
	}

	public final void setStatPoints(int value) {
		gameState[4] = value;
	}

	public final int getSkillPoints() {
		return gameState[5];
	}

	public final void setSkillPoints(int value) {
		gameState[5] = value;
	}

	public final int getProgress() {
		return gameState[14];
	}

	public final void setProgress(int value) {
		gameState[14] = value;
	}

	public final int getExpNext() {
		return attributes[10];
	}

	public final int getMaxHp() {
		return attributes[13];
	}

	public final void setMaxHp(int value) {
		attributes[13] = value;
	}

	public final int getMaxMp() {
		return attributes[14];
	}

	public final void setMaxMp(int value) {
		attributes[14] = value;
	}

	public final int getHitsTaken() {
		return attributes[22];
	}

	public final void setHitsTaken(int value) {
		attributes[22] = value;
	}

	public final boolean isShieldActive() {
		// The shield counts only while skillStates[30] is 2 and fewer than three uses have been
		// counted.
		return skillStates[30] == 2 && shieldCount < 3;
	}

	public final int getShieldCount() {
		return shieldCount;
	}

	public final void setShieldCount(int value) {
		shieldCount = value;
	}

	public final int getComboTimer() {
		return comboTimer;
	}

	public final void setComboTimer(int value) {
		comboTimer = value;
	}

	public final void setBoosted(boolean value) {
		// Crit is saved only when a boost starts, so a second boost keeps the first saved value;
		// every call restarts the 250-frame timer.
		if (!boosted)
			savedCrit = crit;
		boosted = value;
		boostTimer = 250;
	}

	public final int getBuffTimer() {
		return buffTimer;
	}

	public final Vector getEffects() {
		return effects;
	}

	public final void setBusy(boolean value) {
		busy = value;
	}

	public final void setControlEnabled(boolean value) {
		controlEnabled = value;
	}

	public final void setAttacking(boolean value) {
		// Cancelling during a shot or cast drops every effect, projectiles included, and returns
		// to idle.
		if (!value && (mode == 2 || mode == 3)) {
			effects.removeAllElements();
			busy = false;
			setAction((byte) 0);
		}
	}

	public final int getStatus() {
		// 1 only while task progress is 2.
		return getProgress() == 2 ? 1 : 0;
	}

	public final void setWinner(boolean value) {
		winner = value;
	}

	public final void setMenuUnlocked(boolean value) {
		menuUnlocked = value;
	}

	public final void setSkillUnlocked(boolean value) {
		skillUnlocked = value;
	}

	public final int getExpSinceTown() {
		// EXP earned since the hero was last built in the town.
		return exp - startExp;
	}
}
