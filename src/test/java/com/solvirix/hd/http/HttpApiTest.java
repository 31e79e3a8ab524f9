/*
 * Exercises HttpApi and the register and login tasks against the test backend. register and login
 * run a task, and their listener reduces the outcome to either the user's token or a "fail:"
 * string built from re and msg. Both block on waitFor until the callback fills the one-element
 * array. The first test chains registration, a duplicate registration, bad and good logins, sync,
 * logout, common data and the version check. The second points SERVER_URL at a port with nothing
 * on it and expects re 0.
 */
package com.solvirix.hd.http;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import com.solvirix.hd.AppCommon;
import com.solvirix.hd.TestSupport;
import com.solvirix.hd.dto.JsonPack;
import com.solvirix.hd.dto.SoftwareCommonData;
import com.solvirix.hd.dto.UserInfo2DTO;
import com.solvirix.hd.dto.VersionChkDTO;
import com.solvirix.hd.task.OnTaskFinishedListener;
import com.solvirix.hd.task.UserLoginTask;
import com.solvirix.hd.task.UserRegistTask;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class HttpApiTest {
	private final HttpApi api = HttpApi.getInstance();
	private String base;

	@Before
	public void setUp() {
		// The base URL is kept to compare with the download URL the version check returns.
		base = TestSupport.startBackend();
	}

	/** 注册；成功时是 token，失败时是 "fail:" + re + " " + msg */
	private String register(String name) {
		String[] res = new String[1];
		new UserRegistTask(null, RuntimeEnvironment.getApplication(), "420500", name, "secret", false,
				userTo(res, name)).execute();
		assertTrue(TestSupport.waitFor(() -> res[0] != null));
		return res[0];
	}

	/** 登录；成功时是 token，失败时是 "fail:" + re + " " + msg */
	private String login(String name, String pwd) {
		String[] res = new String[1];
		new UserLoginTask(null, RuntimeEnvironment.getApplication(), "420500", name, pwd, userTo(res, name)).execute();
		assertTrue(TestSupport.waitFor(() -> res[0] != null));
		return res[0];
	}

	private static OnTaskFinishedListener<UserInfo2DTO, Void> userTo(String[] res, String name) {
		return new OnTaskFinishedListener<UserInfo2DTO, Void>() {
			@Override
			public void onTaskSuccess(JsonPack pack, UserInfo2DTO dto) {
				// The task must report the same user name that was sent.
				assertEquals(name, dto.getUserName());
				res[0] = dto.getToken();
			}

			@Override
			public void onTaskFail(JsonPack pack, Void failObj) {
				res[0] = "fail:" + pack.getRe() + " " + pack.getMsg();
			}

			@Override
			public void onTaskCancel() {
			}
		};
	}

	@Test
	public void registerLoginSyncLogoutCommonDataAndVersion() throws Exception {
		// "139" plus the last eight digits of nanoTime gives a new name on each run, so the first
		// register is not refused as a duplicate. For example, 123456789012 gives 56789012 and the
		// name "13956789012".
		String name = "139" + System.nanoTime() % 100000000;
		String token = register(name);
		assertEquals("fail:409 用户名已被注册: " + name, register(name));
		assertEquals("fail:401 用户名或密码错误", login(name, "wrong"));
		String loginToken = login(name, "secret");
		// Each login yields a new 32-character lowercase hex token, different from the one given
		// at registration.
		assertTrue(loginToken.matches("[0-9a-f]{32}") && !loginToken.equals(token));

		JsonPack sync = api.syncUserInfo(loginToken);
		assertEquals(200, sync.getRe());
		assertEquals(name, UserInfo2DTO.toBean(sync.getObj()).getUserName());
		assertEquals(200, api.logout(loginToken).getRe());
		// The token just logged out is refused with 401.
		assertEquals(401, api.syncUserInfo(loginToken).getRe());

		SoftwareCommonData common = SoftwareCommonData.toBean(api.getSoftwareCommonData(0, 0).getObj());
		assertEquals("宜昌", common.getCityDto().getList().get(0).getCityName());
		assertEquals(3, common.getErrorReportTypeListDto().getList().size());

		// The version check's obj is JSON text that is parsed before toBean.
		VersionChkDTO v = VersionChkDTO.toBean(new JSONObject(api.chkVersion(true).getObj()));
		assertTrue(v.isHaveNewVersionTag());
		assertEquals(base + "files/hd_update.apk", v.getDownloadUrl());
		assertEquals(2, v.getPop().size());
	}

	@Test
	public void aDownBackendGivesAFailedPackAndTheFailCallback() {
		// Nothing listens on port 1 of the loopback address, so the connection fails.
		AppCommon.SERVER_URL = "http://127.0.0.1:1/";
		JsonPack pack = api.chkVersion(false);
		assertNotNull(pack);
		assertEquals(0, pack.getRe());
		// The register task's fail callback also carries re 0.
		assertTrue(register("13900000000").startsWith("fail:0 "));
	}
}
