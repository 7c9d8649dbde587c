package com.welvatro.qcg.module;

import org.json.JSONException;
import org.json.JSONObject;

import xtom.frame.XtomObject;
import xtom.frame.exception.DataParseException;

/**
 * 上传文件 (FILE_UPLOAD): item1 the file's URL; item2 the duration of a voice or video, else
 * the picture's (thumbnail's) URL.
 */
public class FileUploadResult extends XtomObject {

	private String item1;
	private String item2;

	public FileUploadResult(JSONObject jsonObject) throws DataParseException {
		if (jsonObject != null) {
			try {
				item1 = get(jsonObject, "item1");
				item2 = get(jsonObject, "item2");
				log_i(toString());
			} catch (JSONException e) {
				throw new DataParseException(e);
			}
		}
	}

	@Override
	public String toString() {
		return "FileUploadResult [item1=" + item1 + ", item2=" + item2 + "]";
	}

	public String getItem1() {
		return item1;
	}

	public String getItem2() {
		return item2;
	}
}
