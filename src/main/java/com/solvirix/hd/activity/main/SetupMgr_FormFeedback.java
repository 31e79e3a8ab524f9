/*
 * Builds a feedback form view for the hosting activity. The view has two rating bars, two text
 * fields and a commit button. Each rating change updates the matching score label and stores the
 * grade in grade1 or grade2. The commit button runs DoRequestFeedBack, which reads those stored
 * grades and the current text of both fields, and pops the view through the host only when they
 * all pass. The back arrow and the final pop both cast the host to SetupMgrActivity, so this form
 * must live inside one.
 */
package com.solvirix.hd.activity.main;

import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RatingBar;
import android.widget.TextView;

import com.DalnoVel.www.R;
import com.solvirix.frame.activity.MainActivity;
import com.solvirix.frame.util.CheckUtils;
import com.solvirix.frame.util.DialogUtils;

public class SetupMgr_FormFeedback extends IformBase implements RatingBar.OnRatingBarChangeListener {
	private String tag = SetupMgr_FormFeedback.class.getSimpleName();
	public SetupMgr_FormFeedback(MainActivity active, int moduleType) {
		this.mainActivity = active;
		this.mModuleType = moduleType;
		// Building the view here means mView and every widget field are set as soon as
		// construction ends; mainActivity must already be assigned because inflation uses it.
		createLayoutView();
	}

	@Override
	public View getLayoutView() {
		return mView;
	}

	@Override
	public void InitForm() {
	}

	@Override
	public void UnInitForm() {
		
	}

	@Override
	public void createLayoutMenu(Menu menu) {
	}

	@Override
	public void createLayoutView() {
		// Inflated with a null parent, so the root's layout params come from whichever container
		// later adds getLayoutView().
		mView = LayoutInflater.from(mainActivity)
				.inflate(R.layout.setupmanager_formfeedback, null);

		((RatingBar)mView.findViewById(R.id.rb1)).setOnRatingBarChangeListener(this);
		((RatingBar)mView.findViewById(R.id.rb2)).setOnRatingBarChangeListener(this);
		
		tv1 = (TextView)mView.findViewById(R.id.tv1);
		tv2 = (TextView)mView.findViewById(R.id.tv2);
		
		etSuggest = (EditText)mView.findViewById(R.id.et_suggest);
		etPhone = (EditText)mView.findViewById(R.id.et_phone);
		
		btn = (Button)mView.findViewById(R.id.btn_commit);
		btn.setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View v) {
				DoRequestFeedBack();
			}
		});
		
		setTopMenu("意见反馈");
	}

	private void setTopMenu(String title) {
		ImageView iv_return = (ImageView) mView
				.findViewById(R.id.common_topmenu_iv_return);
		TextView tv_title = (TextView) mView
				.findViewById(R.id.common_topmenu_tv_title);
		iv_return.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				switch (v.getId()) {
				case R.id.common_topmenu_iv_return:
					((SetupMgrActivity) mainActivity).finish();
					break;

				default:
					break;
				}
			}
		});
		tv_title.setText(title + "");
	}

	@Override
	public void onMenuItemSelected(int featureId, MenuItem item) {
		
	}

	@Override
	public void onOrientedChanged(int norient) {
		
	}
	private TextView tv1;
	private TextView tv2;
	private EditText etSuggest;
	private EditText etPhone;
	private Button btn;
	/**
	 * Zero means unrated: DoRequestFeedBack accepts a grade only once a bar has reported at least
	 * 0.5.
	 */
	private float grade1 = 0;
	private float grade2 = 0;
	@Override
	public void onRatingChanged(RatingBar ratBar, float grade, boolean fromUser) {
		switch (ratBar.getId()) {
		case R.id.rb1:
			tv1.setText(grade+"分");
			grade1 = grade;
			break;
		case R.id.rb2:
			tv2.setText(grade+"分");
			grade2 = grade;
			break;
		default:break;
		}
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		return false;
	}

	public void onItemClick(AdapterView<?> parent, View view, int position,long id) {
		
	}

	public void onClick(View v) {
		
	}
	/**
	 * Checks run in order: ratings, suggestion, phone. The form pops only when both bars are rated
	 * and both text fields are non-empty.
	 */
	private void DoRequestFeedBack(){
		// The rating checks warn without returning, so their toasts can stack with a text-field
		// toast; with grade1 at 0 and an empty suggestion, two toasts are queued.
		if(grade1 < 0.5){
			DialogUtils.showToastShort(mainActivity, "请对软件功能评分,谢谢!");
		}
		if(grade2 < 0.5){
			DialogUtils.showToastShort(mainActivity, "请对用户体验评分,谢谢!");
		}
		if(CheckUtils.isEmpty(etSuggest.getText().toString())){
			DialogUtils.showToastShort(mainActivity, "请输入反馈信息,谢谢!");
		}else if(CheckUtils.isEmpty(etPhone.getText().toString())){
			DialogUtils.showToastShort(mainActivity, "请输入联系方式,谢谢!");
		}else if(grade1 >= 0.5 && grade2 >= 0.5){
			DialogUtils.showToastShort(mainActivity, "非常感谢您的宝贵意见!");
			((SetupMgrActivity)mainActivity).PopView();
		}
	}
}
