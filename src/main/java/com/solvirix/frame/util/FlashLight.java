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
			try {
				mCamera = Camera.open();
				// The flag is set once a camera is open, so a failed open leaves it off.
				mIsOn = mCamera != null;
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
			} catch (Exception e) {
				LogUtils.logE(TAG, e);
			} finally {
				// The camera is released on every turnOff, even when the parameters fail, and turnOn
				// opens it again.
				mCamera.release();
			}
		}
	}
}
