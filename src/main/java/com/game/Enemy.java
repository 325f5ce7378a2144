/*
 * Runs the per-frame behaviour, drawing and sprite selection for one enemy actor that fights the
 * single player held in GameScreen.instance. update first runs an AI branch chosen by kind: kinds
 * 1, 2, 3, 4 and 6 each have their own, and every other kind shares a default branch. A shared
 * block keyed on mode then handles standing, melee contact, hurt timeouts, knock-up arcs and
 * death. Every AI decision ends in setDirectionAndAction, which sets mode and subState to the same
 * value and resets actionTimer, so the next frame's branch follows the action just chosen. Damage
 * to the player is attack plus a fraction of attack, minus the player's defense.
 */
package com.game;

import java.util.Vector;

import javax.microedition.lcdui.Graphics;

import com.pelvalix.EmptyPanel;
import com.pelvalix.GameScreen;
import com.pelvalix.StoryScreen;
import com.zaldarel.AnimatedSprite;
import com.ui.Gfx;

/**
 * Reads and writes inherited fields directly: locX, locY, facing, mode, stepX, stepY, health,
 * attack, defense, sprite and sprites. subState mirrors mode so that each AI branch can switch on
 * it.
 */
public final class Enemy extends Actor {
  /**
   * Selects the AI branch in update, the effect sprites in loadSprites, the health-bar height in
   * draw and which death clean-up applies. It is parsed from the fifth constructor parameter and
   * changed only by enrage.
   */
  private int kind;
  /**
   * Starting health from the parameters. The AI compares health against fractions of it (0.3, 0.4,
   * 0.5, 0.7) to change tactics, and draw skips the bar when it is zero.
   */
  private int maxHealth;
  /**
   * Kept equal to mode by setDirectionAndAction. Each AI branch switches on it, so an action
   * chosen this frame decides which case runs next frame.
   */
  private byte subState;
  /**
   * Last chosen movement code. chooseChaseDirection and chooseEdgeDirection write a code from 0 to
   * 7, then moveInDirection overwrites it with -1, 2 or 3 as the facing it applies.
   */
  private byte direction;
  /**
   * Frames counted by the default branch while the player is in the mid band; an attack starts
   * once it passes cooldownLimit.
   */
  private int cooldown;
  /**
   * Pixels moved per frame by moveInDirection, horizontally (moveStep) and vertically (moveStepY).
   */
  private byte moveStep = 2;
  private byte moveStepY = 2;
  /**
   * Effect animations loaded only for kinds 1, 2, 3 (skill only) and 6. Other kinds keep both
   * null, which update checks before advancing them.
   */
  private AnimatedSprite skillSprite;
  private AnimatedSprite auraSprite;
  /**
   * Normally 40. The default branch's jump-behind counter drops it to 10 so the next attack comes
   * sooner; walking and the next attack restore 40.
   */
  private int cooldownLimit = 40;
  /**
   * Length of the current streak of hits that arrived less than 15 frames apart; reaching 10
   * triggers a kind-specific counter-attack.
   */
  private int hitCount = 0;
  /**
   * Set by hit() and consumed by the action-4 cases, which use stateTimer to decide whether the
   * new hit extends the streak.
   */
  private boolean wasHit;
  /**
   * Frames since the last action change: setDirectionAndAction zeroes it and update adds one per
   * frame. Most attack decisions wait until it exceeds 20 (other thresholds in some branches) and
   * also beats a Gfx.randomRange(10, 16) roll.
   */
  private int actionTimer;
  /**
   * Chooses the action-3 sprite in setDirectionAndAction and the effect applied during or at the
   * end of that animation; kinds 1 and 2 set it back to -1 after one. It must be assigned before
   * setDirectionAndAction is called, because the sprite is picked at that moment.
   */
  private int attackVariant = -1;
  /**
   * Set only by activate. In kind 2's idle case, chasing a player beyond 100 pixels also needs it.
   */
  private boolean enabled = false;
  /**
   * While true the effect is live: the kind branches apply its damage or end its freeze, and for
   * kind 6 draw paints it.
   */
  private boolean skillActive;
  private boolean auraActive;
  /**
   * Frames since the last counted hit. update adds one each frame, and the action-6 and action-8
   * timeouts also count on it.
   */
  private int stateTimer;
  /**
   * Default-branch distances in pixels: beyond rangeFar the enemy mostly waits, inside rangeMid it
   * attacks, and inside rangeNear it steps aside. Vertical limits come from shifts, e.g. rangeFar
   * >> 2 = 37 and rangeMid >> 3 = 8.
   */
  private int rangeFar = 150;
  private int rangeMid = 70;
  private int rangeNear = 40;
  /**
   * Name prefix for the sprite pairs loaded as spriteBase_28 to spriteBase_49.
   */
  private String spriteBase;
  /**
   * One-shot arming for an attack, set when an attack starts. tryHitPlayer, the kind-2 contact
   * check, tryAttack(1) and the kind-6 aura hit clear it when damage lands, so those paths strike
   * once per arming.
   */
  private boolean attackArmed;
  /**
   * Frames spent in action 10; the enemy returns to action 0 after more than 30.
   */
  private int idleTimer;
  /**
   * Kind 4 only: true from the summon until the map's entity list holds no Monster. While it is
   * true the kind-4 decision switch is skipped.
   */
  private boolean spawning;
  private boolean allSummonsGone;
  /**
   * Player position captured at body frame 1 of kind 6's variant-0 attack. The area skill is drawn
   * and tested around this point, not the player's live position.
   */
  private int targetY;
  private int targetX;
  /**
   * Guards kind 6's death sequence so the story scene is set only once.
   */
  private boolean alive = true;
  /**
   * Frames of kind 6's intro; the fight logic starts once it exceeds 16.
   */
  private int introTimer;
  /**
   * Frames counted into kind 6's death sequence.
   */
  private int deathTimer;
  /**
   * Accumulated push distance applied by pushPlayer, which refuses to move the player once it goes
   * past 40 either way; tryHitPlayer resets it to 0.
   */
  private int dashOffset;
  /**
   * Kind 1's skill contact gate. canHit starts false and is set true again whenever hitCooldown
   * passes 20, so the skill hurts at most once every 22 active frames.
   */
  private boolean canHit;
  private int hitCooldown;
  /**
   * Pixels above locY at which draw places each kind's health bar. It is indexed by kind, so draw
   * needs kind below 20.
   */
  private int[] hpBarOffsets = {0, 120, 130, 90, 110, 0, 120, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 80, 0, 0};

  /**
   * Stores the spawn centre. When params is non-empty, its first five strings are parsed as
   * attack, defense, health, level and kind; a non-empty list therefore needs at least five
   * numeric entries or parsing throws. With an empty list the inherited stats are kept and kind
   * stays 0, which uses the default AI branch.
   */
  public Enemy(String spriteBase, int centerX, int centerY, Vector params) {
    this.spriteBase = spriteBase;
    this.locX = centerX;
    this.locY = centerY;
    // Copies the Vector into a String array; any element that is not a String makes the cast
    // throw.
    String[] args = new String[params.size()];
    for (int idx = 0; idx < params.size(); idx++) {
      args[idx] = (String)params.elementAt(idx);
    }
    if (args.length != 0) {
      attack = Integer.parseInt(args[0]);
      defense = Integer.parseInt(args[1]);
      // Health starts full, so maxHealth is the reference for every health ratio and for the bar
      // width.
      maxHealth = health = Integer.parseInt(args[2]);
      level = Integer.parseInt(args[3]);
      kind = Integer.parseInt(args[4]);
    }
    // Prints the parsed stats to standard output on each construction.
    System.out.println(new StringBuffer().append("Attack:").append(attack).append("\u00a0Defense:").append(defense).append("Blood:").append(
                           health).append("Rating:").append(level).append("ID\uff1a ").append(kind).toString());
    // Must run after kind is parsed, because loadSprites picks the effect sprites by kind.
    loadSprites();
  }

  /**
   * Fills slots 28 to 49 of a 50-slot array as 11 even/odd pairs, one pair per action; the odd
   * slot is used when facing is 3. Slots below 28 stay null.
   */
  private void loadSprites() {
    sprites = new AnimatedSprite[50];
    for (int idx = 28; idx < sprites.length; idx += 2) {
      sprites[idx] = AnimatedSprite.load(new StringBuffer().append(spriteBase).append("_").append(idx).toString());
      // The odd sprite is loaded with the even one passed as the second argument to loadOrDerive.
      sprites[idx + 1] = AnimatedSprite.loadOrDerive(new StringBuffer().append(spriteBase).append("_").append(idx + 1).toString(), sprites[idx]);
      // If only the odd image exists, the even slot becomes a mirrored copy, so both facings have
      // a sprite.
      if (sprites[idx] == null && sprites[idx + 1] != null) {
        sprites[idx] = AnimatedSprite.mirrored(sprites[idx + 1]);
      }
    }
    // Starts on the action-0 sprite for the facing other than 3.
    sprite = sprites[28];
    // Effect sprites for the kinds that have skills. Kind 3 gets no aura, and every other kind
    // keeps both effect sprites null.
    if (kind == 2) {
      skillSprite = AnimatedSprite.load("b2skill0_28");
      auraSprite = AnimatedSprite.load("b2skill1_28");
    } else if (kind == 1) {
      skillSprite = AnimatedSprite.load("b1skill0_28");
      auraSprite = AnimatedSprite.load("b1skill1_28");
    } else if (kind == 6) {
      skillSprite = AnimatedSprite.load("b6_skill_2_28");
      auraSprite = AnimatedSprite.load("b6_skill_1_28");
    } else if (kind == 3) {
      skillSprite = AnimatedSprite.load("boss3Skill0_28");
    }
  }

  /**
   * Deals attack * 1.3 minus player defense, at least 1. Phase 0 is a body-contact hit tested on
   * every call while the two overlap. Phase 1 is kind 6's area hit: it lands once per arming when
   * the player's x is in (targetX-40, targetX+40) and y in (targetY-30, targetY+10). Both phases
   * skip a player in mode 3. Example: attack 50 and defense 20 give (int)(50 + 15 - 20) = 45.
   */
  private void tryAttack(int phase) {
    if (phase == 0) {
      if (GameScreen.instance.player.mode != 3 && collidesWith(GameScreen.instance.player)) {
        // Puts the player into action 4, facing 2 if this enemy faces 2 and 3 otherwise.
        GameScreen.instance.player.setDirectionAndAction((byte) (facing == 2 ? 2 : 3), (byte) 4);
        int damage;
        // The int cast truncates the double result before the minimum of 1 is applied.
        if ((damage = (int) (attack + attack * 0.3 - GameScreen.instance.player.defense)) <= 0) {
          damage = 1;
        }
        GameScreen.instance.player.takeDamage(damage, 1);
      }
    } else if (attackArmed && GameScreen.instance.player.getX() > targetX - 40 &&
                          GameScreen.instance.player.getX() < targetX + 40 && GameScreen.instance.player.getY() > targetY - 30 &&
                          GameScreen.instance.player.getY() < targetY + 10 && GameScreen.instance.player.mode != 3) {
      // area hit around the position marked when the skill started
      attackArmed = false;
      GameScreen.instance.player.setDirectionAndAction((byte) (facing == 2 ? 2 : 3), (byte) 4);
      int damage;
      if ((damage = (int) (attack + attack * 0.3 - GameScreen.instance.player.defense)) <= 0) {
        damage = 1;
      }
      GameScreen.instance.player.takeDamage(damage, 1);
    }
  }

  /**
   * Runs one frame in this order: animate, the kind's AI, the actionTimer and stateTimer
   * increments, forced action 8 on zero health, the shared per-mode behaviour, move with
   * stepX/stepY, the effect sprite updates and finally the inherited update. The AI mostly chooses
   * steps and actions; move applies the steps once, after all of it.
   */
  public final void update(int event, int pointerX, int pointerY) {
    animate();
    switch (kind) {
      case 1: {
        // dx and dy are enemy minus player, so dx > 0 means the player is at smaller x. Each
        // branch then faces 3 when dx > 0 and 2 otherwise.
        int absDx = Math.abs(this.locX - GameScreen.instance.player.getX());
        int absDy = Math.abs(this.locY - GameScreen.instance.player.getY());
        int dx = this.locX - GameScreen.instance.player.getX();
        int dy = this.locY - GameScreen.instance.player.getY();
        if (this.skillActive) {
          // the skill sprite hurts the player while it overlaps him
          boolean hit = false;
          Actor target = GameScreen.instance.player;
          // The player's box corner is passed to skillSprite.intersect relative to this enemy's
          // location, as a 24 by 48 area; players in modes 8 and 3 are exempt.
          if (target.mode != 8 && target.mode != 3
              && this.skillSprite.intersect(target.boxLeft() - this.locX, target.boxTop() - this.locY, 24, 48) != null
              && this.canHit && GameScreen.instance.player.mode != 3) {
            this.canHit = false;
            hit = true;
            GameScreen.instance.player.setDirectionAndAction((byte) (this.facing == 2 ? 2 : 3), (byte) 4);
            int damage;
            // The skill uses plain attack minus defense with no bonus fraction, raised to 1 when
            // it is not positive.
            if ((damage = this.attack - GameScreen.instance.player.defense) <= 0) {
              damage = 1;
            }
            GameScreen.instance.player.setHitsTaken(GameScreen.instance.player.getHitsTaken() + 1);
            GameScreen.instance.player.takeDamage(damage, 1);
          }
          if (hit) {
            // pushPlayer runs only on a landing hit, so the push is rate limited together with the
            // damage.
            this.pushPlayer(GameScreen.instance.player);
          }
          // Counts every active frame, not only hits, and restores canHit on the 22nd.
          if (this.hitCooldown++ > 20) {
            this.hitCooldown = 0;
            this.canHit = true;
          }
          // Damage stops after one pass of the animation, although update keeps the sprite
          // looping.
          if (this.skillSprite.isOnLastFrame()) {
            this.skillActive = false;
          }
        }
        if (this.health <= 0) {
          this.setAction((byte) 8);
        }
        // subState equals the action set last frame: 0 stands still, 1 is set by moveInDirection,
        // 2 is a contact attack checked in the shared block, 3 plays an attackVariant, and 4
        // counts incoming hits.
        switch (this.subState) {
          case 0:
            this.stepY = 0;
            this.stepX = 0;
            // Idle within 90 pixels: below half health it may open with variant 0 from 71 to 89
            // pixels away. It attacks from 30 to 49 pixels, sidesteps under 30, and closes in
            // otherwise. Example: maxHealth 1000, health 400, absDx 80, absDy 3 and actionTimer 25
            // (beating the roll) start variant 0.
            if (absDx < 90) {
              if (absDx > 70 && absDy < 5 && this.health < this.maxHealth * 0.5 && this.actionTimer > 20 &&
                  this.actionTimer > Gfx.randomRange(10, 16)) {
                this.attackVariant = 0;
                this.setDirectionAndAction(this.facing = (byte) (dx > 0 ? 3 : 2), (byte) 3);
              } else if (absDx < 50 && absDy < 5) {
                if (absDx < 30) {
                  this.moveInDirection(this.chooseEdgeDirection());
                } else if (this.actionTimer > 20 && this.actionTimer > Gfx.randomRange(10, 16)) {
                  this.attackArmed = true;
                  this.setDirectionAndAction(this.facing = (byte) (dx > 0 ? 3 : 2), (byte) 2);
                }
              } else {
                this.moveInDirection(this.chooseChaseDirection(dx, dy));
              }
            } else if (absDx < 110 && absDy < 5) {
              if (this.actionTimer > 20 && this.actionTimer > Gfx.randomRange(10, 16)) {
                if (Gfx.randomUpTo(100) < 50) {
                  this.attackVariant = 0;
                  this.attackArmed = true;
                  this.setDirectionAndAction(this.facing = (byte) (dx > 0 ? 3 : 2), (byte) 3);
                } else {
                  this.moveInDirection(this.chooseChaseDirection(dx, dy));
                }
              }
            } else {
              this.moveInDirection(this.chooseChaseDirection(dx, dy));
            }
            break;
          // Walking works like idle, except that a close-range chance stops the enemy (action 0)
          // instead of starting a melee, and the far band from 90 to 109 pixels skips the row
          // check.
          case 1:
            if (absDx < 90) {
              if (absDx > 70 && absDy < 15 && this.health < this.maxHealth * 0.5 && this.actionTimer > 20 &&
                  this.actionTimer > Gfx.randomRange(10, 16)) {
                this.attackVariant = 0;
                this.attackArmed = true;
                this.setDirectionAndAction(this.facing = (byte) (dx > 0 ? 3 : 2), (byte) 3);
              } else if (absDx < 50 && absDy < 5) {
                if (absDx < 30) {
                  this.moveInDirection(this.chooseEdgeDirection());
                } else if (this.actionTimer > 20 && this.actionTimer > Gfx.randomRange(10, 16)) {
                  this.setDirectionAndAction(this.facing = (byte) (dx > 0 ? 3 : 2), (byte) 0);
                }
              } else {
                this.moveInDirection(this.chooseChaseDirection(dx, dy));
              }
            } else if (absDx < 110) {
              if (this.actionTimer > 20 && this.actionTimer > Gfx.randomRange(10, 16)) {
                if (Gfx.randomUpTo(100) < 50) {
                  this.attackVariant = 0;
                  this.attackArmed = true;
                  this.setDirectionAndAction(this.facing = (byte) (dx > 0 ? 3 : 2), (byte) 3);
                } else {
                  this.setDirectionAndAction(this.facing = (byte) (dx > 0 ? 3 : 2), (byte) 0);
                }
              }
            } else {
              this.moveInDirection(this.chooseChaseDirection(dx, dy));
            }
            break;
          case 2:
            // Stands still until the melee animation ends; the hit itself is tested in the shared
            // mode-2 block.
            this.stepY = 0;
            this.stepX = 0;
            if (this.sprite.isOnLastFrame()) {
              this.setAction((byte) 0);
            }
            break;
          case 3:
            this.stepY = 0;
            this.stepX = 0;
            // Only variant 0 can hit during the animation; variants 2 and 3 act when it ends.
            if (this.attackVariant == 0 && this.tryHitPlayer(0.3)) {
              this.pushPlayer(GameScreen.instance.player);
            }
            if (this.sprite.isOnLastFrame()) {
              if (this.attackVariant == 2) {
                this.skillActive = true;
              } else if (this.attackVariant == 3) {
                // Variant 3 hurts the player by attack * 1.2 minus defense wherever he stands,
                // shakes the screen and marks the aura live.
                GameScreen.instance.setShake(true);
                int damage = (int) (this.attack + this.attack * 0.2) - GameScreen.instance.player.defense;
                GameScreen.instance.player.takeDamage(damage, 1);
                GameScreen.instance.player.setDirectionAndAction((byte) (this.facing == 2 ? 2 : 3), (byte) 4);
                this.auraActive = true;
              }
              this.attackVariant = -1;
              this.setAction((byte) 0);
            }
            break;
          case 4:
            // A hit extends the streak only if the previous one came under 15 frames ago; a slower
            // hit drops the count to 0.
            if (this.wasHit) {
              this.wasHit = false;
              if (this.stateTimer < 15) {
                this.hitCount++;
              } else {
                this.hitCount = 0;
              }
              this.stateTimer = 0;
            }
            // Ten quick hits start variant 3 unless the skill is running.
            if (!this.skillActive && this.hitCount >= 10) {
              this.attackVariant = 3;
              this.setDirectionAndAction(this.facing = (byte) (dx > 0 ? 3 : 2), (byte) 3);
            }
            if (this.health <= 0) {
              this.setAction((byte) 8);
            }
            // Once accumulated damageTaken passes 30% of maxHealth (more than 300 of 1000), it is
            // cleared and variant 2 starts the skill, unless the aura is live.
            if (!this.auraActive && this.damageTaken > this.maxHealth * 0.3) {
              this.damageTaken = 0;
              this.attackVariant = 2;
              this.setDirectionAndAction(this.facing = (byte) (dx > 0 ? 3 : 2), (byte) 3);
            }
            break;
        }
        break;
      }
      case 2: {
        int absDx = Math.abs(this.locX - GameScreen.instance.player.getX());
        int absDy = Math.abs(this.locY - GameScreen.instance.player.getY());
        int dx = this.locX - GameScreen.instance.player.getX();
        int dy = this.locY - GameScreen.instance.player.getY();
        Player2 target = GameScreen.instance.player;
        switch (this.subState) {
          case 0:
            this.stepY = 0;
            this.stepX = 0;
            // Idle below 30% health, within 110 pixels on the row: it sidesteps under 40.
            // Otherwise, once the timer allows, a randomUpTo(100) roll under 30 starts a melee,
            // and any other roll starts an armed attack with variant Gfx.randomUpTo(1).
            if (this.health < this.maxHealth * 0.3) {
              if (absDx < 110 && absDy < 5) {
                if (absDx < 40) {
                  this.moveInDirection(this.chooseEdgeDirection());
                } else if (this.actionTimer > 20 && this.actionTimer > Gfx.randomRange(10, 16)) {
                  if (Gfx.randomUpTo(100) < 30) {
                    this.attackArmed = true;
                    this.setDirectionAndAction(this.facing = (byte) (dx > 0 ? 3 : 2), (byte) 2);
                  } else {
                    this.attackVariant = Gfx.randomUpTo(1);
                    this.attackArmed = true;
                    this.setDirectionAndAction(this.facing = (byte) (dx > 0 ? 3 : 2), (byte) 3);
                  }
                }
              } else {
                this.moveInDirection(this.chooseChaseDirection(dx, dy));
              }
            } else if (absDx < 100) {
              if (absDx < 70 && absDy < 10) {
                if (absDx < 20 && absDy < 10) {
                  this.moveInDirection(this.chooseEdgeDirection());
                } else if (this.actionTimer > 20 && this.actionTimer > Gfx.randomRange(10, 16)) {
                  if (Gfx.randomUpTo(100) < 30) {
                    this.attackVariant = 0;
                    this.attackArmed = true;
                    this.setDirectionAndAction(this.facing = (byte) (dx > 0 ? 3 : 2), (byte) 3);
                  } else {
                    this.attackArmed = true;
                    this.setDirectionAndAction(this.facing = (byte) (dx > 0 ? 3 : 2), (byte) 2);
                  }
                }
              } else {
                this.moveInDirection(this.chooseChaseDirection(dx, dy));
              }
            } else if (Gfx.randomUpTo(100) < 10) {
              if (this.health < this.maxHealth * 0.7 && this.health > this.maxHealth * 0.5) {
                this.attackVariant = 1;
                this.attackArmed = true;
                this.setDirectionAndAction(this.facing = (byte) (dx > 0 ? 3 : 2), (byte) 3);
              }
            } else if (this.enabled) {
              this.moveInDirection(this.chooseChaseDirection(dx, dy));
            }
            break;
          case 1:
            // Walking below 30% health: it stops from 40 to 109 pixels on the row after a 30-frame
            // wait, sidesteps closer in, and approaches otherwise.
            if (this.health < this.maxHealth * 0.3) {
              if (absDx < 110 && absDy < 5) {
                if (absDx < 40 && absDy < 5) {
                  this.moveInDirection(this.chooseEdgeDirection());
                } else if (this.actionTimer > 30 && this.actionTimer > Gfx.randomRange(10, 16)) {
                  this.setDirectionAndAction(this.facing = (byte) (dx > 0 ? 3 : 2), (byte) 0);
                }
              } else {
                this.moveInDirection(this.chooseChaseDirection(dx, dy));
              }
            } else if (absDx < 100) {
              if (absDx < 70 && absDy < 5) {
                if (absDx < 40) {
                  this.moveInDirection(this.chooseEdgeDirection());
                } else {
                  this.setDirectionAndAction(this.facing = (byte) (dx > 0 ? 3 : 2), (byte) 0);
                }
              } else {
                this.moveInDirection(this.chooseChaseDirection(dx, dy));
              }
            } else if (absDx < 130) {
              if (this.actionTimer > 2 && this.actionTimer > Gfx.randomRange(10, 16)) {
                this.setDirectionAndAction(this.facing = (byte) (dx > 0 ? 3 : 2), (byte) 0);
              }
            } else {
              this.moveInDirection(this.chooseChaseDirection(dx, dy));
            }
            break;
          case 2:
            // Stays in the melee action until its animation ends.
            if (this.sprite.isOnLastFrame()) {
              this.setAction((byte) 0);
            }
            break;
          case 3:
            this.stepY = 0;
            this.stepX = 0;
            // Variants 2 and 3 resolve on body frame 7 whatever the distance. Variant 2 starts the
            // skill and deals attack minus defense. Variant 3 shakes the screen, deals attack *
            // 1.5 minus defense and marks the aura live; e.g. attack 40 and defense 10 give 60 -
            // 10 = 50.
            if ((this.attackVariant == 2 || this.attackVariant == 3) && this.sprite.getFrame() == 7) {
              if (this.attackVariant == 2) {
                this.skillActive = true;
                target.setAction((byte) 4);
                GameScreen.instance.player.takeDamage(this.attack - target.defense, 1);
              } else if (this.attackVariant == 3) {
                target.setAction((byte) 4);
                GameScreen.instance.setShake(true);
                int damage = (int) (this.attack + this.attack * 0.5) - target.defense;
                GameScreen.instance.player.takeDamage(damage, 1);
                this.auraActive = true;
              }
              // Clearing the variant here makes the test below break, so a resolved skill does not
              // also run the contact check.
              this.attackVariant = -1;
              this.setAction((byte) 0);
            }
            if (this.attackVariant != 1 && this.attackVariant != 0) {
              break;
            }
            // Variants 0 and 1 hurt on contact for attack * 1.2 minus defense, once per arming.
            if (this.collidesWith(target) && this.attackArmed) {
              this.attackArmed = false;
              target.setAction((byte) 4);
              target.takeDamage((int) (this.attack + this.attack * 0.2) - target.defense, 1);
            }
            if (this.sprite.isOnLastFrame()) {
              this.attackVariant = -1;
              this.setAction((byte) 0);
            }
            break;
          case 4:
            if (this.wasHit) {
              this.wasHit = false;
              if (this.stateTimer < 15) {
                this.hitCount++;
              } else {
                this.hitCount = 0;
              }
              this.stateTimer = 0;
            }
            // Kind 2 swaps kind 1's counters: the hit streak starts variant 2 and heavy damage
            // starts variant 3.
            if (!this.skillActive && this.hitCount >= 10) {
              this.attackVariant = 2;
              this.setDirectionAndAction(this.facing = (byte) (dx > 0 ? 3 : 2), (byte) 3);
            }
            if (this.health <= 0) {
              this.setAction((byte) 8);
            }
            if (!this.auraActive && this.damageTaken > this.maxHealth * 0.3) {
              this.damageTaken = 0;
              this.attackVariant = 3;
              this.setDirectionAndAction(this.facing = (byte) (dx > 0 ? 3 : 2), (byte) 3);
            }
            break;
        }
        break;
      }
      case 3: {
        int absDx = Math.abs(this.locX - GameScreen.instance.player.getX());
        int absDy = Math.abs(this.locY - GameScreen.instance.player.getY());
        int dx = this.locX - GameScreen.instance.player.getX();
        int dy = this.locY - GameScreen.instance.player.getY();
        // On the skill animation's last frame it deals half of attack minus defense, pushes the
        // player and ends. It also clears the frozen flag that the variant-5 attack left set.
        if (this.skillActive) {
          if (this.skillSprite.isOnLastFrame()) {
            GameScreen.instance.player.takeDamage((int) (this.attack * 0.5 - GameScreen.instance.player.defense), 1);
            this.pushPlayer(GameScreen.instance.player);
          }
          if (this.skillSprite.isOnLastFrame()) {
            this.skillActive = false;
            if (GameScreen.instance.isFrozen()) {
              GameScreen.instance.setFrozen(false);
            }
          }
        }
        switch (this.subState) {
          case 0:
            // Idle within 90 pixels on the row: it sidesteps under 40. Above 40% health, after the
            // timer, a roll from 41 to 69 starts variant 3; otherwise it melees under 70 pixels
            // and uses variant 1 from 70 to 89. At 40% or less it waits only 10 frames and picks
            // between variants 3 and 1 at any of those distances.
            if (absDx < 90 && absDy < 5) {
              if (absDx < 40) {
                this.moveInDirection(this.chooseEdgeDirection());
              } else if (this.health > this.maxHealth * 0.4) {
                if (this.actionTimer > 20 && this.actionTimer > Gfx.randomRange(10, 16)) {
                  int roll = Gfx.randomUpTo(100);
                  if (absDx < 70) {
                    this.attackArmed = true;
                    if (roll > 40 && roll < 70) {
                      this.attackVariant = 3;
                      this.attackArmed = true;
                      this.setDirectionAndAction(this.facing = (byte) (dx > 0 ? 3 : 2), (byte) 3);
                    } else {
                      this.setDirectionAndAction(this.facing = (byte) (dx > 0 ? 3 : 2), (byte) 2);
                    }
                  } else if (roll > 40 && roll < 70) {
                    this.attackVariant = 3;
                    this.attackArmed = true;
                    this.setDirectionAndAction(this.facing = (byte) (dx > 0 ? 3 : 2), (byte) 3);
                  } else {
                    this.attackVariant = 1;
                    this.attackArmed = true;
                    this.setDirectionAndAction(this.facing = (byte) (dx > 0 ? 3 : 2), (byte) 3);
                  }
                }
              } else if (this.actionTimer > 10 && this.actionTimer > Gfx.randomRange(10, 16)) {
                int roll = Gfx.randomUpTo(100);
                this.attackArmed = true;
                if (roll > 40 && roll < 70) {
                  this.attackVariant = 3;
                  this.attackArmed = true;
                  this.setDirectionAndAction(this.facing = (byte) (dx > 0 ? 3 : 2), (byte) 3);
                } else {
                  this.attackVariant = 1;
                  this.attackArmed = true;
                  this.setDirectionAndAction(this.facing = (byte) (dx > 0 ? 3 : 2), (byte) 3);
                }
              }
            } else {
              this.moveInDirection(this.chooseChaseDirection(dx, dy));
            }
            break;
          case 1:
            // Walking: it stops from 40 to 89 pixels on the row, sidesteps closer in, and
            // approaches otherwise.
            if (absDx < 90 && absDy < 5) {
              if (absDx < 40) {
                this.moveInDirection(this.chooseEdgeDirection());
              } else {
                this.setDirectionAndAction(this.facing = (byte) (dx > 0 ? 3 : 2), (byte) 0);
              }
            } else {
              this.moveInDirection(this.chooseChaseDirection(dx, dy));
            }
            break;
          case 2:
            this.stepY = 0;
            this.stepX = 0;
            if (this.sprite.isOnLastFrame()) {
              this.setAction((byte) 0);
            }
            break;
          case 3: {
            this.stepY = 0;
            this.stepX = 0;
            // Each frame of the attack sets GameScreen's frozen flag. It is cleared at the end
            // unless variant 5 hands over to the skill, whose own end clears it instead.
            GameScreen.instance.setFrozen(true);
            double multiplier = 0.0;
            // Variant 1 hits for attack * 1.7 and variant 3 for attack * 1.3, minus defense; other
            // variants, including 5, get no bonus.
            switch (this.attackVariant) {
              case 1:
                multiplier = 0.7;
                break;
              case 3:
                multiplier = 0.3;
                break;
            }
            if (this.tryHitPlayer(multiplier)) {
              this.pushPlayer(GameScreen.instance.player);
            }
            if (this.sprite.isOnLastFrame()) {
              if (this.attackVariant == 5) {
                this.canHit = true;
                this.skillActive = true;
              } else if (GameScreen.instance.isFrozen()) {
                GameScreen.instance.setFrozen(false);
              }
              this.setAction((byte) 0);
            }
            break;
          }
          case 4:
            if (this.wasHit) {
              this.wasHit = false;
              if (this.stateTimer < 15) {
                this.hitCount++;
              } else {
                this.hitCount = 0;
              }
              this.stateTimer = 0;
            }
            if (this.health <= 0) {
              this.setAction((byte) 8);
            }
            // Ten quick hits start variant 5, whose end launches the skill.
            if (this.hitCount >= 10) {
              this.attackVariant = 5;
              this.setDirectionAndAction(this.facing = (byte) (dx > 0 ? 3 : 2), (byte) 3);
            }
            break;
        }
        break;
      }
      case 4: {
        int absDx = Math.abs(this.locX - GameScreen.instance.player.getX());
        int absDy = Math.abs(this.locY - GameScreen.instance.player.getY());
        int dx = this.locX - GameScreen.instance.player.getX();
        int dy = this.locY - GameScreen.instance.player.getY();
        Actor target = GameScreen.instance.player;
        // While summoned minions remain, the AI is skipped. The non-spawning path breaks out
        // before the minion scan below, so that scan runs only while spawning.
        if (!this.spawning) {
          switch (this.subState) {
            case 0:
              // Idle within 120 pixels on the row: it sidesteps under 40 and melees under 60. From
              // 60 on it picks variant 3 for a roll from 41 to 69 and variant 4 otherwise.
              if (absDx < 120 && absDy < 5) {
                if (absDx < 40) {
                  this.moveInDirection(this.chooseEdgeDirection());
                } else if (absDx < 60) {
                  if (this.actionTimer > 20 && this.actionTimer > Gfx.randomRange(10, 16)) {
                    this.attackArmed = true;
                    this.setDirectionAndAction(this.facing = (byte) (dx > 0 ? 3 : 2), (byte) 2);
                  }
                } else if (this.actionTimer > 20 && this.actionTimer > Gfx.randomRange(10, 16)) {
                  int roll;
                  if ((roll = Gfx.randomUpTo(100)) < 70 && roll > 40) {
                    this.attackVariant = 3;
                  } else {
                    this.attackVariant = 4;
                  }
                  this.attackArmed = true;
                  this.setDirectionAndAction(this.facing = (byte) (dx > 0 ? 3 : 2), (byte) 3);
                }
              } else {
                this.moveInDirection(this.chooseChaseDirection(dx, dy));
              }
              break;
            case 1:
              // Walking: it stops from 40 to 119 pixels on the row, sidesteps closer in, and
              // approaches otherwise.
              if (absDx < 120 && absDy < 5) {
                if (absDx < 40) {
                  this.moveInDirection(this.chooseEdgeDirection());
                } else {
                  this.setDirectionAndAction(this.facing = (byte) (dx > 0 ? 3 : 2), (byte) 0);
                }
              } else {
                this.moveInDirection(this.chooseChaseDirection(dx, dy));
              }
              break;
            case 2:
              this.stepY = 0;
              this.stepX = 0;
              if (this.sprite.isOnLastFrame()) {
                this.setAction((byte) 0);
              }
              break;
            case 3: {
              this.stepY = 0;
              this.stepX = 0;
              // Contact bonus by variant: 0 gives 0.7, 3 gives 0.3 and 4 gives 0.2. Variant 1 gets
              // none and only summons.
              double multiplier = 0.0;
              switch (this.attackVariant) {
                case 0:
                  multiplier = 0.7;
                  break;
                case 3:
                  multiplier = 0.3;
                  break;
                case 4:
                  multiplier = 0.2;
                  break;
              }
              if (this.tryHitPlayer(multiplier)) {
                this.pushPlayer(GameScreen.instance.player);
              }
              if (this.sprite.isOnLastFrame()) {
                if (this.attackVariant == 1) {
                  // summon four minions around the player
                  int[] stats = {150, 80, 40, 800, 150, 1000, 5, 0};
                  // Each minion is placed beside the player but flipped near a map edge. Left goes
                  // to x - 70, or x + 50 when x is 80 or less; right goes to x + 70, or x - 50
                  // within 80 of the right edge. Front and back sit 10 pixels to either side and
                  // 20 pixels lower, or 20 higher within 20 of the bottom. Example: a player at x
                  // 60 puts the left minion at 110. All four share one stats array.
                  Monster left = new Monster("m0", target.getX() > 80 ? target.getX() - 70 : target.getX() + 50,
                                           target.getY() - 5, stats);
                  GameScreen.instance.tileMap.addEntity(left);
                  Monster right = new Monster("m0",
                                            target.getX() < GameScreen.instance.tileMap.getPixelWidth() - 80 ? target.getX() + 70
                                                                                                           : target.getX() - 50,
                                            target.getY() - 5, stats);
                  GameScreen.instance.tileMap.addEntity(right);
                  Monster front = new Monster("m0", target.getX() + 10,
                                            target.getY() < GameScreen.instance.tileMap.getPixelHeight() - 20 ? target.getY() + 20
                                                                                                          : target.getY() - 20,
                                            stats);
                  GameScreen.instance.tileMap.addEntity(front);
                  Monster back = new Monster("m0", target.getX() - 10,
                                           target.getY() < GameScreen.instance.tileMap.getPixelHeight() - 20 ? target.getY() + 20
                                                                                                         : target.getY() - 20,
                                           stats);
                  GameScreen.instance.tileMap.addEntity(back);
                  // Locks the kind-4 decisions until the scan below finds no Monster left.
                  this.spawning = true;
                }
                this.setAction((byte) 0);
              }
              break;
            }
            case 4:
              if (this.wasHit) {
                this.wasHit = false;
                if (this.stateTimer < 15) {
                  this.hitCount++;
                } else {
                  this.hitCount = 0;
                }
                this.stateTimer = 0;
              }
              // Below 40% health, once damageCounter passes a tenth of maxHealth (maxHealth - 0.9
              // * maxHealth, e.g. 200 of 2000), the counter is cleared and variant 1 summons.
              if (this.health < this.maxHealth * 0.4 && this.damageCounter > this.maxHealth - this.maxHealth * 0.9) {
                this.damageCounter = 0;
                this.attackVariant = 1;
                this.setDirectionAndAction(this.facing = (byte) (dx > 0 ? 3 : 2), (byte) 3);
              }
              if (this.health <= 0) {
                this.setAction((byte) 8);
              }
              // Ten quick hits start an armed variant 0.
              if (this.hitCount >= 10) {
                this.attackVariant = 0;
                this.attackArmed = true;
                this.setDirectionAndAction(this.facing = (byte) (dx > 0 ? 3 : 2), (byte) 3);
              }
              break;
          }
          break;
        }
        // summoning ends once no minion is left on the level
        Vector entities = GameScreen.instance.tileMap.getEntities();
        // Any Monster in the entity list counts, not only the four summoned here.
        this.allSummonsGone = true;
        for (int index = 0; index < entities.size(); index++) {
          Entity entity;
          if ((entity = (Entity) entities.elementAt(index)) instanceof Monster) {
            this.allSummonsGone = false;
          }
        }
        if (this.allSummonsGone) {
          this.spawning = false;
        }
        break;
      }
      case 6: {
        // Fight logic runs only after the intro below; the break at its end skips the intro code.
        if (this.introTimer > 16) {
          int absDx = Math.abs(this.locX - GameScreen.instance.player.getX());
          int absDy = Math.abs(this.locY - GameScreen.instance.player.getY());
          int dx = this.locX - GameScreen.instance.player.getX();
          int dy = this.locY - GameScreen.instance.player.getY();
          Actor target = GameScreen.instance.player;
          if (this.skillActive) {
            // The area skill hits the player once per arming while he stands near the point stored
            // in targetX and targetY.
            this.tryAttack(1);
            if (this.skillSprite.isOnLastFrame()) {
              this.skillActive = false;
              // Clears the frozen flag set when the skill started.
              GameScreen.instance.setFrozen(false);
            }
          }
          if (this.auraActive) {
            if (this.auraSprite.isOnLastFrame()) {
              this.auraActive = false;
              GameScreen.instance.setFrozen(false);
            }
            // The aura hits once, on its frame 1 while armed, for attack * 1.3 minus defense with
            // a minimum of 1, wherever the player stands; draw paints it on the player.
            if (this.auraSprite.getFrame() == 1 && this.attackArmed && GameScreen.instance.player.mode != 3) {
              this.attackArmed = false;
              GameScreen.instance.player.setDirectionAndAction((byte) (this.facing == 2 ? 2 : 3), (byte) 4);
              int damage;
              if ((damage = (int) (this.attack + this.attack * 0.3 - GameScreen.instance.player.defense)) <= 0) {
                damage = 1;
              }
              GameScreen.instance.player.takeDamage(damage, 1);
            }
          }
          switch (this.subState) {
            case 0:
              // Above 40% health, within 150 pixels on the row: it sidesteps under 60 and melees
              // under 100. From 100 on, a roll from 41 to 69 starts the armed area skill (variant
              // 0); failing that, it uses variant 3 under 120 pixels or chases.
              if (this.health > this.maxHealth * 0.4) {
                if (absDx < 150 && absDy < 5) {
                  if (absDx < 60) {
                    this.moveInDirection(this.chooseEdgeDirection());
                  } else if (absDx < 100) {
                    if (this.actionTimer > 20 && this.actionTimer > Gfx.randomRange(10, 16)) {
                      this.attackArmed = true;
                      this.setDirectionAndAction(this.facing = (byte) (dx > 0 ? 3 : 2), (byte) 2);
                    }
                  } else if (this.actionTimer > 15 && this.actionTimer > Gfx.randomRange(10, 16)) {
                    int roll;
                    if ((roll = Gfx.randomUpTo(100)) < 70 && roll > 40) {
                      this.attackVariant = 0;
                      this.attackArmed = true;
                      this.setDirectionAndAction(this.facing = (byte) (dx > 0 ? 3 : 2), (byte) 3);
                    } else if (absDx < 120) {
                      this.attackVariant = 3;
                      this.setDirectionAndAction(this.facing = (byte) (dx > 0 ? 3 : 2), (byte) 3);
                    } else {
                      this.moveInDirection(this.chooseChaseDirection(dx, dy));
                    }
                  }
                } else {
                  this.moveInDirection(this.chooseChaseDirection(dx, dy));
                }
              } else if (absDx < 200 && absDy < 5) {
                if (absDx < 60) {
                  this.moveInDirection(this.chooseEdgeDirection());
                } else if (absDx < 100) {
                  if (this.actionTimer > 10 && this.actionTimer > Gfx.randomRange(10, 16)) {
                    this.attackVariant = 3;
                    this.setDirectionAndAction(this.facing = (byte) (dx > 0 ? 3 : 2), (byte) 3);
                  }
                } else if (this.actionTimer > 10 && this.actionTimer > Gfx.randomRange(10, 16)) {
                  int roll;
                  if ((roll = Gfx.randomUpTo(100)) < 70 && roll > 40) {
                    this.attackArmed = true;
                    this.attackVariant = 5;
                    this.setDirectionAndAction(this.facing = (byte) (dx > 0 ? 3 : 2), (byte) 3);
                  } else if (absDx < 150) {
                    this.attackVariant = 4;
                    this.setDirectionAndAction(this.facing = (byte) (dx > 0 ? 3 : 2), (byte) 3);
                  } else {
                    this.moveInDirection(this.chooseChaseDirection(dx, dy));
                  }
                }
              } else {
                this.moveInDirection(this.chooseChaseDirection(dx, dy));
              }
              break;
            // Walking within 150 pixels: it sidesteps under 60. Further out, each frame a roll
            // above 70 starts the area skill and any other roll stops it.
            case 1:
              if (absDx < 150 && absDy < 5) {
                if (absDx < 60) {
                  this.moveInDirection(this.chooseEdgeDirection());
                } else if (Gfx.randomUpTo(100) > 70) {
                  this.attackVariant = 0;
                  this.attackArmed = true;
                  this.setDirectionAndAction(this.facing = (byte) (dx > 0 ? 3 : 2), (byte) 3);
                } else {
                  this.setDirectionAndAction(this.facing = (byte) (dx > 0 ? 3 : 2), (byte) 0);
                }
              } else {
                this.moveInDirection(this.chooseChaseDirection(dx, dy));
              }
              break;
            case 2:
              if (this.sprite.isOnLastFrame()) {
                this.setAction((byte) 0);
              }
              break;
            case 3:
              this.stepY = 0;
              this.stepX = 0;
              // Variant 0 stores the player's position on body frame 1 and starts the skill
              // animation on frame 4. The area therefore lands where he stood earlier, and he can
              // step out of it.
              if (this.attackVariant == 0) {
                if (this.sprite.getFrame() == 4) {
                  this.skillSprite.setFrame((byte) 0);
                  GameScreen.instance.setFrozen(true);
                  this.skillActive = true;
                }
                if (this.sprite.getFrame() == 1) {
                  // remember where the player stands for the area skill
                  this.targetX = target.getX();
                  this.targetY = target.getY();
                }
              }
              // Variant 5 restarts the aura on frame 4 and sets the frozen flag until the aura
              // ends.
              if (this.attackVariant == 5 && this.sprite.getFrame() == 4) {
                GameScreen.instance.setFrozen(true);
                this.auraSprite.setFrame((byte) 0);
                this.auraActive = true;
              }
              // Body contact hurts on every frame of every variant.
              this.tryAttack(0);
              // Variant 4 keeps the frozen flag set for its whole animation.
              if (this.attackVariant == 4) {
                GameScreen.instance.setFrozen(true);
              }
              // Ending the attack clears the freeze even while the skill or aura is still playing;
              // their own ends clear it again.
              if (this.sprite.isOnLastFrame()) {
                GameScreen.instance.setFrozen(false);
                this.setAction((byte) 0);
              }
              break;
            case 4:
              if (this.wasHit) {
                this.wasHit = false;
                if (this.stateTimer < 15) {
                  this.hitCount++;
                } else {
                  this.hitCount = 0;
                }
                this.stateTimer = 0;
              }
              // Ten quick hits start variant 3 above half health and the armed aura below it. Kind
              // 6 leaves this action when the hurt animation ends, because the shared hurt timeout
              // skips kind 6.
              if (this.hitCount >= 10) {
                if (this.health > this.maxHealth * 0.5) {
                  this.attackVariant = 3;
                  this.setDirectionAndAction(this.facing = (byte) (dx > 0 ? 3 : 2), (byte) 3);
                } else {
                  this.attackVariant = 5;
                  this.attackArmed = true;
                  this.setDirectionAndAction(this.facing = (byte) (dx > 0 ? 3 : 2), (byte) 3);
                }
              }
              if (this.health <= 0) {
                this.setAction((byte) 8);
              }
              if (this.sprite.isOnLastFrame()) {
                this.setAction((byte) 0);
              }
              break;
            case 8:
              // On frame 20 of the death sequence an EmptyPanel is pushed. After frame 30 the
              // monsters are removed and a StoryScreen becomes the canvas scene; alive stops the
              // sequence from repeating.
              if (this.alive) {
                this.deathTimer++;
                if (this.deathTimer == 20) {
                  GameScreen.instance.canvas.pushScene(new EmptyPanel());
                }
                if (this.deathTimer > 30) {
                  this.alive = false;
                  GameScreen.instance.tileMap.removeMonsters();
                  GameScreen.instance.canvas.setScene(new StoryScreen(GameScreen.instance.canvas, 1));
                }
              }
              break;
          }
          break;
        }
        // intro: face the player before the fight begins
        switch (this.subState) {
          case 0: {
            Player2 target;
            this.setDirectionAndAction((byte) ((target = GameScreen.instance.player).getFacing() == 2 ? 2 : 3), (byte) 100);
            break;
          }
        }
        // On the frame where introTimer moves from 16 to 17, the enemy goes idle and an EmptyPanel
        // is pushed once; the next frame enters the fight.
        if (this.introTimer++ > 15 && this.alive) {
          this.setAction((byte) 0);
          GameScreen.instance.canvas.pushScene(new EmptyPanel());
        }
        break;
      }
      default: {
        int absDx = Math.abs(this.locX - GameScreen.instance.player.getX());
        int absDy = Math.abs(this.locY - GameScreen.instance.player.getY());
        int dx = this.locX - GameScreen.instance.player.getX();
        int dy = this.locY - GameScreen.instance.player.getY();
        Actor target = GameScreen.instance.player;
        switch (this.subState) {
          case 0:
            // Vertical reach shrinks with the band: far needs dy < 37, mid dy < 8 and near dy <
            // 10, all from right shifts of the ranges.
            if (absDx < this.rangeFar && absDy < this.rangeFar >> 2) {
              if (absDx < this.rangeMid && absDy < this.rangeMid >> 3) {
                if (absDx < this.rangeNear && absDy < this.rangeNear >> 2) {
                  this.moveInDirection(this.chooseEdgeDirection());
                } else if (this.cooldown++ > this.cooldownLimit) {
                  this.cooldownLimit = 40;
                  this.cooldown = 0;
                  this.attackArmed = true;
                  if (target.mode != 8) {
                    if (this.health < this.maxHealth * 0.7) {
                      if (Gfx.randomUpTo(100) > 40) {
                        this.setDirectionAndAction(this.facing = (byte) (dx > 0 ? 3 : 2), (byte) 3);
                      } else {
                        this.setDirectionAndAction(this.facing = (byte) (dx > 0 ? 3 : 2), (byte) 2);
                      }
                    } else {
                      this.setDirectionAndAction(this.facing = (byte) (dx > 0 ? 3 : 2), (byte) 2);
                    }
                  }
                }
              } else {
                this.moveInDirection(this.chooseChaseDirection(dx, dy));
              }
            } else {
              // Outside the far band the enemy stands, and chases only after the timer wait.
              this.stepY = 0;
              this.stepX = 0;
              if (this.actionTimer > 10 && this.actionTimer > Gfx.randomRange(10, 16)) {
                this.moveInDirection(this.chooseChaseDirection(dx, dy));
              }
            }
            break;
          case 1:
            // Walking restores the normal 40-frame cooldown.
            this.cooldownLimit = 40;
            if (absDx < this.rangeFar && absDy < this.rangeFar >> 2) {
              // Within the mid band on the row it sidesteps when closer than rangeNear with dy
              // under 20. Otherwise it stops, and on a roll over 50 it attacks as in the idle
              // case.
              if (absDx < this.rangeMid && absDy < 5) {
                if (absDx < this.rangeNear && absDy < this.rangeNear >> 1) {
                  this.moveInDirection(this.chooseEdgeDirection());
                } else {
                  this.stepY = 0;
                  this.stepX = 0;
                  if (Gfx.randomUpTo(100) > 50) {
                    this.attackArmed = true;
                    if (this.health < this.maxHealth * 0.7) {
                      if (Gfx.randomUpTo(100) > 40) {
                        this.setDirectionAndAction(this.facing = (byte) (dx > 0 ? 3 : 2), (byte) 3);
                      } else {
                        this.setDirectionAndAction(this.facing = (byte) (dx > 0 ? 3 : 2), (byte) 2);
                      }
                    } else {
                      this.setDirectionAndAction(this.facing = (byte) (dx > 0 ? 3 : 2), (byte) 2);
                    }
                  } else {
                    this.setAction((byte) 0);
                  }
                }
              } else {
                this.moveInDirection(this.chooseChaseDirection(dx, dy));
              }
            } else if (this.actionTimer > 20 && this.actionTimer > Gfx.randomRange(10, 16)) {
              this.setAction((byte) 0);
            }
            break;
          case 2:
            this.stepY = 0;
            this.stepX = 0;
            if (this.sprite.isOnLastFrame()) {
              this.setAction((byte) 0);
            }
            break;
          case 3:
            // Body contact during action 3 hurts with a 0.3 bonus, once per arming.
            if (GameScreen.instance.player.mode != 3 && this.tryHitPlayer(0.3)) {
              this.pushPlayer(GameScreen.instance.player);
            }
            this.stepY = 0;
            this.stepX = 0;
            if (this.sprite.isOnLastFrame()) {
              this.setDirectionAndAction(this.facing, (byte) 0);
            }
            break;
          case 4:
            if (this.wasHit) {
              this.wasHit = false;
              if (this.stateTimer < 15) {
                this.hitCount++;
              } else {
                this.hitCount = 0;
              }
              this.stateTimer = 0;
            }
            // Tests == 10 and clears the count, so each new streak of ten triggers once.
            if (this.hitCount == 10) {
              // after a hit streak, jump behind the player and strike back
              this.hitCount = 0;
              int jumpX = 0;
              // Lands 40 pixels right of the player when he faces 2 and is not within 50 of the
              // right edge; otherwise 40 pixels left when he is beyond x 50. If neither holds,
              // jumpX stays 0. Example: a player at x 30 facing 3 moves the enemy to x 0.
              if (target.getX() < GameScreen.instance.tileMap.getPixelWidth() - 50 && target.getFacing() == 2) {
                jumpX = target.getX() + 40;
              } else if (target.getX() > 50) {
                jumpX = target.getX() - 40;
              }
              this.setPosition(jumpX, target.getY());
              // dx is recomputed from the new position so the melee faces the player.
              dx = this.locX - target.getX();
              this.cooldownLimit = 10;
              this.setDirectionAndAction(this.facing = (byte) (dx > 0 ? 3 : 2), (byte) 2);
              // Breaking here skips this case's death and animation-end checks for this frame; the
              // shared block still checks health.
              break;
            }
            if (this.health <= 0) {
              this.setAction((byte) 8);
            }
            if (this.sprite.isOnLastFrame()) {
              this.setAction((byte) 0);
            }
            break;
          case 8:
            // Every kind except 17 removes itself and the map's monsters as soon as this case
            // runs.
            if (this.kind != 17) {
              GameScreen.instance.tileMap.removeEntity(this);
              GameScreen.instance.tileMap.removeMonsters();
            }
            break;
        }
        break;
      }
    }
    // Incremented after the AI, so the first frame after an action change reads 1.
    actionTimer++;
    stateTimer++;
    if (health <= 0) {
      // setDirectionAndAction ignores a repeat of the current facing and action, so this per-frame
      // call does not restart the death animation.
      setAction((byte) 8);
    }
    switch (mode) {
      case 0:
        stepY = 0;
        stepX = 0;
        break;
      case 2:
        // Melee contact gets no bonus; players in modes 3 and 11 are exempt.
        if (GameScreen.instance.player.mode != 3 && GameScreen.instance.player.mode != 11 && tryHitPlayer(0.0)) {
          pushPlayer(GameScreen.instance.player);
        }
        break;
      case 4:
        stepY = 0;
        stepX = 0;
        // Every kind except 6 leaves action 4 for walking after 20 frames.
        if (kind != 6 && actionTimer > 20) {
          setAction((byte) 1);
        }
        break;
      case 5:
        // Unless the player is in mode 3, the enemy switches to action 6 at once, yet this frame
        // still rises 7 pixels while locY is at least baseY - 20. While the player stays in mode 3
        // it keeps rising; from baseY 200 it goes 193, 186, 179 and holds.
        if (GameScreen.instance.player.mode != 3) {
          setAction((byte) 6);
        }
        stepX = 0;
        if (locY >= baseY - 20) {
          stepY = -7;
          // locY is updated before setPosition receives it.
          setPosition(locX, locY += stepY);
          break;
        }
        stepY = 0;
        break;
      case 6:
        // While locY is not past baseY, it falls 5 pixels per frame as long as locY is below
        // Gfx.screenHeight. It also drifts 5 pixels per frame against its facing (moveInDirection
        // pairs facing 2 with positive steps) unless it is within 10 pixels of a map edge.
        if (locY <= baseY) {
          if (locY < Gfx.screenHeight) {
            stepY = 5;
          } else {
            stepY = 0;
          }
          if (locX > 10 && locX < GameScreen.instance.tileMap.getPixelWidth() - 10) {
            stepX = (byte) (facing == 2 ? -5 : 5);
          } else {
            stepX = 0;
          }
          setPosition(locX += stepX, locY += stepY);
          break;
        }
        stepY = 0;
        stepX = 0;
        // stateTimer is not reset on entering action 6 and advances twice per frame here, once
        // above and once in this test.
        if (stateTimer++ > 20) {
          stateTimer = 0;
          setAction((byte) 0);
        }
        break;
      case 8:
        stepY = 0;
        stepX = 0;
        // Fires event 3 on each frame of action 8 while the player's status is 1.
        if (GameScreen.instance.player.getStatus() == 1) {
          GameScreen.instance.triggerEvent(3);
        }
        // Kinds 6, 15 and 16 skip this clean-up. The removal waits on stateTimer, which counts
        // from its last reset rather than from entering action 8 and advances twice per frame
        // here.
        if (kind != 6 && kind != 16 && kind != 15) {
          if (stateTimer++ > 40) {
            stateTimer = 0;
            GameScreen.instance.tileMap.removeEntity(this);
            GameScreen.instance.tileMap.removeMonsters();
            // Kind 1's death completes the stage in game type 1 and otherwise marks the player as
            // winner. On level ids below 40 it also raises progress to at least 2.
            if (kind == 1) {
              if (GameScreen.instance.getGameType() == 1) {
                GameScreen.instance.setCompleted(true);
              } else {
                GameScreen.instance.player.setWinner(true);
              }
              AnimatedSprite.clearCaches();
              if (Integer.parseInt(GameScreen.instance.getLevelId()) < 40 && GameScreen.instance.getProgress() < 2) {
                GameScreen.instance.setProgress(2);
              }
            } else {
              GameScreen.instance.player.setWinner(true);
            }
            // Kind 2 fires event 2 only when progress is exactly 4.
            if (kind == 2 && GameScreen.instance.getProgress() == 4) {
              GameScreen.instance.triggerEvent(2);
            }
            AnimatedSprite.clearCaches();
            // The level id must parse as an integer. Below 40, each entry of the visited array is
            // zeroed and written back.
            if (Integer.parseInt(GameScreen.instance.getLevelId()) < 40) {
              int[] slots = IntArrayHolder.instance.getVisited();
              for (int index = 0; index < slots.length; index++) {
                slots[index] = 0;
              }
              IntArrayHolder.instance.setVisited(slots);
            }
          }
          // Runs on each frame of action 8, not only on removal: kind 4 raises progress to at
          // least 3 and kind 3 to at least 4.
          if (Integer.parseInt(GameScreen.instance.getLevelId()) < 40) {
            if (kind == 4) {
              if (GameScreen.instance.getProgress() < 3) {
                GameScreen.instance.setProgress(3);
              }
            } else if (kind == 3 && GameScreen.instance.getProgress() < 4) {
              GameScreen.instance.setProgress(4);
            }
            if (GameScreen.instance.getProgress() == 5) {
              GameScreen.instance.setProgress(5);
            }
          }
        }
        break;
      case 10:
        stepY = 0;
        stepX = 0;
        // idleTimer counts 0 to 31, so action 10 lasts 32 frames.
        if (idleTimer++ > 30) {
          idleTimer = 0;
          setAction((byte) 0);
        }
        break;
    }
    // Applies the steps chosen above through the inherited move.
    move();
    if (skillSprite != null) {
      // Kind 6 advances its skill only while it is live, so setFrame(0) at attack frame 4 starts
      // it from the beginning; other kinds loop it every frame.
      if (kind == 6) {
        if (skillActive) {
          skillSprite.updateLooping(GameCanvas.frameTime);
        }
      } else {
        skillSprite.updateLooping(GameCanvas.frameTime);
      }
    }
    if (auraSprite != null) {
      auraSprite.updateLooping(GameCanvas.frameTime);
    }
    super.update(event, pointerX, pointerY);
  }

  /**
   * Shoves the player 20 pixels further on each call, from his current position: toward smaller x
   * if he faces 3 and larger x if he faces 2. It needs him more than 50 pixels from that edge and
   * tileMap.canMove to allow the offset. dashOffset keeps growing: from 0, the first call moves
   * 20, the second 40 more, and the third exceeds the 40 cap without moving. tryHitPlayer sets it
   * back to 0.
   */
  private void pushPlayer(Player2 target) {
    int heroX = target.getX();
    if (target.getFacing() == 3) {
      if (target.getX() > 50 && (dashOffset -= 20) >= -40 &&
          GameScreen.instance.tileMap.canMove(heroX, target.getY(), dashOffset, 2, 10, 12)) {
        target.setPosition(heroX + dashOffset, target.getY());
      }
    } else if (target.getFacing() == 2 &&
               target.getX() <= GameScreen.instance.tileMap.getPixelWidth() - 50 &&
               (dashOffset += 20) <= 40 &&
               GameScreen.instance.tileMap.canMove(heroX, target.getY(), dashOffset, 3, 10, 12)) {
      target.setPosition(heroX + dashOffset, target.getY());
    }
  }

  /**
   * Lands at most once per arming and needs contact plus attackArmed. It then clears the arm and
   * dashOffset, puts the player in action 4, raises his hitsTaken and deals attack * (1 + chance)
   * minus defense, at least 1. Example: attack 50, chance 0.3 and defense 70 give -5, raised to 1.
   * Returns whether it hit so callers can push.
   */
  private boolean tryHitPlayer(double chance) {
    boolean hit = false;
    if (collidesWith(GameScreen.instance.player) && attackArmed) {
      hit = true;
      attackArmed = false;
      dashOffset = 0;
      GameScreen.instance.player.setDirectionAndAction((byte) (facing == 2 ? 2 : 3), (byte) 4);
      int damage;
      if ((damage = (int) (attack + attack * chance - GameScreen.instance.player.defense)) <= 0) {
        damage = 1;
      }
      GameScreen.instance.player.setHitsTaken(GameScreen.instance.player.getHitsTaken() + 1);
      GameScreen.instance.player.takeDamage(damage, 1);
    }
    return hit;
  }

  /**
   * Returns a horizontal move code for sidestepping: 3 (positive x) at the left edge, 2 (negative
   * x) near the right edge, and otherwise the opposite of direction. moveInDirection stores 3
   * after move 2 and 2 after move 3, so consecutive calls keep returning the same code. The enemy
   * thus walks one way until it reaches an edge.
   */
  private byte chooseEdgeDirection() {
    if (locX <= 10) {
      direction = 3;
    } else if (locX >= GameScreen.instance.tileMap.getPixelWidth() - 20) {
      direction = 2;
    } else {
      direction = (byte) (direction == 2 ? 3 : 2);
    }
    return direction;
  }

  /**
   * Maps enemy-minus-player offsets to a move code that steps toward the player. The step is
   * horizontal when |dy| < 5, diagonal otherwise, and vertical when 0 <= dx < 10. Example: dx 80,
   * dy -3 gives 2, a -moveStep x step; dx -30, dy -12 gives 7, positive in both axes.
   */
  private byte chooseChaseDirection(int dx, int dy) {
    if (dx < 0) {
      if (Math.abs(dy) < 5) {
        direction = 3;
      } else {
        direction = (byte) (dy < 0 ? 7 : 5);
      }
    } else if (dx >= 10) {
      if (Math.abs(dy) < 5) {
        direction = 2;
      } else {
        direction = (byte) (dy > 0 ? 4 : 6);
      }
    } else if (dy > 0) {
      direction = 0;
    } else {
      direction = 1;
    }
    return direction;
  }

  /**
   * Sets stepX and stepY for one of eight move codes and enters action 1 with the matching facing.
   * Codes 2, 4 and 6 step toward negative x with facing 3; codes 3, 5 and 7 step toward positive x
   * with facing 2. Codes 0, 4 and 5 step toward negative y; codes 1, 6 and 7 toward positive y.
   * Codes 0 and 1 pass facing -1, which selects the even sprite.
   */
  private void moveInDirection(int move) {
    direction = -1;
    switch (move) {
      case 0:
        stepY = (byte) -moveStepY;
        stepX = 0;
        break;
      case 1:
        stepY = moveStepY;
        stepX = 0;
        break;
      case 2:
        direction = 3;
        stepY = 0;
        stepX = (byte) -moveStep;
        break;
      case 3:
        direction = 2;
        stepY = 0;
        stepX = moveStep;
        break;
      case 4:
        direction = 3;
        stepY = (byte) -moveStepY;
        stepX = (byte) -moveStep;
        break;
      case 5:
        direction = 2;
        stepY = (byte) -moveStepY;
        stepX = moveStep;
        break;
      case 6:
        direction = 3;
        stepY = moveStepY;
        stepX = (byte) -moveStep;
        break;
      case 7:
        direction = 2;
        stepY = moveStepY;
        stepX = moveStep;
        break;
    }
    setDirectionAndAction(direction, (byte) 1);
  }

  /**
   * Draws the health bar, then kind 6's live effects, then the inherited draw.
   */
  public final void draw(Graphics graphics, int offsetX, int offsetY) {
    if (maxHealth != 0) {
      // Bar width scales 71 pixels by the health fraction with integer division; e.g. 500 of 1000
      // gives 35.
      hpBar = 71 * health / maxHealth;
      graphics.setColor(-9663076);
      graphics.setColor(-8911865);
      // Three overlapping strips at the kind's height offset, starting 36 pixels left of locX.
      graphics.fillRect((locX - 36) - offsetX,
                        (locY - hpBarOffsets[kind]) - offsetY + 4, hpBar,
                        6);
      graphics.setColor(-47798);
      graphics.fillRect((locX - 36) - offsetX,
                        (locY - hpBarOffsets[kind]) - offsetY + 1, hpBar,
                        3);
      graphics.setColor(-64249);
      graphics.fillRect((locX - 36) - offsetX,
                        (locY - hpBarOffsets[kind]) - offsetY + 3, hpBar,
                        5);
    }
    if (kind == 6) {
      if (skillActive) {
        // The skill is painted at the stored target point, while the aura follows the player's
        // current position.
        skillSprite.paint(targetX - offsetX,
                            targetY - offsetY, graphics);
      }
      if (auraActive) {
        auraSprite.paint(
            GameScreen.instance.player.getX() - offsetX,
            GameScreen.instance.player.getY() - offsetY, graphics);
      }
    }
    super.draw(graphics, offsetX, offsetY);
  }

  /**
   * Changes the action while keeping the current facing.
   */
  public final void setAction(byte action) {
    setDirectionAndAction(facing, action);
  }

  /**
   * Calls that repeat the current facing and action change nothing, so per-frame calls do not
   * restart animations. Otherwise it resets actionTimer, sets mode and subState, and picks the
   * sprite pair for the action; facing 3 adds one to select the odd sprite. Example: action 3 with
   * attackVariant 1 and facing 3 uses slot 43.
   */
  public final void setDirectionAndAction(byte direction, byte action) {
    if (direction != facing || action != mode) {
      facing = direction;
      actionTimer = 0;
      mode = action;
      subState = action;
      int frame = 28;
      switch (action) {
        case 0:
          frame = 28;
          break;
        case 1:
          frame = 30;
          break;
        case 2:
          frame = 32;
          break;
        case 3:
          // Variant -1 and any unlisted value fall back to pair 38.
          switch (attackVariant) {
            case 0:
            case 5:
              frame = 40;
              break;
            case 1:
              frame = 42;
              break;
            case 2:
            case 3:
              frame = 38;
              break;
            case 4:
              frame = 36;
              break;
            default:
              frame = 38;
              break;
          }
          break;
        case 4:
          frame = 34;
          break;
        case 6:
          frame = 14;
          break;
        case 8:
          // Kinds 3, 15, 16 and 17 use pair 36 for action 8; the others use 34.
          if (kind == 3 || kind == 17 || kind == 16 || kind == 15) {
            frame = 36;
            break;
          }
          frame = 34;
          break;
        case 10:
          frame = 34;
          break;
        case 100:
          frame = 28;
          break;
      }
      if (direction == 3) {
        frame++;
      }
      // A slot without an image keeps the current sprite; action 6 maps to slot 14, which
      // loadSprites never fills.
      if (sprites[frame] != null) {
        sprite = sprites[frame];
      }
      // Restarts the animation of whichever sprite is now current.
      if (sprite != null) {
        sprite.reset();
      }
    }
  }

  /**
   * Sets enabled whatever the argument.
   */
  public final void activate(boolean enable) {
    enabled = true;
  }

  public final boolean isEnabled() {
    return enabled;
  }

  /**
   * Records a hit for the action-4 streak logic, whatever the argument.
   */
  public final void hit(boolean ready) {
    wasHit = true;
  }

  /**
   * Switches the AI to the kind-6 branch whatever the level. The effect sprites loaded for the
   * previous kind stay, because loadSprites is not run again.
   */
  public final void enrage(int level) {
    kind = 6;
  }

  /**
   * True for kind 4 from its summon until no Monster remains in the map's entity list.
   */
  public final boolean isSpawning() {
    return spawning;
  }
}
