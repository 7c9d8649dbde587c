/* Stand-in for the maker's framework (com.welvatro.hm_FrameWork): a small working replacement with only the members the app calls. */
package com.welvatro.hm_FrameWork.result;

import org.json.JSONObject;

import xtom.frame.exception.DataParseException;

/** One page of a paged list; the page asked for is the task's "page" parameter. */
public class HemaPageArrayResult<T> extends HemaArrayResult<T> {

	public HemaPageArrayResult(JSONObject json, Class<T> itemClass) throws DataParseException {
		super(json, itemClass);
	}
}
