// Stand-in for the offline map widget (an offline map renderer): a View over a map folder that draws
// <folder>/map.png scaled by the zoom level (scale = 2^(zoom - minZoom)) with layers of map objects on
// top; drag scrolls (with fling), pinch or the +/- buttons zoom, a tap hit-tests the touchable objects.
package com.ls.widgets.map;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Point;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.OverScroller;

import com.ls.widgets.map.config.OfflineMapConfig;
import com.ls.widgets.map.events.MapScrolledEvent;
import com.ls.widgets.map.events.MapTouchedEvent;
import com.ls.widgets.map.events.ObjectTouchEvent;
import com.ls.widgets.map.interfaces.Layer;
import com.ls.widgets.map.interfaces.MapEventsListener;
import com.ls.widgets.map.interfaces.OnMapScrollListener;
import com.ls.widgets.map.interfaces.OnMapTouchListener;
import com.ls.widgets.map.model.MapObject;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;

/**
 * The scroll position is kept in scaled content pixels, and the scrollTo override clamps every
 * scroll. A zoom change keeps the map point under the widget center fixed and tells the events
 * listeners before and after it. A scrollMapTo made before the first layout waits for
 * onSizeChanged. A tap reports its map point as the content point divided by the scale, so at a
 * scale of 2 a content point at x 300 gives map x 150. The hits are listed topmost layer and
 * object first, and the scroll listener hears only scrolls that actually moved.
 */
public class MapWidget extends View {
	/** 地图图片, 缺失时为 null (nothing but the background is drawn) */
	private final Bitmap mMap;
	private final OfflineMapConfig mConfig = new OfflineMapConfig();
	private int mZoom, mMinZoom, mMaxZoom;
	private boolean mZoomButtonsVisible = true;
	private final LinkedHashMap<Long, MapLayer> mLayers = new LinkedHashMap<Long, MapLayer>();
	private final List<MapEventsListener> mEventsListeners = new ArrayList<MapEventsListener>();
	private OnMapTouchListener mTouchListener;
	private OnMapScrollListener mScrollListener;

	private final Paint mPaint = new Paint();
	private final RectF mDst = new RectF();
	private final OverScroller mScroller;
	private final int mTouchSlop;
	private final float mDensity;
	private ScaleGestureDetector mScaleDetector;
	private VelocityTracker mVelocity;
	private float mDownX, mDownY, mLastX, mLastY, mPinch;
	private boolean mDragging, mMultiTouch;
	/** scrollMapTo before the first layout: applied when the size is known */
	private Point mPendingCenter;

	public MapWidget(Context context, File mapRootDir, int initialZoomLevel) {
		super(context);
		mMap = mapRootDir == null ? null : BitmapFactory.decodeFile(new File(mapRootDir, "map.png").getPath());
		mZoom = mMinZoom = initialZoomLevel;
		mMaxZoom = initialZoomLevel + 3;
		mScroller = new OverScroller(context);
		mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
		mDensity = context.getResources().getDisplayMetrics().density;
		mPaint.setAntiAlias(true);
		setClickable(true);
	}

	public OfflineMapConfig getConfig() {
		return mConfig;
	}

	/** Map picture width in map pixels (0 without map.png) */
	public int getMapWidth() {
		return mMap == null ? 0 : mMap.getWidth();
	}

	public int getMapHeight() {
		return mMap == null ? 0 : mMap.getHeight();
	}

	// ---- zoom ----

	public float getScale() {
		return (float) Math.pow(2, mZoom - mMinZoom);
	}

	public int getZoomLevel() {
		return mZoom;
	}

	public void setMinZoomLevel(int level) {
		mMinZoom = level;
		mMaxZoom = Math.max(mMaxZoom, level);
		mZoom = Math.max(mZoom, level);
		scrollTo(getScrollX(), getScrollY());
		invalidate();
	}

	public void setMaxZoomLevel(int level) {
		mMaxZoom = level;
		mMinZoom = Math.min(mMinZoom, level);
		mZoom = Math.min(mZoom, level);
		scrollTo(getScrollX(), getScrollY());
		invalidate();
	}

	/** true: the scaled map picture is filtered (smooth); false: nearest pixel */
	public void setUseSoftwareZoom(boolean use) {
		mPaint.setFilterBitmap(use);
		invalidate();
	}

	public void setZoomButtonsVisible(boolean visible) {
		mZoomButtonsVisible = visible;
		invalidate();
	}

	public void zoomIn() {
		if (mZoom < mMaxZoom) {
			changeZoom(mZoom + 1);
		}
	}

	public void zoomOut() {
		if (mZoom > mMinZoom) {
			changeZoom(mZoom - 1);
		}
	}

	private void changeZoom(int zoom) {
		boolean in = zoom > mZoom;
		for (MapEventsListener l : new ArrayList<MapEventsListener>(mEventsListeners)) {
			if (in) {
				l.onPreZoomIn();
			} else {
				l.onPreZoomOut();
			}
		}
		// 缩放时保持控件中心对应的地图点不变
		float old = getScale();
		float cx = (getScrollX() + getWidth() / 2f) / old;
		float cy = (getScrollY() + getHeight() / 2f) / old;
		mScroller.forceFinished(true);
		mZoom = zoom;
		float s = getScale();
		scrollTo(Math.round(cx * s - getWidth() / 2f), Math.round(cy * s - getHeight() / 2f));
		invalidate();
		for (MapEventsListener l : new ArrayList<MapEventsListener>(mEventsListeners)) {
			if (in) {
				l.onPostZoomIn();
			} else {
				l.onPostZoomOut();
			}
		}
	}

	// ---- scroll ----

	/** Scrolls so that the map point p (map pixels) is at the widget's center */
	public void scrollMapTo(Point p) {
		if (getWidth() == 0 || getHeight() == 0) {
			mPendingCenter = new Point(p);
			return;
		}
		mPendingCenter = null;
		float s = getScale();
		scrollTo(Math.round(p.x * s - getWidth() / 2f), Math.round(p.y * s - getHeight() / 2f));
	}

	/** Keeps the map inside the widget (or centered when it is smaller and centering is on) */
	@Override
	public void scrollTo(int x, int y) {
		super.scrollTo(clamp(x, Math.round(getMapWidth() * getScale()), getWidth()),
				clamp(y, Math.round(getMapHeight() * getScale()), getHeight()));
	}

	private int clamp(int v, int content, int view) {
		if (content <= view) {
			return mConfig.isMapCenteringEnabled() ? -(view - content) / 2 : 0;
		}
		return Math.max(0, Math.min(content - view, v));
	}

	private void scrollByNotify(int dx, int dy) {
		int ox = getScrollX(), oy = getScrollY();
		scrollTo(ox + dx, oy + dy);
		if ((getScrollX() != ox || getScrollY() != oy) && mScrollListener != null) {
			mScrollListener.onScrolledEvent(this, new MapScrolledEvent(getScrollX() - ox, getScrollY() - oy));
		}
	}

	@Override
	public void computeScroll() {
		if (mScroller.computeScrollOffset()) {
			scrollByNotify(mScroller.getCurrX() - getScrollX(), mScroller.getCurrY() - getScrollY());
			postInvalidateOnAnimation();
		}
	}

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);
		if (mPendingCenter != null) {
			scrollMapTo(mPendingCenter);
		} else {
			scrollTo(getScrollX(), getScrollY());
		}
	}

	// ---- layers and listeners ----

	/** Creates the layer (or returns the existing one with this id); layers draw in creation order */
	public Layer createLayer(long id) {
		MapLayer layer = mLayers.get(id);
		if (layer == null) {
			layer = new MapLayer(id);
			mLayers.put(id, layer);
		}
		return layer;
	}

	/** null when no layer has this id */
	public Layer getLayerById(long id) {
		return mLayers.get(id);
	}

	public void setOnMapTouchListener(OnMapTouchListener listener) {
		mTouchListener = listener;
	}

	public void addMapEventsListener(MapEventsListener listener) {
		if (listener != null && !mEventsListeners.contains(listener)) {
			mEventsListeners.add(listener);
		}
	}

	public void setOnMapScrolledListener(OnMapScrollListener listener) {
		mScrollListener = listener;
	}

	// ---- drawing ----

	/** An object's drawable bounds in content pixels (map pixels x scale) */
	private Rect bounds(MapObject o, float s) {
		Drawable d = o.getDrawable();
		int w = d == null ? 0 : Math.max(0, d.getIntrinsicWidth());
		int h = d == null ? 0 : Math.max(0, d.getIntrinsicHeight());
		Point pos = o.getPosition(), pv = o.getPivot();
		if (o.isScalable()) {
			int l = Math.round((pos.x - pv.x) * s), t = Math.round((pos.y - pv.y) * s);
			return new Rect(l, t, l + Math.round(w * s), t + Math.round(h * s));
		}
		int l = Math.round(pos.x * s) - pv.x, t = Math.round(pos.y * s) - pv.y;
		return new Rect(l, t, l + w, t + h);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		float s = getScale();
		if (mMap != null) {
			mDst.set(0, 0, mMap.getWidth() * s, mMap.getHeight() * s);
			canvas.drawBitmap(mMap, null, mDst, mPaint);
		}
		for (MapLayer layer : new ArrayList<MapLayer>(mLayers.values())) {
			for (MapObject o : layer.getMapObjects()) {
				if (o.getDrawable() != null) {
					o.getDrawable().setBounds(bounds(o, s));
					o.getDrawable().draw(canvas);
				}
			}
		}
		if (mZoomButtonsVisible) {
			canvas.save();
			canvas.translate(getScrollX(), getScrollY());
			drawButton(canvas, zoomButton(true), "+");
			drawButton(canvas, zoomButton(false), "-");
			canvas.restore();
		}
	}

	/** The +/- buttons at the bottom right, in widget coordinates */
	private RectF zoomButton(boolean in) {
		float size = 40 * mDensity, margin = 8 * mDensity;
		float right = getWidth() - margin, bottom = getHeight() - margin - (in ? size + margin : 0);
		return new RectF(right - size, bottom - size, right, bottom);
	}

	private void drawButton(Canvas canvas, RectF r, String text) {
		Paint p = new Paint(Paint.ANTI_ALIAS_FLAG);
		p.setColor(Color.argb(0xCC, 0xFF, 0xFF, 0xFF));
		canvas.drawRect(r, p);
		p.setColor(Color.DKGRAY);
		p.setTextSize(r.height() * 0.6f);
		p.setTextAlign(Paint.Align.CENTER);
		canvas.drawText(text, r.centerX(), r.centerY() + p.getTextSize() / 3, p);
	}

	// ---- touch ----

	@Override
	public boolean onTouchEvent(MotionEvent e) {
		if (mConfig.isPinchZoomEnabled()) {
			if (mScaleDetector == null) {
				mScaleDetector = new ScaleGestureDetector(getContext(), new PinchListener());
			}
			mScaleDetector.onTouchEvent(e);
		}
		if (mVelocity == null) {
			mVelocity = VelocityTracker.obtain();
		}
		mVelocity.addMovement(e);
		switch (e.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
			mScroller.forceFinished(true);
			mDownX = mLastX = e.getX();
			mDownY = mLastY = e.getY();
			mDragging = mMultiTouch = false;
			break;
		case MotionEvent.ACTION_POINTER_DOWN:
			mMultiTouch = true;
			break;
		case MotionEvent.ACTION_MOVE:
			if (!mMultiTouch) {
				if (!mDragging && Math.hypot(e.getX() - mDownX, e.getY() - mDownY) > mTouchSlop) {
					mDragging = true;
				}
				if (mDragging) {
					scrollByNotify(Math.round(mLastX - e.getX()), Math.round(mLastY - e.getY()));
				}
			}
			mLastX = e.getX();
			mLastY = e.getY();
			break;
		case MotionEvent.ACTION_UP:
			if (mDragging && !mMultiTouch && mConfig.isFlingEnabled()) {
				mVelocity.computeCurrentVelocity(1000);
				int maxX = Math.max(0, Math.round(getMapWidth() * getScale()) - getWidth());
				int maxY = Math.max(0, Math.round(getMapHeight() * getScale()) - getHeight());
				mScroller.fling(getScrollX(), getScrollY(), -Math.round(mVelocity.getXVelocity()),
						-Math.round(mVelocity.getYVelocity()), 0, maxX, 0, maxY);
				postInvalidateOnAnimation();
			} else if (!mDragging && !mMultiTouch) {
				tap(e.getX(), e.getY());
			}
			// fall through
		case MotionEvent.ACTION_CANCEL:
			mVelocity.recycle();
			mVelocity = null;
			mDragging = false;
			break;
		default:
			break;
		}
		return true;
	}

	private void tap(float x, float y) {
		if (mZoomButtonsVisible) {
			if (zoomButton(true).contains(x, y)) {
				zoomIn();
				return;
			}
			if (zoomButton(false).contains(x, y)) {
				zoomOut();
				return;
			}
		}
		float s = getScale();
		int cx = Math.round(x) + getScrollX(), cy = Math.round(y) + getScrollY();
		// 最上面的对象在前
		ArrayList<ObjectTouchEvent> hits = new ArrayList<ObjectTouchEvent>();
		List<MapLayer> layers = new ArrayList<MapLayer>(mLayers.values());
		for (int i = layers.size() - 1; i >= 0; i--) {
			List<MapObject> objects = layers.get(i).getMapObjects();
			for (int j = objects.size() - 1; j >= 0; j--) {
				MapObject o = objects.get(j);
				if (o.isTouchable() && bounds(o, s).contains(cx, cy)) {
					hits.add(new ObjectTouchEvent(layers.get(i).getId(), o.getId()));
				}
			}
		}
		performClick();
		if (mTouchListener != null) {
			mTouchListener.onTouch(this, new MapTouchedEvent(Math.round(cx / s), Math.round(cy / s),
					Math.round(x), Math.round(y), hits));
		}
	}

	/** Pinch: zoom in past 1.5x, out below 1/1.5x */
	private class PinchListener extends ScaleGestureDetector.SimpleOnScaleGestureListener {
		@Override
		public boolean onScaleBegin(ScaleGestureDetector detector) {
			mPinch = 1f;
			mMultiTouch = true;
			return true;
		}

		@Override
		public boolean onScale(ScaleGestureDetector detector) {
			mPinch *= detector.getScaleFactor();
			return true;
		}

		@Override
		public void onScaleEnd(ScaleGestureDetector detector) {
			if (mPinch > 1.5f) {
				zoomIn();
			} else if (mPinch < 1 / 1.5f) {
				zoomOut();
			}
		}
	}

	private class MapLayer implements Layer {
		private final long mId;
		private final List<MapObject> mObjects = new ArrayList<MapObject>();

		MapLayer(long id) {
			mId = id;
		}

		@Override
		public long getId() {
			return mId;
		}

		@Override
		public void addMapObject(MapObject object) {
			synchronized (mObjects) {
				mObjects.add(object);
			}
			postInvalidate();
		}

		@Override
		public void clearAll() {
			synchronized (mObjects) {
				mObjects.clear();
			}
			postInvalidate();
		}

		@Override
		public List<MapObject> getMapObjects() {
			synchronized (mObjects) {
				return Collections.unmodifiableList(new ArrayList<MapObject>(mObjects));
			}
		}
	}
}
