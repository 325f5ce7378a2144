/*
 * Runs the in-game pause menu as a Scene with six tabs: status, backpack, equipment, skill, task
 * and system. The constructor reads drug counts, items, skill states, stat points and equipment
 * from GameScreen.instance.player once and loads every image, so that player must exist first.
 * Each handleEvent call reads KeyState flags and touch coordinates, moves the focus between the
 * tab bar and the tab content, moves the current tab's cursor and pushes an ActionPanel,
 * TextScreen or ExitConfirmScreen on confirm. paint then draws the shared frame and bottom bar and
 * hands off to one painter per tab. The cursor fields, tabFocused and the marquee offset scrollX
 * are shared between the two paths.
 */
package com.pelvalix;

import java.util.Vector;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.game.Sprite;

import com.game.GameCanvas;
import com.game.KeyState;
import com.game.Player2;
import com.zaldarel.AnimatedSprite;
import com.ui.Gfx;
import com.ui.Item;
import com.ui.Scene;
import com.ui.SoundPlayer;

/**
 * Each tab keeps its own cursor fields, and a row value of -1 means no cell is highlighted.
 * handleEvent writes them and the paint methods only read them, except for the marquee offset and
 * the equipment row flag.
 */
public final class MainMenu extends Scene {
    /**
     * Index of the open tab, 0 to 5 in the order status, backpack, equipment, skill, task, system.
     * Left and Right on the tab bar wrap it at both ends.
     */
    private int currentTab;
    /**
     * Frame pieces loaded from u_0 to u_7. Index 0 is the bottom border and background tile, 1 the
     * top border, 2 the side border, 3 the end caps beside highlighted rows, 4 the nine-patch box,
     * 5 the slot frame and 6 the slot cursor. Indexes 0, 3, 4 and 7 are also handed to
     * ActionPanel.
     */
    private Image[] frameImages;
    /**
     * Indexes 0 to 5 are the tab titles drawn in a row. paint draws index 6 + currentTab over the
     * open tab's title to mark it.
     */
    private Image[] titleImages;
    /**
     * Index 0 to 5 are the status icons in a 3x2 grid and 6 is a strip cut into small pieces for
     * key labels. 7 is a key mark, 8 builds the equipment scroll bar, 9 is its position marker and
     * 10 the stat row bullet.
     */
    private Image[] iconImages;
    /**
     * Index 0 and 1 are status header labels, 2 to 7 labels beside the status icons, 8 to 12
     * attribute panel labels, 13 a small mark drawn after numbers, and 14 and 15 the two soft key
     * labels.
     */
    private Image[] uiImages;
    /**
     * Indexed by drug id. Only drugs the player held when the menu was built get an image; the
     * rest stay null, and the bag grid skips null entries.
     */
    public Image[] drugImages;
    /**
     * A horizontal strip of 20x20 skill icons: icon n starts at x = n * 20, and the skill grid
     * draws icon n for grid cell n.
     */
    public Image skillImage;
    private Image untappedImage;
    private Image spcImage;
    /**
     * Indexed by item id, filled in the constructor for each id found in items. paint skips ids
     * whose entry is still null.
     */
    private Image[] equipImages;
    private Image goldImage;
    private Image roleImage;
    private Image plusImage;
    /**
     * Used to push and dismiss scenes and to clear its pointerDown flag once a touch has been
     * used, so one tap is not read twice.
     */
    private GameCanvas canvas;
    /**
     * The third entry also bounds systemRow. Entry 0 is never drawn as text: paintSystem shows the
     * music state in its place.
     */
    private String[] systemItems;
    /**
     * Status cursor, 0 to 3 for strength, dexterity, vitality and spirit. Confirm spends a point
     * on the row it points at.
     */
    private int statusRow;
    /**
     * Backpack cursor column 0 to 5. Left and Right wrap it.
     */
    private int bagCol;
    /**
     * Backpack cursor row 0 to 3, or -1 right after the tab bar was left or a tab was tapped.
     */
    private int bagRow;
    private int equipCol;
    /**
     * Equipment cursor row 0 to 11. This is the absolute row, not the row on screen; equipScroll
     * maps it to the visible window.
     */
    private int equipRow;
    private int skillCol;
    /**
     * Skill cursor row 0 to 5. Row 5 is only visible while skillScrollY shifts the grid up.
     */
    private int skillRow;
    /**
     * Task cursor 0 to 3. Rows above the player's progress cannot be opened.
     */
    private int taskRow;
    /**
     * System cursor, from 0 to systemItems.length - 1 (0 to 2 with the three entries), or -1 for
     * no highlight.
     */
    private int systemRow;
    // true while the tab bar has focus instead of the tab content
    private boolean tabFocused;
    /**
     * Maps a backpack cursor (row, col) to a slot index row * 6 + col, the column in bagSlots. For
     * example (2, 3) gives slot 15.
     */
    private int[][] bagGrid;
    /**
     * Maps an equipment cursor (row, col) to an index row * 3 + col into items. Twelve rows of
     * three give 36 positions, and those past items.size() stay empty.
     */
    private int[][] equipGrid;
    /**
     * Maps a skill cursor (row, col) to a skill index row * 6 + col. That index is used for
     * skillStates, skillNames, skillDescriptions and the icon strip.
     */
    private int[][] skillGrid;
    /**
     * Counts points spent on each attribute since this menu was built. They are shown in the
     * status panel only; the player's own stats are raised directly in handleEvent.
     */
    private int addedStrength;
    private int addedDexterity;
    private int addedVitality;
    private int addedSpirit;
    /**
     * Copy of the player's free attribute points. It is decremented here and written back through
     * setStatPoints after every confirm on the status tab.
     */
    private int statPoints;
    /**
     * Per-drug-id counts taken from the player at construction. rebuildBagSlots turns them into
     * bag stacks, and drugs with a nonzero count get their images loaded.
     */
    private int[] drugCounts;
    /**
     * First equipment row on screen. Rows equipScroll to equipScroll + equipVisibleRows - 1 are
     * drawn, and handleEvent keeps equipRow inside that window.
     */
    private int equipScroll;
    private int equipVisibleRows;
    // row 0: drug id per bag slot, row 1: stack size per bag slot
    private int[][] bagSlots;
    /**
     * The marker beside the selected status row. It animates only while the status content has
     * focus; a null sprite turns the marker off.
     */
    private AnimatedSprite plusSprite;
    private String[] drugNames;
    private String[] drugDescriptions;
    /**
     * Set by the constructor to the most recently built menu.
     */
    public static MainMenu instance;
    /**
     * Current x of the scrolling description text. The tabs share it, and every cursor move resets
     * it to 200 so the new description starts just outside the right edge of its clip box at x
     * 190.
     */
    private int scrollX;
    /**
     * Pixels the description moves left on each drawScrollingText call, which paint makes once per
     * frame while a description is shown.
     */
    private int scrollSpeed;
    /**
     * The player's Item list. The equipment grid index is the position in this Vector, not the
     * item id.
     */
    private Vector items;
    /**
     * Set once paintEquipment has drawn a row. On the next paint it makes the cell counter start
     * at equipScroll * 3, then it is cleared and set again.
     */
    private boolean equipRowsDrawn;
    private String[] equipNames;
    private String[] equipDescriptions;
    /**
     * Item ids worn in five positions, -1 for empty. paintEquipment draws index 0 in the box
     * labelled Military, 1 in Cap, 2 in Armor, 3 in Shoe and 4 in Decorations.
     */
    private int[] equippedIds;
    /**
     * Per-skill state: 0 is shown as Locked with the untapped overlay, 1 as Not learning, and 2 or
     * 3 as Learned. Confirm opens a panel only for states above 0.
     */
    private int[] skillStates;
    private String[] skillNames;
    private String[] skillDescriptions;
    /**
     * Either 0 or -22. The negative value shifts the skill grid up so row 5 falls inside the
     * grid's clip rectangle.
     */
    private int skillScrollY;
    /**
     * One title per task row. paintTasks draws title n only once the player's progress reaches n.
     */
    private String[] taskNames;

    /**
     * Requires GameScreen.instance and its player to exist, since every player field is read here.
     * It also publishes this object through instance.
     */
    public MainMenu(GameCanvas gameCanvas) {
        this.frameImages = new Image[8];
        this.titleImages = new Image[12];
        this.iconImages = new Image[11];
        this.uiImages = new Image[16];
        this.drugImages = new Image[10];
        this.equipImages = new Image[15];
        String[] tabNames = { "Status", "Backpack", "Equipment", "Skill", "Task", "System" };
        this.systemItems = new String[] { "Music:", "Game Help", "Back to the main menu" };
        // The menu opens with the tab bar focused and no system row highlighted. The first Down
        // press then moves into the content.
        this.systemRow = -1;
        this.tabFocused = true;
        this.bagGrid = new int[][] { { 0, 1, 2, 3, 4, 5 }, { 6, 7, 8, 9, 10, 11 }, { 12, 13, 14, 15, 16, 17 }, { 18, 19, 20, 21, 22, 23 } };
        this.equipGrid = new int[][] { { 0, 1, 2 }, { 3, 4, 5 }, { 6, 7, 8 }, { 9, 10, 11 }, { 12, 13, 14 }, { 15, 16, 17 }, { 18, 19, 20 }, { 21, 22, 23 }, { 24, 25, 26 }, { 27, 28, 29 }, { 30, 31, 32 }, { 33, 34, 35 } };
        this.skillGrid = new int[][] { { 0, 1, 2, 3, 4, 5 }, { 6, 7, 8, 9, 10, 11 }, { 12, 13, 14, 15, 16, 17 }, { 18, 19, 20, 21, 22, 23 }, { 24, 25, 26, 27, 28, 29 }, { 30, 31, 32, 33, 34, 35 } };
        this.equipScroll = 0;
        this.equipVisibleRows = 3;
        this.bagSlots = new int[2][24];
        // Starts the marquee just right of its clip box, which spans x 50 to 190.
        this.scrollX = 200;
        this.scrollSpeed = 2;
        this.equippedIds = new int[] { -1, -1, -1, -1, -1 };
        this.canvas = gameCanvas;
        instance = this;
        // These references are read once. Later changes in bag contents show up only after
        // rebuildBagSlots runs, and new items only after setItems.
        this.drugCounts = GameScreen.instance.player.getDrugCounts();
        this.items = GameScreen.instance.player.getItems();
        this.skillStates = GameScreen.instance.player.getSkillStates();
        this.statPoints = GameScreen.instance.player.getStatPoints();
        this.equippedIds = GameScreen.instance.player.getEquipped();
        // Loads images only for drug ids 0 to 9 that have a nonzero count. drugCounts must
        // therefore have at least ten entries.
        for (int i = 0; i < this.drugImages.length; ++i) {
            if (this.drugCounts[i] != 0) {
                this.drugImages[i] = Gfx.loadImage(this.drugImages[i], new StringBuffer().append("/image/drug_").append(i).append(".png").toString());
            }
        }
        // Loads one image per distinct item id. The null check skips ids already loaded when the
        // player holds duplicates, and ids must stay below the 15 entries of equipImages.
        for (int i = 0; i < this.items.size(); ++i) {
            Item item = (Item) this.items.elementAt(i);
            if (this.equipImages[item.getId()] == null) {
                this.equipImages[item.getId()] = Gfx.loadImage(this.equipImages[item.getId()], new StringBuffer().append("/image/m_equ_").append(item.getId()).append(".png").toString());
            }
        }
        // Has to run after drugCounts is assigned, because it reads the counts to fill bagSlots.
        this.rebuildBagSlots();
        // Frame, title, panel and icon images are loaded by index from fixed path patterns. The
        // array sizes set how many files each pattern must provide.
        for (int i = 0; i < this.frameImages.length; ++i) {
            this.frameImages[i] = Gfx.loadImage(this.frameImages[i], new StringBuffer().append("/image/u_").append(i).append(".png").toString());
        }
        for (int i = 0; i < this.titleImages.length; ++i) {
            this.titleImages[i] = Gfx.loadImage(this.titleImages[i], new StringBuffer().append("/image/menu_title_").append(i).append(".png").toString());
        }
        for (int i = 0; i < this.uiImages.length; ++i) {
            this.uiImages[i] = Gfx.loadImage(this.uiImages[i], new StringBuffer().append("/image/menu_ui_").append(i).append(".png").toString());
        }
        for (int i = 0; i < this.iconImages.length; ++i) {
            this.iconImages[i] = Gfx.loadImage(this.iconImages[i], new StringBuffer().append("/image/m_ui_img_").append(i).append(".png").toString());
        }
        this.goldImage = Gfx.loadImage(this.goldImage, "/image/menu_gold.png");
        this.spcImage = Gfx.loadImage(this.spcImage, "/image/m_spc.png");
        this.roleImage = Gfx.loadImage(this.roleImage, "/image/role.png");
        this.plusImage = Gfx.loadImage(this.plusImage, "/image/m_jiahao.png");
        // If this returns null, the status marker is not drawn; both uses check for null.
        this.plusSprite = AnimatedSprite.load("jia0_1");
        // Reuses the strip GameScreen already holds, if any, so the same image is not loaded
        // twice.
        if (GameScreen.instance.getSkillImage() == null) {
            this.skillImage = Gfx.loadImage(this.skillImage, "/image/m_skill.png");
        } else {
            this.skillImage = GameScreen.instance.getSkillImage();
        }
        this.untappedImage = Gfx.loadImage(this.untappedImage, "/image/m_untapped.png");
        // Indexed by drug id, like drugDescriptions. The bag shows the name and description of the
        // drug in the selected slot.
        this.drugNames = new String[] { "Life Pharmacy small", "Little magic potions", "Small confections", "Life Pharmacy in", "Magic potions in", "Pharmacy in mixed", "Big Life Pharmacy", "Big magic potions", "Big confections" };
        this.drugDescriptions = new String[] { "Small Life Pharmacy restored to life 200", "Small magic drug recovery magic 100", "Small mixed chemicals to restore the magic of life 100 50", "Life Pharmacy 1500 medium restored to life", "Medium-sized pharmaceutical restore magic magic 500", "Medium-sized confections restored to life the magic 300 1200", "Large Life Pharmacy restored to life 3500", "Large pharmaceutical restore magic magic 1000", "Large mixed chemicals to restore the magic of life 700 2500" };
        // Indexed by item id, like equipDescriptions and equipImages.
        this.equipNames = new String[] { "Exquisite pistol", "Static empty tear", "Condenser messenger", "Leather armor", "Knight visor", "Temple visor", "Leather", "Guardian Spirit", "Fear of evil light", "Leather boots", "Armored boots", "Temple Boots", "Redstone necklace", "Temple Ring", "Royal Yaopai" };
        this.equipDescriptions = new String[] { "Requires Level 5 fine pistol ATK 317 carefully crafted pistols, shape and power are good", "Static empty tear Requires Level 16 ATK 947 powerful gunpowder gun sounds great enemy can overawed", "Condenser messenger Requires Level 22 ATK 1431 crit 12 gather light as an energy gun, can glow in the dark", "Leather armor Level 5 Defense 28 crit 3 skin noodle A face can be well protected", "Knight Requires Level 16 defense visor 95 crit 5 cavalry common visor, revealing only the eyes are very cool", "Temple defensive visor Requires Level 22 135 6 crit blessed God's visor, can see through all the darkness", "Leather needs blood level 2 71 1300 by the skins defense build armor, weapons difficult to penetrate ordinary", "Guardian Spirit Requires Level 16 Defense 260 3250 blood has God inside guard attached to armor brave soldiers", "Fear of evil light Requires Level 22 Defense 312 5100 exudes blood can purify all evil pure light armor", "Leather boots require level 5 defense 51 dodge boots plus 3 on a beast's foot soldiers are well protected", "Defensive armor Boots Requires Level 16 3 84 dodge armor inside fur outside is not only sturdy but also comfortable", "Temple Boots Requires Level 22 180 dodge 8 by the defense forces of the Holy Spirit bless boots, at the foot of the road is bright", "Redstone Necklace Requires Level 5 attack 63 130 blood magic 250 crit a huge ruby \u200b\u200bnecklace is said to bring good luck to give people", "Temple Ring Requires Level 16 260 blood magic attack 189 500 crit force a blessing of the holy things of God, to expel the darkness", "Royal Yaopai Requires Level 22 510 blood magic attack 229 crit 2 1050 Royal worn Yaopai" };
        // Indexed by skill index row * 6 + col, matching skillGrid and the order of icons in
        // skillImage.
        this.skillNames = new String[] { "Penetrators", "Strengthen the wrist 1", "Treasure Hunt Masters 1", "Energy absorption", "Strengthen the wrist 2", "Dead counterattack", "Strengthen the skin 1", "Concussion bomb", "Devil Energy 1", "May cut the demon", "Devil Energy 2", "Cruel Will", "Spiked Halo 1", "Devil Life 1", "Max Lightning Gun", "Nether Strike 1", "Lightning", "Treasure Hunt Master 2", "Life absorption", "Storm maneuver", "Erratic 1", "Storm raid", "Nether Strike 2", "Strengthen the wrist 3", "Strengthen the skin 2", "Devil Life 2", "Shock magic bullet", "Erratic 2", "Vow to repay", "Hamstring Strike", "Diamond Shield", "Indomitable will", "Spiked Halo 2", "Strengthen the skin 3", "A tough blood", "The force of justice" };
        this.skillDescriptions = new String[] { "Active skills, 15 seconds attack increased by 30%. (Non-overlay), was hit by the enemy to retreat.", "Passive skills to enhance their attack by 10%", "Passive skills, items falling by 5%", "Passive skills, every time an enemy attack to restore their magic 2:00", "Passive skills to enhance their attack by 10%", "Passive skills, reducing the value of life to launch an instant 5%, to around 200 pixels target 5 times the damage caused.", "Passive skills, improve their defense by 10%", "Active skills, all within 15 seconds with normal attacks bullets fired knockback", "Passive skills, improve mana 10", "Active skills, epee attack the enemy in front of 100x100 pixels, inherit their attack power by 200%", "Passive skills, improve mana 10", "Passive skills, each kill an enemy, an increase of 50% crit itself lasts 10 seconds", "Passive skills, 10% rebound injuries (boss is invalid)", "Passive skills to enhance the lives of the upper limit of 10%", "All enemies within range width active skills, the protagonist of the contour before the attack and has the effect of repelling the enemy", "Passive skills, increased by 5% crit", "2 times the active skills, the screen all the monsters attack, normal attack force", "Passive skills, items falling 7% increase", "Passive skills, absorb enemy damage by 7%, to restore the value of their own lives", "Active skills, gun thrown within the scope of damage to 100% of all", "Passive skills, increased by 5% dodge", "Active skills, you can ignore the defense of life and beheaded the enemy less than 5% of the value of life (boss is invalid)", "Passive skills, increased by 5% crit", "Passive skills to enhance their attack by 10%", "Passive skills, improve their defense by 10%", "Passive skills, improve mana 10", "Active skills, all within 10 seconds of screen enemies is stunned horror of the gas, will not take the initiative to move to the protagonist. (Boss is invalid)", "Passive skills, increased by 5% dodge", "Passive skills, the value of every life decreased by 10% crit, dodge increased by 3%.", "Passive skills slows movement speed monster.", "Passive skills, immunization three injuries, skill reset each time over the map.", "Passive skills, life values \u200b\u200bdropped to 10% when excited, to respond to every one second life by 3% for 10 seconds.", "Passive skills, 10% rebound injuries (boss is invalid)", "Passive skills, improve their defense by 10%", "Passive skills, life values \u200b\u200bdecreased by 10% every 5% increase in defense", "Passive skills, died instantly while standing resurrection, blood replies thirty percent of the total blood volume, cd300 seconds." };
        this.taskNames = new String[] { "1 Fan assessment team", "2. Destroy Monster", "3 Look for Elena", "4. Destroy Tiamat" };
    }

    // Splits each drug count into stacks of at most 10 spread over the 24 bag slots.
    public final void rebuildBagSlots() {
        // Clears both rows so any slot not filled below reads as -1, which is the empty marker for
        // painting and confirm.
        for (int row = 0; row < this.bagSlots.length; ++row) {
            for (int col = 0; col < this.bagSlots[0].length; ++col) {
                this.bagSlots[row][col] = -1;
            }
        }
        // slot advances by one on each outer iteration and further inside the stack loops; drug
        // advances by one per iteration or jumps to the drug a scan placed.
        int slot = 0;
        // Example with counts {23, 0, 0, 4, then zeros}. Drug 0 fills slots 0 and 1 with 10 and
        // slot 2 with 3. Drug 1 scans ahead, puts 4 of drug 3 in slot 3 and sets drug to 3. Each
        // later drug finds nothing, so its slot stays empty.
        nextDrug : for (int drug = 0; slot < 24 && drug <= 24; ++drug, ++slot) {
            int stacks;
            // A count of 10 or more: the first full stack goes in the current slot, and any more
            // full stacks and the remainder follow.
            if ((stacks = (this.drugCounts[drug] / 10)) > 0) {
                this.bagSlots[0][slot] = drug;
                this.bagSlots[1][slot] = 10;
                // The slot < 23 check keeps ++slot at or below 23. Stacks that do not fit in 24
                // slots are dropped; for example 300 of one drug fills all 24 slots with 10.
                for (int k = 0; k < stacks - 1 && slot < 23; ++k) {
                    int[] counts = this.bagSlots[1];
                    counts[++slot] = 10;
                    this.bagSlots[0][slot] = drug;
                }
                // The remainder becomes its own stack, so 23 becomes 10, 10 and 3. An exact
                // multiple such as 20 adds no third slot.
                if (this.drugCounts[drug] % 10 > 0 && slot < 23) {
                    int[] counts = this.bagSlots[1];
                    counts[++slot] = this.drugCounts[drug] % 10;
                    this.bagSlots[0][slot] = drug;
                }
                continue;
            }
            // A zero count does not leave a gap by itself: it scans ahead for the next drug held
            // and places that drug in the current slot.
            if (this.drugCounts[drug] == 0) {
                int next = drug + 1;
                do {
                    // No held drug remains. The labeled continue still runs ++drug and ++slot, so
                    // this slot stays -1 and the loop moves on.
                    if (next >= 24) {
                        continue nextDrug;
                    }
                    int nextStacks;
                    if (this.drugCounts[next] != 0) {
                        // The placed drug is split into stacks of 10 and a remainder, as in the
                        // first branch.
                        if ((nextStacks = (this.drugCounts[next] / 10)) > 0) {
                            this.bagSlots[1][slot] = 10;
                            this.bagSlots[0][slot] = next;
                            for (int k = 0; k < nextStacks - 1 && slot < 23; ++k) {
                                int[] counts = this.bagSlots[1];
                                counts[++slot] = 10;
                                this.bagSlots[0][slot] = next;
                            }
                            if (this.drugCounts[next] % 10 > 0 && slot < 23) {
                                int[] counts = this.bagSlots[1];
                                counts[++slot] = this.drugCounts[next] % 10;
                                this.bagSlots[0][slot] = next;
                            }
                        } else {
                            this.bagSlots[1][slot] = this.drugCounts[next];
                            this.bagSlots[0][slot] = next;
                        }
                        // Sets drug to the one just placed, so the outer ++drug moves past it and
                        // it is not added a second time.
                        drug = next;
                        continue nextDrug;
                    }
                    // Keeps the current slot empty while next moves past further zero counts. slot
                    // itself does not move during the scan.
                    this.bagSlots[1][slot] = -1;
                    this.bagSlots[0][slot] = -1;
                    ++next;
                } while (true);
            }
            // A count of 1 to 9 fits in one slot.
            this.bagSlots[1][slot] = this.drugCounts[drug];
            this.bagSlots[0][slot] = drug;
        }
    }

    /**
     * Runs once per input update. Touches arrive as x and y and count only where
     * canvas.pointerDown is checked, and keys are read from KeyState flags. Touch checks come
     * first, then tab bar keys, then the close action, then the open tab's own keys.
     */
    public final void handleEvent(int keyCode, int x, int y) {
        // Hit boxes for the six tab titles sit at y 55, at x 35, 66, 94, 120, 148 and 174, sized
        // from the first title image. A hit selects that tab, gives the tab bar focus and sets all
        // row cursors to -1.
        if (Gfx.inRect(x, y, 35, 55, this.titleImages[0].getWidth() + 5, this.titleImages[0].getHeight() + 10)) {
            this.currentTab = 0;
            this.tabFocused = true;
            this.systemRow = -1;
            this.skillRow = -1;
            this.taskRow = -1;
            this.equipRow = -1;
            this.bagRow = -1;
            this.statusRow = -1;
        } else if (Gfx.inRect(x, y, 66, 55, this.titleImages[0].getWidth() + 2, this.titleImages[0].getHeight() + 10)) {
            this.currentTab = 1;
            this.tabFocused = true;
            this.systemRow = -1;
            this.skillRow = -1;
            this.taskRow = -1;
            this.equipRow = -1;
            this.bagRow = -1;
            this.statusRow = -1;
        } else if (Gfx.inRect(x, y, 94, 55, this.titleImages[0].getWidth(), this.titleImages[0].getHeight() + 10)) {
            this.currentTab = 2;
            this.tabFocused = true;
            this.systemRow = -1;
            this.skillRow = -1;
            this.taskRow = -1;
            this.equipRow = -1;
            this.bagRow = -1;
            this.statusRow = -1;
        } else if (Gfx.inRect(x, y, 120, 55, this.titleImages[0].getWidth() + 2, this.titleImages[0].getHeight() + 10)) {
            this.currentTab = 3;
            this.tabFocused = true;
            this.systemRow = -1;
            this.skillRow = -1;
            this.taskRow = -1;
            this.equipRow = -1;
            this.bagRow = -1;
            this.statusRow = -1;
        } else if (Gfx.inRect(x, y, 148, 55, this.titleImages[0].getWidth(), this.titleImages[0].getHeight() + 10)) {
            this.currentTab = 4;
            this.tabFocused = true;
            this.systemRow = -1;
            this.skillRow = -1;
            this.taskRow = -1;
            this.equipRow = -1;
            this.bagRow = -1;
            this.statusRow = -1;
        } else if (Gfx.inRect(x, y, 174, 55, this.titleImages[0].getWidth() + 3, this.titleImages[0].getHeight() + 10)) {
            this.currentTab = 5;
            this.tabFocused = true;
            this.systemRow = -1;
            this.skillRow = -1;
            this.taskRow = -1;
            this.equipRow = -1;
            this.bagRow = -1;
            this.statusRow = -1;
        }
        // While the tab bar has focus, Left and Right step through the tabs and wrap, so Left from
        // 0 gives 5 and Right from 5 gives 0.
        if (this.tabFocused) {
            if (KeyState.isLeftPressed()) {
                if (this.currentTab > 0) {
                    --this.currentTab;
                } else {
                    this.currentTab = 5;
                }
            } else if (KeyState.isRightPressed()) {
                if (this.currentTab < 5) {
                    ++this.currentTab;
                } else {
                    this.currentTab = 0;
                }
            } else if (KeyState.isDownPressed()) {
                this.systemRow = -1;
                this.skillRow = -1;
                this.taskRow = -1;
                this.equipRow = -1;
                this.bagRow = -1;
                this.statusRow = -1;
                this.tabFocused = false;
            }
        }
        // The right soft key, or a touch on the box at (164, 250, 30, 18), closes the menu. Input
        // goes back to GameScreen first, then this scene is dismissed. The rest of this call still
        // runs.
        if (KeyState.isRightSoftPressed() || Gfx.inRect(x, y, 164, 250, 30, 18) && this.canvas.pointerDown) {
            this.canvas.pointerDown = false;
            GameScreen.instance.setInputEnabled(true);
            this.canvas.dismissTopScene();
        }
        switch (this.currentTab) {
            case 0:
                // This case is not gated by tabFocused, so Up, Down and confirm also act while the
                // tab bar has focus.
                if (KeyState.isUpPressed()) {
                    // Up above row 0, or from -1, hands the focus back to the tab bar and sets the
                    // row cursors of several tabs to 0.
                    if (this.statusRow > 0) {
                        --this.statusRow;
                    } else {
                        this.systemRow = 0;
                        this.taskRow = 0;
                        this.skillCol = 0;
                        this.bagCol = 0;
                        this.bagRow = 0;
                        this.statusRow = 0;
                        this.tabFocused = true;
                    }
                } else if (KeyState.isDownPressed()) {
                    // Down wraps from row 3 to row 0.
                    if (this.statusRow < 3) {
                        ++this.statusRow;
                    } else {
                        this.statusRow = 0;
                    }
                } else if (KeyState.isFirePressed() || KeyState.isLeftSoftPressed() || Gfx.inRect(x, y, 45, 250, 30, 18) && this.canvas.pointerDown) {
                    this.canvas.pointerDown = false;
                    switch (this.statusRow) {
                        case 0:
                            // Each row costs one point and only works while points remain.
                            // Strength adds 5 attack, dexterity adds 5 defense, vitality adds 50
                            // max HP and spirit adds 50 max MP, and the matching added counter
                            // goes up.
                            if (this.statPoints > 0) {
                                --this.statPoints;
                                GameScreen.instance.player.setStrength(GameScreen.instance.player.getStrength() + 1);
                                GameScreen.instance.player.attack += 5;
                                ++this.addedStrength;
                            }
                            break;
                        case 1:
                            if (this.statPoints > 0) {
                                --this.statPoints;
                                GameScreen.instance.player.setDexterity(GameScreen.instance.player.getDexterity() + 1);
                                GameScreen.instance.player.defense += 5;
                                ++this.addedDexterity;
                            }
                            break;
                        case 2:
                            if (this.statPoints > 0) {
                                --this.statPoints;
                                GameScreen.instance.player.setVitality(GameScreen.instance.player.getVitality() + 1);
                                GameScreen.instance.player.setMaxHp(GameScreen.instance.player.getMaxHp() + 50);
                                ++this.addedVitality;
                            }
                            break;
                        case 3:
                            if (this.statPoints > 0) {
                                --this.statPoints;
                                GameScreen.instance.player.setSpirit(GameScreen.instance.player.getSpirit() + 1);
                                GameScreen.instance.player.setMaxMp(GameScreen.instance.player.getMaxMp() + 50);
                                ++this.addedSpirit;
                            }
                            break;
                    }
                    // Runs on every confirm, even if no point was spent, keeping the player's
                    // point count equal to the local copy.
                    GameScreen.instance.player.setStatPoints(this.statPoints);
                }
                // The marker animates only while the content has focus, matching paintStatus,
                // which draws it only then.
                if (!this.tabFocused && this.plusSprite != null) {
                    this.plusSprite.updateLooping(GameCanvas.frameTime);
                }
                break;
            case 1:
                // Backpack keys act only while the content has focus. Left and Right wrap over
                // columns 0 to 5 and Down over rows 0 to 3.
                if (!this.tabFocused) {
                    if (KeyState.isLeftPressed()) {
                        if (this.bagCol > 0) {
                            --this.bagCol;
                        } else {
                            this.bagCol = 5;
                        }
                        // Every cursor move resets scrollX to 200, so the newly selected
                        // description starts from the right edge rather than partway through.
                        this.scrollX = 200;
                    } else if (KeyState.isRightPressed()) {
                        if (this.bagCol < 5) {
                            ++this.bagCol;
                        } else {
                            this.bagCol = 0;
                        }
                        this.scrollX = 200;
                    } else if (KeyState.isUpPressed()) {
                        if (this.bagRow > 0) {
                            --this.bagRow;
                        } else {
                            // Up from row 0 returns the focus to the tab bar and parks the cursors
                            // of several tabs at row or column 0.
                            this.systemRow = 0;
                            this.taskRow = 0;
                            this.skillCol = 0;
                            this.bagCol = 0;
                            this.bagRow = 0;
                            this.tabFocused = true;
                        }
                        this.scrollX = 200;
                    } else if (KeyState.isDownPressed()) {
                        if (this.bagRow < 3) {
                            ++this.bagRow;
                        } else {
                            this.bagRow = 0;
                        }
                        this.scrollX = 200;
                    } else if (KeyState.isFirePressed() || KeyState.isLeftSoftPressed() || Gfx.inRect(x, y, 45, 250, 30, 18) && this.canvas.pointerDown) {
                        this.canvas.pointerDown = false;
                        // Only a filled slot opens a panel. An empty slot has -1 in its count row,
                        // so confirm does nothing there.
                        if (this.bagSlots[1][this.bagGrid[this.bagRow][this.bagCol]] != -1) {
                            // Mode 0 receives the drug id in the slot, the slot index and bagSlots
                            // itself, so changes the panel makes to the array show here.
                            this.canvas.pushScene(new ActionPanel(this.canvas, 0, new Image[] { this.frameImages[0], this.frameImages[3], this.frameImages[4], this.iconImages[6], this.iconImages[7] }, this.bagSlots[0][this.bagGrid[this.bagRow][this.bagCol]], this.bagGrid[this.bagRow][this.bagCol], this.bagSlots));
                        }
                    }
                }
                break;
            case 2:
                if (!this.tabFocused) {
                    if (KeyState.isLeftPressed()) {
                        if (this.equipCol > 0) {
                            --this.equipCol;
                        } else {
                            // The equipment grid has three columns, so Left and Right wrap over 0
                            // to 2.
                            this.equipCol = 2;
                        }
                        this.scrollX = 200;
                    } else if (KeyState.isRightPressed()) {
                        if (this.equipCol < 2) {
                            ++this.equipCol;
                        } else {
                            this.equipCol = 0;
                        }
                        this.scrollX = 200;
                    } else if (KeyState.isUpPressed()) {
                        // Moving up past the top of the window scrolls it so the cursor row
                        // becomes the first visible row.
                        if (this.equipRow > 0) {
                            --this.equipRow;
                            if (this.equipRow < this.equipScroll) {
                                this.equipScroll = this.equipRow;
                            }
                        } else {
                            // Leaving through the top computes the scroll as 0 - 3 + 1 = -2, and
                            // the clamp brings it back to 0. All equipment cursors are reset
                            // before the focus goes back to the tab bar.
                            this.equipScroll = this.equipRow - this.equipVisibleRows + 1;
                            if (this.equipScroll < 0) {
                                this.equipScroll = 0;
                            }
                            this.systemRow = 0;
                            this.taskRow = 0;
                            this.skillCol = 0;
                            this.equipRow = 0;
                            this.equipCol = 0;
                            this.bagCol = 0;
                            this.bagRow = 0;
                            this.tabFocused = true;
                        }
                        this.scrollX = 200;
                    } else if (KeyState.isDownPressed()) {
                        // Moving down past the window's last row scrolls by one. With equipScroll
                        // 0 and the row going from 2 to 3, 3 >= 0 + 3 holds, so equipScroll
                        // becomes 1 and rows 1 to 3 show. Down from row 11 wraps to row 0 with the
                        // scroll at 0.
                        if (this.equipRow < 11) {
                            ++this.equipRow;
                            if (this.equipRow >= this.equipScroll + this.equipVisibleRows) {
                                this.equipScroll = this.equipRow - this.equipVisibleRows + 1;
                            }
                        } else {
                            this.equipRow = 0;
                            this.equipScroll = 0;
                        }
                        this.scrollX = 200;
                    } else if (KeyState.isFirePressed() || KeyState.isLeftSoftPressed() || Gfx.inRect(x, y, 45, 250, 30, 18) && this.canvas.pointerDown) {
                        this.canvas.pointerDown = false;
                        // Only positions that hold an item open a panel. Mode 1 receives the
                        // item's id and the whole items Vector.
                        if (this.equipGrid[this.equipRow][this.equipCol] < this.items.size()) {
                            Item item = (Item) this.items.elementAt(this.equipGrid[this.equipRow][this.equipCol]);
                            this.canvas.pushScene(new ActionPanel(this.canvas, 1, new Image[] { this.frameImages[0], this.frameImages[3], this.frameImages[4], this.iconImages[6], this.iconImages[7], this.frameImages[7] }, item.getId(), this.items));
                        }
                    }
                }
                break;
            case 3:
                if (!this.tabFocused) {
                    if (KeyState.isLeftPressed()) {
                        if (this.skillCol > 0) {
                            --this.skillCol;
                        } else {
                            this.skillCol = 5;
                        }
                        this.scrollX = 200;
                    } else if (KeyState.isRightPressed()) {
                        if (this.skillCol < 5) {
                            ++this.skillCol;
                        } else {
                            this.skillCol = 0;
                        }
                        this.scrollX = 200;
                    } else if (KeyState.isUpPressed()) {
                        // The grid shifts back down only once the cursor is back at row 0 while
                        // shifted. Rows 1 to 4 stay visible either way.
                        if (this.skillRow > 0) {
                            --this.skillRow;
                            if (this.skillScrollY < 0 && this.skillRow <= 0) {
                                this.skillScrollY += 22;
                            }
                        } else {
                            this.systemRow = 0;
                            this.taskRow = 0;
                            this.skillCol = 0;
                            this.equipRow = 0;
                            this.equipCol = 0;
                            this.bagCol = 0;
                            this.bagRow = 0;
                            this.tabFocused = true;
                        }
                        this.scrollX = 200;
                    } else if (KeyState.isDownPressed()) {
                        // Reaching row 5 shifts the grid up by 22 pixels so that row shows inside
                        // the clip. Down from row 5 wraps to row 0 and undoes the shift.
                        if (this.skillRow < 5) {
                            ++this.skillRow;
                            if (this.skillRow > 4) {
                                this.skillScrollY = -22;
                            }
                        } else {
                            if (this.skillScrollY < 0) {
                                this.skillScrollY = 0;
                            }
                            this.skillRow = 0;
                        }
                        this.scrollX = 200;
                    } else if (KeyState.isFirePressed() || KeyState.isLeftSoftPressed() || Gfx.inRect(x, y, 45, 250, 30, 18) && this.canvas.pointerDown) {
                        this.canvas.pointerDown = false;
                        // A locked skill, with state 0, does not open a panel. Mode 2 receives the
                        // cursor row and column and skillGrid, rather than a skill index.
                        if (this.skillGrid[this.skillRow][this.skillCol] != -1 && this.skillStates[this.skillGrid[this.skillRow][this.skillCol]] > 0) {
                            this.canvas.pushScene(new ActionPanel(this.canvas, 2, new Image[] { this.frameImages[0], this.frameImages[3], this.frameImages[4], this.iconImages[6], this.iconImages[7], this.frameImages[7] }, this.skillRow, this.skillCol, this.skillGrid));
                        }
                    }
                }
                break;
            case 4:
                if (!this.tabFocused) {
                    // Up from row 0 returns the focus to the tab bar and sets the task, system and
                    // backpack rows to -1, so re-entering starts from row 0 again.
                    if (KeyState.isUpPressed()) {
                        if (this.taskRow > 0) {
                            --this.taskRow;
                        } else {
                            this.systemRow = -1;
                            this.taskRow = -1;
                            this.skillCol = 0;
                            this.bagCol = 0;
                            this.bagRow = -1;
                            this.tabFocused = true;
                        }
                    } else if (KeyState.isDownPressed()) {
                        if (this.taskRow < 3) {
                            ++this.taskRow;
                        } else {
                            this.taskRow = 0;
                        }
                    } else if (KeyState.isFirePressed() || KeyState.isLeftSoftPressed() || Gfx.inRect(x, y, 45, 250, 30, 18) && this.canvas.pointerDown) {
                        this.canvas.pointerDown = false;
                        int progress = GameScreen.instance.player.getProgress();
                        // Task rows up to the player's progress can be opened. For example, with
                        // progress 1 rows 0 and 1 open and rows 2 and 3 do nothing, matching the
                        // rows paintTasks labels.
                        if (this.taskRow <= progress) {
                            this.canvas.pushScene(new ActionPanel(this.canvas, 3, this.taskRow, new Image[]{this.frameImages[0], this.frameImages[3], this.frameImages[4], this.iconImages[6], this.iconImages[7], this.frameImages[7]}));
                        }
                    }
                }
                break;
            case 5:
                if (!this.tabFocused) {
                    if (KeyState.isUpPressed()) {
                        if (this.systemRow > 0) {
                            --this.systemRow;
                        } else {
                            this.systemRow = -1;
                            this.taskRow = -1;
                            this.skillCol = 0;
                            this.bagCol = 0;
                            this.bagRow = -1;
                            this.tabFocused = true;
                        }
                    } else if (KeyState.isDownPressed()) {
                        // Down wraps after the last system entry, so with three entries the rows
                        // run 0, 1, 2, 0.
                        if (this.systemRow < this.systemItems.length - 1) {
                            ++this.systemRow;
                        } else {
                            this.systemRow = 0;
                        }
                    } else if (KeyState.isFirePressed() || KeyState.isLeftSoftPressed() || Gfx.inRect(x, y, 45, 250, 30, 18) && this.canvas.pointerDown) {
                        this.canvas.pointerDown = false;
                        switch (this.systemRow) {
                            case 0:
                                // Row 0 toggles the music. Turning it off stops the player and
                                // returns at once. Turning it on reloads the canvas's current
                                // sound id and starts it.
                                if (SoundPlayer.getInstance().isEnabled()) {
                                    SoundPlayer.getInstance().setEnabled(false);
                                    SoundPlayer.getInstance().stop();
                                    return;
                                }
                                SoundPlayer.getInstance().setEnabled(true);
                                SoundPlayer.getInstance().load(this.canvas.soundPlayer.getSoundId(), (byte) -1);
                                SoundPlayer.getInstance().start();
                                break;
                            case 1:
                                // Row 1 shows the help text in a TextScreen pushed over this menu,
                                // and row 2 pushes the exit confirmation.
                                this.canvas.pushScene(new TextScreen(this.canvas, "[Game Help]", "2 or navigation key: move up Under 8 or navigation key: move down 4 or navigation key left: move left 6 or navigation key right: move right 5 keys to normal attacks, can continuous multistage attacks. 1,3 keys for placing drugs, 7,9 keys to display skills."));
                                break;
                            case 2:
                                this.canvas.pushScene(new ExitConfirmScreen(this.canvas, 1));
                                break;
                            case 3:
                                this.canvas.pushScene(new ExitConfirmScreen(this.canvas, 1));
                                break;
                        }
                    }
                }
                break;
        }
    }

    public final void paint(Graphics g) {
        // The top border is one image drawn at x 30 and again mirrored against the right edge.
        // Three 18x9 pieces cut from it fill the gap at x 94, 112 and 130.
        Gfx.drawTransformed(g, this.frameImages[1], 0, 0, this.frameImages[1].getWidth(), this.frameImages[1].getHeight(), 0, 30, 50, 0);
        Gfx.drawTransformed(g, this.frameImages[1], 0, 0, this.frameImages[1].getWidth(), this.frameImages[1].getHeight(), Sprite.TRANS_MIRROR, Gfx.screenWidth - 30 - this.frameImages[1].getWidth(), 50, 0);
        int i = 0;
        int pos;
        for (pos = 94; i < 3; pos += 18) {
            Gfx.drawTransformed(g, this.frameImages[1], 46, 7, 18, 9, 0, pos, 57, 0);
            ++i;
        }
        // Side borders sit under the top corners, and thirteen 10x11 pieces cut from them continue
        // down each side, 11 pixels apart.
        g.drawImage(this.frameImages[2], 30, 50 + this.frameImages[1].getHeight(), 0);
        Gfx.drawTransformed(g, this.frameImages[2], 0, 0, this.frameImages[2].getWidth(), this.frameImages[2].getHeight(), Sprite.TRANS_MIRROR, Gfx.screenWidth - 46, 50 + this.frameImages[1].getHeight(), 0);
        int k = 0;
        for (int top = 50 + this.frameImages[1].getHeight() + this.frameImages[2].getHeight(); k < 13; top += 11) {
            Gfx.drawTransformed(g, this.frameImages[2], 6, 37, 10, 11, 0, 36, top, 0);
            Gfx.drawTransformed(g, this.frameImages[2], 6, 37, 10, 11, Sprite.TRANS_MIRROR, Gfx.screenWidth - 46, top, 0);
            ++k;
        }
        // The bottom border ends with the frame image and its mirror, and seven 18-pixel pieces
        // fill the gap between them, starting at x 63.
        g.drawImage(this.frameImages[0], 31, 272 - this.frameImages[0].getHeight(), 0);
        Gfx.drawTransformed(g, this.frameImages[0], 0, 0, this.frameImages[0].getWidth(), this.frameImages[0].getHeight(), Sprite.TRANS_MIRROR, Gfx.screenWidth - 63, 272 - this.frameImages[0].getHeight(), 0);
        i = 0;
        for (pos = 63; i < 7; pos += 18) {
            Gfx.drawTransformed(g, this.frameImages[0], 14, 0, 18, 16, Sprite.TRANS_MIRROR, pos, 272 - this.frameImages[0].getHeight(), 0);
            ++i;
        }
        i = 0;
        // The background is tiled from an 18x14 piece of the bottom border, 19 rows by 9 columns.
        // The steps of 17 and 10 pixels are smaller than the piece, so tiles overlap and leave no
        // seams.
        for (pos = 66; i < 19; pos += 10) {
            int col = 0;
            for (int left = 46; col < 9; left += 17) {
                Gfx.drawTransformed(g, this.frameImages[0], 14, 0, 18, 14, 0, left, pos, 0);
                ++col;
            }
            ++i;
        }
        i = 0;
        // Each title is drawn at pos, then pos moves by the next title's width plus 2, because i
        // has already been incremented when the update runs. The highlight positions below assume
        // equal title widths.
        for (pos = 40; i < 6; pos += this.titleImages[i].getWidth() + 2) {
            g.drawImage(this.titleImages[i], pos, 60, 0);
            ++i;
        }
        // Three boxes form the bottom bar. The left and right ones match the touch areas
        // handleEvent uses for confirm and close.
        g.setColor(0);
        g.fillRoundRect(82, 250, 75, 18, 3, 3);
        g.fillRoundRect(45, 250, 30, 18, 3, 3);
        g.fillRoundRect(164, 250, 30, 18, 3, 3);
        g.drawImage(this.uiImages[14], 48, 253, 0);
        g.drawImage(this.uiImages[15], 168, 253, 0);
        // The middle box shows the player's gold on every tab except skill, where it shows the
        // free skill points.
        if (this.currentTab != 3) {
            g.drawImage(this.goldImage, 87, 253, 0);
            i = GameScreen.instance.player.getGold();
            Gfx.drawNumberString(g, "" + i, 1, 115, 255, 6, 9);
            g.drawImage(this.uiImages[13], 105, 256, 0);
        } else {
            g.setColor(-1);
            g.drawImage(this.spcImage, 90, 253, 0);
            Gfx.drawNumberString(g, "" + GameScreen.instance.player.getSkillPoints(), 1, 140, 255, 6, 9);
        }
        switch (this.currentTab) {
            case 0:
                g.drawImage(this.titleImages[6], 40, 60, 0);
                this.paintStatus(g);
                break;
            case 1:
                // Each highlight is drawn at 40 + (title width + 2) * tab. In the shifted forms, +
                // binds tighter than <<, so tab 2 with width 24 gives 40 + (26 << 1) = 92.
                g.drawImage(this.titleImages[7], 42 + this.titleImages[7].getWidth(), 60, 0);
                this.paintBag(g);
                break;
            case 2:
                g.drawImage(this.titleImages[8], 40 + (this.titleImages[8].getWidth() + 2 << 1), 60, 0);
                this.paintEquipment(g);
                break;
            case 3:
                g.drawImage(this.titleImages[9], 40 + (this.titleImages[9].getWidth() + 2) * 3, 60, 0);
                this.paintSkills(g);
                break;
            case 4:
                g.drawImage(this.titleImages[10], 40 + (this.titleImages[10].getWidth() + 2 << 2), 60, 0);
                this.paintTasks(g);
                // The task highlight sits one pixel above each task box: y = 89 + 38 * row,
                // against the boxes at 90 + 38 * row in paintTasks. A nine-patch box and two
                // mirrored end caps mark the row.
                if (!this.tabFocused) {
                    i = 0;
                    switch (this.taskRow) {
                        case 0:
                            i = 89;
                            break;
                        case 1:
                            i = 127;
                            break;
                        case 2:
                            i = 165;
                            break;
                        case 3:
                            i = 203;
                            break;
                    }
                    if (this.taskRow != -1) {
                        Gfx.drawNinePatch(g, 44, i, 153, 34, this.frameImages[4]);
                        g.drawImage(this.frameImages[3], 39, i + 11, 0);
                        Gfx.drawTransformed(g, this.frameImages[3], 0, 0, this.frameImages[3].getWidth(), this.frameImages[3].getHeight(), Sprite.TRANS_MIRROR, 198, i + 11, 0);
                    }
                }
                break;
            case 5:
                g.drawImage(this.titleImages[11], 40 + (this.titleImages[11].getWidth() + 2) * 5, 60, 0);
                this.paintSystem(g);
                // The system highlight follows the same pattern with y = 104 + 30 * row, one pixel
                // above the entry boxes in paintSystem.
                if (!this.tabFocused) {
                    i = 0;
                    switch (this.systemRow) {
                        case 0:
                            i = 104;
                            break;
                        case 1:
                            i = 134;
                            break;
                        case 2:
                            i = 164;
                            break;
                        case 3:
                            i = 194;
                            break;
                    }
                    if (this.systemRow != -1) {
                        Gfx.drawNinePatch(g, 79, i, 83, 24, this.frameImages[4]);
                        g.drawImage(this.frameImages[3], 73, i + 4, 0);
                        Gfx.drawTransformed(g, this.frameImages[3], 0, 0, this.frameImages[3].getWidth(), this.frameImages[3].getHeight(), Sprite.TRANS_MIRROR, 164, i + 4, 0);
                    }
                }
                break;
        }
    }

    /**
     * Draws level and experience at the top, then six stat values beside their icons, then the
     * attribute panel. In that panel each attribute shows its value, a plus mark and the points
     * added this session, with the free point count above.
     */
    private void paintStatus(Graphics g) {
        Player2 player = GameScreen.instance.player;
        g.drawImage(this.uiImages[0], 45, 77, 0);
        Gfx.drawNumberString(g, "" + player.getLevel(), 1, 78, 79, 6, 9);
        g.drawImage(this.uiImages[13], 70, 80, 0);
        g.drawImage(this.uiImages[13], 120, 80, 0);
        g.drawImage(this.uiImages[1], 95, 77, 0);
        g.setColor(77, 78, 8);
        g.fillRect(127, 82, 72, 5);
        g.setColor(-1);
        g.drawRect(127, 82, 72, 5);
        g.setColor(255, 255, 0);
        // The bar's fill width is taken straight from player.expBar, inside a 72-pixel frame.
        g.fillRect(128, 83, player.expBar, 4);
        // Numbers of four or more digits start 15 pixels further left so they do not run into the
        // next value.
        if (player.getExp() < 1000) {
            Gfx.drawNumberString(g, "" + player.getExp(), 1, 140, 75, 6, 9);
        } else {
            Gfx.drawNumberString(g, "" + player.getExp(), 1, 125, 75, 6, 9);
        }
        Gfx.drawNumberString(g, "" + player.getExpNext(), 1, 165, 75, 6, 9);
        g.setColor(-1);
        g.drawImage(this.uiImages[13], 161, 76, 0);
        int icon = 0;
        int label = 2;
        int row = 0;
        int top;
        // Icons are placed in 3 rows and 2 columns, 77 pixels apart. Each icon is followed by its
        // label from uiImages 2 to 7 and a trailing mark, with rows spaced by the first icon's
        // height plus 3.
        for (top = 94; row < 3; top += this.iconImages[0].getHeight() + 3) {
            int col = 0;
            for (int left = 45; col < 2; left += 77) {
                g.drawImage(this.iconImages[icon++], left, top, 0);
                g.drawImage(this.uiImages[label++], left + this.iconImages[0].getWidth() + 2, top + 1, 0);
                g.drawImage(this.uiImages[13], left + this.iconImages[0].getWidth() + this.uiImages[0].getWidth() + 2, top + 4, 0);
                ++col;
            }
            ++row;
        }
        int value;
        // Negative health or mana is shown as 0. The player's value is not changed.
        if ((value = player.getHealth()) < 0) {
            value = 0;
        }
        Gfx.drawNumberString(g, "" + value, 1, 90, 97, 6, 9);
        if ((value = player.getMp()) < 0) {
            value = 0;
        }
        Gfx.drawNumberString(g, "" + value, 1, 169, 97, 6, 9);
        Gfx.drawNumberString(g, "" + player.attack, 1, 93, 117, 6, 9);
        Gfx.drawNumberString(g, "" + player.defense, 1, 169, 117, 6, 9);
        Gfx.drawNumberString(g, "" + player.crit, 1, 93, 136, 6, 9);
        Gfx.drawNumberString(g, "" + player.dodge, 1, 169, 136, 6, 9);
        g.setColor(88, 89, 119);
        g.fillRoundRect(45, 155, 150, 87, 8, 8);
        g.setColor(-1);
        g.drawRoundRect(45, 155, 150, 87, 8, 8);
        int k = 8;
        for (top = 162; k < 13; top += this.uiImages[k].getHeight() + 3) {
            g.drawImage(this.uiImages[k], 80, top, 0);
            ++k;
        }
        // Two-digit attribute values start 12 pixels further left than single digits so both end
        // near the same spot.
        Gfx.drawNumberString(g, "" + player.getStrength(), 0, player.getStrength() > 9 ? 113 : 125, 182, 9, 10);
        Gfx.drawNumberString(g, "" + player.getDexterity(), 0, player.getDexterity() > 9 ? 113 : 125, 197, 9, 10);
        Gfx.drawNumberString(g, "" + player.getVitality(), 0, player.getVitality() > 9 ? 113 : 125, 212, 9, 10);
        Gfx.drawNumberString(g, "" + player.getSpirit(), 0, player.getSpirit() > 9 ? 113 : 125, 227, 9, 10);
        k = 0;
        for (top = 184; k < 4; top += 15) {
            Gfx.drawTransformed(g, this.iconImages[10], 1, 1, 8, 7, 0, 60, top + 1, 0);
            Gfx.drawTransformed(g, this.plusImage, 1, 1, 8, 7, 0, 140, top, 0);
            // The animated marker appears only beside the row the cursor is on, and only while the
            // content has focus.
            if (this.statusRow == k && !this.tabFocused && this.plusSprite != null) {
                this.plusSprite.paint(64, top + 11, g);
            }
            ++k;
        }
        Gfx.drawNumberString(g, "" + this.addedStrength, 0, 155, 182, 9, 10);
        Gfx.drawNumberString(g, "" + this.addedDexterity, 0, 155, 197, 9, 10);
        Gfx.drawNumberString(g, "" + this.addedVitality, 0, 155, 212, 9, 10);
        Gfx.drawNumberString(g, "" + this.addedSpirit, 0, 155, 227, 9, 10);
        Gfx.drawNumberString(g, "" + this.statPoints, 0, 130, 164, 9, 10);
    }

    private void paintBag(Graphics g) {
        g.setColor(33, 39, 61);
        g.fillRect(50, 78, 140, 21);
        Gfx.drawNinePatch(g, 48, 76, 145, 25, this.frameImages[4]);
        // The name is centered over the header box as (width - text width) / 2. It is shown only
        // when a filled slot is selected.
        if (!this.tabFocused && this.bagRow != -1 && this.bagSlots[1][this.bagGrid[this.bagRow][this.bagCol]] != -1) {
            g.setColor(-1);
            Gfx.drawOutlinedString(this.drugNames[this.bagSlots[0][this.bagGrid[this.bagRow][this.bagCol]]], -11337729, -13421620, Scene.width - GameCanvas.renderer.stringWidth(this.drugNames[this.bagSlots[0][this.bagGrid[this.bagRow][this.bagCol]]]) >> 1, 82, 0);
        }
        // Two quick slots sit left and right of the center, each with a key mark and a label cut
        // from the key strip.
        g.drawImage(this.frameImages[5], (Scene.width - this.frameImages[5].getWidth() >> 1) - 40, 105, 0);
        g.drawImage(this.frameImages[5], (Scene.width - this.frameImages[5].getWidth() >> 1) + 20, 105, 0);
        g.drawImage(this.iconImages[7], (Scene.width - this.frameImages[5].getWidth() >> 1) - 8, 110, 0);
        g.drawImage(this.iconImages[7], (Scene.width - this.frameImages[5].getWidth() >> 1) + 55, 110, 0);
        Gfx.drawTransformed(g, this.iconImages[6], 1, 0, 3, 8, 0, (Scene.width - this.frameImages[5].getWidth() >> 1) - 15, 112, 0);
        Gfx.drawTransformed(g, this.iconImages[6], 5, 0, 5, 8, 0, (Scene.width - this.frameImages[5].getWidth() >> 1) + 45, 112, 0);
        // A drug set on a quick slot is centered in its frame using half the size difference in
        // each direction. -1 means that quick slot is empty.
        if (GameScreen.instance.player.getDrugSlotA() != -1) {
            int drug;
            g.drawImage(this.drugImages[drug = GameScreen.instance.player.getDrugSlotA()], (Scene.width - this.frameImages[5].getWidth() >> 1) - 40 + (this.frameImages[5].getWidth() - this.drugImages[drug].getWidth() >> 1), 105 + (this.frameImages[5].getHeight() - this.drugImages[drug].getHeight() >> 1), 0);
        }
        if (GameScreen.instance.player.getDrugSlotB() != -1) {
            int drug;
            g.drawImage(this.drugImages[drug = GameScreen.instance.player.getDrugSlotB()], (Scene.width - this.frameImages[5].getWidth() >> 1) + 20 + (this.frameImages[5].getWidth() - this.drugImages[drug].getWidth() >> 1), 105 + (this.frameImages[5].getHeight() - this.drugImages[drug].getHeight() >> 1), 0);
        }
        int slot = 0;
        int row = 0;
        int top = 128;
        // Draws 4 rows of 6 slot frames starting at (52, 128), 23 pixels apart. slot counts up to
        // 23 in the same order as bagGrid, so cell (row, col) shows slot row * 6 + col.
        while (row < 4) {
            int col = 0;
            for (int left = 52; col < 6; left += 23) {
                g.drawImage(this.frameImages[5], left, top, 0);
                if (slot > 23) {
                    this.bagSlots[0][slot] = -1;
                }
                if (!this.tabFocused && this.bagCol == col && this.bagRow == row) {
                    g.drawImage(this.frameImages[6], left - 1, top - 1, 0);
                }
                if (this.bagSlots[0][slot] != -1 && this.drugImages[this.bagSlots[0][slot]] != null) {
                    g.drawImage(this.drugImages[this.bagSlots[0][slot]], left + (this.frameImages[5].getWidth() - this.drugImages[this.bagSlots[0][slot]].getWidth() >> 1), top + (this.frameImages[5].getHeight() - this.drugImages[this.bagSlots[0][slot]].getHeight() >> 1), 0);
                    // The stack size is drawn in the slot's lower corner, five pixels further left
                    // when it has two digits.
                    Gfx.drawNumberString(g, "" + this.bagSlots[1][slot], 2, left + (this.bagSlots[1][slot] >= 10 ? 7 : 12), top + 12, 6, 7);
                }
                ++slot;
                ++col;
            }
            ++row;
            top += 23;
        }
        g.setColor(39, 37, 61);
        g.fillRoundRect(42, 222, 155, 23, 2, 2);
        g.setColor(-1);
        g.drawRoundRect(42, 222, 155, 23, 2, 2);
        // The description scrolls across the bottom box only while a filled slot is selected.
        if (!this.tabFocused && this.bagRow != -1 && this.bagSlots[1][this.bagGrid[this.bagRow][this.bagCol]] != -1) {
            g.setColor(-1);
            this.drawScrollingText(GameCanvas.renderer.graphics, this.drugDescriptions[this.bagSlots[0][this.bagGrid[this.bagRow][this.bagCol]]], 235, 50, 220, 140, 40);
        }
    }

    private void paintEquipment(Graphics g) {
        g.setColor(33, 39, 61);
        g.fillRect(50, 78, 140, 21);
        Gfx.drawNinePatch(g, 48, 76, 145, 25, this.frameImages[4]);
        g.drawImage(this.roleImage, 50, 120, 0);
        // Only the rows from equipScroll up to equipScroll + equipVisibleRows are drawn, and never
        // past row 11.
        int end = this.equipScroll + this.equipVisibleRows;
        int index = 0;
        // On the first paint the counter starts at 0, and from the next paint on it starts at
        // equipScroll * 3. With scroll 2 the first cell drawn shows item 6.
        if (this.equipRowsDrawn) {
            this.equipRowsDrawn = false;
            index = this.equipScroll * 3;
        }
        int row = this.equipScroll;
        // Rows are drawn from y 125, 25 pixels apart, so the first visible row is always at the
        // top whatever equipScroll is.
        for (int top = 125; row < end && row < 12; top += 25) {
            int col = 0;
            for (int left = 120; col < 3; left += 23) {
                g.drawImage(this.frameImages[5], left, top, 0);
                if (!this.tabFocused && this.equipCol == col && this.equipRow == row) {
                    g.drawImage(this.frameImages[6], left - 1, top - 1, 0);
                }
                // Cells past the end of items still get a frame and, if selected, the cursor, but
                // no icon.
                if (index < this.items.size()) {
                    Item item = (Item) this.items.elementAt(index);
                    if (this.equipImages[item.getId()] != null) {
                        g.drawImage(this.equipImages[item.getId()], left + (this.frameImages[5].getWidth() - this.equipImages[item.getId()].getWidth() >> 1), top + (this.frameImages[5].getHeight() - this.equipImages[item.getId()].getHeight() >> 1), 0);
                    }
                }
                ++index;
                ++col;
            }
            this.equipRowsDrawn = true;
            ++row;
        }
        GameCanvas.renderer.graphics.setColor(-11052425);
        // Five labelled boxes around the character picture show the worn items, placed as listed
        // for equippedIds.
        g.drawImage(this.frameImages[5], 70, 110, 0);
        GameCanvas.renderer.drawString("Cap", 73, 112, 0);
        g.drawImage(this.frameImages[5], 40, 177, 0);
        GameCanvas.renderer.drawString("Military", 42, 179, 0);
        g.drawImage(this.frameImages[5], 40, 147, 0);
        GameCanvas.renderer.drawString("Armor", 42, 149, 0);
        g.drawImage(this.frameImages[5], 95, 177, 0);
        GameCanvas.renderer.drawString("Shoe", 97, 179, 0);
        g.drawImage(this.frameImages[5], 95, 147, 0);
        GameCanvas.renderer.drawString("Decorations", 97, 149, 0);
        // Each worn item is centered in its box and drawn 10 pixels lower than the base y, so it
        // lines up with the label boxes above. -1 and items without a loaded image are skipped.
        if (this.equippedIds[0] != -1 && this.equipImages[this.equippedIds[0]] != null) {
            g.drawImage(this.equipImages[this.equippedIds[0]], 40 + (this.frameImages[5].getWidth() - this.equipImages[this.equippedIds[0]].getWidth() >> 1), 167 + (this.frameImages[5].getHeight() - this.equipImages[this.equippedIds[0]].getHeight() >> 1) + 10, 0);
        }
        if (this.equippedIds[1] != -1 && this.equipImages[this.equippedIds[1]] != null) {
            g.drawImage(this.equipImages[this.equippedIds[1]], 70 + (this.frameImages[5].getWidth() - this.equipImages[this.equippedIds[1]].getWidth() >> 1), 100 + (this.frameImages[5].getHeight() - this.equipImages[this.equippedIds[1]].getHeight() >> 1) + 10, 0);
        }
        if (this.equippedIds[2] != -1 && this.equipImages[this.equippedIds[2]] != null) {
            g.drawImage(this.equipImages[this.equippedIds[2]], 40 + (this.frameImages[5].getWidth() - this.equipImages[this.equippedIds[2]].getWidth() >> 1), 137 + (this.frameImages[5].getHeight() - this.equipImages[this.equippedIds[2]].getHeight() >> 1) + 10, 0);
        }
        if (this.equippedIds[3] != -1 && this.equipImages[this.equippedIds[3]] != null) {
            g.drawImage(this.equipImages[this.equippedIds[3]], 95 + (this.frameImages[5].getWidth() - this.equipImages[this.equippedIds[3]].getWidth() >> 1), 167 + (this.frameImages[5].getHeight() - this.equipImages[this.equippedIds[3]].getHeight() >> 1) + 10, 0);
        }
        if (this.equippedIds[4] != -1 && this.equipImages[this.equippedIds[4]] != null) {
            g.drawImage(this.equipImages[this.equippedIds[4]], 95 + (this.frameImages[5].getWidth() - this.equipImages[this.equippedIds[4]].getWidth() >> 1), 137 + (this.frameImages[5].getHeight() - this.equipImages[this.equippedIds[4]].getHeight() >> 1) + 10, 0);
        }
        // The scroll bar is built from one image and flipped pieces of it. The marker loop below
        // puts a dot at y = 130 + 5 * equipRow, so row 11 sits at 185.
        g.drawImage(this.iconImages[8], 190, 120, 0);
        Gfx.drawTransformed(g, this.iconImages[8], 0, 10, 11, 16, Sprite.TRANS_MIRROR_ROT180, 190, 145, 0);
        Gfx.drawTransformed(g, this.iconImages[8], 0, 10, 11, 16, Sprite.TRANS_MIRROR_ROT180, 190, 160, 0);
        Gfx.drawTransformed(g, this.iconImages[8], 0, 0, this.iconImages[8].getWidth(), this.iconImages[8].getHeight(), Sprite.TRANS_MIRROR_ROT180, 190, 175, 0);
        int mark = 0;
        int markY = 130;
        while (mark < 12) {
            if (this.equipRow == mark) {
                g.drawImage(this.iconImages[9], 193, markY, 0);
            }
            ++mark;
            markY += 5;
        }
        g.setColor(92, 88, 115);
        g.fillRoundRect(45, 215, 150, 30, 5, 5);
        g.setColor(-1);
        g.drawRoundRect(45, 215, 150, 30, 5, 5);
        g.setColor(33, 38, 63);
        g.fillRect(48, 218, 145, 25);
        // Only a cell that holds an item shows its name centered in the header and its description
        // scrolling in the bottom box.
        if (!this.tabFocused && this.equipRow != -1 && this.equipGrid[this.equipRow][this.equipCol] < this.items.size()) {
            Item item = (Item) this.items.elementAt(this.equipGrid[this.equipRow][this.equipCol]);
            Gfx.drawOutlinedString(this.equipNames[item.getId()], -11337729, -13421620, Scene.width - GameCanvas.renderer.stringWidth(this.equipNames[item.getId()]) >> 1, 82, 0);
            drawScrollingText(GameCanvas.renderer.graphics, this.equipDescriptions[item.getId()], 236, 50, 220, 141, 40);
        }
    }

    private void paintSkills(Graphics g) {
        g.setColor(33, 39, 61);
        g.fillRect(50, 78, 140, 21);
        Gfx.drawNinePatch(g, 48, 76, 145, 25, this.frameImages[4]);
        g.drawImage(this.frameImages[5], 40, 120, 0);
        g.drawImage(this.frameImages[5], 40, 165, 0);
        g.drawImage(this.iconImages[7], 48, 145, 0);
        g.drawImage(this.iconImages[7], 48, 190, 0);
        Gfx.drawTransformed(g, this.iconImages[6], 10, 0, 5, 8, 0, 42, 147, 0);
        Gfx.drawTransformed(g, this.iconImages[6], 15, 0, 5, 8, 0, 42, 192, 0);
        // Skill quick slots A and B show icon n cut from the strip at x n * 20. -1 leaves a slot
        // empty.
        if (GameScreen.instance.player.getSkillSlotA() != -1) {
            int icon;
            Gfx.drawTransformed(g, this.skillImage, (icon = GameScreen.instance.player.getSkillSlotA()) * 20, 0, 20, 20, 0, 40, 120, 0);
        }
        if (GameScreen.instance.player.getSkillSlotB() != -1) {
            int icon;
            Gfx.drawTransformed(g, this.skillImage, (icon = GameScreen.instance.player.getSkillSlotB()) * 20, 0, 20, 20, 0, 40, 165, 0);
        }
        g.setColor(92, 88, 115);
        g.fillRoundRect(45, 225, 150, 23, 5, 5);
        g.setColor(-1);
        g.drawRoundRect(45, 225, 150, 23, 5, 5);
        g.setColor(33, 38, 63);
        g.fillRect(48, 228, 145, 18);
        int skill = 0;
        int row = 0;
        // Rows start at y 105 + skillScrollY. Unshifted, row 5 starts at 105 + 5 * 23 = 220, just
        // below the clip's bottom at 104 + 115 = 219. With the -22 shift it starts at 198 and
        // becomes visible.
        int top = 105 + this.skillScrollY;
        while (row < 6) {
            int col = 0;
            for (int left = 63; col < 6; left += 23) {
                // The selected cell's name gets a state suffix from the player's current skill
                // states, and its description scrolls in the bottom box.
                if (!this.tabFocused && this.skillCol == col && this.skillRow == row) {
                    g.setColor(-11337729);
                    String title = this.skillNames[this.skillGrid[this.skillRow][this.skillCol]];
                    switch (GameScreen.instance.player.getSkillStates()[this.skillGrid[this.skillRow][this.skillCol]]) {
                        case 0:
                            title = new StringBuffer().append(title).append("(Locked)").toString();
                            break;
                        case 1:
                            title = new StringBuffer().append(title).append("(Not learning)").toString();
                            break;
                        case 2:
                        case 3:
                            title = new StringBuffer().append(title).append("(Learned)").toString();
                            break;
                    }
                    // The full-screen clip is restored before the title is drawn, because the grid
                    // clip set for the previous cell would otherwise cut off the header.
                    g.setClip(0, 0, Scene.width, Scene.height);
                    Gfx.drawOutlinedString(title, -11337729, -13421620, Scene.width - GameCanvas.renderer.stringWidth(title) >> 1, 82, 0);
                    String description = this.skillDescriptions[this.skillGrid[this.skillRow][this.skillCol]];
                    this.drawScrollingText(GameCanvas.renderer.graphics, description, 239, 50, 225, 142, 50);
                }
                // Each icon is clipped to the grid area so that shifted rows do not spill over the
                // header or the description box. This clip is still in place when the method
                // returns.
                g.setClip(60, 104, 150, 115);
                Gfx.drawTransformed(g, this.skillImage, skill * 20, 0, 20, 20, 0, left, top, 0);
                if (!this.tabFocused && this.skillCol == col && this.skillRow == row) {
                    g.setColor(-13421620);
                    g.drawRect(left - 1, top - 1, 21, 21);
                    g.setColor(-11337729);
                    g.drawRect(left, top, 19, 19);
                }
                // Locked skills, with state 0, get the untapped image drawn over their icon.
                if (this.skillStates[skill] == 0) {
                    g.drawImage(this.untappedImage, left, top, 0);
                }
                if (skill < 36) {
                    ++skill;
                }
                ++col;
            }
            ++row;
            top += 23;
        }
    }

    private void paintTasks(Graphics g) {
        // Each of the four task boxes is drawn, but text is written only for tasks up to the
        // player's progress. For example, with progress 2 tasks 0 and 1 read Completed, task 2
        // reads Unfinished and task 3 stays blank.
        int progress = GameScreen.instance.player.getProgress();
        int task = 0;
        int top = 90;
        while (task < 4) {
            g.setColor(33, 39, 61);
            // Boxes are 150 pixels wide and placed 15 pixels left of where a 120-pixel box would
            // be centered, 38 pixels apart from y 90.
            g.fillRoundRect((Gfx.screenWidth - 120 >> 1) - 15, top, 150, 31, 5, 5);
            g.setColor(-1);
            g.drawRoundRect((Gfx.screenWidth - 120 >> 1) - 15, top, 150, 31, 5, 5);
            if (progress >= task) {
                if (task == 0) {
                    GameCanvas.renderer.graphics.setColor(progress > 0 ? -1527768 : -2011619);
                    GameCanvas.renderer.drawString(new StringBuffer().append(this.taskNames[0]).append(progress > 0 ? "(Completed)" : "(Unfinished)").toString(), (Gfx.screenWidth - 120 >> 1) - 10, top + 8, 0);
                } else if (task == 1) {
                    GameCanvas.renderer.graphics.setColor(progress > 1 ? -1527768 : -2011619);
                    GameCanvas.renderer.drawString(new StringBuffer().append(this.taskNames[1]).append(progress > 1 ? "(Completed)" : "(Unfinished)").toString(), (Gfx.screenWidth - 120 >> 1) - 10, top + 8, 0);
                } else if (task == 2) {
                    GameCanvas.renderer.graphics.setColor(progress > 2 ? -1527768 : -2011619);
                    GameCanvas.renderer.drawString(new StringBuffer().append(this.taskNames[2]).append(progress > 2 ? "(Completed)" : "(Unfinished)").toString(), (Gfx.screenWidth - 120 >> 1) - 10, top + 8, 0);
                } else if (task == 3) {
                    GameCanvas.renderer.graphics.setColor(progress > 3 ? -1527768 : -2011619);
                    GameCanvas.renderer.drawString(new StringBuffer().append(this.taskNames[3]).append(progress > 3 ? "(Completed)" : "(Unfinished)").toString(), (Gfx.screenWidth - 120 >> 1) - 10, top + 8, 0);
                }
            }
            ++task;
            top += 38;
        }
    }

    private void paintSystem(Graphics g) {
        g.setColor(85, 88, 121);
        g.fillRoundRect(Gfx.screenWidth - 100 >> 1, 90, 100, 140, 8, 8);
        g.setColor(0);
        g.drawRoundRect(Gfx.screenWidth - 100 >> 1, 90, 100, 140, 8, 8);
        int i = 0;
        int top = 105;
        // One box per system entry, 30 pixels apart from y 105. The selected entry gets a
        // different fill colour as well as the highlight paint draws around it.
        while (i < this.systemItems.length) {
            g.setColor(33, 39, 61);
            if (this.systemRow == i) {
                g.setColor(255, 105, 100);
            }
            g.fillRoundRect(Gfx.screenWidth - 80 >> 1, top, 80, 21, 5, 5);
            g.setColor(-1);
            GameCanvas.renderer.graphics.setColor(-1);
            g.drawRoundRect(Gfx.screenWidth - 80 >> 1, top, 80, 21, 5, 5);
            // Entry 0 shows the current music state from SoundPlayer, so its label changes as soon
            // as the toggle in handleEvent runs.
            if (i != 0) {
                GameCanvas.renderer.drawString(this.systemItems[i], Gfx.screenWidth - GameCanvas.renderer.stringWidth(this.systemItems[i]) >> 1, top + 4, 0);
            } else if (SoundPlayer.getInstance().isEnabled()) {
                GameCanvas.renderer.drawString("Music opens", Gfx.screenWidth - GameCanvas.renderer.stringWidth("Music opens") >> 1, top + 4, 0);
            } else {
                GameCanvas.renderer.drawString("Music off", Gfx.screenWidth - GameCanvas.renderer.stringWidth("Music off") >> 1, top + 4, 0);
            }
            ++i;
            top += 30;
        }
        GameCanvas.renderer.graphics.setColor(-1);
    }

    // Draws text scrolling right to left inside a clipped box starting at x 50.
    private void drawScrollingText(Graphics g, String text, int centerY, int left, int clipY, int clipWidth, int clipHeight) {
        // Moves the text scrollSpeed pixels left on every call, so its speed depends on how often
        // paint runs.
        int textWidth = g.getFont().stringWidth(text);
        int fontHeight = g.getFont().getHeight();
        this.scrollX -= this.scrollSpeed;
        // Once the text's right end passes x 50 it restarts at 190. For text 100 pixels wide
        // starting at 200 with speed 2, that happens after 126 calls, when scrollX reaches -52.
        if (this.scrollX + textWidth < 50) {
            this.scrollX = 190;
        }
        // The caller's clip is saved and restored, so the clip box around the marquee does not
        // affect later drawing on this Graphics.
        int oldClipX = g.getClipX();
        int oldClipY = g.getClipY();
        int oldClipWidth = g.getClipWidth();
        int oldClipHeight = g.getClipHeight();
        g.setClip(50, clipY, clipWidth, clipHeight);
        Gfx.drawOutlinedString(text, -11337729, -13421620, this.scrollX, centerY - fontHeight / 2, 0);
        g.setClip(oldClipX, oldClipY, oldClipWidth, oldClipHeight);
    }

    /**
     * Replaces the list the equipment grid and its confirm read. Images are loaded only in the
     * constructor, so ids first seen here are drawn without an icon.
     */
    public final void setItems(Vector vector) {
        this.items = vector;
    }

    /**
     * Returns the field's array itself, so changes made through it show up on the next paint.
     */
    public final int[] getEquippedIds() {
        return this.equippedIds;
    }

    /**
     * Replaces the worn-item array that paintEquipment reads. Each entry must be -1 or an id below
     * the 15 entries of equipImages.
     */
    public final void setEquippedIds(int[] ids) {
        this.equippedIds = ids;
    }
}
