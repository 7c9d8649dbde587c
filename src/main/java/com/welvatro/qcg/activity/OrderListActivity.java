/*
 * Shows a paged list of the logged-in user's orders of one type, taken from the launching intent,
 * and lets the adapter's selected order be removed or confirmed. onCreate reads the login token
 * and asks for page 0; pull-to-refresh resets the page field to 0 and load more raises it, and
 * both go through getOrderList. Replies arrive through the base class callbacks, picked by each
 * request's BaseHttpInformation. List results replace or extend the shared orders list that the
 * adapter shows, a removal drops the adapter's current order, and a confirmation reloads from page
 * 0.
 */
package com.welvatro.qcg.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.welvatro.hm_FrameWork.HemaNetTask;
import com.welvatro.hm_FrameWork.result.HemaBaseResult;
import com.welvatro.hm_FrameWork.result.HemaPageArrayResult;
import com.welvatro.hm_FrameWork.view.RefreshLoadmoreLayout;
import com.welvatro.qcg.BaseActivity;
import com.welvatro.qcg.BaseHttpInformation;
import com.welvatro.qcg.R;
import com.welvatro.qcg.adapter.OrderListAdapter;
import com.welvatro.qcg.hm_QcgApplication;
import com.welvatro.qcg.module.OrderListInfor;

import java.util.ArrayList;

import xtom.frame.util.XtomToastUtil;
import xtom.frame.view.XtomListView;
import xtom.frame.view.XtomRefreshLoadmoreLayout;

public class OrderListActivity extends BaseActivity {
    private ArrayList<OrderListInfor> orders = new ArrayList<OrderListInfor>();
    private ImageButton left;
    private Button right;
    private TextView title;
    private RefreshLoadmoreLayout layout;
    private ProgressBar progressBar;
    private XtomListView mListView;
    private OrderListAdapter adapter;

    private String type_id,type_name;
    private int page = 0;
    private String token;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // findView looks views up in this layout, so the content view is set before
        // super.onCreate.
        setContentView(R.layout.activity_listview);
        super.onCreate(savedInstanceState);
        // The token is read once and reused by every request, so a logged-in user must exist when
        // this screen opens.
        token = hm_QcgApplication.getInstance().getLoginUser().getToken();
        getOrderList();
    }

    private void getOrderList() {
        // The int page is sent as the "page" request parameter, which the callbacks read back as a
        // string.
        getNetWorker().accountList(token, type_id, page);
    }

    public void deleteOrder(){
        // Uses adapter.order, so it needs the adapter, which exists only after the first
        // successful list reply.
        getNetWorker().accountRemove(token, "1",adapter.order.getId());
    }

    public void submitOrder(){
        getNetWorker().accountComplete(token,adapter.order.getId());
    }

    @Override
    protected void callBeforeDataBack(HemaNetTask netTask) {
        BaseHttpInformation information = (BaseHttpInformation) netTask
                .getHttpInformation();
        // Only remove and complete get a blocking dialog; the list request relies on the progress
        // bar and the refresh layout instead.
        switch (information) {
            case ACCOUNT_REMOVE:
                showProgressDialog("正在删除,请稍后...");
                break;
            case ACCOUNT_COMPLETE:
                showProgressDialog("正在确认,请稍后...");
                break;
            default:
                break;
        }

    }

    @Override
    protected void callAfterDataBack(HemaNetTask netTask) {
        BaseHttpInformation information = (BaseHttpInformation) netTask
                .getHttpInformation();
        switch (information) {
            case ACCOUNT_REMOVE:
                cancelProgressDialog();
                break;
            case ACCOUNT_LIST:
                // The first list reply swaps the initial progress bar for the list, whatever its
                // outcome.
                progressBar.setVisibility(View.GONE);
                layout.setVisibility(View.VISIBLE);
                break;
            case ACCOUNT_COMPLETE:
                cancelProgressDialog();
                break;
            default:
                break;
        }

    }

    @SuppressWarnings("unchecked")
    @Override
    protected void callBackForServerSuccess(HemaNetTask netTask,
                                            HemaBaseResult baseResult) {
        BaseHttpInformation information = (BaseHttpInformation) netTask
                .getHttpInformation();
        switch (information) {
            case ACCOUNT_REMOVE:
                // ArrayList.remove drops the first element equal to the adapter's selected order,
                // and the adapter then redraws.
                orders.remove(adapter.order);
                adapter.notifyDataSetChanged();
                break;
            case ACCOUNT_LIST:
                // This local page shadows the field and is the value sent with the request that
                // replied, so the branch follows that request even if the field has changed since.
                String page = netTask.getParams().get("page");
                HemaPageArrayResult<OrderListInfor> nResult = (HemaPageArrayResult<OrderListInfor>) baseResult;
                ArrayList<OrderListInfor> newOrders = nResult.getObjects();
                if ("0".equals(page)) {
                    layout.refreshSuccess();
                    orders.clear();
                    orders.addAll(newOrders);
                    int pagesize = hm_QcgApplication.getInstance().getSysInitInfo()
                            .getSys_pagesize();
                    // With a page size of 10, a first page of 7 orders turns load more off, while
                    // 10 orders leave it on until an empty later page turns it off.
                    if (newOrders.size() < pagesize) {
                        layout.setLoadmoreable(false);
                    } else {
                        layout.setLoadmoreable(true);
                    }
                } else {
                    layout.loadmoreSuccess();
                    if (newOrders.size() > 0) {
                        orders.addAll(newOrders);
                    } else {
                        layout.setLoadmoreable(false);
                        XtomToastUtil.showShortToast(mContext, "已经到最后啦");
                    }
                }
                freshdata();
                break;
            case ACCOUNT_COMPLETE:
                showTextDialog("确认成功");
                // After a confirmation the list is reloaded from the first page.
                this.page = 0;
                getOrderList();
                break;
            default:
                break;
        }

    }

    private void freshdata() {
        if (adapter == null) {
            // The adapter is created once and holds the same orders list, so later list changes
            // only need notifyDataSetChanged.
            adapter = new OrderListAdapter(mContext, orders, type_id);
            adapter.setEmptyString("抱歉，您尚未有该中类型的订单");
            mListView.setAdapter(adapter);
        } else {
            adapter.setEmptyString("抱歉，您尚未有该中类型的订单");
            adapter.notifyDataSetChanged();
        }
    }

    @Override
    protected void callBackForServerFailed(HemaNetTask netTask, HemaBaseResult baseResult) {
        super.callBackForServerFailed(netTask, baseResult);
        BaseHttpInformation information = (BaseHttpInformation) netTask
                .getHttpInformation();
        switch (information) {
            case ACCOUNT_LIST:
                // A refused list ends its refresh or load more as a failed one does.
                String page = netTask.getParams().get("page");
                // A missing page parameter counts as a refresh, like page 0.
                if (isNull(page) || "0".equals(page)) {
                    layout.refreshFailed();
                } else {
                    layout.loadmoreFailed();
                    // This undoes the increment from onStartLoadmore: if page 2 is refused, the
                    // field drops back to 1, so the next load more asks for 2 again.
                    this.page--;
                }
                break;
            default:
                break;
        }
    }

    @Override
    protected void callBackForGetDataFailed(HemaNetTask netTask, int failedType) {
        BaseHttpInformation information = (BaseHttpInformation) netTask
                .getHttpInformation();
        switch (information) {
            case ACCOUNT_REMOVE:
                // Only remove and list failures show a dialog here; a failed confirmation closes
                // its progress dialog without a message.
                showTextDialog("删除数据失败");
                break;
            case ACCOUNT_LIST:
                showTextDialog("获取数据失败");
                String page = netTask.getParams().get("page");
                if (isNull(page) || "0".equals(page)) {
                    layout.refreshFailed();
                } else {
                    layout.loadmoreFailed();
                    // The page raised for the failed request goes back, so the next load more asks
                    // for it again.
                    this.page--;
                }
                break;
            default:
                break;
        }
    }

    @Override
    protected void findView() {
        left = (ImageButton) this.findViewById(R.id.title_btn_left);
        right = (Button) this.findViewById(R.id.title_btn_right);
        title = (TextView) this.findViewById(R.id.title_text);
        layout = (RefreshLoadmoreLayout) this
                .findViewById(R.id.refreshLoadmoreLayout);
        progressBar = (ProgressBar) this.findViewById(R.id.progressbar);
        mListView = (XtomListView) this.findViewById(R.id.listview);
    }

    @Override
    protected void getExras() {
        // type_id goes both to the list request and to the adapter; it stays null if the intent
        // has no "id" extra.
        type_id = mIntent.getStringExtra("id");
        type_name = mIntent.getStringExtra("name");
    }

    @Override
    protected void setListener() {
        title.setText(type_name);
        right.setVisibility(View.INVISIBLE);
        left.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                OrderListActivity.this.finish();
            }
        });
        // 设置刷新和加载更多监听
        layout.setOnStartListener(new XtomRefreshLoadmoreLayout.OnStartListener() {

            @Override
            public void onStartRefresh(XtomRefreshLoadmoreLayout v) {
                // A refresh always restarts from page 0, and its reply clears the list before
                // adding the new orders.
                page = 0;
                getOrderList();
            }

            @Override
            public void onStartLoadmore(XtomRefreshLoadmoreLayout v) {
                page++;
                getOrderList();
            }
        });
    }
}
