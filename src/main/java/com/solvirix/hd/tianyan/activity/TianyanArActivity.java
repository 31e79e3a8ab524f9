/*
 * Shows, as text, the channel number passed in the intent extra keyed by the package name plus
 * ".CHANNELID", with a back button that finishes the screen.
 */
package com.solvirix.hd.tianyan.activity;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.DalnoVel.www.R;

/**
 * AR实景视图：显示LogoActivity传入的频道（无摄像头画面）。
 */
public class TianyanArActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.arview);
		// Shows -1 when the extra is absent.
		int channelId = getIntent().getIntExtra(getPackageName() + ".CHANNELID", -1);
		((TextView) findViewById(R.id.message_on_top)).setText("AR 频道: " + channelId);
		findViewById(R.id.back).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}
}
