/*
 * Draws one month as a TableLayout: a header row of weekday names, then up to six rows of day
 * cells, with an optional leading week-number column. MonthDisplayHelper mHelper holds the shown
 * month and its grid. Setters and navigation methods change it or a display option, then call
 * initCells, which clears and rebuilds every row. Cell views come from a CalendarCellProvider,
 * with CalendarCell as the default, and each gets a click handler that reports the cell's real
 * date. Navigation methods report the old and new year and month to an optional listener after the
 * rebuild.
 */
package com.solvirix.frame.view;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.util.MonthDisplayHelper;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;

import com.solvirix.frame.util.LogUtils;

import java.util.Calendar;
import java.util.Locale;

public class CalendarWidget extends TableLayout {

    private static final String TAG = CalendarWidget.class.getName();
    /**
     * Both arrays start with Sunday at index 0, matching Calendar.SUNDAY minus one.
     */
    private final static String[] WEEKDAY_NAMES_EN = {"Sun", "Mon", "Tue", "Wed", "Thu", "Fri", "Sat"};
    private final static String[] WEEKDAY_NAMES_CN = {"周日", "周一", "周二", "周三", "周四", "周五", "周六"};
    private static final int DEFAULT_TEXT_SIZE = 14;

    private CalendarCellProvider mCalendarCellProvider;
    private OnDateChagedListener mOnDateChagedListener;
    private OnCellClickListener mOnCellClickListener;
    /**
     * After init builds mHelper from it, only setTimeInMillis changes it and only getDate reads it.
     * The month shown comes from mHelper, so changing this does not move the grid.
     */
    private Calendar mRightNow;
    /**
     * Source of the shown year, month, leading offset and row digits. gotoToday, year navigation
     * and setFirstDayOfWeek replace it; nextMonth and previousMonth change it in place.
     */
    private MonthDisplayHelper mHelper;
    private String[] mWeekdayNames;
    private int mTextSize = DEFAULT_TEXT_SIZE;
    private int mFirstDayOfWeek = Calendar.SUNDAY;
    private boolean mShowWeekNum = false;

    public CalendarWidget(Context context) {
        this(context, null);
    }

    public CalendarWidget(Context context, AttributeSet attrs) {
        super(context, attrs);
        // 初始化日历控件
        init();
    }

    public Calendar getDate() {
        return mRightNow;
    }

    public int getYear() {
        // 1900 here and 0 in getMonth come back only when mHelper is null, which happens if init
        // failed.
        int year = 1900;
        try {
            year = mHelper.getYear();
        } catch (Exception e) {
            LogUtils.logE(TAG, e);
        }
        return year;
    }

    /**
     * 日历中的月份是从0开始的
     *
     * @return
     */
    public int getMonth() {
        int month = 0;
        try {
            month = mHelper.getMonth();
        } catch (Exception e) {
            LogUtils.logE(TAG, e);
        }
        return month;
    }

    public int getFirstDayOfWeek() {
        return mFirstDayOfWeek;
    }

    public boolean isShowWeekNum() {
        return mShowWeekNum;
    }

    public boolean isFirstDay(int day) {
        return day == 1 ? true : false;
    }

    public boolean isLastDay(int day) {
        boolean isLastDay = false;
        try {
            // Compares with the shown month's length, not mRightNow's: a shown February 2024 has
            // 29 days, so 29 is the last day and 28 is not.
            if (mHelper.getNumberOfDaysInMonth() == day) {
                isLastDay = true;
            }
        } catch (Exception e) {
            LogUtils.logE(TAG, e);
        }
        return isLastDay;
    }

    public void setTimeInMillis(long milliseconds) {
        try {
            mRightNow.setTimeInMillis(milliseconds);
            initCells();
        } catch (Exception e) {
            LogUtils.logE(TAG, e);
        }
    }

    public void setFirstDayOfWeek(int firstDayOfWeek) {
        try {
            // Expected as Calendar.SUNDAY to SATURDAY (1 to 7), because the header lookup in
            // initCells relies on that range. The helper is rebuilt for the same year and month.
            mFirstDayOfWeek = firstDayOfWeek;
            mHelper = new MonthDisplayHelper(mHelper.getYear(), mHelper.getMonth(), mFirstDayOfWeek);
            initCells();
        } catch (Exception e) {
            LogUtils.logE(TAG, e);
        }
    }

    /**
     * 显示周数
     *
     * @param showWeekNum
     */
    public void setShowWeekNum(boolean showWeekNum) {
        mShowWeekNum = showWeekNum;
        initCells();
    }

    public void setWeekdayNames(String[] weekdayNames) {
        try {
            // Arrays of any other length are ignored silently. Nothing is rebuilt here, so new
            // names show at the next initCells call. Index 0 is the Sunday name.
            if (weekdayNames != null && weekdayNames.length == 7) {
                mWeekdayNames = weekdayNames;
            }
        } catch (Exception e) {
            LogUtils.logE(TAG, e);
        }
    }

    public void setCalendarCellProvider(CalendarCellProvider calendarCellProvider) {
        try {
            mCalendarCellProvider = calendarCellProvider;
            initCells();
        } catch (Exception e) {
            LogUtils.logE(TAG, e);
        }
    }

    public void setOnCellClickListener(OnCellClickListener listener) {
        try {
            mOnCellClickListener = listener;
            initCells();
        } catch (Exception e) {
            LogUtils.logE(TAG, e);
        }
    }

    public void setOnDateChagedListener(OnDateChagedListener listener) {
        // Only navigation reads this listener, so no rebuild is needed.
        mOnDateChagedListener = listener;
    }

    public void setTextSize(int textSize) {
        try {
            mTextSize = textSize;
            initCells();
        } catch (Exception e) {
            LogUtils.logE(TAG, e);
        }
    }

    public void gotoNextMonth() {
        try {
            int oldYear = mHelper.getYear();
            int oldMonth = mHelper.getMonth();

            // nextMonth wraps the year, so December 2023, reported as (2023, 11), becomes (2024,
            // 0).
            mHelper.nextMonth();
            initCells();
            if (mOnDateChagedListener != null) {
                mOnDateChagedListener.onDateChaged(oldYear, oldMonth, mHelper.getYear(), mHelper.getMonth());
            }
        } catch (Exception e) {
            LogUtils.logE(TAG, e);
        }
    }

    public void gotoPreviousMonth() {
        try {
            int oldYear = mHelper.getYear();
            int oldMonth = mHelper.getMonth();

            mHelper.previousMonth();
            initCells();
            if (mOnDateChagedListener != null) {
                mOnDateChagedListener.onDateChaged(oldYear, oldMonth, mHelper.getYear(), mHelper.getMonth());
            }
        } catch (Exception e) {
            LogUtils.logE(TAG, e);
        }
    }

    public void gotoToday() {
        try {
            int oldYear = mHelper.getYear();
            int oldMonth = mHelper.getMonth();

            Calendar cal = Calendar.getInstance();
            // Moves to the current month and notifies the listener even if that month was already
            // shown.
            mHelper = new MonthDisplayHelper(cal.get(Calendar.YEAR), cal.get(Calendar.MONTH), mFirstDayOfWeek);
            initCells();
            if (mOnDateChagedListener != null) {
                mOnDateChagedListener.onDateChaged(oldYear, oldMonth, mHelper.getYear(), mHelper.getMonth());
            }
        } catch (Exception e) {
            LogUtils.logE(TAG, e);
        }
    }

    public void gotoNextYear() {
        try {
            int oldYear = mHelper.getYear();
            int oldMonth = mHelper.getMonth();

            // Keeps the month and changes only the year, e.g. (2023, 1) to (2024, 1).
            mHelper = new MonthDisplayHelper(mHelper.getYear() + 1, mHelper.getMonth(), mFirstDayOfWeek);
            initCells();
            if (mOnDateChagedListener != null) {
                mOnDateChagedListener.onDateChaged(oldYear, oldMonth, mHelper.getYear(), mHelper.getMonth());
            }
        } catch (Exception e) {
            LogUtils.logE(TAG, e);
        }
    }

    public void gotoPreviousYear() {
        try {
            int oldYear = mHelper.getYear();
            int oldMonth = mHelper.getMonth();

            mHelper = new MonthDisplayHelper(mHelper.getYear() - 1, mHelper.getMonth(), mFirstDayOfWeek);
            initCells();
            if (mOnDateChagedListener != null) {
                mOnDateChagedListener.onDateChaged(oldYear, oldMonth, mHelper.getYear(), mHelper.getMonth());
            }
        } catch (Exception e) {
            LogUtils.logE(TAG, e);
        }
    }

    private void init() {
        try {
            mRightNow = Calendar.getInstance();
            mHelper = new MonthDisplayHelper(mRightNow.get(Calendar.YEAR), mRightNow.get(Calendar.MONTH), mFirstDayOfWeek);
            // Only zh_CN and plain zh locales get Chinese names; other Chinese locales fall back
            // to English.
            if (Locale.getDefault().equals(Locale.CHINA) || Locale.getDefault().equals(Locale.CHINESE)) {
                mWeekdayNames = WEEKDAY_NAMES_CN;
            } else {
                mWeekdayNames = WEEKDAY_NAMES_EN;
            }
            initCells();
        } catch (Exception e) {
            LogUtils.logE(TAG, e);
        }
    }

    private void initCells() {
        try {
            // Clearing first keeps repeated calls from stacking rows.
            removeAllViews();

            class CalendarData {
                public int mDay;
                public boolean mIsInCurrentMonth = false;

                public CalendarData(int d, boolean isInCurrentMonth) {
                    mDay = d;
                    mIsInCurrentMonth = isInCurrentMonth;
                }

                public CalendarData(int d) {
                    this(d, false);
                }
            }
            // Six rows of seven hold any month laid out by MonthDisplayHelper. Cells outside the
            // month hold neighbour-month day numbers.
            CalendarData[][] caldendar = new CalendarData[6][7];

            for (int i = 0; i < caldendar.length; i++) {
                int[] digits = mHelper.getDigitsForRow(i);
                for (int j = 0; j < digits.length; j++) {
                    if (mHelper.isWithinCurrentMonth(i, j)) {
                        caldendar[i][j] = new CalendarData(digits[j], true);
                    } else {
                        caldendar[i][j] = new CalendarData(digits[j]);
                    }
                }
            }

            if (mShowWeekNum) {
                // One weight unit per column, with each child at weight 1: 8 with the week-number
                // column, 7 without.
                this.setWeightSum(8f);
            } else {
                this.setWeightSum(7f);
            }
            this.setStretchAllColumns(true);

            TableRow.LayoutParams lpFillParent = new TableRow.LayoutParams(TableRow.LayoutParams.FILL_PARENT, TableRow.LayoutParams.FILL_PARENT, 1f);

            Calendar calToday = Calendar.getInstance();
            // Stays 0 unless the shown month is the current one. Days start at 1, so in that case
            // no cell is marked today.
            int today = 0;

            if (mHelper.getYear() == calToday.get(Calendar.YEAR) && mHelper.getMonth() == calToday.get(Calendar.MONTH)) {
                today = calToday.get(Calendar.DAY_OF_MONTH);
            }

            TableRow trWeekdayName = new TableRow(this.getContext());
            TextView tvWeekdayName = null;
            if (mShowWeekNum) {
                // Blank corner cell above the week-number column.
                tvWeekdayName = createTextView();
                trWeekdayName.addView(tvWeekdayName, lpFillParent);
            }

            for (int i = 0; i < 7; i++) {
                tvWeekdayName = createTextView();
                // Maps column i to a Calendar weekday minus one. With Monday (2) first, i=0 gives
                // index 1 and i=6 gives 7 % 7 = 0, Sunday.
                tvWeekdayName.setText(mWeekdayNames[(mFirstDayOfWeek + i - 1) % 7]);
                trWeekdayName.addView(tvWeekdayName, lpFillParent);
            }

            this.addView(trWeekdayName);

            if (mCalendarCellProvider == null) {
                // The default provider is kept, so later rebuilds reuse it.
                mCalendarCellProvider = new CalendarCell(this.getContext());
            }

            for (int i = 0; i < caldendar.length; i++) {
                boolean isBreak = false;
                // Only the sixth row is checked, and it is dropped when all its days belong to the
                // next month. A fifth row made only of next-month days still shows.
                if (i == caldendar.length - 1) {
                    isBreak = true;
                    for (int j = 0; j < caldendar[i].length; j++) {
                        if (caldendar[i][j].mIsInCurrentMonth) {
                            isBreak = false;
                            break;
                        }
                    }
                }
                if (isBreak) {
                    break;
                }

                TableRow trDay = new TableRow(this.getContext());
                if (mShowWeekNum) {
                    Calendar calForWeek = Calendar.getInstance();
                    calForWeek.setFirstDayOfWeek(mFirstDayOfWeek);
                    // The row's first date; a neighbour-month day rolls into its own month.
                    calForWeek.set(mHelper.getYear(), mHelper.getMonth(), 1 + 7 * i - mHelper.getOffset());

                    // The week number follows calForWeek's first weekday and the default locale's
                    // minimal days in the first week.
                    int weekNum = calForWeek.get(Calendar.WEEK_OF_YEAR);
                    TextView tvWeekNum = createTextView();
                    tvWeekNum.setText(String.valueOf(weekNum));
                    trDay.addView(tvWeekNum, lpFillParent);
                }

                for (int j = 0; j < caldendar[i].length; j++) {
                    Calendar cal = Calendar.getInstance();
                    // Calendar is lenient by default, so out-of-range days roll over. With offset
                    // 3, row 0 column 0 gives day -2, the third-last day of the previous month.
                    cal.set(mHelper.getYear(), mHelper.getMonth(), 1 + 7 * i + j - mHelper.getOffset());
                    // Holiday is computed from the cell's real date, so neighbour-month cells get
                    // it too; CalendarCell ignores it there.
                    boolean isHoliday = isHoliday(cal);
                    // The month check is needed because a neighbour-month cell can repeat today's
                    // day number.
                    boolean isToday = (caldendar[i][j].mIsInCurrentMonth && caldendar[i][j].mDay == today);

                    View view = mCalendarCellProvider.getCellView(caldendar[i][j].mDay, caldendar[i][j].mIsInCurrentMonth, isHoliday, isToday);

                    // A null view leaves that column out of the row.
                    if (view != null) {
                        // Captured per cell: the cell's own date, a neighbour-month cell's in its month.
                        final int year = cal.get(Calendar.YEAR);
                        final int month = cal.get(Calendar.MONTH);
                        final int dayOfWeek = cal.get(Calendar.DAY_OF_WEEK);
                        final int dayOfMonth = caldendar[i][j].mDay;

                        view.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                if (mOnCellClickListener != null) {
                                    // The listener is read at click time, so one set later still
                                    // reaches existing cells.
                                    mOnCellClickListener.onCellClick(year, month, dayOfMonth, dayOfWeek);
                                }
                            }
                        });
                        trDay.addView(view, lpFillParent);
                    }
                }

                this.addView(trDay);
            }
        } catch (Exception e) {
            LogUtils.logE(TAG, e);
        }
    }

    private boolean isHoliday(Calendar cal) {
        int month = cal.get(Calendar.MONTH);
        int day = cal.get(Calendar.DAY_OF_MONTH);
        int dayOfWeek = cal.get(Calendar.DAY_OF_WEEK);
        boolean isHoliday = false;

        // The weekend check comes first; 1 January and 1 May also count when they fall on a
        // weekday.
        if ((dayOfWeek == Calendar.SATURDAY) || (dayOfWeek == Calendar.SUNDAY)) {
            isHoliday = true;
        } else if (month == Calendar.JANUARY && day == 1) {
            isHoliday = true;
        } else if (month == Calendar.MAY && day == 1) {
            isHoliday = true;
        }
        return isHoliday;
    }

    private TextView createTextView() {
        TextView tvInfo = new TextView(this.getContext());
        // Used for header, corner and week-number cells. A styling exception is swallowed and the
        // view is still returned.
        try {
            tvInfo.setGravity(Gravity.CENTER);
            tvInfo.setBackgroundColor(Color.LTGRAY);
            tvInfo.setShadowLayer(3, 1, 1, Color.WHITE);
            tvInfo.setTextSize(TypedValue.COMPLEX_UNIT_DIP, mTextSize);
            tvInfo.setTextColor(Color.BLACK);
        } catch (Exception e) {

        }
        return tvInfo;
    }

    public interface OnDateChagedListener {
        /**
         * Months are 0-based as in Calendar. Called after the rebuild with the month shown before
         * and after.
         */
        void onDateChaged(int oldYear, int oldMonth, int newYear, int newMonth);
    }

    public interface OnCellClickListener {
        /**
         * month is 0-based, and dayOfWeek uses Calendar.SUNDAY to SATURDAY.
         */
        void onCellClick(int year, int month, int dayOfMonth, int dayOfWeek);
    }
}
