// Stand-in for the Baidu map SDK's MapView (a renderer): a FrameLayout holding the map surface
// (child 0, draws the BaiduMap) and the zoom controls (child 1).
package com.baidu.mapapi.map;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

public class MapView extends FrameLayout {
	private MapSurfaceView mSurface;
	private BaiduMap mMap;

	public MapView(Context context) {
		this(context, null);
	}

	public MapView(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public MapView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		BitmapDescriptorFactory.setContext(context);
		mSurface = new MapSurfaceView(context);
		mMap = new BaiduMap(new Runnable() {
			@Override
			public void run() {
				mSurface.postInvalidate();
			}
		});
		mSurface.setMap(mMap);
		addView(mSurface, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));

		// 缩放按钮
		LinearLayout zoom = new LinearLayout(context);
		zoom.addView(zoomButton(context, "+", 1));
		zoom.addView(zoomButton(context, "-", -1));
		addView(zoom, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT,
				Gravity.BOTTOM | Gravity.RIGHT));
	}

	private Button zoomButton(Context context, String text, final int step) {
		Button b = new Button(context);
		b.setText(text);
		b.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				mMap.setMapStatus(new MapStatusUpdate(null, mMap.getMapStatus().zoom + step));
			}
		});
		return b;
	}

	public BaiduMap getMap() {
		return mMap;
	}

	/** 暂停绘制 */
	public void onPause() {
		mSurface.setPaused(true);
	}

	public void onResume() {
		mSurface.setPaused(false);
	}

	/** Releases the map: overlays and info window are cleared and nothing is drawn any more */
	public void onDestroy() {
		mMap.clear();
		mSurface.destroy();
	}
}
