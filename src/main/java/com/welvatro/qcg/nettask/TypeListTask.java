/*
 * A network task whose reply is parsed as one page of TypeInfor items. The request is set up
 * entirely by the information and params passed to the superclass.
 */
package com.welvatro.qcg.nettask;

import java.util.HashMap;

import org.json.JSONObject;

import xtom.frame.exception.DataParseException;

import com.welvatro.hm_FrameWork.HemaHttpInfomation;
import com.welvatro.hm_FrameWork.HemaNetTask;
import com.welvatro.hm_FrameWork.result.HemaBaseResult;
import com.welvatro.hm_FrameWork.result.HemaPageArrayResult;
import com.welvatro.qcg.module.TypeInfor;

/**
 * TYPE_LIST: one page of types under the parent type in the "id" parameter.
 */
public class TypeListTask extends HemaNetTask {

	public TypeListTask(HemaHttpInfomation information, HashMap<String, String> params) {
		super(information, params);
	}

	@Override
	public HemaBaseResult parse(JSONObject json) throws DataParseException {
		// The class token tells the generic page result which item type this page holds. A
		// DataParseException from parsing propagates to the caller.
		return new HemaPageArrayResult<TypeInfor>(json, TypeInfor.class);
	}
}
