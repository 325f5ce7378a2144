package com.game;

import java.util.Vector;

import javax.microedition.lcdui.Graphics;

import com.pelvalix.EmptyPanel;
import com.pelvalix.GameScreen;
import com.pelvalix.StoryScreen;
import com.zaldarel.AnimatedSprite;
import com.ui.Gfx;

public final class Enemy extends Actor {
  private int kind;
  private int maxHealth;
  private byte subState;
  private byte direction;
  private int cooldown;
  private byte moveStep = 2;
  private byte moveStepY = 2;
  private AnimatedSprite skillSprite;
  private AnimatedSprite auraSprite;
  private int cooldownLimit = 40;
  private int hitCount = 0;
  private boolean wasHit;
  private int actionTimer;
  private int attackVariant = -1;
  private boolean enabled = false;
  private boolean skillActive;
  private boolean auraActive;
  private int stateTimer;
  private int rangeFar = 150;
  private int rangeMid = 70;
  private int rangeNear = 40;
  private String spriteBase;
  private boolean attackArmed;
  private int idleTimer;
  private boolean spawning;
  private boolean allSummonsGone;
  private int targetY;
  private int targetX;
  private boolean alive = true;
  private int introTimer;
  private int deathTimer;
  private int dashOffset;
  private boolean canHit;
  private int hitCooldown;
  private int[] hpBarOffsets = {0, 120, 130, 90, 110, 0, 120, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 80, 0, 0};

  public Enemy(String spriteBase, int centerX, int centerY, Vector params) {
    this.spriteBase = spriteBase;
    this.locX = centerX;
    this.locY = centerY;
    String[] args = new String[params.size()];
    for (int idx = 0; idx < params.size(); idx++) {
      args[idx] = (String)params.elementAt(idx);
    }
    if (args.length != 0) {
      attack = Integer.parseInt(args[0]);
      defense = Integer.parseInt(args[1]);
      maxHealth = health = Integer.parseInt(args[2]);
      level = Integer.parseInt(args[3]);
      kind = Integer.parseInt(args[4]);
    }
    System.out.println(new StringBuffer().append("Attack:").append(attack).append("\u00a0Defense:").append(defense).append("Blood:").append(
                           health).append("Rating:").append(level).append("ID\uff1a ").append(kind).toString());
    loadSprites();
  }

  private void loadSprites() {
    sprites = new AnimatedSprite[50];
    for (int idx = 28; idx < sprites.length; idx += 2) {
      sprites[idx] = AnimatedSprite.load(new StringBuffer().append(spriteBase).append("_").append(idx).toString());
      sprites[idx + 1] = AnimatedSprite.loadOrDerive(new StringBuffer().append(spriteBase).append("_").append(idx + 1).toString(), sprites[idx]);
      if (sprites[idx] == null && sprites[idx + 1] != null) {
        sprites[idx] = AnimatedSprite.mirrored(sprites[idx + 1]);
      }
    }
    sprite = sprites[28];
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

  private void tryAttack(int phase) {
    if (phase == 0) {
      if (GameScreen.instance.player.mode != 3 && collidesWith(GameScreen.instance.player)) {
        GameScreen.instance.player.setDirectionAndAction((byte) (facing == 2 ? 2 : 3), (byte) 4);
        int damage;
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

  public final void update(int event, int pointerX, int pointerY) {
    animate();
    Enemy self = this;
    switch (kind) {
      case 1: {
        Enemy enemy = self;
        int absDx = Math.abs(self.locX - GameScreen.instance.player.getX());
        int absDy = Math.abs(enemy.locY - GameScreen.instance.player.getY());
        int dx = enemy.locX - GameScreen.instance.player.getX();
        int dy = enemy.locY - GameScreen.instance.player.getY();
        if (enemy.skillActive) {
          // the skill sprite hurts the player while it overlaps him
          boolean hit = false;
          Actor target = GameScreen.instance.player;
          if (target.mode != 8 && target.mode != 3
              && enemy.skillSprite.intersect(target.boxLeft() - enemy.locX, target.boxTop() - enemy.locY, 24, 48) != null
              && enemy.canHit && GameScreen.instance.player.mode != 3) {
            enemy.canHit = false;
            hit = true;
            GameScreen.instance.player.setDirectionAndAction((byte) (enemy.facing == 2 ? 2 : 3), (byte) 4);
            int damage;
            if ((damage = enemy.attack - GameScreen.instance.player.defense) <= 0) {
              damage = 1;
            }
            GameScreen.instance.player.setHitsTaken(GameScreen.instance.player.getHitsTaken() + 1);
            GameScreen.instance.player.takeDamage(damage, 1);
          }
          if (hit) {
            enemy.pushPlayer(GameScreen.instance.player);
          }
          if (enemy.hitCooldown++ > 20) {
            enemy.hitCooldown = 0;
            enemy.canHit = true;
          }
          if (enemy.skillSprite.isOnLastFrame()) {
            enemy.skillActive = false;
          }
        }
        if (enemy.health <= 0) {
          enemy.setAction((byte) 8);
        }
        switch (enemy.subState) {
          case 0:
            enemy.stepY = 0;
            enemy.stepX = 0;
            if (absDx < 90) {
              if (absDx > 70 && absDy < 5 && enemy.health < enemy.maxHealth * 0.5 && enemy.actionTimer > 20 &&
                  enemy.actionTimer > Gfx.randomRange(10, 16)) {
                enemy.attackVariant = 0;
                enemy.setDirectionAndAction(enemy.facing = (byte) (dx > 0 ? 3 : 2), (byte) 3);
              } else if (absDx < 50 && absDy < 5) {
                if (absDx < 30) {
                  enemy.moveInDirection(enemy.chooseEdgeDirection());
                } else if (enemy.actionTimer > 20 && enemy.actionTimer > Gfx.randomRange(10, 16)) {
                  enemy.attackArmed = true;
                  enemy.setDirectionAndAction(enemy.facing = (byte) (dx > 0 ? 3 : 2), (byte) 2);
                }
              } else {
                enemy.moveInDirection(enemy.chooseChaseDirection(dx, dy));
              }
            } else if (absDx < 110 && absDy < 5) {
              if (enemy.actionTimer > 20 && enemy.actionTimer > Gfx.randomRange(10, 16)) {
                if (Gfx.randomUpTo(100) < 50) {
                  enemy.attackVariant = 0;
                  enemy.attackArmed = true;
                  enemy.setDirectionAndAction(enemy.facing = (byte) (dx > 0 ? 3 : 2), (byte) 3);
                } else {
                  enemy.moveInDirection(enemy.chooseChaseDirection(dx, dy));
                }
              }
            } else {
              enemy.moveInDirection(enemy.chooseChaseDirection(dx, dy));
            }
            break;
          case 1:
            if (absDx < 90) {
              if (absDx > 70 && absDy < 15 && enemy.health < enemy.maxHealth * 0.5 && enemy.actionTimer > 20 &&
                  enemy.actionTimer > Gfx.randomRange(10, 16)) {
                enemy.attackVariant = 0;
                enemy.attackArmed = true;
                enemy.setDirectionAndAction(enemy.facing = (byte) (dx > 0 ? 3 : 2), (byte) 3);
              } else if (absDx < 50 && absDy < 5) {
                if (absDx < 30) {
                  enemy.moveInDirection(enemy.chooseEdgeDirection());
                } else if (enemy.actionTimer > 20 && enemy.actionTimer > Gfx.randomRange(10, 16)) {
                  enemy.setDirectionAndAction(enemy.facing = (byte) (dx > 0 ? 3 : 2), (byte) 0);
                }
              } else {
                enemy.moveInDirection(enemy.chooseChaseDirection(dx, dy));
              }
            } else if (absDx < 110) {
              if (enemy.actionTimer > 20 && enemy.actionTimer > Gfx.randomRange(10, 16)) {
                if (Gfx.randomUpTo(100) < 50) {
                  enemy.attackVariant = 0;
                  enemy.attackArmed = true;
                  enemy.setDirectionAndAction(enemy.facing = (byte) (dx > 0 ? 3 : 2), (byte) 3);
                } else {
                  enemy.setDirectionAndAction(enemy.facing = (byte) (dx > 0 ? 3 : 2), (byte) 0);
                }
              }
            } else {
              enemy.moveInDirection(enemy.chooseChaseDirection(dx, dy));
            }
            break;
          case 2:
            enemy.stepY = 0;
            enemy.stepX = 0;
            if (enemy.sprite.isOnLastFrame()) {
              enemy.setAction((byte) 0);
            }
            break;
          case 3:
            enemy.stepY = 0;
            enemy.stepX = 0;
            if (enemy.attackVariant == 0 && enemy.tryHitPlayer(0.3)) {
              enemy.pushPlayer(GameScreen.instance.player);
            }
            if (enemy.sprite.isOnLastFrame()) {
              if (enemy.attackVariant == 2) {
                enemy.skillActive = true;
              } else if (enemy.attackVariant == 3) {
                GameScreen.instance.setShake(true);
                int damage = (int) (enemy.attack + enemy.attack * 0.2) - GameScreen.instance.player.defense;
                GameScreen.instance.player.takeDamage(damage, 1);
                GameScreen.instance.player.setDirectionAndAction((byte) (enemy.facing == 2 ? 2 : 3), (byte) 4);
                enemy.auraActive = true;
              }
              enemy.attackVariant = -1;
              enemy.setAction((byte) 0);
            }
            break;
          case 4:
            if (enemy.wasHit) {
              enemy.wasHit = false;
              if (enemy.stateTimer < 15) {
                enemy.hitCount++;
              } else {
                enemy.hitCount = 0;
              }
              enemy.stateTimer = 0;
            }
            if (!enemy.skillActive && enemy.hitCount >= 10) {
              enemy.attackVariant = 3;
              enemy.setDirectionAndAction(enemy.facing = (byte) (dx > 0 ? 3 : 2), (byte) 3);
            }
            if (enemy.health <= 0) {
              enemy.setAction((byte) 8);
            }
            if (!enemy.auraActive && enemy.damageTaken > enemy.maxHealth * 0.3) {
              enemy.damageTaken = 0;
              enemy.attackVariant = 2;
              enemy.setDirectionAndAction(enemy.facing = (byte) (dx > 0 ? 3 : 2), (byte) 3);
            }
            break;
        }
        break;
      }
      case 2: {
        Enemy enemy = self;
        int absDx = Math.abs(self.locX - GameScreen.instance.player.getX());
        int absDy = Math.abs(enemy.locY - GameScreen.instance.player.getY());
        int dx = enemy.locX - GameScreen.instance.player.getX();
        int dy = enemy.locY - GameScreen.instance.player.getY();
        Player2 target = GameScreen.instance.player;
        switch (enemy.subState) {
          case 0:
            enemy.stepY = 0;
            enemy.stepX = 0;
            if (enemy.health < enemy.maxHealth * 0.3) {
              if (absDx < 110 && absDy < 5) {
                if (absDx < 40) {
                  enemy.moveInDirection(enemy.chooseEdgeDirection());
                } else if (enemy.actionTimer > 20 && enemy.actionTimer > Gfx.randomRange(10, 16)) {
                  if (Gfx.randomUpTo(100) < 30) {
                    enemy.attackArmed = true;
                    enemy.setDirectionAndAction(enemy.facing = (byte) (dx > 0 ? 3 : 2), (byte) 2);
                  } else {
                    enemy.attackVariant = Gfx.randomUpTo(1);
                    enemy.attackArmed = true;
                    enemy.setDirectionAndAction(enemy.facing = (byte) (dx > 0 ? 3 : 2), (byte) 3);
                  }
                }
              } else {
                enemy.moveInDirection(enemy.chooseChaseDirection(dx, dy));
              }
            } else if (absDx < 100) {
              if (absDx < 70 && absDy < 10) {
                if (absDx < 20 && absDy < 10) {
                  enemy.moveInDirection(enemy.chooseEdgeDirection());
                } else if (enemy.actionTimer > 20 && enemy.actionTimer > Gfx.randomRange(10, 16)) {
                  if (Gfx.randomUpTo(100) < 30) {
                    enemy.attackVariant = 0;
                    enemy.attackArmed = true;
                    enemy.setDirectionAndAction(enemy.facing = (byte) (dx > 0 ? 3 : 2), (byte) 3);
                  } else {
                    enemy.attackArmed = true;
                    enemy.setDirectionAndAction(enemy.facing = (byte) (dx > 0 ? 3 : 2), (byte) 2);
                  }
                }
              } else {
                enemy.moveInDirection(enemy.chooseChaseDirection(dx, dy));
              }
            } else if (Gfx.randomUpTo(100) < 10) {
              if (enemy.health < enemy.maxHealth * 0.7 && enemy.health > enemy.maxHealth * 0.5) {
                enemy.attackVariant = 1;
                enemy.attackArmed = true;
                enemy.setDirectionAndAction(enemy.facing = (byte) (dx > 0 ? 3 : 2), (byte) 3);
              }
            } else if (enemy.enabled) {
              enemy.moveInDirection(enemy.chooseChaseDirection(dx, dy));
            }
            break;
          case 1:
            if (enemy.health < enemy.maxHealth * 0.3) {
              if (absDx < 110 && absDy < 5) {
                if (absDx < 40 && absDy < 5) {
                  enemy.moveInDirection(enemy.chooseEdgeDirection());
                } else if (enemy.actionTimer > 30 && enemy.actionTimer > Gfx.randomRange(10, 16)) {
                  enemy.setDirectionAndAction(enemy.facing = (byte) (dx > 0 ? 3 : 2), (byte) 0);
                }
              } else {
                enemy.moveInDirection(enemy.chooseChaseDirection(dx, dy));
              }
            } else if (absDx < 100) {
              if (absDx < 70 && absDy < 5) {
                if (absDx < 40) {
                  enemy.moveInDirection(enemy.chooseEdgeDirection());
                } else {
                  enemy.setDirectionAndAction(enemy.facing = (byte) (dx > 0 ? 3 : 2), (byte) 0);
                }
              } else {
                enemy.moveInDirection(enemy.chooseChaseDirection(dx, dy));
              }
            } else if (absDx < 130) {
              if (enemy.actionTimer > 2 && enemy.actionTimer > Gfx.randomRange(10, 16)) {
                enemy.setDirectionAndAction(enemy.facing = (byte) (dx > 0 ? 3 : 2), (byte) 0);
              }
            } else {
              enemy.moveInDirection(enemy.chooseChaseDirection(dx, dy));
            }
            break;
          case 2:
            if (enemy.sprite.isOnLastFrame()) {
              enemy.setAction((byte) 0);
            }
            break;
          case 3:
            enemy.stepY = 0;
            enemy.stepX = 0;
            if ((enemy.attackVariant == 2 || enemy.attackVariant == 3) && enemy.sprite.getFrame() == 7) {
              if (enemy.attackVariant == 2) {
                enemy.skillActive = true;
                target.setAction((byte) 4);
                GameScreen.instance.player.takeDamage(enemy.attack - target.defense, 1);
              } else if (enemy.attackVariant == 3) {
                target.setAction((byte) 4);
                GameScreen.instance.setShake(true);
                int damage = (int) (enemy.attack + enemy.attack * 0.5) - target.defense;
                GameScreen.instance.player.takeDamage(damage, 1);
                enemy.auraActive = true;
              }
              enemy.attackVariant = -1;
              enemy.setAction((byte) 0);
            }
            if (enemy.attackVariant != 1 && enemy.attackVariant != 0) {
              break;
            }
            if (enemy.collidesWith(target) && enemy.attackArmed) {
              enemy.attackArmed = false;
              target.setAction((byte) 4);
              target.takeDamage((int) (enemy.attack + enemy.attack * 0.2) - target.defense, 1);
            }
            if (enemy.sprite.isOnLastFrame()) {
              enemy.attackVariant = -1;
              enemy.setAction((byte) 0);
            }
            break;
          case 4:
            if (enemy.wasHit) {
              enemy.wasHit = false;
              if (enemy.stateTimer < 15) {
                enemy.hitCount++;
              } else {
                enemy.hitCount = 0;
              }
              enemy.stateTimer = 0;
            }
            if (!enemy.skillActive && enemy.hitCount >= 10) {
              enemy.attackVariant = 2;
              enemy.setDirectionAndAction(enemy.facing = (byte) (dx > 0 ? 3 : 2), (byte) 3);
            }
            if (enemy.health <= 0) {
              enemy.setAction((byte) 8);
            }
            if (!enemy.auraActive && enemy.damageTaken > enemy.maxHealth * 0.3) {
              enemy.damageTaken = 0;
              enemy.attackVariant = 3;
              enemy.setDirectionAndAction(enemy.facing = (byte) (dx > 0 ? 3 : 2), (byte) 3);
            }
            break;
        }
        break;
      }
      case 3: {
        Enemy enemy = self;
        int absDx = Math.abs(self.locX - GameScreen.instance.player.getX());
        int absDy = Math.abs(enemy.locY - GameScreen.instance.player.getY());
        int dx = enemy.locX - GameScreen.instance.player.getX();
        int dy = enemy.locY - GameScreen.instance.player.getY();
        if (enemy.skillActive) {
          if (enemy.skillSprite.isOnLastFrame()) {
            GameScreen.instance.player.takeDamage((int) (enemy.attack * 0.5 - GameScreen.instance.player.defense), 1);
            enemy.pushPlayer(GameScreen.instance.player);
          }
          if (enemy.skillSprite.isOnLastFrame()) {
            enemy.skillActive = false;
            if (GameScreen.instance.isFrozen()) {
              GameScreen.instance.setFrozen(false);
            }
          }
        }
        switch (enemy.subState) {
          case 0:
            if (absDx < 90 && absDy < 5) {
              if (absDx < 40) {
                enemy.moveInDirection(enemy.chooseEdgeDirection());
              } else if (enemy.health > enemy.maxHealth * 0.4) {
                if (enemy.actionTimer > 20 && enemy.actionTimer > Gfx.randomRange(10, 16)) {
                  int roll = Gfx.randomUpTo(100);
                  if (absDx < 70) {
                    enemy.attackArmed = true;
                    if (roll > 40 && roll < 70) {
                      enemy.attackVariant = 3;
                      enemy.attackArmed = true;
                      enemy.setDirectionAndAction(enemy.facing = (byte) (dx > 0 ? 3 : 2), (byte) 3);
                    } else {
                      enemy.setDirectionAndAction(enemy.facing = (byte) (dx > 0 ? 3 : 2), (byte) 2);
                    }
                  } else if (roll > 40 && roll < 70) {
                    enemy.attackVariant = 3;
                    enemy.attackArmed = true;
                    enemy.setDirectionAndAction(enemy.facing = (byte) (dx > 0 ? 3 : 2), (byte) 3);
                  } else {
                    enemy.attackVariant = 1;
                    enemy.attackArmed = true;
                    enemy.setDirectionAndAction(enemy.facing = (byte) (dx > 0 ? 3 : 2), (byte) 3);
                  }
                }
              } else if (enemy.actionTimer > 10 && enemy.actionTimer > Gfx.randomRange(10, 16)) {
                int roll = Gfx.randomUpTo(100);
                enemy.attackArmed = true;
                if (roll > 40 && roll < 70) {
                  enemy.attackVariant = 3;
                  enemy.attackArmed = true;
                  enemy.setDirectionAndAction(enemy.facing = (byte) (dx > 0 ? 3 : 2), (byte) 3);
                } else {
                  enemy.attackVariant = 1;
                  enemy.attackArmed = true;
                  enemy.setDirectionAndAction(enemy.facing = (byte) (dx > 0 ? 3 : 2), (byte) 3);
                }
              }
            } else {
              enemy.moveInDirection(enemy.chooseChaseDirection(dx, dy));
            }
            break;
          case 1:
            if (absDx < 90 && absDy < 5) {
              if (absDx < 40) {
                enemy.moveInDirection(enemy.chooseEdgeDirection());
              } else {
                enemy.setDirectionAndAction(enemy.facing = (byte) (dx > 0 ? 3 : 2), (byte) 0);
              }
            } else {
              enemy.moveInDirection(enemy.chooseChaseDirection(dx, dy));
            }
            break;
          case 2:
            enemy.stepY = 0;
            enemy.stepX = 0;
            if (enemy.sprite.isOnLastFrame()) {
              enemy.setAction((byte) 0);
            }
            break;
          case 3: {
            enemy.stepY = 0;
            enemy.stepX = 0;
            GameScreen.instance.setFrozen(true);
            double multiplier = 0.0;
            switch (enemy.attackVariant) {
              case 1:
                multiplier = 0.7;
                break;
              case 3:
                multiplier = 0.3;
                break;
            }
            if (enemy.tryHitPlayer(multiplier)) {
              enemy.pushPlayer(GameScreen.instance.player);
            }
            if (enemy.sprite.isOnLastFrame()) {
              if (enemy.attackVariant == 5) {
                enemy.canHit = true;
                enemy.skillActive = true;
              } else if (GameScreen.instance.isFrozen()) {
                GameScreen.instance.setFrozen(false);
              }
              enemy.setAction((byte) 0);
            }
            break;
          }
          case 4:
            if (enemy.wasHit) {
              enemy.wasHit = false;
              if (enemy.stateTimer < 15) {
                enemy.hitCount++;
              } else {
                enemy.hitCount = 0;
              }
              enemy.stateTimer = 0;
            }
            if (enemy.health <= 0) {
              enemy.setAction((byte) 8);
            }
            if (enemy.hitCount >= 10) {
              enemy.attackVariant = 5;
              enemy.setDirectionAndAction(enemy.facing = (byte) (dx > 0 ? 3 : 2), (byte) 3);
            }
            break;
        }
        break;
      }
      case 4: {
        Enemy enemy = self;
        int absDx = Math.abs(self.locX - GameScreen.instance.player.getX());
        int absDy = Math.abs(enemy.locY - GameScreen.instance.player.getY());
        int dx = enemy.locX - GameScreen.instance.player.getX();
        int dy = enemy.locY - GameScreen.instance.player.getY();
        Actor target = GameScreen.instance.player;
        if (!enemy.spawning) {
          switch (enemy.subState) {
            case 0:
              if (absDx < 120 && absDy < 5) {
                if (absDx < 40) {
                  enemy.moveInDirection(enemy.chooseEdgeDirection());
                } else if (absDx < 60) {
                  if (enemy.actionTimer > 20 && enemy.actionTimer > Gfx.randomRange(10, 16)) {
                    enemy.attackArmed = true;
                    enemy.setDirectionAndAction(enemy.facing = (byte) (dx > 0 ? 3 : 2), (byte) 2);
                  }
                } else if (enemy.actionTimer > 20 && enemy.actionTimer > Gfx.randomRange(10, 16)) {
                  int roll;
                  if ((roll = Gfx.randomUpTo(100)) < 70 && roll > 40) {
                    enemy.attackVariant = 3;
                  } else {
                    enemy.attackVariant = 4;
                  }
                  enemy.attackArmed = true;
                  enemy.setDirectionAndAction(enemy.facing = (byte) (dx > 0 ? 3 : 2), (byte) 3);
                }
              } else {
                enemy.moveInDirection(enemy.chooseChaseDirection(dx, dy));
              }
              break;
            case 1:
              if (absDx < 120 && absDy < 5) {
                if (absDx < 40) {
                  enemy.moveInDirection(enemy.chooseEdgeDirection());
                } else {
                  enemy.setDirectionAndAction(enemy.facing = (byte) (dx > 0 ? 3 : 2), (byte) 0);
                }
              } else {
                enemy.moveInDirection(enemy.chooseChaseDirection(dx, dy));
              }
              break;
            case 2:
              enemy.stepY = 0;
              enemy.stepX = 0;
              if (enemy.sprite.isOnLastFrame()) {
                enemy.setAction((byte) 0);
              }
              break;
            case 3: {
              enemy.stepY = 0;
              enemy.stepX = 0;
              double multiplier = 0.0;
              switch (enemy.attackVariant) {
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
              if (enemy.tryHitPlayer(multiplier)) {
                enemy.pushPlayer(GameScreen.instance.player);
              }
              if (enemy.sprite.isOnLastFrame()) {
                if (enemy.attackVariant == 1) {
                  // summon four minions around the player
                  int[] stats = {150, 80, 40, 800, 150, 1000, 5, 0};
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
                  enemy.spawning = true;
                }
                enemy.setAction((byte) 0);
              }
              break;
            }
            case 4:
              if (enemy.wasHit) {
                enemy.wasHit = false;
                if (enemy.stateTimer < 15) {
                  enemy.hitCount++;
                } else {
                  enemy.hitCount = 0;
                }
                enemy.stateTimer = 0;
              }
              if (enemy.health < enemy.maxHealth * 0.4 && enemy.damageCounter > enemy.maxHealth - enemy.maxHealth * 0.9) {
                enemy.damageCounter = 0;
                enemy.attackVariant = 1;
                enemy.setDirectionAndAction(enemy.facing = (byte) (dx > 0 ? 3 : 2), (byte) 3);
              }
              if (enemy.health <= 0) {
                enemy.setAction((byte) 8);
              }
              if (enemy.hitCount >= 10) {
                enemy.attackVariant = 0;
                enemy.attackArmed = true;
                enemy.setDirectionAndAction(enemy.facing = (byte) (dx > 0 ? 3 : 2), (byte) 3);
              }
              break;
          }
          break;
        }
        // summoning ends once no minion is left on the level
        Vector entities = GameScreen.instance.tileMap.getEntities();
        enemy.allSummonsGone = true;
        for (int index = 0; index < entities.size(); index++) {
          Entity entity;
          if ((entity = (Entity) entities.elementAt(index)) instanceof Monster) {
            enemy.allSummonsGone = false;
          }
        }
        if (enemy.allSummonsGone) {
          enemy.spawning = false;
        }
        break;
      }
      case 6: {
        if (self.introTimer > 16) {
          Enemy enemy = self;
          int absDx = Math.abs(self.locX - GameScreen.instance.player.getX());
          int absDy = Math.abs(enemy.locY - GameScreen.instance.player.getY());
          int dx = enemy.locX - GameScreen.instance.player.getX();
          int dy = enemy.locY - GameScreen.instance.player.getY();
          Actor target = GameScreen.instance.player;
          if (enemy.skillActive) {
            enemy.tryAttack(1);
            if (enemy.skillSprite.isOnLastFrame()) {
              enemy.skillActive = false;
              GameScreen.instance.setFrozen(false);
            }
          }
          if (enemy.auraActive) {
            if (enemy.auraSprite.isOnLastFrame()) {
              enemy.auraActive = false;
              GameScreen.instance.setFrozen(false);
            }
            if (enemy.auraSprite.getFrame() == 1 && enemy.attackArmed && GameScreen.instance.player.mode != 3) {
              enemy.attackArmed = false;
              GameScreen.instance.player.setDirectionAndAction((byte) (enemy.facing == 2 ? 2 : 3), (byte) 4);
              int damage;
              if ((damage = (int) (enemy.attack + enemy.attack * 0.3 - GameScreen.instance.player.defense)) <= 0) {
                damage = 1;
              }
              GameScreen.instance.player.takeDamage(damage, 1);
            }
          }
          switch (enemy.subState) {
            case 0:
              if (enemy.health > enemy.maxHealth * 0.4) {
                if (absDx < 150 && absDy < 5) {
                  if (absDx < 60) {
                    enemy.moveInDirection(enemy.chooseEdgeDirection());
                  } else if (absDx < 100) {
                    if (enemy.actionTimer > 20 && enemy.actionTimer > Gfx.randomRange(10, 16)) {
                      enemy.attackArmed = true;
                      enemy.setDirectionAndAction(enemy.facing = (byte) (dx > 0 ? 3 : 2), (byte) 2);
                    }
                  } else if (enemy.actionTimer > 15 && enemy.actionTimer > Gfx.randomRange(10, 16)) {
                    int roll;
                    if ((roll = Gfx.randomUpTo(100)) < 70 && roll > 40) {
                      enemy.attackVariant = 0;
                      enemy.attackArmed = true;
                      enemy.setDirectionAndAction(enemy.facing = (byte) (dx > 0 ? 3 : 2), (byte) 3);
                    } else if (absDx < 120) {
                      enemy.attackVariant = 3;
                      enemy.setDirectionAndAction(enemy.facing = (byte) (dx > 0 ? 3 : 2), (byte) 3);
                    } else {
                      enemy.moveInDirection(enemy.chooseChaseDirection(dx, dy));
                    }
                  }
                } else {
                  enemy.moveInDirection(enemy.chooseChaseDirection(dx, dy));
                }
              } else if (absDx < 200 && absDy < 5) {
                if (absDx < 60) {
                  enemy.moveInDirection(enemy.chooseEdgeDirection());
                } else if (absDx < 100) {
                  if (enemy.actionTimer > 10 && enemy.actionTimer > Gfx.randomRange(10, 16)) {
                    enemy.attackVariant = 3;
                    enemy.setDirectionAndAction(enemy.facing = (byte) (dx > 0 ? 3 : 2), (byte) 3);
                  }
                } else if (enemy.actionTimer > 10 && enemy.actionTimer > Gfx.randomRange(10, 16)) {
                  int roll;
                  if ((roll = Gfx.randomUpTo(100)) < 70 && roll > 40) {
                    enemy.attackArmed = true;
                    enemy.attackVariant = 5;
                    enemy.setDirectionAndAction(enemy.facing = (byte) (dx > 0 ? 3 : 2), (byte) 3);
                  } else if (absDx < 150) {
                    enemy.attackVariant = 4;
                    enemy.setDirectionAndAction(enemy.facing = (byte) (dx > 0 ? 3 : 2), (byte) 3);
                  } else {
                    enemy.moveInDirection(enemy.chooseChaseDirection(dx, dy));
                  }
                }
              } else {
                enemy.moveInDirection(enemy.chooseChaseDirection(dx, dy));
              }
              break;
            case 1:
              if (absDx < 150 && absDy < 5) {
                if (absDx < 60) {
                  enemy.moveInDirection(enemy.chooseEdgeDirection());
                } else if (Gfx.randomUpTo(100) > 70) {
                  enemy.attackVariant = 0;
                  enemy.attackArmed = true;
                  enemy.setDirectionAndAction(enemy.facing = (byte) (dx > 0 ? 3 : 2), (byte) 3);
                } else {
                  enemy.setDirectionAndAction(enemy.facing = (byte) (dx > 0 ? 3 : 2), (byte) 0);
                }
              } else {
                enemy.moveInDirection(enemy.chooseChaseDirection(dx, dy));
              }
              break;
            case 2:
              if (enemy.sprite.isOnLastFrame()) {
                enemy.setAction((byte) 0);
              }
              break;
            case 3:
              enemy.stepY = 0;
              enemy.stepX = 0;
              if (enemy.attackVariant == 0) {
                if (enemy.sprite.getFrame() == 4) {
                  enemy.skillSprite.setFrame((byte) 0);
                  GameScreen.instance.setFrozen(true);
                  enemy.skillActive = true;
                }
                if (enemy.sprite.getFrame() == 1) {
                  // remember where the player stands for the area skill
                  enemy.targetX = target.getX();
                  enemy.targetY = target.getY();
                }
              }
              if (enemy.attackVariant == 5 && enemy.sprite.getFrame() == 4) {
                GameScreen.instance.setFrozen(true);
                enemy.auraSprite.setFrame((byte) 0);
                enemy.auraActive = true;
              }
              enemy.tryAttack(0);
              if (enemy.attackVariant == 4) {
                GameScreen.instance.setFrozen(true);
              }
              if (enemy.sprite.isOnLastFrame()) {
                GameScreen.instance.setFrozen(false);
                enemy.setAction((byte) 0);
              }
              break;
            case 4:
              if (enemy.wasHit) {
                enemy.wasHit = false;
                if (enemy.stateTimer < 15) {
                  enemy.hitCount++;
                } else {
                  enemy.hitCount = 0;
                }
                enemy.stateTimer = 0;
              }
              if (enemy.hitCount >= 10) {
                if (enemy.health > enemy.maxHealth * 0.5) {
                  enemy.attackVariant = 3;
                  enemy.setDirectionAndAction(enemy.facing = (byte) (dx > 0 ? 3 : 2), (byte) 3);
                } else {
                  enemy.attackVariant = 5;
                  enemy.attackArmed = true;
                  enemy.setDirectionAndAction(enemy.facing = (byte) (dx > 0 ? 3 : 2), (byte) 3);
                }
              }
              if (enemy.health <= 0) {
                enemy.setAction((byte) 8);
              }
              if (enemy.sprite.isOnLastFrame()) {
                enemy.setAction((byte) 0);
              }
              break;
            case 8:
              if (enemy.alive) {
                enemy.deathTimer++;
                if (enemy.deathTimer == 20) {
                  GameScreen.instance.canvas.pushScene(new EmptyPanel());
                }
                if (enemy.deathTimer > 30) {
                  enemy.alive = false;
                  GameScreen.instance.tileMap.removeMonsters();
                  GameScreen.instance.canvas.setScene(new StoryScreen(GameScreen.instance.canvas, 1));
                }
              }
              break;
          }
          break;
        }
        // intro: face the player before the fight begins
        Enemy enemy = self;
        switch (self.subState) {
          case 0: {
            Player2 target;
            enemy.setDirectionAndAction((byte) ((target = GameScreen.instance.player).getFacing() == 2 ? 2 : 3), (byte) 100);
            break;
          }
        }
        if (self.introTimer++ > 15 && self.alive) {
          self.setAction((byte) 0);
          GameScreen.instance.canvas.pushScene(new EmptyPanel());
        }
        break;
      }
      default: {
        Enemy enemy = self;
        int absDx = Math.abs(self.locX - GameScreen.instance.player.getX());
        int absDy = Math.abs(enemy.locY - GameScreen.instance.player.getY());
        int dx = enemy.locX - GameScreen.instance.player.getX();
        int dy = enemy.locY - GameScreen.instance.player.getY();
        Actor target = GameScreen.instance.player;
        switch (enemy.subState) {
          case 0:
            if (absDx < enemy.rangeFar && absDy < enemy.rangeFar >> 2) {
              if (absDx < enemy.rangeMid && absDy < enemy.rangeMid >> 3) {
                if (absDx < enemy.rangeNear && absDy < enemy.rangeNear >> 2) {
                  enemy.moveInDirection(enemy.chooseEdgeDirection());
                } else if (enemy.cooldown++ > enemy.cooldownLimit) {
                  enemy.cooldownLimit = 40;
                  enemy.cooldown = 0;
                  enemy.attackArmed = true;
                  if (target.mode != 8) {
                    if (enemy.health < enemy.maxHealth * 0.7) {
                      if (Gfx.randomUpTo(100) > 40) {
                        enemy.setDirectionAndAction(enemy.facing = (byte) (dx > 0 ? 3 : 2), (byte) 3);
                      } else {
                        enemy.setDirectionAndAction(enemy.facing = (byte) (dx > 0 ? 3 : 2), (byte) 2);
                      }
                    } else {
                      enemy.setDirectionAndAction(enemy.facing = (byte) (dx > 0 ? 3 : 2), (byte) 2);
                    }
                  }
                }
              } else {
                enemy.moveInDirection(enemy.chooseChaseDirection(dx, dy));
              }
            } else {
              enemy.stepY = 0;
              enemy.stepX = 0;
              if (enemy.actionTimer > 10 && enemy.actionTimer > Gfx.randomRange(10, 16)) {
                enemy.moveInDirection(enemy.chooseChaseDirection(dx, dy));
              }
            }
            break;
          case 1:
            enemy.cooldownLimit = 40;
            if (absDx < enemy.rangeFar && absDy < enemy.rangeFar >> 2) {
              if (absDx < enemy.rangeMid && absDy < 5) {
                if (absDx < enemy.rangeNear && absDy < enemy.rangeNear >> 1) {
                  enemy.moveInDirection(enemy.chooseEdgeDirection());
                } else {
                  enemy.stepY = 0;
                  enemy.stepX = 0;
                  if (Gfx.randomUpTo(100) > 50) {
                    enemy.attackArmed = true;
                    if (enemy.health < enemy.maxHealth * 0.7) {
                      if (Gfx.randomUpTo(100) > 40) {
                        enemy.setDirectionAndAction(enemy.facing = (byte) (dx > 0 ? 3 : 2), (byte) 3);
                      } else {
                        enemy.setDirectionAndAction(enemy.facing = (byte) (dx > 0 ? 3 : 2), (byte) 2);
                      }
                    } else {
                      enemy.setDirectionAndAction(enemy.facing = (byte) (dx > 0 ? 3 : 2), (byte) 2);
                    }
                  } else {
                    enemy.setAction((byte) 0);
                  }
                }
              } else {
                enemy.moveInDirection(enemy.chooseChaseDirection(dx, dy));
              }
            } else if (enemy.actionTimer > 20 && enemy.actionTimer > Gfx.randomRange(10, 16)) {
              enemy.setAction((byte) 0);
            }
            break;
          case 2:
            enemy.stepY = 0;
            enemy.stepX = 0;
            if (enemy.sprite.isOnLastFrame()) {
              enemy.setAction((byte) 0);
            }
            break;
          case 3:
            if (GameScreen.instance.player.mode != 3 && enemy.tryHitPlayer(0.3)) {
              enemy.pushPlayer(GameScreen.instance.player);
            }
            enemy.stepY = 0;
            enemy.stepX = 0;
            if (enemy.sprite.isOnLastFrame()) {
              enemy.setDirectionAndAction(enemy.facing, (byte) 0);
            }
            break;
          case 4:
            if (enemy.wasHit) {
              enemy.wasHit = false;
              if (enemy.stateTimer < 15) {
                enemy.hitCount++;
              } else {
                enemy.hitCount = 0;
              }
              enemy.stateTimer = 0;
            }
            if (enemy.hitCount == 10) {
              // after a hit streak, jump behind the player and strike back
              enemy.hitCount = 0;
              int jumpX = 0;
              if (target.getX() < GameScreen.instance.tileMap.getPixelWidth() - 50 && target.getFacing() == 2) {
                jumpX = target.getX() + 40;
              } else if (target.getX() > 50) {
                jumpX = target.getX() - 40;
              }
              enemy.setPosition(jumpX, target.getY());
              dx = enemy.locX - target.getX();
              enemy.cooldownLimit = 10;
              enemy.setDirectionAndAction(enemy.facing = (byte) (dx > 0 ? 3 : 2), (byte) 2);
              break;
            }
            if (enemy.health <= 0) {
              enemy.setAction((byte) 8);
            }
            if (enemy.sprite.isOnLastFrame()) {
              enemy.setAction((byte) 0);
            }
            break;
          case 8:
            if (enemy.kind != 17) {
              GameScreen.instance.tileMap.removeEntity(enemy);
              GameScreen.instance.tileMap.removeMonsters();
            }
            break;
        }
        break;
      }
    }
    actionTimer++;
    stateTimer++;
    if (health <= 0) {
      setAction((byte) 8);
    }
    switch (mode) {
      case 0:
        stepY = 0;
        stepX = 0;
        break;
      case 2:
        if (GameScreen.instance.player.mode != 3 && GameScreen.instance.player.mode != 11 && tryHitPlayer(0.0)) {
          pushPlayer(GameScreen.instance.player);
        }
        break;
      case 4:
        stepY = 0;
        stepX = 0;
        if (kind != 6 && actionTimer > 20) {
          setAction((byte) 1);
        }
        break;
      case 5:
        if (GameScreen.instance.player.mode != 3) {
          setAction((byte) 6);
        }
        stepX = 0;
        if (locY >= baseY - 20) {
          stepY = -7;
          setPosition(locX, locY += stepY);
          break;
        }
        stepY = 0;
        break;
      case 6:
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
        if (stateTimer++ > 20) {
          stateTimer = 0;
          setAction((byte) 0);
        }
        break;
      case 8:
        stepY = 0;
        stepX = 0;
        if (GameScreen.instance.player.getStatus() == 1) {
          GameScreen.instance.triggerEvent(3);
        }
        if (kind != 6 && kind != 16 && kind != 15) {
          if (stateTimer++ > 40) {
            stateTimer = 0;
            GameScreen.instance.tileMap.removeEntity(this);
            GameScreen.instance.tileMap.removeMonsters();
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
            if (kind == 2 && GameScreen.instance.getProgress() == 4) {
              GameScreen.instance.triggerEvent(2);
            }
            AnimatedSprite.clearCaches();
            if (Integer.parseInt(GameScreen.instance.getLevelId()) < 40) {
              int[] slots = IntArrayHolder.instance.getVisited();
              for (int index = 0; index < slots.length; index++) {
                slots[index] = 0;
              }
              IntArrayHolder.instance.setVisited(slots);
            }
          }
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
        if (idleTimer++ > 30) {
          idleTimer = 0;
          setAction((byte) 0);
        }
        break;
    }
    move();
    if (skillSprite != null) {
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

  public final void draw(Graphics graphics, int offsetX, int offsetY) {
    if (maxHealth != 0) {
      hpBar = 71 * health / maxHealth;
      graphics.setColor(-9663076);
      graphics.setColor(-8911865);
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

  public final void setAction(byte action) {
    setDirectionAndAction(facing, action);
  }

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
      if (sprites[frame] != null) {
        sprite = sprites[frame];
      }
      if (sprite != null) {
        sprite.reset();
      }
    }
  }

  public final void activate(boolean enable) {
    enabled = true;
  }

  public final boolean isEnabled() {
    return enabled;
  }

  public final void hit(boolean ready) {
    wasHit = true;
  }

  public final void enrage(int level) {
    kind = 6;
  }

  public final boolean isSpawning() {
    return spawning;
  }
}
