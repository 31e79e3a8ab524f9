/*
 * A row view that inflates a custom list of voice entries for one subject and plays them through
 * the owning SceneryVoiceListActivity. setContent supplies the subject and its entries, and the
 * inner adapter reads that shared content list to draw each row's image and title. A tap asks the
 * activity to stop, start or switch playback and reports the tap together with the subject.
 */
package com.solvirix.hd.activity.main;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.DalnoVel.www.R;
import com.solvirix.hd.AppCommon;
import com.solvirix.frame.util.ViewUtils;
import com.solvirix.hd.dto.VoiceDTO;
import com.solvirix.hd.view.MyCustomListView;

import java.util.ArrayList;
import java.util.List;

public class AudioTourListEx_Child_Item extends LinearLayout {

	private String tag = AudioTourListEx_Child_Item.class.getSimpleName();

	private Context context = null;

	/**
	 * Stays null when the view is built from XML through the two-argument constructor, and then
	 * taps do nothing.
	 */
	private SceneryVoiceListActivity activity = null;

	private MyCustomListView listview;
	public MyAdapter adapter;

	private String mainSubject = "";

	private List<VoiceDTO> content = new ArrayList<VoiceDTO>();

	public AudioTourListEx_Child_Item(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context = context;
		init();
	}

	public AudioTourListEx_Child_Item(SceneryVoiceListActivity activity,
			Context context) {
		super(context);
		this.activity = activity;
		this.context = context;
		init();
	}

	private void init() {
		// 创建视图
		LayoutInflater layoutInflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

		layoutInflater.inflate(R.layout.audiotourlistex_child_item, this);

		listview = (MyCustomListView) this.findViewById(R.id.mycustom_listview);
		adapter = new MyAdapter();
		listview.setAdapter(adapter);

		listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {

				// Toggle rule: tapping the entry that is already playing only stops it, while
				// tapping another entry stops the current one and starts the new one. For example,
				// with A playing, tapping A stops it; tapping B stops A, then starts and reports
				// B.
				VoiceDTO obj = adapter.getItem(position);

				if (obj != null && activity != null) {
					if (activity.isPlaying()) {
						// Read before stopPlay so the check below still knows which entry was
						// playing; it compares object references, not contents.
						VoiceDTO playing = activity.getPlayingPhonetic();
						activity.stopPlay();

						// 如果点击的是不是正在播放的那个
						if (playing != obj) {
							// 开始播放
							activity.startPlay(obj);
							activity.onLabelClick(mainSubject, obj);
						}

					} else {
						// 开始播放
						activity.startPlay(obj);
						activity.onLabelClick(mainSubject, obj);
					}
				}
			}
		});
	}

	public List<VoiceDTO> getContent() {
		return content;
	}

	/**
	 * A null list is ignored and leaves the old subject and entries in place; otherwise the
	 * adapter redraws every row from the new list.
	 */
	public void setContent(String mainSubject, List<VoiceDTO> content) {

		if (content != null) {
			this.mainSubject = mainSubject;
			this.content = content;

			adapter.notifyDataSetChanged();
		}
	}

	public class MyAdapter extends BaseAdapter {

		@Override
		public final int getCount() {
			return content.size();
		}

		@Override
		public final VoiceDTO getItem(int position) {
			return content.get(position);
		}

		@Override
		public final long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// Reuses a recycled row when one is passed in, and only a fresh row is inflated,
			// without a parent.
			if (convertView == null) {
				convertView = LayoutInflater.from(context).inflate(
						R.layout.audiotourlistex_child_item_item, null);
			}

			// 展示图片
			ImageView imageview_image = (ImageView) convertView
					.findViewById(R.id.imageview_image);
			// getHead() must be a path relative to the server root, e.g. "img/a.png" is appended
			// after the base URL's trailing slash.
			ViewUtils.setImageByUrl(imageview_image, AppCommon.SERVER_URL+content.get(position)
					.getHead());

			// 展示名字
			TextView name = (TextView) convertView.findViewById(R.id.textview_name);
			name.setText(content.get(position).getTitel());

			return convertView;
		}
	}
}
