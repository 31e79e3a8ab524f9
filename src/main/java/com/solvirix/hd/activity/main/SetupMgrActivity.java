/*
 * Hosts a stack of IformBase forms in one activity, showing the top form's layout view as the
 * content. An intent extra picks the first form; AddView pushes a form and shows it, and PopView
 * pops and shows the new top. The back key goes to the top form first, then pops a form; the
 * activity finishes only when nothing could be popped and the form did not handle the key.
 * Orientation changes are passed to the top form only.
 */
package com.solvirix.hd.activity.main;

import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.view.KeyEvent;

import com.DalnoVel.www.R;
import com.solvirix.frame.activity.MainActivity;
import com.solvirix.hd.AppCommon;

import java.util.Vector;

/***
 * 设置模块 mainActivity
 */
public class SetupMgrActivity extends MainActivity {
	private static String tag = SetupMgrActivity.class.getSimpleName();
	/**
	 * Form stack with the visible form last; PopView never removes the bottom form.
	 */
	private Vector<IformBase> viVector = new Vector<IformBase>();

	@Override
	protected void initComponent()
	{
	}

	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		Intent it = getIntent();
		// Falls back to the settings row when the extra is absent.
		int nInitType = it.getIntExtra(AppCommon.SETUP_MANAGER_DEFAULT_MODULE, R.id.tablerow_sz);

		IformBase initForm = null;
		switch (nInitType) {
		case R.id.tablerow_sz:
			//设置
			initForm = new SetupMgr_FormSetup(this, 0);
			break;
		case R.id.tablerow_yjfk:
			//意见反馈
			initForm = new SetupMgr_FormFeedback(this, 0);
			break;
		// The rating row opens the same feedback form as the feedback row.
		case R.id.tablerow_df:
			//打分
			initForm = new SetupMgr_FormFeedback(this, 0);
			break;
		case R.id.tablerow_tjgpy:
			//推荐给朋友：没有对应的页面，关闭
			finish();
			return;
		case R.id.tablerow_gyxlx:
			//关于习阆县
			initForm = new SetupMgr_FormAboutUs(this, 0);
			break;
		default:
			// Any other id returns without adding a form, so the stack stays empty.
			return;
		}

		AddView(initForm);
	}

	public void showFormLayer(IformBase mForm)
	{
		AddView(mForm);
	}

	// 屏幕方向改变时的回调函数
	@Override
	public void onConfigurationChanged(Configuration newConfig)
	{
		super.onConfigurationChanged(newConfig);
		if (this.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE)
		// 如果为横向的
		{
			GetLastForm().onOrientedChanged(256);

		} else if (this.getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT)
		// 如果为竖向的
		{
			GetLastForm().onOrientedChanged(16);
		}
	}

	public void AddView(IformBase mForm)
	{
		viVector.add(mForm);
		showForm(mForm);
	}

	public IformBase PopView()
	{
		IformBase form = null;
		int size = viVector.size();
		// With one form or none, nothing is removed and null is returned.
		if (size <= 1)
		{
			return form;
		}

		form = viVector.remove(size - 1);
		if (form != null)
			form.UnInitForm();

		showForm(viVector.lastElement());
		return form;
	}

	/**
	 * Removes the top two forms and needs at least three. For example [A, B, C] becomes [A]: only
	 * B gets UnInitForm and is returned, and A is shown.
	 */
	public IformBase PopView(int num)
	{
		IformBase form = null;
		int size = viVector.size();
		if (size <= 2)
		{
			return form;
		}
		viVector.remove(size - 1);
		form = viVector.remove(size - 2);
		if (form != null)
			form.UnInitForm();

		showForm(viVector.lastElement());
		return form;
	}

	public void ShowCurForm()
	{
		showForm(GetLastForm());
	}

	public void ShowFirstForm()
	{
		int nSize = viVector.size();
		if (nSize <= 1)
			return;

		// Drops every form above the bottom one without calling UnInitForm, then shows the bottom
		// form.
		while (nSize > 1) {
			viVector.removeElementAt(nSize - 1);
			nSize = viVector.size();
		}

		ShowCurForm();
	}

	private IformBase GetLastForm()
	{
		return viVector.lastElement();
	}

	private void showForm(IformBase mForm)
	{
		// InitForm runs each time a form is shown, including when it comes back to the top after a
		// pop.
		mForm.InitForm();
		setContentView(mForm.getLayoutView());
		mForm.getLayoutView().requestFocus();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event)
	{
		boolean ret = true;

		// The top form sees every key first; its answer decides below whether back may finish the
		// activity.
		ret = GetLastForm().onKeyDown(keyCode, event);
		if (keyCode == KeyEvent.KEYCODE_BACK)
		{
			// For example, with one form whose onKeyDown returns false, nothing is popped and the
			// activity finishes; with two forms, back pops one and is consumed.
			IformBase mForm = PopView();
			if (mForm != null || ret == true)
			{
				return true;
			}
			if (mForm == null)
			{
				finish();
				return true;
			}
		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	public boolean onKeyUp(int keyCode, KeyEvent event)
	{
		return super.onKeyUp(keyCode, event);
	}
}
