/*
 * Shows the offline tour map of the scenic area passed as BUNDLE_KEY_SCENIC_DTO. It looks up the
 * cached copy by name and id and closes with a toast when there is none or it has no map path;
 * otherwise it builds the map widget from that directory, adds it to the container and shows a
 * TextPopup above any clicked point.
 */
package com.solvirix.hd.activity.main;

import android.view.View;
import android.view.ViewGroup;

import com.DalnoVel.www.R;
import com.solvirix.frame.activity.MainActivity;
import com.solvirix.frame.util.DialogUtils;
import com.solvirix.hd.dto.MapObjectDTO;
import com.solvirix.hd.dto.ScenicDTO;
import com.solvirix.hd.util.CacheUtils;
import com.solvirix.hd.util.MapWidgetManager;
import com.solvirix.hd.view.TextPopup;

import java.io.File;

/**
 * 离线导览地图：显示已下载的景区地图（MapWidgetManager），点击地图点弹出其介绍。
 */
public class BrowseScenicMapActivity extends MainActivity {
	private MapWidgetManager mMapManager = new MapWidgetManager();

	@Override
	protected int getBodyResId() {
		return R.layout.browse_view_layout;
	}

	@Override
	protected void initComponent() {
		getBtnBack().setVisibility(View.VISIBLE);
		ScenicDTO dto = (ScenicDTO) getIntent().getSerializableExtra("BUNDLE_KEY_SCENIC_DTO");
		// 下载后缓存的景区才有地图目录
		ScenicDTO local = dto == null ? null : CacheUtils.getInstance().getScenicDtoInfo(dto.getName(), dto.getId());
		if (local == null || local.getSdMapPath() == null) {
			DialogUtils.showToastShort(this, "请先下载导览地图资源文件！");
			finish();
			return;
		}
		// The title, id and picture count come from the passed DTO; only the map directory comes
		// from the cached copy.
		getTvTitle().setText(dto.getName());
		// Integer.parseInt throws on a non-numeric id, so the id must be a numeric string here.
		mMapManager.initMapWidget(this, Integer.parseInt(dto.getId()), dto.getMapPicNum(), new File(local.getSdMapPath()));
		ViewGroup container = (ViewGroup) findViewById(R.id.container);
		container.addView(mMapManager.getMapWidget(),
				new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
		// 点击地图点时在点上方显示其名称和介绍
		final TextPopup popup = new TextPopup(this, container);
		mMapManager.setMapObjectInfoPopup(popup);
		mMapManager.setmPointClick(new MapWidgetManager.onMapPonitClickListener<MapObjectDTO>() {
			@Override
			public void onclick(int left, int marker, MapObjectDTO objectModel) {
				popup.setText(objectModel.getName() + "\n" + objectModel.getText());
				popup.show(left, marker);
			}
		});
	}
}
