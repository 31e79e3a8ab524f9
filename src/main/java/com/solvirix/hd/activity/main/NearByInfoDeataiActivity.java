/*
 * Shows one nearby place passed in as a serialized NearByCommonDTO under the extra
 * "bundle_near_by_search". getBodyResId names the body layout, and initComponent fills it with the
 * place's name (as the title and in the body), business, phone, address and picture.
 */
package com.solvirix.hd.activity.main;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.DalnoVel.www.R;
import com.solvirix.frame.activity.MainActivity;
import com.solvirix.frame.util.ViewUtils;
import com.solvirix.hd.AppCommon;
import com.solvirix.hd.dto.NearByCommonDTO;

/**
 * 周边（住宿/饮食/娱乐）商家详情，由SearchNearActivity传入"bundle_near_by_search"。
 */
public class NearByInfoDeataiActivity extends MainActivity {

	@Override
	protected int getBodyResId() {
		return R.layout.near_info_detail;
	}

	@Override
	protected void initComponent() {
		getBtnBack().setVisibility(View.VISIBLE);
		NearByCommonDTO dto = (NearByCommonDTO) getIntent().getSerializableExtra("bundle_near_by_search");
		// Without the extra, the screen keeps its layout defaults and shows only the back button.
		if (dto == null) {
			return;
		}
		getTvTitle().setText(dto.getName());
		((TextView) findViewById(R.id.detail_name)).setText(dto.getName());
		((TextView) findViewById(R.id.detail_info)).setText(dto.getBusiness());
		((TextView) findViewById(R.id.detail_call)).setText(dto.getPhone());
		((TextView) findViewById(R.id.detail_address)).setText(dto.getAddress());
		// head is a path relative to the server, so it is prefixed with AppCommon.SERVER_URL. An
		// empty head leaves just the server URL.
		ViewUtils.setImageByUrl((ImageView) findViewById(R.id.detail_image), AppCommon.SERVER_URL + dto.getHead());
	}
}
