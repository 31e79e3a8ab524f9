/*
 * Shows the detail page for one scenic area and drives the download of its guide map. newInstance
 * stores the ScenicDTO in the arguments bundle, and onCreate reads it back. onCreateView builds
 * the views and click handlers, and onStart then checks CacheUtils to set isDownLoadMap and the
 * status label. A DownloadReceiver is registered from onStart to onStop; it ignores broadcasts for
 * other areas and moves the progress ring and label through start, progress, unzip, success and
 * failure. A success broadcast sets isDownLoadMap, so a tap on the guide area then opens the map
 * screen instead of asking the user to download.
 */
package com.solvirix.hd.fragment;

import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.DalnoVel.www.R;
import com.solvirix.frame.Setting;
import com.solvirix.frame.util.ActivityUtils;
import com.solvirix.frame.util.DialogUtils;
import com.solvirix.hd.activity.main.BrowseScenicMapActivity;
import com.solvirix.hd.dto.ScenicDTO;
import com.solvirix.hd.service.DownLoadMapService;
import com.solvirix.hd.util.CacheUtils;
import com.solvirix.hd.view.RoundProgressBarWidthNumber;

/**
 * 详情界面
 */

public class SceneryDetailFragment extends Fragment {
	/**
	 * Compared by id with the scenic area carried in each broadcast, so only this area's download
	 * updates the page.
	 */
	private ScenicDTO mSelectDto;// 传入的景区对象
	private RoundProgressBarWidthNumber mRoundProgress;
	private RelativeLayout mDaolanLay, mDownloadLay;
	private TextView mFinishTv;
	/**
	 * Set from the cache lookup in onStart or by a success broadcast. When true, the guide tap
	 * opens the map and the download tap does nothing.
	 */
	private boolean isDownLoadMap = false;
	private ProgressDialog mProgressDialog;
	/**
	 * Replaced on each initReceiver call, so onStop unregisters the instance registered by the
	 * most recent onStart.
	 */
	private DownloadReceiver Myreceiver;

	/**
	 * 实例化
	 */
	public static SceneryDetailFragment newInstance(ScenicDTO dto) {
		SceneryDetailFragment f = new SceneryDetailFragment();
		// The key must match the one onCreate reads. The same arguments bundle is also forwarded
		// to BrowseScenicMapActivity.
		Bundle bundle = new Bundle();
		//插入对象
        bundle.putSerializable("BUNDLE_KEY_SCENIC_DTO", dto);
        
        f.setArguments(bundle);
		return f;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		//取出对象
	    mSelectDto = (ScenicDTO) getArguments().getSerializable("BUNDLE_KEY_SCENIC_DTO");
	}

	/******************* 广播相关  ********************/
	// 下载进度
	public static final String ACTION_DOWNLOAD_PROGRESS = "my_download_progress";
	// 下载完成
	public static final String ACTION_DOWNLOAD_SUCCESS = "my_download_success";
	// 下载失败
	public static final String ACTION_DOWNLOAD_FAIL = "my_download_fail";
	// 下载开始
	public static final String ACTION_DOWNLOAD_START = "my_download_START";
	// 下载暂停
	public static final String ACTION_DOWNLOAD_CANCEL = "my_download_CANCEL";
	// 下载解压
	public static final String ACTION_DOWNLOAD_UNZIP = "my_download_UNZIP";

	/**
	 * Registers on the host activity, so broadcasts arrive only while the fragment is started.
	 * onStop removes the registration.
	 */
	public void initReceiver() {
		Myreceiver = new DownloadReceiver();

		IntentFilter intentFilter = new IntentFilter();
		intentFilter.addAction(ACTION_DOWNLOAD_PROGRESS);
		intentFilter.addAction(ACTION_DOWNLOAD_SUCCESS);
		intentFilter.addAction(ACTION_DOWNLOAD_FAIL);
		intentFilter.addAction(ACTION_DOWNLOAD_START);
		intentFilter.addAction(ACTION_DOWNLOAD_UNZIP);
		intentFilter.addAction(ACTION_DOWNLOAD_CANCEL);

		getActivity().registerReceiver(Myreceiver, intentFilter);
	}

	/**
	 * onStart runs after onCreateView, so mDownloadLay and mFinishTv already exist here. A
	 * non-null cached entry for this name and id means the map is already stored.
	 */
	@Override
	public void onStart() {
		super.onStart();
		// 更新view更改下载状态
		initReceiver();

		// 如果已经下载过了，则取消按钮点击
		ScenicDTO mOldScenic = CacheUtils.getInstance().getScenicDtoInfo(mSelectDto.getName(), mSelectDto.getId());
		
		if (mOldScenic != null) {
			isDownLoadMap = true;
			// The download area is made unclickable only here and in the success broadcast.
			mDownloadLay.setClickable(false);
			mFinishTv.setVisibility(View.VISIBLE);
			mFinishTv.setText("已下载");
		} else {
			isDownLoadMap = false;
			mFinishTv.setVisibility(View.VISIBLE);
			mFinishTv.setText("点击下载");
		}
	}

	@Override
	public void onResume() {
		super.onResume();
	}

	@Override
	public void onStop() {
		super.onStop();
		// 下载界面取消监听
		getActivity().unregisterReceiver(Myreceiver);
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View contentView = inflater.inflate(R.layout.scenic_view_layout, null);
		mRoundProgress = (RoundProgressBarWidthNumber) contentView.findViewById(R.id.scenic_RoundProgress);
		mDaolanLay = (RelativeLayout) contentView.findViewById(R.id.scenic_daolan);
		mDownloadLay = (RelativeLayout) contentView.findViewById(R.id.scenic_download);
		mFinishTv = (TextView) contentView.findViewById(R.id.scenic_finishTv);

		// 导览地图
		mDaolanLay.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// When the map is not downloaded, a dialog asks first. Its positive button starts
				// the service with the global context, and its negative button only dismisses.
				if (isDownLoadMap) {
					// 直接跳转至地图查看界面
					ActivityUtils.jump(getActivity(), BrowseScenicMapActivity.class, getArguments());

				} else {
					DialogUtils.showAlert(getActivity(), true, "信息提示", "请先下载导览地图资源文件！", "后台下载", "暂不下载",
							new DialogInterface.OnClickListener() {
								@Override
								public void onClick(DialogInterface dialog, int which) {
									// 后台下载
									DownLoadMapService.actionStart(Setting.GLOBAL_CONTEXT, mSelectDto);
								}
							}, new DialogInterface.OnClickListener() {
								@Override
								public void onClick(DialogInterface dialog, int which) {
									// 暂不下载
									dialog.dismiss();
								}
							});
					
				}
			}
		});
		
		// 下载
		mDownloadLay.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Taps are ignored once the map counts as downloaded. The service reports back
				// through the broadcasts handled below.
				if (!isDownLoadMap) {
					// 仅仅是下载
					DownLoadMapService.actionStart(Setting.GLOBAL_CONTEXT, mSelectDto);
				}
			}
		});
		return contentView;
	}
	 
	/**
	 * The dialog is indeterminate and cannot be cancelled by the user, so it stays up until
	 * dismissProgress is called.
	 */
	protected void showProgress() {
		mProgressDialog = new ProgressDialog(getActivity());
		mProgressDialog.setTitle("下载管理器");
		mProgressDialog.setMessage("地图正在下载,请稍等...");
		mProgressDialog.setIndeterminate(true);
		mProgressDialog.setCancelable(false);
		mProgressDialog.show();
	}
	
	protected void dismissProgress() {
		// Dismisses only a dialog that is showing and still has a window, and swallows
		// IllegalArgumentException. The field is cleared in every case.
		if (mProgressDialog != null && mProgressDialog.isShowing() && mProgressDialog.getWindow() != null) {
			try {
				mProgressDialog.dismiss();
			} catch (IllegalArgumentException e) {
			}
		}

		mProgressDialog = null;
	}
	
	/**
	 * 广播下载监听
	 */
	class DownloadReceiver extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {
			// 获取返回对象
			ScenicDTO backDto = (ScenicDTO) intent.getExtras().getSerializable("DOWN_LOAD_SERVICR_SCENIC_DTO");

			// 判断是不是为当前界面的下载对象
			if (null != backDto && backDto.getId().equals(mSelectDto.getId())) {
				String action = intent.getAction();
				// PROGRESS swaps the label for the ring and sets it to the "progress" extra.
				if (action.equals(ACTION_DOWNLOAD_PROGRESS)) {
					int pro = intent.getExtras().getInt("progress");

					mFinishTv.setVisibility(View.INVISIBLE);
					mRoundProgress.setVisibility(View.VISIBLE);
					mRoundProgress.setProgress(pro);

				} else if (action.equals(ACTION_DOWNLOAD_SUCCESS)) {
					// 下载成功
					DialogUtils.showToastShort(context, "下载解压成功");

					// 更新界面
					mRoundProgress.setVisibility(View.INVISIBLE);
					// SUCCESS hides the ring, shows "downloaded", locks the download area and
					// enables direct map access.
					mFinishTv.setVisibility(View.VISIBLE);
					mFinishTv.setText("已下载");
					mDownloadLay.setClickable(false);
					isDownLoadMap = true;

				} else if (action.equals(ACTION_DOWNLOAD_FAIL)) {
					// 下载失败
					mRoundProgress.setProgress(0);
					// FAIL resets the ring to 0 but leaves its visibility and the label unchanged.
					DialogUtils.showToastShort(context, "地图文件下载失败");

				} else if (action.equals(ACTION_DOWNLOAD_UNZIP)) {
					// UNZIP hides the ring, resets it to 0 and shows an unzipping label until
					// SUCCESS arrives.
					mRoundProgress.setVisibility(View.INVISIBLE);
					mFinishTv.setVisibility(View.VISIBLE);
					mFinishTv.setText("正在解压...");
					mRoundProgress.setProgress(0);
					DialogUtils.showToastShort(context, "解压...");

				} else if (action.equals(ACTION_DOWNLOAD_START)) {
					// START shows the ring at the "progress" extra, hiding the label.
					int update = intent.getExtras().getInt("progress");
					mRoundProgress.setVisibility(View.VISIBLE);
					mFinishTv.setVisibility(View.INVISIBLE);
					mRoundProgress.setProgress(update);
					DialogUtils.showToastShort(context, "开始下载...");

				} else if (action.equals(ACTION_DOWNLOAD_CANCEL)) {
					// CANCEL only shows a toast; the ring keeps its last value.
					DialogUtils.showToastShort(context, "暂停下载");
				}
			}
		}
	}
}
