/*
 * Describes one district under a parent region. It is built either from a JSON object or from
 * eight strings given in the same order as the fields. Only id, name and charindex have getters,
 * so the other five values appear only through toString.
 */
package com.welvatro.qcg.module;

import org.json.JSONException;
import org.json.JSONObject;

import xtom.frame.XtomObject;
import xtom.frame.exception.DataParseException;

/**
 * 区县 (DISTRICT_LIST) of a city.
 */
public class DistrictInfor extends XtomObject {

	private String id;
	private String name;
	private String parentid;
	private String namepath;
	private String charindex;
	private String level;
	private String orderby;
	private String regdate;

	/**
	 * Null input leaves all eight fields null, and any JSONException becomes DataParseException.
	 */
	public DistrictInfor(JSONObject jsonObject) throws DataParseException {
		if (jsonObject != null) {
			try {
				id = get(jsonObject, "id");
				name = get(jsonObject, "name");
				parentid = get(jsonObject, "parentid");
				namepath = get(jsonObject, "namepath");
				charindex = get(jsonObject, "charindex");
				level = get(jsonObject, "level");
				orderby = get(jsonObject, "orderby");
				regdate = get(jsonObject, "regdate");
				log_i(toString());
			} catch (JSONException e) {
				throw new DataParseException(e);
			}
		}
	}

	/**
	 * Copies its arguments as given and does not log. The argument order matches the field order,
	 * so swapping two arguments silently swaps the corresponding fields.
	 */
	public DistrictInfor(String id, String name, String parentid, String namepath, String charindex,
			String level, String orderby, String regdate) {
		this.id = id;
		this.name = name;
		this.parentid = parentid;
		this.namepath = namepath;
		this.charindex = charindex;
		this.level = level;
		this.orderby = orderby;
		this.regdate = regdate;
	}

	@Override
	public String toString() {
		return "DistrictInfor [id=" + id + ", name=" + name + ", parentid=" + parentid + ", namepath=" + namepath + ", charindex=" + charindex + ", level=" + level + ", orderby=" + orderby + ", regdate=" + regdate + "]";
	}

	public String getId() {
		return id;
	}

	public String getName() {
		return name;
	}

	public String getCharindex() {
		return charindex;
	}
}
