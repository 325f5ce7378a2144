package com.zaldarel;

import com.ui.Gfx;
import com.ui.ObjectMap;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.IOException;
import java.util.Enumeration;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.game.Sprite;

/**
 * Sprite animation built from sheet data. Cached prototypes are keyed "sheet_anim". Copies share
 * images, clips and part data but own their frame bounds.
 */
public final class AnimatedSprite {
	/**
	 * Names of sprite sheets whose data file has already been read.
	 */
	private static ObjectMap dataCache = new ObjectMap();

	/**
	 * Cache containing animations keyed by sheet name and animation name
	 * joined with an underscore.
	 */
	private static ObjectMap animationCache = new ObjectMap();

	/**
	 * Decoded images keyed by image path, shared by every sheet that names the same image.
	 */
	private static ObjectMap imageCache = new ObjectMap();

	/**
	 * Clip tables keyed by image path, 6 bytes per clip, filled together with imageCache.
	 */
	private static ObjectMap clipDataCache = new ObjectMap();

	/**
	 * Images of the sprite sheet this animation draws from.
	 */
	private Image[] frameImages;

	/**
	 * Clip data for each image, 6 bytes per clip: x, y (two bytes each),
	 * width and height.
	 */
	private byte[][] clipData;

	/**
	 * Per frame: the parts to draw (7 bytes each) and the frame bounds
	 * (left, right, top, bottom).
	 *
	 * The part data are shared between all sprites directly pointing to them.
	 */
	private byte frameParts[][], frameBounds[][];

	/** Draw transform; 2 when the sprite is mirrored horizontally, else 0 */
	private int transform;

    /** Which frame number this sprite is on. */
    private byte frame;

    /** Total number of frames for this animation */
    private byte frameCount;

    /** Time between update calls for each frame */
    private int frameDuration;

    /** Elapsed time since last update cycle */
    private long elapsed;

	private AnimatedSprite() {
	}

	private AnimatedSprite(byte count) {
		frameCount = count;
		frameParts = new byte[count][];
		frameBounds = new byte[count][];
		
	}

	public final byte getFrame() {
		return frame;
	}

	public final byte getFrameCount() {
		return frameCount;
	}

	/**
	 * Returns null for a null sprite. frame and elapsed start at 0. Bounds are copied deeply, so
	 * flipping the copy leaves the cached prototype unchanged.
	 */
	private static AnimatedSprite copy(AnimatedSprite sprite) {
		if (sprite == null) {
			return null;
		}
		final AnimatedSprite o = new AnimatedSprite();

		// Share image and frame data
		o.frameImages = sprite.frameImages;
		o.clipData = sprite.clipData;
		o.frameParts = sprite.frameParts;

		// Copy frame bounds as we might need to flip them
		o.frameBounds = new byte[sprite.frameBounds.length][];
    	for (int i = 0; i < o.frameBounds.length; i++) {
			o.frameBounds[i] = new byte[sprite.frameBounds[i].length];
			System.arraycopy(sprite.frameBounds[i], 0, o.frameBounds[i], 0,
					sprite.frameBounds[i].length);
    	}

		o.frameDuration = sprite.frameDuration;
		o.frameCount = sprite.frameCount;
		o.transform = sprite.transform;
		return o;
	}

    /**
     * Returns a copy of the cached animation for the given path, loading the sprite sheet on first use.
     *
     * The sheet name is everything before the last '_' (underscore) character of the path; its data
     * is read from /sprite/&lt;sheet&gt;.dt and the referenced images from /sprite/&lt;image&gt;.fg.
     */
	public static AnimatedSprite load(String path) {
		// A cache hit returns a copy, so callers can advance or flip it without touching the
		// cached one.
		AnimatedSprite o = (AnimatedSprite) animationCache.get(path);

		if (o != null) {
			return copy(o);
		}

		String sheetName;

		int idx = path.lastIndexOf('_');
		// Without an underscore, or with one only at the start, there is no sheet name.
		// "hero_walk" reads sheet "hero".
		if (idx <= 0) {
			return null;
		}

		// Build reference base name from entity name
		sheetName = path.substring(0, idx);

		// The sheet is marked before reading, so it is read only once, even if reading fails. If
		// it was read before and the animation is not cached, load returns null.
		if (!dataCache.containsKey(sheetName)) {
			dataCache.put(sheetName, "");
			DataInputStream in = null, imageIn = null;
			int animCount = 0, animDuration = 0, clipCount;
			String animName, imagePath;
			byte[] imgData;

			try {
				// Load image/data paths
				in = new DataInputStream("".getClass().getResourceAsStream(
						new StringBuffer("/sprite/").append(sheetName)
								.append(".dt").toString()));
				// In the sheet file, the first byte counts the images.
				animCount = in.read() & 255;

				final Image[] frameImages = new Image[animCount];
				final byte[][] clipData = new byte[animCount][];

				for (int i = 0; i < animCount; i++) {
					// One byte before each image path is skipped.
					in.read();
					imagePath = in.readUTF();

					if (clipDataCache.containsKey(imagePath)) {
						// Cache stores packed data for each frame & image
						clipData[i] = (byte[]) clipDataCache.get(imagePath);
						frameImages[i] = (Image) imageCache.get(imagePath);
					} else {
						// Load imagedata using short for size & extract
						// frame
						// data
						imageIn = new DataInputStream(""
								.getClass().getResourceAsStream(
										new StringBuffer("/sprite/").append(
												imagePath).append(".fg")
												.toString()));

						// Each clip takes 6 bytes, so 10 clips need 60 bytes.
						clipCount = imageIn.readShort();
						clipData[i] = new byte[(clipCount << 2)
								+ (clipCount << 1)];
						imageIn.readFully(clipData[i]);

						// Load the (rest of) data file as image via byte
						// array
						ByteArrayOutputStream baos = new ByteArrayOutputStream();

						try {
							// The rest of the stream, byte by byte, is the image. A read error is
							// logged, and the bytes read so far are decoded.
							for (int j; (j = imageIn.read()) >= 0; baos
									.write(j))
								;
						} catch (Exception e) {
							e.printStackTrace();
						}

						imgData = baos.toByteArray();
						frameImages[i] = Image.createImage(new ByteArrayInputStream(imgData));

						clipDataCache.put(imagePath, clipData[i]);

						if (frameImages[i] != null)
							imageCache.put(imagePath, frameImages[i]);

						imageIn.close();
						baos.close();
					}
				}

				// Load precalculated data for each frame
				AnimatedSprite animation;
				byte parts[][] = null;
				byte frameBorders[][] = null;

				// Each frame gets a 4-byte bounds array even if the file never fills it.
				parts = new byte[in.readByte() & 255][];
				frameBorders = new byte[parts.length][4];

				for (int i = 0; i < parts.length; i++) {
					// Frames are stored by their id, not in read order. Ids must be below the
					// frame count.
					int id = in.readByte() & 255; // Frame Id
					frameBorders[id][0] = in.readByte(); // LeftBorder
					frameBorders[id][1] = in.readByte(); // RightBorder
					frameBorders[id][2] = in.readByte(); // UpBorder
					frameBorders[id][3] = in.readByte(); // DownBorder

					animCount = in.readByte() & 255;
					// 7 bytes per part, the layout paint decodes.
					parts[id] = new byte[animCount * 7];

					int bi = 0;

					for (int j = 0; j < animCount; j++) {
						parts[id][bi++] = in.readByte();	// Image index
						parts[id][bi++] = in.readByte(); 	// Clip index
						parts[id][bi++] = in.readByte();	// Offset X high byte
						parts[id][bi++] = in.readByte();	// Offset X low byte
						parts[id][bi++] = in.readByte();	// Offset Y high byte

						parts[id][bi++] = in.readByte(); 	// Offset Y low byte
						parts[id][bi++] = in.readByte(); 	// Transform
					}
				}

				animCount = in.readByte(); // Animation number

				for (int k = 0; k < animCount; k++) {
					animName = in.readUTF(); // Animation Name

					byte frameAmount = in.readByte(); 		// Frame amount in animation
					animDuration = in.readByte() & 255;		// Animation Duration

					animation = new AnimatedSprite(frameAmount);
					int frameId;

					for (int i = 0; i < frameAmount; i++) {
						frameId = in.readByte() & 255;
						
						// Frames with the same id share one part array and one bounds array.
						animation.frameParts[i] = parts[frameId];
						animation.frameBounds[i] = frameBorders[frameId];
					}

					animation.frameDuration = animDuration;
					animation.frameImages = frameImages;
					animation.clipData = clipData;

					// Store unique identifier by combining filekey with
					// animation function name
					animationCache.put(new StringBuffer(sheetName).append('_')
									.append(animName).toString(), animation);
				}

			} catch (Exception e) {
				e.printStackTrace();
				System.out.println("file not found " + sheetName);
			} finally {
				try {
					if (in != null)
						in.close();
					if (imageIn != null)
						imageIn.close();
				} catch (IOException e1) {
				}
				System.gc();
			}
			// On the loading call, the cached instance itself is returned, not a copy.
			return (AnimatedSprite) animationCache.get(path);
		}

		return null;
	}

	/*
	 * Uses path argument to locate the animation - if it can't be loaded, copies
	 * the fallback animation, flips it and stores it in the cache under the
	 * given path.
	 */
	public static AnimatedSprite loadOrDerive(String path, AnimatedSprite fallback) {
		// The mirrored fallback is cached under path, so later loads of path return copies of it.
		final AnimatedSprite primary = load(path);

		// Return immediately if we got a result or noone to fallback to
		if (primary != null || fallback == null) {
			return primary;
		}

		// Generate a copy and flip it to represent new animation object
		final AnimatedSprite flippedCopy = copy(fallback).flip();

		// Store the flipped animation before returning it
		animationCache.put(path, flippedCopy);

		return flippedCopy;
	}

	/**
	 * With the sheet markers cleared, a load of an uncached animation reads its sheet again.
	 * Cached animations still reference their images.
	 */
	public static void clearCaches() {
		/* Cached animations stay; only the sheet, image and frame caches are emptied */
		dataCache.clear();
		imageCache.clear();
		clipDataCache.clear();
		System.gc();
	}

	/*
	 * Clears all caches and releases the data of every cached animation. The
	 * released data are shared with sprites copied from those animations.
	 */
	public static void releaseAll() {
		dataCache.clear();
		imageCache.clear();
		clipDataCache.clear();

		AnimatedSprite sprite;
		// Copies share the frameImages, clipData and frameParts arrays, so their elements become
		// null too. Copies keep their own frameBounds.
		for (Enumeration e = animationCache.keys(); e.hasMoreElements();) {
			sprite = (AnimatedSprite) animationCache.get(e.nextElement());

			for (int i = 0; i < sprite.frameBounds.length; i++) {
				sprite.frameBounds[i] = null;
			}

			for (int i = 0; i < sprite.clipData.length; i++) {
				sprite.clipData[i] = null;
			}

			for (int i = 0; i < sprite.frameImages.length; i++) {
				sprite.frameImages[i] = null;
			}

			for (int i = 0; i < sprite.frameParts.length; i++) {
				sprite.frameParts[i] = null;
			}
		}

		animationCache.clear();
		System.gc();
	}

    /**
     * Updates animation frame data by incrementing frame counter.
     *
     * @return true if animation reached it's end after the update
     */
    public final boolean advanceFrame() {
    	// Counts calls, not time: with frameDuration 3 the frame advances on every 4th call. On
    	// the last frame it stays there and returns true whenever it would step past.
    	elapsed++;

    	if (elapsed > frameDuration) {
    		elapsed = 0;

    		if (++frame == frameCount) {
    			frame--;
    			return true;
    		}
    	}
    	return false;
    }

    /**
     * Updates animation frame by given amount of elapsed time to start at first after end is reached.
     * @return true if animation reached it's end after the update
     */
    public final boolean updateLooping(long timeMillis) {
        elapsed += timeMillis;
        // Unlike advanceFrame, this uses >=. Time beyond frameDuration is dropped. Returns true on
        // the wrap to frame 0.
        if (elapsed >= this.frameDuration) {
            elapsed = 0;
            frame++;
            if (frame == this.frameCount) {
                frame = 0;
                return true;
            }
        }
        return false;
  }

    /**
     * Updates animation frame data by given amount of elapsed time, but does not continue looping after first run through
     * @return true when and after last animation frame has been reached with given parameters
     */
    public final boolean updateOnce(long timeMillis) {
    	elapsed += timeMillis;
        // Stays on the last frame and returns true each time it would step past it.
        if (this.elapsed >= this.frameDuration) {
            this.elapsed = 0;
            this.frame++;
            if (this.frame == this.frameCount) {
                this.frame--;
                return true;
            }
        }
        return false;
    }

    /**
     * Care must be taken with methods that manipulate sprite frame. Use this method to determine if animation has completed a full cycle on given timing routine.
     *
     * @return true if this AnimatedSprite instance is (still) on it's last frame regardless of frame timing
     */
    public final boolean isOnLastFrame() {
        // With frameCount 0 this is never true.
        if (this.frame == this.frameCount - 1) {
            return true;
        }
        return false;
    }

    /**
     * Mirrors the horizontal bounds of all frames for a horizontal flipping effect.
     * @return Reference to itself after altering border coordinates for all frames and toggling transform field
     */
    private AnimatedSprite flip() {
        byte a, b;
        for (int i = 0; i < this.frameBounds.length; i++) {
            a = this.frameBounds[i][0];
            b = this.frameBounds[i][1];
            // Left and right are negated and swapped: bounds (-5, 12) become (-12, 5).
            this.frameBounds[i][0] = (byte) -b;
            this.frameBounds[i][1] = (byte) -a;
        }
        // Toggles between TRANS_NONE (0) and TRANS_MIRROR (2).
        this.transform = (this.transform == Sprite.TRANS_NONE) ? Sprite.TRANS_MIRROR : Sprite.TRANS_NONE;

        return this;
    }

	public static AnimatedSprite mirrored(AnimatedSprite sprite) {
		// sprite must not be null, as copy returns null for it.
		return copy(sprite).flip();
	}

	/**
	 * Draws the current animation frame to coordinates
	 *
	 * @param x
	 * @param y
	 * @param g
	 */
	public final void paint(int x, int y, Graphics g) {
		final byte[] parts = frameParts[frame];
		byte[] clips;
		int partCount = parts.length / 7, ofs = 0;
		int imgIdx, clipOffset;
		short offsetX, offsetY;
		int transformCode, imgx, imgy, wd, ht, destX, destY;

		for (int i = 0; i < partCount; i++) {
			imgIdx = parts[ofs++] & 0xff;
			// The clip index is multiplied by 6 (2x, then plus twice that): clip 5 starts at byte
			// 30.
			clipOffset = (parts[ofs++] & 255) << 1;
			clipOffset = clipOffset + (clipOffset << 1);
			// Signed big-endian 16-bit offsets: bytes 0xFF, 0xF6 give -10.
			offsetX = (short) (((parts[ofs++] & 0xff) << 8) + (parts[ofs++] & 0xff));
			offsetY = (short) (((parts[ofs++] & 0xff) << 8) + (parts[ofs++] & 0xff));
			transformCode = (parts[ofs++] & 255);
			
			clips = clipData[imgIdx];

			// Clip x and y are unsigned 16-bit, width and height unsigned bytes up to 255.
			imgx = ((clips[clipOffset++] & 255) << 8) + (clips[clipOffset++] & 255);
			imgy = ((clips[clipOffset++] & 255) << 8) + (clips[clipOffset++] & 255);
			wd = clips[clipOffset++] & 255;
			ht = clips[clipOffset] & 255;

			if (this.transform == Sprite.TRANS_MIRROR) {
				// Mirror the part's transform and position horizontally
				int mirroredTransform = this.transform;
				// The part is reflected around x: offsetX 4, width 10 and x 100 give 86. Parts
				// rotated 90 or 270 degrees use ht, their drawn width.
				destX = -(offsetX + wd) + x;
				destY = offsetY + y;

				if (transformCode == Sprite.TRANS_MIRROR_ROT180) {
					mirroredTransform = Sprite.TRANS_ROT180;
					destX = -(offsetX + wd) + x;
				}
				else if (transformCode == Sprite.TRANS_MIRROR) {
					mirroredTransform = Sprite.TRANS_NONE;
					destX = -(offsetX + wd) + x;
					
				}
				else if (transformCode == Sprite.TRANS_ROT180) {
					mirroredTransform = Sprite.TRANS_MIRROR_ROT180;
					destX = -(offsetX + wd) + x;
				}
				else if (transformCode == Sprite.TRANS_MIRROR_ROT270) {
					mirroredTransform = Sprite.TRANS_ROT90;
					destX = -(offsetX + ht) + x;
					
				}
				else if (transformCode == Sprite.TRANS_ROT90) {
					mirroredTransform = Sprite.TRANS_MIRROR_ROT270;
					destX = -(offsetX + ht) + x;
				}
				else if (transformCode == Sprite.TRANS_ROT270) {
					mirroredTransform = Sprite.TRANS_MIRROR_ROT90;
					destX = -(offsetX + ht) + x;
					
				}
				else if (transformCode == Sprite.TRANS_MIRROR_ROT90) {
					mirroredTransform = Sprite.TRANS_ROT270;
					destX = -(offsetX + ht) + x;
				}

				Gfx.drawTransformed(g, frameImages[imgIdx], imgx, imgy, wd, ht, mirroredTransform,
						destX, destY, Graphics.TOP | Graphics.LEFT);
			} else {
				Gfx.drawTransformed(g, frameImages[imgIdx], imgx, imgy, wd, ht, transformCode,
						offsetX + x, offsetY + y, Graphics.TOP | Graphics.LEFT);
			}

		}
	}

	public final void reset() {
		frame = 0;
		elapsed = 0;
	}

	/**
	 * No range check; the value must stay below frameCount for paint and intersect.
	 */
	public final void setFrame(byte val) {
		frame = val;
	}

	/**
	 * Intersects the bounds of the current frame with the given rectangle.
	 *
	 * @param otherX
	 * @param otherY
	 * @param otherW
	 * @param otherH
	 * @return left, right, top and bottom of the overlapping area, or null if there is none
	 */
	public final int[] intersect(int otherX, int otherY, int otherW, int otherH) {
		// Bounds are relative to the sprite origin, so the other rectangle must be given in the
		// same coordinates.
		byte o1 = frameBounds[frame][0];
		byte o2 = frameBounds[frame][1];

		// Cant collide if sprite has no bounds
		if (o1 == o2) {
			return null;
		}

		byte o3 = frameBounds[frame][2];
		byte o4 = frameBounds[frame][3];

		// Width and height become right and bottom edges; touching edges count as overlap.
		otherW += otherX;
		otherH += otherY;

		if (otherX <= o2 && otherW >= o1 && otherY <= o4 && otherH >= o3) {
			// One of these values will be overriden with the other object's
			// border if there is any conflict
			int[] collisionArea = new int[] {
					o1 < otherX ? otherX : o1,
					o2 < otherW ? o2 : otherW,
					o3 < otherY ? otherY : o3,
					o4 < otherH ? o4 : otherH
			};

			return collisionArea;
		} else {

			return null;
		}
	}
}
