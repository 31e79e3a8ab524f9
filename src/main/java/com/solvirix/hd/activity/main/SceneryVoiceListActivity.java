/*
 * Shows audio guide entries grouped under headings, with a picture, a text description and
 * playback controls for the chosen entry. onCreate starts a category request, and a non-empty
 * category result is handed to a second request for the voice lists, whose non-empty result
 * replaces the adapter's groups. One mLoading flag gates both requests, so a request starts only
 * while none is pending. Child rows are built with a reference to this activity, whose public
 * methods update the description, start or stop playback and report the selected entry. The play
 * and stop buttons act on the player only while an entry is selected, and the seek bar moves the
 * playback position.
 */
package com.solvirix.hd.activity.main;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.Button;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;

import com.DalnoVel.www.R;
import com.solvirix.hd.AppCommon;
import com.solvirix.frame.activity.MainActivity;
import com.solvirix.frame.util.ViewUtils;
import com.solvirix.hd.dto.BeaCateListDTO;
import com.solvirix.hd.dto.JsonPack;
import com.solvirix.hd.dto.VoiceDTO;
import com.solvirix.hd.dto.VoiceListDTO;
import com.solvirix.hd.task.GetBeatfulCGtask;
import com.solvirix.hd.task.GetVoiceInfoListTask;
import com.solvirix.hd.task.OnTaskFinishedListener;
import com.solvirix.hd.util.VoicePlayer;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;

public class SceneryVoiceListActivity extends MainActivity {
	private ExpandableListView expandablelistview;
	private MyAdapter adapter;
	private int lastGroupClick = -1;// 记录展开的Group，便于关闭，只保留一个展开的Group(折叠)
	private GetVoiceInfoListTask mGetVoiceInfoTask;
	private ImageView imageview_photo;
	private TextView textview_textdes;
	private VoicePlayer mVoicePlayer;
	private boolean isPaused = false;// 标记暂停播放
	private boolean isChanging = false;
	private SeekBar seekbar;
	private Button button_play;
	private Button button_stop;
	/**
	 * Entry passed to startPlay, or null after stopPlay; the play and stop buttons do nothing
	 * while it is null.
	 */
	private VoiceDTO mSelctDto;
	/**
	 * Shared by both requests, so a category request and a voice request never run at the same
	 * time.
	 */
	private AtomicBoolean mLoading = new AtomicBoolean(false);

	private GetBeatfulCGtask mGetBeatFulTask;

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		getBeatifulCgTask();
	}

	@Override
	protected int getBodyResId()
	{
		return R.layout.scenery_voice_layout;
	}

	@Override
	protected void onResume()
	{
		super.onResume();
	}

	@Override
	protected void onDestroy()
	{
		// The player is created in initComponent, and it is stopped here before the base class
		// tears the activity down.
		mVoicePlayer.stop();
		super.onDestroy();
	}

	public void getBeatifulCgTask()
	{
		// A call made while a request is pending does nothing.
		if (!mLoading.get())
		{
			mLoading.set(true);
			mGetBeatFulTask = new GetBeatfulCGtask(this, null, new OnTaskFinishedListener<BeaCateListDTO, Void>() {

				@Override
				public void onTaskSuccess(JsonPack jsonPack, BeaCateListDTO successObj)
				{
					// Cleared before getVoiceTask runs, otherwise that method's own guard would
					// see the flag still set and skip the second request.
					mLoading.set(false);
					// A null or empty category result ends the chain, and the list keeps whatever
					// groups it already had.
					if (successObj != null && successObj.getObj() != null && successObj.getObj().size() > 0)
					{
						getVoiceTask(successObj);
					}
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
			mGetBeatFulTask.execute();
		}
	}

	public void getVoiceTask(BeaCateListDTO dto)
	{
		if (!mLoading.get())
		{
			mLoading.set(true);
			mGetVoiceInfoTask = new GetVoiceInfoListTask(this, dto, new OnTaskFinishedListener<List<VoiceListDTO>, Void>() {

				@Override
				public void onTaskSuccess(JsonPack jsonPack, List<VoiceListDTO> successObj)
				{
					if (successObj != null && successObj.size() > 0)
					{
						// The new groups replace the old ones; an empty or null result leaves the
						// current groups shown.
						initAdapter(successObj);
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
			mGetVoiceInfoTask.execute();
		}
	}

	private void initAdapter(List<VoiceListDTO> dto)
	{
		adapter.setList(dto);
	}

	public void onLabelClick(String mainObject, VoiceDTO subObject)
	{
		// A null entry only clears the text; the picture that was shown stays.
		if (subObject == null)
		{
			textview_textdes.setText("");
		} else
		{
			textview_textdes.setText(subObject.getNotes());
			// Picture paths are relative to the server, so AppCommon.SERVER_URL is put in front of
			// them.
			ViewUtils.setImageByUrl(imageview_photo, AppCommon.SERVER_URL + subObject.getPictureUrl());
		}
	}

	public void startPlay(VoiceDTO obj)
	{
		// Recorded before playback starts, so getPlayingPhonetic and the button handlers see the
		// new entry.
		mSelctDto = obj;
		mVoicePlayer.playUrl(AppCommon.SERVER_URL + obj.getPhoneticUrl());
	}

	public void stopPlay()
	{
		// The player object can be null here; the selection and the seek bar are reset either way.
		if (mVoicePlayer.mediaPlayer != null)
		{
			mVoicePlayer.mediaPlayer.stop();
			isPaused = false;
		}
		mSelctDto = null;
		seekbar.setProgress(0);
	}

	public VoiceDTO getPlayingPhonetic()
	{
		// Returns null when nothing is selected.
		return mSelctDto;
	}

	@Override
	protected void initComponent()
	{
		getTvTitle().setText("语音");
		getBtnBack().setVisibility(View.VISIBLE);

		imageview_photo = (ImageView) findViewById(R.id.imageview_photo);
		textview_textdes = (TextView) findViewById(R.id.textview_textdes);
		expandablelistview = (ExpandableListView) findViewById(R.id.expandablelistview);
		adapter = new MyAdapter(this);
		expandablelistview.setAdapter(adapter);
		// 隐藏默认的分组指示箭头
		expandablelistview.setGroupIndicator(null);
		expandablelistview.setChildDivider(this.getResources().getDrawable(R.drawable.listview_divider_line));
		// 组内容点击事件
		expandablelistview.setOnChildClickListener(new ExpandableListView.OnChildClickListener() {

			@Override
			public boolean onChildClick(ExpandableListView parent, View v, int groupPosition, int childPosition, long id)
			{
				// Returning false leaves the click to the list view's default handling.
				return false;
			}
		});
		// 根据组是否展开
		expandablelistview.setOnGroupClickListener(new ExpandableListView.OnGroupClickListener() {

			@Override
			public boolean onGroupClick(ExpandableListView parent, View v, int groupPosition, long id)
			{

				// Keeps at most one group open. First click on group 2: lastGroupClick is -1, so
				// group 2 expands. A later click on group 5 collapses 2 and expands 5. Clicking 5
				// again collapses it, and a further click expands it again.
				if (lastGroupClick == -1)
				{
					expandablelistview.expandGroup(groupPosition);
				}

				if (lastGroupClick != -1 && lastGroupClick != groupPosition)
				{
					expandablelistview.collapseGroup(lastGroupClick);
					expandablelistview.expandGroup(groupPosition);
				} else if (lastGroupClick == groupPosition)
				{
					if (expandablelistview.isGroupExpanded(groupPosition))
					{
						expandablelistview.collapseGroup(groupPosition);
					} else if (!expandablelistview.isGroupExpanded(groupPosition))
					{
						expandablelistview.expandGroup(groupPosition);
					}
				}
				lastGroupClick = groupPosition;

				// Consuming the click stops the list view from also toggling the group itself.
				return true;
			}
		});

		seekbar = (SeekBar) findViewById(R.id.mediaplay_seekbar);
		button_play = (Button) findViewById(R.id.button_play);
		button_stop = (Button) findViewById(R.id.button_stop);
		button_play.setOnClickListener(mViewListener);
		button_stop.setOnClickListener(mViewListener);
		seekbar.setOnSeekBarChangeListener(new SeekBarChangeEvent());
		// The player gets the seek bar it works with, so this must run before any playback.
		mVoicePlayer = new VoicePlayer(seekbar);
	}

	/**
	 * Each group is one VoiceListDTO, and its single child row shows that group's whole sub-list.
	 */
	class MyAdapter extends BaseExpandableListAdapter {
		private List<VoiceListDTO> list;
		private Context context;

		public MyAdapter(Context context)
		{
			this.context = context;
			this.list = new ArrayList<VoiceListDTO>();
		}

		@Override
		public int getGroupCount()
		{
			return list.size();// 组数
		}

		public void clearAllData()
		{
			list.clear();
		}

		public List<VoiceListDTO> getList()
		{
			return list;
		}

		public void setList(List<VoiceListDTO> list)
		{
			// Keeps the caller's list as it is and redraws the rows.
			this.list = list;
			notifyDataSetChanged();
		}

		@Override
		public int getChildrenCount(int groupPosition)
		{
			// Always one child per group; that child view lists every item of the group.
			return 1;// 子数据个数
		}

		@Override
		public Object getGroup(int groupPosition)
		{
			return list.get(groupPosition);
		}

		@Override
		public Object getChild(int groupPosition, int childPosition)
		{
			// Null when the group has no sub-list; with one child per group, childPosition is 0
			// and this is the first item.
			return list.get(groupPosition).getMlist() == null ? null : list.get(groupPosition).getMlist().get(childPosition);
		}

		@Override
		public long getGroupId(int groupPosition)
		{
			return groupPosition;
		}

		@Override
		public long getChildId(int groupPosition, int childPosition)
		{
			return childPosition;
		}

		@Override
		public boolean hasStableIds()
		{
			return false;
		}

		@Override
		public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent)
		{

			// Reuses a recycled row when there is one; the cast expects every recycled view to be
			// a group item.
			if (convertView == null)
			{
				convertView = new AudioTourListEx_Group_Item(context);
			}

			VoiceListDTO obj;
			obj = list.get(groupPosition);

			((AudioTourListEx_Group_Item) convertView).setContent(obj);
			((AudioTourListEx_Group_Item) convertView).setFoldFlag(expandablelistview.isGroupExpanded(groupPosition));
			return convertView;
		}

		@Override
		public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent)
		{
			if (convertView == null)
			{
				// The child row gets this activity as well as the context.
				convertView = new AudioTourListEx_Child_Item(SceneryVoiceListActivity.this, context);
			}

			VoiceListDTO obj = list.get(groupPosition);

			((AudioTourListEx_Child_Item) convertView).setContent(obj.getManSubject(), list.get(groupPosition).getMlist());
			return convertView;
		}

		@Override
		public boolean isChildSelectable(int groupPosition, int childPosition)
		{
			return true;
		}
	}

	private View.OnClickListener mViewListener = new View.OnClickListener() {

		@Override
		public void onClick(View v)
		{
			if (mSelctDto != null)
			{
				switch (v.getId())
				{
				case R.id.button_play:
					// Play only resumes audio that the stop button paused; it does not start a new
					// entry.
					if (isPaused)// 表示暂停播放
					{
						mVoicePlayer.mediaPlayer.start();
						isPaused = false;
					}
					break;
				case R.id.button_stop:
					// Pauses rather than stops, so play can resume from the same position.
					mVoicePlayer.mediaPlayer.pause();
					isPaused = true;
					break;

				default:
					break;
				}
			}
		}
	};

	class SeekBarChangeEvent implements SeekBar.OnSeekBarChangeListener {
		/**
		 * Target position in milliseconds, computed while the bar moves and used when the touch
		 * ends.
		 */
		int progress;

		@Override
		public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser)
		{
			// Maps bar progress onto the track's length, for example 25 of 100 on a 120000 ms
			// track gives 30000 ms; the long cast keeps large durations times progress from
			// overflowing int. It runs for user and programmatic changes alike.
			this.progress = (int) ((long) mVoicePlayer.mediaPlayer.getDuration() * progress / seekBar.getMax());

		}

		@Override
		public void onStartTrackingTouch(SeekBar seekBar)
		{
		}

		@Override
		public void onStopTrackingTouch(SeekBar seekBar)
		{

			// Seeks only once the finger lifts, to the last computed position.
			mVoicePlayer.mediaPlayer.seekTo(progress);
		}
	}

	public boolean isPlaying()
	{
		return mVoicePlayer.mediaPlayer.isPlaying();
	}
}
