package com.welvatro.qcg.view;

import org.json.JSONException;
import org.json.JSONObject;

import xtom.frame.XtomObject;
import xtom.frame.exception.DataParseException;

/**
 * An option of a TuiJianPopupMenu: a sort order, or a price band (PRICE_LIST). checked marks
 * the option in force.
 */
public class PopItem extends XtomObject {

	public String name;
	public boolean checked;
	private String id;

	public PopItem(JSONObject jsonObject) throws DataParseException {
		if (jsonObject != null) {
			try {
				id = get(jsonObject, "id");
				name = get(jsonObject, "name");
				log_i(toString());
			} catch (JSONException e) {
				throw new DataParseException(e);
			}
		}
	}

	public PopItem(String name, String id, boolean checked) {
		this.name = name;
		this.id = id;
		this.checked = checked;
	}

	@Override
	public String toString() {
		return "PopItem [id=" + id + ", name=" + name + ", checked=" + checked + "]";
	}

	public String getName() {
		return name;
	}
}
