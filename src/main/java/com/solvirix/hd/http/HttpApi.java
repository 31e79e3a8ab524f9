/*
 * Wraps each server endpoint in a method that builds a list of name/value parameters and passes it
 * with the endpoint path to HttpUtils. Each method returning JsonPack catches any exception, logs
 * it through logE and returns a new empty JsonPack, so callers get neither null nor an exception
 * from those methods. getWeatherInfo instead calls doOutNetGet with a caller-given URL and returns
 * null on failure. The single instance is reached through getInstance.
 */
package com.solvirix.hd.http;

import com.solvirix.frame.util.LogUtils;
import com.solvirix.hd.AppCommon;
import com.solvirix.hd.dto.JsonPack;
import com.solvirix.hd.dto.Weather_Entity;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

public class HttpApi {
	/**
	 * The fully qualified class name, used as the log tag by logE.
	 */
	private static final String TAG = HttpApi.class.getName();
	/**
	 * Created when the class loads and never reassigned, so getInstance always returns the same
	 * object without locking.
	 */
	private static volatile HttpApi mInstance = new HttpApi();

	public static HttpApi getInstance() {
		return mInstance;
	}

	// 检查更新
	private static final String URL_API_CHK_VERSION = "/chkVersion";
	// 注册
	private static final String URL_API_USER_REG3 = "/userReg3";
	// 获取服务器常用参数，如行政区划，支持的配合等
	private static final String URL_API_GET_SOFTWARE_COMMON_DATA = "/getSoftwareCommonData";
	// 登录
	private static final String URL_API_USER_LOGIN2 = "/userLogin2";
	// 注销
	private static final String URL_API_LOGOUT = "/logout";
	// 同步新闻、消息、订单信息
	private static final String URL_API_SYNC_USER_INFO = "/syncUserInfo";

	// 封装请求景区图片集合的接口
	private static final String URL_API_SCENERY_LIST = "m/scenery/list.c";
	// 封装请求图片详细信息
	private static final String URL_API_SCENERY_DETAIL_INFO = "m/pictures/list.c";
	// 请求景区入口接口
	private static final String URL_API_SCENERY_POINT_INFO = "m/points/list.c";
	//美丽分类
	private static final String URL_API_BEAUTIFUL_CATEGORY = "m/scenic/list.c";
	// 吃
    private static final String URL_API_GET_RESTAURANT_INFO = "m/restaurant/list.c";
    // 住
    private static final String URL_API_GET_HOTEL_INFO = "m/hotel/list.c";
    // 玩
    private static final String URL_API_GET_RECREATION_INFO = "m/recreation/list.c";
    // 导航
    private static final String URL_API_GET_POINT_DETAIL = "m/navigation/list.c";
    // 游
    private static final String URL_API_GET_TRAFFIC_INFO = "m/traffic/list.c";
    /**
     * Detail path used by getTrafficDetail, keyed by trafficId.
     */
    private static final String URL_API_GET_TRAFFIC_DETAIL = "m/trafficInfo/list.c";
    // 语音
    private static final String URL_API_GET_VOICE_DETAIL = "m/phonetic/list.c";

    //获取美丽分类
 	public JsonPack getBeautiCG(){
 		// Shared pattern: build the parameters, make the request, and on any exception log it and
 		// fall back to an empty JsonPack.
 		JsonPack pack = null;
 		try{
 			List<NameValuePair> params = new ArrayList<>();
 			// The list is empty, so the request carries no parameters and the server returns the
 			// full category list.
 			pack = HttpUtils.doGet(URL_API_BEAUTIFUL_CATEGORY, params);
 		}catch(Exception e){
 			logE(e);
 			pack = new JsonPack();
 		}
 		return pack;
 	}
 	 	
	/**
	 * @param sceneryId
	 *            景区Id
	 */
	//获取景区美丽风景列表
	public JsonPack getSceneryDetailInfo(String sceneryId) {
		JsonPack pack = null;
		try {
			List<NameValuePair> params = new ArrayList<>();
			// The parameter key is "sceneryId" here but "scenicId" in the other scenic-area calls;
			// each key must match the server exactly.
			params.add(new BasicNameValuePair("sceneryId", sceneryId));
			pack = HttpUtils.doGet(URL_API_SCENERY_DETAIL_INFO, params);
		} catch (Exception e) {
			logE(e);
			pack = new JsonPack();
		}
		return pack;
	}

	/**
	 * 景区详情
	 */
	public JsonPack getSceneryList(String scenicId) {
		JsonPack pack = null;
		try {
			List<NameValuePair> params = new ArrayList<>();
			params.add(new BasicNameValuePair("scenicId", scenicId));
			// Despite the Javadoc, this calls the scenery list path, keyed by scenicId.
			pack = HttpUtils.doGet(URL_API_SCENERY_LIST, params);
		} catch (Exception e) {
			logE(e);
			pack = new JsonPack();
		}
		return pack;
	}

	/**
	 * @param scenicId
	 *            景区Id
	 * @param mapid
	 *            地图Id
	 */
	public JsonPack getSceneryPointsList(String scenicId,String mapid) {
		JsonPack pack = null;
		try {
			List<NameValuePair> params = new ArrayList<>();
			params.add(new BasicNameValuePair("scenicId", scenicId));
			// The map key is sent in lowercase as "mapid".
			params.add(new BasicNameValuePair("mapid", mapid));
			pack = HttpUtils.doGet(URL_API_SCENERY_POINT_INFO, params);
		} catch (Exception e) {
			logE(e);
			pack = new JsonPack();
		}
		return pack;
	}

	//酒店
	public JsonPack getHotelList(){
		JsonPack pack = null;
		try {
		// Hotel, restaurant and recreation calls send no parameters and take the whole list from
		// their own paths.
		List<NameValuePair> params=new ArrayList<>();
		pack=HttpUtils.doGet(URL_API_GET_HOTEL_INFO,params);
	} catch (Exception e) {
		logE(e);
		pack = new JsonPack();
	}
	return pack;
	}

	//餐厅
	public JsonPack getRestList(){
		JsonPack pack = null;
		try {
			List<NameValuePair> params=new ArrayList<>();
			pack=HttpUtils.doGet(URL_API_GET_RESTAURANT_INFO,params);
		} catch (Exception e) {
			logE(e);
			pack = new JsonPack();
		}
		return pack;
	}

	//玩乐
	public JsonPack getPlayList(){
		JsonPack pack = null;
		try {
			List<NameValuePair> params=new ArrayList<>();
			pack=HttpUtils.doGet(URL_API_GET_RECREATION_INFO,params);
		} catch (Exception e) {
			logE(e);
			pack = new JsonPack();
		}
		return pack;
	}

	//获取游的信息
    public JsonPack getTrafficInfo() {
        JsonPack pack = null;
        try {
            List<NameValuePair> params = new ArrayList<>();
            pack = HttpUtils.doGet(URL_API_GET_TRAFFIC_INFO, params);
        } catch (Exception e) {
            logE(e);
            pack = new JsonPack();
        }
        return pack;
    }

    //游的详细信息
    public JsonPack getTrafficDetail(String trafficId) {
        JsonPack pack = null;
        try {
            List<NameValuePair> params = new ArrayList<>();
            // Fetches one traffic entry, whose id presumably comes from getTrafficInfo's results.
            params.add(new BasicNameValuePair("trafficId", trafficId));
            pack = HttpUtils.doGet(URL_API_GET_TRAFFIC_DETAIL, params);
        } catch (Exception e) {
            logE(e);
            pack = new JsonPack();
        }
        return pack;
    }
    
    //语音讲解
    public JsonPack getVoiceDetail(String scenicId) {
        JsonPack pack = null;
        try {
            List<NameValuePair> params = new ArrayList<>();
            params.add(new BasicNameValuePair("scenicId", scenicId));
            pack = HttpUtils.doGet(URL_API_GET_VOICE_DETAIL, params);
        } catch (Exception e) {
            logE(e);
            pack = new JsonPack();
        }
        return pack;
    }
    
    /**
     * The int arguments become decimal strings, e.g. scenicId 12 and mapPicNum 3 are sent as "12"
     * and "3".
     */
    public JsonPack getPointsDetail(int scenicId,int mapPicNum) {
        JsonPack pack = null;
        try {
            List<NameValuePair> params = new ArrayList<>();
            params.add(new BasicNameValuePair("scenicId", String.valueOf(scenicId)));
            params.add(new BasicNameValuePair("mapPicNum", String.valueOf(mapPicNum)));
            pack = HttpUtils.doGet(URL_API_GET_POINT_DETAIL, params);
        } catch (Exception e) {
            logE(e);
            pack = new JsonPack();
        }
        return pack;
    }
    
    /**
     * weatherUrl is passed as is, and HttpUtils returns a Weather_Entity directly rather than a
     * JsonPack. On an exception the result stays null, so callers must check for null.
     */
    public Weather_Entity getWeatherInfo(String weatherUrl){
    	Weather_Entity entity = null;
    	try{
    		List<NameValuePair> params = new ArrayList<>();
    		entity = HttpUtils.doOutNetGet(weatherUrl, params);
    	}catch(Exception e){
    		logE(e);
    	}
    	return entity;
    } 
	/************************************************* 公共模块 *******************************************/
	// 检查更新
	public JsonPack chkVersion(boolean isFirstOpen) {
		JsonPack pack = null;
		try {
			List<NameValuePair> params = new ArrayList<>();
			// String.valueOf(boolean) sends "true" or "false". The device type is fixed, and the
			// channel comes from AppCommon.GLOBAL_CHANNEL.
			params.add(new BasicNameValuePair("isFirstOpen", String.valueOf(isFirstOpen)));
			params.add(new BasicNameValuePair("deviceType", "android"));
			params.add(new BasicNameValuePair("sellChannelNumber", AppCommon.GLOBAL_CHANNEL));

			// The common-module calls use doGetSeparately, while the others use doGet, or doPost
			// for register and login.
			pack = HttpUtils.doGetSeparately(URL_API_CHK_VERSION, params);
		} catch (Exception e) {
			logE(e);
			pack = new JsonPack();
		}
		return pack;
	}

	/**
	 * 获取服务器常用参数，如行政区划，支持的配合等
	 */
	public JsonPack getSoftwareCommonData(long cityListTimestamp, long errorReportTypeListTimestamp){
		JsonPack pack = null;
		try {
			List<NameValuePair> params = new ArrayList<>();
			// Both timestamps are sent as decimal strings, e.g. 0 becomes "0".
			params.add(new BasicNameValuePair("cityListTimestamp", String.valueOf(cityListTimestamp)));
			params.add(new BasicNameValuePair("errorReportTypeListTimestamp", String.valueOf(errorReportTypeListTimestamp)));

			pack = HttpUtils.doGetSeparately(URL_API_GET_SOFTWARE_COMMON_DATA, params);
		} catch (Exception e) {
			logE(e);
			pack = new JsonPack();
		}
		return pack;
	}

	/**
	 * 注册
	 * 
	 * @param cityId
	 *            用户所在城市ID
	 * @param userName
	 *            要注册的用户名
	 * @param userPwd
	 *            要注册的用户密码
	 * @param regByPhoneNumTag
	 *            注册用户名是否是手机号标志
	 */
	public JsonPack userReg3(String cityId, String userName, String userPwd, boolean regByPhoneNumTag) {
		JsonPack pack = null;
		try {
			List<NameValuePair> params = new ArrayList<>();
			params.add(new BasicNameValuePair("cityId", cityId));
			params.add(new BasicNameValuePair("userName", userName));
			params.add(new BasicNameValuePair("userPwd", userPwd));
			params.add(new BasicNameValuePair("regByPhoneNumTag", String.valueOf(regByPhoneNumTag)));
			// 渠道号
			params.add(new BasicNameValuePair("sellChannelNumber", AppCommon.GLOBAL_CHANNEL));

			// The same parameter list object is passed as both the second and the third argument
			// of doPost.
			pack = HttpUtils.doPost(URL_API_USER_REG3, params, params);
		} catch (Exception e) {
			logE(e);
			pack = new JsonPack();
		}
		return pack;
	}

	/**
	 * 登录
	 * 
	 * @param cityId
	 *            用户所在城市ID
	 * @param userName
	 *            用户名
	 * @param userPwd
	 *            用户密码
	 */
	public JsonPack userLogin2(String cityId, String userName, String userPwd) {
		JsonPack pack = null;
		try {
			List<NameValuePair> params = new ArrayList<>();
			params.add(new BasicNameValuePair("cityId", cityId));
			params.add(new BasicNameValuePair("userName", userName));
			params.add(new BasicNameValuePair("userPwd", userPwd));
			// Login sends city, name and password only; unlike registration, it adds no channel
			// number.
			pack = HttpUtils.doPost(URL_API_USER_LOGIN2, params, params);
		} catch (Exception e) {
			logE(e);
			pack = new JsonPack();
		}
		return pack;
	}

	/************************************************* 前端请求接口 *******************************************/

	// 同步新闻信息，订单信息
	public JsonPack syncUserInfo(String token) {
		JsonPack pack = null;
		try {
			List<NameValuePair> params = new ArrayList<>();
			// The token goes in the parameter list of a GET request.
			params.add(new BasicNameValuePair("token", token));
			pack = HttpUtils.doGet(URL_API_SYNC_USER_INFO, params);
		} catch (Exception e) {
			logE(e);
			pack = new JsonPack();
		}
		return pack;
	}

	/**
	 * 注销用户
	 * 
	 * @param token
	 *            用户给web端Session设置的Token值。
	 */
	public JsonPack logout(String token) {
		JsonPack pack = null;
		try {
			List<NameValuePair> params = new ArrayList<>();
			params.add(new BasicNameValuePair("token", token));
			pack = HttpUtils.doGet(URL_API_LOGOUT, params);
		} catch (Exception e) {
			logE(e);
			pack = new JsonPack();
		}
		return pack;
	}

	/******************************************* 工具方法 BEGIN *********************************/

	private static void logE(Throwable tr) {
		// Logs the exception's localized message together with the throwable; that message can be
		// null for exceptions created without one.
		LogUtils.logE(TAG, tr.getLocalizedMessage(), tr);
	}

	/******************************************* 工具方法 END *********************************/

}
