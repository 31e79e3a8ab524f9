/*
 * Shows a city's weather as a header view with the current data above a list of index items. The
 * city comes from CacheUtils or from SelectCity, which opens for a result; onActivityResult takes
 * the "city" extra, retitles the top bar and refetches. getWeatherTask runs GetWeatherTask for
 * mCity under the mLoading guard. An error code other than "0" opens a dialog that leads back to
 * SelectCity. Otherwise the first result fills the header and replaces the adapter's items with
 * that result's index list. MyAdapter keeps those items in its own list and draws each one in a
 * Weather_Item row.
 */
package com.solvirix.hd.activity.main;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ListView;
import android.widget.ProgressBar;

import com.DalnoVel.www.R;
import com.solvirix.frame.util.ActivityUtils;
import com.solvirix.frame.util.DialogUtils;
import com.solvirix.frame.util.LogUtils;
import com.solvirix.hd.dto.JsonPack;
import com.solvirix.hd.dto.Results_Index_Item;
import com.solvirix.hd.dto.Weather_Entity;
import com.solvirix.hd.dto.Weather_Results;
import com.solvirix.hd.task.GetWeatherTask;
import com.solvirix.hd.task.OnTaskFinishedListener;
import com.solvirix.hd.util.CacheUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;

public class WeatherActivity extends Activity {
	/**
	 * City sent to GetWeatherTask and shown in the title, taken from the cache or from the "city"
	 * result extra.
	 */
	private String mCity;
	Weather_Head head;
	MyAdapter adapter = null;
	ListView mListView;
	ProgressBar progressBar;
	private GetWeatherTask mGetWeathTask;
	private AtomicBoolean mLoading = new AtomicBoolean(false);
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.weather);
		// When no city is cached, the picker opens and nothing is fetched here. The chosen city
		// then arrives in onActivityResult, which refreshes the title and the data.
		String city = CacheUtils.getInstance().getCurrentCity();
		if(city != null){
			mCity = city;
		}else{
			ActivityUtils.jumpForResult(this, SelectCity.class, 0);
		}

		createWeatherListView();
		// With no cached city, mCity is still null here, so the title reads "null-天气" until
		// onActivityResult retitles it.
		setTopMenu(mCity + "-天气");
		if(mCity != null){
			getWeatherTask();
		}
		LogUtils.logE("create++++++++++");
	}

	@Override
	protected void onResume() {
		super.onResume();
		LogUtils.logE("onResume++++++++++");
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// When the picker returns no data or no "city" extra, mCity keeps its old value, and the
		// title and fetch below still run with it.
		if (data != null && data.getStringExtra("city") != null) {
			mCity = data.getStringExtra("city");
		}
		setTopMenu(mCity + "-天气");
		getWeatherTask();
		LogUtils.logE("onActivityResult++++++++++");
	}

	/**
	 * Runs on every picker result, so the listeners are attached again each time; each
	 * setOnClickListener call replaces the previous listener.
	 */
	private void setTopMenu(String title) {
		Button cityBtn = (Button) findViewById(R.id.weather_city_btn);
		Button moreCity = (Button) findViewById(R.id.weather_more_btn);
		Button backBtn = (Button) findViewById(R.id.weather_back_btn);
		backBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		moreCity.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				ActivityUtils.jumpForResult(WeatherActivity.this, SelectCity.class, 0);
			}
		});
		cityBtn.setText(title + "");
	}

	private void createWeatherListView() {
		mListView = (ListView) findViewById(R.id.mylist);
		progressBar = (ProgressBar) findViewById(R.id.progressBar);
		head = new Weather_Head(this);
		// Added before setAdapter; the header takes list position 0, so the item positions passed
		// to the click listener are one above the adapter indices.
		mListView.addHeaderView(head.getLayoutView());
		adapter = new MyAdapter(this);
		mListView.setAdapter(adapter);
		mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View v,
					final int position, long id) {
				
			}
		});
	}

	public void getWeatherTask(){
		if(!mLoading.get()){
			mLoading.set(true);
			mGetWeathTask = new GetWeatherTask(this, mCity, new OnTaskFinishedListener<Weather_Entity, Void>(){
				@Override
				public void onTaskSuccess(JsonPack jsonPack, Weather_Entity successObj) {
					mLoading.set(false);
					if(successObj != null){
						// Nonzero for any error string except exactly "0"; a null error makes
						// compareTo throw NullPointerException.
						if("0".compareTo(successObj.getError())!=0){
							DialogUtils.showConfirmDialog(WeatherActivity.this,"提示", "暂不支持该城市天气！请选择其他城市", new DialogInterface.OnClickListener(){
								@Override
								public void onClick(DialogInterface dialog,
										int which) {
									ActivityUtils.jumpForResult(WeatherActivity.this, SelectCity.class, 0);
								}});
						}else{
							List<Weather_Results> weatherResults = successObj.getResults();
							if(weatherResults != null && weatherResults.size() > 0){
								// Only the first result is shown; any further results are ignored.
								Weather_Results obj = weatherResults.get(0);
								if(obj != null){
									head.setContent(obj.getWeather_data());
									List<Results_Index_Item> index_data = obj.getIndex();
									if(index_data != null){
										// The items are cleared and refilled one by one, then
										// notifyDataSetChanged redraws once; a null index list
										// keeps the old items.
										adapter.clearList();
										for(int i = 0; i < index_data.size(); i++){
											adapter.addItem(index_data.get(i));
										}
										adapter.notifyDataSetChanged();
									}
								}
							}
						}
					}
				}
				@Override
				public void onTaskFail(JsonPack jsonPack, Void failObj) {
					mLoading.set(false);
				}
				@Override
				public void onTaskCancel() {
					mLoading.set(false);
				}
			});
			mGetWeathTask.execute();
		}		
	}
	public class MyAdapter extends BaseAdapter {
		private Context context = null;
		private List<Results_Index_Item> list = new ArrayList<Results_Index_Item>();

		public MyAdapter(Context context) {
			this.context = context;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// A recycled row is reused when given, and this adapter only ever creates Weather_Item
			// rows; setContent then fills the row for this position.
			if(convertView==null) {
				convertView = new Weather_Item(context);
			}
			((Weather_Item)convertView).setContent(list.get(position));
			return convertView;
		}

		@Override
		public final int getCount() {
			return list.size();
		}

		@Override
		public final Results_Index_Item getItem(int position) {
			return list.get(position);
		}

		@Override
		public final long getItemId(int position) {
			// The item id is just the position, so ids are not stable across refills.
			return position;
		}
		
		/**
		 * This does the same as clearList; both empty the backing list without notifying the
		 * ListView.
		 */
		public void clearAllData(){
			list.clear();
		}
		
		public void addItem(Results_Index_Item obj){
			list.add(obj);
		}
		public void clearList(){
			list.clear();
		}
	}
}
