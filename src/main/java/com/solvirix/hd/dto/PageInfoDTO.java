package com.solvirix.hd.dto;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 分页信息: the page number and whether it is the last page.
 */
public class PageInfoDTO {
	private int pageNo;
	private boolean lastTag=true;

	public int getPageNo() {
		return pageNo;
	}
	public void setPageNo(int pageNo) {
		this.pageNo = pageNo;
	}
	public boolean isLastTag() {
		return lastTag;
	}
	public void setLastTag(boolean lastTag) {
		this.lastTag = lastTag;
	}

	/**
	 * jObj must not be null. Returns null when a present value cannot be read.
	 */
	public static PageInfoDTO toBean(JSONObject jObj){
		PageInfoDTO dto=new PageInfoDTO();
		try {
			if (jObj.has("pageNo")) {
				dto.setPageNo(jObj.getInt("pageNo"));
			}
			if (jObj.has("lastTag")) {
				dto.setLastTag(jObj.getBoolean("lastTag"));
			}
		} catch (JSONException e) {
			e.printStackTrace();
			dto = null;
		}
		return dto;
	}
}
