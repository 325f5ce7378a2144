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
   private int[][][] tileIds;
   private int[][][] tileData;
   private int[][][] tileFlags;
   private int[] tileColumns;
   private int[][] collisionGrid;
   private Vector entities = new Vector();
   private Monster masterNpc;
   private Enemy bossNpc;
   private byte sceneId;
   private byte sceneWidthScale;
   private byte sceneHeightScale;
   private AnimatedSprite tanhSprite;
   private static int cellX = 0;
   private static int cellRowA = 0;
   private static int cellColB = 0;
   private static int cellRowB = 0;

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
         this.resizeMap(this.sceneWidthScale, this.sceneHeightScale);
         byte entryCount = dataStream.readByte();

         for(byte entry = 0; entry < entryCount; ++entry) {
            short entryX = dataStream.readShort();
            short entryY = dataStream.readShort();
            String npcType = dataStream.readUTF();
            String npcName;
            if ((npcName = dataStream.readUTF()) != null) {
               dataStream.readUTF();
            }

            byte paramCount = dataStream.readByte();
            Vector params = new Vector();

            for(byte p = 0; p < paramCount; ++p) {
               params.addElement(dataStream.readUTF());
            }

            if (npcType.startsWith("boss")) {
               if (GameScreen.instance.isFinished()) {
                  this.bossNpc = new Enemy(npcName, entryX, entryY, params);
                  this.addEntity(this.bossNpc);
               }
            } else if (!npcType.startsWith("master")) {
               if (npcType.startsWith("npc")) {
                  Actor npcInstance;
                  if (Integer.parseInt(sceneNumber) == 14 && GameScreen.instance.getLevelIndex() == 3) {
                     (npcInstance = new Npc(entryX, entryY, params)).sprite = npcInstance.sprites[7];
                     this.addEntity(npcInstance);
                  }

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
               } else if (npcType.startsWith("transpoint")) {
                  this.addEntity(new Item(entryX, entryY, params));
               }
            } else if (GameScreen.instance.isStage()) {
               int[] stats;
               npcName = "m19";
               params.removeAllElements();
               stats = new int[]{70, 45, 40, 120, 0, 450, 1, 19};

               for(int i = 0; i < stats.length; ++i) {
                  params.addElement(String.valueOf(stats[i]));
               }

               this.masterNpc = new Monster(npcName, entryX, entryY, params);
               this.addEntity(this.masterNpc);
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

   private void loadMap(String mapNumber) {
      InputStream mapStream = null;
      this.tileIds = new int[3][][];
      this.tileData = new int[3][][];
      this.tileFlags = new int[3][][];

      try {
         mapStream = "".getClass()
            .getResourceAsStream(new StringBuffer().append("/map/").append(mapNumber).append(".m").toString());
         DataInputStream dataStream = new DataInputStream(mapStream);
         this.tileSetCount = mapStream.read();
         this.tileImages = new Image[this.tileSetCount];
         this.tileColumns = new int[this.tileSetCount];

         int tArrayValue;
         for(int t = 0; t < this.tileSetCount; ++t) {
            tArrayValue = mapStream.read();
            System.out.println(new StringBuffer().append("mid").append(tArrayValue).toString());
            this.tileImages[t] = Image.createImage(new StringBuffer().append("/map/t_").append(tArrayValue).append(".png").toString());
            this.tileColumns[t] = this.tileImages[t].getWidth() / 16;
         }

         this.rowCount = mapStream.read() & 255;
         this.colCount = mapStream.read() & 255;

         for(int ll = 0; ll < this.tileIds.length; ++ll) {
            this.tileIds[ll] = new int[this.rowCount][this.colCount];
            this.tileData[ll] = new int[this.rowCount][this.colCount];
            this.tileFlags[ll] = new int[this.rowCount][this.colCount];

            for(int x = 0; x < this.rowCount; ++x) {
               for(int y = 0; y < this.colCount; ++y) {
                  // 255 marks an empty cell
                  if ((tArrayValue = mapStream.read() & 255) != 255) {
                     int tIndex = dataStream.readInt();
                     int tFlag = mapStream.read() & 255;
                     this.tileIds[ll][x][y] = tArrayValue;
                     this.tileData[ll][x][y] = tIndex;
                     this.tileFlags[ll][x][y] = tFlag;
                  } else {
                     this.tileIds[ll][x][y] = -1;
                  }
               }
            }
         }

         this.collisionGrid = new int[this.rowCount][this.colCount + 1];

         for(int i = 0; i < this.rowCount; ++i) {
            for(int y = 0; y < this.colCount; ++y) {
               this.collisionGrid[i][y] = mapStream.read();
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
      if (widthScale != 1 || heightScale != 1) {
         for(int layer = 0; layer < 3; ++layer) {
            int[][] tArray = this.tileIds[layer];
            int[][] cArray = this.tileData[layer];
            int[][] bArray = this.tileFlags[layer];
            this.tileIds[layer] = new int[this.rowCount * heightScale][this.colCount * widthScale];
            this.tileData[layer] = new int[this.rowCount * heightScale][this.colCount * widthScale];
            this.tileFlags[layer] = new int[this.rowCount * heightScale][this.colCount * widthScale];
            int row = 0;

            for(int srcRow = 0; row < this.tileIds[layer].length; ++srcRow) {
               int col = 0;

               for(int srcCol = 0; col < this.tileIds[layer][0].length; ++srcCol) {
                  this.tileIds[layer][row][col] = tArray[srcRow][srcCol];
                  this.tileData[layer][row][col] = cArray[srcRow][srcCol];
                  this.tileFlags[layer][row][col] = bArray[srcRow][srcCol];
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

         this.rowCount *= heightScale;
         this.colCount *= widthScale;
      }

   }

   public final void drawTiles(Graphics g, int scrollX, int scrollY, int layerStart, int layerEnd) {
      for(int layer = layerStart; layer < this.tileIds.length - layerEnd; ++layer) {
         for(int row = 0; row < this.rowCount; ++row) {
            for(int col = 0; col < this.colCount; ++col) {
               if (this.tileIds[layer][row][col] != -1) {
                  int screenX = (col << 4) - scrollX;
                  int screenY = (row << 4) - scrollY;
                  if (screenX + 16 >= 0 && screenY + 16 >= 0 && screenX <= Gfx.screenWidth && screenY <= Gfx.screenHeight) {
                     int tileIndex = this.tileIds[layer][row][col];
                     int frame = this.tileData[layer][row][col];
                     int transform = this.tileFlags[layer][row][col];
                     int columns = this.tileColumns[tileIndex];
                     int x = frame % columns << 4;
                     int y = frame / columns << 4;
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
      int newX = x;
      int newY = y;
      switch(direction) {
      case 0:
         cellRowA = cellRowB = ((newY = y - step) - (height >> 1)) / 16;
         cellX = (x + (width >> 1)) / 16;
         cellColB = (x - (width >> 1)) / 16;
         break;
      case 1:
         cellRowA = cellRowB = ((newY = y + step) + (height >> 1)) / 16;
         cellX = (x - (width >> 1)) / 16;
         cellColB = (x + (width >> 1)) / 16;
         break;
      case 2:
         cellColB = ((newX = x - step) - (width >> 1)) / 16;
         cellX = cellColB;
         cellRowA = (y + (height >> 1)) / 16;
         cellRowB = (y - (height >> 1)) / 16;
         break;
      case 3:
         cellColB = ((newX = x + step) + (width >> 1)) / 16;
         cellX = cellColB;
         cellRowA = (y - (height >> 1)) / 16;
         cellRowB = (y + (height >> 1)) / 16;
      }

      if (newX >= 0 && newX <= this.colCount << 4 && newY >= 0 && newY <= this.rowCount << 4) {
         if (cellRowA >= this.collisionGrid.length
            || cellRowB >= this.collisionGrid.length
            || cellColB >= this.collisionGrid[0].length
            || cellX >= this.collisionGrid[0].length) {
            return false;
         } else if (cellRowA < 0
            || cellRowB < 0
            || cellColB < 0
            || cellRowA >= this.collisionGrid.length
            || cellX < 0
            || cellX >= this.collisionGrid[0].length
            || this.collisionGrid[cellRowA][cellX] == 1
            || this.collisionGrid[cellRowB][cellColB] == 1) {
            return false;
         } else if (this.collisionGrid[cellRowA][cellX] == 0 && this.collisionGrid[cellRowB][cellColB] == 0) {
            return true;
         } else {
            return false;
         }
      } else {
         return false;
      }
   }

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

   public final void markRivals() {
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

   public final void sortItems() {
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

   public final void sortHeroes() {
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
         if (!(entity instanceof Enemy) && entity instanceof Npc) {
            Npc npc;
            Actor actor = (Actor)(npc = (Npc)entity);
            if (npc.getNpcType() == GameScreen.instance.getQuestNpcType()) {
               if (this.tanhSprite == null) {
                  this.tanhSprite = AnimatedSprite.load("tanh_1");
               }

               this.tanhSprite.updateLooping(GameCanvas.frameTime);
               this.tanhSprite.paint(actor.getX() - scrollX, actor.getY() - 80 - scrollY, g);
            }
         }
      }

   }

   public final void clear() {
      this.tileIds = null;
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
