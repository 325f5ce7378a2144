/*
 * Shows a small popup menu over the game for one inventory item, one equipment piece, one
 * skill-tree cell or one quest text, chosen by the constructor used. handleEvent moves a
 * three-entry cursor and carries out the picked action on the shared player, GameScreen and
 * MainMenu state, and paint draws the matching frame. Per-mode sub-states (subState, learnState)
 * and the showMessage flag pass between the two calls, so a popup message must be acknowledged by
 * a fire press before the cursor moves again. Each action that finishes the menu calls
 * host.dismissTopScene() to close it.
 */
package com.pelvalix;

import java.util.Vector;

import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.game.Sprite;

import com.game.GameCanvas;
import com.game.KeyState;
import com.game.Monster;
import com.game.Player2;
import com.ui.Gfx;
import com.ui.Item;
import com.ui.Scene;

public final class ActionPanel extends Scene
{
	/**
	 * One flag per skill id, 36 entries; 1 makes learning mark the skill state 3 (it can be placed
	 * in a skill slot), anything else applies a passive stat bonus once and marks it state 2.
	 */
	private int[] isActive = {1, 0, 0, 0, 0, 0, 0, 1, 0, 1, 0, 0, 0, 0, 1, 0, 1, 0, 0, 1, 0, 1, 0, 0, 0, 0, 1, 0, 0, 0, 0, 0,
		0, 0, 0, 0};
	/**
	 * Filled only by the quest constructor; indexed by its taskIndex, so that index must be 0 to
	 * 3.
	 */
	private String[] taskDescriptions;

	/**
	 * Same array object as slotData; in mode 2 each cell holds a skill id that indexes isActive
	 * and the player's skill-state array.
	 */
	private int[][] skillGrid;

	/**
	 * Operation mode selector:
	 * 0 = item, 1 = equipment, 2 = skill tree, 3 = quest description.
	 */
	private int mode;

	/** Reference back to the main game canvas. */
	private GameCanvas host;

	/** Sub-state within the current mode (e.g., showing equip sub-menu). */
	private int subState;

	/** Sub-state for skill tree learn interaction. */
	private int learnState;

	/** Menu cursor position (0, 1, 2). */
	private int cursor;

	/** HUD / UI images array. */
	private Image[] images;

	/** Background panel image. */
	private Image bgImage;

	/** Button frame image. */
	private Image buttonImage;

	/** List of equipment items (mode == 1). */
	private Vector items;

	/** ID of the skill/item being operated on. */
	private int itemId;

	/** Item list index, reset by the equipment constructor. */
	private int listIndex;

	/** Wrapped task text rows. */
	private String[] taskLines;

	/** Selected grid row (mode == 2). */
	private int row;

	/** Selected grid column (mode == 2). */
	private int col;

	/** Body font for UI messages. */
	private Font font = Font.getFont(Font.FACE_SYSTEM, Font.STYLE_PLAIN, Font.SIZE_LARGE);

	/** Whether a popup message is currently visible. */
	private boolean showMessage;

	/** Index into the messages array. */
	private int messageIndex;

	/** Popup message strings. */
	private String[] messages = {
		"Success in learning the skills to open!",
		"Skill points is not enough!",
		"The skills learned!",
		"The skills are passive skills!",
		"Level is not enough!",
		"The equipment has been installed!"
	};

	/** Item id (mode 0) and starting grid row (mode 2). */
	private int initialRow;

	/** Column into the item table (mode 0) and starting grid column (mode 2). */
	private int initialCol;

	/** Item table: row 0 holds item indices, row 1 the amounts to discard. */
	private int[][] slotData;

	/**
	 * Constructor for the item menu and the skill tree menu.
	 *
	 * @param host          the host game canvas
	 * @param mode          operation mode
	 * @param images        array of HUD images
	 * @param row           item id / grid row
	 * @param col           item table column / grid column
	 * @param table         item table / skill grid data
	 */
	public ActionPanel(GameCanvas host, int mode,
					   Image[] images, int row, int col, int[][] table)
	{
		this.host       = host;
		this.images     = images;
		this.initialRow = row;
		this.row        = initialRow;
		this.initialCol = col;
		this.col        = initialCol;
		// Both fields point at the one table passed in; the mode decides whether it is read as an
		// item table or as the skill grid.
		this.slotData   = table;
		this.skillGrid  = table;
		this.subState   = 0;
		this.learnState = 0;

		loadImages();

		// Set after loadImages, which reads only images and bgImage, so the order does not matter
		// here.
		this.mode = mode;
	}

	/**
	 * Constructor for equipment item mode (mode 1).
	 *
	 * @param host          the host game canvas
	 * @param mode          unused
	 * @param images        array of HUD images
	 * @param itemId        object ID to process
	 * @param inventory     the player's equipment list
	 */
	public ActionPanel(GameCanvas host, int mode,
					   Image[] images, int itemId, Vector inventory)
	{
		this.host      = host;
		// The mode argument is ignored; this constructor always builds the equipment menu.
		this.mode      = 1;
		this.images    = images;
		this.itemId   = itemId;
		// The caller's Vector is kept, not copied, so discarding an item below removes it from
		// that same list before it is handed back through MainMenu.setItems.
		this.items = inventory;
		this.listIndex = 0;

		loadImages();
	}

	/**
	 * Constructor for quest description mode (mode 3).
	 * Displays the selected task text in a popup.
	 *
	 * @param host          the host game canvas
	 * @param mode          unused
	 * @param taskIndex     task entry index
	 * @param images        array of HUD images
	 */
	public ActionPanel(GameCanvas host, int mode,
					   int taskIndex, Image[] images)
	{
		this.host   = host;
		this.mode   = 3;
		this.images = images;

		this.taskDescriptions = new String[] {
			"Go eternal forest assessment.",
			"Variability around the world have emerged monster, " +
				"to destroy all the monsters eternal forest.",
			"Go to the ruins to find Elena blood.",
			"Go to the ruins of blood to destroy the Dragon."
		};

		// Splits the chosen description into rows with a width argument of 100; paint draws one
		// row per entry, so taskLines must be set before the first paint.
		this.taskLines = Gfx.wrapText(taskDescriptions[taskIndex], 100);

		loadImages();
	}

	/** Load background and button images. */
	private void loadImages()
	{
		// Slot 2 of the shared HUD array is the frame that drawMenuButtons stretches around the
		// highlighted entry.
		this.buttonImage = this.images[2];
		this.bgImage = Gfx.loadImage(this.bgImage, "/image/selectBg.png");
	}

	/**
	 * Called for key and pointer events; keys are read from KeyState rather than keyCode, and x, y
	 * are used only for the Return hit test in mode 3.
	 */
	public final void handleEvent(int keyCode, int x, int y)
	{
		// The cursor wraps over 0..2 (up from 0 gives 2, down from 2 gives 0) and is frozen while
		// a popup message is up, so the first fire press only closes the message.
		if (!showMessage)
		{
			if (KeyState.isUpPressed())
			{
				if (cursor > 0)
				{
					cursor--;
				}
				else
				{
					cursor = 2;
				}
			}
			else if (KeyState.isDownPressed())
			{
				if (cursor < 2)
				{
					cursor++;
				}
				else
				{
					cursor = 0;
				}
			}
		}

		switch (mode)
		{
			case 0:
				{
					if (KeyState.isFirePressed() || KeyState.isLeftSoftPressed())
					{
						// Read before the sub-state switch because either slot choice below writes
						// one entry of this array and stores it back.
						Image[] drugImages = GameScreen.instance.getDrugImages();
						switch (subState)
						{
							case 0:
								switch (cursor)
								{
									case 0:
										// Set up opens the slot picker; the same three cursor rows
										// then mean slot A, slot B and back.
										subState = 1;
										return;

									case 1:
										int[] drugCounts = GameScreen.instance.player.getDrugCounts();
										// Lowers the count of the item named in row 0 of the item
										// table by the amount in row 1; for example count 5 with
										// amount 5 leaves 0.
										drugCounts[slotData[0][initialCol]] =
											(drugCounts[slotData[0][initialCol]] - slotData[1][initialCol]);
										// An emptied entry must not stay in a quick slot, so both
										// slots holding this item id are reset to -1.
										if (initialRow == GameScreen.instance.player.getDrugSlotA())
										{
											GameScreen.instance.player.setDrugSlotA(-1);
										}
										if (initialRow == GameScreen.instance.player.getDrugSlotB())
										{
											GameScreen.instance.player.setDrugSlotB(-1);
										}
										GameScreen.instance.player.setDrugCounts(drugCounts);
										// Rebuilds the bag view from the new counts before the
										// menu closes.
										MainMenu.instance.rebuildBagSlots();
										break;

									case 2:
										break;

									default:
										return;
								}
								// Reached by Discard and Cancel; Set up returned earlier so the
								// menu stays open for the slot picker.
								host.dismissTopScene();
								return;

							case 1:
								switch (cursor)
								{
									case 0:
										// An item may sit in only one quick slot, so slot B is
										// cleared first if it already holds this item before it
										// moves to slot A.
										int slotB = GameScreen.instance.player.getDrugSlotB();
										if (initialRow == slotB)
										{
											GameScreen.instance.player.setDrugSlotB(-1);
										}
										drugImages[0] =
											MainMenu.instance.drugImages[initialRow];
										GameScreen.instance.setDrugImages(drugImages);
										GameScreen.instance.player.setDrugSlotA(initialRow);
										host.dismissTopScene();
										return;

									case 1:
										int slotA = GameScreen.instance.player.getDrugSlotA();
										if (initialRow == slotA)
										{
											GameScreen.instance.player.setDrugSlotA(-1);
										}
										drugImages[1] =
											MainMenu.instance.drugImages[initialRow];
										GameScreen.instance.setDrugImages(drugImages);
										GameScreen.instance.player.setDrugSlotB(initialRow);
										host.dismissTopScene();
										return;

									// Back from the slot picker resets the cursor to the first
									// entry of the top menu.
									case 2:
										subState = 0;
										cursor = 0;
										return;
								}
								break;
						}
						return;
					}
					// The right soft key steps back from the slot picker, or closes the whole menu
					// from the top level.
					if (KeyState.isRightSoftPressed())
					{
						if (subState == 1)
						{
							subState = 0;
						}
						else
						{
							host.dismissTopScene();
						}
					}
				}
				break;

			case 1:
				{
					if (KeyState.isFirePressed() || KeyState.isLeftSoftPressed())
					{
						// A fire press while a message is shown hides it; subState is then 2,
						// which the switch below turns back into 0.
						if (showMessage)
						{
							showMessage = false;
						}
						switch (subState)
						{
							case 0:
								switch (cursor)
								{
									case 0:
										{
											int[] equippedIds =
												MainMenu.instance.getEquippedIds();
											// The menu knows only the item id, so the full Item is
											// looked up in the list to get its level requirement,
											// slot and bonuses.
											for (int i = 0;
												 i < items.size(); i++)
											{
												Item item = (Item) items.elementAt(i);
												if (item.getId() == itemId)
												{
													// Equipping needs the player's level to be at least
													// the item's required level, otherwise message 4 is
													// shown.
													if (item.getRequiredLevel() <=
														GameScreen.instance.player.getLevel())
													{
														if (equippedIds[item.getSlotIndex()] != itemId)
														{
															// The old piece's bonus is removed before the new
															// one is added, so stats hold only the piece that
															// ends up in that slot.
															removeItemEffect(equippedIds[item.getSlotIndex()]); applyItemEffect(item, 0);
															equippedIds[item.getSlotIndex()] = itemId;
															MainMenu.instance.setEquippedIds(equippedIds);
															// The updated id array goes to both MainMenu and the
															// player so the two views of equipped items stay the
															// same.
															GameScreen.instance.player.setEquipped(equippedIds);
															host.dismissTopScene();
														}
														else
														{
															// Picking an item that already fills its slot
															// changes nothing and shows message 5.
															showMessage = true;
															messageIndex = 5;
															subState = 2;
														}
													}
													else
													{
														showMessage = true;
														messageIndex = 4;
														subState = 2;
													}
												}
											}
										}
										break;

									case 1:
										{
											int[] equippedIds =
												MainMenu.instance.getEquippedIds();
											for (int i = 0;
												 i < items.size(); i++)
											{
												Item item = (Item) items.elementAt(i);
												if (item.getId() == itemId)
												{
													// A worn piece is taken out of its slot and its
													// bonus subtracted before the item leaves the list.
													if (equippedIds[item.getSlotIndex()] == itemId)
													{
														equippedIds[item.getSlotIndex()] = -1;
														MainMenu.instance.setEquippedIds(equippedIds);
														applyItemEffect(item, 1);
													}
													// Removing by index and returning at once keeps the
													// loop from reading past the shifted elements.
													items.removeElementAt(i);
													MainMenu.instance.setItems(items);
													host.dismissTopScene();
													return;
												}
											}
										}
										// If no item with this id is in the list, the menu stays
										// open.
										return;

									case 2:
										host.dismissTopScene();
										break;
								}
								break;

							case 1:
								break;

							// State 2 only marks that a message was on screen; the fire press that
							// closed it returns to the top menu.
							case 2:
								subState = 0;
								return;
						}
						return;
					}
					if (KeyState.isRightSoftPressed())
					{
						if (subState == 1)
						{
							subState = 0;
						}
						else
						{
							host.dismissTopScene();
						}
					}
				}
				break;

			case 2:
				{
					if (KeyState.isFirePressed() || KeyState.isLeftSoftPressed())
					{
						if (showMessage)
						{
							showMessage = false;
						}
						switch (learnState)
						{
							case 0:
								switch (cursor)
								{
									case 0:
										// Set up works only on a learned skill: state 3 opens the
										// slot picker, state 2 reports a passive skill, any other
										// state does nothing.
										int[] skillStates =
											GameScreen.instance.player.getSkillStates();
										if (skillStates[skillGrid[row][col]] == 3)
										{
											learnState = 1;
											return;
										}
										if (skillStates[skillGrid[row][col]] == 2)
										{
											showMessage = true;
											messageIndex = 3;
											learnState = 2;
										}
										break;

									case 1:
										int[] allStates =
											GameScreen.instance.player.getSkillStates();
										int skillPoints = GameScreen.instance.player.getSkillPoints();
										// Learning costs one skill point; with none left, message
										// 1 is shown and nothing changes.
										if (skillPoints > 0)
										{
											// A skill in state 2 or 3 is already learned, so
											// message 2 is shown and no point is spent.
											if (allStates[skillGrid[row][col]] == 2 ||
												allStates[skillGrid[row][col]] == 3)
											{
												showMessage = true;
												messageIndex = 2;
												learnState = 2;
												return;
											}
											GameScreen.instance.player.setSkillPoints(skillPoints - 1);
											// Active skills only become slot-able (state 3);
											// passive ones change stats at once and then become
											// state 2.
											if (isActive[skillGrid[row][col]] == 1)
											{
												allStates[skillGrid[row][col]] = 3;
											}
											else
											{
												int skillId = skillGrid[row][col];
												// Raises the drop chance of every Monster on the
												// current tile map; a chance of 100 becomes 105 with
												// skill 2 or 107 with skill 17.
												if (skillId == 2 || skillId == 17)
												{
													Vector entities =
														GameScreen.instance.tileMap.getEntities();
													for (int i = 0; i < entities.size(); i++)
													{
														Object obj = entities.elementAt(i);
														if (obj instanceof Monster)
														{
															Monster monster =
																(Monster) obj;
															int dropChance = monster.getDropChance();
															monster.setDropChance(
																dropChance + (int)(skillId == 2 ? dropChance * 0.05d : dropChance * 0.07d));
														}
													}
												}
												else if (skillId == 20 || skillId == 27)
												{
													// Dodge grows by 5 or 7 percent, rounded down; dodge
													// 30 with skill 20 gives 30 + 1 = 31.
													int dodge = GameScreen.instance.player.dodge;
													GameScreen.instance.player.dodge =
														dodge + (int)(skillId == 20 ? dodge * 0.05d : dodge * 0.07d);
												}
												else
												{
													// These skill ids add a flat 10 to max MP or max HP.
													int maxStat;
													switch (skillId)
													{
														case 8:
														case 10:
															maxStat = GameScreen.instance.player.getMaxMp();
															GameScreen.instance.player.setMaxMp(maxStat + 10);
															break;
														case 13:
														case 25:
															maxStat = GameScreen.instance.player.getMaxHp();
															GameScreen.instance.player.setMaxHp(maxStat + 10);
															break;
														default:
															switch (skillId)
															{
																case 1:
																case 4:
																case 23:
																	Player2 player = GameScreen.instance.player;
																	// Attack grows by 10 percent, truncated; attack 25
																	// becomes (int) 27.5 = 27.
																	player.attack = (int)(player.attack + player.attack * 0.1d);
																	break;
																case 6:
																case 24:
																case 33:
																	Player2 player2 = GameScreen.instance.player;
																	player2.defense = (int)(player2.defense + player2.defense * 0.1d);
																	break;
																case 15:
																case 22:
																	Player2 player3 = GameScreen.instance.player;
																	// The increase is truncated before it is added, so
																	// crit 15 gains (int) 0.75 = 0 and stays 15.
																	int crit = player3.crit;
																	double d = crit * 0.05d;
																	player3.crit = crit + (int) d;
																	break;
															}
													}
												}
												allStates[skillGrid[row][col]] = 2;
											}
											// Unlock the neighbouring cells that are not learned yet
											if (row > 0 && allStates[skillGrid[row - 1][col]] != 2 &&
												allStates[skillGrid[row - 1][col]] != 3)
											{
												allStates[skillGrid[row - 1][col]] = 1;
											}
											// Row and column 5 are the last the grid uses;
											// learning cell (0, 2) unlocks (1, 2), (0, 1) and (0,
											// 3) unless they are already in state 2 or 3.
											if (row != 5 &&
												allStates[skillGrid[row + 1][col]] != 2 &&
												allStates[skillGrid[row + 1][col]] != 3)
											{
												allStates[skillGrid[row + 1][col]] = 1;
											}
											if (col > 0 &&
												allStates[skillGrid[row][col - 1]] != 2 &&
												allStates[skillGrid[row][col - 1]] != 3)
											{
												allStates[skillGrid[row][col - 1]] = 1;
											}
											if (col != 5 &&
												allStates[skillGrid[row][col + 1]] != 2 &&
												allStates[skillGrid[row][col + 1]] != 3)
											{
												allStates[skillGrid[row][col + 1]] = 1;
											}
											// The success message is shown for both active and
											// passive skills.
											showMessage = true;
											messageIndex = 0;
											learnState = 2;
											return;
										}
										showMessage = true;
										messageIndex = 1;
										learnState = 2;
										return;

									case 2:
										host.dismissTopScene();
										return;
								}
								break;

							case 1:
								switch (cursor)
								{
									case 0:
										// Like the item slots, a skill id lives in only one of
										// slots A and B, so the other slot is cleared when it
										// holds the same id.
										int id = skillGrid[row][col];
										if (id == GameScreen.instance.player.getSkillSlotB())
										{
											GameScreen.instance.player.setSkillSlotB(-1);
										}
										GameScreen.instance.setSkillImage(MainMenu.instance.skillImage);
										GameScreen.instance.player.setSkillSlotA(id);
										host.dismissTopScene();
										return;

									case 1:
										int id2 = skillGrid[row][col];
										if (id2 == GameScreen.instance.player.getSkillSlotA())
										{
											GameScreen.instance.player.setSkillSlotA(-1);
										}
										GameScreen.instance.setSkillImage(MainMenu.instance.skillImage);
										GameScreen.instance.player.setSkillSlotB(id2);
										host.dismissTopScene();
										return;

									case 2:
										learnState = 0;
										cursor = 0;
										return;
								}
								break;

							// Closing a skill message returns to the top menu; paint draws state 2
							// the same as state 0.
							case 2:
								learnState = 0;
								break;
						}
						return;
					}
					// The right soft key backs out of the slot picker; from the top menu or with a
					// message open it closes the menu.
					if (KeyState.isRightSoftPressed())
					{
						if (learnState == 1)
						{
							learnState = 0;
						}
						else
						{
							host.dismissTopScene();
						}
					}
				}
				break;

			case 3:
				// The quest popup has no cursor actions; either the right soft key or a pointer
				// inside the Return label closes it.
				if (KeyState.isRightSoftPressed())
				{
					host.dismissTopScene();
				}
				// The box matches where paint draws Return: right-aligned 4 pixels inside the
				// 120-wide panel and 4 pixels above its bottom edge at 230; with width 240 and a
				// 36-pixel label, x is 60 + 84 - 4 = 140.
				if (Gfx.inRect(x, y, (Scene.width - 120 >> 1) +
					(120 - GameCanvas.renderer.stringWidth("Return")) - 4,
					230 - GameCanvas.renderer.getCellHeight() - 4,
					GameCanvas.renderer.stringWidth("Return"),
					GameCanvas.renderer.getCellHeight()))
				{
					host.dismissTopScene();
				}
				break;
		}
	}

	/**
	 * Apply or remove the bonus effect of an equipped item to the player.
	 *
	 * @param item    the item whose effect is being applied/removed
	 * @param operation 0 = apply (add bonus), 1 = remove (subtract bonus)
	 */
	private static void applyItemEffect(Item item, int operation)
	{
		// Any operation other than 0 subtracts; each nonzero bonus is added or taken away in full,
		// so attack 20 with bonus 5 goes to 25 on apply and back to 20 on remove.
		if (item.getMaxHpBonus() != 0)
		{
			int bonus = GameScreen.instance.player.getMaxHp();
			if (operation == 0)
			{
				GameScreen.instance.player.setMaxHp(bonus + item.getMaxHpBonus());
			}
			else
			{
				GameScreen.instance.player.setMaxHp(bonus - item.getMaxHpBonus());
			}
		}
		if (item.getMaxMpBonus() != 0)
		{
			int bonus = GameScreen.instance.player.getMaxMp();
			if (operation == 0)
			{
				GameScreen.instance.player.setMaxMp(bonus + item.getMaxMpBonus());
			}
			else
			{
				GameScreen.instance.player.setMaxMp(bonus - item.getMaxMpBonus());
			}
		}
		if (item.getAttackBonus() != 0)
		{
			int val = GameScreen.instance.player.attack;
			if (operation == 0)
			{
				GameScreen.instance.player.attack = val + item.getAttackBonus();
			}
			else
			{
				GameScreen.instance.player.attack = val - item.getAttackBonus();
			}
		}
		if (item.getDefenseBonus() != 0)
		{
			int val = GameScreen.instance.player.defense;
			if (operation == 0)
			{
				GameScreen.instance.player.defense = val + item.getDefenseBonus();
			}
			else
			{
				GameScreen.instance.player.defense = val - item.getDefenseBonus();
			}
		}
		if (item.getCritBonus() != 0)
		{
			int val = GameScreen.instance.player.crit;
			if (operation == 0)
			{
				GameScreen.instance.player.crit = val + item.getCritBonus();
			}
			else
			{
				GameScreen.instance.player.crit = val - item.getCritBonus();
			}
		}
		if (item.getDodgeBonus() != 0)
		{
			int val = GameScreen.instance.player.dodge;
			if (operation == 0)
			{
				GameScreen.instance.player.dodge = val + item.getDodgeBonus();
			}
			else
			{
				GameScreen.instance.player.dodge = val - item.getDodgeBonus();
			}
		}
	}

	/**
	 * Render the selected mode's UI.
	 *
	 * @param screen the graphics context for the current screen surface
	 */
	public final void paint(Graphics screen)
	{
		// Resets the clip to the whole scene so earlier clipping on the shared context cannot cut
		// off the popup.
		screen.setClip(0, 0, Scene.width, Scene.height);
		switch (mode)
		{
			case 0:
				{
					Graphics g = GameCanvas.renderer.graphics;
					// A shift binds looser than a minus, so this is (width - 90) >> 1, which
					// centres the 90-wide frame; width 240 gives x = 75.
					Gfx.drawNinePatch(g, Scene.width - 90 >> 1, 100, 90, 100, bgImage);
					GameCanvas.renderer.graphics.setColor(-466840);
					// Three 41 by 20 boxes start 36 pixels above the vertical centre and step down
					// by 25; only the one under the cursor is filled.
					int y = (Scene.height - 20 >> 1) - 36;
					for (int i = 0; i < 3; i++)
					{
						g.drawRect(Scene.width - 41 >> 1, y, 41, 20);
						if (cursor == i)
						{
							g.setColor(-466840);
							g.fillRect(Scene.width - 41 >> 1, y, 41, 20);
						}
						y += 25;
					}
					switch (subState)
					{
						case 0:
							// Each label takes one of two colours depending on whether the cursor
							// is on its row, at the same 26-pixel spacing as the boxes behind it.
							GameCanvas.renderer.graphics.setColor((cursor == 0) ? -2016767 : -466840);
							GameCanvas.renderer.drawString("Set up", Scene.width -
								GameCanvas.renderer.stringWidth("Set up") >> 1,
								(Scene.height - GameCanvas.renderer.getCellHeight() >> 1) - 35, 0);
							GameCanvas.renderer.graphics.setColor((cursor == 1) ? -2016767 : -466840);
							GameCanvas.renderer.drawString("Discard", Scene.width -
								GameCanvas.renderer.stringWidth("Discard") >> 1,
								(Scene.height - GameCanvas.renderer.getCellHeight() >> 1) - 9, 0);
							GameCanvas.renderer.graphics.setColor((cursor == 2) ? -2016767 : -466840);
							GameCanvas.renderer.drawString("Cancel", Scene.width -
								GameCanvas.renderer.stringWidth("Cancel") >> 1,
								(Scene.height - GameCanvas.renderer.getCellHeight() >> 1) + 15, 0);
							break;

						case 1:
							GameCanvas.renderer.graphics.setColor(-1);
							// In the slot picker the first two rows get images[4] with a region of
							// images[3] drawn over each, while the third row keeps the Cancel
							// label.
							g.drawImage(images[4], (Scene.width - images[4].getWidth() >> 1) + 5, (Scene.height - images[4].getHeight() >> 1) - 35, 0);
							g.drawImage(images[4], (Scene.width - images[4].getWidth() >> 1) + 5, (Scene.height - images[4].getHeight() >> 1) - 10, 0);
							Gfx.drawTransformed(g, images[3], 1, 0, 3, 8, 0, (Scene.width - images[3].getWidth() / 4 >> 1) - 8, (Gfx.screenHeight - images[4].getHeight() >> 1) - 33, 0);
							Gfx.drawTransformed(g, images[3], 5, 0, 5, 8, 0, (Scene.width - images[3].getWidth() / 4 >> 1) - 8, (Gfx.screenHeight - images[4].getHeight() >> 1) - 8, 0);
							GameCanvas.renderer.drawString("Cancel", Gfx.screenWidth -
								GameCanvas.renderer.stringWidth("Cancel") >> 1,
								(Scene.height - GameCanvas.renderer.getCellHeight() >> 1) + 15, 0);
							break;
					}
					drawMenuButtons(g);
					break;
				}

			case 1:
				{
					Graphics g = GameCanvas.renderer.graphics;
					Gfx.drawNinePatch(g, Scene.width - 90 >> 1, 100, 90, 100, bgImage);
					GameCanvas.renderer.graphics.setColor(-466840);
					int y = (Scene.height - 20 >> 1) - 36;
					for (int i = 0; i < 3; i++)
					{
						g.drawRect(Scene.width - 41 >> 1, y, 41, 20);
						if (cursor == i)
						{
							g.setColor(-466840);
							g.fillRect(Scene.width - 41 >> 1, y, 41, 20);
						}
						y += 25;
					}
					GameCanvas.renderer.graphics.setColor((cursor == 0) ? -2016767 : -466840);
					GameCanvas.renderer.drawString("Equipment", (Scene.width -
						GameCanvas.renderer.stringWidth("Set up") >> 1) + 1,
						(Scene.height - GameCanvas.renderer.getCellHeight() >> 1) - 35, 0);
					GameCanvas.renderer.graphics.setColor((cursor == 1) ? -2016767 : -466840);
					GameCanvas.renderer.drawString("Discard", (Gfx.screenWidth -
						GameCanvas.renderer.stringWidth("Discard") >> 1) + 1,
						(Scene.height - GameCanvas.renderer.getCellHeight() >> 1) - 9, 0);
					GameCanvas.renderer.graphics.setColor((cursor == 2) ? -2016767 : -466840);
					GameCanvas.renderer.drawString("Cancel", (Gfx.screenWidth -
						GameCanvas.renderer.stringWidth("Cancel") >> 1) + 1,
						(Scene.height - GameCanvas.renderer.getCellHeight() >> 1) + 15, 0);
					drawMenuButtons(g);
					if (showMessage)
					{
						// The message strip is images[5] tiled eight times from the left edge,
						// with its bottom at the vertical centre of the screen.
						int x = 0;
						for (int i = 0; i < 8; i++)
						{
							g.drawImage(images[5], x, (Scene.height >> 1) -
								images[5].getHeight(), 0);
							x += images[5].getWidth();
						}
						GameCanvas.renderer.graphics.setColor(-1);
						g.setFont(font);
						// The text is centred horizontally and set in the middle of the strip's
						// height.
						GameCanvas.renderer.drawString(messages[messageIndex],
							Scene.width - GameCanvas.renderer.stringWidth(messages[messageIndex]) >> 1,
							(Scene.height >> 1) - images[5].getHeight() +
							(images[5].getHeight() - GameCanvas.renderer.getCellHeight() >> 1), 0);
					}
					break;
				}

			case 2:
				{
					Graphics g = GameCanvas.renderer.graphics;
					Gfx.drawNinePatch(g, Scene.width - 90 >> 1, 100, 90, 100, bgImage);
					GameCanvas.renderer.graphics.setColor(-466840);
					int y = (Scene.height - 20 >> 1) - 36;
					for (int i = 0; i < 3; i++)
					{
						g.drawRect(Scene.width - 41 >> 1, y, 41, 20);
						if (cursor == i)
						{
							g.setColor(-466840);
							g.fillRect(Scene.width - 41 >> 1, y, 41, 20);
						}
						y += 25;
					}
					switch (learnState)
					{
						case 0:
							GameCanvas.renderer.graphics.setColor((cursor == 0) ? -2016767 : -466840);
							GameCanvas.renderer.drawString("Set up", (Gfx.screenWidth -
								GameCanvas.renderer.stringWidth("Set up") >> 1) + 1,
								(Gfx.screenHeight - GameCanvas.renderer.getCellHeight() >> 1) - 35, 0);
							GameCanvas.renderer.graphics.setColor((cursor == 1) ? -2016767 : -466840);
							GameCanvas.renderer.drawString("Learning", (Gfx.screenWidth -
								GameCanvas.renderer.stringWidth("Discard") >> 1) + 1,
								(Gfx.screenHeight - GameCanvas.renderer.getCellHeight() >> 1) - 9, 0);
							GameCanvas.renderer.graphics.setColor((cursor == 2) ? -2016767 : -466840);
							GameCanvas.renderer.drawString("Cancel", (Gfx.screenWidth -
								GameCanvas.renderer.stringWidth("Cancel") >> 1) + 1,
								(Gfx.screenHeight - GameCanvas.renderer.getCellHeight() >> 1) + 15, 0);
							break;

						case 1:
							GameCanvas.renderer.graphics.setColor(-1);
							g.drawImage(images[4], (Gfx.screenWidth - images[4].getWidth() >> 1) + 5, (Gfx.screenHeight - images[4].getHeight() >> 1) - 35, 0);
							g.drawImage(images[4], (Gfx.screenWidth - images[4].getWidth() >> 1) + 5, (Gfx.screenHeight - images[4].getHeight() >> 1) - 10, 0);
							Gfx.drawTransformed(g, images[3], 10, 0, 5, 8, 0, (Gfx.screenWidth - images[3].getWidth() / 4 >> 1) - 8, (Gfx.screenHeight - images[4].getHeight() >> 1) - 33, 0);
							Gfx.drawTransformed(g, images[3], 15, 0, 5, 8, 0, (Gfx.screenWidth - images[3].getWidth() / 4 >> 1) - 8, (Gfx.screenHeight - images[4].getHeight() >> 1) - 8, 0);
							GameCanvas.renderer.drawString("Cancel", (Gfx.screenWidth -
								GameCanvas.renderer.stringWidth("Cancel") >> 1) + 1,
								(Gfx.screenHeight - GameCanvas.renderer.getCellHeight() >> 1) + 15, 0);
							break;

						case 2:
							GameCanvas.renderer.graphics.setColor((cursor == 0) ? -2016767 : -466840);
							GameCanvas.renderer.drawString("Set up", (Gfx.screenWidth -
								GameCanvas.renderer.stringWidth("Set up") >> 1) + 1,
								(Gfx.screenHeight - GameCanvas.renderer.getCellHeight() >> 1) - 35, 0);
							GameCanvas.renderer.graphics.setColor((cursor == 1) ? -2016767 : -466840);
							GameCanvas.renderer.drawString("Learning", (Gfx.screenWidth -
								GameCanvas.renderer.stringWidth("Discard") >> 1) + 1,
								(Gfx.screenHeight - GameCanvas.renderer.getCellHeight() >> 1) - 9, 0);
							GameCanvas.renderer.graphics.setColor((cursor == 2) ? -2016767 : -466840);
							GameCanvas.renderer.drawString("Cancel", (Gfx.screenWidth -
								GameCanvas.renderer.stringWidth("Cancel") >> 1) + 1,
								(Gfx.screenHeight - GameCanvas.renderer.getCellHeight() >> 1) + 15, 0);
							break;
					}
					drawMenuButtons(g);
					if (showMessage)
					{
						int x = 0;
						for (int i = 0; i < 8; i++)
						{
							g.drawImage(images[5], x, (Scene.height >> 1) -
								images[5].getHeight(), 0);
							x += images[5].getWidth();
						}
						GameCanvas.renderer.graphics.setColor(-999312);
						GameCanvas.renderer.drawString(messages[messageIndex],
							Scene.width - GameCanvas.renderer.stringWidth(messages[messageIndex]) >> 1,
							(Scene.height >> 1) - images[5].getHeight() +
							(images[5].getHeight() - GameCanvas.renderer.getCellHeight() >> 1), 0);
					}
					break;
				}

			case 3:
				// The quest panel is 120 wide and runs from y 80 to 230; the text rows start at 90
				// and step by the cell height plus 2.
				Gfx.drawNinePatch(screen, Scene.width - 120 >> 1, 80, 120, 150, bgImage);
				int y = 90;
				for (int i = 0; i < taskLines.length; i++)
				{
					GameCanvas.renderer.drawString(taskLines[i],
						Scene.width - GameCanvas.renderer.stringWidth(taskLines[i]) >> 1,
						y, 0);
					y += GameCanvas.renderer.getCellHeight() + 2;
				}
				GameCanvas.renderer.graphics.setColor(-1);
				// This position must match the hit box in handleEvent, or clicks would miss the
				// label.
				GameCanvas.renderer.drawString("Return",
					(Scene.width - 120 >> 1) +
					(120 - GameCanvas.renderer.stringWidth("Return")) - 4,
					230 - GameCanvas.renderer.getCellHeight() - 4, 0);
				break;
		}
	}

	/** Draw the selection frame and arrows around the highlighted menu entry. */
	private void drawMenuButtons(Graphics g)
	{
		// The frame is centred on a 50-pixel width and moved to the cursor's row, close to the
		// rows of the boxes painted in each mode.
		int boxY = Gfx.screenHeight - 20 >> 1;
		int boxX = (Gfx.screenWidth - 50 >> 1) + 3;
		switch (cursor)
		{
			case 0:
				boxY -= 37;
				break;

			case 1:
				boxY -= 12;
				break;

			case 2:
				boxY += 13;
				break;
		}
		// The arrow image is drawn as it is on the left of the frame and mirrored on the right, so
		// both point toward the selected entry.
		Gfx.drawNinePatch(g, boxX, boxY, 44, 23, buttonImage);
		Gfx.drawTransformed(g, images[1], 0, 0, images[1].getWidth(),
			images[1].getHeight(), 0, boxX - 10, boxY + 4, 0);
		Gfx.drawTransformed(g, images[1], 0, 0, images[1].getWidth(),
			images[1].getHeight(), Sprite.TRANS_MIRROR, boxX + 50, boxY + 4, 0);
	}

	/**
	 * Takes the bonus of the item equipped now (id oldId, -1 = empty slot)
	 * off the player before another item goes into its slot.
	 */
	private void removeItemEffect(int oldId)
	{
		// A slot id of -1 means the slot was empty, so there is no bonus to take off.
		if (oldId == -1)
		{
			return;
		}
		// The old piece is found only in the current item list; if its id is not there, no bonus
		// is subtracted.
		for (int i = 0; i < items.size(); i++)
		{
			Item old = (Item) items.elementAt(i);
			if (old.getId() == oldId)
			{
				applyItemEffect(old, 1);
				return;
			}
		}
	}
}
