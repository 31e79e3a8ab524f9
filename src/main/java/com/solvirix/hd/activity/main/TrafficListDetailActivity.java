/*
 * Shows details for one traffic entry that TrafficListActivity passes as a serializable TrafficDto
 * under "traffic_id". onCreate reads that entry, and each onResume fetches its details by id under
 * the same loading guard the list screen uses. A non-empty result gets a header row from
 * initFirstHead at the front before the whole list goes to the adapter. trafficDto must be set
 * before getTrafficDetailTask runs, since the fetch reads its id and the header reads its name.
 */
package com.solvirix.hd.activity.main;

import android.os.Bundle;
import android.view.View;
import android.widget.ListView;

import com.DalnoVel.www.R;
import com.solvirix.frame.activity.MainActivity;
import com.solvirix.hd.adapter.TrafficDetailAdapter;
import com.solvirix.hd.dto.JsonPack;
import com.solvirix.hd.dto.TrafficDetailDTO;
import com.solvirix.hd.dto.TrafficDetailListDTO;
import com.solvirix.hd.dto.TrafficDto;
import com.solvirix.hd.task.GetTrafficDetailTask;
import com.solvirix.hd.task.OnTaskFinishedListener;

import java.util.concurrent.atomic.AtomicBoolean;

public class TrafficListDetailActivity extends MainActivity {

	private TrafficDetailAdapter mDetailAdapter;
	private ListView mListView;
	private TrafficDto trafficDto;
	private GetTrafficDetailTask mGetTrafficDetailTask;
	private AtomicBoolean mLoading = new AtomicBoolean(false);

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Needs the launching intent to carry extras; getExtras() returns null without them, and
		// this line then throws.
		trafficDto = (TrafficDto) getIntent().getExtras().getSerializable(
				"traffic_id");

	}

	@Override
	protected int getBodyResId() {
		return R.layout.traffic_detail_layout;
	}

	@Override
	protected void onResume() {
		super.onResume();
		getTrafficDetailTask();
	}

	public void getTrafficDetailTask() {
		if (!mLoading.get()) {
			mLoading.set(true);
			mGetTrafficDetailTask = new GetTrafficDetailTask(this,
					trafficDto.getId(),
					new OnTaskFinishedListener<TrafficDetailListDTO, Void>() {
						@Override
						public void onTaskSuccess(JsonPack jsonPack,
								TrafficDetailListDTO successObj) {
							if (successObj != null) {
								if (successObj.getMlist() != null
										&& successObj.getMlist().size() > 0) {
									// The header is put at index 0 of the returned list itself, so
									// the adapter's first row is the header and fetched entries
									// start at position 1. An empty result gets no header and
									// leaves the old rows.
									TrafficDetailDTO dto = initFirstHead();
									successObj.getMlist().add(0, dto);
									mDetailAdapter.setMlist(successObj
											.getMlist());
								}
							}
							mLoading.set(false);
						}

						@Override
						public void onTaskFail(JsonPack jsonPack, Void failObj) {
							mLoading.set(false);
						}

						@Override
						public void onTaskCancel() {
							mLoading.set(false);
						}
					});
			mGetTrafficDetailTask.execute();
		}
	}

	@Override
	protected void initComponent() {
		getTvTitle().setText("交通信息");
		getBtnBack().setVisibility(View.VISIBLE);
		mListView = (ListView) findViewById(R.id.traffic_list_detail);
		mDetailAdapter = new TrafficDetailAdapter(this);
		mListView.setAdapter(mDetailAdapter);
	}

	// Header row placed above the detail list, chosen by traffic type
	public TrafficDetailDTO initFirstHead() {
		// Every branch sets id "-1"; only the remark differs by traffic name.
		TrafficDetailDTO dto = new TrafficDetailDTO();
		// equals is called on getTrafficName(), so a null name throws; any name other than the two
		// matched strings gets the bus text.
		if (trafficDto.getTrafficName().equals("火车")) {
			dto.setId("-1");
			dto.setRemark("各大城市到宜昌东站的列车情况如下:");
		} else if (trafficDto.getTrafficName().equals("航空")) {
			dto.setId("-1");
			dto.setRemark("宜昌三峡机场到各大城市的航班如下:");
		} else {
			dto.setId("-1");
			dto.setRemark("10-1路公交直达景区，其他地点到景区的公交如下:");
		}
		return dto;

	}
}
