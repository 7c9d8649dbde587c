/* Stand-in for the maker's framework (com.welvatro.hm_FrameWork): a small working replacement with only the members the app calls. */
package com.welvatro.hm_FrameWork;

import java.util.HashMap;

import org.json.JSONObject;

import xtom.frame.exception.DataParseException;

import com.welvatro.hm_FrameWork.result.HemaBaseResult;

/** One request: which API, its parameters, the files it uploads, and how its reply is read. */
public class HemaNetTask {
	private HemaHttpInfomation httpInformation;
	private HashMap<String, String> params;
	private HashMap<String, String> files = new HashMap<String, String>();

	public HemaNetTask(HemaHttpInfomation httpInformation, HashMap<String, String> params) {
		this.httpInformation = httpInformation;
		this.params = params;
	}

	/** Reads the reply; subclasses read the items of a list reply. */
	public HemaBaseResult parse(JSONObject json) throws DataParseException {
		return new HemaBaseResult(json);
	}

	public HemaHttpInfomation getHttpInformation() {
		return httpInformation;
	}

	public HashMap<String, String> getParams() {
		return params;
	}

	/** The files to upload: the form field, the file's path. */
	public HashMap<String, String> getFiles() {
		return files;
	}
}
