/*
 * Shows one scenery item's pictures and texts, loaded by id from the launching intent. Each
 * onResume starts GetSceneryDetailTask unless one is already running, which mLoading guards. A
 * successful result with a picture list fills a carousel and three text views. A background thread
 * rotates the carousel every 4 s, posting selection changes to the UI thread. Touches on the
 * carousel push playCoolingTime ahead to pause that rotation. The views come from initComponent
 * and must exist before UpdateUi runs.
 */
package com.solvirix.hd.activity.main;

import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.DalnoVel.www.R;
import com.solvirix.hd.AppCommon;
import com.solvirix.frame.activity.MainActivity;
import com.solvirix.frame.view.CircleFlowIndicator;
import com.solvirix.frame.view.ViewFlow;
import com.solvirix.hd.adapter.AdvertisementAdapter;
import com.solvirix.hd.dto.JsonPack;
import com.solvirix.hd.dto.MainPageAdv3Data;
import com.solvirix.hd.dto.SceneryDetailDTO;
import com.solvirix.hd.task.GetSceneryDetailTask;
import com.solvirix.hd.task.OnTaskFinishedListener;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;

public class SceneryDtailInfoActivity extends MainActivity
{
    private ScrollView MainScrollView;
    /** The advertisement layout. */
    private FrameLayout advLayout;

    /** The advertisement view flow. */
    private ViewFlow advViewFlow;

    /** The advertisement circle indicator. */
    private CircleFlowIndicator advCircleIndicator;

    /**
     * Volatile because the touch listener writes it on the UI thread while the rotation thread
     * reads it; the initial 0 means rotation is not paused.
     */
    private volatile long playCoolingTime;

    private Thread playAdvertisement;

    private TextView desCripTv, trafficTv, serviceGuideTv;

    private String mSceneryId;

    private GetSceneryDetailTask mGetDetailTask;

    /**
     * True while a detail task is running; every listener callback clears it, so one failed or
     * cancelled load does not block later ones.
     */
    private AtomicBoolean mLoading = new AtomicBoolean(false);

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		// The launching intent must carry extras with this key; the id is read only once per
		// activity instance.
		mSceneryId = getIntent().getExtras().getString(
				"BUNDLE_SCENERY_ID");

	}

	@Override
	protected int getBodyResId()
	{
		return R.layout.scenery_detail_layout;
	}

	@Override
	protected void onResume()
	{
		super.onResume();
		// Reloads on every resume, including on return from another screen.
		getSceneryDetailTask();
	}

	public void getSceneryDetailTask()
	{
		if (!mLoading.get())
		{
			mLoading.set(true);
			mGetDetailTask = new GetSceneryDetailTask(this, mSceneryId,
					new OnTaskFinishedListener<SceneryDetailDTO, Void>()
					{
						@Override
						public void onTaskSuccess(JsonPack jsonPack,
								SceneryDetailDTO successObj)
						{
							// A null result or a missing picture list leaves the whole screen
							// unchanged, including the text fields.
							if (successObj != null
									&& successObj.getPicturesList() != null)
							{
								UpdateUi(successObj);
							}
							mLoading.set(false);

						}

						@Override
						public void onTaskFail(JsonPack jsonPack, Void failObj)
						{
							mLoading.set(false);
						}

						@Override
						public void onTaskCancel()
						{
							mLoading.set(false);

						}
					});
			mGetDetailTask.execute();
		}

	}

	public void UpdateUi(SceneryDetailDTO data)
	{
		List<MainPageAdv3Data> advList = new ArrayList<MainPageAdv3Data>();
		for (int i = 0; i < data.getPicturesList().size(); i++)
		{
			MainPageAdv3Data adv = new MainPageAdv3Data();
			// Picture URLs are relative and get the server base (AppCommon.SERVER_URL) prepended.
			adv.setAdvUrl(AppCommon.SERVER_URL
					+ data.getPicturesList().get(i).getPictureUrl());
			advList.add(adv);
		}
		tryDisplayAdvertisement(advList);

		desCripTv.setText(data.getBriefing());
		trafficTv.setText(data.getTraffic());
		serviceGuideTv.setText(data.getServiceGuide());
	}

	private void tryDisplayAdvertisement(List<MainPageAdv3Data> advList)
	{
		// An empty or null list leaves the carousel exactly as it was.
		if (advList != null && advList.size() > 0)
		{
			if (advList.size() == 1)
			{
				advCircleIndicator.setVisibility(View.GONE);
			}
			else
			{
				advCircleIndicator.setVisibility(View.VISIBLE);
			}

			// Stops the previous rotation thread so that repeated loads do not run two rotations
			// at once.
			if (playAdvertisement != null)
			{
				playAdvertisement.interrupt();
			}
			advViewFlow.setAdapter(new AdvertisementAdapter(this, advList));
			advLayout.setVisibility(View.VISIBLE);
			playAdvertisement = new Thread(new Runnable()
			{
				int i = 0;

				public void run()
				{ // 新线程要完成的任务
					try
					{
						// The loop runs only with two or more pictures; it ends when an interrupt
						// raises an exception inside sleep, or when count later drops to 1.
						int count = advViewFlow.getAdapter().getCount();
						while (count > 1)
						{
							Thread.sleep(4000);
							// Touch handling pushes playCoolingTime forward. While a finger is
							// down it is 200 s ahead, and after release or cancel 2 s ahead. The
							// next check, at most 4 s later, resumes rotation.
							if (playCoolingTime <= System.currentTimeMillis())
							{
								// Example: with 3 pictures at position 2, (2 + 1) % 3 = 0, so the
								// carousel wraps back to the first picture.
								i = advViewFlow.getSelectedItemPosition();
								i = (i + 1) % count; // switch to Next
								runOnUiThread(new Runnable()
								{
									@Override
									public void run()
									{
										advViewFlow.setSelection(i); // update
																		// the
																		// UI
									}
								});
								count = advViewFlow.getAdapter().getCount();
							}
						}
					}
					catch (Exception e)
					{
					}
				}
			});
			playAdvertisement.start();
			advViewFlow.setOnTouchListener(new View.OnTouchListener()
			{
				@Override
				public boolean onTouch(View v, MotionEvent event)
				{
					if (event.getAction() == MotionEvent.ACTION_UP
							|| event.getAction() == MotionEvent.ACTION_CANCEL)
					{
						playCoolingTime = System.currentTimeMillis() + 2000; // between
																				// Two
																				// Imgs
					}
					else
					{
						playCoolingTime = System.currentTimeMillis() + 200000; // hold
																					// on
					}
					// Returning false leaves the event to ViewFlow, so swiping still works while
					// rotation is paused.
					return false;
				}
			});
		}
	}

	@Override
	protected void onDestroy()
	{
		// Ends the rotation thread, which would otherwise keep the screen and post to it forever.
		if (playAdvertisement != null)
		{
			playAdvertisement.interrupt();
		}
		super.onDestroy();
	}

	@Override
	protected void initComponent()
	{
		getTvTitle().setText("景点详情");
		getBtnBack().setVisibility(View.VISIBLE);

		MainScrollView = (ScrollView) findViewById(R.id.main_scroll_view);
		advLayout = (FrameLayout) findViewById(R.id.advertisement_layout);
		advViewFlow = (ViewFlow) findViewById(R.id.viewflow);
		advViewFlow.setViewGroup(MainScrollView);
		advCircleIndicator = (CircleFlowIndicator) findViewById(R.id.circle_indicator);
		advViewFlow.setFlowIndicator(advCircleIndicator);
		// An empty adapter at start means getAdapter() is not null before any data arrives.
		advViewFlow.setAdapter(new AdvertisementAdapter(this,
				new ArrayList<MainPageAdv3Data>()));

		desCripTv = (TextView) findViewById(R.id.scenery_detail_briefing);
		trafficTv = (TextView) findViewById(R.id.scenery_detail_traffic);
		serviceGuideTv = (TextView) findViewById(R.id.scenery_detail_serviceGuide);

	}

}
