package com.solvirix.hd.activity.main;

import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;

import com.solvirix.frame.activity.MainActivity;

/**
 * 设置模块中的一个页面（Form）。SetupMgrActivity 把它们放在栈里，只显示栈顶页面的 getLayoutView()。
 */
public abstract class IformBase {
	// 所属的 Activity（SetupMgrActivity）
	protected MainActivity mainActivity;
	// 模块类型
	protected int mModuleType;
	// 页面的根视图，由 createLayoutView 创建
	protected View mView;

	/**
	 * 页面根视图
	 */
	public abstract View getLayoutView();

	/**
	 * 页面每次回到栈顶显示前调用
	 */
	public abstract void InitForm();

	/**
	 * 页面出栈时调用
	 */
	public abstract void UnInitForm();

	public abstract void createLayoutMenu(Menu menu);

	/**
	 * 创建 mView
	 */
	public abstract void createLayoutView();

	/**
	 * 屏幕方向改变：256 横向，16 竖向
	 */
	public abstract void onOrientedChanged(int nOrientation);

	/**
	 * 按键先交给栈顶页面，返回 true 表示已处理
	 */
	public abstract boolean onKeyDown(int keyCode, KeyEvent event);

	public abstract void onMenuItemSelected(int featureId, MenuItem item);
}
