/*
 * Builds a MapWidget for one scenic map file, fills its single layer with markers for the points
 * of one scenic area, and turns marker taps into screen positions for a caller-supplied click
 * listener. initMapWidget must run first: it stores the context, ids and file, creates and
 * configures the widget, then takes the point list from CacheUtils. When the cache has no list, it
 * loads one with a GetSeneryMapPointsTask, whose success callback caches and draws it. The same
 * instance receives touch, scroll and zoom events, and hides the optional info popup on zoom, on
 * scroll and on taps that hit no object.
 */
package com.solvirix.hd.util;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Point;
import android.graphics.drawable.Drawable;

import com.DalnoVel.www.R;
import com.ls.widgets.map.MapWidget;
import com.ls.widgets.map.events.MapScrolledEvent;
import com.ls.widgets.map.events.MapTouchedEvent;
import com.ls.widgets.map.events.ObjectTouchEvent;
import com.ls.widgets.map.interfaces.Layer;
import com.ls.widgets.map.interfaces.MapEventsListener;
import com.ls.widgets.map.interfaces.OnMapScrollListener;
import com.ls.widgets.map.interfaces.OnMapTouchListener;
import com.ls.widgets.map.model.MapObject;
import com.ls.widgets.map.utils.PivotFactory;
import com.solvirix.frame.util.LogUtils;
import com.solvirix.hd.dto.JsonPack;
import com.solvirix.hd.dto.MapObjectDTO;
import com.solvirix.hd.dto.MapObjectListDTO;
import com.solvirix.hd.task.GetSeneryMapPointsTask;
import com.solvirix.hd.task.OnTaskFinishedListener;
import com.solvirix.hd.view.TextPopup;

import java.io.File;
import java.util.ArrayList;
import java.util.concurrent.atomic.AtomicBoolean;

public class MapWidgetManager implements
		OnMapScrollListener, MapEventsListener, OnMapTouchListener {
	private Context mContext;
	private static int MAP_DEF_ZOOM = 10;
	/**
	 * Static counter shared by all instances: each new widget takes the current value as its view
	 * id and then increments it, so successive widgets get ids 0, 1, 2 and so on.
	 */
	private static int CURRENT_MAP_ID = 0;
	private MapWidget mapWidget;
	private Layer layer;
	/**
	 * Id of the single layer created in createMapWidget and fetched again in initMapObjects; both
	 * must use the same value for markers to land on an existing layer.
	 */
	private static long LAYER_ID = 0;
	private GetSeneryMapPointsTask mGetSeneryMapPointTask;
	private MapObjectListDTO mMapObjectListDto;
	private TextPopup mapObjectInfoPopup;
	private onMapPonitClickListener<MapObjectDTO> mPointClick;
	private File mMapFile;

	/**
	 * Intrinsic pixel heights of the pin and marker drawables, rewritten on every
	 * addNotScalableMapObject call and read by onTouch to shift the reported point upward.
	 */
	private int pinHeight;

	private int markerHeight;

	private int mScencId = 1;
	private int mMapId = 1;

	/**
	 * Guards getSceneryMapInfoTask against starting a second request; every task callback
	 * (success, fail, cancel) resets it to false.
	 */
	private AtomicBoolean mLoading = new AtomicBoolean(false);// 数据请求状态

	/**
	 * Order matters: createMapWidget needs mContext and mMapFile already set, and initModel needs
	 * the widget to exist because it may draw markers and always sets the widget's tag.
	 */
	public void initMapWidget(Context ct, int scencId, int mapId, File mapFile) {
		mContext = ct;
		mScencId = scencId;
		mMapId = mapId;
		mMapFile = mapFile;
		createMapWidget();// 实例化MapWidget
		initModel();// 实例化数据
	}

	// 实例化MapWidget
	private void createMapWidget() {
		mapWidget = new MapWidget(mContext, mMapFile, MAP_DEF_ZOOM);
		mapWidget.setId(CURRENT_MAP_ID);
		CURRENT_MAP_ID++;
		mapWidget.getConfig().setFlingEnabled(true);// 开启滑动惯性
		mapWidget.getConfig().setPinchZoomEnabled(true);// 开启手动缩放
		// Minimum zoom equals the default of 10 and maximum is 12, so the user can zoom in two
		// levels from the start but never out past the initial view.
		mapWidget.setMaxZoomLevel(12);// 允许最大比例大小
		mapWidget.setMinZoomLevel(MAP_DEF_ZOOM);// 地图最低为默认比例大小
		mapWidget.setUseSoftwareZoom(true);// 开启软件曲线平滑缩放
		mapWidget.setZoomButtonsVisible(false);// 不开启+ -比例按钮
		mapWidget.setBackgroundColor(Color.WHITE);// 地图背景色
		mapWidget.createLayer(LAYER_ID);// 创建一个图层
		mapWidget.getConfig().setMapCenteringEnabled(true);// 开启地图居中
		// 添加点击监听
		mapWidget.setOnMapTouchListener(this);
		mapWidget.addMapEventsListener(this);
		mapWidget.setOnMapScrolledListener(this);

	}

	// 实例化数据
	private void initModel() {
		mMapObjectListDto = CacheUtils.getInstance().getMapObjectPoint(
				mScencId, mMapId);
		// A null cache result starts a network load; markers are then drawn asynchronously in the
		// task's success callback instead of here.
		if (null == mMapObjectListDto) {
			getSceneryMapInfoTask();
			LogUtils.logE("从服务器读取的坐标信息");
		} else {
			LogUtils.logE("从缓存读取的坐标信息");
			initMapObjects();
		}

		// On the network path this tag is null, because the list is only assigned later in
		// onTaskSuccess, and setTag is not called again there.
		mapWidget.setTag(mMapObjectListDto);
	}

	// 从服务器获取数据
	public void getSceneryMapInfoTask() {
		// A call made while a load is in progress returns without doing anything.
		if (!mLoading.get()) {
			mLoading.set(true);
			mGetSeneryMapPointTask = new GetSeneryMapPointsTask(mContext,
					mScencId, mMapId,
					new OnTaskFinishedListener<MapObjectListDTO, Void>() {
						@Override
						public void onTaskSuccess(JsonPack jsonPack,
								MapObjectListDTO successObj) {
							// A null or empty result leaves the current list and the drawn markers
							// untouched; only the loading flag is cleared.
							if (successObj != null
									&& successObj.getContainer().size() > 0) {
								mMapObjectListDto = successObj;
								// The list-level scenic id and map picture number are copied from
								// the first point; the container is known to be non-empty from the
								// check above.
								mMapObjectListDto.setScenicId(successObj
										.getContainer().get(0).getScenicId());
								mMapObjectListDto.setMapPicNum(successObj
										.getContainer().get(0).getMapPicNum());
								CacheUtils.getInstance().setMapObjectPoint(
										mMapObjectListDto);
								LogUtils.logE(successObj.getMapPicNum()
										+ "&&&&&&&&&&&&");
								initMapObjects();
							}
							mLoading.set(false);
						}

						@Override
						public void onTaskFail(JsonPack jsonPack,
								Void failObj) {
							mLoading.set(false);
						}

						@Override
						public void onTaskCancel() {
							mLoading.set(false);
						}
					});
			mGetSeneryMapPointTask.execute();
		}
	}

	@Override
	public void onPostZoomIn() {

	}

	@Override
	public void onPostZoomOut() {

	}

	@Override
	public void onPreZoomIn() {
		// Popup positions are computed from the current scale and scroll, so zooming or scrolling
		// would leave the popup over the wrong spot; it is hidden instead.
		if (null != mapObjectInfoPopup) {
			mapObjectInfoPopup.hide();
		}
	}

	@Override
	public void onPreZoomOut() {
		if (null != mapObjectInfoPopup) {
			mapObjectInfoPopup.hide();
		}
	}

	// 地图移动事件的监听
	@Override
	public void onScrolledEvent(MapWidget widget, MapScrolledEvent event) {
		if (null != mapObjectInfoPopup) {
			mapObjectInfoPopup.hide();
		}
	}

	// 将地图像素坐标转换成屏幕坐标
	private int xToScreenCoords(int mapXCoord) {
		// Scales the map pixel, then subtracts the scroll offset. Example: mapX 200 at scale 1.5
		// with scrollX 100 gives 200 * 1.5 - 100 = 200.
		return (int) (mapXCoord * mapWidget.getScale() - mapWidget.getScrollX());
	}

	private int yToScreenCoords(int mapYCoord) {
		return (int) (mapYCoord * mapWidget.getScale() - mapWidget.getScrollY());
	}

	// 移除地图所有的坐标点
	private void removeMapAll() {
		if (null != layer) {
			layer.clearAll();
			mMapObjectListDto = null;
			mapWidget.invalidate();
		}
	}

	// 添加地图点盘
	private void initMapObjects() {
		// Requires mMapObjectListDto to be non-null with at least one point: the loop draws every
		// point, and get(0) below reads the first.
		layer = mapWidget.getLayerById(LAYER_ID);
		for (int i = 0; i < mMapObjectListDto.getContainer().size(); i++) {
			addNotScalableMapObject(mMapObjectListDto.getContainer().get(i),
					layer);
		}
		// At the minimum zoom one step in is taken, so the map opens one level above the floor of
		// 10 and is centred on the first point.
		if (mapWidget.getZoomLevel() == MAP_DEF_ZOOM) {
			mapWidget.zoomIn();
		}
		mapWidget.scrollMapTo(new Point(mMapObjectListDto.getContainer().get(0)
				.getX(), mMapObjectListDto.getContainer().get(0).getY()));
	}

	// 在地图上添加点盘
	private void addNotScalableMapObject(MapObjectDTO objectModel, Layer layer) {
		Drawable drawable = mContext.getResources().getDrawable(
				R.drawable.map_object);
		Drawable dropDrawable = mContext.getResources().getDrawable(
				R.drawable.icon_map_location_blue_64);
		/** 获取图片的高度 */
		pinHeight = dropDrawable.getIntrinsicHeight();
		markerHeight = drawable.getIntrinsicHeight();
		// Type 0 points get the blue location pin and every other type gets the generic marker,
		// both centred on the point. Integer.valueOf parses the id string, so a non-numeric id
		// throws NumberFormatException.
		if (objectModel.getType() == 0) {
			MapObject object = new MapObject(Integer.valueOf(objectModel
					.getId()), dropDrawable, new Point(objectModel.getX(),
					objectModel.getY()), PivotFactory.createPivotPoint(
					dropDrawable, PivotFactory.PivotPosition.PIVOT_CENTER),
					true, false);
			layer.addMapObject(object);
		} else {
			MapObject object = new MapObject(Integer.valueOf(objectModel
					.getId()), drawable,
					new Point(objectModel.getX(), objectModel.getY()),
					PivotFactory.createPivotPoint(drawable,
							PivotFactory.PivotPosition.PIVOT_CENTER), true,
					false);
			layer.addMapObject(object);
		}
	}

	@Override
	public void onTouch(MapWidget widget, MapTouchedEvent event) {
		ArrayList<ObjectTouchEvent> touchedObjects = event
				.getTouchedObjectIds();

		// When several objects overlap the touch, only the first reported one is used.
		if (touchedObjects.size() > 0) {
			int xInMapCoords = event.getMapX();
			int yInMapCoords = event.getMapY();
			int xInScreenCoords = event.getScreenX();
			int yInScreenCoords = event.getScreenY();
			ObjectTouchEvent objectTouchEvent = event.getTouchedObjectIds()
					.get(0);
			// 获取touch的layerid
			long layerId = objectTouchEvent.getLayerId();
			// The cast relies on markers having been created with Integer ids in
			// addNotScalableMapObject.
			Integer objectId = (Integer) objectTouchEvent.getObjectId();
			String infoText = "You touched the object with id: "
					+ objectId + " on layer: " + layerId
					+ " mapX: " + xInMapCoords + " mapY: "
					+ yInMapCoords + " screenX: " + xInScreenCoords
					+ " screenY: " + yInScreenCoords;

			MapObjectDTO objectModel = mMapObjectListDto
					.getObjectById(objectId);
			if (null != objectModel) {
				// top is half the drawable height divided by density. Example: a 64 px pin at
				// density 2.0 gives 64 / 2 / 2 = 16, so the listener's y is the point's screen y
				// minus 16.
				float density = mContext.getResources().getDisplayMetrics().density;
				int top = 0;
				if (objectModel.getType() == 0) {
					top = (int) (pinHeight / density / 2);
				} else {
					top = (int) (markerHeight / density / 2);
				}
				int left = xToScreenCoords(objectModel.getX());
				int marker = yToScreenCoords(objectModel.getY()) - top;
				if (null != mPointClick) {
					mPointClick.onclick(left, marker, objectModel);
				}
			}
		} else {
			if (null != mapObjectInfoPopup) {
				mapObjectInfoPopup.hide();
			}
		}
	}

	public void setmPointClick(
			onMapPonitClickListener<MapObjectDTO> pointClick) {
		this.mPointClick = pointClick;
	}

	/**
	 * Receives the point's screen x, its screen y shifted up by half the icon height, and the
	 * tapped point's data.
	 */
	public interface onMapPonitClickListener<T extends MapObjectDTO> {
		public void onclick(int left, int marker, T objectModel);
	}

	public TextPopup getMapObjectInfoPopup() {
		return mapObjectInfoPopup;
	}

	/**
	 * This class only stores and hides the popup; it never shows it.
	 */
	public void setMapObjectInfoPopup(TextPopup mapObjectInfoPopup) {
		this.mapObjectInfoPopup = mapObjectInfoPopup;
	}

	public MapObjectListDTO getmMapObjectListDto() {
		return mMapObjectListDto;
	}

	public void setmMapObjectListDto(MapObjectListDTO mMapObjectListDto) {
		this.mMapObjectListDto = mMapObjectListDto;
	}

	public MapWidget getMapWidget() {
		return mapWidget;
	}

	/**
	 * Replacing the widget does not register listeners on it or move existing markers; only later
	 * calls use the new instance.
	 */
	public void setMapWidget(MapWidget mapWidget) {
		this.mapWidget = mapWidget;
	}
}
