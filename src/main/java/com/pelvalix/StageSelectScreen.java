/*
 * Draws one chapter's stage-select map as a scene and closes it when a back key is pressed. The
 * constructor copies the shared progress array IntArrayHolder.instance.visited into the local
 * visited flags, shifted down one index, and loads three border frames, a tiled map sheet and a
 * three-cell icon strip. paint then draws its layers in a fixed order, so later layers cover
 * earlier ones: a 6 by 5 grid of one background tile, a mirrored border, a legend, the path pieces
 * for the chapter in chapter, and last the stage markers. The markers use visited and currentStage
 * as indexes into one coordinate table, so all three must follow the same numbering. handleEvent
 * only calls owner.dismissTopScene().
 */
package com.pelvalix;

import com.game.GameCanvas;
import com.game.IntArrayHolder;
import com.game.KeyState;
import com.ui.Gfx;
import com.ui.Scene;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.game.Sprite;

/**
 * No field is written after the constructor. scrollX keeps its initial -8, which moves the grid,
 * border, legend and path pieces 8 pixels left. The stage markers use raw table coordinates and do
 * not move with it.
 */
public final class StageSelectScreen extends Scene {

    /* ==================== Game Reference ==================== */
    private GameCanvas owner;

    /* ==================== Player Progress ==================== */
    private int chapter;
    /**
     * Zero-based index into visited and the coordinate table. The constructor stores sceneId - 1,
     * so scene 1 is entry 0. If the value is outside 0..48, paint draws no player marker and
     * raises no error, because it only compares the value against loop indexes.
     */
    private int currentStage;
    /**
     * Cleared flag for each stage, indexed like currentStage. It has fifty slots, but the
     * constructor fills only slots 0 to 48, so slot 49 stays false. As a result the marker loop
     * never reads index 49 of the 49-entry coordinate table.
     */
    private boolean[] visited = new boolean[50];

    /* ==================== Render Assets ==================== */
    private Image[] frames = new Image[3];
    /**
     * Sheet treated as a 5-column by 2-row grid of W/5 by H/2 cells, where W and H are its width
     * and height. The cell at column 4, row 1 fills the background grid. Top-row cells and the
     * cell at column 0, row 1 are placed as path pieces, usually rotated. Its size also drives
     * every offset of the grid, legend and frame corners.
     */
    private Image mapBackground;
    /**
     * Strip of three equal-width cells, chosen by source x 0, width/3 or 2*width/3. Cell 0 marks
     * the current stage, cell 1 marks cleared stages (the legend labels it PASS), and cell 2 marks
     * each chapter's boss slot (labelled BOSS).
     */
    private Image icon;

    /* ==================== Horizontal Offset ==================== */
    private int scrollX = -8;

    /* ==================== Level Node Coordinates ==================== */
    private int[][] positions = new int[][] {
    	    {   // X coordinates
    	        40, 71, 72, 72, 104, 104, 104, 136,
    	         0, 72, 104, 104, 136, 168, 168, 136,
    	       135, 103,  0, 73, 104, 103,  72, 73,
    	       104, 136, 168, 168,  0, 40,  72, 72,
    	       104, 104, 136, 136, 168, 168,  0, 40,
    	        40, 103, 104, 73, 136, 104, 137, 168,
    	       168
    	    },
    	    {   // Y coordinates
    	       156, 156, 125, 188, 125, 188, 156, 156,
    	         0, 156, 156, 125, 125, 125, 156, 156,
    	       188, 188,  0, 124, 124, 157, 157, 188,
    	       188, 188, 188, 156,  0, 125, 125, 157,
    	       157, 188, 188, 157, 156, 125,  0, 125,
    	       188, 188, 157, 156, 156, 125, 125, 125,
    	       156
    	    }
    	};

    /* ==================== Constructor ==================== */
    public StageSelectScreen(GameCanvas game, int chapterIndex, int sceneId) {
        // The constructor only stores values and loads images. sceneId is one-based, and
        // chapterIndex selects the switch case in paint. Any chapterIndex other than 0 to 4
        // matches no case, so the map is drawn without path pieces.
        owner = game;
        chapter = chapterIndex;
        // Example: sceneId 3 gives currentStage 2, so paint later draws the player marker at table
        // entry 2, which is pixel (72, 125).
        currentStage = sceneId - 1;

        // Load unlock progress
        IntArrayHolder progress = IntArrayHolder.instance;
        // The shared array is only read here, never written. It must hold at least 50 entries
        // because the loop below reads indexes 1 to 49, and only a value of exactly 1 counts as
        // cleared.
        int[] flags = progress.visited;

        // Starts at 1 because progress slot i belongs to one-based stage i and lands in visited[i
        // - 1]. Progress slot 0 is never read. Example: flags[5] == 1 sets visited[4], which puts
        // a cleared marker at entry 4, pixel (104, 125).
        for (int i = 1; i < visited.length; i++) {
            if (flags[i] == 1) {
                visited[i - 1] = true;
            }
        }

        // Past stage 8 the first stage marker is hidden
        if (sceneId > 8) {
            // Runs after the copy loop, so any sceneId above 8 hides the cleared marker at entry
            // 0, pixel (40, 156), even when progress marks stage 1 as cleared. If this ran before
            // the loop, the loop would set the flag back.
            visited[0] = false;
        }

        // Load images
        for (int i = 0; i < frames.length; i++) {
            // Loads kuang_0, kuang_1 and kuang_2 into frames[0..2]. paint uses frames[0] for the
            // top corners, frames[1] for the side pieces and frames[2] for the bottom corners.
            // paint also reads their widths and heights for layout: frames[1]'s width appears in
            // the grid, legend and path positions.
            frames[i] = Gfx.loadImage(
                frames[i],
                "/image/kuang_" + i + ".png"
            );
        }

        // The sheet and icon strip are loaded last. paint divides their widths and heights on
        // every frame to pick source cells and compute every position.
        mapBackground = Gfx.loadImage(mapBackground, "/image/mapBgImg.png");
        icon = Gfx.loadImage(icon, "/image/tubiao.png");
    }

    /* ==================== Event Handling ==================== */
    public final void handleEvent(int keyCode, int x, int y) {
        // keyCode, x and y are ignored. The decision comes only from the static KeyState queries,
        // so it reflects whatever KeyState reports when this is called.
        if (KeyState.isRightSoftPressed() || KeyState.isKey0Pressed()) {
            // Either back key dismisses the owner's top scene. No other key changes anything on
            // this screen.
            owner.dismissTopScene();
        }
    }

    /* ==================== Rendering ==================== */
    public final void paint(Graphics g) {

        /* -------- Draw map background tiles -------- */
        for (int row = 0, y = 0; row < 5; row++, y += mapBackground.getHeight() / 2) {
            // Fills a 6-column by 5-row grid with the sheet cell at column 4, row 1 (source x
            // 4W/5, y H/2), stepping W/5 across and H/2 down. The grid's top-left corner is
            // screenWidth/10 plus frames[1] width plus scrollX across, and 2*screenHeight/10 plus
            // 3H/16 down. Example: W 200, H 96, a 240 by 320 screen and frames[1] 10 wide give 40
            // by 48 tiles and an origin of (26, 82). Columns then start at x 26, 66 up to 226, and
            // rows at y 82, 130 up to 274.
            for (int col = 0, x = 0; col < 6; col++, x += mapBackground.getWidth() / 5) {
                // Arguments are passed in the parameter order of MIDP's Graphics.drawRegion:
                // source x, y, width and height, then transform, destination x and y, and anchor.
                // Transform 0 draws the cell unchanged, and anchor 0 places it by its top-left
                // corner.
                Gfx.drawTransformed(
                    g,
                    mapBackground,
                    (mapBackground.getWidth() << 2) / 5,
                    mapBackground.getHeight() / 2,
                    mapBackground.getWidth() / 5,
                    mapBackground.getHeight() / 2,
                    0,
                    Gfx.screenWidth / 10 + frames[1].getWidth() + x + scrollX,
                    (Gfx.screenHeight << 1) / 10 + y + mapBackground.getHeight() * 3 / 16,
                    0
                );
            }
        }

        /* ==================== Draw decorative border frames ==================== */
        {
            // TOP_Y and LEFT_X match the grid origin without the 3H/16 drop and without the
            // frames[1] width. The left side pieces, frames[1] wide, therefore end exactly where
            // the grid's first column begins. Example: a 320-high screen gives TOP_Y 64, and a
            // 240-wide screen with scrollX -8 gives LEFT_X 16.
            final int TOP_Y =
                (Gfx.screenHeight << 1) / 10;
            final int LEFT_X =
                Gfx.screenWidth / 10 + scrollX;

            // Top corners
            g.drawImage(frames[0], LEFT_X, TOP_Y, 0);
            // Mirrored copy of frames[0] placed directly to its right, so the top edge is twice
            // frames[0] wide and symmetric. Every right-hand piece below aligns to the same right
            // edge, LEFT_X + 2 * frames[0] width.
            Gfx.drawTransformed(
                g, frames[0],
                0, 0,
                frames[0].getWidth(),
                frames[0].getHeight(),
                Sprite.TRANS_MIRROR,
                LEFT_X + frames[0].getWidth(),
                TOP_Y,
                0
            );

            // Middle vertical edges
            g.drawImage(frames[1], LEFT_X, TOP_Y + frames[0].getHeight(), 0);
            // Right side piece. Its x is the shared right edge minus frames[1] width, so its outer
            // side lines up with the mirrored top corner. Example: LEFT_X 16, frames[0] 130 wide
            // and frames[1] 10 wide place it at x 266.
            Gfx.drawTransformed(
                g, frames[1],
                0, 0,
                frames[1].getWidth(),
                frames[1].getHeight(),
                Sprite.TRANS_MIRROR,
                LEFT_X + frames[0].getWidth() * 2 - frames[1].getWidth(),
                TOP_Y + frames[0].getHeight(),
                0
            );
            // Second side row, one frames[1] height lower. TRANS_MIRROR_ROT180 is a vertical flip,
            // so this left piece is the upside-down counterpart of the one above it.
            Gfx.drawTransformed(
                g, frames[1],
                0, 0,
                frames[1].getWidth(),
                frames[1].getHeight(),
                Sprite.TRANS_MIRROR_ROT180,
                LEFT_X,
                TOP_Y + frames[0].getHeight() + frames[1].getHeight(),
                0
            );
            // TRANS_ROT180 equals a vertical flip of the horizontally mirrored image used on the
            // right in the other rows. The right side of this row therefore matches the flipped
            // left side.
            Gfx.drawTransformed(
                g, frames[1],
                0, 0,
                frames[1].getWidth(),
                frames[1].getHeight(),
                Sprite.TRANS_ROT180,
                LEFT_X + frames[0].getWidth() * 2 - frames[1].getWidth(),
                TOP_Y + frames[0].getHeight() + frames[1].getHeight(),
                0
            );

            // Bottom vertical edges
            g.drawImage(
                frames[1],
                LEFT_X,
                TOP_Y + frames[0].getHeight() + frames[1].getHeight() * 2,
                0
            );
            // Third side row repeats the first row: an unflipped left piece and a mirrored right
            // piece. The sides now span three frames[1] heights below the top corners.
            Gfx.drawTransformed(
                g, frames[1],
                0, 0,
                frames[1].getWidth(),
                frames[1].getHeight(),
                Sprite.TRANS_MIRROR,
                LEFT_X + frames[0].getWidth() * 2 - frames[1].getWidth(),
                TOP_Y + frames[0].getHeight() + frames[1].getHeight() * 2,
                0
            );

            // Bottom corner
            g.drawImage(
                frames[2],
                LEFT_X + 1,
                TOP_Y + frames[0].getHeight() + frames[1].getHeight() * 3 -
                    mapBackground.getHeight() * 3 / 16,
                0
            );
            // This right corner shares its y with the left corner drawn just before it. That y is
            // the bottom of the three side rows raised by 3H/16, the same amount the grid was
            // lowered. Both corners are inset 1 pixel: the left by LEFT_X + 1, this one by
            // subtracting frames[2] width plus 1 from the shared right edge.
            Gfx.drawTransformed(
                g, frames[2],
                0, 0,
                frames[2].getWidth(),
                frames[2].getHeight(),
                Sprite.TRANS_MIRROR,
                LEFT_X + frames[0].getWidth() * 2 - frames[2].getWidth() - 1,
                TOP_Y + frames[0].getHeight() + frames[1].getHeight() * 3 -
                    mapBackground.getHeight() * 3 / 16,
                0
            );
        }

        /* ==================== Bottom Info Icons ==================== */
        {
            // Recomputes the same TOP_Y as the border block, because that earlier constant is
            // scoped to its own block.
            final int TOP_Y = (Gfx.screenHeight << 1) / 10;
            // Legend x is the grid's left edge plus W/30. Example with W 200, using the grid
            // origin above: 26 + 6 = 32, since 200/30 truncates to 6.
            final int BASE_X =
                Gfx.screenWidth / 10
                + frames[1].getWidth()
                + mapBackground.getWidth() / 30
                + scrollX;
            // (H << 2) / 2 is 2H, so the legend's top lies 2H + H/12 below the grid's top. That
            // places it inside the fifth tile row, which starts at 4 * (H/2). Example with H 96:
            // 64 + 192 + 18 + 8 = 282, which is 8 pixels into the row that begins at 274.
            final int BASE_Y =
                TOP_Y
                + (mapBackground.getHeight() << 2) / 2
                + mapBackground.getHeight() * 3 / 16
                + mapBackground.getHeight() / 12;
            
        
        //	player's icon		
        GameCanvas.renderer.graphics.setColor(-1);
        // The setColor(-1) just above sets all low 24 bits, which MIDP's setColor reads as white.
        // It is applied to the renderer's own Graphics rather than to g, ahead of the three
        // drawString calls. The player cell is drawn 3 pixels right of and 4 below the legend
        // corner.
        Gfx.drawTransformed(
                g, icon,
                0, 0,
                icon.getWidth() / 3,
                icon.getHeight(),
                0,
                BASE_X + 3,
                BASE_Y + 4,
                0
            );
        // The label starts one icon cell width plus 5 pixels right of BASE_X, and icon height/3
        // below BASE_Y. This puts it beside the player cell rather than over it.
        GameCanvas.renderer.drawString(
            ":玩家",
            BASE_X + icon.getWidth() / 3 + 5,
            BASE_Y + icon.getHeight() / 3,
            0
        );

        // PASS icon
        Gfx.drawTransformed(
            g, icon,
            icon.getWidth() / 3, 0,
            icon.getWidth() / 3,
            icon.getHeight(),
            0,
            BASE_X + (mapBackground.getWidth() << 1) / 5 - 2,
            BASE_Y + 4,
            0
        );

        // The PASS cell above was drawn at BASE_X + 2W/5 - 2, and this label at BASE_X + 2W/5 plus
        // one icon cell width. Each legend entry is therefore two tile widths from the previous
        // one. With W 200 and BASE_X 32, the PASS cell starts at x 110 and the BOSS cell at 192.
        GameCanvas.renderer.drawString(
            ":PASS",
            BASE_X + icon.getWidth() / 3 + (mapBackground.getWidth() << 1) / 5,
            BASE_Y + icon.getHeight() / 3,
            0
        );

        // Boss icon
        Gfx.drawTransformed(
            g, icon,
            (icon.getWidth() << 1) / 3,
            0,
            icon.getWidth() / 3,
            icon.getHeight(),
            0,
            BASE_X + (mapBackground.getWidth() << 2) / 5,
            BASE_Y + 4,
            0
        );

        // Same layout as the PASS label, shifted by 4W/5 instead of 2W/5. The legend sits in the
        // fifth grid row, and no chapter case places a path piece in that row.
        GameCanvas.renderer.drawString(
            ":BOSS",
            BASE_X + icon.getWidth() / 3 + (mapBackground.getWidth() << 2) / 5,
            BASE_Y + icon.getHeight() / 3,
            0
        );
        }

        /* ==================== Draw stage background sections ==================== */
        switch (chapter) {

            // Each chapter case overlays path pieces on the grid. Every piece is one W/5 by H/2
            // sheet cell, rotated or mirrored with a Sprite transform, placed at the grid origin
            // plus k * W/5 across and a multiple of H/2 down. Chapter 1 fills grid row 2 from
            // column 0 to column 4, and also places pieces in rows 1 and 3 of columns 1 and 2.
            case 0:   // Chapter 1
                // A y offset of H means grid row 2. Example with H 96: 64 + 96 + 18 = 178, the
                // third tile row of the background grid.
                Gfx.drawTransformed(
                    g, mapBackground,
                    0, 0, mapBackground.getWidth() / 5, mapBackground.getHeight() / 2,
                    Sprite.TRANS_ROT270,
                    Gfx.screenWidth / 10 + frames[1].getWidth() + scrollX,
                    (Gfx.screenHeight << 1) / 10 + mapBackground.getHeight() +
                        mapBackground.getHeight() * 3 / 16,
                    0
                );

                // TRANS_ROT90 and TRANS_ROT270 swap the cell's width and height. A rotated piece
                // is therefore H/2 wide and W/5 tall, and it fills its slot exactly only when W/5
                // equals H/2.
                Gfx.drawTransformed(
                    g, mapBackground,
                    (mapBackground.getWidth() << 1) / 5, 0,
                    mapBackground.getWidth() / 5,
                    mapBackground.getHeight() / 2,
                    Sprite.TRANS_ROT270,
                    Gfx.screenWidth / 10 + frames[1].getWidth() +
                        mapBackground.getWidth() / 5 + scrollX,
                    (Gfx.screenHeight << 1) / 10 + mapBackground.getHeight() +
                        mapBackground.getHeight() * 3 / 16,
                    0
                );

                Gfx.drawTransformed(
                    g, mapBackground,
                    mapBackground.getWidth() / 5, 0,
                    mapBackground.getWidth() / 5,
                    mapBackground.getHeight() / 2,
                    0,
                    Gfx.screenWidth / 10 + frames[1].getWidth() +
                        mapBackground.getWidth() / 5 + scrollX,
                    (Gfx.screenHeight << 1) / 10 +
                        mapBackground.getHeight() * 3 / 16 +
                        mapBackground.getHeight() / 2,
                    0
                );

                Gfx.drawTransformed(
                    g, mapBackground,
                    mapBackground.getWidth() / 5, 0,
                    mapBackground.getWidth() / 5,
                    mapBackground.getHeight() / 2,
                    Sprite.TRANS_ROT270,
                    Gfx.screenWidth / 10 + frames[1].getWidth() +
                        mapBackground.getWidth() / 5 + scrollX,
                    (Gfx.screenHeight << 1) / 10 +
                        mapBackground.getHeight() * 3 / 16 +
                        mapBackground.getHeight() * 3 / 2,
                    0
                );

                Gfx.drawTransformed(
                    g, mapBackground,
                    mapBackground.getWidth() / 5, 0,
                    mapBackground.getWidth() / 5,
                    mapBackground.getHeight() / 2,
                    Sprite.TRANS_ROT90,
                    Gfx.screenWidth / 10 + frames[1].getWidth() +
                        (mapBackground.getWidth() << 1) / 5 + scrollX,
                    (Gfx.screenHeight << 1) / 10 +
                        mapBackground.getHeight() * 3 / 16 +
                        mapBackground.getHeight() / 2,
                    0
                );

                Gfx.drawTransformed(
                    g, mapBackground,
                    mapBackground.getWidth() / 5, 0,
                    mapBackground.getWidth() / 5,
                    mapBackground.getHeight() / 2,
                    Sprite.TRANS_MIRROR_ROT90,
                    Gfx.screenWidth / 10 + frames[1].getWidth() +
                        (mapBackground.getWidth() << 1) / 5 + scrollX,
                    (Gfx.screenHeight << 1) / 10 +
                        mapBackground.getHeight() * 3 / 16 +
                        mapBackground.getHeight() * 3 / 2,
                    0
                );

                // (H << 1) / 2 is just H, so this is the same row 2 as the first two pieces of
                // this case.
                Gfx.drawTransformed(
                    g, mapBackground,
                    (mapBackground.getWidth() << 1) / 5, 0,
                    mapBackground.getWidth() / 5,
                    mapBackground.getHeight() / 2,
                    Sprite.TRANS_ROT90,
                    Gfx.screenWidth / 10 + frames[1].getWidth() +
                        (mapBackground.getWidth() << 1) / 5 + scrollX,
                    (Gfx.screenHeight << 1) / 10 +
                        mapBackground.getHeight() * 3 / 16 +
                        (mapBackground.getHeight() << 1) / 2,
                    0
                );

                Gfx.drawTransformed(
                    g, mapBackground,
                    (mapBackground.getWidth() << 2) / 5, 0,
                    mapBackground.getWidth() / 5,
                    mapBackground.getHeight() / 2,
                    Sprite.TRANS_ROT90,
                    Gfx.screenWidth / 10 + frames[1].getWidth() +
                        (mapBackground.getWidth() * 3) / 5 + scrollX,
                    (Gfx.screenHeight << 1) / 10 +
                        mapBackground.getHeight() * 3 / 16 +
                        (mapBackground.getHeight() << 1) / 2,
                    0
                );

                // Last piece, at column 4, row 2. The boss cell drawn right after it lands on the
                // same slot, inset W/30 + 3 across and H/12 + 2 down.
                Gfx.drawTransformed(
                    g, mapBackground,
                    0, 0,
                    mapBackground.getWidth() / 5,
                    mapBackground.getHeight() / 2,
                    Sprite.TRANS_ROT90,
                    Gfx.screenWidth / 10 + frames[1].getWidth() +
                        (mapBackground.getWidth() << 2) / 5 + scrollX,
                    (Gfx.screenHeight << 1) / 10 +
                        mapBackground.getHeight() * 3 / 16 +
                        (mapBackground.getHeight() << 1) / 2,
                    0
                );

                // Boss icon
                Gfx.drawTransformed(
                    g, icon,
                    (icon.getWidth() << 1) / 3, 0,
                    icon.getWidth() / 3,
                    icon.getHeight(),
                    0,
                    Gfx.screenWidth / 10 + frames[1].getWidth() +
                        (mapBackground.getWidth() << 2) / 5 +
                        mapBackground.getWidth() / 30 + 3 + scrollX,
                    (Gfx.screenHeight << 1) / 10 +
                        mapBackground.getHeight() * 3 / 16 +
                        (mapBackground.getHeight() << 1) / 2 +
                        mapBackground.getHeight() / 12 + 2,
                    0
                );
                // Without this break, chapter 1 would fall through and also draw chapter 2's
                // pieces on top of its own.
                break;

            // Chapter 2 places ten pieces in columns 1 to 4 across rows 1, 2 and 3. It starts at
            // column 1, row 2 and ends at column 1, row 3, where its boss cell is drawn.
            case 1:   // Chapter 2
                Gfx.drawTransformed(
                    g, mapBackground,
                    0, 0, mapBackground.getWidth() / 5, mapBackground.getHeight() / 2,
                    Sprite.TRANS_ROT270,
                    Gfx.screenWidth / 10 + frames[1].getWidth() +
                        mapBackground.getWidth() / 5 + scrollX,
                    (Gfx.screenHeight << 1) / 10 + mapBackground.getHeight() +
                        mapBackground.getHeight() * 3 / 16,
                    0
                );

                Gfx.drawTransformed(
                    g, mapBackground,
                    mapBackground.getWidth() / 5, 0,
                    mapBackground.getWidth() / 5,
                    mapBackground.getHeight() / 2,
                    Sprite.TRANS_MIRROR_ROT90,
                    Gfx.screenWidth / 10 + frames[1].getWidth() +
                        (mapBackground.getWidth() << 1) / 5 + scrollX,
                    (Gfx.screenHeight << 1) / 10 + mapBackground.getHeight() +
                        mapBackground.getHeight() * 3 / 16,
                    0
                );

                Gfx.drawTransformed(
                    g, mapBackground,
                    mapBackground.getWidth() / 5, 0,
                    mapBackground.getWidth() / 5,
                    mapBackground.getHeight() / 2,
                    0,
                    Gfx.screenWidth / 10 + frames[1].getWidth() +
                        (mapBackground.getWidth() << 1) / 5 + scrollX,
                    (Gfx.screenHeight << 1) / 10 +
                        mapBackground.getHeight() / 2 +
                        mapBackground.getHeight() * 3 / 16,
                    0
                );

                Gfx.drawTransformed(
                    g, mapBackground,
                    (mapBackground.getWidth() << 2) / 5, 0,
                    mapBackground.getWidth() / 5,
                    mapBackground.getHeight() / 2,
                    Sprite.TRANS_ROT90,
                    Gfx.screenWidth / 10 + frames[1].getWidth() +
                        (mapBackground.getWidth() * 3) / 5 + scrollX,
                    (Gfx.screenHeight << 1) / 10 +
                        mapBackground.getHeight() / 2 +
                        mapBackground.getHeight() * 3 / 16,
                    0
                );

                Gfx.drawTransformed(
                    g, mapBackground,
                    mapBackground.getWidth() / 5, 0,
                    mapBackground.getWidth() / 5,
                    mapBackground.getHeight() / 2,
                    Sprite.TRANS_ROT90,
                    Gfx.screenWidth / 10 + frames[1].getWidth() +
                        (mapBackground.getWidth() << 2) / 5 + scrollX,
                    (Gfx.screenHeight << 1) / 10 +
                        mapBackground.getHeight() / 2 +
                        mapBackground.getHeight() * 3 / 16,
                    0
                );

                Gfx.drawTransformed(
                    g, mapBackground,
                    mapBackground.getWidth() / 5, 0,
                    mapBackground.getWidth() / 5,
                    mapBackground.getHeight() / 2,
                    Sprite.TRANS_MIRROR_ROT90,
                    Gfx.screenWidth / 10 + frames[1].getWidth() +
                        (mapBackground.getWidth() << 2) / 5 + scrollX,
                    (Gfx.screenHeight << 1) / 10 + mapBackground.getHeight() +
                        mapBackground.getHeight() * 3 / 16,
                    0
                );

                Gfx.drawTransformed(
                    g, mapBackground,
                    mapBackground.getWidth() / 5, 0,
                    mapBackground.getWidth() / 5,
                    mapBackground.getHeight() / 2,
                    0,
                    Gfx.screenWidth / 10 + frames[1].getWidth() +
                        (mapBackground.getWidth() * 3) / 5 + scrollX,
                    (Gfx.screenHeight << 1) / 10 + mapBackground.getHeight() +
                        mapBackground.getHeight() * 3 / 16,
                    0
                );

                Gfx.drawTransformed(
                    g, mapBackground,
                    mapBackground.getWidth() / 5, 0,
                    mapBackground.getWidth() / 5,
                    mapBackground.getHeight() / 2,
                    Sprite.TRANS_MIRROR_ROT90,
                    Gfx.screenWidth / 10 + frames[1].getWidth() +
                        (mapBackground.getWidth() * 3) / 5 + scrollX,
                    (Gfx.screenHeight << 1) / 10 +
                        (mapBackground.getHeight() * 3 / 2) +
                        mapBackground.getHeight() * 3 / 16,
                    0
                );

                Gfx.drawTransformed(
                    g, mapBackground,
                    (mapBackground.getWidth() << 2) / 5, 0,
                    mapBackground.getWidth() / 5,
                    mapBackground.getHeight() / 2,
                    Sprite.TRANS_ROT90,
                    Gfx.screenWidth / 10 + frames[1].getWidth() +
                        (mapBackground.getWidth() << 1) / 5 + scrollX,
                    (Gfx.screenHeight << 1) / 10 +
                        (mapBackground.getHeight() * 3 / 2) +
                        mapBackground.getHeight() * 3 / 16,
                    0
                );

                // Final piece, at column 1, row 3. The boss cell that follows uses W/20 as its
                // horizontal inset, not the W/30 + 3 used in chapter 1.
                Gfx.drawTransformed(
                    g, mapBackground,
                    0, 0,
                    mapBackground.getWidth() / 5,
                    mapBackground.getHeight() / 2,
                    Sprite.TRANS_ROT270,
                    Gfx.screenWidth / 10 + frames[1].getWidth() +
                        mapBackground.getWidth() / 5 + scrollX,
                    (Gfx.screenHeight << 1) / 10 +
                        (mapBackground.getHeight() * 3 / 2) +
                        mapBackground.getHeight() * 3 / 16,
                    0
                );

                // Boss icon
                Gfx.drawTransformed(
                    g, icon,
                    (icon.getWidth() << 1) / 3, 0,
                    icon.getWidth() / 3,
                    icon.getHeight(),
                    0,
                    Gfx.screenWidth / 10 + frames[1].getWidth() +
                        mapBackground.getWidth() / 5 +
                        mapBackground.getWidth() / 20 + scrollX,
                    (Gfx.screenHeight << 1) / 10 +
                        (mapBackground.getHeight() * 3 / 2) +
                        mapBackground.getHeight() * 3 / 16 +
                        mapBackground.getHeight() / 12 + 2,
                    0
                );
                break;

            // Chapter 3 places ten pieces in columns 1 to 4 across rows 1 to 3. It starts at
            // column 1, row 1 and ends at column 4, row 1, where its boss cell is drawn.
            case 2:   // Chapter 3
                Gfx.drawTransformed(
                    g, mapBackground,
                    0, 0, mapBackground.getWidth() / 5, mapBackground.getHeight() / 2,
                    Sprite.TRANS_ROT270,
                    Gfx.screenWidth / 10 + frames[1].getWidth() +
                        mapBackground.getWidth() / 5 + scrollX,
                    (Gfx.screenHeight << 1) / 10 +
                        mapBackground.getHeight() / 2 +
                        mapBackground.getHeight() * 3 / 16,
                    0
                );

                Gfx.drawTransformed(
                    g, mapBackground,
                    mapBackground.getWidth() / 5, 0,
                    mapBackground.getWidth() / 5,
                    mapBackground.getHeight() / 2,
                    Sprite.TRANS_ROT90,
                    Gfx.screenWidth / 10 + frames[1].getWidth() +
                        (mapBackground.getWidth() << 1) / 5 + scrollX,
                    (Gfx.screenHeight << 1) / 10 +
                        mapBackground.getHeight() / 2 +
                        mapBackground.getHeight() * 3 / 16,
                    0
                );

                Gfx.drawTransformed(
                    g, mapBackground,
                    mapBackground.getWidth() / 5, 0,
                    mapBackground.getWidth() / 5,
                    mapBackground.getHeight() / 2,
                    Sprite.TRANS_MIRROR_ROT90,
                    Gfx.screenWidth / 10 + frames[1].getWidth() +
                        (mapBackground.getWidth() << 1) / 5 + scrollX,
                    (Gfx.screenHeight << 1) / 10 + mapBackground.getHeight() +
                        mapBackground.getHeight() * 3 / 16,
                    0
                );

                Gfx.drawTransformed(
                    g, mapBackground,
                    mapBackground.getWidth() / 5, 0,
                    mapBackground.getWidth() / 5,
                    mapBackground.getHeight() / 2,
                    0,
                    Gfx.screenWidth / 10 + frames[1].getWidth() +
                        mapBackground.getWidth() / 5 + scrollX,
                    (Gfx.screenHeight << 1) / 10 + mapBackground.getHeight() +
                        mapBackground.getHeight() * 3 / 16,
                    0
                );

                Gfx.drawTransformed(
                    g, mapBackground,
                    mapBackground.getWidth() / 5, 0,
                    mapBackground.getWidth() / 5,
                    mapBackground.getHeight() / 2,
                    Sprite.TRANS_ROT270,
                    Gfx.screenWidth / 10 + frames[1].getWidth() +
                        mapBackground.getWidth() / 5 + scrollX,
                    (Gfx.screenHeight << 1) / 10 +
                        (mapBackground.getHeight() * 3 / 2) +
                        mapBackground.getHeight() * 3 / 16,
                    0
                );

                Gfx.drawTransformed(
                    g, mapBackground,
                    (mapBackground.getWidth() << 2) / 5, 0,
                    mapBackground.getWidth() / 5,
                    mapBackground.getHeight() / 2,
                    Sprite.TRANS_ROT270,
                    Gfx.screenWidth / 10 + frames[1].getWidth() +
                        (mapBackground.getWidth() << 1) / 5 + scrollX,
                    (Gfx.screenHeight << 1) / 10 +
                        (mapBackground.getHeight() * 3 / 2) +
                        mapBackground.getHeight() * 3 / 16,
                    0
                );

                Gfx.drawTransformed(
                    g, mapBackground,
                    (mapBackground.getWidth() << 2) / 5, 0,
                    mapBackground.getWidth() / 5,
                    mapBackground.getHeight() / 2,
                    Sprite.TRANS_ROT270,
                    Gfx.screenWidth / 10 + frames[1].getWidth() +
                        (mapBackground.getWidth() * 3) / 5 + scrollX,
                    (Gfx.screenHeight << 1) / 10 +
                        (mapBackground.getHeight() * 3 / 2) +
                        mapBackground.getHeight() * 3 / 16,
                    0
                );

                Gfx.drawTransformed(
                    g, mapBackground,
                    mapBackground.getWidth() / 5, 0,
                    mapBackground.getWidth() / 5,
                    mapBackground.getHeight() / 2,
                    Sprite.TRANS_MIRROR_ROT90,
                    Gfx.screenWidth / 10 + frames[1].getWidth() +
                        (mapBackground.getWidth() << 2) / 5 + scrollX,
                    (Gfx.screenHeight << 1) / 10 +
                        (mapBackground.getHeight() * 3 / 2) +
                        mapBackground.getHeight() * 3 / 16,
                    0
                );

                Gfx.drawTransformed(
                    g, mapBackground,
                    (mapBackground.getWidth() << 2) / 5, 0,
                    mapBackground.getWidth() / 5,
                    mapBackground.getHeight() / 2,
                    0,
                    Gfx.screenWidth / 10 + frames[1].getWidth() +
                        (mapBackground.getWidth() << 2) / 5 + scrollX,
                    (Gfx.screenHeight << 1) / 10 +
                        mapBackground.getHeight() +
                        mapBackground.getHeight() * 3 / 16,
                    0
                );

                // Column 4, row 1 receives the untransformed cell 0, and the boss cell is drawn
                // over it next, inset W/20 across and H/12 + 2 down.
                Gfx.drawTransformed(
                    g, mapBackground,
                    0, 0,
                    mapBackground.getWidth() / 5,
                    mapBackground.getHeight() / 2,
                    0,
                    Gfx.screenWidth / 10 + frames[1].getWidth() +
                        (mapBackground.getWidth() << 2) / 5 + scrollX,
                    (Gfx.screenHeight << 1) / 10 +
                        mapBackground.getHeight() / 2 +
                        mapBackground.getHeight() * 3 / 16,
                    0
                );

                // Boss icon
                Gfx.drawTransformed(
                    g, icon,
                    (icon.getWidth() << 1) / 3, 0,
                    icon.getWidth() / 3,
                    icon.getHeight(),
                    0,
                    Gfx.screenWidth / 10 + frames[1].getWidth() +
                        (mapBackground.getWidth() << 2) / 5 +
                        mapBackground.getWidth() / 20 + scrollX,
                    (Gfx.screenHeight << 1) / 10 +
                        mapBackground.getHeight() / 2 +
                        mapBackground.getHeight() * 3 / 16 +
                        mapBackground.getHeight() / 12 + 2,
                    0
                );
                break;

            // Chapter 4 spans all six grid columns. It starts at column 0, row 1 and zigzags down
            // to row 3 in columns 1 to 3. It then climbs back up in columns 3 and 4 and ends at
            // column 5, row 1.
            case 3:   // Chapter 4
                Gfx.drawTransformed(
                    g, mapBackground,
                    0, 0, mapBackground.getWidth() / 5, mapBackground.getHeight() / 2,
                    Sprite.TRANS_ROT270,
                    Gfx.screenWidth / 10 + frames[1].getWidth() + scrollX,
                    (Gfx.screenHeight << 1) / 10 +
                        mapBackground.getHeight() / 2 +
                        mapBackground.getHeight() * 3 / 16,
                    0
                );

                Gfx.drawTransformed(
                    g, mapBackground,
                    mapBackground.getWidth() / 5, 0,
                    mapBackground.getWidth() / 5,
                    mapBackground.getHeight() / 2,
                    Sprite.TRANS_ROT90,
                    Gfx.screenWidth / 10 + frames[1].getWidth() +
                        mapBackground.getWidth() / 5 + scrollX,
                    (Gfx.screenHeight << 1) / 10 +
                        mapBackground.getHeight() / 2 +
                        mapBackground.getHeight() * 3 / 16,
                    0
                );

                Gfx.drawTransformed(
                    g, mapBackground,
                    mapBackground.getWidth() / 5, 0,
                    mapBackground.getWidth() / 5,
                    mapBackground.getHeight() / 2,
                    Sprite.TRANS_ROT270,
                    Gfx.screenWidth / 10 + frames[1].getWidth() +
                        mapBackground.getWidth() / 5 + scrollX,
                    (Gfx.screenHeight << 1) / 10 +
                        mapBackground.getHeight() +
                        mapBackground.getHeight() * 3 / 16,
                    0
                );

                Gfx.drawTransformed(
                    g, mapBackground,
                    mapBackground.getWidth() / 5, 0,
                    mapBackground.getWidth() / 5,
                    mapBackground.getHeight() / 2,
                    Sprite.TRANS_ROT90,
                    Gfx.screenWidth / 10 + frames[1].getWidth() +
                        (mapBackground.getWidth() << 1) / 5 + scrollX,
                    (Gfx.screenHeight << 1) / 10 +
                        mapBackground.getHeight() +
                        mapBackground.getHeight() * 3 / 16,
                    0
                );

                Gfx.drawTransformed(
                    g, mapBackground,
                    mapBackground.getWidth() / 5, 0,
                    mapBackground.getWidth() / 5,
                    mapBackground.getHeight() / 2,
                    Sprite.TRANS_ROT270,
                    Gfx.screenWidth / 10 + frames[1].getWidth() +
                        (mapBackground.getWidth() << 1) / 5 + scrollX,
                    (Gfx.screenHeight << 1) / 10 +
                        (mapBackground.getHeight() * 3 / 2) +
                        mapBackground.getHeight() * 3 / 16,
                    0
                );

                Gfx.drawTransformed(
                    g, mapBackground,
                    mapBackground.getWidth() / 5, 0,
                    mapBackground.getWidth() / 5,
                    mapBackground.getHeight() / 2,
                    Sprite.TRANS_MIRROR_ROT90,
                    Gfx.screenWidth / 10 + frames[1].getWidth() +
                        (mapBackground.getWidth() * 3) / 5 + scrollX,
                    (Gfx.screenHeight << 1) / 10 +
                        (mapBackground.getHeight() * 3 / 2) +
                        mapBackground.getHeight() * 3 / 16,
                    0
                );

                Gfx.drawTransformed(
                    g, mapBackground,
                    mapBackground.getWidth() / 5, 0,
                    mapBackground.getWidth() / 5,
                    mapBackground.getHeight() / 2,
                    0,
                    Gfx.screenWidth / 10 + frames[1].getWidth() +
                        (mapBackground.getWidth() * 3) / 5 + scrollX,
                    (Gfx.screenHeight << 1) / 10 +
                        mapBackground.getHeight() +
                        mapBackground.getHeight() * 3 / 16,
                    0
                );

                Gfx.drawTransformed(
                    g, mapBackground,
                    mapBackground.getWidth() / 5, 0,
                    mapBackground.getWidth() / 5,
                    mapBackground.getHeight() / 2,
                    Sprite.TRANS_MIRROR_ROT90,
                    Gfx.screenWidth / 10 + frames[1].getWidth() +
                        (mapBackground.getWidth() << 2) / 5 + scrollX,
                    (Gfx.screenHeight << 1) / 10 +
                        mapBackground.getHeight() +
                        mapBackground.getHeight() * 3 / 16,
                    0
                );

                Gfx.drawTransformed(
                    g, mapBackground,
                    mapBackground.getWidth() / 5, 0,
                    mapBackground.getWidth() / 5,
                    mapBackground.getHeight() / 2,
                    0,
                    Gfx.screenWidth / 10 + frames[1].getWidth() +
                        (mapBackground.getWidth() << 2) / 5 + scrollX,
                    (Gfx.screenHeight << 1) / 10 +
                        mapBackground.getHeight() / 2 +
                        mapBackground.getHeight() * 3 / 16,
                    0
                );

                // An x offset of W is column 5, the last grid column. With W 200 this is 26 + 200
                // = 226, matching the last background column.
                Gfx.drawTransformed(
                    g, mapBackground,
                    0, 0,
                    mapBackground.getWidth() / 5,
                    mapBackground.getHeight() / 2,
                    Sprite.TRANS_ROT90,
                    Gfx.screenWidth / 10 + frames[1].getWidth() +
                        mapBackground.getWidth() + scrollX,
                    (Gfx.screenHeight << 1) / 10 +
                        mapBackground.getHeight() / 2 +
                        mapBackground.getHeight() * 3 / 16,
                    0
                );

                // Boss cell on column 5, row 1, inset W/20 across and H/12 down. Unlike the other
                // chapters, it has no extra 2-pixel drop.
                Gfx.drawTransformed(
                    g, icon,
                    (icon.getWidth() << 1) / 3, 0,
                    icon.getWidth() / 3,
                    icon.getHeight(),
                    0,
                    Gfx.screenWidth / 10 + frames[1].getWidth() +
                        mapBackground.getWidth() +
                        mapBackground.getWidth() / 20 + scrollX,
                    (Gfx.screenHeight << 1) / 10 +
                        mapBackground.getHeight() / 2 +
                        mapBackground.getHeight() * 3 / 16 +
                        mapBackground.getHeight() / 12,
                    0
                );
                break;

            // Chapter 5 places thirteen pieces and ends at column 5, row 2. It is the only case
            // that reads sheet column 3 and the bottom-row cell at column 0.
            case 4:   // Chapter 5
                Gfx.drawTransformed(
                    g, mapBackground,
                    0, 0, mapBackground.getWidth() / 5, mapBackground.getHeight() / 2,
                    0,
                    Gfx.screenWidth / 10 + frames[1].getWidth() + scrollX,
                    (Gfx.screenHeight << 1) / 10 +
                        mapBackground.getHeight() / 2 +
                        mapBackground.getHeight() * 3 / 16,
                    0
                );

                // Source y H/2 selects the bottom-row cell at column 0 instead of the top row. It
                // is rotated and placed at column 0, row 2.
                Gfx.drawTransformed(
                    g, mapBackground,
                    0, mapBackground.getHeight() / 2,
                    mapBackground.getWidth() / 5,
                    mapBackground.getHeight() / 2,
                    Sprite.TRANS_ROT90,
                    Gfx.screenWidth / 10 + frames[1].getWidth() + scrollX,
                    (Gfx.screenHeight << 1) / 10 +
                        mapBackground.getHeight() +
                        mapBackground.getHeight() * 3 / 16,
                    0
                );

                Gfx.drawTransformed(
                    g, mapBackground,
                    mapBackground.getWidth() / 5, 0,
                    mapBackground.getWidth() / 5,
                    mapBackground.getHeight() / 2,
                    Sprite.TRANS_ROT270,
                    Gfx.screenWidth / 10 + frames[1].getWidth() + scrollX,
                    (Gfx.screenHeight << 1) / 10 +
                        (mapBackground.getHeight() * 3 / 2) +
                        mapBackground.getHeight() * 3 / 16,
                    0
                );

                Gfx.drawTransformed(
                    g, mapBackground,
                    0, mapBackground.getHeight() / 2,
                    mapBackground.getWidth() / 5,
                    mapBackground.getHeight() / 2,
                    0,
                    Gfx.screenWidth / 10 + frames[1].getWidth() +
                        mapBackground.getWidth() / 5 + scrollX,
                    (Gfx.screenHeight << 1) / 10 +
                        (mapBackground.getHeight() * 3 / 2) +
                        mapBackground.getHeight() * 3 / 16,
                    0
                );

                Gfx.drawTransformed(
                    g, mapBackground,
                    mapBackground.getWidth() / 5, 0,
                    mapBackground.getWidth() / 5,
                    mapBackground.getHeight() / 2,
                    Sprite.TRANS_MIRROR_ROT90,
                    Gfx.screenWidth / 10 + frames[1].getWidth() +
                        (mapBackground.getWidth() << 1) / 5 + scrollX,
                    (Gfx.screenHeight << 1) / 10 +
                        (mapBackground.getHeight() * 3 / 2) +
                        mapBackground.getHeight() * 3 / 16,
                    0
                );

                // Source x 3W/5 is the only use of sheet column 3. The cell is drawn untransformed
                // at column 2, row 2.
                Gfx.drawTransformed(
                    g, mapBackground,
                    mapBackground.getWidth() * 3 / 5, 0,
                    mapBackground.getWidth() / 5,
                    mapBackground.getHeight() / 2,
                    0,
                    Gfx.screenWidth / 10 + frames[1].getWidth() +
                        (mapBackground.getWidth() << 1) / 5 + scrollX,
                    (Gfx.screenHeight << 1) / 10 +
                        mapBackground.getHeight() +
                        mapBackground.getHeight() * 3 / 16,
                    0
                );

                Gfx.drawTransformed(
                    g, mapBackground,
                    0, 0,
                    mapBackground.getWidth() / 5,
                    mapBackground.getHeight() / 2,
                    Sprite.TRANS_ROT270,
                    Gfx.screenWidth / 10 + frames[1].getWidth() +
                        mapBackground.getWidth() / 5 + scrollX,
                    (Gfx.screenHeight << 1) / 10 +
                        mapBackground.getHeight() +
                        mapBackground.getHeight() * 3 / 16,
                    0
                );

                Gfx.drawTransformed(
                    g, mapBackground,
                    0, 0,
                    mapBackground.getWidth() / 5,
                    mapBackground.getHeight() / 2,
                    Sprite.TRANS_ROT90,
                    Gfx.screenWidth / 10 + frames[1].getWidth() +
                        (mapBackground.getWidth() * 3) / 5 + scrollX,
                    (Gfx.screenHeight << 1) / 10 +
                        mapBackground.getHeight() +
                        mapBackground.getHeight() * 3 / 16,
                    0
                );

                Gfx.drawTransformed(
                    g, mapBackground,
                    mapBackground.getWidth() / 5, 0,
                    mapBackground.getWidth() / 5,
                    mapBackground.getHeight() / 2,
                    0,
                    Gfx.screenWidth / 10 + frames[1].getWidth() +
                        (mapBackground.getWidth() << 1) / 5 + scrollX,
                    (Gfx.screenHeight << 1) / 10 +
                        mapBackground.getHeight() / 2 +
                        mapBackground.getHeight() * 3 / 16,
                    0
                );

                Gfx.drawTransformed(
                    g, mapBackground,
                    (mapBackground.getWidth() << 2) / 5, 0,
                    mapBackground.getWidth() / 5,
                    mapBackground.getHeight() / 2,
                    Sprite.TRANS_ROT90,
                    Gfx.screenWidth / 10 + frames[1].getWidth() +
                        (mapBackground.getWidth() * 3) / 5 + scrollX,
                    (Gfx.screenHeight << 1) / 10 +
                        mapBackground.getHeight() / 2 +
                        mapBackground.getHeight() * 3 / 16,
                    0
                );

                Gfx.drawTransformed(
                    g, mapBackground,
                    mapBackground.getWidth() / 5, 0,
                    mapBackground.getWidth() / 5,
                    mapBackground.getHeight() / 2,
                    Sprite.TRANS_MIRROR,
                    Gfx.screenWidth / 10 + frames[1].getWidth() +
                        (mapBackground.getWidth() << 2) / 5 + scrollX,
                    (Gfx.screenHeight << 1) / 10 +
                        mapBackground.getHeight() / 2 +
                        mapBackground.getHeight() * 3 / 16,
                    0
                );

                Gfx.drawTransformed(
                    g, mapBackground,
                    mapBackground.getWidth() / 5, 0,
                    mapBackground.getWidth() / 5,
                    mapBackground.getHeight() / 2,
                    Sprite.TRANS_ROT270,
                    Gfx.screenWidth / 10 + frames[1].getWidth() +
                        (mapBackground.getWidth() << 2) / 5 + scrollX,
                    (Gfx.screenHeight << 1) / 10 +
                        mapBackground.getHeight() +
                        mapBackground.getHeight() * 3 / 16,
                    0
                );

                // (W * 5) / 5 is W, so this piece and the boss cell after it sit in column 5, row
                // 2.
                Gfx.drawTransformed(
                    g, mapBackground,
                    0, 0,
                    mapBackground.getWidth() / 5,
                    mapBackground.getHeight() / 2,
                    Sprite.TRANS_ROT90,
                    Gfx.screenWidth / 10 + frames[1].getWidth() +
                        (mapBackground.getWidth() * 5) / 5 + scrollX,
                    (Gfx.screenHeight << 1) / 10 +
                        mapBackground.getHeight() +
                        mapBackground.getHeight() * 3 / 16,
                    0
                );

                Gfx.drawTransformed(
                    g, icon,
                    (icon.getWidth() << 1) / 3, 0,
                    icon.getWidth() / 3,
                    icon.getHeight(),
                    0,
                    Gfx.screenWidth / 10 + frames[1].getWidth() +
                        (mapBackground.getWidth() * 5) / 5 +
                        mapBackground.getWidth() / 20 + scrollX,
                    (Gfx.screenHeight << 1) / 10 +
                        mapBackground.getHeight() +
                        mapBackground.getHeight() * 3 / 16 +
                        mapBackground.getHeight() / 12 + 2,
                    0
                );
                break;
        }

        /* ==================== Level markers ==================== */
        for (int i = 0; i < positions[0].length; i++) {
            // positions holds 49 (x, y) pairs, with x in positions[0] and y in positions[1] at the
            // same index. Entries 8, 18, 28 and 38 are (0, 0). Neither scrollX nor the screen size
            // is added, so these are absolute pixels. This loop draws the player cell only at
            // entry currentStage. Anchor 3 is HCENTER | VCENTER in MIDP's anchor constants, which
            // centres the cell on the point.
            if (i == currentStage) {
                Gfx.drawTransformed(
                    g, icon,
                    0, 0,
                    icon.getWidth() / 3,
                    icon.getHeight(),
                    0,
                    positions[0][i],
                    positions[1][i],
                    3
                );
            }
        }

        // Runs after the player marker. The i != currentStage test keeps a cleared marker from
        // covering it, so a cleared current stage shows only the player cell. Example: visited[4]
        // true with currentStage 2 draws the cleared cell centred on entry 4, pixel (104, 125).
        for (int i = 0; i < visited.length; i++) {
            if (visited[i] && i != currentStage) {
                // Icon cell 1, at source x width/3, is the same cell the legend labels PASS, drawn
                // centred on the stage's table coordinates.
                Gfx.drawTransformed(
                    g, icon,
                    icon.getWidth() / 3, 0,
                    icon.getWidth() / 3,
                    icon.getHeight(),
                    0,
                    positions[0][i],
                    positions[1][i],
                    3
                );
            }
        }
    }
}
