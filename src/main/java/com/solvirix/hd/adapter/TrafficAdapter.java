/*
 * Adapter for a list of traffic modes. Each row shows the mode's name next to an icon chosen from
 * that name, and it uses a ViewHolder kept in the view tag for recycling. setMlist swaps in a new
 * list and redraws.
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
import com.solvirix.hd.dto.TrafficDto;

import java.util.ArrayList;
import java.util.List;

public class TrafficAdapter extends BaseAdapter {
	/**
	 * Starts empty, so the list shows no rows until setMlist is called.
	 */
	private List<TrafficDto> mlist = new ArrayList<TrafficDto>();
	private LayoutInflater mInflate;

	public TrafficAdapter(Context context) {
		mInflate = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}

	@Override
	public int getCount() {
		return mlist != null ? mlist.size() : 0;
	}

	@Override
	public Object getItem(int position) {
		return mlist.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View converView, ViewGroup parent) {
		ViewHolder holder;
		// Both child views are looked up only for a newly inflated row. Recycled rows get them
		// back from the tag.
		if (converView == null) {
			holder = new ViewHolder();
			converView = mInflate.inflate(R.layout.traffic_list_item, null);
			holder.myImageView = (ImageView) converView
					.findViewById(R.id.traffic_image);
			holder.mNameTv = (TextView) converView
					.findViewById(R.id.traffic_name);
		} else {
			holder = (ViewHolder) converView.getTag();
		}

		final TrafficDto data = mlist.get(position);
		// A null entry leaves the row as it was, including an icon from an earlier entry.
		if (data != null) {

			// The icon is picked by exact name match: "火车" gives icon_hc, "航空" gives icon_hk, and
			// any other name, or none, gives icon_gj.
			if ("火车".equals(data.getTrafficName())) {
				holder.myImageView.setBackgroundResource(R.drawable.icon_hc);
			} else if ("航空".equals(data.getTrafficName())) {
				holder.myImageView.setBackgroundResource(R.drawable.icon_hk);
			} else {
				holder.myImageView.setBackgroundResource(R.drawable.icon_gj);
			}

			holder.mNameTv.setText(data.getTrafficName());

		}
		// Tagging on every call keeps the holder readable when this row comes back as converView.
		converView.setTag(holder);
		return converView;
	}

	public List<TrafficDto> getMlist() {
		return mlist;
	}

	/**
	 * Keeps the caller's list by reference and redraws. A null list gives a count of 0.
	 */
	public void setMlist(List<TrafficDto> mlist) {
		this.mlist = mlist;
		notifyDataSetChanged();
	}

	private static class ViewHolder {
		ImageView myImageView;
		TextView mNameTv;
	}
}
