/*
 * Adapter for the scenery list. Each row shows a poster fetched from the server base URL plus the
 * entry's poster path, with the title, feature and star text. The backing list is replaced by
 * setList or extended by addList, and either call triggers notifyDataSetChanged. Rows are recycled
 * through a ViewHolder kept in each view's tag.
 */
package com.solvirix.hd.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.DalnoVel.www.R;
import com.solvirix.hd.AppCommon;
import com.solvirix.frame.util.ViewUtils;
import com.solvirix.hd.dto.SceneryDTO;

import java.util.ArrayList;
import java.util.List;

/**
 * 景区列表适配器
 */
public class SceneryListAdapter extends BaseAdapter {
	/**
	 * Starts empty, so the list reports no rows and addList can be used before setList.
	 */
	private List<SceneryDTO> list = new ArrayList<SceneryDTO>();
	private LayoutInflater mInflate;
	private int mSelectedPosition = -1;	//选定的项

	public SceneryListAdapter(Context context) {
		mInflate = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}

	@Override
	public int getCount() {
		return list != null ? list.size() : 0;
	}

	@Override
	public Object getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View converView, ViewGroup parent) {
		ViewHolder holder;
		// Child views are resolved once per inflated row and reused through the tagged holder
		// afterwards.
		if (converView == null) {
			holder = new ViewHolder();
			converView = mInflate.inflate(R.layout.scenery_list_item, null);
			holder.myImageView = (ImageView) converView
					.findViewById(R.id.Scenery_item_image);

			holder.mTitleTv = (TextView) converView
					.findViewById(R.id.Scenery_item_name);

			holder.mdesTv = (TextView) converView
					.findViewById(R.id.Scenery_item_des);
			holder.mStartTv = (TextView) converView
					.findViewById(R.id.Scenery_item_start);
			holder.menpiaoTv = (TextView) converView
					.findViewById(R.id.Scenery_item_piao);

		} else {
			holder = (ViewHolder) converView.getTag();
		}
		final SceneryDTO data = list.get(position);
		// A null entry leaves the row's views untouched, so a recycled row keeps the last values
		// shown in it.
		if (data != null) {
			// The poster path is appended to the server base, so a null poster ends the URL
			// in "null".
			ViewUtils.setImageByUrl(holder.myImageView,
					AppCommon.SERVER_URL + data.getPosters());

			holder.mTitleTv.setText(data.getTitle());
			holder.mdesTv.setText(data.getFeature());
			holder.mStartTv.setText(data.getStar());
		}
		// Re-tagging on every call keeps the holder available to the recycle branch above.
		converView.setTag(holder);

		return converView;
	}

	public List<SceneryDTO> getList() {
		return list;
	}

	/**
	 * Stores the given list by reference and redraws. A null list yields a count of 0.
	 */
	public void setList(List<SceneryDTO> slist) {
		if (list == null) {
			list = new ArrayList<SceneryDTO>();
		}
		this.list = slist;
		notifyDataSetChanged();
	}

	/**
	 * Adds to the current list in place, which is the caller's own list if it came through
	 * setList.
	 */
	public void addList(List<SceneryDTO> childlist) {
		this.list.addAll(childlist);
		notifyDataSetChanged();
	}

	private static class ViewHolder {
		ImageView myImageView;
		TextView mTitleTv, menpiaoTv, mdesTv, mStartTv;
	}

}
