package com.solvirix.hd.util;

/**
 * 用于判断点是否在区域内的算法 某点做X轴的一条线，求其与边界的交点数，以奇数偶数来判断点是否在区域内 奇数为内，偶数为外
 * 
 * 线段类
 * 
 */
public class Line {
	/**
	 * 经度
	 */
	public double X1;
	/**
	 * 纬度
	 */
	public double Y1;
	/**
	 * 经度
	 */
	public double X2;
	/**
	 * 纬度
	 */
	public double Y2;

}
