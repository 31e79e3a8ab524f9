/*
 * Lists nearby places of one category chosen on a top category bar and loads them with
 * GetNearByInfoTask. Picking a category sets TypeId and calls resetList, which cancels a pending
 * request, empties the rows, shows the loading view and starts a fresh request; a pull-down
 * refresh repeats the request for the current TypeId. mLoading allows one request at a time, and
 * mShowLoadingView records whether the list's empty view is still the loading layout. Tapping a
 * row opens NearByInfoDeataiActivity with the chosen place in a bundle.
 */
package com.solvirix.hd.activity.main;

import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.DalnoVel.www.R;
import com.solvirix.frame.activity.MainActivity;
import com.solvirix.frame.pulltorefresh.PullToRefreshBase;
import com.solvirix.frame.pulltorefresh.PullToRefreshListView;
import com.solvirix.frame.util.ActivityUtils;
import com.solvirix.frame.util.LogUtils;
import com.solvirix.frame.util.MyPair;
import com.solvirix.frame.view.CategoryBar;
import com.solvirix.hd.adapter.NearBySearchAdapter;
import com.solvirix.hd.dto.JsonPack;
import com.solvirix.hd.dto.NearByCommonDTO;
import com.solvirix.hd.dto.NearByCommonListDTO;
import com.solvirix.hd.task.GetNearByInfoTask;
import com.solvirix.hd.task.OnTaskFinishedListener;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;

public class SearchNearActivity extends MainActivity {
	private PullToRefreshListView mListView;
	private NearBySearchAdapter mSearchAdapter;
	private AtomicBoolean mLoading = new AtomicBoolean(false);
	private GetNearByInfoTask mGetNearByInfoTask;
	/**
	 * True while the empty view is the loading layout; set false once it is replaced by the empty
	 * layout, and set true again by resetList.
	 */
	private boolean mShowLoadingView = true;
	private CategoryBar topBar;
	// 1为住宿，2为饮食，3为娱乐
	private int TypeId;

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
	}

	@Override
	protected int getBodyResId()
	{
		return R.layout.near_by_layout;
	}

	@Override
	protected void onResume()
	{
		super.onResume();
	}

	public void GetNearByInfoTask()
	{
		// A refresh while a request is pending does nothing.
		if (!mLoading.get())
		{
			mLoading.set(true);
			mGetNearByInfoTask = new GetNearByInfoTask(this, TypeId, new OnTaskFinishedListener<NearByCommonListDTO, Void>() {

				@Override
				public void onTaskSuccess(JsonPack jsonPack, NearByCommonListDTO successObj)
				{
					if (successObj != null && successObj.getList() != null && successObj.getList().size() > 0)
					{
						// The result replaces the rows, so a pull-down refresh shows each place once.
						mSearchAdapter.setList(successObj.getList());
					} else
					{
						// No places: the empty layout replaces the loading view, whatever
						// mShowLoadingView was.
						mListView.getRefreshableView().setEmptyView(getLayoutInflater().inflate(R.layout.base_empty, null));
						mShowLoadingView = false;
					}
					// The pull indicator is ended in each outcome before the flag is cleared.
					mListView.onRefreshComplete();
					mLoading.set(false);
				}

				@Override
				public void onTaskFail(JsonPack jsonPack, Void failObj)
				{
					// Swaps the empty view only while the loading layout is still showing.
					if (mShowLoadingView)
					{
						mListView.getRefreshableView().setEmptyView(getLayoutInflater().inflate(R.layout.base_empty, null));
						mShowLoadingView = false;
					}
					mListView.onRefreshComplete();
					mLoading.set(false);
				}

				@Override
				public void onTaskCancel()
				{
					// A late cancel from a task that resetList has already replaced changes nothing.
					if (!mGetNearByInfoTask.isCancelled())
					{
						return;
					}
					if (mShowLoadingView)
					{
						mListView.getRefreshableView().setEmptyView(getLayoutInflater().inflate(R.layout.base_empty, null));
						mShowLoadingView = false;
					}
					mListView.onRefreshComplete();
					mLoading.set(false);
				}
			});
			mGetNearByInfoTask.execute();
		}
	}

	@Override
	protected void initComponent()
	{
		getTvTitle().setText("周边信息");
		getBtnBack().setVisibility(View.VISIBLE);
		topBar = (CategoryBar) findViewById(R.id.near_by_top_cate);
		mListView = (PullToRefreshListView) findViewById(R.id.near_by_list);
		topBar.setOnCheckedChangeListener(new CategoryBar.OnCheckedChangeListener() {

			@Override
			public void onCheckedChanged(int position, String id)
			{
				// Ids come from initTopCateGory as "1", "2" or "3" and are parsed into the type
				// sent with the request.
				TypeId = Integer.parseInt(id);
				resetList();
			}
		});
		mSearchAdapter = new NearBySearchAdapter(this);
		mListView.getRefreshableView().setAdapter(mSearchAdapter);
		mListView.setDisableScrollingWhileRefreshing(true);
		// The loading layout stands in as the empty view until the first result arrives.
		mListView.getRefreshableView().setEmptyView(super.getLayoutInflater().inflate(R.layout.base_loading, null));
		mListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {

			@Override
			public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView)
			{
				GetNearByInfoTask();
			}

			@Override
			public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView)
			{

			}
		});
		mListView.getRefreshableView().setOnItemClickListener(new android.widget.AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id)
			{
				LogUtils.logE(position + "");
				// The tapped position is shifted down by one to index the adapter list, so
				// position 1 maps to the first place.
				NearByCommonDTO SelectDto = mSearchAdapter.getList().get(position - 1);
				Bundle bundle = new Bundle();
				// The place goes into the bundle as a Serializable, so NearByCommonDTO must be
				// serializable.
				bundle.putSerializable("bundle_near_by_search", SelectDto);
				ActivityUtils.jump(SearchNearActivity.this, NearByInfoDeataiActivity.class, bundle);
			}
		});
		initTopCateGory();
	}

	public void initTopCateGory()
	{
		List<MyPair<String, String>> mList = new ArrayList<MyPair<String, String>>();
		mList.add(new MyPair<String, String>(String.valueOf(1), "住宿"));
		mList.add(new MyPair<String, String>(String.valueOf(2), "饮食"));
		mList.add(new MyPair<String, String>(String.valueOf(3), "娱乐"));
		topBar.setData(mList);
		// Preselects the first entry, whose id is "1".
		topBar.setCheckedPosition(0);
	}

	private void resetList()
	{
		if (mGetNearByInfoTask != null)
		{
			// Cancels only while the flag says a request is pending.
			if (mLoading.get())
			{
				mGetNearByInfoTask.cancelTask();
			}
		}
		// Cleared so the GetNearByInfoTask call at the end is not skipped by its own guard.
		mLoading.set(false);
		mShowLoadingView = true;
		mListView.getRefreshableView().setEmptyView(super.getLayoutInflater().inflate(R.layout.base_loading, null));
		// Empties the rows with a new list, so no rows of the old category show while the new ones
		// load.
		mSearchAdapter.setList(new ArrayList<NearByCommonDTO>());
		GetNearByInfoTask();
	}
}
