/*
 * Shows the new-feature screen until its only button is tapped, then moves on to MainTabActivity.
 */
package com.solvirix.hd.activity.main;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;

import com.DalnoVel.www.R;
import com.solvirix.frame.util.ActivityUtils;
import com.solvirix.frame.util.PrefUtils;

/**
 * 新功能介绍，只在第一次使用时显示（见SplashActivity）。
 */
public class NewFeatureActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.new_feature_layout);
		findViewById(R.id.new_tiyan_btn).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The flag is stored before jumping, and finish() drops this screen so Back does
				// not return to it.
				PrefUtils.putBoolean(NewFeatureActivity.this, "IS_SHOW_NEW_FEATURE", false);
				ActivityUtils.jump(NewFeatureActivity.this, MainTabActivity.class);
				finish();
			}
		});
	}
}
