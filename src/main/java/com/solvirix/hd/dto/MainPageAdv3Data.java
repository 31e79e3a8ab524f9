package com.solvirix.hd.dto;

/**
 * 轮播广告 item: the picture's full URL and what a tap on it does (typeTag 1 or 2, 0 = nothing).
 */
public class MainPageAdv3Data {
	private String advUrl;
	private int typeTag;

	public String getAdvUrl() {
		return advUrl;
	}
	public void setAdvUrl(String advUrl) {
		this.advUrl = advUrl;
	}
	public int getTypeTag() {
		return typeTag;
	}
	public void setTypeTag(int typeTag) {
		this.typeTag = typeTag;
	}
}
