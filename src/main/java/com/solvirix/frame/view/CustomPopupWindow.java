/*
 * Wraps a PopupWindow that opens relative to an anchor view. Both constructors install an
 * interceptor that closes the window on an outside touch, then call the onCreate hook.
 * setContentView must be called before showing, or preShow throws. Each show method runs preShow,
 * which calls onShow and applies the background, wrap-content size, touch flags and content.
 * showDropDown opens under the anchor. showLikeQuickAction centres the popup horizontally and
 * places it above the anchor, or below when there is no room.
 */
package com.solvirix.frame.view;

import android.content.Context;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnTouchListener;
import android.view.ViewGroup.LayoutParams;
import android.view.WindowManager;
import android.widget.PopupWindow;

import com.DalnoVel.www.R;
import com.solvirix.frame.util.LogUtils;

/***
 * 悬浮窗口
 ***/
public class CustomPopupWindow
{
	/**
	 * Stays null after the Context constructor until showDropDown(View, int, int) sets it; both
	 * show methods do nothing while it is null.
	 */
	protected View mAnchorView;

	private Context mContext;

	private Drawable mBackground = null;

	protected final WindowManager mWindowManager;

	private View mRootView;

	protected final PopupWindow mPopupWindow;

	public CustomPopupWindow(View anchor)
	{
		mContext = anchor.getContext();
		mAnchorView = anchor;
		mPopupWindow = new PopupWindow(mContext);
		mWindowManager = (WindowManager) mContext.getSystemService(Context.WINDOW_SERVICE);

		mPopupWindow.setTouchInterceptor(new OnTouchListener()
		{
			public boolean onTouch(View v, MotionEvent event)
			{
				boolean result = false;

				try
				{

					// Outside touches arrive here because preShow enables outside touch; returning
					// true consumes the event after dismissing.
					if (event.getAction() == MotionEvent.ACTION_OUTSIDE)
					{
						mPopupWindow.dismiss();

						result = true;
					}
				}
				catch (Exception e)
				{
					LogUtils.logE(getClass().getName(), e);
				}

				return result;
			}
		});

		// Runs inside the constructor, so field initialisers declared in a subclass have not yet
		// been applied when onCreate executes.
		onCreate();
	}

	public CustomPopupWindow(Context context)
	{
		mContext = context;
		mPopupWindow = new PopupWindow(mContext);
		mWindowManager = (WindowManager) mContext.getSystemService(Context.WINDOW_SERVICE);

		mPopupWindow.setTouchInterceptor(new OnTouchListener()
		{
			public boolean onTouch(View v, MotionEvent event)
			{
				boolean result = false;

				try
				{

					if (event.getAction() == MotionEvent.ACTION_OUTSIDE)
					{
						mPopupWindow.dismiss();

						result = true;
					}
				}
				catch (Exception e)
				{
					LogUtils.logE(getClass().getName(), e);
				}

				return result;
			}
		});

		onCreate();
	}

	protected void onCreate()
	{

	}

	protected void onShow()
	{

	}

	protected void preShow()
	{
		if (mRootView == null)
			throw new IllegalStateException("setContentView was not called with a view to display.");

		onShow();

		// With no background set, an empty BitmapDrawable is used.
		if (mBackground == null)
			mPopupWindow.setBackgroundDrawable(new BitmapDrawable());
		else
			mPopupWindow.setBackgroundDrawable(mBackground);

		mPopupWindow.setWidth(WindowManager.LayoutParams.WRAP_CONTENT);
		mPopupWindow.setHeight(WindowManager.LayoutParams.WRAP_CONTENT);
		mPopupWindow.setTouchable(true);
		mPopupWindow.setFocusable(true);
		mPopupWindow.setOutsideTouchable(true);

		mPopupWindow.setContentView(mRootView);
	}

	public void setBackgroundDrawable(Drawable background)
	{
		mBackground = background;
	}

	public void setContentView(View root)
	{
		// Kept so that preShow and showLikeQuickAction can use and measure the content.
		mRootView = root;

		mPopupWindow.setContentView(root);
	}

	public void setContentView(int layoutResID)
	{
		LayoutInflater inflator = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

		setContentView(inflator.inflate(layoutResID, null));
	}

	public void setOnDismissListener(PopupWindow.OnDismissListener listener)
	{
		mPopupWindow.setOnDismissListener(listener);
	}

	/**
	 * The new anchor also stays in effect for later show calls.
	 */
	public void showDropDown(View anchor, int x, int y)
	{
		mAnchorView = anchor;

		showDropDown(x, y);
	}

	public void showDropDown()
	{
		showDropDown(0, 0);
	}

	public void showDropDown(int x, int y)
	{
		if (mAnchorView != null)
		{
			preShow();

			// The animation is set after preShow and before showing, so it applies to this
			// appearance.
			mPopupWindow.setAnimationStyle(R.style.Animations_PopDownMenu_Left);

			mPopupWindow.showAsDropDown(mAnchorView, x, y);
		}
	}

	public void showLikeQuickAction()
	{
		showLikeQuickAction(0, 0);
	}

	public void showLikeQuickAction(int x, int y)
	{
		if (mAnchorView != null)
		{
			preShow();

			mPopupWindow.setAnimationStyle(R.style.Animations_PopUpMenu_Center);

			int[] location = new int[2];

			mAnchorView.getLocationOnScreen(location);

			Rect anchorRect = new Rect(location[0], location[1], location[0] + mAnchorView.getWidth(), location[1] + mAnchorView.getHeight());

			mRootView.setLayoutParams(new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));

			// Measured with no limits to get the content's natural size before choosing a
			// position.
			mRootView.measure(View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED), View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));

			int rootWidth = mRootView.getMeasuredWidth();
			int rootHeight = mRootView.getMeasuredHeight();

			int screenWidth = mWindowManager.getDefaultDisplay().getWidth();

			// Example: screen width 1080 and popup width 400 with x 0 give xPos 340; anchor top
			// 900 and popup height 300 give yPos 600. With anchor top 200, 300 > 200, so yPos
			// becomes the anchor's bottom plus y.
			int xPos = (screenWidth - rootWidth) / 2 + x;
			int yPos = anchorRect.top - rootHeight + y;

			// If the popup is taller than the anchor's top on the screen, it opens below the anchor
			// with the downward animation.
			if (rootHeight > anchorRect.top)
			{
				yPos = anchorRect.bottom + y;

				mPopupWindow.setAnimationStyle(R.style.Animations_PopDownMenu_Center);
			}

			mPopupWindow.showAtLocation(mAnchorView, Gravity.NO_GRAVITY, xPos, yPos);
		}
	}

	public void dismiss()
	{
		mPopupWindow.dismiss();
	}

	protected void log(Throwable throwable)
	{
		// Logs with the throwable's localized message; this helper and the one below are for
		// subclasses.
		LogUtils.logE(getClass().getName(), throwable.getLocalizedMessage(), throwable);
	}

	protected void log(String msg)
	{
		LogUtils.logD(getClass(), msg);
	}
}
