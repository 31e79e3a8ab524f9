/*
 * Wraps the voice items parsed from a JSON array string, together with a subject text and a
 * drawable resource id. toBean fills only the list by passing each element to VoiceDTO.toBean.
 * manSubject and manSubjectImgID keep their defaults until their setters are called.
 */
package com.solvirix.hd.dto;

import com.DalnoVel.www.R;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;

public class VoiceListDTO {
	
	private String manSubject="";//景点三个按钮的主题
	/**
	 * Holds an Android drawable resource id from the generated R class. It defaults to
	 * R.drawable.buttion_yy.
	 */
	private int manSubjectImgID=R.drawable.buttion_yy;//景点三个按钮的图
	
	
	
	private List<VoiceDTO> mlist=new ArrayList<VoiceDTO>();

	public List<VoiceDTO> getMlist() {
		return mlist;
	}

	public void setMlist(List<VoiceDTO> mlist) {
		this.mlist = mlist;
	}
	
	public static VoiceListDTO toBean(String jsonStr){

			VoiceListDTO dto=new VoiceListDTO();
			
			try {
				
			if (jsonStr!=null){
				List list = new ArrayList();
				JSONArray jsonArray=new JSONArray(jsonStr);
				
				// An empty array keeps the default empty list. A null input skips parsing and
				// returns the defaults. A parse failure returns null, losing the subject defaults
				// too.
				if(jsonArray.length()>0)
				{
					for(int i=0;i<jsonArray.length();i++)
					{
						list.add(VoiceDTO.toBean(jsonArray.getJSONObject(i)));
					}
					dto.setMlist(list);
					
				}
				}
			} catch (JSONException e) {
		e.printStackTrace();
				dto = null;
		}

		return dto;
	}

	public String getManSubject() {
		return manSubject;
	}

	public void setManSubject(String manSubject) {
		this.manSubject = manSubject;
	}

	public int getManSubjectImgID() {
		return manSubjectImgID;
	}

	public void setManSubjectImgID(int manSubjectImgID) {
		this.manSubjectImgID = manSubjectImgID;
	}
	
	
}
