package com.solvirix.hd.task;

import com.solvirix.hd.dto.JsonPack;

/**
 * SmartTtaverTask 的结果回调，都在主线程调用
 *
 * @param <S> 成功时的数据类型
 * @param <F> 失败时的数据类型
 */
public interface OnTaskFinishedListener<S, F> {
	/**
	 * 返回码为 200
	 */
	void onTaskSuccess(JsonPack jsonPack, S successObj);

	/**
	 * 网络错误、返回码不是 200 或数据解析失败；jsonPack 可能为 null
	 */
	void onTaskFail(JsonPack jsonPack, F failObj);

	/**
	 * 任务被取消
	 */
	void onTaskCancel();
}
