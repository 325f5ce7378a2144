/*
 * Moves a fired shot across the level and resolves its first contact with a Monster or Enemy. Each
 * update steps the shot 30 pixels left (direction 2) or right (direction 3), and mode 1 also drops
 * it 20 pixels. It then scans the scene's entity list. The first hit deals attack-minus-defense
 * damage, updates the combo counter and the hero's skill bonuses, and removes the shot from the
 * hero's effects. draw records the horizontal scroll that the next update uses for its edge check,
 * so that scroll is zero until the first draw.
 */
package com.game;

import java.util.Vector;

import javax.microedition.lcdui.Graphics;

import com.zaldarel.AnimatedSprite;
import com.pelvalix.GameScreen;
import com.ui.Gfx;

public final class Projectile {
   /**
    * The sprite in use is index 0 when moving in direction 2 and index 1 otherwise.
    */
   private AnimatedSprite sprite;
   private AnimatedSprite[] sprites;
   private int posX;
   private int posY;
   private int direction;
   private Player2 hero;
   private int targetX;
   private int targetFacing;
   private int mode;
   private int comboTimer;
   private int hitCount;
   private int scrollX;

   public Projectile(Player2 hero, int startX, int startY, int direction, int mode) {
      this.posX = startX;
      // The shot starts 5 pixels below the given y.
      this.posY = startY + 5;
      this.direction = direction;
      this.hero = hero;
      this.mode = mode;
      this.loadSprites();
      this.sprite = direction == 2 ? this.sprites[0] : this.sprites[1];
   }

   private void loadSprites() {
      this.sprites = new AnimatedSprite[2];

      // With two slots the loop runs once. zd_0 is loaded and zd_1 is loaded or derived from it;
      // if only zd_1 exists, zd_0 becomes its mirror.
      for(int c = 0; c < this.sprites.length; c += 2) {
         this.sprites[c] = AnimatedSprite.load(new StringBuffer().append("zd_").append(c).toString());
         this.sprites[c + 1] = AnimatedSprite.loadOrDerive(new StringBuffer().append("zd_").append(c + 1).toString(), this.sprites[c]);
         if (this.sprites[c] == null && this.sprites[c + 1] != null) {
            this.sprites[c] = AnimatedSprite.mirrored(this.sprites[c + 1]);
         }
      }

   }

   public final void update() {
      switch(this.mode) {
      // Mode 0 falls through to default after its horizontal step. Mode 2 moves the same way, and
      // mode 1 also sinks 20 pixels per update.
      case 0:
         if (this.direction == 2) {
            this.posX -= 30;
         }

         if (this.direction == 3) {
            this.posX += 30;
         }
      default:
         break;
      case 1:
         if (this.direction == 2) {
            this.posX -= 30;
         }

         if (this.direction == 3) {
            this.posX += 30;
         }

         this.posY += 20;
         break;
      case 2:
         if (this.direction == 2) {
            this.posX -= 30;
         }

         if (this.direction == 3) {
            this.posX += 30;
         }
      }

      // drop the projectile once it nears either screen edge
      if (this.posX >= Gfx.screenWidth + this.scrollX - 15 || this.posX <= this.scrollX + 15) {
         this.hero.effects.removeElement(this);
      }

      // The loop stops at the first entity hit, so one shot damages at most one target. A shot
      // dropped at the edge still checks for hits in this update.
      Vector entities = GameScreen.instance.tileMap.getEntities();

      for(int idx = 0; idx < entities.size(); ++idx) {
         Object entity;
         if ((entity = entities.elementAt(idx)) instanceof Monster) {
            Monster monster = (Monster)entity;
            this.targetX = monster.getX();
            if (this.hitsSprite(monster)) {
               monster.hit(true);
               // A combo timer under 20 counts this hit into the running combo: a count of 3
               // becomes 4 and the combo display is switched on. Otherwise the count goes back to
               // 0. The timer is reset either way.
               this.comboTimer = GameScreen.instance.player.getComboTimer();
               if (this.comboTimer < 20) {
                  this.hitCount = GameScreen.instance.getComboCount();
                  this.hitCount = ++this.hitCount;
                  GameScreen.instance.setComboCount(this.hitCount);
                  GameScreen.instance.setShowingCombo(true);
               } else {
                  GameScreen.instance.setComboCount(0);
               }

               GameScreen.instance.player.setComboTimer(0);
               this.hero.effects.removeElement(this);
               int hitDamage;
               // A negative difference becomes 1, and a difference of exactly 0 stays 0. Damage to
               // monsters uses the screen's player stats, while the Enemy branch below uses the
               // hero passed in.
               if ((hitDamage = GameScreen.instance.player.attack - monster.defense) < 0) {
                  hitDamage = 1;
               }

               this.targetFacing = this.targetX > this.hero.getX() ? 3 : 2;
               // A roll under the player's crit value adds 70%: 10 damage becomes 10 + 7.0 = 17.
               if (Gfx.randomUpTo(100) < GameScreen.instance.player.crit) {
                  hitDamage = (int)(hitDamage + hitDamage * 0.7D);
               }

               this.adjustHero(hitDamage);
               monster.takeDamage(hitDamage, 0);
               // A powered hit pushes a monster that is not in mode 10 by 30 pixels (left when it
               // faces 2, right otherwise) and sets action 10. An unpowered hit sets action 4.
               if (GameScreen.instance.player.powered) {
                  if (monster.mode != 10) {
                     monster.setPosition(monster.getFacing() == 2 ? monster.getX() - 30 : monster.getX() + 30, monster.getY());
                  }

                  monster.setDirectionAndAction((byte)this.targetFacing, (byte)10);
               } else {
                  monster.setDirectionAndAction((byte)this.targetFacing, (byte)4);
               }
               break;
            }
         } else {
            Enemy enemy;
            // Enemies that are still spawning are skipped, and this branch applies no combo or
            // crit.
            if (entity instanceof Enemy && !(enemy = (Enemy)entity).isSpawning() && this.hitsSprite(enemy)) {
               enemy.hit(true);
               this.hero.effects.removeElement(this);
               int hitDamage;
               if ((hitDamage = this.hero.attack - enemy.defense) < 0) {
                  hitDamage = 1;
               }

               this.targetFacing = enemy.getX() > this.hero.getX() ? 3 : 2;
               this.adjustHero(hitDamage);
               enemy.takeDamage(hitDamage, 0);
               enemy.setDirectionAndAction((byte)this.targetFacing, (byte)4);
               break;
            }
         }
      }

      if (this.sprite != null) {
         this.sprite.updateLooping(GameCanvas.frameTime);
      }

   }

   private void adjustHero(int hitDamage) {
      // Skill state 2 at index 18 restores 2 health per hit, capped at the maximum. Skill state 2
      // at index 3 restores 7% of the damage as mana, also capped. For 50 damage with 10 of 12
      // mana, 10 + 3.5 is not below 12, so mana is set to 12.
      int[] stats = this.hero.getSkillStates();
      if (stats[18] == 2) {
         if (this.hero.getHealth() + 2 < this.hero.getMaxHp()) {
            this.hero.setHealth(this.hero.getHealth() + 2);
         } else {
            this.hero.setHealth(this.hero.getMaxHp());
         }
      }

      if (stats[3] == 2) {
         if (this.hero.getMp() + hitDamage * 0.07D < this.hero.getMaxMp()) {
            this.hero.setMp((int)(this.hero.getMp() + hitDamage * 0.07D));
         } else {
            this.hero.setMp(this.hero.getMaxMp());
         }
      }

   }

   private boolean hitsSprite(Actor actor) {
      int[] array;
      // Actors in mode 8 or 3 cannot be hit. For any other actor, a 24 by 20 box at the actor's
      // box corner, relative to the shot's position, is tested against the sprite, and any
      // non-null result counts as a hit.
      if (actor.mode != 8 && actor.mode != 3 && (array = this.sprite.intersect(actor.boxLeft() - this.posX, actor.boxTop() - this.posY, 24, 20)) != null) {
         return true;
      } else {
         return false;
      }
   }

   public final void draw(Graphics g, int scrollX, int scrollY) {
      // update reads this scroll and keeps the shot only while it stays more than 15 pixels inside
      // the visible width.
      this.scrollX = scrollX;
      if (this.sprite != null) {
         this.sprite.paint(this.posX - scrollX, this.posY - scrollY, g);
      }

   }
}
