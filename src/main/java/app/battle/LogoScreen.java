/*
 * Runs the start-up sequence as a Scene with three phases, each advanced by handleEvent calls.
 * First a logo is held for 31 calls. Then a prompt waits for an answer that turns the SoundPlayer
 * on or off. Then a scripted intro animation plays from frameSequence. paint checks the same phase
 * flags in that order and draws the first one set, or black when none is. When frameIndex runs
 * past the last row, the screen waits 1.3 s, restarts the sound player if sound is on and hands
 * over to MainMenuScreen.
 */
package app.battle;

import com.game.GameCanvas;
import com.game.KeyState;
import com.pelvalix.MainMenuScreen;
import com.ui.Gfx;
import com.ui.Scene;
import com.ui.SoundPlayer;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.game.Sprite;

public final class LogoScreen extends Scene {
	private int screenWidth;

	private int screenHeight;

	/**
	 * Phase flags. handleEvent moves from showingLogo to showingSoundPrompt to playingIntro,
	 * clearing each flag as it sets the next.
	 */
	private boolean playingIntro = false;

	private boolean showingLogo = true;

	private boolean showingSoundPrompt = false;

	private Image gameLogo;

	private Image soundAsk;

	/**
	 * Touch targets built by Gfx.createRects. Gfx.hitTestIndex index 0 turns sound on and index 1
	 * turns it off.
	 */
	private int[][] buttonMap;

	private boolean soundOn;

	/**
	 * Counts handleEvent calls during the logo phase. The post-increment makes the switch happen
	 * on the 31st call, when the value read is 30.
	 */
	private int logoTimer;

	private static int buttonSize = 40;

	private Image logo51 = null;

	private Image logo52 = null;

	private Image bgImage = null;

	private Image[] logoFrames;

	/**
	 * Row of frameSequence that paint draws, advanced once per handleEvent call while
	 * playingIntro. It is static, so all LogoScreen instances share it.
	 */
	private static int frameIndex = 0;

	/**
	 * Horizontal centres of the three intro columns, relative to startX in paint.
	 */
	private int[] columnX = { 35, 88, 140 };

	/**
	 * Vertical offsets added to startY + 100 for kinds 0 to 4; slotOffsets[6] = 2 places such a
	 * frame at startY + 102.
	 */
	private int[] slotOffsets = { 16, 14, 5, 1, -3, -2, 2 };

	/**
	 * Markers compared with the second value of a kind-5 column: 18 draws logo51, 15 draws
	 * logoFrames[5], -2 draws logo52 and 0 draws nothing.
	 */
	private int[] slotKinds = { 18, 15, -2, 0 };

	/**
	 * One row per intro step. For column c, element 2c is the kind and element 2c+1 is an offset
	 * or a marker. A kind of -1 hides the column, 3 and 4 move it to the left or right column
	 * position, and 5 selects a marker image. paint reads no later elements.
	 */
	private int[][] frameSequence;

	private Image pointerImage;

	public LogoScreen(GameCanvas app) {
		int[] frameTiming = { 16, 12, 2, -8, -12 };
		// Row 0 draws logoFrames[2], [0] and [1] side by side at startY + 102. From row 4 on,
		// kind-5 entries cycle through the slotKinds markers.
		frameSequence = new int[][] {
				{ 2, slotOffsets[6], 0, slotOffsets[6], 1, slotOffsets[6], 500 },
				{ 2, slotOffsets[2], 0, slotOffsets[2], 1, slotOffsets[2], buttonSize },
				{ 2, slotOffsets[1], 0, slotOffsets[1], 1, slotOffsets[1], buttonSize },
				{ 2, slotOffsets[0], 0, slotOffsets[0], 1, slotOffsets[0], buttonSize, 2 },
				{ -1, slotKinds[0], -1, slotKinds[0], -1, slotKinds[0], buttonSize },
				{ -1, slotKinds[0], 5, slotKinds[0], -1, slotKinds[0], buttonSize },
				{ -1, slotKinds[0], 5, slotKinds[1], -1, slotKinds[0], buttonSize },
				{ -1, slotKinds[0], 5, slotKinds[2], -1, slotKinds[0], buttonSize },
				{ -1, slotKinds[0], 5, slotKinds[3], -1, slotKinds[0], buttonSize },
				{ -1, slotKinds[0], 5, slotKinds[0], -1, slotKinds[0], buttonSize },
				{ -1, slotKinds[0], 5, slotKinds[1], 5, slotKinds[0], buttonSize, 1 },
				{ -1, slotKinds[0], 5, slotKinds[2], 5, slotKinds[1], buttonSize },
				{ 5, slotKinds[0], 5, slotKinds[3], 5, slotKinds[2], buttonSize },
				{ 5, slotKinds[1], 5, slotKinds[0], 5, slotKinds[3], buttonSize },
				{ 5, slotKinds[2], 5, slotKinds[1], 5, slotKinds[0], buttonSize },
				{ 5, slotKinds[3], 5, slotKinds[2], 5, slotKinds[1], buttonSize },
				{ 5, slotKinds[0], 5, slotKinds[3], 5, slotKinds[2], buttonSize },
				{ 5, slotKinds[1], 5, slotKinds[0], 5, slotKinds[3], buttonSize },
				{ 5, slotKinds[2], 2, slotOffsets[0], 5, slotKinds[0], buttonSize },
				{ 5, slotKinds[3], 2, slotOffsets[1], 5, slotKinds[1], buttonSize },
				{ 5, slotKinds[0], 2, slotOffsets[2], 5, slotKinds[2], buttonSize },
				{ 5, slotKinds[1], 2, slotOffsets[3], 5, slotKinds[3], buttonSize },
				{ 5, slotKinds[2], 2, slotOffsets[4], 5, slotKinds[0], buttonSize },
				{ 5, slotKinds[3], 2, slotOffsets[5], 5, slotKinds[1], buttonSize },
				{ 3, slotOffsets[0], 2, slotOffsets[6], 5, slotKinds[2], buttonSize },
				{ 3, slotOffsets[1], 2, slotOffsets[6], 5, slotKinds[3], buttonSize },
				{ 3, slotOffsets[2], 2, slotOffsets[6], 5, slotKinds[0], buttonSize },
				{ 3, slotOffsets[3], 2, slotOffsets[6], 5, slotKinds[1], buttonSize },
				{ 3, slotOffsets[4], 2, slotOffsets[6], 5, slotKinds[2], buttonSize },
				{ 3, slotOffsets[5], 2, slotOffsets[6], 5, slotKinds[3], buttonSize },
				{ 4, slotOffsets[0], 2, slotOffsets[6], 3, slotOffsets[6], buttonSize },
				{ 4, slotOffsets[1], 2, slotOffsets[6], 3, slotOffsets[6], buttonSize },
				{ 4, slotOffsets[2], 2, slotOffsets[6], 3, slotOffsets[6], buttonSize },
				{ 4, slotOffsets[6], 2, slotOffsets[6], 3, slotOffsets[6], 1000 } };
		// A failed load skips the rest of this block and only prints a message, so every image
		// after it stays null.
		try {
			gameLogo = Image.createImage("/logo/gameLogo.png");
			soundAsk = Image.createImage("/logo/soundAsk.png");
			bgImage = Image.createImage("/logo/bg.png");
			logoFrames = new Image[6];
			for (int frameIdx = 0; frameIdx < 6; frameIdx++)
				logoFrames[frameIdx] = Image.createImage("/logo/logo" + frameIdx + ".png");
			logo51 = Image.createImage("/logo/logo51.png");
			logo52 = Image.createImage("/logo/logo52.png");
			pointerImage = Image.createImage("/logo/shouzhi.png");
		} catch (Exception ex) {
			System.out.println("there is a error when init");
		}
		// Rectangles are computed once, from the canvas size at construction time.
		buttonMap = Gfx.createRects(buttonMap, 2, 0, app.getHeight() - buttonSize, buttonSize, buttonSize, app.getWidth() - buttonSize, 0);
	}

	public final void paint(Graphics g) {
		screenWidth = Scene.app.getWidth();
		screenHeight = Scene.app.getHeight();
		if (showingLogo) {
			g.setColor(0);
			g.fillRect(0, 0, screenWidth, screenHeight);
			// Shift binds after subtraction, so x = (screenWidth - logo width) / 2 centres the
			// logo. Its bottom edge sits 10 px above the vertical middle.
			g.drawImage(gameLogo, screenWidth - gameLogo.getWidth() >> 1, screenHeight / 2 - gameLogo.getHeight() - 10, 0);
			g.drawImage(logoFrames[2], screenWidth / 2, screenHeight / 2 + 12, Graphics.HCENTER | Graphics.VCENTER);
		} else if (showingSoundPrompt) {
			g.setColor(0);
			g.fillRect(0, 0, screenWidth, screenHeight);
			g.drawImage(gameLogo, screenWidth - gameLogo.getWidth() >> 1, screenHeight / 2 - gameLogo.getHeight() - 10, 0);
			g.drawImage(logoFrames[2], screenWidth / 2, screenHeight / 2 + 12, Graphics.HCENTER | Graphics.VCENTER);
			// When the screen is wider than the prompt image, the image is rebuilt from pieces. An
			// 8-px strip from row 26 is tiled across the width, and two 23x25 corner pieces come
			// from row 33. The top 20-px band, minus 48 px on each side, goes at (screenWidth -
			// 72) / 2. Otherwise the whole image is drawn against the bottom-left corner.
			if (screenWidth > soundAsk.getWidth()) {
				for (int x = 0; x < screenWidth; x += soundAsk.getWidth()) {
					g.drawRegion(soundAsk, 0, 26, soundAsk.getWidth(), 8, Sprite.TRANS_NONE, x, screenHeight - 35, Graphics.LEFT | Graphics.TOP);
				}
				g.drawRegion(soundAsk, 0, 33, 23, 25, Sprite.TRANS_NONE, 0, screenHeight - 23, Graphics.LEFT | Graphics.TOP);
				g.drawRegion(soundAsk, soundAsk.getWidth() - 23, 33, 23, 25, Sprite.TRANS_NONE, screenWidth - 23, screenHeight - 25, Graphics.LEFT | Graphics.TOP);
				g.drawRegion(soundAsk, 48, 0, soundAsk.getWidth() - 96, 20, Sprite.TRANS_NONE, screenWidth - 24 * 3 >> 1, screenHeight - 59, Graphics.LEFT | Graphics.TOP);
			} else {
				g.drawImage(soundAsk, 0, screenHeight, Graphics.LEFT | Graphics.BOTTOM);
			}
		} else if (playingIntro) {
			int appWidth = Scene.app.getWidth();
			int appHeight = Scene.app.getHeight();
			g.setColor(0);
			g.fillRect(0, 0, appWidth, appHeight);
			g.drawImage(bgImage, appWidth / 2, appHeight / 2, Graphics.HCENTER | Graphics.VCENTER);
			// Centres a 176x208 layout; on a 240x320 canvas this gives startX = 32 and startY =
			// 56.
			int startX = appWidth - 176 >> 1;
			int startY = appHeight - 208 >> 1;
			for (int col = 0; col < 3; col++) {
				if (frameSequence[frameIndex][col << 1] == -1) {
					continue;
				}
				int centerX = columnX[col];
				if (frameSequence[frameIndex][col << 1] == 3)
					centerX = columnX[0];
				else if (frameSequence[frameIndex][col << 1] == 4)
					centerX = columnX[2];
				// Kind 5 draws a fixed image chosen by the marker, with xOffsets shifting columns
				// 1 and 2 left by 1 px. Marker 0 matches no branch, so that column stays blank.
				if (frameSequence[frameIndex][col << 1] == 5) {
					int[] xOffsets = { 0, -1, -1 };
					if (frameSequence[frameIndex][(col << 1) + 1] == slotKinds[0])
						g.drawImage(logo51, startX + centerX + xOffsets[col], startY + 73, Graphics.TOP | Graphics.HCENTER);
					else if (frameSequence[frameIndex][(col << 1) + 1] == slotKinds[1])
						g.drawImage(logoFrames[frameSequence[frameIndex][col << 1]], startX + centerX, startY + 100, Graphics.HCENTER | Graphics.VCENTER);
					else if (frameSequence[frameIndex][(col << 1) + 1] == slotKinds[2])
						g.drawImage(logo52, startX + centerX + xOffsets[col], startY + 72, Graphics.TOP | Graphics.HCENTER);
					continue;
				}
				// Kinds 0 to 4 draw logoFrames[kind] centred at startY + 100 plus the row's
				// offset.
				g.drawImage(logoFrames[frameSequence[frameIndex][col << 1]], startX + centerX, startY + frameSequence[frameIndex][(col << 1) + 1] + 100, Graphics.HCENTER | Graphics.VCENTER);
			}

		} else {
			g.setColor(0);
			g.fillRect(0, 0, g.getClipWidth(), g.getClipHeight());
		}
	}

	/**
	 * Both sound handlers replace logoFrames[2] with pointerImage, so the intro's kind-2 frames
	 * show it whichever choice is made.
	 */
	private void disableSound() {
		logoFrames[2] = pointerImage;
		soundOn = false;
		SoundPlayer.getInstance().setEnabled(false);
	}

	/**
	 * If loading or starting fails, the error is only printed; soundOn stays true and the intro
	 * continues.
	 */
	private void enableSound() {
		logoFrames[2] = pointerImage;
		soundOn = true;
		try {
			SoundPlayer.getInstance().setEnabled(true);
			SoundPlayer.getInstance().load((byte) 5, (byte) 0);
			SoundPlayer.getInstance().start();
		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}

	/**
	 * The phase checks run in sequence within one call, so a newly entered phase is handled in the
	 * same call. The 31st logo call already reads the soft keys, and the answering call already
	 * advances frameIndex.
	 */
	public final void handleEvent(int event, int x, int y) {
		if (showingLogo) {
			if (logoTimer++ >= 30) {
				showingLogo = false;
				showingSoundPrompt = true;
			}
		}
		if (showingSoundPrompt) {
			if (KeyState.isLeftSoftPressed()) {
				enableSound();
				playingIntro = true;
				showingSoundPrompt = false;
			} else if (KeyState.isRightSoftPressed()) {
				disableSound();
				playingIntro = true;
				showingSoundPrompt = false;
			}
		}
		// Negative coordinates skip pointer handling. A tap inside the 200-px square at the
		// bottom-left enables sound and one at the bottom-right disables it; buttonMap is then
		// checked as well.
		if (x >= 0 && y >= 0 && showingSoundPrompt) {
			if (x > 0 && x < 200 && y > Scene.height - 200 && y < Scene.height) {
				enableSound();
				playingIntro = true;
				showingSoundPrompt = false;
			} else if (x > Scene.width - 200 && x < Scene.width && y > Scene.height - 200 && y < Scene.height) {
				disableSound();
				playingIntro = true;
				showingSoundPrompt = false;
			}
			byte button = Gfx.hitTestIndex(buttonMap, x, y);
			if (button != -1) {
				switch (button) {
				case 0:
					enableSound();
					playingIntro = true;
					showingSoundPrompt = false;
					break;
				case 1:
					disableSound();
					playingIntro = true;
					showingSoundPrompt = false;
					break;
				}
			}
		}
		if (playingIntro) {
			// With 34 rows, the handover happens on the call that makes frameIndex 34.
			frameIndex++;
			if (frameIndex >= frameSequence.length) {
				try {
					// Blocks the calling thread for 1.3 s before the menu is set up.
					Thread.sleep(1300);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
				playingIntro = false;
				if (soundOn) {
					SoundPlayer.getInstance().load((byte) 0, (byte) -1);
					SoundPlayer.getInstance().start();
				}
				Scene.app.setScene(new MainMenuScreen(Scene.app));
			}
		}

	}

}
