/*
 * Builds a playable scene from two packed resources and holds the result: the map's tile layers
 * and collision grid, plus the list of entities placed in it. loadScene reads the scene header,
 * loads the map and optionally tiles it, then creates actors from the entry records. drawTiles and
 * drawEntities paint the scene, and canMove answers collision queries against 16-pixel cells.
 * Projectile and SkillHandler scan the entity Vector through getEntities. The sort methods reorder
 * that Vector because drawEntities paints in list order, later entries over earlier ones.
 */
package com.game;

import java.io.DataInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Vector;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

import com.zaldarel.AnimatedSprite;
import com.pelvalix.GameScreen;
import com.ui.Gfx;

public final class SceneMap {
   private int tileSetCount;
   private Image[] tileImages;
   private int rowCount = -1;
   private int colCount = -1;
   /**
    * There are three tile layers, each indexed [row][col]. A tile set id of -1 marks an empty
    * cell.
    */
   private int[][][] tileSetIds;
   private int[][][] tileFrames;
   private int[][][] tileTransforms;
   private int[] tileColumns;
   /**
    * Holds the per-cell collision codes read from the map. canMove treats 0 as open and any other
    * code as blocked.
    */
   private int[][] collisionGrid;
   private Vector entities = new Vector();
   private Monster master;
   private Enemy boss;
   private byte sceneId;
   private byte sceneWidthScale;
   private byte sceneHeightScale;
   private AnimatedSprite questMarkerSprite;
   /**
    * These scratch cells are shared by every SceneMap and overwritten by each canMove call.
    */
   private static int cellColA = 0;
   private static int cellRowA = 0;
   private static int cellColB = 0;
   private static int cellRowB = 0;

   /**
    * Reads /scene/<n>.sce. It starts with three header bytes: map id, width scale and height
    * scale. Next comes a count byte and that many entries, each holding x and y shorts, a type
    * string, a sprite name, one skipped string and a counted list of parameter strings. Any
    * exception stops reading, so later entries are lost, and the exception is only printed.
    */
   public final void loadScene(String sceneNumber) {
      InputStream resourceStream = null;

      try {
         resourceStream = "".getClass()
            .getResourceAsStream(new StringBuffer().append("/scene/").append(sceneNumber).append(".sce").toString());
         DataInputStream dataStream = new DataInputStream(resourceStream);
         this.sceneId = dataStream.readByte();
         this.sceneWidthScale = dataStream.readByte();
         this.sceneHeightScale = dataStream.readByte();
         this.loadMap(String.valueOf(this.sceneId));
         // This call must follow loadMap because it scales the arrays loadMap has just filled.
         this.resizeMap(this.sceneWidthScale, this.sceneHeightScale);
         byte entryCount = dataStream.readByte();

         for(byte entry = 0; entry < entryCount; ++entry) {
            short entryX = dataStream.readShort();
            short entryY = dataStream.readShort();
            String entryType = dataStream.readUTF();
            String spriteName;
            // readUTF never returns null, so the extra string is always read and discarded, which
            // keeps the stream aligned.
            if ((spriteName = dataStream.readUTF()) != null) {
               dataStream.readUTF();
            }

            byte paramCount = dataStream.readByte();
            Vector params = new Vector();

            for(byte p = 0; p < paramCount; ++p) {
               params.addElement(dataStream.readUTF());
            }

            // Entries are dispatched by type prefix. A boss is added only once the game reports
            // finished and a master only on a stage. An npc is added depending on scene and level,
            // and a transpoint becomes an Item. Entries of other types are read and dropped.
            if (entryType.startsWith("boss")) {
               if (GameScreen.instance.isFinished()) {
                  this.boss = new Enemy(spriteName, entryX, entryY, params);
                  this.addEntity(this.boss);
               }
            } else if (!entryType.startsWith("master")) {
               if (entryType.startsWith("npc")) {
                  Actor npcInstance;
                  // The scene name is parsed as an integer here, so a non-numeric name throws and
                  // ends loading. In scene 14 at level index 3, the NPC is added with sprite 7,
                  // independently of the checks below.
                  if (Integer.parseInt(sceneNumber) == 14 && GameScreen.instance.getLevelIndex() == 3) {
                     (npcInstance = new Npc(entryX, entryY, params)).sprite = npcInstance.sprites[7];
                     this.addEntity(npcInstance);
                  }

                  // On a stage with level code 0, or in scene 0, every NPC entry is added, using
                  // sprite 7 in scene 8. Otherwise NPCs appear only in scene 9 with level code 1.
                  if (GameScreen.instance.isStage() && GameScreen.instance.getLevelCode() == 0
                     || Integer.parseInt(sceneNumber) == 0) {
                     if (Integer.parseInt(sceneNumber) == 8) {
                        (npcInstance = new Npc(entryX, entryY, params)).sprite = npcInstance.sprites[7];
                        this.addEntity(npcInstance);
                     } else {
                        this.addEntity(new Npc(entryX, entryY, params));
                     }
                  } else if (Integer.parseInt(sceneNumber) == 9 && GameScreen.instance.getLevelCode() == 1) {
                     this.addEntity(new Npc(entryX, entryY, params));
                  }
               } else if (entryType.startsWith("transpoint")) {
                  this.addEntity(new Item(entryX, entryY, params));
               }
            } else if (GameScreen.instance.isStage()) {
               int[] stats;
               // A master ignores its sprite name and file parameters. It uses sprite m19 and
               // these eight fixed values, passed to Monster as strings.
               spriteName = "m19";
               params.removeAllElements();
               stats = new int[]{70, 45, 40, 120, 0, 450, 1, 19};

               for(int i = 0; i < stats.length; ++i) {
                  params.addElement(String.valueOf(stats[i]));
               }

               this.master = new Monster(spriteName, entryX, entryY, params);
               this.addEntity(this.master);
            }
         }
      } catch (Exception ex) {
         ex.printStackTrace();
      } finally {
         try {
            resourceStream.close();
         } catch (IOException ignored) {
         }

      }

   }

   /**
    * Reads /map/<n>.m. It starts with a tile set count byte, then that many tile set ids, each
    * loading /map/t_<id>.png, then a row byte and a column byte. For each of three layers, row by
    * row, every cell holds a tile set byte; non-empty cells follow it with a 4-byte frame and a
    * transform byte. Last comes one collision byte per cell.
    */
   private void loadMap(String mapNumber) {
      InputStream mapStream = null;
      this.tileSetIds = new int[3][][];
      this.tileFrames = new int[3][][];
      this.tileTransforms = new int[3][][];

      try {
         mapStream = "".getClass()
            .getResourceAsStream(new StringBuffer().append("/map/").append(mapNumber).append(".m").toString());
         // DataInputStream reads straight from mapStream without a buffer of its own. Single-byte
         // reads on mapStream and readInt on this wrapper therefore consume one shared sequence in
         // order.
         DataInputStream dataStream = new DataInputStream(mapStream);
         this.tileSetCount = mapStream.read();
         this.tileImages = new Image[this.tileSetCount];
         this.tileColumns = new int[this.tileSetCount];

         int tileSetId;
         for(int t = 0; t < this.tileSetCount; ++t) {
            tileSetId = mapStream.read();
            System.out.println(new StringBuffer().append("mid").append(tileSetId).toString());
            this.tileImages[t] = Image.createImage(new StringBuffer().append("/map/t_").append(tileSetId).append(".png").toString());
            // Tiles are 16 pixels square, so a 128-pixel-wide sheet has 8 columns. drawTiles uses
            // this count to locate frames.
            this.tileColumns[t] = this.tileImages[t].getWidth() / 16;
         }

         // The counts are masked to 0..255, so a map is at most 255 cells in each direction.
         this.rowCount = mapStream.read() & 255;
         this.colCount = mapStream.read() & 255;

         for(int layer = 0; layer < this.tileSetIds.length; ++layer) {
            this.tileSetIds[layer] = new int[this.rowCount][this.colCount];
            this.tileFrames[layer] = new int[this.rowCount][this.colCount];
            this.tileTransforms[layer] = new int[this.rowCount][this.colCount];

            for(int row = 0; row < this.rowCount; ++row) {
               for(int col = 0; col < this.colCount; ++col) {
                  // 255 marks an empty cell
                  if ((tileSetId = mapStream.read() & 255) != 255) {
                     int frame = dataStream.readInt();
                     int transform = mapStream.read() & 255;
                     this.tileSetIds[layer][row][col] = tileSetId;
                     this.tileFrames[layer][row][col] = frame;
                     this.tileTransforms[layer][row][col] = transform;
                  } else {
                     // Empty cells leave frame and transform at 0.
                     this.tileSetIds[layer][row][col] = -1;
                  }
               }
            }
         }

         // The grid is allocated one column wider than the map. The file does not fill that
         // column, so it stays 0.
         this.collisionGrid = new int[this.rowCount][this.colCount + 1];

         for(int row = 0; row < this.rowCount; ++row) {
            for(int col = 0; col < this.colCount; ++col) {
               this.collisionGrid[row][col] = mapStream.read();
            }
         }
      } catch (Exception e) {
         e.printStackTrace();
      } finally {
         try {
            mapStream.close();
         } catch (IOException ignored) {
         }

      }

   }

   // Repeats the loaded tiles and collision cells to fill a map scaled by the given factors.
   private void resizeMap(byte widthScale, byte heightScale) {
      // Copies wrap around the source size. With 3 columns and width scale 2, source columns run
      // 0,1,2,0,1,2, because srcCol is set to -1 at the end of each source row and the loop
      // increment brings it back to 0. A scale of 1 on both axes leaves everything untouched.
      if (widthScale != 1 || heightScale != 1) {
         for(int layer = 0; layer < 3; ++layer) {
            int[][] oldTileSetIds = this.tileSetIds[layer];
            int[][] oldTileFrames = this.tileFrames[layer];
            int[][] oldTileTransforms = this.tileTransforms[layer];
            this.tileSetIds[layer] = new int[this.rowCount * heightScale][this.colCount * widthScale];
            this.tileFrames[layer] = new int[this.rowCount * heightScale][this.colCount * widthScale];
            this.tileTransforms[layer] = new int[this.rowCount * heightScale][this.colCount * widthScale];
            int row = 0;

            for(int srcRow = 0; row < this.tileSetIds[layer].length; ++srcRow) {
               int col = 0;

               for(int srcCol = 0; col < this.tileSetIds[layer][0].length; ++srcCol) {
                  this.tileSetIds[layer][row][col] = oldTileSetIds[srcRow][srcCol];
                  this.tileFrames[layer][row][col] = oldTileFrames[srcRow][srcCol];
                  this.tileTransforms[layer][row][col] = oldTileTransforms[srcRow][srcCol];
                  if ((srcCol + 1) % this.colCount == 0) {
                     srcCol = -1;
                  }

                  ++col;
               }

               if ((srcRow + 1) % this.rowCount == 0) {
                  srcRow = -1;
               }

               ++row;
            }
         }

         int[][] oldGrid = this.collisionGrid;
         this.collisionGrid = new int[this.rowCount * heightScale][this.colCount * widthScale];
         int row = 0;

         for(int srcRow = 0; row < this.collisionGrid.length; ++srcRow) {
            int col = 0;

            for(int srcCol = 0; col < this.collisionGrid[0].length; ++srcCol) {
               this.collisionGrid[row][col] = oldGrid[srcRow][srcCol];
               if ((srcCol + 1) % this.colCount == 0) {
                  srcCol = -1;
               }

               ++col;
            }

            if ((srcRow + 1) % this.rowCount == 0) {
               srcRow = -1;
            }

            ++row;
         }

         // The counts are multiplied only after both copies, because the wrap-around tests above
         // need the original sizes.
         this.rowCount *= heightScale;
         this.colCount *= widthScale;
      }

   }

   /**
    * Draws layers from layerStart up to but not including 3 - layerEnd. So (0, 1) draws layers 0
    * and 1, and (2, 0) draws layer 2 alone, which lets entities be painted between them. Cells
    * wholly off screen are skipped.
    */
   public final void drawTiles(Graphics g, int scrollX, int scrollY, int layerStart, int layerEnd) {
      for(int layer = layerStart; layer < this.tileSetIds.length - layerEnd; ++layer) {
         for(int row = 0; row < this.rowCount; ++row) {
            for(int col = 0; col < this.colCount; ++col) {
               if (this.tileSetIds[layer][row][col] != -1) {
                  int screenX = (col << 4) - scrollX;
                  int screenY = (row << 4) - scrollY;
                  if (screenX + 16 >= 0 && screenY + 16 >= 0 && screenX <= Gfx.screenWidth && screenY <= Gfx.screenHeight) {
                     int tileIndex = this.tileSetIds[layer][row][col];
                     int frame = this.tileFrames[layer][row][col];
                     int transform = this.tileTransforms[layer][row][col];
                     int columns = this.tileColumns[tileIndex];
                     // Frames count across the sheet row by row. With 8 columns, frame 19 is
                     // source column 3 and row 2, which is x 48, y 32.
                     int x = frame % columns << 4;
                     int y = frame / columns << 4;
                     // Stored transform codes 1 and 2 are swapped before drawing. Code 3 and any
                     // other code pass through unchanged.
                     switch(transform) {
                        case 1:
                           transform = 2;
                           break;
                        case 2:
                           transform = 1;
                           break;
                        case 3:
                           transform = 3;
                           break;
                        default:
                           break;
                     }

                     Gfx.drawTransformed(g, this.tileImages[tileIndex], x, y, 16, 16, transform, screenX, screenY, 0);
                  }
               }
            }
         }
      }

   }

   // Checks the two leading corner cells of the box after a step in the given direction.
   public final boolean canMove(int x, int y, int step, int direction, int width, int height) {
      // Direction 0 moves up, 1 down, 2 left and 3 right, each by step pixels. Both cells lie on
      // the leading edge of the width by height box. For example, take x 40, y 40, a 20 by 20 box
      // and a step of 4 to the right. newX is 44, both cells are in column (44 + 10) / 16 = 3, and
      // they sit at rows 30 / 16 = 1 and 50 / 16 = 3.
      int newX = x;
      int newY = y;
      switch(direction) {
      case 0:
         cellRowA = cellRowB = ((newY = y - step) - (height >> 1)) / 16;
         cellColA = (x + (width >> 1)) / 16;
         cellColB = (x - (width >> 1)) / 16;
         break;
      case 1:
         cellRowA = cellRowB = ((newY = y + step) + (height >> 1)) / 16;
         cellColA = (x - (width >> 1)) / 16;
         cellColB = (x + (width >> 1)) / 16;
         break;
      case 2:
         cellColB = ((newX = x - step) - (width >> 1)) / 16;
         cellColA = cellColB;
         cellRowA = (y + (height >> 1)) / 16;
         cellRowB = (y - (height >> 1)) / 16;
         break;
      case 3:
         cellColB = ((newX = x + step) + (width >> 1)) / 16;
         cellColA = cellColB;
         cellRowA = (y - (height >> 1)) / 16;
         cellRowB = (y + (height >> 1)) / 16;
      }

      // The new centre must stay inside the map's pixel size, and both cells must be 0. Integer
      // division truncates toward zero, so a box edge up to 15 pixels left of or above the map
      // falls in cell 0 rather than a negative cell.
      if (newX >= 0 && newX <= this.colCount << 4 && newY >= 0 && newY <= this.rowCount << 4) {
         if (cellRowA >= this.collisionGrid.length
            || cellRowB >= this.collisionGrid.length
            || cellColB >= this.collisionGrid[0].length
            || cellColA >= this.collisionGrid[0].length) {
            return false;
         } else if (cellRowA < 0
            || cellRowB < 0
            || cellColB < 0
            || cellRowA >= this.collisionGrid.length
            || cellColA < 0
            || cellColA >= this.collisionGrid[0].length
            || this.collisionGrid[cellRowA][cellColA] == 1
            || this.collisionGrid[cellRowB][cellColB] == 1) {
            return false;
         } else if (this.collisionGrid[cellRowA][cellColA] == 0 && this.collisionGrid[cellRowB][cellColB] == 0) {
            return true;
         } else {
            return false;
         }
      } else {
         return false;
      }
   }

   /**
    * A swap sort by ascending y, so entities further down are drawn later and appear in front. e1
    * is updated after each swap so it stays the current minimum at position i.
    */
   public final void sortByY() {
      for(int i = 0; i < this.entities.size(); ++i) {
         Entity e1 = (Entity)this.entities.elementAt(i);

         for(int j = i + 1; j < this.entities.size(); ++j) {
            Entity e2 = (Entity)this.entities.elementAt(j);
            if (e1.getY() > e2.getY()) {
               this.entities.setElementAt(e2, i);
               this.entities.setElementAt(e1, j);
               e1 = e2;
            }
         }
      }

   }

   /**
    * The outer list comes from the screen's current map and the inner list from this map. Two
    * monsters within 10 pixels of each other horizontally get move steps 1 and 3. Otherwise, a
    * first monster still at step 1 is set to 2.
    */
   public final void spreadMonsters() {
      SceneMap map;
      Vector vect = (map = GameScreen.instance.tileMap).entities;

      for(int i = 0; i < vect.size(); ++i) {
         Entity e1 = (Entity)vect.elementAt(i);

         for(int j = i + 1; j < this.entities.size(); ++j) {
            Entity e2 = (Entity)this.entities.elementAt(j);
            if (e1 instanceof Monster && e2 instanceof Monster) {
               Monster monster1 = (Monster)e1;
               Monster monster2 = (Monster)e2;
               if (Math.abs(monster1.getX() - monster2.getX()) < 10) {
                  monster1.moveStep = 1;
                  monster2.moveStep = 3;
               } else if (monster1.moveStep == 1) {
                  monster1.moveStep = 2;
               }
            }
         }
      }

   }

   /**
    * Whenever slot i holds an Enemy, it is swapped with each later entry. This pushes enemies
    * toward the end of the list, so they draw over the other entities.
    */
   public final void sortEnemiesLast() {
      for(int i = 0; i < this.entities.size(); ++i) {
         Entity e1 = (Entity)this.entities.elementAt(i);

         for(int j = i + 1; j < this.entities.size(); ++j) {
            Entity e2 = (Entity)this.entities.elementAt(j);
            if (e1 instanceof Enemy) {
               this.entities.setElementAt(e2, i);
               this.entities.setElementAt(e1, j);
               e1 = e2;
            }
         }
      }

   }

   /**
    * Uses the same swap pattern for a Player2, so the player moves past later entries and draws on
    * top of them.
    */
   public final void sortPlayerLast() {
      for(int i = 0; i < this.entities.size(); ++i) {
         Entity e1 = (Entity)this.entities.elementAt(i);

         for(int j = i + 1; j < this.entities.size(); ++j) {
            Entity e2 = (Entity)this.entities.elementAt(j);
            if (e1 instanceof Player2) {
               this.entities.setElementAt(e2, i);
               this.entities.setElementAt(e1, j);
               e1 = e2;
            }
         }
      }

   }

   public final int getPixelWidth() {
      // The width in pixels at 16 pixels per cell. After resizeMap it includes the scale factor.
      return this.colCount << 4;
   }

   public final int getPixelHeight() {
      return this.rowCount << 4;
   }

   public final void addEntity(Actor o) {
      this.entities.addElement(o);
   }

   public final void removeEntity(Actor o) {
      this.entities.removeElement(o);
   }

   /**
    * After a removal, i steps back so the element shifted into slot i is not skipped.
    */
   public final void removeMonsters() {
      for(int i = 0; i < this.entities.size(); ++i) {
         Entity e1;
         if ((e1 = (Entity)this.entities.elementAt(i)) instanceof Monster) {
            this.entities.removeElement(e1);
            --i;
         }
      }

   }

   public final void drawEntities(Graphics g, int scrollX, int scrollY) {
      for(int i = 0; i < this.entities.size(); ++i) {
         Entity entity;
         (entity = (Entity)this.entities.elementAt(i)).draw(g, scrollX, scrollY);
         // An NPC whose type matches the screen's quest NPC type gets an animated marker 80 pixels
         // above its position. The marker is loaded on first use and shared by all such NPCs.
         if (!(entity instanceof Enemy) && entity instanceof Npc) {
            Npc npc;
            Actor actor = (Actor)(npc = (Npc)entity);
            if (npc.getNpcType() == GameScreen.instance.getQuestNpcType()) {
               if (this.questMarkerSprite == null) {
                  this.questMarkerSprite = AnimatedSprite.load("tanh_1");
               }

               this.questMarkerSprite.updateLooping(GameCanvas.frameTime);
               this.questMarkerSprite.paint(actor.getX() - scrollX, actor.getY() - 80 - scrollY, g);
            }
         }
      }

   }

   /**
    * Drops the tile id, collision and image arrays, so drawTiles and canMove must not run until
    * loadScene loads a map again.
    */
   public final void clear() {
      this.tileSetIds = null;
      this.collisionGrid = null;
      this.tileImages = null;
      this.tileColumns = null;
      if (this.entities.size() > 0) {
         this.entities.removeAllElements();
      }

   }

   public final Vector getEntities() {
      return this.entities;
   }
}
