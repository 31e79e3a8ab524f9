/*
 * Shows the guide01 layout with the inherited top bar hidden, and tapping the photo opens
 * LogoActivity. startTabActivity opens MainTabActivity instead, and nothing in this class calls
 * it.
 */
package com.solvirix.hd.activity.main;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import com.DalnoVel.www.R;
import com.solvirix.frame.activity.MainActivity;
import com.solvirix.hd.tianyan.activity.LogoActivity;

public class ArGuide extends MainActivity {

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	protected int getBodyResId() {
		return R.layout.guide01;
	}

	public void startTabActivity() {
		Intent myIntent = new Intent(this, MainTabActivity.class);
		this.startActivity(myIntent);
	}

	@Override
	protected void initComponent() {
		// Hides the top bar inherited from MainActivity on this screen only.
		getTopView().setVisibility(View.GONE);
		ImageView imageview_photo = (ImageView) findViewById(R.id.imageview_photo);
		imageview_photo.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				Intent myIntent = new Intent( ArGuide.this , LogoActivity.class);
				ArGuide.this.startActivity(myIntent);
			}
		});
	}

}
