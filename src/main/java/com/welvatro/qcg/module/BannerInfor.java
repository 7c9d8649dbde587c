/*
 * Parses one banner's image url, which TopAddViewPagerAdapter loads for its page. A null object
 * leaves imgurl null, and read errors become DataParseException.
 */
package com.welvatro.qcg.module;

import org.json.JSONException;
import org.json.JSONObject;

import xtom.frame.XtomObject;
import xtom.frame.exception.DataParseException;

/**
 * 首页广告 (BANNER_LIST): one banner picture.
 */
public class BannerInfor extends XtomObject {

	private String imgurl;

	public BannerInfor(JSONObject jsonObject) throws DataParseException {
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
		return "BannerInfor [imgurl=" + imgurl + "]";
	}

	public String getImgurl() {
		return imgurl;
	}
}
