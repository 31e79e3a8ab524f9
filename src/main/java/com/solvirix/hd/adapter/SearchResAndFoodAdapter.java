/*
 * Keyword search adapter built on BaseListAdapter. cacheData supplies the rows of a loaded page
 * from the response fields jp and dto, and hasMoreData reports whether another page follows.
 * getItemView draws each match with highlighted keywords and an approximate result count, while
 * getEmptyView and getFailView supply plain text rows. setKeyWord resets paging and restarts
 * loading through init. The Filterable filter hands back the current list unchanged.
 */
package com.solvirix.hd.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.TextView;

import com.DalnoVel.www.R;
import com.solvirix.frame.adapter.BaseListAdapter;
import com.solvirix.frame.util.DeviceUtils;
import com.solvirix.frame.util.ViewUtils;
import com.solvirix.hd.dto.CommonTypeDTO;
import com.solvirix.hd.dto.CommonTypeListDTO;
import com.solvirix.hd.dto.JsonPack;

import java.net.HttpURLConnection;
import java.util.ArrayList;
import java.util.List;

/**
 * 景点、餐饮搜索
 */
public class SearchResAndFoodAdapter extends BaseListAdapter<CommonTypeDTO>
		implements Filterable {

	private String mKey;
	/**
	 * Starts at 1 and is reset to 1 by setKeyWord. It advances by one for each successful page
	 * that is not the last.
	 */
	private int mPageNo = 1;
	/**
	 * Guards the read of mList in performFiltering, which Filter runs on a worker thread.
	 */
	private final Object mLock = new Object();

	/**
	 * pageSize
	 */
	private static final int PAGE_SIZE = 10;

	public SearchResAndFoodAdapter(Context context, int pendingResource,
			boolean autoAppend) {
		super(context, pendingResource, autoAppend);
		this.context = context;
	}

	public SearchResAndFoodAdapter(Context context) {
		super(context);
		this.context = context;
	}

	private JsonPack jp = null;

	private Context context;

	private CommonTypeListDTO dto;

	/**
	 * 数据填充
	 */
	@Override
	protected List<CommonTypeDTO> cacheData() throws Exception {
		List<CommonTypeDTO> list = null;
		try {
			// An empty or null keyword yields an empty list without reading any response.
			if (TextUtils.isEmpty(mKey)) {
				list = new ArrayList<CommonTypeDTO>();
			} else {
				// A response code other than HTTP 200 returns null instead of a list, and the page
				// number is not advanced.
				if (HttpURLConnection.HTTP_OK != jp.getRe()) {
					Log.e("bug", "!CONST_RESPONSE_CODE_SUCCESS");
					return null;
				} else {
					if (!dto.getPgInfo().isLastTag()) {
						mPageNo++;
					}
					list = dto.getList();
				}
			}
		} catch (Exception e) {
			// Any exception is logged and turned into a null result.
			log(e.getMessage());
			list = null;
		}
		return list;
	}

	@Override
	protected boolean hasMoreData() {
		// False when no response exists, so dto is then never touched. Otherwise it is true only
		// for a 200 response whose page info is not marked as the last page.
		return (jp != null && HttpURLConnection.HTTP_OK == jp
				.getRe()) && !dto.getPgInfo().isLastTag();
	}

	/**
	 * 视图填充
	 */
	@Override
	protected View getItemView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;

		if (convertView == null) {
			convertView = DeviceUtils.inflateView(getContext(),
					R.layout.list_item_search_res);

			holder = new ViewHolder();
			holder.tvKey = (TextView) convertView
					.findViewById(R.id.search_res_tvKey);
			holder.tvResultNum = (TextView) convertView
					.findViewById(R.id.search_res_tvNum);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		final CommonTypeDTO data = mList.get(position);
		ViewUtils.setHightlightKeywords(holder.tvKey, data.getName());
		// The count row appears only for positive numbers, for example 12 shows about 12 results.
		// Zero or below hides it with GONE so it takes no space.
		if (data.getNum() > 0) {
			holder.tvResultNum.setVisibility(View.VISIBLE);
			holder.tvResultNum.setText("约" + data.getNum() + "个结果");
		} else {
			holder.tvResultNum.setVisibility(View.GONE);
		}

		convertView.setTag(holder);

		return convertView;
	}

	@SuppressLint("ResourceAsColor")
	@Override
	protected View getEmptyView(int position, View convertView, ViewGroup parent) {
		// A fresh TextView is built on every call, and convertView is not reused.
		TextView tv = new TextView(getContext());
		tv.setTextSize(15);
		tv.setText("没有相关记录");
		tv.setTextColor(getContext().getResources().getColor(R.color.black));
		
		return tv;
	}

	@Override
	protected View getFailView(int position, View convertView, ViewGroup parent) {
		TextView tv = new TextView(getContext());
		tv.setText("加载出错啦,点击重试");
		tv.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Each failure view carries its own listener, and a tap hands retry to the base
				// adapter with a null argument.
				retry(null);
			}
		});
		return tv;
	}

	/** 初始化为默认值 请明确指明刷新列表和参数 */
	public void setKeyWord(String key) {
		// The key and page number are set before init so that anything init starts sees the new
		// keyword at page 1.
		mKey = key;
		mPageNo = 1;
		init(null);
	}

	private static class ViewHolder {
		TextView tvKey;
		TextView tvResultNum;
	}

	private ArrayFilter mFilter;

	@Override
	public Filter getFilter() {
		// The filter is created on first request and the same instance is returned afterwards.
		if (mFilter == null) {
			mFilter = new ArrayFilter();
		}
		return mFilter;
	}

	/**
	 * 对景点信息的过滤器
	 */

	private class ArrayFilter extends Filter {
		@Override
		protected Filter.FilterResults performFiltering(CharSequence constraint) {
			Filter.FilterResults results = new Filter.FilterResults();
			synchronized (mLock) {
				// The constraint is not applied, so the results are the whole current list and its
				// size.
				results.values = mList;
				results.count = mList.size();
			}
			return results;
		}

		@Override
		protected void publishResults(CharSequence constraint,
				Filter.FilterResults results) {
			notifyDataSetChanged();
			if (results.count >= 0) {
				notifyDataSetChanged();
			} else {
				notifyDataSetInvalidated();
			}
		}

	}

}
