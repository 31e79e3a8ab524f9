/*
 * Builds a title-and-container layout in code, then runs GetBeatfulCGtask to fetch the scenic-area
 * list. It adds a SceneryDetailFragment for the first entry whose name equals
 * NearByMapActivity.DEF_SEARCH_INFO. mTitleTv starts as that name and is replaced by a message
 * when no entry matches or the task fails.
 */
package com.solvirix.hd.activity.main;

import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.DalnoVel.www.R;
import com.solvirix.hd.dto.BeaCateListDTO;
import com.solvirix.hd.dto.JsonPack;
import com.solvirix.hd.dto.ScenicDTO;
import com.solvirix.hd.fragment.SceneryDetailFragment;
import com.solvirix.hd.task.GetBeatfulCGtask;
import com.solvirix.hd.task.OnTaskFinishedListener;

import java.util.Collections;

/**
 * 地图信息窗打开的景区详情：名为NearByMapActivity.DEF_SEARCH_INFO的景区的导览地图Fragment。
 */
public class ScenicSpotDetailActivity extends FragmentActivity {
	private TextView mTitleTv;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// null: the fragment is added again once the task answers (see MainTabActivity).
		super.onCreate(null);
		LinearLayout root = new LinearLayout(this);
		root.setOrientation(LinearLayout.VERTICAL);
		mTitleTv = new TextView(this);
		mTitleTv.setTextSize(20);
		mTitleTv.setText(NearByMapActivity.DEF_SEARCH_INFO);
		root.addView(mTitleTv);
		FrameLayout container = new FrameLayout(this);
		// The fragment transaction looks up this container by R.id.container, so the id must be
		// set before the layout is used.
		container.setId(R.id.container);
		root.addView(container);
		setContentView(root);

		new GetBeatfulCGtask(this, null, new OnTaskFinishedListener<BeaCateListDTO, Void>() {
			@Override
			public void onTaskSuccess(JsonPack jsonPack, BeaCateListDTO successObj) {
				// The answer can arrive after the activity is gone, and returning here skips the
				// fragment transaction on a destroyed activity.
				if (isDestroyed()) {
					return;
				}
				// A null result is walked as an empty list, so it ends at the not-found message.
				for (ScenicDTO dto : successObj != null ? successObj.getObj() : Collections.<ScenicDTO>emptyList()) {
					if (NearByMapActivity.DEF_SEARCH_INFO.equals(dto.getName())) {
						// commitAllowingStateLoss lets the add go through even after state was
						// saved. The return keeps only the first matching entry.
						getSupportFragmentManager().beginTransaction()
								.add(R.id.container, SceneryDetailFragment.newInstance(dto)).commitAllowingStateLoss();
						return;
					}
				}
				mTitleTv.setText("未找到景区：" + NearByMapActivity.DEF_SEARCH_INFO);
			}

			@Override
			public void onTaskFail(JsonPack jsonPack, Void failObj) {
				mTitleTv.setText("景区信息加载失败");
			}

			@Override
			public void onTaskCancel() {
			}
		}).execute();
	}
}
