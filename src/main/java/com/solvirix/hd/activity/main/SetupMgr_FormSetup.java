/*
 * Builds a settings form view that inflates its layout and sets the shared top bar title to "设置".
 * The top bar's back arrow finishes the host, which must be a SetupMgrActivity. The constructor
 * stores the host and module type and builds the view at once, so getLayoutView returns the
 * inflated root right after construction. onKeyDown returns false, leaving key handling to the
 * caller.
 */
package com.solvirix.hd.activity.main;

import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.TextView;

import com.DalnoVel.www.R;
import com.solvirix.frame.activity.MainActivity;

public class SetupMgr_FormSetup extends IformBase {
	public SetupMgr_FormSetup(MainActivity active, int moduleType) {
		this.mainActivity = active;
		this.mModuleType = moduleType;
		createLayoutView();
	}

	@Override
	public View getLayoutView() {
		return mView;
	}

	@Override
	public void InitForm() {
	}

	@Override
	public void UnInitForm() {
		
	}

	@Override
	public void createLayoutMenu(Menu menu) {
	}
	
	@Override
	public void createLayoutView() {
		// Inflation needs mainActivity, which the constructor assigns before calling this method.
		mView = LayoutInflater.from(mainActivity)
				.inflate(R.layout.setupmanager_formsetup, null);
		
		setTopMenu("设置");
	}

	private void setTopMenu(String title) {
		ImageView iv_return = (ImageView) mView
				.findViewById(R.id.common_topmenu_iv_return);
		TextView tv_title = (TextView) mView
				.findViewById(R.id.common_topmenu_tv_title);
		iv_return.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Only the return arrow has this listener, so the first case is the one that
				// fires; the cast fails if the host is not a SetupMgrActivity.
				switch (v.getId()) {
				case R.id.common_topmenu_iv_return:
					((SetupMgrActivity) mainActivity).finish();
					break;

				default:
					break;
				}
			}
		});
		tv_title.setText(title + "");
	}

	@Override
	public void onMenuItemSelected(int featureId, MenuItem item) {
		
	}

	@Override
	public void onOrientedChanged(int norient) {
		
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		return false;
	}

	public void onItemClick(AdapterView<?> parent, View view, int position,long id) {
		
	}
}
