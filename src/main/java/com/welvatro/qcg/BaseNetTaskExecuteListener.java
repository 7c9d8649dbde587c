package com.welvatro.qcg;

import android.content.Context;

import com.welvatro.hm_FrameWork.HemaNetTaskExecuteListener;

/**
 * The app's base for request listeners, in screens and in adapters alike.
 */
public abstract class BaseNetTaskExecuteListener extends HemaNetTaskExecuteListener {
	protected Context mContext;

	public BaseNetTaskExecuteListener(Context context) {
		mContext = context;
	}
}
