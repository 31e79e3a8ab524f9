/*
 * Shows scenic pictures as a pull-to-refresh list filtered by a category bar. onCreate fetches the
 * categories, which replace a single placeholder entry in the bar. Choosing a category stores its
 * id and calls resetList, which cancels any running fetch, clears the rows and starts a new fetch
 * for that id; a pull-down repeats the fetch. Two flags stop each request type from overlapping
 * itself, and mShowLoadingView records whether the empty slot still holds the loading view or has
 * switched to the empty notice. Tapping a row opens its detail screen with the scenery id.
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
import com.solvirix.frame.util.DialogUtils;
import com.solvirix.frame.util.MyPair;
import com.solvirix.frame.view.CategoryBar;
import com.solvirix.hd.adapter.SceneryListAdapter;
import com.solvirix.hd.dto.BeaCateListDTO;
import com.solvirix.hd.dto.JsonPack;
import com.solvirix.hd.dto.SceneryDTO;
import com.solvirix.hd.dto.SceneryListDTO;
import com.solvirix.hd.task.GetBeatfulCGtask;
import com.solvirix.hd.task.GetSceneryListTask;
import com.solvirix.hd.task.OnTaskFinishedListener;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;

public class BeautifulViewActivity extends  MainActivity {

	private PullToRefreshListView mBeatList;

	private CategoryBar topBar;

	private SceneryListAdapter mAdapter;

	private GetBeatfulCGtask mCgTask;
	private GetSceneryListTask mSceneryListTask;
	/**
	 * Each flag blocks a second request while one is running. Every callback path of the current
	 * task clears it; a path that did not would stop that list from ever loading again.
	 */
	private AtomicBoolean mTopLoading = new AtomicBoolean(false);
	private AtomicBoolean mLoading = new AtomicBoolean(false);
	/**
	 * Category id sent with each list request; it stays empty until a category is chosen in the
	 * bar.
	 */
	private String mSelectId = "";

	/**
	 * True while the list's empty view is the loading layout, and resetList sets it back to true.
	 */
	private boolean mShowLoadingView = true;

	@Override
	protected int getBodyResId() {
		return R.layout.beauti_view_layout;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		doCgTask();

	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	/* 取得美景分类任务 */
	public void doCgTask() {

		if (!mTopLoading.get()) {

			mTopLoading.set(true);

			mCgTask = new GetBeatfulCGtask(this, null,
					new OnTaskFinishedListener<BeaCateListDTO, Void>() {
						@Override
						public void onTaskSuccess(JsonPack jsonPack,
								BeaCateListDTO successObj) {
							// A null or empty category list leaves the bar as it was, for example
							// still showing the placeholder entry.
							if (successObj != null
									&& successObj.getObj().size() > 0) {
								List<MyPair<String, String>> mList = new ArrayList<MyPair<String, String>>();
								for (int i = 0; i < successObj.getObj().size(); i++) {

									// Each pair holds the category id and its scenic name.
									mList.add(new MyPair<String, String>(
											successObj.getObj().get(i).getId(),
											successObj.getObj().get(i)
													.getScenicName()));

								}
								topBar.setData(mList);
							}

							mTopLoading.set(false);
						}

						public void onTaskFail(JsonPack jsonPack,
								Void failObj) {
							// On failure the bar keeps whatever entries it already had.
							DialogUtils.showToastShort(BeautifulViewActivity.this, "访问网络出错!");
							mTopLoading.set(false);
						};

						public void onTaskCancel() {
							mTopLoading.set(false);
						};
					});
			mCgTask.execute();
		}
	}


	/* 取得新的景点列表任务 */
	public void GetSceneryListTask() {

		if (!mLoading.get()) {

			mLoading.set(true);

			mSceneryListTask = new GetSceneryListTask(this, mSelectId,
					new OnTaskFinishedListener<SceneryListDTO, Void>() {

						@Override
						public void onTaskSuccess(JsonPack jsonPack,
								SceneryListDTO successObj) {

							if (successObj != null
									&& successObj.getMlist() != null
									&& successObj.getMlist().size() > 0) {

								// Results replace the rows, so a pull-down refresh shows each entry once.
								mAdapter.setList(successObj.getMlist());

							} else {
								// An empty or missing result swaps the loading view for the empty
								// notice, whatever mShowLoadingView says.
								ListView lv = mBeatList.getRefreshableView();
								View v = getLayoutInflater().inflate(
										R.layout.base_empty, null);
								lv.setEmptyView(v);

								mShowLoadingView = false;
							}
							// Ends the pull-down indicator whether or not rows arrived, then frees
							// the flag for the next request.
							mBeatList.onRefreshComplete();
							mLoading.set(false);
						}

						public void onTaskFail(JsonPack jsonPack, Void failObj) {

							// The empty notice is swapped in only while the loading view is still
							// set, so this happens at most once between resets.
							if (mShowLoadingView) {
								ListView lv = mBeatList.getRefreshableView();
								View v = getLayoutInflater().inflate(
										R.layout.base_empty, null);
								lv.setEmptyView(v);

								mShowLoadingView = false;
							}
							mBeatList.onRefreshComplete();
							mLoading.set(false);
						};

						public void onTaskCancel() {
							// A late cancel from a task that resetList has already replaced changes
							// nothing.
							if (!mSceneryListTask.isCancelled()) {
								return;
							}
							if (mShowLoadingView) {
								ListView lv = mBeatList.getRefreshableView();
								View v = getLayoutInflater().inflate(
										R.layout.base_empty, null);
								lv.setEmptyView(v);

								mShowLoadingView = false;
							}
							mBeatList.onRefreshComplete();
							mLoading.set(false);
						};
					});
			mSceneryListTask.execute();

		}
	}



	@Override
	protected void initComponent() {
		this.getTvTitle().setText("美景图片");
		topBar = (CategoryBar) this.findViewById(R.id.scenic_top_cate);
		mBeatList = (PullToRefreshListView) this.findViewById(R.id.beauti_list_id);

		initTopCateGory();
		
		mAdapter = new SceneryListAdapter(this);
		mBeatList.getRefreshableView().setAdapter(mAdapter);
		mBeatList.setDisableScrollingWhileRefreshing(true);
		// The loading layout fills the empty list until a fetch ends.
		mBeatList.getRefreshableView().setEmptyView(
				super.getLayoutInflater().inflate(R.layout.base_loading, null));

		// 设置可以下拉刷新
		mBeatList
				.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {

					// A pull-down refetches the current category, while a pull-up does nothing.
					@Override
					public void onPullDownToRefresh(
							PullToRefreshBase<ListView> refreshView) {
						// 执行取得新列表任务
						GetSceneryListTask();
					}

					@Override
					public void onPullUpToRefresh(
							PullToRefreshBase<ListView> refreshView) {
						
					}
				});

		mBeatList.getRefreshableView().setOnItemClickListener(
				new AdapterView.OnItemClickListener() {

					@Override
					public void onItemClick(AdapterView<?> parent, View view,
							int position, long id) {

						// The click position is one greater than the row's index in the adapter
						// list; for example, position 3 opens entry 2.
						SceneryDTO SelectDto = mAdapter.getList()
								.get(position - 1);

						final Bundle bundle = new Bundle();
						bundle.putString("BUNDLE_SCENERY_ID",
								SelectDto.getId());
						
						ActivityUtils.jump(BeautifulViewActivity.this,
								SceneryDtailInfoActivity.class, bundle);
					}
				});

		topBar.setOnCheckedChangeListener(new CategoryBar.OnCheckedChangeListener() {

			@Override
			public void onCheckedChanged(int position, String id) {
				mSelectId = id;
				resetList();
			}
		});

	}

	private void resetList() {
		if (mSceneryListTask != null) {
			// Only a fetch still marked as running is cancelled.
			if (mLoading.get()) {
				mSceneryListTask.cancelTask();
			}
		}
		// Cleared unconditionally so that the fetch at the end of this method starts even if the
		// cancelled task has not reported back yet.
		mLoading.set(false);
		mShowLoadingView = true;
		ListView lv = mBeatList.getRefreshableView();
		View v = super.getLayoutInflater().inflate(R.layout.base_loading, null);
		lv.setEmptyView(v);
		// Emptying the rows lets the loading view show until the new result arrives.
		mAdapter.setList(new ArrayList<SceneryDTO>());

		GetSceneryListTask();
	}
	
	public void initTopCateGory() {
		List<MyPair<String, String>> mList = new ArrayList<MyPair<String,String>>();
		// Placeholder entry that shows until the category request succeeds and replaces it.
		mList.add(new MyPair<String, String>("1", "无信息"));
		topBar.setData(mList);
		topBar.setmCheckedPosition(-1);
	}

}
