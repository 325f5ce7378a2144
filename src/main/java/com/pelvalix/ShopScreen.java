/*
 * Runs the in-game shop for potions (type 0) or equipment (any other type), with a buy tab and a
 * sell tab over a 4 by 5 slot grid. The constructor loads only its type's icons and snapshots the
 * player's holdings through refreshDrugs or refreshEquipment, so GameScreen.instance must already
 * hold a player. handleEvent moves focus between the tab bar and the grid, and on confirm it
 * pushes an ItemQuantityDialog with the selected item's id, price and owned count. paint redraws
 * everything each call and hands the tab's content to one of four helpers that share row, column,
 * menuFocus and scrollX with handleEvent.
 */
package com.pelvalix;

import java.util.Vector;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.game.Sprite;

import com.game.GameCanvas;
import com.game.KeyState;
import com.ui.Gfx;
import com.ui.Item;
import com.ui.Scene;

public final class ShopScreen extends Scene {
	/**
	 * Used to push dialogs, pop this scene, and read and clear pointerDown.
	 */
	private GameCanvas game;

	/**
	 * Every constructor call overwrites this, so it refers to the most recently created shop.
	 */
	public static ShopScreen instance; // 商店界面实例（单例模式）

	/**
	 * 0 selects the potion shop and any other value the equipment shop. It decides which icon
	 * array is loaded and which paint and dialog branches run.
	 */
	private int type; // 商店类型

	// 界面图片
	private Image[] uiImages = new Image[6]; 
	private Image shopMenuImage, shopMenuImageSelected;
	
	private Image leftButtonIcon, rightButtonIcon, goldIcon;
	/**
	 * 0 is the buy tab and 1 is the sell tab. handleEvent only ever sets these two values.
	 */
	private int tab = 0;
	/**
	 * True while the tab bar has focus. The grid selection, the item details and the scrolling
	 * description are shown only when this is false.
	 */
	private boolean menuFocus = true; // 焦点在菜单上
	
	/**
	 * Selected grid cell: column 0 to 4 and row 0 to 3 once the grid has focus. Row is set to 0
	 * each time focus moves down from the tab bar.
	 */
	private int column, row = -1;
	
	// 药剂/装备图标
	private Image[] drugIcons = new Image[9]; 
	private Image[] equipIcons = new Image[15];

	/**
	 * Maps a grid cell to slot number row * 5 + column, e.g. row 2, column 3 gives 13. Buy tabs
	 * use this number directly as the item id; sell tabs use it as an index into drugSlots or
	 * equipSlots.
	 */
	private int[][] slotIndex = { { 0, 1, 2, 3, 4 }, { 5, 6, 7, 8, 9 }, { 10, 11, 12, 13, 14 }, { 15, 16, 17, 18, 19 } };

	/**
	 * Indexed by item id, parallel to the price arrays.
	 */
	private String[] drugNames, drugDescriptions, equipNames, equipDescriptions; 
	
	/**
	 * scrollX is the description's current x. Each paintDescription call moves it left by
	 * scrollStep pixels, and every grid move puts it back at 200.
	 */
	private int scrollX = 200, scrollStep = 3; // 描述信息滚动相关
	/**
	 * Indexed by item id; sell tabs show half of these prices. drugCounts holds the player's
	 * per-id potion counts from the last refreshDrugs.
	 */
	private int[] drugPrices, equipPrices, drugCounts;

	/**
	 * Row 0 holds potion ids and row 1 their counts, packed to the front by refreshDrugs. A count
	 * of 0 marks an unused entry.
	 */
	private int[][] drugSlots = new int[2][10]; // 拥有药剂种类、数量
	/**
	 * Same layout as drugSlots. refreshEquipment rebuilds it with one column per item before
	 * merging, so the trailing columns stay 0.
	 */
	private int[][] equipSlots; // 拥有装备种类、数量

	/**
	 * After refreshEquipment, holds one Item per distinct id in first-seen order. Its size bounds
	 * which equipment slots are valid on the sell tab.
	 */
	private Vector items = new Vector(); // 物品列表（游戏中存储物品的容器）

	/**
	 * 构造方法 - 初始化商店
	 */
	public ShopScreen(GameCanvas game, int type) {
		this.game = game; // 游戏实例
		this.type = type; // 商店类型（药剂或装备）
		
		instance = this; // 单例赋值
		
		// Must run after game and type are set, because it picks the icon set by type and reads
		// the player's holdings.
		loadImages(); // 加载商店所需图片资源

		// 初始化商品名称数组（药剂）
		drugNames = new String[] {
			"Life Pharmacy small", 			"Little magic potions", "Small confections",
			"Life Pharmacy in", 			"Magic potions in", 	"Pharmacy in mixed",
			"Big Life Pharmacy", 	        "Big magic potions", 	"Big confections"
		};

		// 初始化商品描述数组（药剂）
		drugDescriptions = new String[] {
			"Small Life Pharmacy restored to life 200", 			"Small magic drug recovery magic 100", 	"Small mixed chemicals to restore the magic of life 100 50",
			"Life Pharmacy 1500 medium restored to life", 			"Medium-sized pharmaceutical restore magic magic 500", 	"Medium-sized confections restored to life the magic 300 1200",
			"Large Life Pharmacy restored to life 3500", 			"Large pharmaceutical restore magic magic 1000", 	"Large mixed chemicals to restore the magic of life 700 2500"
		};

		// 初始化装备名称数组
		equipNames = new String[] {
			"Exquisite pistol", 				"Static empty tear", 					"Condenser messenger",
			"Leather armor", 				"Knight visor", 								"Temple visor",
			"Leather", 				"Guardian Spirit", 					"Fear of evil light",
			"Leather boots", 				"Armored boots", 					"Temple Boots",
			"Redstone necklace", 			"Temple Ring", 						"Royal Yaopai"
		};

		// 初始化装备描述数组
		equipDescriptions = new String[] {
			"Requires Level 5 fine pistol ATK 317 carefully crafted pistols, shape and power are good", "Static empty tear Requires Level 16 ATK 947 powerful gunpowder gun sounds great enemy can overawed", "Condenser messenger Requires Level 22 ATK 1431 crit 12 gather light as an energy gun, can glow in the dark",
			"Leather armor Level 5 Defense 28 crit 3 skin noodle A face can be well protected", "Knight Requires Level 16 defense visor 95 crit 5 cavalry common visor, revealing only the eyes are very cool", "Temple defensive visor Requires Level 22 135 6 crit blessed God's visor, can see through all the darkness",
			"Leather Requires Level 5 Defense 71 1300 by the blood of animal skins to create armor, weapons difficult to penetrate ordinary", "Guardian Spirit Requires Level 16 Defense 260 3250 blood has God inside guard attached to armor brave soldiers", "Fear of evil light Requires Level 22 Defense 312 5100 exudes blood can purify all evil pure light armor",
			"Leather boots require level 5 defense 51 dodge boots plus 3 on a beast's foot soldiers are well protected", "Defensive armor Boots Requires Level 16 3 84 dodge armor inside fur outside is not only sturdy but also comfortable", "Temple Boots Requires Level 22 180 dodge 8 by the defense forces of the Holy Spirit bless boots, at the foot of the road is bright",
			"Redstone Necklace Requires Level 5 attack 63 130 blood magic 250 crit a huge ruby \u200b\u200b" +
				"necklace is said to bring good luck to give people", "Temple Ring Requires Level 16 260 blood magic attack 189 500 crit force a blessing of the holy things of God, to expel the darkness", "Royal Yaopai Requires Level 22 510 blood magic attack 229 crit 2 1050 Royal worn Yaopai"
		};

		// 初始化药剂价格数组
		drugPrices = new int[] { 200, 100, 300, 2000, 700, 1200, 3000, 2000, 4000 };
		// 初始化装备价格数组
		equipPrices = new int[] { 1000, 2000, 3000, 1000, 2000, 3000, 1000, 2000, 3000, 1000, 2000, 3000, 1000, 2000, 3000 };

	}

	/**
	 * 加载商店所需图片资源
	 */
	private void loadImages() {
	    uiImages[0] = Gfx.loadImage(uiImages[0], "/image/u_0.png");
		uiImages[1] = Gfx.loadImage(uiImages[1], "/image/sv_s0.png");		//左右面板
		uiImages[2] = Gfx.loadImage(uiImages[2], "/image/sv_s1.png");
		uiImages[3] = Gfx.loadImage(uiImages[3], "/image/u_5.png");		//物品格子框
		uiImages[4] = Gfx.loadImage(uiImages[4], "/image/u_6.png");		//选中框

		shopMenuImage = Gfx.loadImage(shopMenuImage, "/image/shop_menu_0.png");			//菜单（未选中）
		shopMenuImageSelected = Gfx.loadImage(shopMenuImageSelected, "/image/shop_menu_1.png");	//菜单（选中）

		leftButtonIcon = Gfx.loadImage(leftButtonIcon, "/image/menu_ui_14.png");		//左按钮图标
		rightButtonIcon = Gfx.loadImage(rightButtonIcon, "/image/menu_ui_15.png");		//右按钮图标
		goldIcon = Gfx.loadImage(goldIcon, "/image/menu_gold.png");						//金币图标

		// 根据商店类型加载对应图标
		if (type == 0) { // 药剂商店
			// Icon i belongs to potion id i, so the array index doubles as the id used for prices,
			// names and descriptions.
			for (int i = 0; i < drugIcons.length; i++) {
				drugIcons[i] = Gfx.loadImage(drugIcons[i], "/image/drug_" + i + ".png");	//药剂图标
			}

			refreshDrugs();	//刷新药剂信息

		} else { // 装备商店
			for (int i = 0; i < equipIcons.length; i++) {
				equipIcons[i] = Gfx.loadImage(equipIcons[i], "/image/m_equ_" + i + ".png");	//装备图标
			}
			refreshEquipment();	//刷新装备信息
		}

	}

	/**
	 * 刷新装备（更新玩家装备背包显示）
	 */
	public final void refreshEquipment() {
		// The list is rebuilt from scratch, so repeated calls don't append to old entries.
		items.removeAllElements();	//清空物品列表
		
		// 将玩家背包中的物品添加到列表
		for (int i = 0; i < GameScreen.instance.player.getItems().size(); i++) {
			items.addElement(GameScreen.instance.player.getItems().elementAt(i));
		}

		// Sized to the unmerged item count, so there is always room. After merging, the columns
		// from items.size() onward keep id 0 and count 0.
		equipSlots = new int[2][items.size()];	//重置装备槽数组
		
		// 遍历物品列表，统计每种物品的数量（合并重复物品）
		for (int i = 0; i < items.size(); i++) {
			Item item = (Item) items.elementAt(i); //根据索引获取物品
			int count = 1;
			// 检查后续是否有相同ID的物品，有则合并数量
			for (int j = i + 1; j < items.size(); j++) {
				Item item2 = (Item) items.elementAt(j);
				if (item.getId() == item2.getId()) {
					count++;
					// Removing later duplicates leaves one entry per id, so index i names the same
					// item in items and in equipSlots. For ids 3, 5, 3 the result is items [3, 5],
					// ids {3, 5, 0} and counts {2, 1, 0}.
					items.removeElementAt(j); // 移除已合并的重复物品
					// Removal shifts the next element into position j. Stepping back makes the
					// loop test that element instead of skipping it.
					j--; // 索引回退，重新检查当前位置
				}
			}
			// 将物品ID和数量存入槽位
			equipSlots[0][i] = item.getId();
			equipSlots[1][i] = count;
		}
	}

	/**
	 * 处理用户输入事件
	 */
	public final void handleEvent(int keyCode, int x, int y) {
		// 右软键退出商店
		if (KeyState.isRightSoftPressed()) {
			// Checked before anything else, so the right soft key closes the shop from both the
			// tab bar and the grid.
			game.dismissTopScene();
			return;
		}
		// 菜单导航
		if (menuFocus) {
			// 左方向键 - 切换上一个标签页
			if (KeyState.isLeftPressed()) {
				// Left and right both simply toggle between tab 0 and tab 1.
				if (tab > 0) {
					tab--;
				} else {
					tab = 1;
				}
			} else if (KeyState.isRightPressed()) { // 右方向键 - 切换下一个标签页
				if (tab <= 0) {
					tab++;
				} else {
					tab = 0;
				}
			} else if (KeyState.isDownPressed()) { // 下方向键 - 进入商品网格，从第一行开始
				// Entering the grid starts on row 0 and keeps the current column, which leaving
				// the grid resets to 0.
				menuFocus = false;
				row = 0;
			}
		} else {
			// 商品网格导航
			// 左方向键 - 网格左移
			if (KeyState.isLeftPressed()) {
				if (column > 0) {
					column--;
				} else {
					// Columns wrap: left from 0 goes to 4, and right from 4 goes to 0.
					column = 4;
				}
				// Restarting the marquee at x 200 makes the newly selected item's description
				// scroll in from the right.
				scrollX = 200;
				// 右方向键 - 网格右移
			} else if (KeyState.isRightPressed()) {
				if (column < 4) {
					column++;
				} else {
					column = 0;
				}
				scrollX = 200;
				// 上方向键 - 网格上移
			} else if (KeyState.isUpPressed()) {
				if (row > 0) {
					row--;
				} else {
					// Up from the top row returns focus to the tab bar and resets the column, so
					// re-entering the grid lands on the first cell.
					column = 0;
					row = 0;
					menuFocus = true;
				}
				scrollX = 200;
				// 下方向键 - 网格下移
			} else if (KeyState.isDownPressed()) {
				if (row < 3) {
					row++;
				} else {
					// Rows wrap downward only: down from row 3 returns to row 0, while up from row
					// 0 leaves the grid.
					row = 0;
				}
				scrollX = 200;
				// 选择键/左软键/点击购买按钮 - 买卖商品
			} else if (KeyState.isFirePressed() || KeyState.isLeftSoftPressed() || Gfx.inRect(x, y, 45, 247, 30, 18) && game.pointerDown) {
				// Clearing pointerDown consumes the tap, so the same press is not handled again by
				// this check.
				game.pointerDown = false;
				if (type == 0) {
					// 药剂商店买卖逻辑（根据标签页）
					switch (tab) {
					case 0:
						// 购买药剂
						if (slotIndex[row][column] < 9) {
							game.pushScene(new ItemQuantityDialog(
							game, uiImages[0], slotIndex[row][column], drugPrices[slotIndex[row][column]], 0,	0,	type));
						}
						break;
					// 出售已拥有的药剂
					case 1:
						// Selling needs an in-range packed entry with a positive count. The dialog
						// gets the real potion id from drugSlots, its full price, the owned count
						// and flag 1.
						if (slotIndex[row][column] < drugSlots[0].length && drugSlots[1][slotIndex[row][column]] > 0) {
							game.pushScene(
							new ItemQuantityDialog(
								game, uiImages[0], drugSlots[0][slotIndex[row][column]], drugPrices[drugSlots[0][slotIndex[row][column]]], drugSlots[1][slotIndex[row][column]],
								1, type));
						}
						break;
					}
				} else {
					// 装备商店买卖逻辑（根据标签页）
					switch (tab) {
					case 0:
						// The 15 equipment ids fill slots 0 to 14. Slots 15 to 19, the whole
						// bottom row, hold no equipment and are ignored.
						if (slotIndex[row][column] < 15) {
							game.pushScene(
							new ItemQuantityDialog(
								game, uiImages[0], slotIndex[row][column], equipPrices[slotIndex[row][column]], 0,
								0,	type));
						}
						break;
					case 1:
						// Valid sell slots lie below the number of distinct owned items. The slot
						// indexes equipSlots to get the id and the count.
						if (slotIndex[row][column] < items.size()) {
							game.pushScene(
							new ItemQuantityDialog(
								game, uiImages[0], equipSlots[0][slotIndex[row][column]], equipPrices[equipSlots[0][slotIndex[row][column]]], equipSlots[1][slotIndex[row][column]],
								1, type));
						}
						break;
					}
				}
				// 右软键/点击取消按钮 - 关闭商店
			} else if (KeyState.isRightSoftPressed() || Gfx.inRect(x, y, 164, 245, 30, 25) && game.pointerDown) {
				game.pointerDown = false;
				game.dismissTopScene(); // 返回游戏
			}
		}
	}

	/**
	 * Packs the player's nonzero potion counts into the front of drugSlots in id order. For
	 * example, counts {0, 3, 0, 5, ...} give ids {1, 3, ...} and counts {3, 5, ...}; the other
	 * entries stay 0 from the clearing pass.
	 */
	public final void refreshDrugs() {
		// Kept in a field because the buy tab shows drugCounts[id] as the owned count. Indices 0
		// to 9 are read below.
		drugCounts = GameScreen.instance.player.getDrugCounts(); //最多 10 种药
		int pos = 0;
		// Cleared first so entries from a larger earlier holding don't linger past the new packed
		// length.
		for (int i = 0; i < drugSlots.length; i++) {
			for (int j = 0; j < drugSlots[0].length; j++) {
				drugSlots[i][j] = 0;
			}
		}
		for (int i = 0; i < 10; i++) {
			if (drugCounts[i] > 0) {
				drugSlots[0][pos] = i; //药品id
				drugSlots[1][pos] = drugCounts[i]; //数量
				pos++;
			}
		}
	}

	/**
	 * Draws back to front: frame, background tiles, tab labels, value boxes, gold and buttons, the
	 * empty slot grid, the title, and finally the active tab's highlight and content. This order
	 * puts icons and text on top of the grid.
	 */
	public final void paint(Graphics g) {
		int i;
		// The top frame piece is drawn at x 30 and mirrored at the right edge. The next two draws
		// fill the gap between the pieces with 18- and 10-pixel strips cut from x 62 of the same
		// image.
		Gfx.drawTransformed(g, uiImages[1], 0, 0, uiImages[1].getWidth(), uiImages[1].getHeight(), 0, 30, 50, 0);
		Gfx.drawTransformed(g, uiImages[1], 0, 0, uiImages[1].getWidth(), uiImages[1].getHeight(), Sprite.TRANS_MIRROR, Scene.width - 30 - uiImages[1].getWidth(), 50, 0);
		Gfx.drawTransformed(g, uiImages[1], 62, 0, 18, 20, 0, 30 + uiImages[1].getWidth(), 50, 0);
		Gfx.drawTransformed(g, uiImages[1], 62, 0, 10, 20, 0, 30 + uiImages[1].getWidth() + 18, 50, 0);
		g.drawImage(uiImages[2], 30, 50 + uiImages[1].getHeight(), 0);
		Gfx.drawTransformed(g, uiImages[2], 0, 0, uiImages[2].getWidth(), uiImages[2].getHeight(), Sprite.TRANS_MIRROR, Scene.width - 46, 50 + uiImages[1].getHeight(), 0);

		int offset = 0, offsetHeight = 50 + uiImages[1].getHeight() + uiImages[2].getHeight();
		// Extends both side borders downward with eleven 25-pixel-tall strips placed 11 pixels
		// apart, so consecutive strips overlap.
		for (i = 0; i < 11; i++) {
			Gfx.drawTransformed(g, uiImages[2], 5, 23, 11, 25, 0, 35, offsetHeight, 0);
			Gfx.drawTransformed(g, uiImages[2], 5, 23, 11, 25, Sprite.TRANS_MIRROR, Scene.width - 46, offsetHeight, 0);
			offsetHeight += 11;
		}

		// The bottom bar's lower edge sits at y 272. Its seven middle tiles start at x 62, 18
		// pixels each.
		g.drawImage(uiImages[0], 30, 272 - uiImages[0].getHeight(), 0);
		Gfx.drawTransformed(g, uiImages[0], 0, 0, uiImages[0].getWidth(), uiImages[0].getHeight(), Sprite.TRANS_MIRROR, Scene.width - 62, 272 - uiImages[0].getHeight(), 0);
		offset = 62;
		for (i = 0; i < 7; i++) {
			Gfx.drawTransformed(g, uiImages[0], 14, 0, 18, 16, Sprite.TRANS_MIRROR, offset, 272 - uiImages[0].getHeight(), 0);
			offset += 18;
		}

		offsetHeight = 70;
		// Fills the background with 19 rows of 9 tiles. Each tile is 18x14 but they are stepped
		// 17x10, so they overlap.
		for (int r = 0; r < 19; r++) {
			int offsetWidth = 46;
			for (int s = 0; s < 9; s++) {
				Gfx.drawTransformed(g, uiImages[0], 14, 0, 18, 14, 0, offsetWidth, offsetHeight, 0);
				offsetWidth += 17;
			}
			offsetHeight += 10;
		}

		// Store menu.
		Gfx.drawTransformed(g, shopMenuImage, 0, 26, 50, 13, 0, 65, 72, 0);
		Gfx.drawTransformed(g, shopMenuImage, 0, 39, 50, 13, 0, 65 + shopMenuImage.getWidth() + 10, 72, 0);


		// The label above the price box depends on the tab: the strip at y 52 on the buy tab and
		// the strip at y 13 on the sell tab.
		if (tab == 0) {
			Gfx.drawTransformed(g, shopMenuImage, 0, 52, 50, 13, 0, 45, 120, 0);
		} else {
			Gfx.drawTransformed(g, shopMenuImage, 0, 13, 50, 13, 0, 45, 120, 0);
		}

		g.setColor(0);
        // The boxes at y 138 and y 180 sit behind the price and owned-count numbers that the
        // helpers draw at y 143 and y 185.
        g.fillRoundRect(45, 138, 45, 20 ,5 ,5);

        g.setColor(0);
        g.drawRoundRect(45, 138, 45, 20 ,5 ,5);

	    g.setColor(0);
	    g.fillRoundRect(45, 180, 45, 20 ,5 ,5);

	    g.setColor(0);
	    g.drawRoundRect(45, 180, 45, 20 ,5 ,5);

		Gfx.drawTransformed(g, shopMenuImage, 0, 0, 50, 13, 0, 45, 165, 0);

        g.setColor(39, 37, 61);
		// Name box: starts at a quarter of the screen width, spans half of it, is 25 pixels tall
		// and sits 10 pixels below a quarter of the height.
		g.fillRoundRect(Gfx.screenWidth * 5 / 20, Gfx.screenHeight * 5 / 20+10,Gfx.screenWidth * 10 / 20,25, 5, 5);
		g.setColor(255, 255, 255);
		g.drawRoundRect(Gfx.screenWidth * 5 / 20, Gfx.screenHeight * 5 / 20+10,Gfx.screenWidth * 10 / 20,25, 5, 5);

		g.setColor(39, 37, 61);
		// Description box: starts at 7/40 of the width and spans 26/40 of it, with its top at
		// 13/20 of the height and a height of one tenth of the screen. The helpers centre the
		// scrolling text vertically on it.
		g.fillRoundRect(Gfx.screenWidth * 7 / 40, Gfx.screenHeight * 13 / 20, Gfx.screenWidth * 26 / 40, (Gfx.screenHeight << 1) / 20, 5, 5);
		g.setColor(255, 255, 255);
		g.drawRoundRect(Gfx.screenWidth * 7 / 40, Gfx.screenHeight * 13 / 20, Gfx.screenWidth * 26 / 40, (Gfx.screenHeight << 1) / 20, 5, 5);


		// Player's gold.
		g.setColor(0, 2, 5);
		// Backdrop for the gold icon and for the gold amount, which is read from the player on
		// every paint.
		g.fillRoundRect(82, 247, 75, 18, 3, 3);

		g.drawImage(goldIcon, 90, 250, 0);
		int gold = GameScreen.instance.player.getGold();
		Gfx.drawNumberString(g, gold + "", 1, 115, 253, 6, 9);

		// Left button.
		g.fillRoundRect(45, 247, 30, 18, 3, 3);
		g.drawImage(leftButtonIcon, 48, 250, 0);

		// Right button.
		g.fillRoundRect(164, 247, 30, 18, 3, 3);
		g.drawImage(rightButtonIcon, 167, 250, 0);


		// Empty cells and the selection frame go down before the tab content, so icons are drawn
		// over them.
		paintSlotGrid(g);

		// Item store title.
		if (type == 0) {
			Gfx.drawOutlinedString("Drug Stores", -11337729, -13421620, 91, 53, Graphics.TOP | Graphics.LEFT);
		} else {
			Gfx.drawOutlinedString("Weapon Store", -11337729, -13421620, 91, 53, Graphics.TOP | Graphics.LEFT);
		}

		switch (tab) {
		case 0: // 选中第一个tab菜单
			// Drawing the active label from shopMenuImageSelected over the plain one marks the
			// current tab.
			Gfx.drawTransformed(g, shopMenuImageSelected, 0, 26, 50, 13, 0, 65, 72, 0);

			if (type == 0) {
				paintBuyDrugs(g); // 绘制药剂商店物品
			} else {
				paintBuyEquipment(g); //绘制装备商店物品、信息和价格
			}

			break;
		case 1:
			// 选中第二个tab菜单
			Gfx.drawTransformed(g, shopMenuImageSelected, 0, 39, 50, 13, 0, 65 + shopMenuImage.getWidth() + 10, 72, 0);

			if (type == 0) {
				paintSellDrugs(g);
			} else {
				paintSellEquipment(g);
			}

			break;
		}
	}

	
	/**
	 * Sell tab for potions. Details are read through drugSlots, so slot n shows the n-th owned
	 * potion type. The price shown is half the buy price, e.g. 2000 shows 1000.
	 */
	private void paintSellDrugs(Graphics g) {
		if (!menuFocus) {
			// Slots 10 and up lie outside drugSlots and show nothing.
			if (slotIndex[row][column] < drugSlots[0].length) {
				if (drugSlots[1][slotIndex[row][column]] > 0) {
					Gfx.drawNumberString(g, drugSlots[1][slotIndex[row][column]] + "", 0, 60, 185, 9, 10);
					Gfx.drawNumberString(g, (drugPrices[drugSlots[0][slotIndex[row][column]]] >> 1) + "", 0, 50, 143, 9, 10);

					Gfx.drawOutlinedString(drugNames[drugSlots[0][
					    slotIndex[row][column]]], -11337729, -13421620, 60 + ((Gfx.screenWidth * 10 / 20
					    - GameCanvas.renderer.stringWidth(drugNames[
					    drugSlots[0][slotIndex[row][column]]])) >> 1), 95, 0);
					// The y argument is the vertical centre of the description box. The clip
					// rectangle runs from (50, 210) to (190, 250).
					paintDescription(GameCanvas.renderer.graphics,
					drugDescriptions[drugSlots[0][slotIndex[row][column]]], Gfx.screenHeight * 13 / 20 + ((Gfx.screenHeight << 1) / 20 >> 1) + 1, 50, 210, 140, 40);
				}
			}
		}

		int slot = 0, offsetX, offsetY = 0;
		// Only two rows of five cells, matching the 10 entries of drugSlots. Icons are centred in
		// fixed 20-pixel cells that start at 40% of the scene width.
		for (int i = 0; i < 2; i++) {
			offsetX = 0;
			for (int j = 0; j < 5; j++) {
				if (drugSlots[1][slot] > 0) {
					g.drawImage(drugIcons[drugSlots[0][slot]], (Scene.width << 2) / 10 + offsetX + ((20 - drugIcons[drugSlots[0][slot]].getWidth()) >> 1), 120 + offsetY + ((20 - drugIcons[drugSlots[0][slot]].getHeight()) >> 1), 0);
				}
				slot++;
				offsetX += 20;
			}
			offsetY += 20;
		}
	}

	/**
	 * Sell tab for equipment. It follows the potion sell scheme, but a slot is valid when it is
	 * below items.size(), and icons fill up to four rows, centred in cells one pixel larger than
	 * the slot frame.
	 */
	private void paintSellEquipment(Graphics g) {
		if (!menuFocus) {

			if (slotIndex[row][column] < items.size()) {
				// Shows half the buy price and the owned count of the merged entry.
				Gfx.drawNumberString(g, (equipPrices[equipSlots[0][slotIndex[row][column]]] >> 1) + "", 0, 50, 143, 9, 10);
				Gfx.drawNumberString(g, equipSlots[1][slotIndex[row][column]] + "", 0, 60, 185, 9, 10);	
			}
			if (!menuFocus) {
				if (slotIndex[row][column] < items.size()) {
					Gfx.drawOutlinedString(equipNames[equipSlots[0][
					        slotIndex[row][column]]], -11337729, -13421620, 60 + ((Gfx.screenWidth * 10 / 20
					        - GameCanvas.renderer.stringWidth(equipNames[equipSlots[0][
					        slotIndex[row][column]]])) >> 1), 93, 0);
					paintDescription(GameCanvas.renderer.graphics,
					equipDescriptions[equipSlots[0][slotIndex[row][column]]], Gfx.screenHeight * 13 / 20 + ((Gfx.screenHeight << 1) / 20 >> 1) + 1, 50, 210, 140, 40);
				}
			}
		}

		int slot = 0, offsetX, offsetY = 0;
		for (int i = 0; i < 4; i++) {
			offsetX = 0;
			for (int j = 0; j < 5; j++) {
				// Guards reads beyond the distinct-item count, where the columns hold only
				// leftover zeros.
				if (slot < items.size()) {
					if (equipSlots[1][slot] > 0) {
						g.drawImage(equipIcons[equipSlots[0][slot]], (Scene.width << 2) / 10 + offsetX + ((uiImages[3].getWidth() + 1 - equipIcons[equipSlots[0][slot]].getWidth()) >> 1), 120 + offsetY + ((uiImages[3].getHeight() + 1 - equipIcons[equipSlots[0][slot]].getHeight()) >> 1), 0);
					}
				}
				slot++;
				offsetX += uiImages[3].getWidth() + 1;
			}
			offsetY += uiImages[3].getHeight() + 1;
		}
	}

	/**
	 * Draws the 4x5 slot frames starting at 40% of the screen width and y 120, stepping by the
	 * frame size plus one pixel. When the grid has focus, the selection frame is drawn one pixel
	 * up and left of the selected cell.
	 */
	private void paintSlotGrid(Graphics gfx) {

		int offsetY = 0, offsetX;
		for (int i = 0; i < 4; i++) {
			offsetX = 0;

			for (int j = 0; j < 5; j++) {
				gfx.drawImage(uiImages[3], (Gfx.screenWidth << 2) / 10 + offsetX, 120 + offsetY, 0);

				if (!menuFocus) {

					if (column == j && row == i) {
						gfx.drawImage(uiImages[4], (Gfx.screenWidth << 2) / 10 + offsetX - 1, 120 + offsetY - 1, 0);
					}
				}
				offsetX += uiImages[3].getWidth() + 1;
			}
			offsetY += uiImages[3].getHeight() + 1;
		}
	}

	/**
	 * Horizontal marquee: each call moves the text 3 pixels left, and once its right end passes x
	 * 50 it restarts at 190. For example, a 300-pixel text starting at 200 restarts after 151
	 * calls, at -253. Drawing is clipped to the given rectangle.
	 */
	private void paintDescription(Graphics g, String text, int y, int clipX, int clipY, int w, int h) {
		int textWidth = g.getFont().stringWidth(text);
		int textHeight = g.getFont().getHeight();

		scrollX -= scrollStep;

		if ((scrollX + textWidth) < 50) {
			scrollX = 190;
		}
		
		// The previous clip is saved and restored afterwards, so later drawing is not confined to
		// the description box.
		int clipXOld = g.getClipX();
		int clipYOld = g.getClipY();
		int clipWidthOld = g.getClipWidth();
		int clipHeightOld = g.getClipHeight();
		
		g.setClip(clipX, clipY, w, h);		
		// Subtracting half the font height centres the line on y.
		Gfx.drawOutlinedString(text, -11337729, -13421620, scrollX, y - (textHeight >> 1), 0);		
		g.setClip(clipXOld, clipYOld, clipWidthOld, clipHeightOld);
	}

	/**
	 * Buy tab for potions. The slot number is the potion id, so the details and icons come
	 * straight from the id-indexed arrays, and the owned count comes from drugCounts.
	 */
	private void paintBuyDrugs(Graphics gfx) {
		
		if (!menuFocus) {
			if (slotIndex[row][column] < 9) {
				// Item name string labels.
				Gfx.drawOutlinedString(drugNames[slotIndex[row][column]], -11337729, -13421620, 60 + ((Gfx.screenWidth * 10 / 20 - GameCanvas.renderer.stringWidth(drugNames[slotIndex[row][column]])) >> 1), 95, 0);

				// Purchasing price strings.
				Gfx.drawNumberString(gfx, drugPrices[slotIndex[row][column]] + "", 0, 50, 143, 9, 10);

				// Number of items owned.
				Gfx.drawNumberString(gfx, drugCounts[slotIndex[row][column]] + "", 0, 60, 185, 9, 10);
				
				// Item description.
				paintDescription(GameCanvas.renderer.graphics, drugDescriptions[slotIndex[row][column]], Gfx.screenHeight * 13 / 20 + ((Gfx.screenHeight<<1) / 20 >> 1) + 1, 50, 210, 140, 40);

			}
		}

		// Draw icons into grid of slots.
		int slot = 0, offsetX, offsetY = 0;
		// The 9 icons fill the first row and four cells of the second. slot stops at 9, so the
		// tenth cell stays empty.
		for (int i = 0; i < 2; i++) {
			offsetX = 0;
			for (int j = 0; j < 5; j++) {
				// Draw items.
				if (slot < 9) {
					gfx.drawImage(drugIcons[slot], (Scene.width << 2) / 10 + offsetX + ((uiImages[3].getWidth() + 1 - drugIcons[slot].getWidth()) >> 1), 120 + offsetY + ((uiImages[3].getHeight() + 1 - drugIcons[slot].getHeight()) >> 1), 0);
					slot++;
				}
				offsetX += uiImages[3].getWidth() + 1;
			}
			offsetY += uiImages[3].getHeight() + 1;
		}
	}

	/**
	 * Buy tab for equipment, with the same layout as the potion buy tab. The owned count is found
	 * by searching equipSlots for the selected id, and 0 is shown when that id isn't owned.
	 */
	private void paintBuyEquipment(Graphics gfx) {

		if (!menuFocus) {
			if (slotIndex[row][column] < 15) {
				// Item name string labels.
				Gfx.drawOutlinedString(equipNames[slotIndex[row][column]], -11337729, -13421620, 60 + ((Gfx.screenWidth * 10 / 20 - GameCanvas.renderer.stringWidth(equipNames[slotIndex[row][column]])) >> 1), 93, 0);

				// Purchasing price strings.
				Gfx.drawNumberString(gfx, equipPrices[slotIndex[row][column]] + "", 0, 50, 143, 9, 10);

				// Determine if the user has equipment item.
				boolean itemEmpty = true;
				// Linear search over the ids. Because refreshEquipment merges duplicates, at most
				// one column can match with a positive count.
				for (int i = 0; i < equipSlots[0].length; i++) {
					if (slotIndex[row][column] == equipSlots[0][i]) {
						if (equipSlots[1][i] > 0) {
							itemEmpty = false;

							// Number of items owned.
							Gfx.drawNumberString(gfx, equipSlots[1][i] + "", 0, 60, 185, 9, 10);
						}
					}
				}
				if (itemEmpty) {
					if (slotIndex[row][column] < 15) {
						Gfx.drawNumberString(gfx, "0", 0, 60, 185, 9, 10);
					}
				}

				// Paint description label string.
				paintDescription(GameCanvas.renderer.graphics, equipDescriptions[slotIndex[row][column]], Gfx.screenHeight * 13 / 20 + ((Gfx.screenHeight<<1) / 20 >> 1) + 1, 50, 210, 140, 40);
			}
		}

		// Draw icons into grid of slots.
		int slot = 0, offsetX, offsetY = 0;
		// All 15 icons fill the top three rows, leaving the fourth row blank.
		for (int i = 0; i < 4; i++) {
			offsetX = 0;
			for (int j = 0; j < 5; j++) {
				// Draw items.
				if (slot < 15) {
					gfx.drawImage(equipIcons[slot], (Scene.width << 2) / 10 + offsetX + ((uiImages[3].getWidth() + 1 - equipIcons[slot].getWidth()) >> 1), 120 + offsetY + ((uiImages[3].getHeight() + 1 - equipIcons[slot].getHeight()) >> 1), 0);
					slot++;
				}
				offsetX += uiImages[3].getWidth() + 1;
			}
			offsetY += uiImages[3].getHeight() + 1;
		}

	}

}
