/*
 * Static drawing helpers shared by the game screens: cached image loading, a tiled background and
 * nine-patch frames, digit strips, outlined text through the shared bitmap font, text wrapping,
 * random numbers, key-to-bit mapping and rectangle hit tests. Most image drawing goes through
 * drawTransformed, which clips to the destination rectangle, draws the whole source image offset
 * so that only the chosen region shows, and then restores the previous clip. Images are loaded
 * lazily into static fields on first use and reused afterwards. drawEffects keeps its particles in
 * static vectors and moves them one step per call, so their speed depends on how often it is
 * called.
 */
package com.ui;

import com.game.GameCanvas;
import com.nokia.mid.ui.DirectGraphics;
import com.nokia.mid.ui.DirectUtils;

import java.util.Random;
import java.util.Vector;

import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.game.Sprite;

public final class Gfx {

    /**
     * Each entry is an int[3] of x, y and speed in 8-bit fixed point; fragments use int[4] with
     * separate x and y speeds.
     */
    private static Vector _spawnLights = new Vector();        //效果灯集合
    private static Vector _fragments = new Vector();
    /**
     * Positions of two ambient lights; they start at 0, so the first call moves them negative and
     * resets them to their start points.
     */
    private static int _light1X = 0;
    private static int _light2X = 0;
    private static int _light1Y = 0;
    private static int _light2Y = 0;
    private static Image _pointImage;
    private static int _spawnTime = 0;

    public static int screenWidth = 240; //当前设备的屏幕宽度
    public static int screenHeight = 320;
    private static Random _random = new Random();

    private static Font font = Font.getFont(Font.FACE_SYSTEM, Font.STYLE_PLAIN, Font.SIZE_SMALL);

    public Gfx() {
    }

    /**
     * 获取一个0-n的随机数
     *
     * @param n int
     * @return int
     */
    public static int randomUpTo(int n) {
        int r = _random.nextInt();
        // The remainder lies between -n and n, and abs folds it into 0..n; for n = 9 and r = -23,
        // -23 % 10 = -3, which gives 3.
        r = Math.abs(r % (n + 1));
        return r;
    }

    /**
     * 获取一个n-m的随机数
     *
     * @param n int
     * @param m int
     * @return int
     */
    public static int randomRange(int n, int m) {
        if (n >= m) return n;
        int a = _random.nextInt();
        // Inclusive on both ends; for n = 5, m = 8 and a = 14, 14 % 4 = 2, which gives 7. When n
        // >= m the result is always n.
        return n + (a >= 0 ? a : -a) % (m - n + 1);
    }

    public static double square(double mm, int n) {
        double m = 0;
        // The loop body runs once, so the result is mm * mm for any n.
        for (int i = 1; i < 2; i++) {
            m = mm * mm;
        }
        return m;
    }

    public static void drawEffects(Graphics g) {
        if (_pointImage == null)
            _pointImage = loadImage(_pointImage, "/image/point.png");
        int x, y;
        int[] xy;

        //效果灯
        for (int i = 0; i < _spawnLights.size(); i++) {
            xy = (int[]) _spawnLights.elementAt(i);
            // Both coordinates drop by the same speed, which grows by 30 each step, so each light
            // speeds up along a diagonal toward the top-left.
            xy[0] -= xy[2];
            xy[1] -= xy[2];
            xy[2] += 30;
            // The >> 8 drops the fixed-point fraction, and half of any width beyond 240 is added
            // so the 240-wide layout stays centred.
            x = (((screenWidth - 240) >> 1) + (xy[0] >> 8));
            y = xy[1] >> 8;
            int offsetY = 0;
            // Each light is drawn as three copies of one half of the point image, offset from each
            // other.
            drawTransformed(g, _pointImage, 0, 0, _pointImage.getWidth() >> 1, _pointImage.getHeight(), 0, (x), (y - (160)), 0);
            drawTransformed(g, _pointImage, _pointImage.getWidth() >> 1, 0, _pointImage.getWidth() >> 1, _pointImage.getHeight(), 0, (x), (y), 0);
            drawTransformed(g, _pointImage, _pointImage.getWidth() >> 1, 0, _pointImage.getWidth() >> 1, _pointImage.getHeight(), 0, (x - (160)), (y), 0);
            // An entry is removed once it passes above the top edge, and i is stepped back so the
            // element that shifts into slot i is not skipped.
            if (y < offsetY) {
                _spawnLights.removeElementAt(i);
                i--;
            }
        }
        //碎片
        for (int i = 0; i < _fragments.size(); i++) {
            xy = (int[]) _fragments.elementAt(i);
            xy[0] -= xy[2];
            xy[1] -= xy[3];
            // Fragments gain 5 horizontal and 20 vertical speed per step, so they rise faster than
            // they drift left.
            xy[2] += 5;
            xy[3] += 20;
            x = (((screenWidth - 240) >> 1) + (xy[0] >> 8));
            y = xy[1] >> 8;
            int offsetY = 0;
            drawTransformed(g, _pointImage, 0, 0, _pointImage.getWidth() >> 1, _pointImage.getHeight(), 0, (x - (60)), (y + (60)), 0);
            drawTransformed(g, _pointImage, _pointImage.getWidth() >> 1, 0, _pointImage.getWidth() >> 1, _pointImage.getHeight(), 0, (x), (y), 0);
            drawTransformed(g, _pointImage, 0, 0, _pointImage.getWidth() >> 1, _pointImage.getHeight(), 0, (x + (120)), (y - (200)), 0);
            drawTransformed(g, _pointImage, 0, 0, _pointImage.getWidth() >> 1, _pointImage.getHeight(), 0, (x + (120)), (y), 0);
            if (y < offsetY) {
                _fragments.removeElementAt(i);
                i--;
            }
        }
        // Post-increment compares the old value, so a new light and a new fragment are spawned on
        // every 32nd call, both starting at the bottom edge of the 240x320 layout.
        if (_spawnTime++ > 30) {
            _spawnTime = 0;

            xy = new int[3];
            xy[0] = 240 << 8;
            xy[1] = 320 << 8;
            xy[2] = 0;
            _spawnLights.addElement(xy);

            xy = new int[4];
            xy[0] = 120 << 8;
            xy[1] = 320 << 8;
            xy[2] = 0;
            xy[3] = 0;
            _fragments.addElement(xy);
        }

        // The compound assignments move the ambient light before it is drawn; it restarts at its
        // reset point once either coordinate goes negative.
        drawTransformed(g, _pointImage, 0, 0, _pointImage.getWidth() >> 1, _pointImage.getHeight(), 0, (_light1X -= 2), (_light1Y -= 3), 0);
        if (_light1X < 0 || _light1Y < 0) {
            _light1X = 240;
            _light1Y = 320;
        }
        drawTransformed(g, _pointImage, _pointImage.getWidth() >> 1, 0, _pointImage.getWidth() >> 1, _pointImage.getHeight(), 0, (_light2X -= 3), (_light2Y -= 2), 0);
        if (_light2X < 0 || _light2Y < 0) {
            _light2X = 240;
            _light2Y = 180;
        }
    }

    /**
     * 判断一个点是否在矩形里
     */
    public static boolean inRect(int px, int py, int x, int y, int w, int h) {
        // All comparisons are strict, so edges are excluded: for x = 10 and w = 20, only px from
        // 11 to 29 counts as inside.
        if (px > x && px < x + w && py > y && py < y + h) return true;
        return false;
    }

    /**
     * 创建一个矩形数组
     */
    public static int[][] createRects(int[][] r, int count, int x, int y, int width, int height, int stepX, int length) {
        // A non-null array is returned as is, so callers can pass their cached field and the
        // rectangles are built only once.
        if (r != null) return r;
        r = new int[count][4];
        for (int i = 0; i < r.length; i++) {
            r[i][0] = x;
            r[i][1] = y;
            r[i][2] = width;
            r[i][3] = height;
            // Rectangles share y and size and are spaced stepX apart horizontally, each as {x, y,
            // width, height}.
            x += stepX;
        }
        return r;
    }

    /**
     * 绘制字符串，字体周围有一层边框
     *
     * @param text  String
     * @param color int
     * @param outlineColor int
     * @param x     int
     * @param y     int
     * @param anchor  int
     */
    public static void drawOutlinedString(String text, int color, int outlineColor, int x, int y, int anchor) {
        // Uses the shared bitmap font, whose graphics field must already point at the target
        // Graphics.
        BitmapFont bmpf = GameCanvas.renderer;
        // Four copies shifted by one pixel in each direction form the outline; the main colour is
        // drawn last so it ends up on top.
        bmpf.graphics.setColor(outlineColor);
        bmpf.drawString(text, x + 1, y, anchor);
        bmpf.drawString(text, x - 1, y, anchor);
        bmpf.drawString(text, x, y + 1, anchor);
        bmpf.drawString(text, x, y - 1, anchor);
        bmpf.graphics.setColor(color);
        bmpf.drawString(text, x, y, anchor);
    }

    private static Image _backgroundImage;

    public static void drawBackground(Graphics g) {

        if (_backgroundImage == null)
            _backgroundImage = loadImage(_backgroundImage, "/image/main_bg.png");

        // Fills the screen with 29x29 tiles from the image's top-left corner; tiles at the right
        // and bottom edges may extend past the screen.
        for (int i = 0; i < screenWidth; i += 29) {
            for (int j = 0; j < screenHeight; j += 29) {
                drawTransformed(g, _backgroundImage, 0, 0, 29, 29, 0, i, j, 0);
            }
        }

        // Top and bottom border strips run between the 24-pixel corners, with the bottom copy
        // flipped by TRANS_MIRROR_ROT180.
        for (int i = 24; i < screenWidth - 24; i += 5) {
            drawTransformed(g, _backgroundImage, 48, 43, 5, 4, 0, i, 0, 0);
            drawTransformed(g, _backgroundImage, 48, 43, 5, 4, Sprite.TRANS_MIRROR_ROT180, i, screenHeight - 4, 0);
        }
        for (int i = 25; i < screenHeight - 25; i += 4) {
            drawTransformed(g, _backgroundImage, 44, 43, 3, 4, 0, 0, i, 0);
            drawTransformed(g, _backgroundImage, 44, 43, 3, 4, Sprite.TRANS_MIRROR, screenWidth - 3, i, 0);
        }

        // Three pieces around the horizontal centre form a header ornament along the top edge.
        drawTransformed(g, _backgroundImage, 0, 29, 40, 8, 0, (screenWidth >> 1) - 50, 0, 0);
        drawTransformed(g, _backgroundImage, 42, 26, 11, 12, 0, (screenWidth >> 1) - 10, 0, 0);
        drawTransformed(g, _backgroundImage, 0, 38, 43, 9, 0, screenWidth >> 1, 0, 0);

        // One 24x25 corner piece is reused for all four corners through mirror and rotation
        // transforms.
        drawTransformed(g, _backgroundImage, 29, 0, 24, 25, 0, 0, 0, 0);//左上角
        drawTransformed(g, _backgroundImage, 29, 0, 24, 25, Sprite.TRANS_MIRROR, screenWidth - 24, 0, 0);//右上角
        drawTransformed(g, _backgroundImage, 29, 0, 24, 25, Sprite.TRANS_ROT180, screenWidth - 24, screenHeight - 25, 0);//右下角
        drawTransformed(g, _backgroundImage, 29, 0, 24, 25, Sprite.TRANS_MIRROR_ROT180, 0, screenHeight - 25, 0);//左下角
    }

    /**数字图片*/
    private static Image _digitsImage;

    public static void drawDigits(int cx, int y, String number, Graphics g) {
        if (_digitsImage == null) {
            _digitsImage = loadImage(_digitsImage, "/image/num1.png");
        }

        // Each digit is 8 pixels wide, so subtracting length * 4 centres the string on cx; "123"
        // at cx = 100 starts at 88 and ends at 112.
        int x = cx - (number.length() << 2);

        for (int i = 0; i < number.length(); i++) {
            char d = number.charAt(i);
            int digit = d - '0';
            // Characters other than 0 to 9 draw nothing and do not advance x, but they still count
            // toward the centring width.
            if (digit >= 0 && digit <= 9) {
                drawTransformed(g, _digitsImage, digit << 3, 0, 8, 8, 0, x, y, 0);
                x += 8;
            }
        }

    }

    private static Image[] _img_number = new Image[5];

    public static void drawNumberString(Graphics g, String str, int type, int x, int y, int width, int height) {
        // One lazily loaded strip per type, taken from number0.png to number4.png, so type must be
        // 0 to 4.
        if (_img_number[type] == null)
            _img_number[type] = loadImage(_img_number[type], "/image/number" + type + ".png");
        int offsetY;
        int offsetX;
        for (int i = 0; i < str.length(); i++) {
            char digit = str.charAt(i);
            offsetY = 0;
            offsetX = 0;

            // Column layout: '0' maps to column 9 and '1' to '9' map to columns 0 to 8; for
            // example, '3' gives source x = 2 * width.
            if (digit == 48) {
                offsetX = (digit - 48) + 9;
            } else {
                offsetX = (digit - 48) - 1;
                // Characters from ':' upward use a second row that starts 6 pixels down, with 'a'
                // at column 0, 'b' at column 1 and so on.
                if (digit >= 58) {
                    offsetY = 6;
                    offsetX = digit - 97;
                }
            }
            drawTransformed(g, _img_number[type], offsetX * width, offsetY, width, height, 0, x, y, 0);
            x += width;
        }
    }

    /**
     * 取得按键二进制
     *
     * @param c 键值
     */
    public static int keyToBit(int c) {
        int bit = 0;
        switch (c) {
            case '1':
            case '2':
            case '3':
            case '4':
            case '5':
            case '6':
            case '7':
                // Shift has lower precedence than + and -, so '1' gives 1 << 8 and '7' gives 1 <<
                // 14.
                bit = 1 << c - 49 + 8;
                break;
            case '8':
                bit = 1 << 15;
                break;
            case '9':
                bit = 1 << 16;
                break;
            case '0':
                bit = 1 << 7;
                break;
            case '#':
                // '#' gives 1 << 18 and '*' gives 1 << 17, so every listed key maps to a distinct
                // bit from 7 to 18.
                bit = 1 << c - 35 + 18;
                break;
            case '*':
                bit = 1 << c - 42 + 17;
                break;
            default:
                bit = 0;
                break;
        }
        return bit;

    }

    /**
     * 将一段字符串中间按行切割
     *
     * @param str      原字符串
     * @param rowWidth 切割后的每行字符串的最大宽度
     * @return 字符串数组（按行存放）
     */
    public static String[] wrapText(String str, int rowWidth) {
        ObjectList rows = new ObjectList();
        int currentWidth = 0;
        int rowStart = 0;
        for (int i = 0; i < str.length(); i++) {
            char c = str.charAt(i);
            // A newline closes the current row, and an empty string is added for a blank line.
            if (c == '\n') {
                if (currentWidth == 0) {
                    rows.add("");
                } else {
                    rows.add(str.substring(rowStart, i));
                    currentWidth = 0;
                }
                rowStart = i + 1;
            } else {
                // Widths come from the shared bitmap font, so the rows match what its drawString
                // will produce.
                int width = GameCanvas.renderer.getCharWidth(c);
                currentWidth += width;
                // On overflow, a comma or full stop stays at the end of the current row even
                // though that row then exceeds rowWidth. Any other character starts the next row
                // and carries its width forward. With rowWidth 12 and half-width 6, "abc" gives
                // "ab" and then "c".
                if (currentWidth > rowWidth) {
                    //换行
                    if (c == ',' || c == '，' || c == '。' || c == '.') {
                        rows.add(str.substring(rowStart, i + 1));
                        currentWidth = 0;
                        rowStart = i + 1;
                    } else {
                        rows.add(str.substring(rowStart, i));
                        currentWidth = width;
                        rowStart = i;
                    }
                }
            }
        }
        // Adds whatever remains after the last break as the final row.
        if (rowStart < str.length()) rows.add(str.substring(rowStart));

        String[] result = new String[rows.size()];
        rows.copyInto(result);
        return result;
    }

    public static Image loadImage(Image img, String path) {
        // A non-null image is returned unchanged, which makes the lazy caching pattern used by
        // callers work.
        if (img != null) return img;
        if (path.startsWith("/") == false)
            path = "/" + path;

        try {
            // On failure the error is printed and the passed-in value, null in callers' first use,
            // is returned.
            img = Image.createImage(path);
        } catch (Exception ex) {
            System.out.println("createImage " + path + " error");
        }
        return img;
    }

    //Nine Patch Image
    public static void drawNinePatch(Graphics g, int x, int y, int width, int height, Image image) {
        int x0 = x;
        int y0 = y;

        //一般x1==x2
        int x1 = image.getWidth() / 3;  //宽度
        // x1 is the corner width and x2 the middle width; for a 30-wide image both are 10.
        int x2 = image.getWidth() - x1 - x1;    //中间重复部分的宽度，根据实际情况可以变宽，也可以变窄
        // The right column is widened by whatever the middle tiles cannot fill. For a 30-wide
        // image drawn 45 wide, (45 - 20) % 10 = 5, so x3 = 15 and the right column starts at x +
        // 30.
        int x3 = ((width - (x1 * 2)) % (x1)) + x2; //填充部分的宽度

        //一般y1==y2
        int y1 = image.getHeight() / 3; //高度
        int y2 = image.getHeight() - y1 - y1;
        int y3 = ((height - (y1 * 2)) % (y1)) + y2;
        int x4 = x0 + width - x3;      //放置右部分的x坐标
        int y4 = y0 + height - y3;     //放置底部部分的y坐标
        int i, j;

        //画左上角
        drawTransformed(g, image, 0, 0, x1, y1, 0, x, y, 0);

        // Top edge tiles repeat every x1 pixels from x + x1 up to the right column; in the example
        // above they land at x + 10 and x + 20.
        for (i = x0 + x1; i < x4; i += x1)
            drawTransformed(g, image, x1, 0, x1, y1, 0, i, y0, 0);

        //画右上角
        drawTransformed(g, image, image.getWidth() - x3, 0, x3, y1, 0, x4, y0, 0);

        for (i = y0 + y1; i < y4; i += y1) {
            drawTransformed(g, image, 0, y1, x1, y1, 0, x0, i, 0);
        }

        // The centre is tiled with the middle cell row by row, between the left and right columns
        // and the top and bottom rows.
        for (i = y0 + y1; i < y4; i += y1) {
            for (j = x0 + x1; j < x4; j += x1) {
                drawTransformed(g, image, x1, y1, x1, y1, 0, j, i, 0);
            }
        }

        for (i = y0 + y1; i < y4; i += y1) {
            drawTransformed(g, image, image.getWidth() - x3, y1, x3, y1, 0, x4, i, 0);
        }

        //左下角
        drawTransformed(g, image, 0, image.getHeight() - y3, x1, y3, 0, x0, y4, 0);

        // The bottom row uses the last y3 source pixels, mirroring how x3 widens the right column.
        int srcy = image.getHeight() - y3;

        for (i = x0 + x1; i < x4; i += x1)
            drawTransformed(g, image, x1, srcy, x1, y3, 0, i, y4, 0);

        //右下角
        g.drawRegion(image, image.getWidth() - x3, image.getHeight() - y3, x3, y3, Sprite.TRANS_NONE, x4, y4, 0);
    }

    /**
     * 绘制一个扭曲过的区域图像
     *
     * @param g          Graphics 要绘制到的Graphics
     * @param src        Image 要绘制的图像
     * @param x_src      int 要图像要绘制的区域的x坐标
     * @param y_src      int 要图像要绘制的区域的y坐标
     * @param width_src  int 要图像要绘制的区域的宽度
     * @param height_src int 要图像要绘制的区域的高度
     * @param transform  int 该区域的变换类型
     * @param x_dest     int 区域左上角在graphics上绘制的x坐标
     * @param y_dest     int 区域左上角在graphics上绘制的y坐标
     * @param anchor     int graphics上的锚点
     */
    public static void drawTransformed(Graphics g,
                                       Image src,
                                       int x_src,
                                       int y_src,
                                       int width_src,
                                       int height_src,
                                       int transform,
                                       int x_dest,
                                       int y_dest,
                                       int anchor) {
        //参数检查
        if (g == null) {
            throw new NullPointerException();
        }
        if (src == null) {
            throw new NullPointerException();
        }
        // Only these anchor combinations are accepted; 0 is treated as top-left.
        switch (anchor) {
            case 0:
            case Graphics.BOTTOM | Graphics.HCENTER:
            case Graphics.BOTTOM | Graphics.RIGHT:
            case Graphics.VCENTER | Graphics.LEFT:
            case Graphics.VCENTER | Graphics.HCENTER:
            case Graphics.VCENTER | Graphics.RIGHT:
            case Graphics.BOTTOM | Graphics.LEFT:
            case Graphics.TOP | Graphics.LEFT:
            case Graphics.TOP | Graphics.RIGHT:
            case Graphics.TOP | Graphics.HCENTER:
                break;
            default:
                throw new IllegalArgumentException();
        }

        if (transform < 0 || transform > 7) {
            throw new IllegalArgumentException();
        }

        // The source region must lie wholly inside the image.
        if (width_src < 0
                || height_src < 0
                || x_src < 0
                || y_src < 0
                || x_src + width_src > src.getWidth()
                || y_src + height_src > src.getHeight()) {
            throw new IllegalArgumentException();
        }

        // The clip is saved because clipRect below only narrows it, and it must be restored after
        // drawing.
        int old_clipX = g.getClipX();
        int old_clipY = g.getClipY();
        int old_clipWidth = g.getClipWidth();
        int old_clipHeight = g.getClipHeight();

        int x_offset = x_dest;
        int y_offset = y_dest;
        boolean swapsAxes = false;

        //旋转90度或270度的变换，宽高互换
        if ((transform & 4) != 0) swapsAxes = true;

        if (swapsAxes) {
            if (anchor != 0) {
                //判断是否为底部
                if ((anchor & Graphics.BOTTOM) != 0) {
                    y_offset -= width_src;
                }

                //判断是否为右边
                if ((anchor & Graphics.RIGHT) != 0) {
                    x_offset -= height_src;
                }

                //判断是否为中间
                if ((anchor & Graphics.HCENTER) != 0) {
                    x_offset -= height_src >> 1;
                }

                //判断是否为垂直中间
                if ((anchor & Graphics.VCENTER) != 0) {
                    y_offset -= width_src >> 1;
                }
            }
            g.clipRect(x_offset, y_offset, height_src, width_src);
        } else {
            if (anchor != 0) {
                //判断是否为底部
                if ((anchor & Graphics.BOTTOM) != 0) {
                    // Anchor adjustments turn the reference point into the top-left of the drawn
                    // area. For a 20x10 region with BOTTOM|RIGHT at (100, 100), the top-left
                    // becomes (80, 90).
                    y_offset -= height_src;
                }

                //判断是否为右边
                if ((anchor & Graphics.RIGHT) != 0) {
                    x_offset -= width_src;
                }

                //判断是否为中间
                if ((anchor & Graphics.HCENTER) != 0) {
                    x_offset -= width_src >> 1;
                }

                //判断是否为垂直中间
                if ((anchor & Graphics.VCENTER) != 0) {
                    y_offset -= height_src >> 1;
                }
            }
            // Narrowing the clip to the drawn area lets the whole image be drawn while only the
            // region shows.
            g.clipRect(x_offset, y_offset, width_src, height_src);
        }

        int temp_offX = 0;
        int temp_offY = 0;
        int temp_transform = 0;

        // temp_offX and temp_offY give where the region's top-left lands inside the fully
        // transformed image. For TRANS_ROT180 on a 100x50 image with region (10, 5, 20, 10), they
        // are 100 - 30 = 70 and 50 - 15 = 35.
        switch (transform) {
            case Sprite.TRANS_MIRROR_ROT90:
                temp_transform = DirectGraphics.FLIP_HORIZONTAL | DirectGraphics.ROTATE_90;
                temp_offX = src.getHeight() - (y_src + height_src);
                temp_offY = src.getWidth() - (x_src + width_src);
                break;
            case Sprite.TRANS_MIRROR_ROT270:
                temp_transform = DirectGraphics.FLIP_HORIZONTAL | DirectGraphics.ROTATE_270;
                temp_offX = y_src;
                temp_offY = x_src;
                break;
            case Sprite.TRANS_MIRROR_ROT180: //垂直镜像翻转
                temp_transform = DirectGraphics.FLIP_HORIZONTAL | DirectGraphics.ROTATE_180;
                temp_offX = x_src;
                temp_offY = src.getHeight() - (y_src + height_src);
                break;
            case Sprite.TRANS_MIRROR: //水平镜像翻转
                temp_transform = DirectGraphics.FLIP_HORIZONTAL;
                temp_offX = src.getWidth() - (x_src + width_src);
                temp_offY = y_src;
                break;
            case Sprite.TRANS_ROT90:
                // Sprite TRANS_ROT90 is mapped to DirectGraphics ROTATE_270 and TRANS_ROT270 to
                // ROTATE_90.
                temp_transform = DirectGraphics.ROTATE_270;
                temp_offX = src.getHeight() - (y_src + height_src);
                temp_offY = x_src;
                break;
            case Sprite.TRANS_ROT180:
                temp_transform = DirectGraphics.ROTATE_180;
                temp_offX = src.getWidth() - (x_src + width_src);
                temp_offY = src.getHeight() - (y_src + height_src);
                break;
            case 0:
                // Without a transform, the plain image is drawn shifted by the region origin so
                // the region's top-left lands at the computed offset.
                g.drawImage(src, x_offset - x_src, y_offset - y_src, 0);
                //重置clip
                g.setClip(old_clipX, old_clipY, old_clipWidth, old_clipHeight);
                return;
            case Sprite.TRANS_ROT270:
                temp_transform = DirectGraphics.ROTATE_90;
                temp_offX = y_src;
                temp_offY = src.getWidth() - (x_src + width_src);
                break;
        }
        DirectGraphics dg = DirectUtils.getDirectGraphics(g);
        // The transformed image is shifted back by the region's position inside it, so the clip
        // shows just that region.
        dg.drawImage(src, x_offset - temp_offX, y_offset - temp_offY, 0, temp_transform);
        //重置clip
        g.setClip(old_clipX, old_clipY, old_clipWidth, old_clipHeight);
    }

    /**
     * 判断当前点击点是否在数组中，如果在，则返回该区域的索引值，否则返回-1
     * @param r int[][]
     * @param x int
     * @param y int
     * @return int
     */
    public static byte hitTestIndex(int[][] r, int x, int y) {
        byte i;
        // Uses the same strict edge rule as inRect and returns the first rectangle that contains
        // the point.
        for (i = 0; i < r.length; i++) {
            if (x > r[i][0] && y > r[i][1]) {
                if (x < r[i][0] + r[i][2] && y < r[i][1] + r[i][3]) {
                    return i;
                }
            }
        }
        return -1;
    }

    /**
     * 不做变换地绘制图像的一个区域（transform参数不起作用）
     * @param g Graphics
     * @param src Image
     * @param x_src int
     * @param y_src int
     * @param width int
     * @param height int
     * @param transform int
     * @param x int
     * @param y int
     */
    public static void drawRegion(Graphics g, Image src, int x_src, int y_src,
                                  int width, int height, int transform, int x, int y) {
        // Passing 0 for both transform and anchor draws the region unrotated with its top-left at
        // (x, y).
        g.drawRegion(src, x_src, y_src, width, height, 0, x, y, 0);
    }

}
