/*
 * Abstract activity that fills BaseActivity's frame layout with top, body and bottom sections,
 * each from a subclass-chosen layout or a default, then wires the top bar's back button to finish
 * and calls initComponent. On every resume it checks network availability and shows an error popup
 * whose button reruns that check. On start it lays a full-screen guide image over the content for
 * an activity class not yet marked as guided, and tapping it removes the image and sets the
 * preference for that class.
 */
package com.solvirix.frame.activity;

import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.DalnoVel.www.R;
import com.solvirix.frame.Setting;
import com.solvirix.frame.util.DeviceUtils;
import com.solvirix.hd.util.AppUtils;
import com.solvirix.hd.util.MyPreferences;

/**
 * 应用主Activity
 * 
 * 
 */
public abstract class MainActivity extends BaseActivity {

	private ViewGroup mTop, mBody, mBottom;

	private Button mBtnBack, mBtnOption;
	private TextView mTvTitle;

	protected abstract void initComponent();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		try {
			super.onCreate(savedInstanceState);

			initBaseComponent();

			initComponent();
		} catch (Exception e) {
			log(e);
		}
	}

	@Override
	protected View createContentView() {
		return mLayoutInflater.inflate(R.layout.frame_base, null);
	}

	protected int getTopResId() {
		return -1;
	}

	protected int getBodyResId() {
		return -1;
	}

	protected int getBottomResId() {
		return -1;
	}

	protected ViewGroup getTopView() {
		if (mTop == null) {
			// Looks the container up again if setTopView(null) cleared it; the casts assume the
			// frame_base layout uses these container types.
			mTop = (LinearLayout) findViewById(R.id.frame_base_layout_top);
		}
		return mTop;
	}

	protected ViewGroup getBodyView() {
		if (mBody == null) {
			mBody = (FrameLayout) findViewById(R.id.frame_base_layout_body);
		}
		return mBody;
	}

	protected ViewGroup getBottomView() {
		if (mBottom == null) {
			mBottom = (LinearLayout) findViewById(R.id.frame_base_layout_bottom);
		}
		return mBottom;
	}

	protected void setTopView(ViewGroup view) {
		// Only replaces the cached reference; the view hierarchy is not changed, and
		// initBaseComponent's inflation has already happened.
		mTop = view;
	}

	protected void setBodyView(ViewGroup view) {
		mBody = view;
	}

	protected void setBottomView(ViewGroup view) {
		mBottom = view;
	}

	private void initBaseComponent() {
		mTop = (LinearLayout) findViewById(R.id.frame_base_layout_top);
		mBody = (FrameLayout) findViewById(R.id.frame_base_layout_body);
		mBottom = (LinearLayout) findViewById(R.id.frame_base_layout_bottom);
		
		int topId = getTopResId();
		int bodyId = getBodyResId();
		int bottomId = getBottomResId();
		
		// Any value below 1, including the default -1, selects the built-in layout.
		if (topId < 1) {
			topId = R.layout.frame_top;
		}

		if (bodyId < 1) {
			bodyId = R.layout.frame_body;
		}

		if (bottomId < 1) {
			bottomId = R.layout.frame_bottom;
		}
		
		// attachToRoot true adds each inflated layout into its container, so the top bar ids below
		// are found only if the chosen top layout defines them.
		mLayoutInflater.inflate(topId, mTop, true);
		mLayoutInflater.inflate(bodyId, mBody, true);
		mLayoutInflater.inflate(bottomId, mBottom, true);
		
		// If a custom top layout lacks these ids the fields stay null, and bindClick skips a null
		// view.
		mBtnBack = (Button) findViewById(R.id.frame_top_btnBack);
		mBtnOption = (Button) findViewById(R.id.frame_top_btnOption);
		mTvTitle = (TextView) findViewById(R.id.frame_top_tvTitle);

		bindClick(mBtnBack, new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Uses the application context from Setting, which BaseApplication sets in initConst.
		if (!DeviceUtils.isNetworkEnabled(Setting.GLOBAL_CONTEXT)) {
			AppUtils.showErrorNetPopWind(this, new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// 点击后再次检测网络是否可用,并弹出提示
					MainActivity.this.onResume();
				}
			}, getString(R.string.info_net_unavailable));
		}
	}

	@Override
	protected void onStart() {
		super.onStart();
		// The guide check runs on every start, not only on first creation.
		addGuideImage();
	}

	/**
	 * 0 means no guide; a subclass must call setGuideResId with a drawable id before onStart for
	 * the image to show.
	 */
	private int guideResourceId = 0;

	protected void setGuideResId(int guideResourceId) {
		this.guideResourceId = guideResourceId;
	}

	public void addGuideImage() {
		// The guide needs a view with id parent whose direct parent is a FrameLayout; otherwise
		// nothing is shown.
		View view = getWindow().getDecorView().findViewById(R.id.parent);
		if (view == null) {
			return;
		}

		if (!MyPreferences.activityIsGuided(this, getClass().getName())) {
			ViewParent vp = view.getParent();
			if (vp instanceof FrameLayout) {
				final FrameLayout frameLayout = (FrameLayout) vp;
				if (guideResourceId == 0)
					return;
				final ImageView guideImage = new ImageView(this);
				FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(
						FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
				guideImage.setLayoutParams(params);
				guideImage.setScaleType(ImageView.ScaleType.CENTER_CROP);
				guideImage.setAdjustViewBounds(true);
				guideImage.setImageResource(guideResourceId);
				guideImage.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						frameLayout.removeView(guideImage);
						// The guided flag is stored under the concrete subclass name, so each
						// activity class shows its guide until it is tapped once.
						MyPreferences.setIsGuided(getApplicationContext(), MainActivity.this.getClass().getName());
					}
				});
				frameLayout.addView(guideImage);
			}
		}
	}

	protected Button getBtnBack() {
		return mBtnBack;
	}

	protected Button getBtnOption() {
		return mBtnOption;
	}

	protected TextView getTvTitle() {
		return mTvTitle;
	}
}
