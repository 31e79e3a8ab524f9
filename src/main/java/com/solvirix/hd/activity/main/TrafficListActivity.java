/*
 * Shows a list of traffic entries fetched over the network and opens a detail screen for the
 * tapped one. initComponent sets the title, back button, list and adapter; the fetch callback
 * writes into that adapter. Each onResume starts GetTrafficListTask unless one is already running,
 * and the success, failure and cancel callbacks all clear the loading flag. A tapped row's
 * TrafficDto goes to TrafficListDetailActivity under the key "traffic_id".
 */
package com.solvirix.hd.activity.main;

import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.DalnoVel.www.R;
import com.solvirix.frame.activity.MainActivity;
import com.solvirix.frame.util.ActivityUtils;
import com.solvirix.hd.adapter.TrafficAdapter;
import com.solvirix.hd.dto.JsonPack;
import com.solvirix.hd.dto.TrafficDto;
import com.solvirix.hd.dto.TrafficListDTO;
import com.solvirix.hd.task.GetTrafficListTask;
import com.solvirix.hd.task.OnTaskFinishedListener;

import java.util.concurrent.atomic.AtomicBoolean;

public class TrafficListActivity extends MainActivity {

	private ListView mTrafficList;
	private TrafficAdapter mAdapter;
	private GetTrafficListTask mGetTrafficTask;
	/**
	 * Set before a fetch starts and cleared by every callback, so repeated resumes cannot start
	 * overlapping fetches.
	 */
	private AtomicBoolean mLoading = new AtomicBoolean(false);


	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	protected int getBodyResId() {
		return R.layout.traffic_list_layout;
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Refetches on every resume, including the return from the detail screen.
		GetTrafficListTask();
	}

	public void GetTrafficListTask() {
		// If a fetch is already running, the call does nothing and the list updates once that
		// fetch finishes.
		if (!mLoading.get()) {
			mLoading.set(true);
			mGetTrafficTask = new GetTrafficListTask(this,
					new OnTaskFinishedListener<TrafficListDTO, Void>() {
						@Override
						public void onTaskSuccess(JsonPack jsonPack,
								TrafficListDTO successObj) {
							if (successObj != null) {
								if (successObj.getMlist() != null
										&& successObj.getMlist().size() > 0) {
									// Only a non-empty list replaces the adapter's data, so a null
									// or empty reply leaves the previous rows on screen.
									mAdapter.setMlist(successObj.getMlist());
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
			mGetTrafficTask.execute();
		}
	}




	@Override
	protected void initComponent() {
		getTvTitle().setText("交通");
		getBtnBack().setVisibility(View.VISIBLE);
		mTrafficList = (ListView) findViewById(R.id.traffic_list);
		mAdapter = new TrafficAdapter(this);
		mTrafficList.setAdapter(mAdapter);
		mTrafficList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// The position indexes the adapter's list directly, which matches because this
				// list has no header views.
				TrafficDto SelectDto = mAdapter.getMlist().get(position);
				Bundle bundle = new Bundle();
				bundle.putSerializable("traffic_id", SelectDto);
				ActivityUtils.jump(TrafficListActivity.this,
						TrafficListDetailActivity.class, bundle);
			}

		});
	}
}
