/*
 * Tab-host activity that hosts child activities through a LocalActivityManager: onCreate lets
 * BaseActivity inflate the tab layout, then creates the manager, sets up the TabHost with it, adds
 * the subclass's tab specs, selects the first and finally calls initComponent. Each lifecycle
 * callback forwards to the manager after calling super, so embedded tab activities follow the
 * host's resume, pause, stop and destroy. Subclasses provide tabs by overriding getTabSpec, and
 * createNavView builds a title-and-icon view for a tab indicator.
 */
package com.solvirix.frame.activity;

import android.app.LocalActivityManager;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TabHost;
import android.widget.TextView;

import com.DalnoVel.www.R;

import java.util.List;

/**
 * 多标签Activity
 * 
 * 
 */
public abstract class BaseTabActivity extends BaseActivity {

	private TabHost mTabHost;
	private LocalActivityManager mLocalActivityManager;

	protected abstract void initComponent();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		try {
			super.onCreate(savedInstanceState);
			// 初始化LocalActivityManager
			mLocalActivityManager = getLocalActivityManager();
			// Must run before initBaseComponent, since TabHost.setup receives this manager to
			// start tab activities.
			mLocalActivityManager.dispatchCreate(savedInstanceState);
			// 初始化基础组件
			initBaseComponent();
			// 初始化子类组件
			initComponent();
		} catch (Exception e) {
			log(e);
		}
	}

	@Override
	protected void onResume() {
		try {
			super.onResume();
			mLocalActivityManager.dispatchResume();
		} catch (Exception e) {
			log(e);
		}
	}
	
	@Override
	protected void onPause() {
		try {
			super.onPause();
			// isFinishing passes on whether the host is going away, so child activities are paused
			// with the same flag.
			mLocalActivityManager.dispatchPause(isFinishing());
		} catch (Exception e) {
			log(e);
		}
	}
	
	@Override
	protected void onStop() {
		try {
			super.onStop();
			mLocalActivityManager.dispatchStop();
		} catch (Exception e) {
			log(e);
		}
	}
	
	@Override
	protected void onDestroy() {
		try {
			super.onDestroy();
			mLocalActivityManager.dispatchDestroy(isFinishing());
		} catch (Exception e) {
			log(e);
		}
	}

	@Override
	protected View createContentView() {
		return mLayoutInflater.inflate(R.layout.frame_base_tab, null);
	}

	/**
	 * 初始化基础组件
	 */
	private void initBaseComponent() {
		if (mTabHost == null) {
			try {
				mTabHost = initTabHost();

				List<TabHost.TabSpec> tabSpecList = getTabSpec();
				// With no specs the host stays empty and setCurrentTab is skipped; mTabHost is
				// still kept.
				if (tabSpecList == null || tabSpecList.size() < 1) {
					return;
				}

				for (TabHost.TabSpec ts : tabSpecList) {
					mTabHost.addTab(ts);
				}

				mTabHost.setCurrentTab(0);
			} catch (Exception e) {
				log(e);
			}
		}
	}

	/**
	 * 初始化TabHost，失败时返回null
	 * 
	 * @return TabHost
	 */
	protected TabHost initTabHost() {
		TabHost tabHost = null;
		try {
			tabHost = (TabHost) findViewById(R.id.frame_base_tab_tbMain);
			// Setup with the manager is what lets tabs show activity content; any failure,
			// including a missing view or one of another type, yields null.
			tabHost.setup(mLocalActivityManager);
		} catch (Exception e) {
			log(e);
			tabHost = null;
		}
		return tabHost;
	}

	/**
	 * 获取标签定义列表
	 * 
	 * @return 标签定义列表
	 */
	protected List<TabHost.TabSpec> getTabSpec() {
		// The default returns null, which leaves the TabHost without tabs.
		return null;
	}

	protected TabHost getTabHost() {
		if (mTabHost == null) {
			mTabHost = initTabHost();
		}
		return mTabHost;
	}

	protected LocalActivityManager getLocalActivityManager() {
		if (mLocalActivityManager == null) {
			// The second argument true puts the manager in single-activity mode.
			mLocalActivityManager = new LocalActivityManager(this, true);
		}
		return mLocalActivityManager;
	}

	/**
	 * 创建默认导航视图
	 * 
	 * @param context
	 *            上下文
	 * @param title
	 *            导航按钮标题
	 * @param resId
	 *            导航按钮图标
	 * @return 导航視圖
	 */
	protected View createNavView(Context context, String title, int resId) {
		try {
			View view = LayoutInflater.from(context).inflate(R.layout.frame_base_tab_nav_default, null);
			TextView tvTitle = (TextView) view.findViewById(R.id.frame_base_tab_default_tvTitle);
			if (title != null) {
				tvTitle.setText(title);
			} else {
				tvTitle.setVisibility(View.GONE);
			}
			ImageView ivIcon = (ImageView) view.findViewById(R.id.frame_base_tab_default_ivIcon);
			// A null title or a resId of -1 hides the text or the icon; an empty title still shows
			// an empty TextView.
			if (resId != -1) {
				ivIcon.setImageResource(resId);
			} else {
				ivIcon.setVisibility(View.GONE);
			}
			return view;
		} catch (Exception e) {
			log(e);
		}
		return null;
	}
}
