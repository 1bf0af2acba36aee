package com.ixretor.media;

import android.media.MediaRecorder;
import android.os.Environment;

import com.caltevik.socket.ChartInfo;

import java.io.File;
import java.io.IOException;
import java.util.UUID;

/**
 * Records microphone audio into a fresh file per call; the recorder is held in a static field
 * shared by every caller.
 */
public class XrMediaRecord {
	private static MediaRecorder mRecorder;
	private static XrMediaRecord instance = null;

	public static XrMediaRecord getMediaRecord() {
		if (instance == null) {
			synchronized (ChartInfo.class) {
				if (instance == null) {
					instance = new XrMediaRecord();
				}
			}
		}
		return instance;
	}

	/**
	 * Returns the output path, a random UUID plus ".amr" under a fixed directory, so two
	 * recordings never share a name; null when recording could not start.
	 */
	public String startVoice( ) {
		if (mRecorder != null) {
			mRecorder.release();// 释放上一次未关闭的录音
		}
		String PATH = "/sdcard/cheyatu/socket/";
		String name = PATH + UUID.randomUUID().toString() + ".amr";

		// Without mounted storage there is nowhere to record to.
		if (!Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
			mRecorder = null;
			return null;
		}

		File file = new File(name);
		if (!file.getParentFile().exists()) {
			file.getParentFile().mkdirs();
		}

		// Output format must be set before the encoder, and the output file before prepare, or
		// MediaRecorder throws IllegalStateException.
		mRecorder = new MediaRecorder();// 创建mediaRecorder对象

		// 设置录音的声音来源
		mRecorder.setAudioSource(MediaRecorder.AudioSource.MIC);

		// 设置录制的声音的输出格式（必须在设置声音编码格式之前设置）
		mRecorder.setOutputFormat(MediaRecorder.OutputFormat.DEFAULT);

		// 设置声音文件的保存路径
		mRecorder.setOutputFile(name);

		// 设置声音编码的格式
		mRecorder.setAudioEncoder(MediaRecorder.AudioEncoder.DEFAULT);

		// A failed prepare releases the recorder and records nothing.
		try {

			mRecorder.prepare();// 准备录制
		} catch (IOException e) {
			mRecorder.release();
			mRecorder = null;
			return null;
		}
		mRecorder.start();// 开始录制
		return name;
	}

	/**
	 * Releases the recorder that startVoice started, if any.
	 */
	public void close() {
		if (mRecorder != null) {
			mRecorder.release();// 停止录制
			mRecorder = null;
		}

	}
}
