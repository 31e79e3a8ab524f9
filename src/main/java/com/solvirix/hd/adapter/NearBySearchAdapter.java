/*
 * Adapter for a list of nearby businesses. Each row shows an image fetched from the server base
 * URL plus the entry's head path, then the name, business, phone and address. setList replaces the
 * backing list and addList appends to it. Both call notifyDataSetChanged so an attached list view
 * redraws.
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
import com.solvirix.hd.dto.NearByCommonDTO;

import java.util.ArrayList;
import java.util.List;

public class NearBySearchAdapter extends BaseAdapter {
	/**
	 * Starts empty, so getCount is 0 and addList works before any setList.
	 */
	private List<NearByCommonDTO> mList = new ArrayList<NearByCommonDTO>();
	private LayoutInflater mInflate;

	public NearBySearchAdapter(Context context) {
		mInflate = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}

	@Override
	public int getCount() {
		return mList != null ? mList.size() : 0;
	}

	@Override
	public Object getItem(int position) {
		return mList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View converView, ViewGroup parent) {
		ViewHolder holder;
		// The five child views are looked up only when a row is first inflated. Recycled rows
		// reuse them through the holder stored in the tag.
		if (converView == null) {
			holder = new ViewHolder();
			converView = mInflate.inflate(R.layout.search_nearby_list_item,
					null);
			holder.myImageView = (ImageView) converView
					.findViewById(R.id.business_image);
			holder.mNameTv = (TextView) converView
					.findViewById(R.id.business_name);

			holder.mdesTv = (TextView) converView
					.findViewById(R.id.business_descripte);
			holder.mPhoneTv = (TextView) converView
					.findViewById(R.id.bussiness_call);
			holder.mLocTv = (TextView) converView
					.findViewById(R.id.business_location);
		} else {
			holder = (ViewHolder) converView.getTag();
		}
		final NearByCommonDTO data = mList.get(position);
		// For a null entry nothing is written, so a recycled row keeps the previous entry's image
		// and text.
		if (data != null) {
			// The head path is appended to the server base, so a null head ends the URL in
			// "null".
			ViewUtils.setImageByUrl(holder.myImageView,
					AppCommon.SERVER_URL + data.getHead());

			holder.mNameTv.setText(data.getName());
			holder.mdesTv.setText(data.getBusiness());
			holder.mPhoneTv.setText(data.getPhone());
			holder.mLocTv.setText(data.getAddress());
		}
		// The holder is stored on every call so the recycle path can always read it back.
		converView.setTag(holder);

		return converView;
	}

	public List<NearByCommonDTO> getList() {
		return mList;
	}

	/**
	 * Keeps the caller's list itself rather than a copy, so later changes made by the caller show
	 * on the next redraw. Passing null makes getCount return 0.
	 */
	public void setList(List<NearByCommonDTO> slist) {
		if (mList == null) {
			mList = new ArrayList<NearByCommonDTO>();
		}
		this.mList = slist;
		notifyDataSetChanged();
	}

	/**
	 * Appends into whatever list is current, including a list handed in through setList. The list
	 * must not have been set to null.
	 */
	public void addList(List<NearByCommonDTO> childlist) {
		this.mList.addAll(childlist);
		notifyDataSetChanged();
	}

	private static class ViewHolder {
		ImageView myImageView;
		TextView mNameTv, mPhoneTv, mdesTv, mLocTv;
	}
}
