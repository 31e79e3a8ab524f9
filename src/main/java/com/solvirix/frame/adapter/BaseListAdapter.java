/*
 * Paged list adapter that shows the data rows plus one trailing row, which serves as a loading or
 * "more" row, a failure row or an empty row. Each page is loaded by an AsyncTask: onPreExecute
 * marks a load as running, doInBackground calls doInTask (by default cacheData) off the UI thread,
 * and onPostExecute appends the result and asks hasMoreData whether another page may follow. Three
 * atomic flags (can-append, appending, failed) are shared by getCount, getView and the task, and
 * they decide what the trailing position shows. init() clears the list and reloads, and retry()
 * reloads while keeping the rows; after that, later pages start when the pending row is first
 * built (auto mode) or when it is clicked (manual mode).
 */
package com.solvirix.frame.adapter;

import android.content.Context;
import android.os.AsyncTask;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.DalnoVel.www.R;
import com.solvirix.frame.util.DeviceUtils;
import com.solvirix.frame.util.LogUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;

public abstract class BaseListAdapter<T> extends BaseAdapter {

	/**
	 * Data rows only; getCount adds the trailing row on top of these.
	 */
	protected List<T> mList = new ArrayList<T>();
	private Context mContext;

	// 是否要加载分页
	private AtomicBoolean mCanAppend = new AtomicBoolean(true);
	// 是否加载中
	private AtomicBoolean mIsAppending = new AtomicBoolean(false);
	// 加载失败
	private AtomicBoolean mIsFail = new AtomicBoolean(false);

	// 加载中的，其视图id
	private int mPendingResource = -1;

	// 加载的view
	private View mPendingView;
	// 异步task
	private AppendTask mTask;

	// 是否自动加载
	private boolean mAutoAppend = true;

	/**
	 * Leaves the context unset and keeps the field defaults: pending resource -1 and auto-append
	 * on.
	 */
	public BaseListAdapter() {

	}

	/**
	 * 有参的构造器 定义最后一个view id资源，一般是进度的,当自动获取数据时。
	 * 如果是手动获取数据调用的构造，这里就传进布局参数
	 * 
	 * @param context
	 * @param pendingResource
	 *            如果autopend true pendingResouce (>0) 加载进度布局
	 *            autopend false pendingResouce(>0) 显示更多布局
	 * @param autoAppend
	 */
	public BaseListAdapter(Context context, int pendingResource, boolean autoAppend) {
		this.mContext = context;
		mPendingResource = pendingResource;
		this.mAutoAppend = autoAppend;
	}

	public BaseListAdapter(Context context) {
		// Uses -1 (no custom pending layout) and auto-append.
		this(context, -1, true);
	}

	@Override
	public int getCount() {
		int size = 0;
		try {

			// One extra row while more pages may come or after a failure; for example 10 items
			// with can-append give 11. Once finished, an empty list still gives 1 for the empty
			// row, and 10 items give 10.
			if (this.mCanAppend.get() || this.mIsFail.get())
				size = mList.size() + 1;
			else
				size = mList.size() == 0 ? 1 : mList.size();

		} catch (Exception e) {
			log(e);
		}

		return size;
	}

	@Override
	public T getItem(int position) {
		T item = null;
		try {
			// Any index outside the data, including the trailing row at mList.size(), yields null.
			if (position > -1 && position < mList.size())
				item = mList.get(position);
		} catch (Exception e) {
			log(e);
		}
		return item;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public int getItemViewType(int position) {
		// With IGNORE_ITEM_VIEW_TYPE the list never recycles the trailing row into an
		// item row or the reverse.
		return position == mList.size() ? IGNORE_ITEM_VIEW_TYPE : super.getItemViewType(position);
	}

	@Override
	public int getViewTypeCount() {
		// Adds one type for the trailing row; the base BaseAdapter reports 1, so this gives 2.
		return super.getViewTypeCount() + 1;
	}

	@Override
	public boolean areAllItemsEnabled() {
		// While a load runs every row is disabled, so clicks are ignored until onPostExecute
		// clears the flag.
		return !this.mIsAppending.get();
	}

	@Override
	public boolean isEnabled(int position) {
		return !this.mIsAppending.get();
	}


	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		View view = null;
		try {

			// The failure row takes priority at the trailing index.
			if (this.mIsFail.get() && position == this.mList.size()) {
				view = getFailView(position, convertView, parent);

			} else {

				if (this.mList.size() == 0) {

					// Empty and nothing more to load: the subclass supplies the empty view.
					if (!this.mCanAppend.get()) {
						return getEmptyView(position, convertView, parent);
					}

					if (this.mCanAppend.get()) {

						// The pending view is built once and reused until onPostExecute clears it.
						// No load starts here, so the first page depends on init() or retry(). In
						// manual mode the spinner is shown in place of the "more" text.
						if (this.mPendingView == null) {
							this.mPendingView = this.getPendingView(parent);

							// 手动获取数据
							if(!this.mAutoAppend){
								RelativeLayout layoutLoading = (RelativeLayout) this.mPendingView.findViewById(R.id.frame_list_pending_layout_loading);
								TextView tvMore = (TextView) this.mPendingView.findViewById(R.id.frame_list_pending_tvMore);
								layoutLoading.setVisibility(View.VISIBLE);
								tvMore.setVisibility(View.GONE);
							}
						}

						return this.mPendingView;

					}
				}

				// The trailing row of a non-empty list while more pages may follow.
				if (this.mCanAppend.get() && this.mList.size() != 0 && position == this.mList.size()) {

					// A load is started only when the pending view is first created, so repeated
					// getView calls for the same row do not start more tasks. Because
					// onPostExecute sets mPendingView to null, the next time the trailing row
					// appears it starts the next page.
					if (this.mPendingView == null) {

						this.mPendingView = this.getPendingView(parent);

						if (this.mAutoAppend) {
							// retry() has already started a load: do not start a second one.
							if (!this.mIsAppending.get()) {
								this.mTask = new AppendTask();
								this.mTask.execute();
							}
						}

						else {
							// In manual mode a click swaps in the loading layout and starts a task
							// unless one is already running.
							this.mPendingView.setOnClickListener(new View.OnClickListener() {

								@Override
								public void onClick(View v) {
									if (mPendingView != null) {
										RelativeLayout layoutLoading = (RelativeLayout) mPendingView.findViewById(R.id.frame_list_pending_layout_loading);
										TextView tvMore = (TextView) mPendingView.findViewById(R.id.frame_list_pending_tvMore);
										layoutLoading.setVisibility(View.VISIBLE);
										tvMore.setVisibility(View.GONE);
										if (!mIsAppending.get()) {
											mTask = new AppendTask();
											mTask.execute();
										}
									}
								}
							});
						}
					}

					view = this.mPendingView;

				} else {
					view = this.getItemView(position, convertView, parent);
				}
			}

		} catch (Exception e) {
			// On any exception the recycled view is returned as is, which may be null.
			log(e);
			view = convertView;
		}

		return view;
	}

	public Context getContext() {
		return mContext;
	}

	public boolean isAppending() {
		return mIsAppending.get();
	}

	public boolean isAutoAppend() {
		return this.mAutoAppend;
	}

	/**
	 * Returns the backing list itself, not a copy.
	 */
	public List<T> getList() {
		return mList;
	}

	public void init(final OnFinishedListener listener) {
		try {

			// A task cancelled with AsyncTask.cancel gets onCancelled in place of onPostExecute,
			// so its stale page is never appended.
			if (this.mTask != null && !this.mTask.isCancelled())
				this.mTask.cancel(true);

			if (this.mList != null) {

				// Notifying here makes the list show only the pending row before the new first
				// page arrives.
				this.mList.clear();
				this.mCanAppend.set(true);
				this.notifyDataSetChanged();

			}

			this.mTask = new AppendTask(listener);
			this.mTask.execute();

		} catch (Exception e) {
			log(e);

		}
	}

	public void retry(final OnFinishedListener listener) {
		try {

			if (this.mTask != null && !this.mTask.isCancelled())
				this.mTask.cancel(true);
			// Rows are kept; resetting can-append turns the trailing row back into the pending
			// row, and onPreExecute clears the failure flag.
			this.mCanAppend.set(true);
			this.notifyDataSetChanged();

			this.mTask = new AppendTask(listener);
			this.mTask.execute();

		} catch (Exception e) {
			log(e);
		}
	}

	/**
	 * One page load. The listener is set only for loads started by init() or retry().
	 */
	private class AppendTask extends AsyncTask<Void, Void, List<T>> {

		private OnFinishedListener mListener;

		public AppendTask() {

		}

		public AppendTask(OnFinishedListener listener) {
			this();

			this.mListener = listener;
		}

		// 执行耗时操作之前被调用
		@Override
		protected void onPreExecute() {

			log("start onPreExecute");

			try {
				// Runs on the UI thread before doInBackground, so isEnabled turns false before the
				// load begins.
				mIsAppending.set(true);
				mIsFail.set(false);
			} catch (Exception e) {
				mIsFail.set(true);
				log(e);
			}
		}

		// 异步执行，doinbackgroud的返回值，作为onpostexecute的参数
		@Override
		protected List<T> doInBackground(Void... params) {

			log("start doInBackground");

			List<T> list = null;
			try {
				list = doInTask();
			} catch (Exception e) {
				// An exception becomes a null result, which onPostExecute treats as a failure. The
				// flag is left to onPostExecute: a task cancelled by init() must not set it here.
				log(e);
			}
			return list;
		}

		@Override
		protected void onPostExecute(List<T> list) {

			log("start onPostExecute");

			try {

				// addList ignores a null result, so a failure keeps the rows already loaded.
				addList(list);

				// null means failure: stop paging and show the fail row. An empty page means the
				// end. Otherwise hasMoreData decides; for example, a page of 20 with more to come
				// gives a count of 21.
				if (list == null) {
					mCanAppend.set(false);
					mIsFail.set(true);
				} else if (list.size() == 0) {
					mCanAppend.set(false);
				} else {
					mCanAppend.set(hasMoreData());
				}

				mIsAppending.set(false);
				// Clearing the pending view lets the next trailing row build a fresh one and start
				// the next page.
				mPendingView = null;

				if (mListener != null) {
					mListener.onFinished();
				}

				log("end onPostExecute");

			} catch (Exception e) {
				mIsFail.set(true);
				log(e);
			} finally {
				// Runs even if the listener throws, so the list always sees the new count and
				// flags.
				notifyDataSetChanged();
			}
		}
	}

	/**
	 * Runs on the background thread; subclasses may override it to wrap cacheData.
	 */
	protected List<T> doInTask() throws Exception {
		return this.cacheData();
	}

	protected abstract List<T> cacheData() throws Exception;

	protected abstract View getItemView(int position, View convertView,
			ViewGroup parent);

	protected abstract View getFailView(int position, View convertView,
			ViewGroup parent);

	protected abstract View getEmptyView(int position, View convertView,
			ViewGroup parent);

	protected abstract boolean hasMoreData();

	protected View getPendingView(ViewGroup parent) {
		// 当autoappend是true pendingresouce>0, 加载的进度布局
		// 当autoappend是false,pendingresouce>0,显示更多布局
		// pendingresouce=-1,使用系统默认的加载的进度布局
		View view = null;
		try {

			// If inflating the given resource throws, the built-in pending layout is used.
			view = DeviceUtils.inflateView(this.mContext, mPendingResource, parent);

		} catch (Exception e) {
			// In the built-in layout, manual mode shows the "more" text and hides the spinner
			// until a click.
			view = DeviceUtils.inflateView(this.mContext, R.layout.frame_list_pending);
			// 系统默认的加载布局，需要处理autopend 的逻辑
			RelativeLayout layoutLoading = (RelativeLayout) view.findViewById(R.id.frame_list_pending_layout_loading);
			TextView tvMore = (TextView) view.findViewById(R.id.frame_list_pending_tvMore);
			if (!this.mAutoAppend) {
				layoutLoading.setVisibility(View.GONE);
				tvMore.setVisibility(View.VISIBLE);
			}
		}
		return view;
	}

	private void addList(List<T> list) {
		try {

			// Also creates the list if it is null, so the following addAll cannot fail on it.
			if (this.mList == null)
				this.mList = new ArrayList<T>();

			if (list != null)
				this.mList.addAll(list);

			this.notifyDataSetChanged();

		} catch (Exception e) {
			log(e);
		}
	}

	protected void log(Throwable tr) {
		// Errors are logged under the concrete subclass name.
		LogUtils.logE(this.getClass().getName(), tr.getLocalizedMessage(), tr);
	}

	protected void log(String msg) {
		LogUtils.logD(this.getClass(), msg);
	}

	public interface OnFinishedListener {
		void onFinished();
	}
}
