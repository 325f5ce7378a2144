/*
 * Lazy singleton that plays MIDI resources through one Player. load records the id and loop count
 * and, when enabled, closes any current player and creates and realizes a new one from
 * /mid/<id>.mid. start stops and deallocates, then plays from the beginning. stop closes the
 * player and drops it.
 */
package com.ui;

import java.io.IOException;
import java.util.Hashtable;

import javax.microedition.media.Manager;
import javax.microedition.media.MediaException;
import javax.microedition.media.Player;

public final class SoundPlayer {
	private byte soundId;

	private Player player;

	private byte loopCount;

	private boolean enabled;

	private static SoundPlayer instance;

	private String resourcePrefix;

	public SoundPlayer() {
		new Hashtable();
		new Hashtable();
		enabled = false;
		resourcePrefix = "/mid/";
	}

	public static SoundPlayer getInstance() {
		if (instance == null) {
			instance = new SoundPlayer();
		}
		return instance;
	}

	public final boolean isEnabled() {
		return enabled;
	}

	public final void setEnabled(boolean enabled) {
		this.enabled = enabled;
	}

	public final void load(byte soundId, byte loopCount) {
		// These are stored even when disabled, so getSoundId reports the last requested sound.
		this.soundId = soundId;
		this.loopCount = loopCount;
		if (enabled) {
			if (player != null) {
				stop();
			}
			try {
				final String filename = new StringBuffer().append(
						resourcePrefix).append(soundId).append(".mid").toString();
				player = Manager.createPlayer("".getClass()
						.getResourceAsStream(filename), "audio/midi");
				player.realize();
			} catch (final IOException e) {
				e.printStackTrace();
			} catch (final MediaException e) {
				e.printStackTrace();
			}
		}
	}

	public final void start() {
		if (enabled && player != null) {
			try {
				player.stop();
				player.deallocate();
				// Only -1, meaning loop forever, is applied; any other count leaves the player's
				// setting as it is.
				if (loopCount == -1) {
					player.setLoopCount(-1);
				}
				player.start();
			} catch (final MediaException e) {
				e.printStackTrace();
			}
		}
	}

	public final void stop() {
		if (player != null) {
			try {
				player.stop();
				player.close();
				// If stop throws, this line is skipped and the player stays set.
				player = null;
			} catch (final IllegalStateException e) {
				// do nothing
			} catch (final MediaException e) {
				// do nothing
			}
		}
	}

	public final byte getSoundId() {
		return soundId;
	}
}
