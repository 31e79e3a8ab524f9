/*
 * Builds a plain TextView that shows the day number for each calendar cell, styled by the flags it
 * receives: grey text outside the shown month, black inside, red for holidays and a different
 * background for today. Holiday and today flags take effect only for days in the shown month. An
 * exception during styling is swallowed and the cell is still returned.
 */
package com.solvirix.frame.view;

import android.content.Context;
import android.graphics.Color;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;

import com.DalnoVel.www.R;

public class CalendarCell implements CalendarCellProvider {

    private Context mContext;
    /**
     * Size is in dip, so cells scale with screen density.
     */
    private static final int TEXT_SIZE = 20;

    public CalendarCell(Context context) {
        mContext = context;
    }

    @Override
    public View getCellView(int day, boolean isInCurrentMonth, boolean isHoliday, boolean isToday) {
        TextView tvCell = new TextView(mContext);
        try {
            tvCell.setTextSize(TypedValue.COMPLEX_UNIT_DIP, TEXT_SIZE);
            tvCell.setGravity(Gravity.CENTER);
            tvCell.setBackgroundResource(R.drawable.frame_calendar_cell_button);
            tvCell.setText(String.valueOf(day));

            if (!isInCurrentMonth) {
                // 其他月的日期文字为灰色
                tvCell.setTextColor(Color.LTGRAY);
            } else {
                // 正常的日期文字为黑色
                tvCell.setTextColor(Color.BLACK);
                if (isHoliday) {
                    // 周末及节假日的日期文字为红色
                    tvCell.setTextColor(Color.RED);
                }
                if (isToday) {
                    // 今天的日期背景与其他不同
                    tvCell.setBackgroundResource(R.drawable.frame_rect_blue_in_gray);
                }
            }
        } catch (Exception e) {

        }
        return tvCell;
    }
}
