/*
 * Plays one skill animation for the hero and applies its damage to actors in the scene on each
 * update. The constructor loads up to ten sprites for the skill type, and update picks slot 0 when
 * the hero faces direction 2 and slot 1 otherwise. Types 28 and 100 act on monsters inside the
 * visible width, and type 100 also acts on enemies there. Types 26 and 30 hit only actors touching
 * the sprite. draw records the scroll used by the on-screen test, so that scroll is zero until the
 * first draw.
 */
package com.game;

import java.util.Vector;

import javax.microedition.lcdui.Graphics;

import com.zaldarel.AnimatedSprite;
import com.pelvalix.GameScreen;

public final class SkillHandler {
   private GameCanvas canvas;
   private Player2 hero;
   private int skillType;
   private int originX;
   private int originY;
   private AnimatedSprite[] skills;
   private AnimatedSprite currentSkill;
   private int skillIndex;
   private int scrollX;
   /**
    * The first type 28 damage clears this flag, so across the whole animation only one monster
    * takes that damage.
    */
   private boolean firstHit = true;

   public SkillHandler(GameCanvas gameCanvas, Player2 player, int skillType, int originX, int originY) {
      this.canvas = gameCanvas;
      this.hero = player;
      this.skillType = skillType;
      this.originX = originX;
      this.originY = originY;
      this.skills = new AnimatedSprite[10];
      System.out.println(skillType);
      this.loadSkills(skillType);
   }

   private void loadSkills(int skillId) {
      // Slots are filled in pairs named skill<id>_<i>. An odd slot may be derived from the even
      // one, and a missing even slot is mirrored from the odd one.
      for(int i = 0; i < this.skills.length; i += 2) {
         this.skills[i] = AnimatedSprite.load(new StringBuffer().append("skill").append(skillId).append("_").append(i).toString());
         this.skills[i + 1] = AnimatedSprite.loadOrDerive(new StringBuffer().append("skill").append(skillId).append("_").append(i + 1).toString(), this.skills[i]);
         if (this.skills[i] == null && this.skills[i + 1] != null) {
            this.skills[i] = AnimatedSprite.mirrored(this.skills[i + 1]);
         }
      }

   }

   public final void update() {
      switch(this.skillType) {
      // On the sprite's last frame, types 22, 28 and 100 clear all of the hero's effects. Types 22
      // and 28 also turn camera following back on, and 28 clears the hero's busy flag. Types 26
      // and 30 have no end condition here.
      case 22:
         this.skillIndex = this.hero.getFacing() == 2 ? 0 : 1;
         this.currentSkill = this.skills[this.skillIndex];
         if (this.currentSkill.isOnLastFrame()) {
            GameScreen.instance.setCameraFollowing(true);
            this.hero.getEffects().removeAllElements();
         }
         break;
      case 26:
         this.skillIndex = this.hero.getFacing() == 2 ? 0 : 1;
         this.currentSkill = this.skills[this.skillIndex];
         break;
      case 28:
         this.skillIndex = this.hero.getFacing() == 2 ? 0 : 1;
         this.currentSkill = this.skills[this.skillIndex];
         if (this.currentSkill.isOnLastFrame()) {
            GameScreen.instance.setCameraFollowing(true);
            this.hero.getEffects().removeAllElements();
            this.hero.setBusy(false);
         }
         break;
      case 30:
         this.skillIndex = this.hero.getFacing() == 2 ? 0 : 1;
         this.currentSkill = this.skills[this.skillIndex];
         break;
      case 100:
         this.skillIndex = this.hero.getFacing() == 2 ? 0 : 1;
         this.currentSkill = this.skills[this.skillIndex];
         if (this.currentSkill.isOnLastFrame()) {
            this.hero.getEffects().removeAllElements();
         }
         break;
      default:
         break;
      }

      Vector entities = GameScreen.instance.tileMap.getEntities();

      for(int i = 0; i < entities.size(); ++i) {
         Object object;
         if ((object = entities.elementAt(i)) instanceof Monster) {
            Monster monster = (Monster)object;
            int monsterX = monster.getX();
            if (this.skillType == 28) {
               if (monsterX > this.scrollX && monsterX < this.scrollX + this.canvas.getWidth()) {
                  monster.stunned = true;
                  monster.setAction((byte)4);
                  // Type 28 stuns every on-screen monster and sets its action to 4, but deals 1.5
                  // times attack minus defense only once. Attack 20 against defense 5 gives 20 +
                  // 10 - 5 = 25.
                  int damage = this.hero.attack + (int)(this.hero.attack * 0.5D) - monster.defense;

                  // only the first monster on screen takes the hit
                  if (this.firstHit) {
                     this.firstHit = false;
                     monster.takeDamage(damage, 0);
                  }
               }
            } else if (this.skillType == 100 && monsterX > this.scrollX && monsterX < this.scrollX + this.canvas.getWidth()) {
               // Type 100 puts a monster below 5% of its max health into action 8. Otherwise,
               // unless the monster is already in mode 4, it deals 2.2 times attack minus defense,
               // at least 1. Attack 20 against defense 5 gives 20 + 24 - 5 = 39.
               if (monster.health < monster.maxHealth * 0.05D) {
                  monster.setAction((byte)8);
               } else if (monster.mode != 4) {
                  monster.setAction((byte)4);
                  int damage;
                  if ((damage = this.hero.attack + (int)(this.hero.attack * 1.2D) - monster.defense) <= 0) {
                     damage = 1;
                  }

                  monster.takeDamage(damage, 0);
               }
            }

            // Contact damage applies only to actors not in mode 4 or 8. Type 26 deals twice the
            // attack minus defense and type 30 deals 2.2 times it. Each passes direction 3 when
            // the target is right of the hero and 2 otherwise.
            if (this.hitsSprite(monster) && monster.mode != 4 && monster.mode != 8) {
               int direction = monster.getX() - this.hero.getX() > 0 ? 3 : 2;
               switch(this.skillType) {
               case 26:
                  monster.setDirectionAndAction((byte)direction, (byte)4);
                  monster.takeDamage(this.hero.attack + this.hero.attack - monster.defense, 0);
                  break;
               case 30:
                  monster.setDirectionAndAction((byte)direction, (byte)4);
                  monster.takeDamage(this.hero.attack + (int)(this.hero.attack * 1.2D) - monster.defense, 0);
                  break;
               default:
                  break;
               }
            }
         } else {
            Enemy enemy;
            if (object instanceof Enemy && !(enemy = (Enemy)object).isSpawning()) {
               int enemyX = enemy.getX();
               if (this.skillType == 100 && enemyX > this.scrollX && enemyX < this.scrollX + this.canvas.getWidth() && enemy.mode != 4) {
                  // skillIndex briefly holds a direction here. For each listed type, update
                  // reassigns it before choosing a sprite.
                  this.skillIndex = enemy.getX() - this.hero.getX() > 0 ? 3 : 2;
                  enemy.setDirectionAndAction((byte)this.skillIndex, (byte)4);
                  enemy.takeDamage(this.hero.attack + (int)(this.hero.attack * 1.2D) - enemy.defense, 0);
               }

               if (this.hitsSprite(enemy) && enemy.mode != 4 && enemy.mode != 8) {
                  int direction = enemy.getX() - this.hero.getX() > 0 ? 3 : 2;
                  switch(this.skillType) {
                  case 26:
                     enemy.setDirectionAndAction((byte)direction, (byte)4);
                     enemy.takeDamage(this.hero.attack + this.hero.attack - enemy.defense, 0);
                     break;
                  case 30:
                     enemy.setDirectionAndAction((byte)direction, (byte)4);
                     enemy.takeDamage(this.hero.attack + (int)(this.hero.attack * 1.2D) - enemy.defense, 0);
                     break;
                  default:
                     break;
                  }
               }
            }
         }
      }

      if (this.currentSkill != null) {
         this.currentSkill.updateLooping(GameCanvas.frameTime);
      }

   }

   private boolean hitsSprite(Actor actor) {
      int[] array;
      // Tests a 24 by 48 box at the actor's box corner, relative to the skill's fixed origin,
      // against the current sprite. With no sprite there is no hit.
      if (this.currentSkill != null && (array = this.currentSkill.intersect(actor.boxLeft() - this.originX, actor.boxTop() - this.originY, 24, 48)) != null) {
         return true;
      } else {
         return false;
      }
   }

   public final void draw(Graphics g, int scrollX, int scrollY) {
      this.scrollX = scrollX;
      if (this.currentSkill != null) {
         // Type 100 is painted at its origin as screen coordinates, so scroll has no effect on it.
         // Other types are placed in the world and shifted by the scroll.
         if (this.skillType == 100) {
            this.currentSkill.paint(this.originX, this.originY, g);
         } else {
            this.currentSkill.paint(this.originX - scrollX, this.originY - scrollY, g);
         }
      }

   }
}
