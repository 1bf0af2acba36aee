/*
 * Plays an audio file through one static MediaPlayer, created lazily by getMedia together with the
 * singleton instance. play reuses that player for each file. stop releases it and clears both
 * statics, so the next play or getMedia call builds a fresh player. The creation lock is the
 * ChartInfo.class monitor, the same one XrMediaRecord locks on.
 */
package com.ixretor.media;

import android.media.AudioManager;
import android.media.MediaPlayer;

import com.caltevik.socket.ChartInfo;

import java.io.File;
import java.io.FileInputStream;

public class XrMediaPlayer {

	private static XrMediaPlayer instance = null;
	private static MediaPlayer media;

	public boolean play(String mediaPath) {

		boolean result = true;
		FileInputStream fis = null;
		try {
			getMedia();
			// reset puts a reused player back in its idle state, so a new data source can be set
			// after an earlier play.
			media.reset();
			fis = new FileInputStream(new File(mediaPath));
			media.setAudioStreamType(AudioManager.STREAM_MUSIC);
			media.setDataSource(fis.getFD());
			media.prepare();
			media.start(); // 开始播放

		} catch (Exception e) {
			e.printStackTrace();
			result = false;
		} finally {
			// The stream is closed whether or not playback started; a failure in any step above
			// makes play return false.
			if (fis != null) {
				try {
					fis.close();
				} catch (Exception e) {
				}
			}
		}

		return result;
	}

	/**
	 * Stops the player if it is playing, then releases and drops it with the instance, so the next
	 * getMedia creates a new one.
	 */
	public void stop() {

		getMedia();
		if (media.isPlaying()) {
			media.stop();
		}
		media.release();
		media = null;
		instance = null;
	}

	public static XrMediaPlayer getMedia() {
		if (instance == null) {
			synchronized (ChartInfo.class) {
				if (instance == null) {
					instance = new XrMediaPlayer();
					media = new MediaPlayer();

				}
			}
		}
		return instance;
	}

}
