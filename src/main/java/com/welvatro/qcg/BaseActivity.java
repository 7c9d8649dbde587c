package com.welvatro.qcg;

import xtom.frame.XtomActivity;

import com.welvatro.hm_FrameWork.HemaNetTask;
import com.welvatro.hm_FrameWork.HemaNetWorker;
import com.welvatro.hm_FrameWork.result.HemaBaseResult;
import com.welvatro.qcg.db.VisitGoodDBHelper;
import com.welvatro.qcg.db.VisitShopDBHelper;
import com.welvatro.qcg.module.GoodsInfor;
import com.welvatro.qcg.module.ShopDetailInfor;
import com.welvatro.qcg.module.User;

/**
 * The app's base screen: its net worker, whose five phases come back to the call* hooks, the
 * logged-in user, and the city and district the user browses.
 */
public abstract class BaseActivity extends XtomActivity {
	private BaseNetWorker netWorker;

	@Override
	public hm_QcgApplication getApplicationContext() {
		return (hm_QcgApplication) super.getApplicationContext();
	}

	public BaseNetWorker getNetWorker() {
		if (netWorker == null) {
			netWorker = new BaseNetWorker(mContext);
			netWorker.setOnTaskExecuteListener(new BaseNetTaskExecuteListener(mContext) {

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

	/** A screen that is gone takes no more replies. */
	@Override
	protected void onDestroy() {
		if (netWorker != null) {
			netWorker.setOnTaskExecuteListener(null);
		}
		super.onDestroy();
	}

	protected abstract void callBeforeDataBack(HemaNetTask netTask);

	protected abstract void callAfterDataBack(HemaNetTask netTask);

	protected abstract void callBackForServerSuccess(HemaNetTask netTask, HemaBaseResult baseResult);

	/** Shows the server's message; screens that do more override it. */
	protected void callBackForServerFailed(HemaNetTask netTask, HemaBaseResult baseResult) {
		showTextDialog(baseResult.getMsg());
	}

	protected abstract void callBackForGetDataFailed(HemaNetTask netTask, int failedType);

	public User getLoginUser() {
		return getApplicationContext().getLoginUser();
	}

	protected String getCityId() {
		return getApplicationContext().getCityId();
	}

	protected String getCityName() {
		return getApplicationContext().getCityName();
	}

	protected String getDistrictName() {
		return getApplicationContext().getDistrictName();
	}

	/** Keeps the goods seen in the browse history. */
	protected void saveGoodInfor(GoodsInfor infor) {
		VisitGoodDBHelper.get(mContext).insert(infor);
	}

	/** Keeps the shop seen in the browse history. */
	protected void saveShopInfor(ShopDetailInfor infor) {
		VisitShopDBHelper.get(mContext).insert(infor);
	}
}
