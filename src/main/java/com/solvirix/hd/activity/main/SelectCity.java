/*
 * Lists the names from the R.array.citys resource. A tap returns the chosen name to the caller as
 * the "city" extra with RESULT_OK, then closes the screen.
 */
package com.solvirix.hd.activity.main;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.DalnoVel.www.R;
import com.solvirix.frame.activity.MainActivity;

/**
 * 城市选择：点击的城市以"city"返回给WeatherActivity。
 */
public class SelectCity extends MainActivity {

	@Override
	protected int getBodyResId() {
		return R.layout.select_city;
	}

	@Override
	protected void initComponent() {
		getTvTitle().setText("选择城市");
		getBtnBack().setVisibility(View.VISIBLE);
		// The array is final so the click listener can read it. A clicked position indexes it
		// directly because the adapter is built from this same array.
		final String[] citys = getResources().getStringArray(R.array.citys);
		ListView list = (ListView) findViewById(R.id.city_list_lvCity);
		list.setAdapter(new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1, citys));
		list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				setResult(RESULT_OK, new Intent().putExtra("city", citys[position]));
				finish();
			}
		});
	}
}
