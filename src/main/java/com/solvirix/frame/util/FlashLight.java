package com.solvirix.frame.util;

import android.hardware.Camera;

public class FlashLight {
	private static final String TAG = FlashLight.class.getName();

	private static boolean mIsOn;

	private static Camera mCamera;

	public static boolean isOn() {
		return mIsOn;
	}

	public static void turnOn() {
		if (!mIsOn) {
			// The flag is set before opening, so a failed open still reports on.
			mIsOn = true;
			try {
				mCamera = Camera.open();
				Camera.Parameters params = mCamera.getParameters();
				params.setFlashMode(Camera.Parameters.FLASH_MODE_TORCH);
				mCamera.setParameters(params);
			} catch (Exception e) {
				LogUtils.logE(TAG, e);
			}
		}
	}

	public static void turnOff() {
		if (mIsOn) {
			mIsOn = false;
			try {
				Camera.Parameters parameters = mCamera.getParameters();
				parameters.setFlashMode(Camera.Parameters.FLASH_MODE_OFF);
				mCamera.setParameters(parameters);
				// The camera is released on every turnOff, and turnOn opens it again.
				mCamera.release();
			} catch (Exception e) {
				LogUtils.logE(TAG, e);
			}
		}
	}
}
