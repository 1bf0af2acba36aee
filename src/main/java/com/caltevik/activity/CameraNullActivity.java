/*
 * Captures one photo and lets the user retake it, cancel or accept it. Accepting writes the JPEG
 * to external storage, returns the path in the result intent under "UserImage" and stores it in
 * ConfigWrapper under a key chosen by the caller's ActivityID extra. cameraData carries the
 * captured bytes from onPictureTaken to the accept tap. The camera is opened in surfaceCreated and
 * released in surfaceDestroyed or onDestroy, and a failure to open it finishes the activity.
 */
package com.caltevik.activity;

import android.app.Activity;
import android.content.Intent;
import android.hardware.Camera;
import android.os.Bundle;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;

import com.caltevik.utils.ConfigWrapper;
import com.ixretor.xiaoercar.R;

import java.io.File;
import java.io.FileOutputStream;

public class CameraNullActivity extends Activity implements View.OnClickListener {

	private SurfaceView sv;
	private Camera camera;
	/**
	 * Bytes of the last captured JPEG, held in memory until accept, retake or cancel; null before
	 * any capture.
	 */
	private byte[] cameraData = null;
	private View camera_again;
	private View camera_negative;
	private View camera_positive;
	private View cameratake_picture;
	/**
	 * Path of the most recent write attempt, set by savePicture.
	 */
	private String imagePath;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.camera);
		sv = (SurfaceView) findViewById(R.id.sv);
		sv.getHolder().setType(SurfaceHolder.SURFACE_TYPE_PUSH_BUFFERS);
		sv.getHolder().addCallback(new MyCallback());

		camera_again = findViewById(R.id.camera_again);
		camera_negative = findViewById(R.id.camera_negative);
		camera_positive = findViewById(R.id.camera_positive);
		camera_again.setOnClickListener(this);
		camera_negative.setOnClickListener(this);
		camera_positive.setOnClickListener(this);

		cameratake_picture = findViewById(R.id.cameratake_picture);
		cameratake_picture.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// Focuses and then captures. The button row changes only in onPictureTaken, so the accept
		// and retake buttons appear once bytes exist.
		case R.id.cameratake_picture:
			camera.autoFocus(new Camera.AutoFocusCallback() {

				@Override
				public void onAutoFocus(boolean success, Camera camera) {
					CameraNullActivity.this.camera.takePicture(null, null, new Camera.PictureCallback() {

						@Override
						public void onPictureTaken(byte[] data, Camera camera) {
							cameraData = data;
							cameratake_picture.setVisibility(View.GONE);
							camera_again.setVisibility(View.VISIBLE);
							camera_negative.setVisibility(View.VISIBLE);
							camera_positive.setVisibility(View.VISIBLE);
						}
					});

				}
			});
			break;

		// Retake: the preview stops after takePicture, so it is restarted here, and the old bytes
		// stay in cameraData until the next capture replaces them.
		case R.id.camera_again:
			camera.startPreview();
			cameratake_picture.setVisibility(View.VISIBLE);
			camera_again.setVisibility(View.GONE);
			camera_negative.setVisibility(View.GONE);
			camera_positive.setVisibility(View.GONE);
			break;
		case R.id.camera_negative:
			cameraData = null;
			finish();
			break;
		// The result code is RESULT_CANCELED here as well; a successful save differs from a failed
		// one only by the attached intent carrying UserImage.
		case R.id.camera_positive:
			if (savePicture()) {
				Intent data = new Intent();
				data.putExtra("UserImage", imagePath);
				setResult(RESULT_CANCELED, data);
				// Only a saved picture's path is stored.
				int ActivityID = getIntent().getIntExtra("ActivityID", 0);
				// The caller's ActivityID picks the ConfigWrapper key. 36 stores UserImageCamera
				// and 500 stores SocketImage, while any other value, including the default 0,
				// stores UserImage.
				switch (ActivityID) {
				case 36:
					ConfigWrapper.put("UserImageCamera", imagePath);
					break;
				case 500:
					ConfigWrapper.put("SocketImage", imagePath);
					break;
				default:
					ConfigWrapper.put("UserImage", imagePath);
					break;
				}
				ConfigWrapper.commit();
			}
			finish();
			break;
		default:
			break;
		}
	}

	private class MyCallback implements SurfaceHolder.Callback {

		@Override
		public void surfaceChanged(SurfaceHolder holder, int format, int width,
				int height) {

		}

		@Override
		public void surfaceCreated(SurfaceHolder holder) {
			try {
				// If opening or configuring the camera throws, the activity finishes instead of
				// showing an empty preview.
				camera = Camera.open();
				Camera.Parameters params = camera.getParameters();
				camera.setDisplayOrientation(90);
				camera.setParameters(params);
				camera.setPreviewDisplay(sv.getHolder());
				camera.startPreview();
			} catch (Exception e) {
				finish();
				e.printStackTrace();
			}
		}

		/**
		 * The camera is released with its surface; surfaceCreated opens it again.
		 */
		@Override
		public void surfaceDestroyed(SurfaceHolder holder) {
			if (camera != null) {
				camera.stopPreview();
				camera.release();
				camera = null;
			}
		}

	}

	/**
	 * Writes cameraData to a new timestamped file and returns true only if both the write and the
	 * close succeed. With no capture, cameraData is null, the write throws, and it returns false.
	 */
	private boolean savePicture() {
		boolean saved = false;
		try {
			imagePath = "/mnt/sdcard/cheyatu" + System.currentTimeMillis()
					+ ".jpg";
			FileOutputStream out = new FileOutputStream(new File(imagePath));
			try {
				out.write(cameraData);
			} finally {
				out.close();
			}
			saved = true;
		} catch (Exception e) {

			e.printStackTrace();
		}
		return saved;
	}

	@Override
	protected void onDestroy() {
		// If surfaceDestroyed has already released the camera, the field is null and these calls
		// throw; the catch makes sure super.onDestroy is still reached.
		try {
			camera.stopPreview();
			camera.release();
			camera = null;
		} catch (Exception e) {
			camera = null;
			e.printStackTrace();
		}
		super.onDestroy();
	}
}
