/*
 * Groups shared data parsed from one JSON object string: a city list, an error-report type list
 * and two hint strings. toBean passes the nested cityDto and errorReportTypeListDto objects to
 * CityList3DTO.toBean and ErrorReportTypeListPackDTO.toBean. It copies the two hint strings
 * directly.
 */
package com.solvirix.hd.dto;

import org.json.JSONObject;

/**
 * ClassName:SoftwareCommonData
 * All software common data,like city list,error report type etc.
 */
public class SoftwareCommonData {

	/**
	 * Has no default and stays null when the JSON lacks a cityDto key, unlike the hint strings,
	 * which start empty.
	 */
	private CityList3DTO cityDto;
	
	/**
	 * Likewise stays null unless the JSON contains errorReportTypeListDto.
	 */
	private ErrorReportTypeListPackDTO errorReportTypeListDto;
	
	private String pointsHintForRateSoftware="";
	private String pointsHintForShareSoftware="";
	

	public CityList3DTO getCityDto() {
		return cityDto;
	}
	public void setCityDto(CityList3DTO cityDto) {
		this.cityDto = cityDto;
	}
	public ErrorReportTypeListPackDTO getErrorReportTypeListDto() {
		return errorReportTypeListDto;
	}
	public void setErrorReportTypeListDto(
			ErrorReportTypeListPackDTO errorReportTypeListDto) {
		this.errorReportTypeListDto = errorReportTypeListDto;
	}
	public String getPointsHintForRateSoftware() {
		return pointsHintForRateSoftware;
	}
	public void setPointsHintForRateSoftware(String pointsHintForRateSoftware) {
		this.pointsHintForRateSoftware = pointsHintForRateSoftware;
	}
	public String getPointsHintForShareSoftware() {
		return pointsHintForShareSoftware;
	}
	public void setPointsHintForShareSoftware(String pointsHintForShareSoftware) {
		this.pointsHintForShareSoftware = pointsHintForShareSoftware;
	}
	/**
	 * Catches every Exception rather than only JSONException, unlike the sibling parsers. As a
	 * result, a malformed jsonStr, a nested value that is not an object, or an exception thrown
	 * inside either nested toBean all make this method return null. A null returned by a nested
	 * toBean, by contrast, is simply stored in the field.
	 */
	public static SoftwareCommonData toBean(String jsonStr){

		SoftwareCommonData dto=new SoftwareCommonData();
		JSONObject jObj = null;
		try {
			jObj = new JSONObject(jsonStr);
			if (jObj.has("cityDto")) {
				dto.setCityDto(CityList3DTO.toBean(jObj.getJSONObject("cityDto")));
			}
			if (jObj.has("errorReportTypeListDto")) {
				dto.setErrorReportTypeListDto(ErrorReportTypeListPackDTO.toBean(jObj.getJSONObject("errorReportTypeListDto")));
			}
			if (jObj.has("pointsHintForRateSoftware")) {
				dto.setPointsHintForRateSoftware(jObj.getString("pointsHintForRateSoftware"));
			}
			if (jObj.has("pointsHintForShareSoftware")) {
				dto.setPointsHintForShareSoftware(jObj.getString("pointsHintForShareSoftware"));
			}
			
		} catch (Exception e) {
			e.printStackTrace();
			dto = null;
		}

		return dto;
	}
	
	
}
