package com.welvatro.qcg;

import java.util.HashMap;

import org.json.JSONObject;

import xtom.frame.exception.DataParseException;

import android.content.Context;

import com.welvatro.hm_FrameWork.HemaNetTask;
import com.welvatro.hm_FrameWork.HemaNetWorker;
import com.welvatro.hm_FrameWork.result.HemaArrayResult;
import com.welvatro.hm_FrameWork.result.HemaBaseResult;
import com.welvatro.qcg.module.SysInitInfo;
import com.welvatro.qcg.module.User;

/**
 * One method a request: each puts its parameters under the server's names and runs
 * a task for its BaseHttpInformation entry.
 */
public class BaseNetWorker extends HemaNetWorker {

	public BaseNetWorker(Context mContext) {
		super(mContext);
	}

	/**
	 * 系统初始化
	 */
	public void init() {
		HashMap<String, String> params = new HashMap<String, String>();
		executeTask(new ArrayTask<SysInitInfo>(BaseHttpInformation.INIT, params, SysInitInfo.class));
	}

	/**
	 * 登录
	 */
	public void clientLogin(String username, String password) {
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("username", username);
		params.put("password", password);
		executeTask(new ArrayTask<User>(BaseHttpInformation.CLIENT_LOGIN, params, User.class));
	}

	/** A request whose reply lists items of one class. */
	private static class ArrayTask<T> extends HemaNetTask {
		private Class<T> itemClass;

		ArrayTask(BaseHttpInformation information, HashMap<String, String> params, Class<T> itemClass) {
			super(information, params);
			this.itemClass = itemClass;
		}

		@Override
		public HemaBaseResult parse(JSONObject json) throws DataParseException {
			return new HemaArrayResult<T>(json, itemClass);
		}
	}
}
