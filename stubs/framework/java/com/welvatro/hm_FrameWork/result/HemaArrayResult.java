/* Stand-in for the maker's framework (com.welvatro.hm_FrameWork): a small working replacement with only the members the app calls. */
package com.welvatro.hm_FrameWork.result;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

import xtom.frame.exception.DataParseException;

/** A reply whose "infor" is a list of items, each read by the item class's JSONObject constructor. */
public class HemaArrayResult<T> extends HemaBaseResult {
	private ArrayList<T> objects = new ArrayList<T>();

	public HemaArrayResult(JSONObject json, Class<T> itemClass) throws DataParseException {
		super(json);
		try {
			JSONArray array = json.isNull("infor") ? new JSONArray() : json.getJSONArray("infor");
			for (int i = 0; i < array.length(); i++) {
				objects.add(itemClass == String.class ? itemClass.cast(array.getString(i))
						: itemClass.getConstructor(JSONObject.class).newInstance(array.getJSONObject(i)));
			}
		} catch (Exception e) {
			throw new DataParseException(e);
		}
	}

	public ArrayList<T> getObjects() {
		return objects;
	}
}
