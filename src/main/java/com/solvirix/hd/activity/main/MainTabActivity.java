/*
 * Builds the home screen: it wires the three entry buttons and the four "more" rows, registers an
 * UpdateObserver and starts two background jobs. checkVersion fetches version info on its own
 * thread, stores it in CacheUtils.versionChkDTO and notifies the observer; loadScenics runs
 * GetBeatfulCGtask and, on success, adds a title and a SceneryDetailFragment container for each
 * scenic area. onDestroy removes the observer so notifications stop reaching this activity.
 */
package com.solvirix.hd.activity.main;

import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.DalnoVel.www.R;
import com.solvirix.frame.util.ActivityUtils;
import com.solvirix.frame.util.LogUtils;
import com.solvirix.hd.AppCommon;
import com.solvirix.hd.dto.BeaCateListDTO;
import com.solvirix.hd.dto.JsonPack;
import com.solvirix.hd.dto.ScenicDTO;
import com.solvirix.hd.dto.VersionChkDTO;
import com.solvirix.hd.fragment.SceneryDetailFragment;
import com.solvirix.hd.http.HttpApi;
import com.solvirix.hd.task.GetBeatfulCGtask;
import com.solvirix.hd.task.OnTaskFinishedListener;
import com.solvirix.hd.util.CacheUtils;
import com.solvirix.hd.util.CommonObservable;
import com.solvirix.hd.util.CommonObserver;

import org.json.JSONObject;

import java.net.HttpURLConnection;

/**
 * 首页：每个景区一个导览地图Fragment，美景/导航/AR入口，更多（设置、意见反馈、评分、关于我们），并检查新版本。
 */
public class MainTabActivity extends FragmentActivity implements View.OnClickListener {
	private LinearLayout mScenicLay;
	private CommonObserver.UpdateObserver mUpdateObserver;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// null: the areas are loaded again by the task, so no old fragment is restored into a
		// container that does not exist yet.
		super.onCreate(null);
		setContentView(R.layout.main_tab);
		mScenicLay = (LinearLayout) findViewById(R.id.main_layout);
		for (int id : new int[] { R.id.menu_textview_mj, R.id.menu_textview_dh, R.id.menu_textview_ar,
				R.id.tablerow_sz, R.id.tablerow_yjfk, R.id.tablerow_df, R.id.tablerow_gyxlx }) {
			// All seven views share this activity's onClick, which dispatches by view id.
			findViewById(id).setOnClickListener(this);
		}
		mUpdateObserver = new CommonObserver.UpdateObserver(this);
		// Registered before checkVersion starts its thread, so the result notification always
		// finds this observer.
		CommonObservable.getInstance().addObserver(mUpdateObserver);
		checkVersion();
		loadScenics();
	}

	/* 取得景区，每个景区一个标题和导览地图 */
	private void loadScenics() {
		new GetBeatfulCGtask(this, null, new OnTaskFinishedListener<BeaCateListDTO, Void>() {
			@Override
			public void onTaskSuccess(JsonPack jsonPack, BeaCateListDTO successObj) {
				// The callback can arrive after the activity is destroyed; the result is then
				// dropped instead of being added to its views.
				if (successObj == null || isDestroyed()) {
					return;
				}
				FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
				for (ScenicDTO dto : successObj.getObj()) {
					TextView title = new TextView(MainTabActivity.this);
					title.setText(dto.getName());
					title.setTextSize(18);
					mScenicLay.addView(title);
					FrameLayout frame = new FrameLayout(MainTabActivity.this);
					// Fragment transactions target containers by id, so each frame gets a
					// generated id that cannot clash with layout ids.
					frame.setId(View.generateViewId());
					mScenicLay.addView(frame);
					ft.add(frame.getId(), SceneryDetailFragment.newInstance(dto));
				}
				// One transaction adds every fragment; commitAllowingStateLoss avoids the
				// exception a plain commit throws when the result arrives after
				// onSaveInstanceState.
				ft.commitAllowingStateLoss();
			}

			@Override
			public void onTaskFail(JsonPack jsonPack, Void failObj) {
			}

			@Override
			public void onTaskCancel() {
			}
		}).execute();
	}

	/* 后台检查新版本，结果放入缓存并通知UpdateObserver弹出升级对话框 */
	private void checkVersion() {
		new Thread() {
			@Override
			public void run() {
				try {
					JsonPack pack = HttpApi.getInstance().chkVersion(true);
					// Only an HTTP 200 result is parsed; other codes leave the cached version
					// untouched, and exceptions are only logged.
					if (pack != null && pack.getRe() == HttpURLConnection.HTTP_OK) {
						CacheUtils.versionChkDTO = VersionChkDTO.toBean(new JSONObject(pack.getObj()));
						CommonObservable.getInstance().notifyObservers(CommonObserver.UpdateObserver.class,
								CacheUtils.versionChkDTO);
					}
				} catch (Exception e) {
					LogUtils.logE(e);
				}
			}
		}.start();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.menu_textview_mj:
			ActivityUtils.jump(this, BeautifulViewActivity.class);
			break;
		case R.id.menu_textview_dh:
			ActivityUtils.jump(this, NearByMapActivity.class);
			break;
		case R.id.menu_textview_ar:
			ActivityUtils.jump(this, ArGuide.class);
			break;
		// Every other id is one of the four rows, passed on as the module SetupMgrActivity should
		// show first.
		default:
			// 更多：行的id即SetupMgrActivity要显示的模块
			Bundle bundle = new Bundle();
			bundle.putInt(AppCommon.SETUP_MANAGER_DEFAULT_MODULE, v.getId());
			ActivityUtils.jump(this, SetupMgrActivity.class, bundle);
		}
	}

	/**
	 * 切换至搜索界面
	 */
	public void searchByKeyword() {
		ActivityUtils.jump(this, SearchNearActivity.class);
	}

	@Override
	public void onBackPressed() {
		// Back is handed to ActivityUtils.exitApp rather than the default finish.
		ActivityUtils.exitApp(this);
	}

	@Override
	protected void onDestroy() {
		CommonObservable.getInstance().deleteObserver(mUpdateObserver);
		super.onDestroy();
	}
}
