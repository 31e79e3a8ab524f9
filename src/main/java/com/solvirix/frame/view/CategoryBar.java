/*
 * Builds a horizontal single-choice bar: a highlight view sits under a row of equal-width labels
 * built from key/text pairs. setData stores the pairs, and fillData rebuilds the labels and then
 * checks the first one. A label click, or a direct call, goes to setCheckedPosition. It greys the
 * other labels and slides the highlight from the previous checked label's left edge (mStartX) to
 * the new one. It colours the new label when the slide ends and reports the position and key to
 * the listener. onMeasure keeps the highlight one label wide.
 */
package com.solvirix.frame.view;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.text.TextUtils.TruncateAt;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.Animation.AnimationListener;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.DalnoVel.www.R;
import com.solvirix.frame.util.LogUtils;
import com.solvirix.frame.util.MyPair;
import com.solvirix.frame.util.ViewUtils;

import java.util.ArrayList;
import java.util.List;

public class CategoryBar extends FrameLayout
{
	private int mSelectedColor = Color.WHITE;
	private int mUnselectedColor = Color.BLACK;
	/**
	 * Text size in dip; it is read only when labels are created, so setTextSize must come before
	 * setData to have an effect.
	 */
	private int mTextSize = 16;

	private OnCheckedChangeListener mOnCheckedChangeListener;

	/**
	 * Holds the list passed to setData itself, not a copy. Entries with empty text get no label,
	 * so a label's position can be lower than its list index: pairs A, "", C give positions 0 and
	 * 1.
	 */
	private List<MyPair<String, String>> mList = new ArrayList<MyPair<String, String>>();

	/**
	 * -1 means nothing is checked yet.
	 */
	private int mCheckedPosition = -1;

	private LinearLayout mLlMain;

	private TextView tvBg;

	/**
	 * Left edge of the last checked label, used as the start of the next highlight move; it starts
	 * at 0.
	 */
	private int mStartX;

	public CategoryBar(Context context, AttributeSet attrs)
	{
		super(context, attrs);
		init();
	}

	public CategoryBar(Context context)
	{
		super(context);
		init();
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec)
	{
		int width = MeasureSpec.getSize(widthMeasureSpec) - getPaddingLeft() - getPaddingRight();

		// Highlight is one label wide, e.g. 300 px of content with 3 labels gives 100 px. It is set
		// before super.onMeasure so this pass uses the new width. With no labels it is left as is.
		if (mLlMain.getChildCount() > 0)
		{
			tvBg.setWidth(width / mLlMain.getChildCount());
		}

		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
	}

	public void setTextSize(int textSize)
	{
		mTextSize = textSize;
	}

	/*** 填入数据 Key是标识值，Value是显示的文字 ***/
	public void setData(List<MyPair<String, String>> list)
	{
		// A null list is ignored, so the old labels and checked position stay; any exception is
		// logged and swallowed.
		try
		{
			if (list != null)
			{
				mList = list;

				fillData();
			}
		}
		catch (Exception e)
		{
			LogUtils.logE(getClass().getName(), e);
		}
	}

	/*** 设置选中变化监听器 ***/
	public void setOnCheckedChangeListener(OnCheckedChangeListener onCheckedChangeListener)
	{
		mOnCheckedChangeListener = onCheckedChangeListener;
	}

	/*** 设置选中位置 ***/
	public void setCheckedPosition(final int position)
	{
		try
		{
			if (mList != null && mList.size() > 0)
			{
				if (mLlMain != null && mLlMain.getChildCount() > 0)
				{
					if (position < mLlMain.getChildCount())
					{
						// Picking the position that is already checked does nothing, and the
						// listener is not called again.
						if (mCheckedPosition == -1 || position != mCheckedPosition)
						{
							final TextView tvType = (TextView) mLlMain.getChildAt(position);

							if (tvType != null)
							{
								// Other labels lose their colour at once, while the chosen label
								// gets its colour only when the slide ends.
								for (int i = 0; i < mLlMain.getChildCount(); i++)
								{
									TextView tvTmp = (TextView) mLlMain.getChildAt(i);

									if (tvTmp != null && tvTmp != tvType)
									{
										tvTmp.setTextColor(mUnselectedColor);
									}
								}

								ViewUtils.moveView(tvBg, mStartX, tvType.getLeft(), 0, 0, new AnimationListener()
								{
									@Override
									public void onAnimationStart(Animation animation)
									{

									}

									@Override
									public void onAnimationRepeat(Animation animation)
									{

									}

									@Override
									public void onAnimationEnd(Animation animation)
									{
										tvType.setTextColor(mSelectedColor);
									}
								});

								// Saved after the slide starts, so the next move begins from this
								// label's left edge.
								mStartX = tvType.getLeft();

								mCheckedPosition = position;

								if (mOnCheckedChangeListener != null)
								{
									// The reported key comes from the tag set in createTextView,
									// not from mList.
									mOnCheckedChangeListener.onCheckedChanged(position, (String) tvType.getTag(R.id.tag_key_id));
								}
							}
						}
					}
				}
			}
		}
		catch (Exception e)
		{
			LogUtils.logE(getClass().getName(), e);
		}
	}

	/*** 初始化 ***/
	private void init()
	{
		try
		{
			setBackgroundResource(R.drawable.bg_item_middle);

			mLlMain = new LinearLayout(getContext());
			mLlMain.setGravity(Gravity.CENTER_VERTICAL);

			tvBg = new TextView(getContext());
			tvBg.setBackgroundResource(R.drawable.frame_category_bar_bt);

			FrameLayout.LayoutParams lpBg = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT);
			lpBg.gravity = Gravity.CENTER_VERTICAL;

			// The highlight is added before the label row, so the FrameLayout draws it underneath
			// the text.
			addView(tvBg, lpBg);

			LayoutParams lpLayout = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
			lpLayout.gravity = Gravity.CENTER_VERTICAL;

			addView(mLlMain, lpLayout);
		}
		catch (Exception e)
		{
			LogUtils.logE(getClass().getName(), e);
		}
	}

	/*** 填入数据 ***/
	private void fillData()
	{
		try
		{
			// An empty list leaves the existing labels untouched.
			if (mList != null && mList.size() != 0)
			{
				mLlMain.removeAllViews();

				for (int i = 0; i < mList.size(); i++)
				{
					MyPair<String, String> pair = mList.get(i);

					if (!TextUtils.isEmpty(pair.second))
					{
						// The position is the label's index, as setCheckedPosition takes it.
						TextView tvType = createTextView(mLlMain.getChildCount(), pair.first, pair.second);

						if (tvType != null)
						{
							tvType.setOnClickListener(new OnClickListener()
							{
								@Override
								public void onClick(View v)
								{
									try
									{
										// The position comes from the tag rather than the loop
										// index, because skipped entries make the two differ.
										int position = (Integer) v.getTag(R.id.tag_key_position);

										setCheckedPosition(position);
									}
									catch (Exception e)
									{
										LogUtils.logE(getClass().getName(), e);
									}
								}
							});

							mLlMain.addView(tvType);
						}
					}
				}

				// The new labels start unchecked, so position 0 is checked and the listener told even
				// when it was checked in the earlier data.
				mCheckedPosition = -1;
				setCheckedPosition(0);
			}
		}
		catch (Exception e)
		{
			LogUtils.logE(getClass().getName(), e);
		}
	}

	/*** 创建对应的文字布局 ***/
	private TextView createTextView(int position, String id, String text)
	{
		TextView tvType = null;

		try
		{
			tvType = new TextView(getContext());

			// Zero width with weight 1 splits the row evenly, matching onMeasure's width divided
			// by label count.
			LinearLayout.LayoutParams lpType = new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1);
			tvType.setLayoutParams(lpType);

			tvType.setGravity(Gravity.CENTER);
			tvType.setTextSize(TypedValue.COMPLEX_UNIT_DIP, mTextSize);
			tvType.setTextColor(mUnselectedColor);
			tvType.setSingleLine(true);
			tvType.setEllipsize(TruncateAt.END);
			tvType.setText(text);
			tvType.setTag(R.id.tag_key_position, position);
			tvType.setTag(R.id.tag_key_id, id);
		}
		catch (Exception e)
		{
			LogUtils.logE(getClass().getName(), e);

			// A null result is skipped by fillData, and the next label takes its position because
			// positions come from the child count.
			tvType = null;
		}

		return tvType;
	}

	public int getCheckedPosition()
	{
		return mCheckedPosition;
	}

	public interface OnCheckedChangeListener
	{
		public void onCheckedChanged(int position, String id);
	}

	public void setmCheckedPosition(int mCheckedPosition)
	{
		// Changes only the field: no recolouring, no highlight move and no listener call. Setting
		// -1 makes the next setCheckedPosition run even for the same position.
		this.mCheckedPosition = mCheckedPosition;
	}
}
