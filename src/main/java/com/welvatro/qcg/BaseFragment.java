/*
 * Gives each tab a lazily made request worker whose replies reach the tab's abstract hooks. It
 * also reads and writes the browse city and district on the application singleton, which every
 * screen shares. The worker is built on the first getNetWorker call, with the fragment's activity
 * as context, and onDestroy unhooks its listener so that late replies reach no hook.
 */
package com.welvatro.qcg;

import xtom.frame.XtomFragment;

import com.welvatro.hm_FrameWork.HemaNetTask;
import com.welvatro.hm_FrameWork.HemaNetWorker;
import com.welvatro.hm_FrameWork.result.HemaBaseResult;

/**
 * The app's base tab: its net worker, whose five phases come back to the call* hooks, and
 * the city and district the user browses.
 */
public abstract class BaseFragment extends XtomFragment {
	private BaseNetWorker netWorker;

	public BaseNetWorker getNetWorker() {
		if (netWorker == null) {
			// getActivity() is null before the tab is attached, so the first call belongs after
			// attachment.
			netWorker = new BaseNetWorker(getActivity());
			netWorker.setOnTaskExecuteListener(new BaseNetTaskExecuteListener(getActivity()) {

				@Override
				public void onPreExecute(HemaNetWorker netWorker, HemaNetTask netTask) {
					callBeforeDataBack(netTask);
				}

				@Override
				public void onPostExecute(HemaNetWorker netWorker, HemaNetTask netTask) {
					callAfterDataBack(netTask);
				}

				@Override
				public void onServerSuccess(HemaNetWorker netWorker, HemaNetTask netTask, HemaBaseResult baseResult) {
					callBackForServerSuccess(netTask, baseResult);
				}

				@Override
				public void onServerFailed(HemaNetWorker netWorker, HemaNetTask netTask, HemaBaseResult baseResult) {
					callBackForServerFailed(netTask, baseResult);
				}

				@Override
				public void onExecuteFailed(HemaNetWorker netWorker, HemaNetTask netTask, int failedType) {
					callBackForGetDataFailed(netTask, failedType);
				}
			});
		}
		return netWorker;
	}

	/** A tab that is gone takes no more replies. */
	@Override
	public void onDestroy() {
		// Only a worker already made needs unhooking; with no listener, its results go nowhere.
		if (netWorker != null) {
			netWorker.setOnTaskExecuteListener(null);
		}
		super.onDestroy();
	}

	protected abstract void callBeforeDataBack(HemaNetTask netTask);

	protected abstract void callAfterDataBack(HemaNetTask netTask);

	protected abstract void callBackForServerSuccess(HemaNetTask netTask, HemaBaseResult baseResult);

	/** Shows the server's message; tabs that do more override it. */
	protected void callBackForServerFailed(HemaNetTask netTask, HemaBaseResult baseResult) {
		// Server failures need no abstract hook; this default shows the reply's message in a
		// dialog.
		showTextDialog(baseResult.getMsg());
	}

	protected abstract void callBackForGetDataFailed(HemaNetTask netTask, int failedType);

	protected String getCityId() {
		return hm_QcgApplication.getInstance().getCityId();
	}

	protected String getCityName() {
		return hm_QcgApplication.getInstance().getCityName();
	}

	protected String getDistrictName() {
		return hm_QcgApplication.getInstance().getDistrictName();
	}

	/**
	 * The name is written to the application, so the next getDistrictName in any tab or screen
	 * returns it.
	 */
	protected void saveDistrictName(String district_name) {
		hm_QcgApplication.getInstance().saveDistrictName(district_name);
	}
}
