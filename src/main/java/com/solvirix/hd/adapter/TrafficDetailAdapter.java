/*
 * Backs a ListView of TrafficDetailDTO rows, each a single TextView whose text comes from
 * getRowText. Rows whose id is HEAD_ID get heading colours and bold text, and isEnabled makes them
 * unclickable. getView sets the style on every call because recycled rows may carry the other
 * style. setMlist replaces the data and asks the list to redraw.
 */
package com.solvirix.hd.adapter;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.DalnoVel.www.R;
import com.solvirix.hd.dto.TrafficDetailDTO;

import java.util.ArrayList;
import java.util.List;

/**
 * 交通详情列表。id 为 "-1" 的一行是说明行（TrafficListDetailActivity 插在第 0 行），只显示 remark，
 * 加粗并换底色；其余每行显示 车次/航班 + 时间 + 票价，下一行是 remark。
 */
public class TrafficDetailAdapter extends BaseAdapter {
	// 说明行的 id
	public static final String HEAD_ID = "-1";
	private static final int HEAD_BG_COLOR = 0xFFE3EEF8;
	private static final int HEAD_TEXT_COLOR = 0xFF1A5C9A;
	private static final int ITEM_BG_COLOR = Color.WHITE;
	private static final int ITEM_TEXT_COLOR = 0xFF333333;

	/**
	 * The list starts empty so getCount is 0 before setMlist. setMlist may store null, which
	 * getCount reports as 0 rows.
	 */
	private List<TrafficDetailDTO> mlist = new ArrayList<TrafficDetailDTO>();
	private LayoutInflater mInflate;

	public TrafficDetailAdapter(Context context) {
		mInflate = LayoutInflater.from(context);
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
	public View getView(int position, View convertView, ViewGroup parent) {
		TextView infoTv;
		if (convertView == null) {
			convertView = mInflate.inflate(R.layout.traffic_detail_item, parent, false);
			infoTv = (TextView) convertView.findViewById(R.id.traffic_info_id);
			// The TextView is kept as the row's tag so recycled rows skip findViewById.
			convertView.setTag(infoTv);
		} else {
			infoTv = (TextView) convertView.getTag();
		}

		TrafficDetailDTO data = mlist.get(position);
		infoTv.setText(getRowText(data));
		// 复用的行要把样式改回来
		if (isHead(data)) {
			infoTv.setTypeface(Typeface.DEFAULT_BOLD);
			infoTv.setBackgroundColor(HEAD_BG_COLOR);
			infoTv.setTextColor(HEAD_TEXT_COLOR);
		} else {
			infoTv.setTypeface(Typeface.DEFAULT);
			infoTv.setBackgroundColor(ITEM_BG_COLOR);
			infoTv.setTextColor(ITEM_TEXT_COLOR);
		}
		return convertView;
	}

	/**
	 * 说明行不可点击
	 */
	@Override
	public boolean isEnabled(int position) {
		return !isHead(mlist.get(position));
	}

	@Override
	public boolean areAllItemsEnabled() {
		// Returning false tells the ListView that rows differ, so it must ask isEnabled for each
		// one.
		return false;
	}

	/**
	 * 保存调用者的列表本身（不复制），null 表示没有行
	 */
	public void setMlist(List<TrafficDetailDTO> mlist) {
		this.mlist = mlist;
		notifyDataSetChanged();
	}

	/**
	 * 一行的文字，空字段不显示
	 */
	static String getRowText(TrafficDetailDTO data) {
		if (data == null) {
			return "";
		}
		if (isHead(data)) {
			return nvl(data.getRemark());
		}
		StringBuilder sb = new StringBuilder();
		append(sb, data.getName());
		String start = nvl(data.getStartTime());
		String end = nvl(data.getEndTime());
		// Start 08:00 with end 10:30 gives "08:00-10:30". If only one is set, it appears alone. If
		// neither is set, append skips the empty string.
		if (start.length() > 0 && end.length() > 0) {
			append(sb, start + "-" + end);
		} else {
			append(sb, start + end);
		}
		// The price is tested through nvl, so a null price adds nothing.
		if (nvl(data.getPrice()).length() > 0) {
			append(sb, "票价 " + data.getPrice());
		}
		String remark = nvl(data.getRemark());
		if (remark.length() > 0) {
			// The remark goes on its own line. For example, name G101, times 08:00 and 10:30,
			// price 553 and remark 直达 give "G101  08:00-10:30  票价 553\n直达".
			sb.append(sb.length() > 0 ? "\n" : "").append(remark);
		}
		return sb.toString();
	}

	private static void append(StringBuilder sb, String part) {
		if (part != null && part.length() > 0) {
			// Parts are joined by two spaces, with no separator before the first; null or empty
			// parts are skipped.
			sb.append(sb.length() > 0 ? "  " : "").append(part);
		}
	}

	private static String nvl(String s) {
		return s == null ? "" : s;
	}

	private static boolean isHead(TrafficDetailDTO data) {
		// null data is never a head row, and the id is compared as text with "-1".
		return data != null && HEAD_ID.equals(data.getId());
	}
}
