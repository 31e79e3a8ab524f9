// Stand-in for the Baidu location SDK (a device): while started, delivers the device's position
// (set by the run or test through setDevicePosition) to the registered listeners on the main thread.
package com.baidu.location;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

public class LocationClient {
	/** The position the device currently knows; null = no fix */
	private static volatile BDLocation sDevicePosition;

	private final Handler mHandler = new Handler(Looper.getMainLooper());
	private final List<BDLocationListener> mListeners = new ArrayList<BDLocationListener>();
	private LocationClientOption mOption = new LocationClientOption();
	private boolean mStarted;

	private final Runnable mTick = new Runnable() {
		@Override
		public void run() {
			if (!mStarted) {
				return;
			}
			deliver();
			int span = mOption.getScanSpan();
			if (span >= 1000) {
				mHandler.postDelayed(this, span);
			}
		}
	};

	/** The context is not needed: the device position comes from setDevicePosition. */
	public LocationClient(Context context) {
	}

	/** Test/run hook: the position the device reports from now on (null = no fix, nothing delivered). */
	public static void setDevicePosition(BDLocation fix) {
		sDevicePosition = fix == null ? null : new BDLocation(fix);
	}

	public void registerLocationListener(BDLocationListener listener) {
		if (listener != null && !mListeners.contains(listener)) {
			mListeners.add(listener);
		}
	}

	public void setLocOption(LocationClientOption option) {
		mOption = new LocationClientOption(option);
	}

	public void start() {
		if (mStarted) {
			return;
		}
		mStarted = true;
		mHandler.post(mTick);
	}

	public void stop() {
		mStarted = false;
		mHandler.removeCallbacks(mTick);
	}

	private void deliver() {
		BDLocation pos = sDevicePosition;
		if (pos == null) {
			return;
		}
		for (BDLocationListener l : new ArrayList<BDLocationListener>(mListeners)) {
			// 每个监听者拿到自己的副本, 时间为本次定位时间
			BDLocation fix = new BDLocation(pos);
			fix.setTime(new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US).format(new Date()));
			if (!"all".equals(mOption.getAddrType())) {
				fix.setProvince(null);
				fix.setCity(null);
			}
			l.onReceiveLocation(fix);
		}
	}
}
