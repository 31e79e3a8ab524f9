package com.solvirix.frame.view;

/**
 * Receives the result of parsing a frame. state false means parsing failed.
 */
public interface GifAction
{
	/**
	 * 解析图片结束回调函数
	 * 
	 * @param state
	 *            true：解析成功；false：解析失败
	 * @param frameIndex
	 *            当前解析的帧序号
	 ***/
	public void parseOk(boolean state, int frameIndex);
}
