/* Stand-in for the maker's framework (com.welvatro.hm_FrameWork): a small working replacement with only the members the app calls. */
package com.welvatro.hm_FrameWork;

import com.welvatro.hm_FrameWork.result.HemaBaseResult;

/** The five phases of a request, all called on the main thread. */
public abstract class HemaNetTaskExecuteListener {

	public abstract void onPreExecute(HemaNetWorker netWorker, HemaNetTask netTask);

	/** After the reply has come or failed, before its success or failure call. */
	public abstract void onPostExecute(HemaNetWorker netWorker, HemaNetTask netTask);

	public abstract void onServerSuccess(HemaNetWorker netWorker, HemaNetTask netTask, HemaBaseResult baseResult);

	public abstract void onServerFailed(HemaNetWorker netWorker, HemaNetTask netTask, HemaBaseResult baseResult);

	public abstract void onExecuteFailed(HemaNetWorker netWorker, HemaNetTask netTask, int failedType);
}
