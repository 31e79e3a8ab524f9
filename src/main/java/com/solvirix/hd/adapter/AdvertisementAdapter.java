/*
 * Supplies rows for the home-page ad carousel. Each row inflates list_item_advertisement and loads
 * the entry's adv URL into its image view through ViewUtils. The row count is capped by
 * maxShowingCount, and rows are recycled through a ViewHolder kept in the view tag.
 */
package com.solvirix.hd.adapter;

import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.DalnoVel.www.R;
import com.solvirix.frame.Setting;
import com.solvirix.frame.util.ViewUtils;
import com.solvirix.hd.dto.MainPageAdv3Data;

import java.util.List;

/**
 * 首页广告轮播图片适配器
 */

public class AdvertisementAdapter extends BaseAdapter {
    private static final String TAG = "AdvertisementAdapter"; 
    private static final boolean DEBUG = Setting.DEBUG;
    private LayoutInflater mInflater; 
    private List<MainPageAdv3Data> list; 
    private Context context;
    /**
     * Upper bound on rows reported. A list of 35 ads shows 20, and a list of 5 shows 5.
     */
    private int maxShowingCount=20;
 
    public AdvertisementAdapter(Context c, List<MainPageAdv3Data> advList ) {
    	list = advList;
    	context = c;
        mInflater = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    public int getCount() { 
        // A null list gives 0. Otherwise the count is the smaller of the list size and the cap, so
        // getView only receives positions that exist in the list.
        return list == null ? 0 : list.size() > maxShowingCount ? maxShowingCount : list.size(); 
    } 
 
    public Object getItem(int position) { 
        return list.get(position); 
    } 
 
    public long getItemId(int position) { 
    	return position; 
    } 
    public View getView(final int position, View convertView,ViewGroup parent) {
    	if (DEBUG) Log.d(TAG, "this position is :" + position + " this view is :" + convertView);
    	final ViewHolder holder;
        // A new row gets a holder with its image view looked up once. A recycled row gets back the
        // holder stored in its tag.
        if(convertView==null){
        	holder = new ViewHolder();
        	convertView = mInflater.inflate(R.layout.list_item_advertisement, null);
        	holder.ImageView = (ImageView) convertView.findViewById(R.id.advertisement_image_view);
        }else {
            holder = (ViewHolder) convertView.getTag();
        }
        final MainPageAdv3Data data = list.get(position);      
        ViewUtils.setImageByUrl(holder.ImageView, list.get(position).getAdvUrl());
        //下面是对广告点击后的事件定义
		convertView.setOnClickListener(new View.OnClickListener(){

				public void onClick(View v) {
					try {
						switch(data.getTypeTag()){
						case 1:
							break;
						case 2:
							break;
						default: break;
						}
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			
		});
        // The tag is set on every call, so a freshly inflated row already carries its holder when
        // it is later handed back as convertView.
        convertView.setTag(holder);
		return convertView;
     } 
 
      public static class ViewHolder { 
        public ImageView ImageView;
        public TextView text;
     }
}
