package com.solvirix.hd.dto;

import org.json.JSONObject;

/**
 * 服务器返回的数据包 {"re":200,"msg":"","obj":...}. re 200 is success (0 for a new pack). obj keeps
 * the raw JSON text of "obj": an array or object as its JSON text, a string as itself, null when
 * the key is absent or JSON null.
 */
public class JsonPack {
	private int re;
	private String msg;
	private String obj;

	public int getRe() {
		return re;
	}
	public void setRe(int re) {
		this.re = re;
	}
	public String getMsg() {
		return msg;
	}
	public void setMsg(String msg) {
		this.msg = msg;
	}
	public String getObj() {
		return obj;
	}
	public void setObj(String obj) {
		this.obj = obj;
	}

	/**
	 * Returns null if json is null or not a JSON object.
	 */
	public static JsonPack toBean(String json){
		JsonPack pack=new JsonPack();
		try {
			JSONObject jObj = new JSONObject(json);
			pack.setRe(jObj.optInt("re"));
			if (!jObj.isNull("msg")) {
				pack.setMsg(jObj.getString("msg"));
			}
			if (!jObj.isNull("obj")) {
				pack.setObj(jObj.get("obj").toString());
			}
		} catch (Exception e) {
			e.printStackTrace();
			pack = null;
		}
		return pack;
	}
}
