/*
 * Shows the world map with a cursor the player moves to pick a reached stage or the town. The
 * constructor stores the player's state arrays, places the cursor on the last reached stage, and
 * loads the map images. paint draws the map and stage markers, and decides which spot is under the
 * cursor by writing selectedIndex. handleEvent moves the cursor and, on fire, acts on whatever
 * paint selected last. That makes the selection depend on paint running between input calls.
 */
package com.pelvalix;

import java.util.Vector;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

import com.game.GameCanvas;
import com.game.IntArrayHolder;
import com.game.KeyState;
import com.zaldarel.AnimatedSprite;
import com.ui.Gfx;
import com.ui.Scene;

public final class WorldMapScreen extends Scene {
   private GameCanvas canvas;
   private Image mapImage;
   private Image positionIcon;
   private Image[] stageIcons = new Image[6];
   private int cursorX = 170;
   private int cursorY = 160;
   private AnimatedSprite markerSprite;
   private int stagesReached;
   private Image townImage;
   /**
    * Row 0 holds stage x positions and row 1 the matching y positions for five stages.
    * stagesReached must therefore stay between 0 and 5.
    */
   private int[][] stagePositions = new int[][]{{150, 70, 172, 110, 100}, {95, 180, 260, 60, 245}};
   private String[] stageNames = new String[]{"Eternal Forest", "Blood ruins", "Purgatory space", "Endless corridor", "Ethereal cave"};
   /**
    * 0–4 select a stage, 5 selects the town, and 10 selects nothing. Fire does nothing on 10.
    */
   private int selectedIndex;
   private int[] attributes;
   private int[] drugCounts;
   private int[] skillStates;
   private int[] gameState;
   private Vector items;
   private boolean firstFrame = true;

   public WorldMapScreen(GameCanvas canvas, int stagesReached, int[] attributes, int[] drugCounts, int[] skillStates, int[] gameState) {
      this.canvas = canvas;
      this.stagesReached = stagesReached;
      this.attributes = attributes;
      this.drugCounts = drugCounts;
      this.skillStates = skillStates;
      this.gameState = gameState;
      if(this.stagesReached != 0) {
         // start the cursor on the last reached stage
         this.cursorX = this.stagePositions[0][this.stagesReached - 1];
         this.cursorY = this.stagePositions[1][this.stagesReached - 1];
         // The marker sprite exists only when at least one stage is reached. That is why paint can
         // safely index stagesReached - 1 when it is non-null.
         this.markerSprite = AnimatedSprite.load("tanh_1");
      }

      this.items = GameScreen.instance.player.getItems();
      this.mapImage = Gfx.loadImage(this.mapImage, "/image/BigMap.png");
      this.townImage = Gfx.loadImage(this.townImage, "/image/huangcheng.png");
      this.positionIcon = Gfx.loadImage(this.positionIcon, "/image/position.png");

      for(int i = 0; i < this.stageIcons.length; ++i) {
         this.stageIcons[i] = Gfx.loadImage(this.stageIcons[i], "/image/guankaposition.png");
      }

   }

   public final void handleEvent(int type, int pointerX, int pointerY) {
      // The transition scene is pushed only on the first call.
      if(this.firstFrame) {
         this.firstFrame = false;
         this.canvas.pushScene(new TransitionScreen(this.canvas, 1, 2));
      }

      if(this.markerSprite != null) {
         this.markerSprite.updateLooping(GameCanvas.frameTime);
      }

      // The cursor moves 5 pixels per call in one direction while the key is held. It stops once
      // it comes within half the icon's size of a screen edge.
      if(KeyState.isDownHeld()) {
         if(this.cursorY < Scene.height - (this.positionIcon.getHeight() >> 1)) {
            this.cursorY += 5;
         }
      } else if(KeyState.isUpHeld()) {
         if(this.cursorY > this.positionIcon.getHeight() >> 1) {
            this.cursorY -= 5;
         }
      } else if(KeyState.isLeftHeld()) {
         if(this.cursorX > this.positionIcon.getWidth() >> 1) {
            this.cursorX -= 5;
         }
      } else if(KeyState.isRightHeld()) {
         if(this.cursorX < Scene.width - (this.positionIcon.getWidth() >> 1)) {
            this.cursorX += 5;
         }
      } else if(KeyState.isFirePressed()) {
         // Entering a stage replaces this scene with a GameScreen for map "1", "10", "20", "30" or
         // "40". It also sets that map's entry in the shared visited array to 1.
         int[] visited = IntArrayHolder.instance.visited;
         switch(this.selectedIndex) {
         case 0:
            this.canvas.setScene(new GameScreen(this.canvas, "1", 2, 0, 50, 220, 3, this.attributes, this.drugCounts, this.skillStates, this.gameState, this.items));
            visited[1] = 1;
            IntArrayHolder.instance.visited = visited;
            break;
         case 1:
            this.canvas.setScene(new GameScreen(this.canvas, "10", 2, 0, 50, 249, 3, this.attributes, this.drugCounts, this.skillStates, this.gameState, this.items));
            visited[10] = 1;
            IntArrayHolder.instance.visited = visited;
            break;
         case 2:
            this.canvas.setScene(new GameScreen(this.canvas, "20", 2, 0, 50, 249, 3, this.attributes, this.drugCounts, this.skillStates, this.gameState, this.items));
            visited[20] = 1;
            IntArrayHolder.instance.visited = visited;
            break;
         case 3:
            this.canvas.setScene(new GameScreen(this.canvas, "30", 2, 0, 50, 249, 3, this.attributes, this.drugCounts, this.skillStates, this.gameState, this.items));
            visited[30] = 1;
            IntArrayHolder.instance.visited = visited;
            break;
         case 4:
            this.canvas.setScene(new GameScreen(this.canvas, "40", 2, 0, 50, 249, 3, this.attributes, this.drugCounts, this.skillStates, this.gameState, this.items));
            visited[40] = 1;
            IntArrayHolder.instance.visited = visited;
            break;
         // Choosing the town only closes this scene, returning to whatever lies beneath it.
         case 5:
            this.canvas.dismissTopScene();
         }
      }

   }

   public final void paint(Graphics g) {
      g.setColor(0);
      g.fillRect(0, 0, Scene.width, Scene.height);
      g.drawImage(this.mapImage, 0, 0, 0);
      g.drawImage(this.townImage, 160, 155, 0);

      // Only stages already reached get a marker, drawn centred on their position.
      for(int i = 0; i < this.stagesReached; ++i) {
         g.drawImage(this.stageIcons[0], this.stagePositions[0][i] - (this.stageIcons[0].getWidth() >> 1), this.stagePositions[1][i] - (this.stageIcons[0].getHeight() >> 1), 0);
      }

      if(this.markerSprite != null) {
         this.markerSprite.paint(this.stagePositions[0][this.stagesReached - 1], this.stagePositions[1][this.stagesReached - 1], g);
      }

      g.drawImage(this.positionIcon, this.cursorX - (this.positionIcon.getWidth() >> 1), this.cursorY - (this.positionIcon.getHeight() >> 1), 0);
      // 10 means nothing under the cursor
      this.selectedIndex = 10;

      for(int i = 0; i < this.stagesReached; ++i) {
         // A stage counts as under the cursor when the cursor lies strictly within 10 pixels of it
         // on both axes. A label box is then drawn 35 pixels above it.
         if(this.cursorX > this.stagePositions[0][i] - 10 && this.cursorX < this.stagePositions[0][i] + 10 && this.cursorY > this.stagePositions[1][i] - 10 && this.cursorY < this.stagePositions[1][i] + 10) {
            g.setColor(-210320);
            g.fillRect(this.stagePositions[0][i] - 30, this.stagePositions[1][i] - 35, 60, 20);
            g.setColor(-2449839);
            g.drawRect(this.stagePositions[0][i] - 30, this.stagePositions[1][i] - 35, 60, 20);
            g.drawRect(this.stagePositions[0][i] - 31, this.stagePositions[1][i] - 36, 62, 22);
            g.setColor(-7512775);
            g.drawRect(this.stagePositions[0][i] - 32, this.stagePositions[1][i] - 37, 64, 24);
            g.drawRect(this.stagePositions[0][i] - 33, this.stagePositions[1][i] - 38, 66, 26);
            this.selectedIndex = i;
            Gfx.drawOutlinedString(this.stageNames[i], -2172995, -10863303, this.stagePositions[0][i] - 28, this.stagePositions[1][i] - 32, 0);
         }
      }

      // The town area is checked after the stages, so where the two overlap the town wins. The
      // starting cursor (170, 160) lies inside it, so with no stages reached the town is selected
      // at once.
      if(this.cursorX > 160 && this.cursorX < 180 && this.cursorY > 150 && this.cursorY < 170) {
         g.setColor(-210320);
         g.fillRect(140, 125, 60, 20);
         g.setColor(-2449839);
         g.drawRect(140, 125, 60, 20);
         g.drawRect(139, 124, 62, 22);
         g.setColor(-7512775);
         g.drawRect(138, 123, 64, 24);
         g.drawRect(137, 122, 66, 26);
         this.selectedIndex = 5;
         Gfx.drawOutlinedString("Imperial", -2172995, -10863303, 155, 128, 0);
      }

   }
}
