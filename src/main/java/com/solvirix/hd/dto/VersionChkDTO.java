/*
 * Carries the result of a version check read from an already-parsed JSONObject. It holds two
 * flags, for a newer version and for a forced update, plus the new version string, info text, a
 * download URL and a list of PopWindowDTO entries. toBean fills the flags and strings from the
 * keys present. It builds the pop list by passing each array element to PopWindowDTO.toBean. A
 * JSONException anywhere returns null instead of a partial object.
 */
package com.solvirix.hd.dto;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class VersionChkDTO implements Serializable{
	/**
	 * Defaults to false, so a response without this key reads as no new version.
	 */
	private	boolean haveNewVersionTag=false;

	public boolean isHaveNewVersionTag() {
		return haveNewVersionTag;
	}
	
	/**
	 * @return the xfUrl
	 */
	public String getXfUrl() {
		return xfUrl;
	}
	/**
	 * @param xfUrl the xfUrl to set
	 */
	public void setXfUrl(String xfUrl) {
		this.xfUrl = xfUrl;
	}
	/**
	 * @return the xfEngineName
	 */
	public String getXfEngineName() {
		return xfEngineName;
	}
	/**
	 * @param xfEngineName the xfEngineName to set
	 */
	public void setXfEngineName(String xfEngineName) {
		this.xfEngineName = xfEngineName;
	}
	private String  downloadUrl;
	public String getDownloadUrl() {
		return downloadUrl;
	}
	public void setDownloadUrl(String downloadUrl) {
		this.downloadUrl = downloadUrl;
	}
	public boolean isNeedForceUpdateTag() {
		return needForceUpdateTag;
	}
	public void setNeedForceUpdateTag(boolean needForceUpdateTag) {
		this.needForceUpdateTag = needForceUpdateTag;
	}
	public void setHaveNewVersionTag(boolean haveNewVersionTag) {
		this.haveNewVersionTag = haveNewVersionTag;
	}
	public String getNewVersion() {
		return newVersion;
	}
	public void setNewVersion(String newVersion) {
		this.newVersion = newVersion;
	}
	public String getInfo() {
		return info;
	}
	public void setInfo(String info) {
		this.info = info;
	}
	/**
	 * Defaults to false, so an absent key means the update is not forced.
	 */
	private boolean	needForceUpdateTag=false;
	private String newVersion;
	private String	info;
	private String xfUrl;
	private String xfEngineName;

	/**
	 * Null when the JSON has no pop key. When the key is present, toBean always sets a list,
	 * possibly an empty one.
	 */
	private List<PopWindowDTO> pop;
	

	public List<PopWindowDTO> getPop() {
		return pop;
	}
	public void setPop(List<PopWindowDTO> pop) {
		this.pop = pop;
	}
	public static VersionChkDTO toBean(JSONObject jObj){

		VersionChkDTO dto=new VersionChkDTO();
		
		try {
			if (jObj.has("haveNewVersionTag")) {
				// A value that cannot be read as a boolean throws JSONException, which discards
				// the whole result.
				dto.setHaveNewVersionTag(jObj.getBoolean("haveNewVersionTag"));
			}
			if (jObj.has("needForceUpdateTag")) {
				dto.setNeedForceUpdateTag(jObj.getBoolean("needForceUpdateTag"));
			}
			if (jObj.has("newVersion")) {
				dto.setNewVersion(jObj.getString("newVersion"));
			}
			if (jObj.has("info")) {
				dto.setInfo(jObj.getString("info"));
			}
			if (jObj.has("downloadUrl")) {
				dto.setDownloadUrl(jObj.getString("downloadUrl"));
			}
			

			// Checking isNull before getJSONArray lets an explicit JSON null for pop produce an
			// empty list. Without that check, getJSONArray would throw on the null and the whole
			// object would become null.
			if (jObj.has("pop"))
			{
				List list = new ArrayList();
				
				if (!jObj.isNull("pop"))
				{
				JSONArray jsonArray=jObj.getJSONArray("pop");
				
				if(jsonArray.length()>0)
				{
					for(int i=0;i<jsonArray.length();i++)
					{
						// PopWindowDTO.toBean's result is added as is, so the list can contain
						// whatever that method returns, including null.
						list.add(PopWindowDTO.toBean(jsonArray.getJSONObject(i)));
					}
				}
				}
				dto.setPop(list);
			}
		} catch (JSONException e) {
		e.printStackTrace();
				dto = null;
		}

		return dto;
	}
}
