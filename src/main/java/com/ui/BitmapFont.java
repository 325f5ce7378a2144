/*
 * Renders text from a monochrome bitmap font read from a .mcd resource. loadFont must run first,
 * since it fills the character dictionary and glyph rows and sets the square cell size. The
 * graphics field must also be assigned before setClipRect or drawString is called. drawString
 * finds each glyph by the character's position in the dictionary and plots the set bits as single
 * pixels, while getCharWidth and stringWidth apply the same half-width rule, so measured widths
 * match drawn widths.
 */
package com.ui;

import java.io.IOException;
import java.io.InputStream;

import javax.microedition.lcdui.Graphics;

public final class BitmapFont {
    private int halfCharWidth = 6;  //半角字符的宽度
    private int charWidth = 12;    //字符图案的宽度
    private int charHeight = 12;   //字符图案的高度
    /**
     * One int per glyph row: glyph k uses entries k*bitWidth up to (k+1)*bitWidth, and the
     * leftmost pixel sits in the highest used bit.
     */
    private int[] charBitmaps;
    private int bitWidth;   //一行显示的像素点个数，也可以认为就是字符图案的高度
    public Graphics graphics;

    /**
     * 字典
     */
    private String chars = "";

    /**
     * 载入位图字库
     *
     * @param name 字库名
     */
    public final void loadFont(String name) throws IOException {
        InputStream is = "".getClass().getResourceAsStream("/" + name + ".mcd");
        // The header is a big-endian 4-byte glyph count followed by one byte giving the square
        // cell size.
        int charCount = is.read() << 24 | is.read() << 16 | is.read() << 8 | is.read();

        bitWidth = is.read();
        charHeight = charWidth = bitWidth;
        halfCharWidth = bitWidth >> 1;
        chars = "";

        for (int i = 0; i < charCount; i++) {
            int a = is.read();
            int b = is.read();
            // Each dictionary entry is a 2-byte big-endian character, so a character's index in
            // chars equals its glyph's block index in charBitmaps.
            chars += "" + (char) (a << 8 | b);
        }

        charBitmaps = new int[charCount * bitWidth];

        for (int i = 0; i < charBitmaps.length; i++) {
            // Each row is read as the fewest whole bytes that fit the width: 2 bytes up to 16
            // pixels, 3 up to 24 and 4 up to 32.
            if (bitWidth <= 16) {
                int a = is.read();
                int b = is.read();
                charBitmaps[i] = a << 8 | b;
            } else if (bitWidth > 16 && bitWidth <= 24) {
                int a = is.read();
                int b = is.read();
                int c = is.read();
                charBitmaps[i] = a << 16 | b << 8 | c;
            } else if (bitWidth > 24 && bitWidth <= 32) {
                int a = is.read();
                int b = is.read();
                int c = is.read();
                int d = is.read();
                charBitmaps[i] = a << 24 | b << 16 | c << 8 | d;
            }
        }
        is.close();
    }

    public final void setClipRect(int x, int y, int width, int height) {
        graphics.setClip(x, y, width, height);
    }

    public final void drawString(String str, int p, int y, int anchor) {
        int i = p, j = y;

        int dstX = 0, dstY = 0;  //偏移量

        char[] c = str.toCharArray();  //被显示的字符串
        int[] bitmap = new int[this.charWidth];

        for (int idx = 0; idx < c.length; idx++) {
            // A character not found in the dictionary has every pixel of its cell drawn, giving a
            // solid block.
            int missing = 1;
            if ((p = this.chars.indexOf(c[idx])) != -1) {
                System.arraycopy(this.charBitmaps, p * this.charWidth, bitmap, 0, this.charWidth);
                missing = 0;
            }

            for (int x = 0; x < this.charWidth * this.charHeight; x++) {
                int row = bitmap[x / this.charWidth];

                // Column mask counted from the high end; with a width of 12 and x = 13 this is row
                // 1, column 1, mask 1 << 10.
                p = 1 << this.charWidth - 1 - x % this.charWidth;

                int b2 = row & p;

                if (missing == 1) {
                    this.graphics.drawLine(i + dstX + x % this.charWidth, j + dstY + x / this.charWidth, i + dstX + x % this.charWidth, j + dstY + x / this.charWidth);
                } else if (b2 != 0) {
                    this.graphics.drawLine(i + dstX + x % this.charWidth, j + dstY + x / this.charWidth, i + dstX + x % this.charWidth, j + dstY + x / this.charWidth);
                }
            }

            if (c[idx] < 127) dstX += this.charWidth >> 1;
            else dstX += this.charWidth;
        }
    }

    public final int getCharWidth(char c) {
        if (c < 127) return halfCharWidth;
        return charWidth;
    }

    public final int getCellHeight() {
        return charHeight;
    }

    /**
     * 得到这串字符串的总宽度
     *
     * @param str String 需要显示的字符串
     * @return int 这串字符串的总宽度
     */
    public final int stringWidth(String str) {
        // Characters below 127 count as half a cell; with a cell of 12, "A" plus one CJK character
        // measures 6 + 12 = 18.
        if (str.equals("")) {
            return 0;
        }
        char[] a = str.toCharArray();  //被显示的字符串
        int result = 0;
        for (int i = 0; i < a.length; i++) {
            if (a[i] < 127) result += halfCharWidth;
            else result += charWidth;
        }
        return result;
    }
}
