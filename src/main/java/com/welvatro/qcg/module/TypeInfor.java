/*
 * Describes one category or condition level. It is built from JSON with four fields, or locally
 * from only an id and a name.
 */
package com.welvatro.qcg.module;

import org.json.JSONException;
import org.json.JSONObject;

import xtom.frame.XtomObject;
import xtom.frame.exception.DataParseException;

/**
 * 项目类别 (TYPE_LIST, DELIVERY_TYPE_LIST), also a second-hand item's 新旧程度 (LEVEL_LIST); type is
 * the route code of a category.
 */
public class TypeInfor extends XtomObject {

	private String id;
	private String name;
	private String imgurl;
	private String type;

	/**
	 * A null object leaves all four fields null, and any JSONException is rethrown as
	 * DataParseException.
	 */
	public TypeInfor(JSONObject jsonObject) throws DataParseException {
		if (jsonObject != null) {
			try {
				id = get(jsonObject, "id");
				name = get(jsonObject, "name");
				imgurl = get(jsonObject, "imgurl");
				type = get(jsonObject, "type");
				log_i(toString());
			} catch (JSONException e) {
				throw new DataParseException(e);
			}
		}
	}

	/**
	 * Leaves imgurl and type null and does not log, so objects built this way carry no picture and
	 * no route code.
	 */
	public TypeInfor(String id, String name) {
		this.id = id;
		this.name = name;
	}

	@Override
	public String toString() {
		return "TypeInfor [id=" + id + ", name=" + name + ", imgurl=" + imgurl + ", type=" + type + "]";
	}

	public String getId() {
		return id;
	}

	public String getName() {
		return name;
	}

	public String getImgurl() {
		return imgurl;
	}

	public String getType() {
		return type;
	}
}
