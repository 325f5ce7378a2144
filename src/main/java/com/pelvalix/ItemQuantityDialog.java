/*
 * Lets the player choose how many of one shop item to buy or sell, then applies the trade to the
 * player's gold, potion counts or equipment list. The constructor takes the item, its price, a
 * cap, the mode (0 buys, anything else sells) and the shop type (0 for the potion shop, anything
 * else for equipment), and loads the frame images. handleEvent is called per frame: up and down
 * change the quantity, and fire or left soft key commits it. On commit it edits the player through
 * GameScreen.instance, asks ShopScreen.instance to refresh its list, and closes itself with
 * dismissTopScene. paint draws the frame, the chosen quantity and the total price.
 */
package com.pelvalix;

import java.util.Vector;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.game.Sprite;

import com.game.GameCanvas;
import com.game.KeyState;
import com.ui.Item;
import com.ui.Gfx;
import com.ui.Scene;

/**
 * Quantity starts at zero because it is never initialised, so a purchase needs at least one press
 * of up before it goes through.
 */
public final class ItemQuantityDialog extends Scene {
   private GameCanvas canvas;
   private Image spriteSheet;
   private Image frameImage;
   private Image arrowIcons;
   private Image confirmIcon;
   private int itemId;
   private int unitPrice;
   private int quantity;
   /**
    * 0 means buying; any other value takes the sell paths, though only the potion shop checks for
    * exactly 1.
    */
   private int mode;
   private int shopType;
   private int maxQuantity;
   /**
    * Guard for removeItemEffect, so the stat bonuses come off the player at most once in this
    * dialog's life.
    */
   private boolean firstCall = true;

   public ItemQuantityDialog(GameCanvas canvas, Image spriteSheet, int itemId, int unitPrice, int maxQuantity, int mode, int shopType) {
      this.canvas = canvas;
      this.spriteSheet = spriteSheet;
      this.itemId = itemId;
      this.maxQuantity = maxQuantity;
      this.unitPrice = unitPrice;
      System.out.println((new StringBuffer()).append(itemId).append("  ").append(unitPrice).toString());
      this.mode = mode;
      this.shopType = shopType;
      this.frameImage = Gfx.loadImage(this.frameImage, "/image/menu_ui_100.png");
      this.arrowIcons = Gfx.loadImage(this.arrowIcons, "/image/u_3.png");
      this.confirmIcon = Gfx.loadImage(this.confirmIcon, "/image/u_4.png");
   }

   /**
    * Only one key action runs per call because the checks form a single else-if chain, and up wins
    * over the others.
    */
   public final void handleEvent(int type, int pointerX, int pointerY) {
      if(KeyState.isUpPressed()) {
         // Buying is capped at 50 whatever maxQuantity holds; selling is capped at maxQuantity.
         if(this.mode == 0) {
            if(this.quantity < 50) {
               ++this.quantity;
            }
         } else if(this.quantity < this.maxQuantity) {
            ++this.quantity;
         }
      } else if(KeyState.isDownPressed()) {
         // Quantity never drops below zero.
         if(this.quantity > 0) {
            --this.quantity;
         }
      } else if(KeyState.isRightSoftPressed() || Gfx.inRect(pointerX, pointerY, 164, 245, 30, 25) && this.canvas.pointerDown) {
         // The pointer flag is cleared before closing so the same press is not handled again.
         this.canvas.pointerDown = false;
         this.canvas.dismissTopScene();
      } else if(KeyState.isFirePressed() || KeyState.isLeftSoftPressed()) {
         if(this.shopType == 0) {
            // mode 0 buys at full price, mode 1 sells at half price
            if(this.mode == 0) {
               int gold = GameScreen.instance.player.getGold();
               // A potion buy needs gold for the whole batch and a non-zero quantity; otherwise
               // nothing changes and the dialog stays open.
               if(gold >= this.quantity * this.unitPrice && this.quantity > 0) {
                  int[] inventory = GameScreen.instance.player.getDrugCounts();
                  inventory[this.itemId] = (inventory[this.itemId] + this.quantity);
                  GameScreen.instance.player.setDrugCounts(inventory);
                  GameScreen.instance.player.setGold(gold - this.quantity * this.unitPrice);
                  ShopScreen.instance.refreshDrugs();
                  this.canvas.dismissTopScene();
               }
            } else if(this.mode == 1) {
               int[] inventory = GameScreen.instance.player.getDrugCounts();
               // A quantity of zero passes this check, so the sale adds no gold and just closes
               // the dialog.
               if(this.quantity <= inventory[this.itemId]) {
                  inventory[this.itemId] -= this.quantity;
                  // When the last potion of this kind is sold, a quick slot holding it is set to
                  // -1. Slot A is checked first, and slot B only if A did not hold it.
                  if(inventory[this.itemId] == 0) {
                     if(GameScreen.instance.player.getDrugSlotA() == this.itemId) {
                        GameScreen.instance.player.setDrugSlotA(-1);
                     } else if(GameScreen.instance.player.getDrugSlotB() == this.itemId) {
                        GameScreen.instance.player.setDrugSlotB(-1);
                     }
                  }

                  // The half price is rounded down by the shift. A unit price of 75 pays 37 each,
                  // so selling 3 gives 111.
                  GameScreen.instance.player.setGold(GameScreen.instance.player.getGold() + this.quantity * (this.unitPrice >> 1));
                  GameScreen.instance.player.setDrugCounts(inventory);
                  ShopScreen.instance.refreshDrugs();
                  this.canvas.dismissTopScene();
               }
            }
         } else if(this.mode == 0) {
            int gold = GameScreen.instance.player.getGold();
            if(gold >= this.quantity * this.unitPrice && this.quantity > 0) {
               Vector items = GameScreen.instance.player.getItems();

               for(int n = 0; n < this.quantity; ++n) {
                  Item item;
                  // Ids come in groups of three sharing the second constructor argument (0–2, 3–5,
                  // 6–8, 9–11, 12–14). In each group the required levels are 5, 16 and 22, and the
                  // bonuses grow with the level.
                  switch(this.itemId) {
                  case 0:
                     item = new Item(this.itemId, 0);
                     item.setRequiredLevel(5);
                     item.setAttackBonus(317);
                     items.addElement(item);
                     break;
                  case 1:
                     item = new Item(this.itemId, 0);
                     item.setRequiredLevel(16);
                     item.setAttackBonus(947);
                     items.addElement(item);
                     break;
                  case 2:
                     item = new Item(this.itemId, 0);
                     item.setRequiredLevel(22);
                     item.setAttackBonus(1431);
                     item.setCritBonus(12);
                     items.addElement(item);
                     break;
                  case 3:
                     item = new Item(this.itemId, 1);
                     item.setRequiredLevel(5);
                     item.setDefenseBonus(28);
                     item.setCritBonus(3);
                     items.addElement(item);
                     break;
                  case 4:
                     item = new Item(this.itemId, 1);
                     item.setRequiredLevel(16);
                     item.setDefenseBonus(95);
                     item.setCritBonus(5);
                     items.addElement(item);
                     break;
                  case 5:
                     item = new Item(this.itemId, 1);
                     item.setRequiredLevel(22);
                     item.setDefenseBonus(135);
                     item.setCritBonus(6);
                     items.addElement(item);
                     break;
                  case 6:
                     item = new Item(this.itemId, 2);
                     item.setRequiredLevel(5);
                     item.setDefenseBonus(71);
                     item.setMaxHpBonus(1300);
                     items.addElement(item);
                     break;
                  case 7:
                     item = new Item(this.itemId, 2);
                     item.setRequiredLevel(16);
                     item.setDefenseBonus(260);
                     item.setMaxHpBonus(3250);
                     items.addElement(item);
                     break;
                  case 8:
                     item = new Item(this.itemId, 2);
                     item.setRequiredLevel(22);
                     item.setDefenseBonus(312);
                     item.setMaxHpBonus(5100);
                     items.addElement(item);
                     break;
                  case 9:
                     item = new Item(this.itemId, 3);
                     item.setRequiredLevel(5);
                     item.setDefenseBonus(51);
                     item.setDodgeBonus(3);
                     items.addElement(item);
                     break;
                  case 10:
                     item = new Item(this.itemId, 3);
                     item.setRequiredLevel(16);
                     item.setDefenseBonus(84);
                     item.setDodgeBonus(3);
                     items.addElement(item);
                     break;
                  case 11:
                     item = new Item(this.itemId, 3);
                     item.setRequiredLevel(22);
                     item.setDefenseBonus(180);
                     item.setDodgeBonus(8);
                     items.addElement(item);
                     break;
                  case 12:
                     item = new Item(this.itemId, 4);
                     item.setRequiredLevel(5);
                     item.setAttackBonus(63);
                     item.setMaxHpBonus(130);
                     item.setMaxMpBonus(250);
                     items.addElement(item);
                     break;
                  case 13:
                     item = new Item(this.itemId, 4);
                     item.setRequiredLevel(16);
                     item.setAttackBonus(189);
                     item.setMaxHpBonus(260);
                     item.setMaxMpBonus(500);
                     item.setCritBonus(1);
                     items.addElement(item);
                     break;
                  case 14:
                     item = new Item(this.itemId, 4);
                     item.setRequiredLevel(22);
                     item.setAttackBonus(229);
                     item.setMaxHpBonus(510);
                     item.setMaxMpBonus(1050);
                     item.setCritBonus(2);
                     items.addElement(item);
                  }
               }

               // Gold is charged once for the whole batch after the loop.
               GameScreen.instance.player.setGold(gold - this.quantity * this.unitPrice);
               ShopScreen.instance.refreshEquipment();
            }

            // Unlike the potion shop, this branch closes the dialog whether or not the purchase
            // went through.
            this.canvas.dismissTopScene();
         } else if(this.quantity <= this.maxQuantity) {
            Vector items = GameScreen.instance.player.getItems();

            // Each pass of the outer loop removes the first item in the list with a matching id.
            // The inner loop then breaks, so one item goes per unit sold.
            for(int n = 0; n < this.quantity; ++n) {
               for(int index = 0; index < items.size(); ++index) {
                  Item item = (Item)items.elementAt(index);
                  if(item.getId() == this.itemId) {
                     items.removeElement(item);
                     int[] equipped = GameScreen.instance.player.getEquipped();
                     // An equipped item is taken off only when the sale covers the full
                     // maxQuantity and the equipped slot for that item's slot index holds this id.
                     // The slot is then set to -1 and the bonuses are removed.
                     if(this.quantity == this.maxQuantity && equipped[item.getSlotIndex()] == this.itemId) {
                        equipped[item.getSlotIndex()] = -1;
                        GameScreen.instance.player.setEquipped(equipped);
                        this.removeItemEffect(item, 1);
                     }

                     GameScreen.instance.player.setItems(items);
                     ShopScreen.instance.refreshEquipment();
                     break;
                  }
               }
            }

            // Gold is credited at half price for the full quantity after the loop, in the same way
            // as the potion sale.
            GameScreen.instance.player.setGold(GameScreen.instance.player.getGold() + this.quantity * (this.unitPrice >> 1));
            this.canvas.dismissTopScene();
         }
      }

   }

   // Takes the item's bonuses back off the player; runs at most once per dialog.
   private void removeItemEffect(Item item, int amount) {
      // The flag is flipped before the stat changes, so any later call in this dialog does
      // nothing.
      if(this.firstCall) {
         this.firstCall = false;
         if(item.getMaxHpBonus() != 0) {
            int maxHp = GameScreen.instance.player.getMaxHp();
            int hp = GameScreen.instance.player.getHealth();
            // Maximum HP loses the item's bonus, and current HP is lowered to the new maximum if
            // it is above it. For example, a maximum of 5000 with a bonus of 1300 gives 3700, and
            // HP of 4000 is cut to 3700.
            int newBase = maxHp - item.getMaxHpBonus();
            if(hp > newBase) {
               GameScreen.instance.player.setHealth(newBase);
            }

            GameScreen.instance.player.setMaxHp(newBase);
         }

         if(item.getMaxMpBonus() != 0) {
            int maxMp = GameScreen.instance.player.getMaxMp();
            int mp = GameScreen.instance.player.getMp();
            // Mana is handled in the same way: the maximum drops by the bonus and current mana is
            // clamped to it.
            int newBase = maxMp - item.getMaxMpBonus();
            if(mp > newBase) {
               GameScreen.instance.player.setMp(newBase);
            }

            GameScreen.instance.player.setMaxMp(newBase);
         }

         // Attack, defense, crit and dodge are plain fields on the player, decreased directly by
         // each non-zero bonus.
         if(item.getAttackBonus() != 0) {
            GameScreen.instance.player.attack -= item.getAttackBonus();
         }

         if(item.getDefenseBonus() != 0) {
            GameScreen.instance.player.defense -= item.getDefenseBonus();
         }

         if(item.getCritBonus() != 0) {
            GameScreen.instance.player.crit -= item.getCritBonus();
         }

         if(item.getDodgeBonus() != 0) {
            GameScreen.instance.player.dodge -= item.getDodgeBonus();
         }
      }

   }

   public final void paint(Graphics g) {
      // The shift binds after the subtraction, so this centres a 75-pixel-wide frame. A 240-pixel
      // screen gives left = 82.
      int left = Gfx.screenWidth - 75 >> 1;
      // This centres an 85-pixel-tall frame and lifts it 10 pixels. A 320-pixel screen gives top =
      // 107.
      int top = (Gfx.screenHeight - 85 >> 1) - 10;
      // dialog frame corners and edges
      Gfx.drawTransformed(g, this.spriteSheet, 0, 0, this.spriteSheet.getWidth(), this.spriteSheet.getHeight(), Sprite.TRANS_MIRROR_ROT180, left, top, 0);
      Gfx.drawTransformed(g, this.spriteSheet, 0, 0, this.spriteSheet.getWidth(), this.spriteSheet.getHeight(), Sprite.TRANS_ROT180, left + 50, top, 0);
      Gfx.drawTransformed(g, this.spriteSheet, 14, 0, 18, 16, Sprite.TRANS_MIRROR_ROT180, left + 32, top, 0);
      int y = top + 16;

      // Three rows, 17 pixels apart, of the left and right edge pieces below the top row.
      for(int row = 0; row < 3; ++row) {
         Gfx.drawTransformed(g, this.spriteSheet, 14, 0, 18, 16, Sprite.TRANS_ROT90, left + 5, y, 0);
         Gfx.drawTransformed(g, this.spriteSheet, 14, 0, 18, 16, Sprite.TRANS_MIRROR_ROT270, left + 61, y, 0);
         y += 17;
      }

      y = top + 15;

      // A 4 by 3 grid of 14-pixel tiles fills the inside of the frame.
      for(int row = 0; row < 4; ++row) {
         int x = left + 20;

         for(int column = 0; column < 3; ++column) {
            Gfx.drawTransformed(g, this.spriteSheet, 15, 0, 17, 14, Sprite.TRANS_MIRROR_ROT270, x, y, 0);
            x += 14;
         }

         y += 14;
      }

      // Bottom row at top + 68, made of the corner pieces unmirrored and mirrored and the middle
      // piece.
      Gfx.drawTransformed(g, this.spriteSheet, 0, 0, this.spriteSheet.getWidth(), this.spriteSheet.getHeight(), 0, left, top + 68, 0);
      Gfx.drawTransformed(g, this.spriteSheet, 0, 0, this.spriteSheet.getWidth(), this.spriteSheet.getHeight(), Sprite.TRANS_MIRROR, left + 50, top + 68, 0);
      Gfx.drawTransformed(g, this.spriteSheet, 14, 0, 18, 16, 0, left + 32, top + 68, 0);
      // The frame image is split in half: the top half sits behind the quantity and the bottom
      // half behind the price.
      Gfx.drawTransformed(g, this.frameImage, 0, 0, this.frameImage.getWidth(), this.frameImage.getHeight() >> 1, 0, (Scene.width >> 1) - 30, (Scene.height >> 1) - 30, 0);
      // Two-digit quantities start 3 pixels further left than single digits, so the number stays
      // roughly in place.
      Gfx.drawNumberString(g, String.valueOf(this.quantity), 0, this.quantity >= 10 ? (Scene.width >> 1) + 7 : (Scene.width >> 1) + 10, (Scene.height >> 1) - 28, 9, 10);
      Gfx.drawTransformed(g, this.frameImage, 0, this.frameImage.getHeight() >> 1, this.frameImage.getWidth(), this.frameImage.getHeight() >> 1, 0, (Scene.width >> 1) - 30, Scene.height >> 1, 0);
      // The price shown follows the same rule as the trade: full unit price when buying, half
      // price rounded down otherwise.
      Gfx.drawNumberString(g, String.valueOf(this.mode == 0 ? this.unitPrice * this.quantity : (this.unitPrice >> 1) * this.quantity), 1, Scene.width >> 1, (Scene.height >> 1) + 2, 6, 8);
      g.setColor(-1);
      // The same arrow image is drawn twice with different transforms, above and below the
      // quantity, to mark the up and down keys.
      Gfx.drawTransformed(g, this.arrowIcons, 0, 0, this.arrowIcons.getWidth(), this.arrowIcons.getHeight(), Sprite.TRANS_MIRROR_ROT270, (Scene.width >> 1) + 8, (Scene.height >> 1) - 38, 0);
      Gfx.drawTransformed(g, this.arrowIcons, 0, 0, this.arrowIcons.getWidth(), this.arrowIcons.getHeight(), Sprite.TRANS_ROT270, (Scene.width >> 1) + 8, (Scene.height >> 1) - 10, 0);
      Gfx.drawNinePatch(g, Scene.width >> 1, (Scene.height >> 1) - 33, 30, 20, this.confirmIcon);
   }
}
