/*
 * Holds a single picture address parsed from JSON, returned by getImgurl.
 */
package com.welvatro.qcg.module;

import org.json.JSONException;
import org.json.JSONObject;

import xtom.frame.XtomObject;
import xtom.frame.exception.DataParseException;

/**
 * 图片列表 (IMG_LIST): one picture of a goods, a shop or a second-hand item.
 */
public class ImageListInfor extends XtomObject {

	private String imgurl;

	/**
	 * With null input imgurl stays null, so code loading the picture must handle that. A failed
	 * read becomes DataParseException.
	 */
	public ImageListInfor(JSONObject jsonObject) throws DataParseException {
		if (jsonObject != null) {
			try {
				imgurl = get(jsonObject, "imgurl");
				log_i(toString());
			} catch (JSONException e) {
				throw new DataParseException(e);
			}
		}
	}

	@Override
	public String toString() {
		return "ImageListInfor [imgurl=" + imgurl + "]";
	}

	public String getImgurl() {
		return imgurl;
	}
}
