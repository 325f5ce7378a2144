/*
 * Runs one playable map as a Scene. The constructor loads the tile map, HUD images, starting
 * camera position and music, then adds the player as an entity. handleEvent advances one frame: in
 * state 0 it moves the entry wipe until the panel is off screen, and in state 1 it runs the clock,
 * menu and stage-select keys, entity sorting and updates, camera easing and the delayed dragon
 * spawn. paint draws map layers, entities, HUD and, while state is 0, the wipe; handleEvent's stop
 * tests read the band offsets that paint accumulates. The static instance gives other code the
 * current screen.
 */
package com.pelvalix;

import java.util.Vector;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

import com.ui.Gfx;
import com.ui.Scene;
import com.game.Actor;
import com.game.Enemy;
import com.game.Entity;
import com.game.FloatingText;
import com.game.GameCanvas;
import com.game.Item;
import com.game.KeyState;
import com.game.Monster;
import com.game.Player2;
import com.game.SceneMap;
import com.zaldarel.AnimatedSprite;

public final class GameScreen extends Scene {
    /**
     * Owns the entity list that handleEvent sorts and updates and that paint draws; loadScene must
     * run before getPixelWidth means anything.
     */
    public SceneMap tileMap = new SceneMap();
    public GameCanvas canvas;
    public Player2 player;
    private int screenWidth;
    /**
     * World x shown at the screen's left edge; targetScrollX is where the camera is heading, and
     * scrollX steps toward it 7 px a frame.
     */
    private int scrollX;
    private int targetScrollX;
    private boolean cameraFollowing = true;
    /**
     * Reassigned by every constructor, so it refers to the most recently built screen, not
     * necessarily the one being painted.
     */
    public static GameScreen instance;
    /**
     * Indices read here: 6 and 7 drug ids, 8 and 9 skill slots, 16 hpLimit, 17 questNpcType, 19
     * levelIndex, 20 levelCode; -1 in a slot means empty.
     */
    private int[] attributes;
    private Image titleImage;
    private Image barImage;
    /**
     * Game clock restored from gameState[6..8]; tick counts handleEvent frames toward the next
     * minute.
     */
    private int hour;
    private int minute;
    private int tick;
    private int questNpcType;
    private boolean inputEnabled = true;
    /**
     * Two quick-slot icons; paint indexes [0] and [1], so any replacement array needs at least two
     * entries.
     */
    private Image[] drugImages = new Image[2];
    private Image skillImage;
    private boolean areaCleared;
    private Image keyImage;
    private boolean stage;
    private boolean finished;
    private String levelId;
    private boolean menuOpen;
    private Vector effects = new Vector();
    private int[] drugCounts;
    private int[] skillStates;
    private Image comboImage;
    private int comboCount;
    private boolean showingCombo;
    private int[] gameState;
    private Vector items;
    private int hpLimit;
    private int levelCode;
    /**
     * Panel fields describe the black wipe rectangle, which starts as the full screen; panelOffset
     * and gridOffset are rebuilt by paint each frame as the extent of the trailing square bands.
     */
    private int panelHeight;
    private int panelOffset;
    private int panelX;
    private int panelY;
    private int panelW;
    private int gridOffset;
    /**
     * Fade state for drawMapTip: tipAlpha is the grey level, tipCounter counts hold frames between
     * fade-in and fade-out.
     */
    private int tipAlpha;
    private boolean tipFadeIn = true;
    private boolean tipFadeOut;
    private int tipCounter;
    /**
     * Set by summonDragon; handleEvent counts dragonDelay up and spawns the enemy once it passes
     * 10.
     */
    private boolean dragonPending;
    private int dragonDelay;
    private boolean locked;

    /**
     * True for a screen built with gameType 0; the other constructor path leaves it false.
     */
    public final boolean isFinished() {
        return this.finished;
    }

    public GameScreen(GameCanvas gameCanvas, String sceneId, int wipeStyle, int gameType, int startX, int startY, int facing, int[] attributes, int[] drugCounts, int[] skillStates, int[] gameState, Vector items) {
        this.canvas = gameCanvas;
        // Called before the new map and player are created, so any sprites they load come after
        // this call.
        AnimatedSprite.releaseAll();
        // Gfx and Scene share the canvas size; everything later, including the scroll clamp and
        // HUD layout, reads Scene.width and Scene.height.
        Scene.width = Gfx.screenWidth = gameCanvas.getWidth();
        Scene.height = Gfx.screenHeight = gameCanvas.getHeight();
        // Set before loadScene and the Player2 constructor run, so any code they reach through
        // GameScreen.instance sees this screen.
        instance = this;
        if (gameType == 0) {
            this.stage = true;
            this.finished = true;
        } else {
            this.stage = false;
            // Non-stage screens parse sceneId as an int; a non-numeric id throws
            // NumberFormatException here, as do the later parseInt calls on levelId.
            int sceneNumber = Integer.parseInt(sceneId);
            if (sceneNumber == 42 || sceneNumber == 44 || sceneNumber == 45 || sceneNumber == 46) {
                this.finished = false;
            }
        }

        this.wipeStyle = wipeStyle;
        this.attributes = attributes;
        this.levelCode = attributes[20];
        this.levelIndex = attributes[19];
        // Must precede the scroll clamp below, which needs the loaded map's pixel width.
        this.tileMap.loadScene(sceneId);
        this.levelId = sceneId;
        this.hpLimit = attributes[16];
        this.questNpcType = attributes[17];
        this.screenWidth = Scene.width;

        this.titleImage = Gfx.loadImage(this.titleImage, "/image/gv_title.png");
        this.barImage = Gfx.loadImage(this.barImage, "/image/gv_a.png");
        this.keyImage = Gfx.loadImage(this.keyImage, "/image/gv_key.png");
        this.comboImage = Gfx.loadImage(this.comboImage, "/image/gv_lx.png");
        // With no MainMenu yet the icon loads from /image/drug_<id>.png; otherwise it is shared
        // from MainMenu's drugImages array indexed by the same id.
        if (attributes[6] != -1) {
            if (MainMenu.instance == null && this.drugImages[0] == null) {
                this.drugImages[0] = Gfx.loadImage(this.drugImages[0], new StringBuffer().append("/image/drug_").append(attributes[6]).append(".png").toString());
            } else {
                this.drugImages[0] = MainMenu.instance.drugImages[attributes[6]];
            }
        }

        if (attributes[7] != -1 && this.drugImages[1] == null) {
            if (MainMenu.instance == null) {
                this.drugImages[1] = Gfx.loadImage(this.drugImages[1], new StringBuffer().append("/image/drug_").append(attributes[7]).append(".png").toString());
            } else {
                this.drugImages[1] = MainMenu.instance.drugImages[attributes[7]];
            }
        }

        // The skill sheet holds 20x20 frames indexed by skill id; on a new screen it loads when
        // either skill slot attribute is set.
        if (attributes[8] != -1 || attributes[9] != -1 && this.skillImage == null) {
            this.skillImage = Gfx.loadImage(this.skillImage, "/image/m_skill.png");
        }

        // Centres the start x and clamps to the map. With a 240 px screen and a 960 px map: startX
        // 100 gives 0, startX 900 (past 840) gives 720, startX 500 gives 380.
        if (startX < Scene.width >> 1) {
            this.scrollX = 0;
        } else if (startX > this.tileMap.getPixelWidth() - (Scene.width >> 1)) {
            this.scrollX = this.tileMap.getPixelWidth() - Scene.width;
        } else {
            this.scrollX = startX - (Scene.width >> 1);
        }

        this.drugCounts = drugCounts;
        this.skillStates = skillStates;
        this.gameState = gameState;
        this.items = items;
        this.hour = gameState[6];
        this.minute = gameState[7];
        this.tick = gameState[8];
        // The wipe starts as a full-screen black panel, which handleEvent shrinks or slides away.
        this.panelHeight = Scene.height;
        this.panelW = Scene.width;
        // Tracks only switch when crossing between scene 0 and other scenes: track 1 starts when
        // entering a numbered scene while id 0 plays, track 0 when entering scene 0 while another
        // plays.
        if (Integer.parseInt(sceneId) != 0 && gameCanvas.soundPlayer.isEnabled()) {
            if (gameCanvas.soundPlayer.getSoundId() == 0) {
                gameCanvas.soundPlayer.load((byte)1, (byte)-1);
                gameCanvas.soundPlayer.start();
            }
        } else if (Integer.parseInt(sceneId) == 0 && gameCanvas.soundPlayer.isEnabled() && gameCanvas.soundPlayer.getSoundId() != 0) {
            gameCanvas.soundPlayer.load((byte)0, (byte)-1);
            gameCanvas.soundPlayer.start();
        }

        // Created last so the map is loaded; adding it to tileMap makes the player sorted, updated
        // and drawn with every other entity.
        this.player = new Player2(gameCanvas, (byte)0, facing, startX, startY, attributes, drugCounts, skillStates, gameState, items);
        this.tileMap.addEntity(this.player);
    }

    /**
     * Called once per frame with the current key and pointer position; nothing below runs for
     * gameplay until the wipe sets state to 1.
     */
    public final void handleEvent(int keyCode, int x, int y) {
        switch(this.state) {
            case 0:
                byte count = 5;
                byte step = 5;
                // Each style moves the panel until it and its square bands are past the edge.
                // Style 0 on a 320 px screen: 320 + 136 (panelOffset after a full paint) shrinks
                // 15 per frame, reaching -9 after 31 frames, so the 32nd call sets state 1. Only
                // styles 0 to 3 end; any other value leaves state at 0.
                switch(this.wipeStyle) {
                    case 0:
                        if (this.panelHeight + this.panelOffset > 0) {
                            this.panelHeight -= 3 * count;
                            return;
                        }

                        this.state = 1;
                        return;
                    case 1:
                        if (this.panelY < Scene.height + this.panelOffset) {
                            this.panelY += 3 * step;
                            return;
                        }

                        this.state = 1;
                        return;
                    case 2:
                        if (this.panelX < Scene.width + this.gridOffset) {
                            this.panelX += 2 * step;
                            return;
                        }

                        this.state = 1;
                        return;
                    case 3:
                        if (this.panelW + this.gridOffset > 0) {
                            this.panelW -= 2 * step;
                            return;
                        }

                        this.state = 1;
                    default:
                        return;
                }
            case 1:
                // Compared before the increment, so a minute passes every 1201 frames; hour has no
                // upper wrap.
                if (this.tick++ == 1200) {
                    this.tick = 0;
                    ++this.minute;
                    if (this.minute == 60) {
                        ++this.hour; this.minute = 0;
                    }
                }

                // The 30x30 touch area is the bottom-right corner where paint draws the Menu
                // label.
                if (KeyState.isRightSoftPressed() || Gfx.inRect(x, y, Scene.width - 30, Scene.height - 30, 30, 30)) {
                    this.inputEnabled = false;
                    this.canvas.pushScene(new MainMenu(this.canvas));
                } else if (KeyState.isKey0Pressed()) {
                    // Stage-select group by decade of levelId: 1-8 group 0, 10-18 group 1, 20-28
                    // group 2, 30-38 group 3, above 39 group 4. Ids 0, 9, 19, 29 and 39 open
                    // nothing; for example 23 opens group 2.
                    if (Integer.parseInt(this.levelId) < 9 && Integer.parseInt(this.levelId) > 0) {
                        this.canvas.pushScene(new StageSelectScreen(this.canvas, 0, Integer.parseInt(this.levelId)));
                    } else if (Integer.parseInt(this.levelId) > 9 && Integer.parseInt(this.levelId) < 19) {
                        this.canvas.pushScene(new StageSelectScreen(this.canvas, 1, Integer.parseInt(this.levelId)));
                    } else if (Integer.parseInt(this.levelId) > 19 && Integer.parseInt(this.levelId) < 29) {
                        this.canvas.pushScene(new StageSelectScreen(this.canvas, 2, Integer.parseInt(this.levelId)));
                    } else if (Integer.parseInt(this.levelId) > 29 && Integer.parseInt(this.levelId) < 39) {
                        this.canvas.pushScene(new StageSelectScreen(this.canvas, 3, Integer.parseInt(this.levelId)));
                    } else if (Integer.parseInt(this.levelId) > 39) {
                        this.canvas.pushScene(new StageSelectScreen(this.canvas, 4, Integer.parseInt(this.levelId)));
                    }
                }

                Vector entities = this.tileMap.getEntities();
                // Draw order: normally by y; player last while in mode 3 or locked; enemies last
                // when the menu is open or there is no player.
                if (this.player != null && !this.menuOpen) {
                    if (this.player.mode != 3 && !this.locked) {
                        this.tileMap.sortByY();
                    } else {
                        this.tileMap.sortPlayerLast();
                    }
                } else {
                    this.tileMap.sortEnemiesLast();
                }

                this.tileMap.spreadMonsters();
                // Assumed cleared until the scan finds any Monster or Enemy still in the list.
                this.areaCleared = true;

                for(int index = 0; index < entities.size(); ++index) {
                    Entity entity = (Entity)entities.elementAt(index);
                    if (entity instanceof Monster || entity instanceof Enemy) {
                        this.areaCleared = false;
                    }
                }

                // Clearing scene 19 replaces this scene with story part 1, while the rest of this
                // frame still runs.
                if (Integer.parseInt(this.levelId) == 19 && this.areaCleared) {
                    instance.canvas.setScene(new StoryScreen(instance.canvas, 1));
                }

                if (this.areaCleared) {
                    this.tileMap.sortPlayerLast();
                }

                // Every entity gets the same key and pointer input after sorting, so update order
                // follows the draw order chosen above.
                for(int index = 0; index < entities.size(); ++index) {
                    Entity entity = (Entity)entities.elementAt(index);
                    entity.update(keyCode, x, y);
                }

                if (this.cameraFollowing) {
                    int target = this.player.getX();
                    int facing = this.player.getFacing();
                    // Facing 2 keeps the player at two thirds of the screen, otherwise at one
                    // third. Screen 240, player x 500: facing 2 targets 340, otherwise 420, then
                    // clamps to 0..mapWidth-240.
                    int lead = facing == 2 ? (this.screenWidth << 1) / 3 : this.screenWidth / 3;
                    this.player.getY();
                    target -= lead;
                    if (target < 0) {
                        target = 0;
                    }

                    if (target + this.screenWidth > this.tileMap.getPixelWidth()) {
                        target = this.tileMap.getPixelWidth() - this.screenWidth;
                    }

                    this.targetScrollX = target;
                    // Steps 7 px toward the target and snaps when it would overshoot: scroll 330,
                    // target 340 goes to 337, then 344 clamps to 340.
                    if (this.targetScrollX < this.scrollX) {
                        this.scrollX -= 7;
                        if (this.targetScrollX > this.scrollX) {
                            this.scrollX = this.targetScrollX;
                        }
                    }

                    if (this.targetScrollX > this.scrollX) {
                        this.scrollX += 7;
                        if (this.targetScrollX < this.scrollX) {
                            this.scrollX = this.targetScrollX;
                        }
                    }
                }

                if (this.dragonPending) {
                    // Post-increment test: values 0..10 fail, so the spawn happens on the twelfth
                    // frame after summonDragon.
                    if (this.dragonDelay++ > 10) {
                        this.dragonPending = false;
                        Player2 player2 = instance.player;
                        int facing = player2.getFacing();
                        int spawnY = player2.getY();
                        // Spawns 80 px from the player, to the left when facing is 2 and to the
                        // right otherwise, at the player's y.
                        int spawnX = facing == 2 ? player2.getX() - 80 : player2.getX() + 80;
                        Vector vector = new Vector();
                        vector.addElement("160"); // ATK, DEF, HP, level, kind: the dragon's own sheets and skills
                        vector.addElement("45");
                        vector.addElement("10000");
                        vector.addElement("6");
                        vector.addElement("6");
                        Enemy enemy = new Enemy("b6", spawnX, spawnY, vector);
                        enemy.setHealth(10000);
                        enemy.enrage(6);
                        // The player's attack is stopped before the enemy joins the entity list.
                        player2.setAttacking(false);
                        instance.tileMap.addEntity(enemy);
                    }
                }
            default:
        }
    }

    /**
     * locked makes handleEvent draw the player last; nothing in this class clears it.
     */
    public final void setLocked(boolean value) {
        this.locked = true;
    }

    /**
     * Outer try keeps a throwing frame from escaping to the canvas; the inner try lets the HUD
     * still draw if map drawing fails.
     */
    public final void paint(Graphics g) {
        try {
            GameCanvas.renderer.setClipRect(0, 0, Scene.width, Scene.height);
            g.setColor(0);
            g.fillRect(0, 0, Scene.width, Scene.height);

            try {
                // nextShakeX runs once per paint, here, and updates shakeX; the later layers and
                // overlays reuse that value so everything shifts together.
                this.tileMap.drawTiles(g, this.scrollX + this.nextShakeX(), 0, 0, 2);
                this.tileMap.drawTiles(g, this.scrollX + this.shakeX, 0, 1, 1);
                this.tileMap.drawEntities(g, this.scrollX + this.shakeX, 0);

                // Overlays each mode-4 monster's aiSprite at an offset chosen by stage group:
                // 19-21 at ±20,-10; 0-3 centred at +5; 8-10 at ±10,-20; 15-18 at ∓10,-5; others
                // ±5,-15. Facing 2 flips the x sign. Only x is scrolled, as vertical scroll is
                // always 0.
                for(int index = 0; index < this.tileMap.getEntities().size(); ++index) {
                    Entity entity = (Entity)this.tileMap.getEntities().elementAt(index);
                    if (entity instanceof Monster) {
                        Monster monster = (Monster)entity;
                        if(monster.mode != 4) continue;
                        if (monster.stage != 19 && monster.stage != 20 && monster.stage != 21) {
                            if (monster.stage != 0 && monster.stage != 1 && monster.stage != 2 && monster.stage != 3) {
                                if (monster.stage == 8 || monster.stage == 9 || monster.stage == 10) {
                                    int spriteX = monster.getX() + (monster.getFacing() == 2 ? -10 : 10);
                                    int spriteY = monster.getY() - 20;
                                    monster.aiSprite.paint(spriteX - this.scrollX - this.shakeX, spriteY, g);
                                } else if (monster.stage == 15 || monster.stage == 16 || monster.stage == 17 || monster.stage == 18) {
                                    int spriteX = monster.getX() + (monster.getFacing() == 2 ? 10 : -10);
                                    int spriteY = monster.getY() - 5;
                                    monster.aiSprite.paint(spriteX - this.scrollX - this.shakeX, spriteY, g);
                                } else {
                                    int spriteX = monster.getX() + (monster.getFacing() == 2 ? -5 : 5);
                                    int spriteY = monster.getY() - 15;
                                    monster.aiSprite.paint(spriteX - this.scrollX - this.shakeX, spriteY, g);
                                }
                            } else {
                                int spriteX = monster.getX();
                                int spriteY = monster.getY() + 5;
                                monster.aiSprite.paint(spriteX - this.scrollX - this.shakeX, spriteY, g);
                            }
                        } else {
                            int spriteX = monster.getX() + (monster.getFacing() == 2 ? -20 : 20);
                            int spriteY = monster.getY() - 10;
                            monster.aiSprite.paint(spriteX - this.scrollX - this.shakeX, spriteY, g);
                        }
                    }
                }

                this.tileMap.drawTiles(g, this.scrollX + this.shakeX, 0, 2, 0);
            } catch (Exception ignored) {
                // do nothing.
            }

            g.drawImage(this.titleImage, 0, 0, 0);
            // Each bar is a 7 px row of barImage (rows 0, 7, 14) cut to a width clamped to 0..71;
            // an active buff shows a 2 px sliver when HP is 0.
            int hpWidth = this.player.hpBar;
            if (this.player.getBuffTimer() > 0 && hpWidth == 0) {
                hpWidth = 2;
            }

            if (hpWidth < 0) {
                hpWidth = 0;
            }

            if (hpWidth > 71) {
                hpWidth = 71;
            }

            Gfx.drawTransformed(g, this.barImage, 0, 0, hpWidth, 7, 0, 80, 27, 0);
            int mpWidth = this.player.mpBar;
            if (mpWidth > 71) {
                mpWidth = 71;
            }

            if (mpWidth < 0) {
                mpWidth = 0;
            }

            Gfx.drawTransformed(g, this.barImage, 0, 7, mpWidth, 7, 0, 75, 38, 0);
            int expWidth = this.player.expBar;
            if (expWidth > 71) {
                expWidth = 71;
            }

            if (expWidth < 0) {
                expWidth = 0;
            }

            Gfx.drawTransformed(g, this.barImage, 0, 14, expWidth, 7, 0, 69, 49, 0);
            int level = this.player.getLevel();
            // Moves the level number 3 px left when it has two digits.
            int levelX = this.player.getLevel() >= 10 ? 52 : 55;
            Gfx.drawNumberString(g, String.valueOf(level), 0, levelX, 59, 9, 10);
            // Slot frames start at width/2 - 35 and step by key width + 5. Drug icons are centred
            // in slots 1 and 2, skills in 3 and 4. With a 240 px screen and a 25 px key image,
            // slots sit at 85, 115, 145, 175, and the skill frames at 149 and 178.
            if (this.player.getDrugSlotA() != -1) {
                g.drawImage(this.drugImages[0], (Scene.width >> 1) - 35 + (this.keyImage.getWidth() - this.drugImages[0].getWidth() >> 1), Scene.height - 35 + (this.keyImage.getHeight() - this.drugImages[0].getHeight() >> 1), 0);
            }

            if (this.player.getDrugSlotB() != -1) {
                g.drawImage(this.drugImages[1], (Scene.width >> 1) - 35 + this.keyImage.getWidth() + 5 + (this.keyImage.getWidth() - this.drugImages[1].getWidth() >> 1), Scene.height - 35 + (this.keyImage.getHeight() - this.drugImages[1].getHeight() >> 1), 0);
            }

            if (this.player.getSkillSlotA() != -1) {
                Gfx.drawTransformed(g, this.skillImage, this.player.getSkillSlotA() * 20, 0, 20, 20, 0, (Scene.width >> 1) - 35 + ((this.keyImage.getWidth() + 7) << 1), Scene.height - 32, 0);
            }

            if (this.player.getSkillSlotB() != -1) {
                Gfx.drawTransformed(g, this.skillImage, this.player.getSkillSlotB() * 20, 0, 20, 20, 0, (Scene.width >> 1) - 35 + (this.keyImage.getWidth() + 6) * 3, Scene.height - 32, 0);
            }

            int slot = 0;
            int slotX = (Scene.width >> 1) - 35;

            while(slot < 4) {
                g.drawImage(this.keyImage, slotX, Scene.height - 35, 0);
                ++slot;
                slotX += this.keyImage.getWidth() + 5;
            }

            if (this.player.getDrugSlotA() != -1) {
                // Counts index the player's drug-count array by slot id; two-digit counts shift 5
                // px left to stay inside the slot.
                int count = this.player.getDrugCounts()[this.player.getDrugSlotA()];
                Gfx.drawNumberString(g, String.valueOf(count), 2, (Scene.width >> 1) - (count >= 10 ? 22 : 17), Scene.height - 32, 6, 7);
            }

            if (this.player.getDrugSlotB() != -1) {
                int count = this.player.getDrugCounts()[this.player.getDrugSlotB()];
                Gfx.drawNumberString(g, String.valueOf(this.player.getDrugCounts()[this.player.getDrugSlotB()]), 2, (Scene.width >> 1) + this.keyImage.getWidth() - (count >= 10 ? 17 : 12), Scene.height - 32, 6, 7);
            }

            // Menu sits in the bottom-right corner and the clock at the top-right, right-aligned
            // with a 2 px margin.
            Gfx.drawOutlinedString("Menu", -2708399, -11858933, Scene.width - GameCanvas.renderer.stringWidth("Menu"), Scene.height - GameCanvas.renderer.getCellHeight(), 0);
            String clock = this.hour + (this.minute < 10 ? ":0" : ":") + this.minute; // the play time, as the save slots keep it
            Gfx.drawOutlinedString(clock, -2708399, -11858933, Scene.width - GameCanvas.renderer.stringWidth(clock) - 2, 2, 0);
            // When both conditions hold, drawMapTip runs twice in one frame and its fade advances
            // at double speed.
            if (this.areaCleared) {
                this.drawMapTip();
            }

            if (this.showTip) {
                this.drawMapTip();
            }

            // Key labels under the four slots, matching the keys that use them.
            Gfx.drawNumberString(g, "1", 2, (Scene.width >> 1) - 17, Scene.height - 20, 6, 7);
            Gfx.drawNumberString(g, "3", 2, (Scene.width >> 1) + this.keyImage.getWidth() - 12, Scene.height - 20, 6, 7);
            Gfx.drawNumberString(g, "7", 2, (Scene.width >> 1) + (this.keyImage.getWidth() << 1) - 7, Scene.height - 20, 6, 7);
            Gfx.drawNumberString(g, "9", 2, (Scene.width >> 1) + this.keyImage.getWidth() * 3 - 2, Scene.height - 20, 6, 7);
            // In scene 0, an item within 25 px horizontally and 20 px vertically of the player
            // gets a framed 60x20 label 100 px above it, naming target scene 1 or 10.
            if (Integer.parseInt(this.levelId) == 0) {
                Vector entities = instance.tileMap.getEntities();

                for(int index = 0; index < entities.size(); ++index) {
                    Actor actor = (Actor)entities.elementAt(index);
                    if (actor instanceof Item) {
                        Item item = (Item)actor;
                        int dx = Math.abs(this.player.getX() - item.getX());
                        int dy = Math.abs(this.player.getY() - item.getY());
                        if (dx < 25 && dy < 20) {
                            g.setColor(-210320);
                            g.fillRect(item.getX() - this.scrollX - 30, item.getY() - 100, 60, 20);
                            g.setColor(-2449839);
                            g.drawRect(item.getX() - this.scrollX - 30, item.getY() - 100, 60, 20);
                            g.drawRect(item.getX() - this.scrollX - 31, item.getY() - 101, 62, 22);
                            g.setColor(-7512775);
                            g.drawRect(item.getX() - this.scrollX - 32, item.getY() - 102, 64, 24);
                            g.drawRect(item.getX() - this.scrollX - 33, item.getY() - 103, 66, 26);
                            GameCanvas.renderer.graphics.setFont(GameCanvas.font);
                            if (Integer.parseInt(item.getTargetScene()) == 1) {
                                Gfx.drawOutlinedString("Eternal Forest", -2172995, -10863303, item.getX() - this.scrollX - 30 + (60 - GameCanvas.renderer.stringWidth("Eternal Forest") >> 1), item.getY() - 97, 0);
                            } else if (Integer.parseInt(item.getTargetScene()) == 10) {
                                Gfx.drawOutlinedString("Blood ruins", -2172995, -10863303, item.getX() - this.scrollX - 30 + (60 - GameCanvas.renderer.stringWidth("Blood ruins") >> 1), item.getY() - 97, 0);
                            }
                        }
                    }
                }
            }

            // Effects and the combo counter draw after the HUD so they sit over it; the combo
            // shows only while enabled and above zero.
            this.paintEffects(g);
            if (this.showingCombo && this.comboCount > 0) {
                g.drawImage(this.comboImage, Scene.width - 50, (Scene.height >> 1) - 60, 0);
                Gfx.drawNumberString(g, String.valueOf(this.comboCount), 3, Scene.width - 80, (Scene.height >> 1) - 55, 13, 15);
            }

            switch(this.state) {
                // Offsets are zeroed, then each of the 8 bands adds 17, so a full paint leaves 136
                // for handleEvent's stop test. Squares shrink 2 px per band (15, 13, ... 1) and
                // shift 1 px, trailing below the panel for style 0, above for 1, left for 2 and
                // right for 3.
                case 0:
                    this.panelOffset = 0;
                    this.gridOffset = 0;
                    int shiftX = 0;
                    int shiftY = 0;
                    int cellW = 15;
                    int cellH = 15;
                    // Transition wipe: 8 rows or columns of shrinking squares next to the black panel
                    switch (this.wipeStyle) {
                        case 0: {
                            g.setColor(0);
                            g.fillRect(this.panelX, this.panelY, this.panelW, this.panelHeight);
                            int row = 0;
                            int rowY = this.panelHeight + 2;
                            while (row < 8) {
                                for (int cellX = 2; cellX < Scene.width; cellX += 17) {
                                    g.fillRect(cellX + shiftX, rowY, cellW, cellH);
                                }

                                this.panelOffset += 17;
                                cellW -= 2;
                                cellH -= 2;
                                ++shiftX;
                                ++row;
                                rowY += 17;
                            }
                            break;
                        }
                        case 1: {
                            g.setColor(0);
                            g.fillRect(this.panelX, this.panelY, this.panelW, this.panelHeight);
                            int row = 0;
                            int rowY = this.panelY - 17;
                            while (row < 8) {
                                for (int cellX = 2; cellX < Scene.width; cellX += 17) {
                                    g.fillRect(cellX + shiftX, rowY, cellW, cellH);
                                }

                                cellW -= 2;
                                cellH -= 2;
                                ++shiftX;
                                this.panelOffset += 17;
                                ++row;
                                rowY -= 17;
                            }
                            break;
                        }
                        case 2: {
                            g.setColor(0);
                            g.fillRect(this.panelX, this.panelY, this.panelW, this.panelHeight);
                            int column = 0;
                            int columnX = this.panelX - 17;
                            while (column < 8) {
                                for (int cellY = 0; cellY < Scene.height; cellY += 17) {
                                    g.fillRect(columnX, cellY + shiftY, cellW, cellH);
                                }

                                cellW -= 2;
                                cellH -= 2;
                                ++shiftY;
                                this.gridOffset += 17;
                                ++column;
                                columnX -= 17;
                            }
                            break;
                        }
                        case 3: {
                            g.setColor(0);
                            g.fillRect(this.panelX, this.panelY, this.panelW, this.panelHeight);
                            int column = 0;
                            int columnX = this.panelW + 2;
                            while (column < 8) {
                                for (int cellY = 0; cellY < Scene.height; cellY += 17) {
                                    g.fillRect(columnX, cellY + shiftY, cellW, cellH);
                                }

                                cellW -= 2;
                                cellH -= 2;
                                ++shiftY;
                                this.gridOffset += 17;
                                ++column;
                                columnX += 17;
                            }
                        }
                        default:
                    }
            }
        } catch (Exception ignored) {
        }

    }

    /**
     * Scene 0 shows no tip. Fade-in adds 10 per call until at least 245, holds 22 calls, jumps to
     * 255 and starts fading; fade-out subtracts 10 until at most 10, holds 12 calls, then clears
     * showTip and rearms. Drawing goes through the renderer's graphics, not the paint Graphics.
     */
    private void drawMapTip() {
        if (Integer.parseInt(this.levelId) != 0) {
            GameCanvas.renderer.graphics.setColor(this.tipAlpha, this.tipAlpha, this.tipAlpha);
            String tip = "Press '0 'to display map tips";
            int tipWidth = GameCanvas.renderer.stringWidth(tip);
            GameCanvas.renderer.drawString(tip, Scene.width - tipWidth >> 1, Scene.height / 4, 0);
            if (this.tipFadeIn) {
                if (this.tipAlpha < 245) {
                    this.tipAlpha += 10;
                } else if (this.tipCounter++ > 20) {
                    this.tipAlpha = 255;
                    this.tipCounter = 0;
                    this.tipFadeOut = true;
                    this.tipFadeIn = false;
                }
            }

            if (this.tipFadeOut) {
                if (this.tipAlpha > 10) {
                    this.tipAlpha -= 10;
                } else if (this.tipCounter++ > 10) {
                    this.showTip = false;
                    this.tipCounter = 0;
                    this.tipFadeOut = false;
                    this.tipFadeIn = true;
                }
            }
        }

    }

    private void paintEffects(Graphics g) {
        if (this.effects.size() != 0) {
            // Draws in insertion order and skips null slots; size is reread each pass.
            for(int index = 0; index < this.effects.size(); ++index) {
                FloatingText effect = (FloatingText)this.effects.elementAt(index);
                if (effect != null) {
                    effect.draw();
                }
            }

        }
    }

    /**
     * Added effects persist until removeEffect; removeElement drops only the first equal entry.
     */
    public final void addEffect(FloatingText effect) {
        this.effects.addElement(effect);
    }

    public final void removeEffect(FloatingText effect) {
        this.effects.removeElement(effect);
    }

    public final boolean isCameraFollowing() {
        return this.cameraFollowing;
    }

    public final void setCameraFollowing(boolean value) {
        this.cameraFollowing = true;
    }

    public final void setInputEnabled(boolean value) {
        this.inputEnabled = true;
    }

    public final boolean isInputEnabled() {
        return this.inputEnabled;
    }

    public final void setSkillImage(Image image) {
        this.skillImage = image;
    }

    public final Image getSkillImage() {
        return this.skillImage;
    }

    public final boolean isAreaCleared() {
        return this.areaCleared;
    }

    /**
     * Returns the live array, so callers that change its entries change what paint draws.
     */
    public final Image[] getDrugImages() {
        return this.drugImages;
    }

    public final void setDrugImages(Image[] images) {
        this.drugImages = images;
    }

    public final boolean isStage() {
        return this.stage;
    }

    public final boolean isMenuOpen() {
        return this.menuOpen;
    }

    public final void setMenuOpen(boolean open) {
        this.menuOpen = open;
    }

    public final String getLevelId() {
        return this.levelId;
    }

    public final void setShowingCombo(boolean showing) {
        this.showingCombo = showing;
    }

    public final boolean isShowingCombo() {
        return this.showingCombo;
    }

    public final void setQuestNpcType(int value) {
        this.questNpcType = value;
    }

    public final int getQuestNpcType() {
        return this.questNpcType;
    }

    public final void setHpLimit(int value) {
        this.hpLimit = value;
    }

    public final int getHpLimit() {
        return this.hpLimit;
    }

    public final int getHour() {
        return this.hour;
    }

    public final int getMinute() {
        return this.minute;
    }

    public final int getTick() {
        return this.tick;
    }

    public final int getComboCount() {
        return this.comboCount;
    }

    public final void setComboCount(int value) {
        this.comboCount = value;
    }

    public final void setLevelCode(int value) {
        this.levelCode = value;
    }

    public final int getLevelCode() {
        return this.levelCode;
    }

    public final void summonDragon(boolean value) {
        // Only arms the spawn; the dragon appears from handleEvent after its delay.
        dragonPending = true;
    }

    /**
     * Selects the wipe animation, 0 to 3; state is 0 during the wipe and 1 during play.
     */
    private int wipeStyle;
    private int levelIndex;
    /**
     * Starts true so the map tip runs one full fade cycle per screen even before the area is
     * cleared.
     */
    private boolean showTip = true;
    public int state;

    public final int getLevelIndex() {
        return this.levelIndex;
    }

    private boolean frozen;
    /**
     * Painted frames left in the current shake; shakeX is the offset nextShakeX chose this frame.
     */
    private int shakeTimer;
    private int shakeX;
    /**
     * Bitmask of events already fired, one bit per event number.
     */
    private int firedEvents;
    private boolean completed;

    public final void setFrozen(boolean f) {
        this.frozen = f;
    }

    public final boolean isFrozen() {
        return this.frozen;
    }

    public final void setShake(boolean on) {
        // Ten painted frames of shake; passing false cancels any remaining frames.
        this.shakeTimer = on ? 10 : 0;
    }

    // One painted frame of the shake: +2 / -2 px alternating while the timer runs, else 0.
    private int nextShakeX() {
        // Timer 10 gives +2, 9 gives -2, down to 1 giving -2, then 0 once the timer reaches zero.
        this.shakeX = this.shakeTimer > 0 ? ((this.shakeTimer-- & 1) == 0 ? 2 : -2) : 0;
        return this.shakeX;
    }

    // Each event fires at most once per GameScreen.
    public final void triggerEvent(int n) {
        // Java masks the shift distance to five bits, so n and n+32 share a bit; event 2 arms the
        // dragon, 3 pushes dialog 5, other numbers are only marked.
        if ((this.firedEvents & (1 << n)) != 0) {
            return;
        }

        this.firedEvents |= 1 << n;
        if (n == 2) {
            this.summonDragon(true);
        } else if (n == 3) {
            this.canvas.pushScene(new DialogScreen(this.canvas, 5));
        }
    }

    // The constructor's difficulty: 0 stage, 1 town (every caller passes 0 or 1).
    public final int getGameType() {
        // Derived from the stage flag set by the constructor rather than stored separately.
        return this.stage ? 0 : 1;
    }

    public final void setCompleted(boolean c) {
        this.completed = c;
    }

    public final int getProgress() {
        // Delegates to the player created in the constructor, so it is available for the screen's
        // whole life.
        return this.player.getProgress();
    }

    public final void setProgress(int p) {
        this.player.setProgress(p);
    }

    // Restarts the entry wipe with style n (after the first wipe the panel fields sit off-screen).
    public final void restartWipe(int n) {
        // Resetting panelX and panelY matters for styles 1 and 2, which move them off screen;
        // state 0 pauses gameplay updates until the new wipe ends.
        this.wipeStyle = n;
        this.state = 0;
        this.panelX = this.panelY = 0;
        this.panelW = Scene.width;
        this.panelHeight = Scene.height;
        this.panelOffset = this.gridOffset = 0;
    }
}
