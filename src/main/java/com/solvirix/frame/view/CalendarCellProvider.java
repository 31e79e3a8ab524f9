package com.solvirix.frame.view;

import android.view.View;

/**
 * Supplies one view per day. CalendarWidget leaves a cell out of its row when this returns null.
 */
public interface CalendarCellProvider {

    /**************************************************
     * 获得日历上每天的View
     * @param day 日期
     * @param isInCurrentMonth 是否属于当前显示的月
     * @param isHoliday 每个星期天和星期六以及元旦、劳动节算作节假日
     * @param isToday 是否属于今天，月份不同也需要区分
     * @return
     **************************************************/
    View getCellView(int day, boolean isInCurrentMonth, boolean isHoliday, boolean isToday);
}
