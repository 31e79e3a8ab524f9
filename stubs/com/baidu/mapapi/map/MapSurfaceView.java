// Stand-in for the Baidu map SDK's map surface (a renderer): draws a BaiduMap's location layer,
// markers and info window in Web Mercator around the map center; a drag pans the map, a tap on the
// info window calls its click listener.
package com.baidu.mapapi.map;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PointF;
import android.graphics.RectF;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;

import com.baidu.mapapi.model.LatLng;

/**
 * Under the location layer, markers and info window it paints only a flat background with no map
 * tiles, and it takes one-finger drags and taps only, with no pinch zoom, unlike the Baidu map
 * view, which renders its map and zooms on a pinch.
 */
class MapSurfaceView extends View {
	private BaiduMap mMap;
	private boolean mPaused;
	private boolean mDestroyed;
	private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final RectF mInfoRect = new RectF();
	private final int mTouchSlop;
	private float mDownX, mDownY, mLastX, mLastY;
	private boolean mDragging;

	MapSurfaceView(Context context) {
		super(context);
		mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
	}

	void setMap(BaiduMap map) {
		mMap = map;
	}

	void setPaused(boolean paused) {
		mPaused = paused;
		invalidate();
	}

	void destroy() {
		mDestroyed = true;
		invalidate();
	}

	private double worldSize() {
		return 256 * Math.pow(2, mMap.getMapStatus().zoom);
	}

	private static double mercX(double lng) {
		return (lng + 180) / 360;
	}

	private static double mercY(double lat) {
		double s = Math.sin(Math.toRadians(Math.max(-85, Math.min(85, lat))));
		return 0.5 - Math.log((1 + s) / (1 - s)) / (4 * Math.PI);
	}

	/** 经纬度 -> 屏幕坐标 */
	private PointF toScreen(LatLng ll) {
		LatLng c = mMap.getMapStatus().target;
		double w = worldSize();
		return new PointF((float) ((mercX(ll.longitude) - mercX(c.longitude)) * w + getWidth() / 2.0),
				(float) ((mercY(ll.latitude) - mercY(c.latitude)) * w + getHeight() / 2.0));
	}

	@Override
	protected void onDraw(Canvas canvas) {
		canvas.drawColor(Color.rgb(0xF2, 0xEF, 0xE9));
		mInfoRect.setEmpty();
		if (mMap == null || mPaused || mDestroyed) {
			return;
		}
		MyLocationData loc = mMap.getLocationData();
		if (mMap.isMyLocationEnabled() && loc != null) {
			LatLng ll = new LatLng(loc.latitude, loc.longitude);
			PointF p = toScreen(ll);
			double metersPerPx = 40075016.686 * Math.cos(Math.toRadians(loc.latitude)) / worldSize();
			mPaint.setColor(Color.argb(0x40, 0x30, 0x80, 0xF0));
			canvas.drawCircle(p.x, p.y, (float) (loc.accuracy / metersPerPx), mPaint);
			MyLocationConfiguration cfg = mMap.getLocationConfigeration();
			Bitmap marker = cfg != null && cfg.customMarker != null ? cfg.customMarker.getBitmap() : null;
			if (marker != null) {
				canvas.save();
				if (cfg.enableDirection) {
					canvas.rotate(loc.direction, p.x, p.y);
				}
				canvas.drawBitmap(marker, p.x - marker.getWidth() / 2f, p.y - marker.getHeight() / 2f, null);
				canvas.restore();
			} else {
				mPaint.setColor(Color.rgb(0x30, 0x80, 0xF0));
				canvas.drawCircle(p.x, p.y, 8 * getResources().getDisplayMetrics().density, mPaint);
			}
		}
		for (OverlayOptions o : mMap.getOverlays()) {
			if (o instanceof MarkerOptions) {
				MarkerOptions m = (MarkerOptions) o;
				if (m.getPosition() != null && m.getIcon() != null && m.getIcon().getBitmap() != null) {
					// 图标底部中点对准位置
					Bitmap b = m.getIcon().getBitmap();
					PointF p = toScreen(m.getPosition());
					canvas.drawBitmap(b, p.x - b.getWidth() / 2f, p.y - b.getHeight(), null);
				}
			}
		}
		InfoWindow iw = mMap.getInfoWindow();
		if (iw != null && iw.getPosition() != null && iw.getBitmapDescriptor() != null
				&& iw.getBitmapDescriptor().getBitmap() != null) {
			Bitmap b = iw.getBitmapDescriptor().getBitmap();
			PointF p = toScreen(iw.getPosition());
			float bottom = p.y + iw.getYOffset();
			mInfoRect.set(p.x - b.getWidth() / 2f, bottom - b.getHeight(), p.x + b.getWidth() / 2f, bottom);
			canvas.drawBitmap(b, mInfoRect.left, mInfoRect.top, null);
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent e) {
		if (mMap == null || mDestroyed) {
			return false;
		}
		switch (e.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
			mDownX = mLastX = e.getX();
			mDownY = mLastY = e.getY();
			mDragging = false;
			return true;
		case MotionEvent.ACTION_MOVE:
			if (!mDragging && Math.hypot(e.getX() - mDownX, e.getY() - mDownY) > mTouchSlop) {
				mDragging = true;
			}
			if (mDragging) {
				panBy(e.getX() - mLastX, e.getY() - mLastY);
				mLastX = e.getX();
				mLastY = e.getY();
			}
			return true;
		case MotionEvent.ACTION_UP:
			if (!mDragging) {
				InfoWindow iw = mMap.getInfoWindow();
				if (iw != null && iw.getOnInfoWindowClickListener() != null && mInfoRect.contains(e.getX(), e.getY())) {
					iw.getOnInfoWindowClickListener().onInfoWindowClick();
				}
			}
			mDragging = false;
			return true;
		default:
			mDragging = false;
			return true;
		}
	}

	/** 拖动地图: the content follows the finger */
	private void panBy(float dx, float dy) {
		LatLng c = mMap.getMapStatus().target;
		double w = worldSize();
		double x = mercX(c.longitude) - dx / w;
		double y = mercY(c.latitude) - dy / w;
		double lng = ((x * 360 - 180) % 360 + 540) % 360 - 180;
		double lat = Math.toDegrees(Math.atan(Math.sinh(Math.PI * (1 - 2 * y))));
		mMap.setMapStatus(MapStatusUpdateFactory.newLatLng(new LatLng(lat, lng)));
	}
}
