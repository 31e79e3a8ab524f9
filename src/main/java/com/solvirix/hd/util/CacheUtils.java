/*
 * Process-wide cache kept in one eagerly created instance. The user, both cities, the search
 * filter, the downloaded scenic maps and the map points live in memory. The two cities and the
 * scenic-map list are also stored in SharedPreferences as Base64 of Java serialization. prefs() is
 * the gate: accessors of persisted data call it first, so stored values are loaded lazily from
 * Setting.GLOBAL_CONTEXT. Accessors other than getCurrentCity are synchronized, so the lazy load
 * and list edits do not interleave across threads.
 */
package com.solvirix.hd.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;
import android.util.Base64;

import com.baidu.location.BDLocation;
import com.solvirix.frame.Setting;
import com.solvirix.frame.util.LogUtils;
import com.solvirix.hd.dto.CityData3;
import com.solvirix.hd.dto.MapObjectListDTO;
import com.solvirix.hd.dto.ScenicDTO;
import com.solvirix.hd.dto.UserInfo2DTO;
import com.solvirix.hd.dto.VersionChkDTO;
import com.solvirix.hd.location.Loc;
import com.solvirix.hd.location.LocBaidu;
import com.solvirix.hd.location.LocInfo;

import org.json.JSONArray;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * App 缓存（单例）：内存缓存，需要跨重启保留的部分（城市、已下载的景区地图）同时写入
 * Setting.GLOBAL_CONTEXT 的 SharedPreferences（对象序列化后 Base64）。
 */
public class CacheUtils {
	private static final String TAG = CacheUtils.class.getName();
	private static final String PREF_NAME = "app_cache";
	private static final String KEY_GPS_CITY = "gpsCity";
	private static final String KEY_CITY = "city";
	private static final String KEY_SCENIC_MAPS = "scenicMaps";

	/** 最近一次版本检查的结果 */
	public static VersionChkDTO versionChkDTO;

	/**
	 * Created at class load, so getInstance needs no locking.
	 */
	private static final CacheUtils mInstance = new CacheUtils();

	/** 已从中加载过持久数据的 Context */
	private Context mLoadedContext;
	private UserInfo2DTO mUserInfo;
	private CityData3 mGpsCity;
	private CityData3 mCity;
	private Filter mFilter;
	/**
	 * Replaced with a new list on every load from preferences. Entries are looked up by name and
	 * id.
	 */
	private List<ScenicDTO> mScenicMaps = new ArrayList<ScenicDTO>();
	/** 地图坐标点，key 为 scenicId_mapId，只在内存中 */
	private final Map<String, MapObjectListDTO> mMapPoints = new HashMap<String, MapObjectListDTO>();

	private CacheUtils() {
	}

	public static CacheUtils getInstance() {
		return mInstance;
	}

	/**
	 * 返回缓存的 SharedPreferences；全局 Context 变化（或首次可用）时先从中读入持久数据。没有 Context 时返回 null，只用内存。
	 */
	private SharedPreferences prefs() {
		Context ctx = Setting.GLOBAL_CONTEXT;
		if (ctx == null) {
			return null;
		}
		SharedPreferences sp = ctx.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE);
		// This is a reference comparison, so any new Context object triggers a full reload. Values
		// set in memory while no Context was available are replaced by the stored ones at that
		// moment.
		if (ctx != mLoadedContext) {
			mLoadedContext = ctx;
			// decode returns null for a missing key, bad Base64 or an object of another class, so
			// an unreadable entry reads as unset.
			mGpsCity = decode(sp.getString(KEY_GPS_CITY, null), CityData3.class);
			mCity = decode(sp.getString(KEY_CITY, null), CityData3.class);
			mScenicMaps = new ArrayList<ScenicDTO>();
			try {
				// Maps are stored as a JSON array of Base64 strings, one per ScenicDTO. The "[]"
				// default gives an empty list on first run, and entries that fail to decode are
				// dropped.
				JSONArray arr = new JSONArray(sp.getString(KEY_SCENIC_MAPS, "[]"));
				for (int i = 0; i < arr.length(); i++) {
					ScenicDTO dto = decode(arr.optString(i), ScenicDTO.class);
					if (dto != null) {
						mScenicMaps.add(dto);
					}
				}
			} catch (Exception e) {
				// If the array itself is malformed, the entries added before the error are kept.
				LogUtils.logE(TAG, e);
			}
		}
		return sp;
	}

	private void save(String key, Object value) {
		SharedPreferences sp = prefs();
		if (sp != null) {
			// A null value and a failed encode both remove the key, so an older stored value does
			// not outlive a failed write.
			String text = value == null ? null : encode(value);
			if (text == null) {
				sp.edit().remove(key).apply();
			} else {
				sp.edit().putString(key, text).apply();
			}
		}
	}

	private static String encode(Object value) {
		try {
			ByteArrayOutputStream bos = new ByteArrayOutputStream();
			ObjectOutputStream oos = new ObjectOutputStream(bos);
			oos.writeObject(value);
			oos.close();
			// NO_WRAP matches the flag that decode uses.
			return Base64.encodeToString(bos.toByteArray(), Base64.NO_WRAP);
		} catch (Exception e) {
			LogUtils.logE(TAG, e);
			return null;
		}
	}

	private static <T> T decode(String text, Class<T> cls) {
		if (TextUtils.isEmpty(text)) {
			return null;
		}
		try {
			ObjectInputStream ois = new ObjectInputStream(new ByteArrayInputStream(Base64.decode(text, Base64.NO_WRAP)));
			Object value = ois.readObject();
			ois.close();
			// Returns null instead of throwing when the stored object has a different class.
			return cls.isInstance(value) ? cls.cast(value) : null;
		} catch (Exception e) {
			LogUtils.logE(TAG, e);
			return null;
		}
	}

	// ---------------- 用户 ----------------

	/**
	 * 当前用户，未登录时为一个空的 UserInfo2DTO（token 为 null），不会返回 null
	 */
	public synchronized UserInfo2DTO getUserInfo() {
		if (mUserInfo == null) {
			mUserInfo = new UserInfo2DTO();
		}
		return mUserInfo;
	}

	public synchronized void logout() {
		mUserInfo = null;
	}

	// ---------------- 城市 ----------------

	/** GPS 定位到的城市，未知时为 null */
	public synchronized CityData3 getGpsCity() {
		// Called only for its side effect of loading stored values before the field is read.
		prefs();
		return mGpsCity;
	}

	public synchronized void setGpsCity(CityData3 city) {
		// Loading first means a later lazy load cannot overwrite the value assigned next.
		prefs();
		mGpsCity = city;
		save(KEY_GPS_CITY, city);
	}

	/** 当前选择的城市，未选择时为一个空的 CityData3，不会返回 null */
	public synchronized CityData3 getCity() {
		prefs();
		if (mCity == null) {
			// This placeholder is not saved and lives only in memory until setCity is called.
			mCity = new CityData3();
		}
		return mCity;
	}

	public synchronized void setCity(CityData3 city) {
		prefs();
		mCity = city;
		save(KEY_CITY, city);
	}

	/**
	 * 最近一次定位所在城市的名称：百度定位结果的城市，其次是 GPS 城市；都不知道时返回 null
	 */
	public String getCurrentCity() {
		BDLocation bdLoc = LocBaidu.loc;
		if (bdLoc == null) {
			LocInfo info = Loc.getInstance().getLocImmediately();
			bdLoc = info == null ? null : info.getBdLoc();
		}
		// An empty city string from the location counts as unknown and falls through to the stored
		// GPS city's name.
		if (bdLoc != null && !TextUtils.isEmpty(bdLoc.getCity())) {
			return bdLoc.getCity();
		}
		CityData3 gpsCity = getGpsCity();
		if (gpsCity != null && !TextUtils.isEmpty(gpsCity.getCityName())) {
			return gpsCity.getCityName();
		}
		return null;
	}

	// ---------------- 搜索条件 ----------------

	public synchronized Filter getFilter() {
		if (mFilter == null) {
			mFilter = new Filter();
		}
		return mFilter;
	}

	// ---------------- 景区离线地图 ----------------

	/**
	 * 已下载的景区地图（含 sdMapPath），没有下载过时返回 null
	 */
	public synchronized ScenicDTO getScenicDtoInfo(String name, String id) {
		prefs();
		for (ScenicDTO dto : mScenicMaps) {
			if (TextUtils.equals(dto.getName(), name) && TextUtils.equals(dto.getId(), id)) {
				return dto;
			}
		}
		return null;
	}

	/**
	 * 记录一个已下载的景区地图（同名同 id 的旧记录被替换），在下载线程中调用
	 */
	public synchronized void setScenicMapinfo(ScenicDTO scenic) {
		if (scenic == null) {
			return;
		}
		prefs();
		ScenicDTO old = getScenicDtoInfo(scenic.getName(), scenic.getId());
		if (old != null) {
			// Removing the old entry and then appending the new one moves that scenic map to the
			// end of the list.
			mScenicMaps.remove(old);
		}
		mScenicMaps.add(scenic);
		// The whole list is re-encoded and written on each call. An entry that fails to encode is
		// left out of the stored array but stays in memory.
		SharedPreferences sp = prefs();
		if (sp != null) {
			JSONArray arr = new JSONArray();
			for (ScenicDTO dto : mScenicMaps) {
				String text = encode(dto);
				if (text != null) {
					arr.put(text);
				}
			}
			sp.edit().putString(KEY_SCENIC_MAPS, arr.toString()).apply();
		}
	}

	// ---------------- 地图坐标点 ----------------

	public synchronized MapObjectListDTO getMapObjectPoint(int scenicId, int mapId) {
		// The key format must match setMapObjectPoint: scenic id, underscore, then map number. For
		// example, 12 and 3 give "12_3".
		return mMapPoints.get(scenicId + "_" + mapId);
	}

	public synchronized void setMapObjectPoint(MapObjectListDTO dto) {
		if (dto != null) {
			mMapPoints.put(dto.getScenicId() + "_" + dto.getMapPicNum(), dto);
		}
	}
}
