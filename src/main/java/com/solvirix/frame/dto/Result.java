/*
 * Carries an operation's outcome as a success flag, code, description and data string. Instances
 * come only from the static factories, which fill any omitted description or data with an empty
 * string.
 */
package com.solvirix.frame.dto;

/**
 * 操作结果类实体
 */
public class Result {
	public boolean mState = false;// 返回状态[成功：true 失败：false]
	/**
	 * The -1 default never survives, because the only constructor assigns every field.
	 */
	public int mCode = -1;// 错误代码
	public String mDesc = "";// 返回描述[成功：成功执行的描述(提示) 失败：错误描述]
	public String mData = "";// 返回的数据

	/**
	 * 创建返回结果实例
	 */
	private Result(boolean state, int code, String desc, String data) {
		this.mState = state;
		this.mCode = code;
		this.mDesc = desc;
		this.mData = data;
	}

	/**
	 * 创建返回结果实例
	 */
	public static Result createResult(boolean state, int code, String desc, String data) {
		// Every other factory delegates here, so this is the single place instances are built.
		return new Result(state, code, desc, data);
	}

	/**
	 * 创建成功结果实例
	 */
	public static Result success(int code) {
		return createResult(true, code, "", "");
	}

	/**
	 * 创建成功结果实例
	 */
	public static Result success(int code, String desc) {
		return createResult(true, code, desc, "");
	}


	/**
	 * 创建成功结果实例
	 */
	public static Result success(int code, String desc, String data) {
		return createResult(true, code, desc, data);
	}

	/**
	 * 创建失败结果实例
	 */
	public static Result fail(int code) {
		return createResult(false, code, "", "");
	}

	/**
	 * 创建失败结果实例
	 */
	public static Result fail(int code, String desc) {
		return createResult(false, code, desc, "");
	}
}
