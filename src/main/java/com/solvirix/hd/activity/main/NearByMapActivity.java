/*
 * Shows a Baidu map centred on the user and marks a keyword search hit in the current city.
 * onCreate runs three steps in order: initComponent wires the buttons, initbaidu builds the map
 * and the POI search with this activity as listener, and initMyLocCenter reads the shared Loc
 * position. A Baidu fix centres the map and starts startSearchPoi. A plain GPS fix only places the
 * location dot. With neither, mMessageHand retries. Search results come back to onGetPoiResult,
 * which draws one marker plus an info window. onDestroy nulls mMapView, and that ends the retry
 * loop.
 */
package com.solvirix.hd.activity.main;

import android.app.Activity;
import android.location.Location;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.SystemClock;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.DalnoVel.www.R;
import com.baidu.location.BDLocation;
import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.BitmapDescriptor;
import com.baidu.mapapi.map.BitmapDescriptorFactory;
import com.baidu.mapapi.map.InfoWindow;
import com.baidu.mapapi.map.MapStatus;
import com.baidu.mapapi.map.MapStatusUpdate;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.MarkerOptions;
import com.baidu.mapapi.map.MyLocationConfiguration;
import com.baidu.mapapi.map.MyLocationData;
import com.baidu.mapapi.map.OverlayOptions;
import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.search.core.PoiInfo;
import com.baidu.mapapi.search.core.SearchResult;
import com.baidu.mapapi.search.poi.OnGetPoiSearchResultListener;
import com.baidu.mapapi.search.poi.PoiCitySearchOption;
import com.baidu.mapapi.search.poi.PoiDetailResult;
import com.baidu.mapapi.search.poi.PoiResult;
import com.baidu.mapapi.search.poi.PoiSearch;
import com.baidu.mapapi.search.sug.SuggestionSearch;
import com.solvirix.frame.Setting;
import com.solvirix.frame.util.ActivityUtils;
import com.solvirix.frame.util.DeviceUtils;
import com.solvirix.frame.util.DialogUtils;
import com.solvirix.frame.util.LogUtils;
import com.solvirix.hd.AppCommon;
import com.solvirix.hd.location.Loc;
import com.solvirix.hd.util.AppUtils;

/**
 * Implements the POI search listener so that the PoiSearch created in initbaidu delivers its
 * results to onGetPoiResult and onGetPoiDetailResult on this activity.
 */
public class NearByMapActivity extends Activity implements OnGetPoiSearchResultListener
{
    private MapView mMapView; // 百度地图
    private BaiduMap mBaiduMap;
    private Button myLocBtn; // 定位当前位置按钮

    private PoiSearch mPoiSearch = null;
    private SuggestionSearch mSuggestionSearch = null;
    /**
     * Page number sent with each city search; nothing here changes it, so every search asks for
     * page 0.
     */
    private int load_Index = 0;

    private MyLocationConfiguration.LocationMode mCurrentMode;
    private BitmapDescriptor mCurrentMarker; // 当前定位的图标
    private BitmapDescriptor popView; // 景点详情显示
    private BitmapDescriptor icon; // 搜索的图标

    private InfoWindow mInfoWindow;

    private LinearLayout mNearByBtn, mWeartherBtn, mVoiceBtn, mtrafficBtn;
    private ImageView mNearByImage, mWeartherImage, mVoiceImage, mtrafficImage;

    /**
     * Keyword and fallback city used by startSearchPoi; DEF_CITY applies only when the Baidu fix
     * carries no city.
     */
    public static final String DEF_SEARCH_INFO = "西陵峡大峡谷景区"; // 搜索关键字
    public static final String DEF_CITY = "宜昌"; // 默认城市

    @Override
    protected void onCreate(Bundle arg0)
    {
        super.onCreate(arg0);
        setContentView(R.layout.activity_nearby_jd);
        // Order matters: initbaidu reads mCurrentMode and mCurrentMarker set in initComponent, and
        // initMyLocCenter needs mBaiduMap from initbaidu.
        initComponent();
        initbaidu();
        initMyLocCenter();
    }

    // 位置尚未获取时，延时后重新尝试
    public Handler mMessageHand = new Handler()
    {
        // The message content is ignored: any message runs the location lookup again, on the
        // thread that owns this handler, until onDestroy has nulled mMapView.
        @Override
        public void handleMessage(Message msg)
        {
            super.handleMessage(msg);
            if (mMapView != null)
                initMyLocCenter();
        }
    };

    // 初始化当前用户的位置
    public void initMyLocCenter()
    {
        // The Baidu fix is preferred; the platform Location from the same Loc holder is only the
        // fallback below.
        BDLocation bdloc = Loc.getInstance().getLoc().getBdLoc();
        if (bdloc != null && mMapView != null)
        {
            // The heading is a fixed 100 degrees, not a sensor reading.
            MyLocationData locData = new MyLocationData.Builder()
                    .accuracy(bdloc.getRadius())
                    // 此处设置开发者获取到的方向信息，顺时针0-360
                    .direction(100).latitude(bdloc.getLatitude()).longitude(bdloc.getLongitude()).build();
            mBaiduMap.setMyLocationData(locData);
            centerMyLoc();
            // The search starts only from a Baidu fix, because startSearchPoi takes the city from
            // that same fix.
            startSearchPoi();
        }
        else
        {
                // Fallback GPS fix: it sets the location dot but does not centre the map, does not
                // search and schedules no retry.
                Location gpsLoc = Loc.getInstance().getLoc().getLoc();
                if (gpsLoc != null)
                {
                    MyLocationData locData = new MyLocationData.Builder()
                            .accuracy(gpsLoc.getAccuracy())
                            // 此处设置开发者获取到的方向信息，顺时针0-360
                            .direction(100)
                            .latitude(gpsLoc.getLatitude())
                            .longitude(gpsLoc.getLongitude())
                            .build();
                    mBaiduMap.setMyLocationData(locData);
                }
                else
                {
                    // Retries keep coming every 100 ms, each from a new thread, until one of the
                    // two locations is available or the activity is destroyed.
                    new Thread(new Runnable()
                    {
                        
                        @Override
                        public void run()
                        {
                            SystemClock.sleep(100);
                            mMessageHand.sendEmptyMessage(0);
                            LogUtils.logE("xxxxxxxxxxxxxxxxxxx");
                        }
                    }).start();
                }
        }
    }

    /**
     * 初始化组件
     */
    public void initComponent()
    {

        // Stored here because initbaidu passes it into the MyLocationConfiguration it builds.
        mCurrentMode = MyLocationConfiguration.LocationMode.NORMAL; // 设置定位图层显示方式定位

        mCurrentMarker = BitmapDescriptorFactory.fromResource(R.drawable.icon_geo);// 当前定位的图标
        popView = BitmapDescriptorFactory.fromResource(R.drawable.icon_gcoding);// 自定义InfoWindow
                                                                                // 创建InfoWindow
                                                                                // 展示的view
        icon = BitmapDescriptorFactory.fromResource(R.drawable.icon_openmap_mark); // 自定义Marker

        // Lets the user recentre on the last location data after panning away.
        myLocBtn = (Button) findViewById(R.id.my_loc_info_btn);
        myLocBtn.setOnClickListener(new View.OnClickListener()
        {

            @Override
            public void onClick(View arg0)
            {
                centerMyLoc();
            }
        });

        mNearByBtn = (LinearLayout) findViewById(R.id.panel_linearlayout_zb);
        mWeartherBtn = (LinearLayout) findViewById(R.id.panel_linearlayout_tq);
        mVoiceBtn = (LinearLayout) findViewById(R.id.panel_linearlayout_yuyin);
        mtrafficBtn = (LinearLayout) findViewById(R.id.panel_linearlayout_jt);

        mNearByImage = (ImageView) findViewById(R.id.panel_imageview_zb);
        mWeartherImage = (ImageView) findViewById(R.id.panel_imageview_tq);
        mVoiceImage = (ImageView) findViewById(R.id.panel_imageview_yuyin);
        mtrafficImage = (ImageView) findViewById(R.id.panel_imageview_jt);

        // Each of the four bottom panels opens its own screen through ActivityUtils.jump, with no
        // extras.
        mNearByBtn.setOnClickListener(new View.OnClickListener()
        {

            @Override
            public void onClick(View v)
            {
                ActivityUtils.jump(NearByMapActivity.this, SearchNearActivity.class);
            }
        });

        mWeartherBtn.setOnClickListener(new View.OnClickListener()
        {

            @Override
            public void onClick(View v)
            {
                ActivityUtils.jump(NearByMapActivity.this, WeatherActivity.class);
            }
        });

        mVoiceBtn.setOnClickListener(new View.OnClickListener()
        {

            @Override
            public void onClick(View v)
            {
                ActivityUtils.jump(NearByMapActivity.this, SceneryVoiceListActivity.class);
            }
        });

        mtrafficBtn.setOnClickListener(new View.OnClickListener()
        {

            @Override
            public void onClick(View v)
            {
                ActivityUtils.jump(NearByMapActivity.this, TrafficListActivity.class);
            }
        });
    }

    // 显示用户的位置
    public void centerMyLoc()
    {
        if (mBaiduMap != null && mBaiduMap.getLocationData() != null)
        {
            // Centers on whatever location data was last given to the map, not on a fresh reading
            // from Loc; before the first fix there is none and the button does nothing.
            LatLng ll = new LatLng(mBaiduMap.getLocationData().latitude, mBaiduMap.getLocationData().longitude);
            MapStatusUpdate u = MapStatusUpdateFactory.newLatLng(ll);
            mBaiduMap.animateMapStatus(u);
        }
    }

    public void initbaidu()
    {
        // 初始化搜索模块，注册事件监听
        mPoiSearch = PoiSearch.newInstance();
        // Registers this activity so that searchInCity results arrive in onGetPoiResult.
        mPoiSearch.setOnGetPoiSearchResultListener(this);

        mMapView = (MapView) findViewById(R.id.bmapView);

        mBaiduMap = mMapView.getMap();
        // 设置当前地图的地位
        mBaiduMap.setMyLocationConfigeration(new MyLocationConfiguration(mCurrentMode, true, mCurrentMarker));
        // Starts at zoom level 13 before any location is known; later moves only change the centre
        // and keep this zoom.
        MapStatusUpdate msu = MapStatusUpdateFactory.newMapStatus(new MapStatus.Builder().zoom(13).build());
        mBaiduMap.setMapStatus(msu);

        // 开启定位图层
        mBaiduMap.setMyLocationEnabled(true);

        mMapView.removeViewAt(1);
    }

    public void startSearchPoi()
    {
        // Reads the city from the Baidu fix; initMyLocCenter calls this only after checking that
        // fix is non-null.
        String city = Loc.getInstance().getLoc().getBdLoc().getCity();
        if (city == null)
        {
            city = DEF_CITY;
        }

        mPoiSearch.searchInCity((new PoiCitySearchOption()).keyword(DEF_SEARCH_INFO).pageNum(load_Index).city(city));
    }

    @Override
    protected void onPause()
    {
        // The MapView lifecycle is forwarded from the activity, pausing the map before the
        // activity itself pauses.
        mMapView.onPause();
        super.onPause();
    }

    @Override
    protected void onResume()
    {
        mMapView.onResume();
        super.onResume();
        // Records this screen as the current page in the shared AppCommon state.
        AppCommon.GLOBAL_CURRENT_PAGE = this.getClass().getName();
        // 无网络时进入错误页面
        if (!DeviceUtils.isNetworkEnabled(Setting.GLOBAL_CONTEXT))
        {
            AppUtils.showErrorNetPopWind(this, new View.OnClickListener()
            {
                @Override
                public void onClick(View v)
                {
                    // refresh again, if error again.
                    onResume();
                }
            }, getString(R.string.info_net_unavailable));
            // When offline, the shared map-page timestamps are emptied.
            AppCommon.GLOBAL_MAP_PAGE_TIMESTAMP.clear();
        }
    }

    @Override
    protected void onDestroy()
    {
        // 关闭定位图层
        mBaiduMap.setMyLocationEnabled(false);
        mMapView.onDestroy();
        mMapView = null;
        mPoiSearch.destroy();
        if (mSuggestionSearch != null)
        {
            mSuggestionSearch.destroy();
        }
        super.onDestroy();
    }

    @Override
    public void onGetPoiDetailResult(PoiDetailResult result)
    {
        // Any error code gives a "not found" toast; otherwise the name and address are shown
        // briefly.
        if (result.error != SearchResult.ERRORNO.NO_ERROR)
        {
            DialogUtils.showToastShort(this, "未找到结果");
        }
        else
        {
            Toast.makeText(
                    this,
                    result.getName() + ": " + result.getAddress(),

                    Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public void onGetPoiResult(PoiResult result)
    {
        // With no result or RESULT_NOT_FOUND, the map recentres on the last location data set by
        // initMyLocCenter.
        if (result == null || result.error == SearchResult.ERRORNO.RESULT_NOT_FOUND)
        {
            // 未找到景点
            DialogUtils.showToastShort(this, "未找到结果");
            // 显示当前的位置的
            LatLng ll = new LatLng(mBaiduMap.getLocationData().latitude, mBaiduMap.getLocationData().longitude);
            MapStatusUpdate u = MapStatusUpdateFactory.newLatLng(ll);
            mBaiduMap.animateMapStatus(u);
            return;
        }
        // Error codes other than NO_ERROR and RESULT_NOT_FOUND fall through and leave the map
        // unchanged.
        if (result.error == SearchResult.ERRORNO.NO_ERROR)
        {
            // Clearing first removes the previous marker and info window, so only the first POI of
            // this page stays on the map.
            mBaiduMap.clear();

            PoiInfo poiInfo = result.getAllPoi().get(0);

            // A zIndex of 9 draws the marker above overlays with a lower index.
            OverlayOptions ooA = new MarkerOptions().position(poiInfo.location).icon(icon).zIndex(9);
            mBaiduMap.addOverlay(ooA);
            // 设置地图为当前景点为中心
            LatLng ll = new LatLng(poiInfo.location.latitude, poiInfo.location.longitude);
            MapStatusUpdate u = MapStatusUpdateFactory.newLatLng(ll);
            mBaiduMap.animateMapStatus(u);

            // 显示景点详细
            initPopView(poiInfo);
            return;
        }

    }

    /**
     * Inflates the popup layout and fills in the name and address; the view is then turned into a
     * bitmap, so only the whole window reacts to clicks.
     */
    public void initPopView(PoiInfo data)
    {
        // 添加一个InfoWindow
        View popView = LayoutInflater.from(this).inflate(R.layout.pop_view_content_layout, null);

        ImageView view = (ImageView) popView.findViewById(R.id.pop_image);
        TextView nameTv = (TextView) popView.findViewById(R.id.pop_name);
        TextView addressTv = (TextView) popView.findViewById(R.id.pop_address);

        nameTv.setText(data.name);
        addressTv.setText(data.address);

        // The y offset of -60 lifts the window above the POI point so that it does not cover the
        // marker.
        mInfoWindow = new InfoWindow(BitmapDescriptorFactory.fromView(popView), data.location, -60,
                new InfoWindow.OnInfoWindowClickListener()
                {
                    @Override
                    public void onInfoWindowClick()
                    {
                        // The tap opens the detail screen without passing any data about the POI.
                        ActivityUtils.jump(NearByMapActivity.this, ScenicSpotDetailActivity.class);
                    }
                });

        mBaiduMap.showInfoWindow(mInfoWindow);
    }

}
