/*
 * Shows a paged list of posts for one post type and lets the user narrow it by district and by
 * sub-type through two drop-down menus. Every list request goes through getBlogList with the
 * current filter fields and page. The replies come back through the callBack methods, keyed by
 * BaseHttpInformation, which fill the shared goods list behind one adapter. A filter pick or a
 * pull-to-refresh resets the page to 0. A load-more moves it forward, and a failed load-more moves
 * it back. The district and type lists are fetched only the first time each menu opens, then kept
 * for later opens.
 */
package com.welvatro.qcg.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.welvatro.hm_FrameWork.HemaNetTask;
import com.welvatro.hm_FrameWork.result.HemaBaseResult;
import com.welvatro.hm_FrameWork.result.HemaPageArrayResult;
import com.welvatro.hm_FrameWork.view.RefreshLoadmoreLayout;
import com.welvatro.qcg.BaseActivity;
import com.welvatro.qcg.BaseHttpInformation;
import com.welvatro.qcg.R;
import com.welvatro.qcg.adapter.PickUpSelectedAdapter;
import com.welvatro.qcg.hm_QcgApplication;
import com.welvatro.qcg.module.DistrictInfor;
import com.welvatro.qcg.module.GoodsInfor;
import com.welvatro.qcg.module.TypeInfor;
import com.welvatro.qcg.view.DistrictPopupMenu;
import com.welvatro.qcg.view.HuodongPopupMenu;

import java.util.ArrayList;

import xtom.frame.util.XtomToastUtil;
import xtom.frame.view.XtomListView;
import xtom.frame.view.XtomRefreshLoadmoreLayout;

public class PickUpSelectedActivity extends BaseActivity {
    private ImageButton left;
    private ImageButton right;
    private TextView title;
    private TextView text_fenlei;
    private LinearLayout layout_fenlei;
    private LinearLayout layout_district;
    private PickUpSelectedAdapter adapter;
    private TextView text_district;
    private RefreshLoadmoreLayout layout;
    private XtomListView mListView;
    private LinearLayout layout_publish;
    private LinearLayout layout_bottom;
    private ProgressBar progressBar;
    /**
     * Page index sent with each list request: 0 is the first page, and each load-more adds one.
     */
    private int page = 0;//页数
    private String orderby = "1";//排序
    private String keytype = "1";
    private String keyid = "0";
    private String price = "不限";
    /**
     * The filters the list request actually sends. They start from type_id and the district name,
     * and the menu clicks change them.
     */
    private String typeId, cityName;
    /**
     * Backing list shared with the adapter. It is cleared and refilled in place, never replaced,
     * so the adapter keeps seeing the same list.
     */
    private ArrayList<GoodsInfor> goods = new ArrayList<GoodsInfor>();
    //参数传递的东西
    private String typeName;//帖子类别
    private String type;//分类
    private String type_id;//接送帖子类别id

    /**
     * typeId and cityName are copied from type_id and the district name only after super.onCreate.
     * The first request therefore uses the filters the screen was opened with.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        setContentView(R.layout.activity_pickupselected);
        super.onCreate(savedInstanceState);
        district_name = getDistrictName();
        cityName = district_name;
        typeId = type_id;
        getBlogList();
    }

    /**
     * cityName is passed in two argument positions. The reply is handled under BLOG_LIST, which
     * reads the page back from the request's own parameters.
     */
    private void getBlogList() {
        getNetWorker().blogList(typeId, cityName, cityName, orderby, keytype, keyid, price, page);
    }

    /**
     * Asks for the sub-types under the opening type_id. The reply fills typePopMenu under
     * TYPE_LIST.
     */
    private void typeList() {
        getNetWorker().typeList(type_id, "1", 0);
    }

    /**
     * Asks for the districts of the current city. The reply fills districtPopMenu under
     * DISTRICT_LIST.
     */
    private void districtList() {
        getNetWorker().districtList(getCityId());
    }

    @Override
    protected void callBeforeDataBack(HemaNetTask netTask) {
        BaseHttpInformation information = (BaseHttpInformation) netTask.getHttpInformation();
        switch (information) {
            default:
                break;
        }
    }

    /**
     * Ends the loading state that the menu click listeners start by showing the progress bar and
     * hiding the list. This runs for a list reply whether it succeeded or not.
     */
    @Override
    protected void callAfterDataBack(HemaNetTask netTask) {
        BaseHttpInformation information = (BaseHttpInformation) netTask.getHttpInformation();
        switch (information) {
            case BLOG_LIST:
                layout.setVisibility(View.VISIBLE);
                layout_bottom.setVisibility(View.VISIBLE);
                progressBar.setVisibility(View.GONE);
                break;
            default:
                break;
        }
    }

    @Override
    protected void callBackForServerSuccess(HemaNetTask netTask, HemaBaseResult baseResult) {
        BaseHttpInformation information = (BaseHttpInformation) netTask.getHttpInformation();
        ArrayList<DistrictInfor> districts;
        ArrayList<GoodsInfor> newGoods;
        switch (information) {
            // Puts a first entry, built from the city's own id, ahead of the server's districts.
            // Keeping the result in districtItems means later menu opens skip the request.
            case DISTRICT_LIST:
                @SuppressWarnings("unchecked")
                HemaPageArrayResult<DistrictInfor> dResult = (HemaPageArrayResult<DistrictInfor>) baseResult;
                districts = dResult.getObjects();
                districtItems = new ArrayList<DistrictInfor>();
                DistrictInfor dAll = new DistrictInfor(getCityId(), "全城", "", "", "", "", "", "");
                districtItems.add(dAll);
                districtItems.addAll(districts);
                districtPopMenu.setitems(districtItems);
                break;
            case BLOG_LIST:
                // The page comes from the request parameters, not the field, so each reply is
                // matched to the page it asked for.
                String page = netTask.getParams().get("page");
                @SuppressWarnings("unchecked")
                HemaPageArrayResult<GoodsInfor> nResult = (HemaPageArrayResult<GoodsInfor>) baseResult;
                newGoods = nResult.getObjects();
                // A first page replaces the list. Load-more stays on only for a full page: with a
                // page size of 10, 7 items turn it off and 10 leave it on.
                if ("0".equals(page)) {
                    layout.refreshSuccess();
                    goods.clear();
                    goods.addAll(newGoods);
                    int pagesize = hm_QcgApplication.getInstance().getSysInitInfo().getSys_pagesize();
                    if (newGoods.size() < pagesize) {
                        layout.setLoadmoreable(false);
                    } else {
                        layout.setLoadmoreable(true);
                    }
                } else {
                    layout.loadmoreSuccess();
                    // A later page with no items marks the end. Load-more is turned off and a
                    // toast is shown, with nothing added to the list.
                    if (newGoods.size() > 0) {
                        goods.addAll(newGoods);
                    } else {
                        layout.setLoadmoreable(false);
                        XtomToastUtil.showShortToast(mContext, "已经到最后啦");
                    }
                }
                // Runs for both first and later pages, so the view updates after every list reply.
                freshData();
                break;
            // The types are stored as received, with no extra entry added. The "all" choice is
            // handled by name in typeItemClickListener.
            case TYPE_LIST:
                @SuppressWarnings("unchecked")
                HemaPageArrayResult<TypeInfor> tResult = (HemaPageArrayResult<TypeInfor>) baseResult;
                ArrayList<TypeInfor> types = tResult.getObjects();
                typeItems = new ArrayList<TypeInfor>();
                typeItems.addAll(types);
                typePopMenu.setitems(typeItems);
                break;
            default:
                break;
        }
    }

    /**
     * The adapter is built once, on the goods list. Later replies change that same list, so
     * notifying the adapter is enough.
     */
    private void freshData() {
        if (adapter == null) {
            adapter = new PickUpSelectedAdapter(mContext, goods);
            adapter.setEmptyString("抱歉，目前尚没有任何信息");
            mListView.setAdapter(adapter);
        } else {
            adapter.setEmptyString("抱歉，目前尚没有任何信息");
            adapter.notifyDataSetChanged();
        }
    }

    @Override
    protected void callBackForServerFailed(HemaNetTask netTask, HemaBaseResult baseResult) {
        super.callBackForServerFailed(netTask, baseResult);
        BaseHttpInformation information = (BaseHttpInformation) netTask.getHttpInformation();
        switch (information) {
            case BLOG_LIST:
                // A refused list ends its refresh or load more as a failed one does.
                String page = netTask.getParams().get("page");
                // A missing page parameter is treated like page 0, so the refresh indicator is the
                // one that stops.
                if (isNull(page) || "0".equals(page)) {
                    layout.refreshFailed();
                } else {
                    // For example, if page 2 is refused, the field goes back to 1, and the next
                    // load-more adds one and asks for page 2 again.
                    this.page--;
                    layout.loadmoreFailed();
                }
                break;
            default:
                break;
        }
    }

    @Override
    protected void callBackForGetDataFailed(HemaNetTask netTask, int failedType) {
        BaseHttpInformation information = (BaseHttpInformation) netTask.getHttpInformation();
        switch (information) {
            case BLOG_LIST:
                showTextDialog("获取数据失败啦");
                showTextDialog("获取数据失败");
                String page = netTask.getParams().get("page");
                if (isNull(page) || "0".equals(page)) {
                    layout.refreshFailed();
                } else {
                    // The failed page is asked for again on the next load-more.
                    this.page--;
                    layout.loadmoreFailed();
                }
                break;
            default:
                break;
        }
    }

    /**
     * Must run before any listener or callback, since every one of them uses these views without a
     * null check.
     */
    @Override
    protected void findView() {
        left = (ImageButton) findViewById(R.id.title_btn_left);
        right = (ImageButton) findViewById(R.id.title_btn_right);
        title = (TextView) findViewById(R.id.title_text);
        this.layout = (RefreshLoadmoreLayout) findViewById(R.id.refreshLoadmoreLayout);
        this.progressBar = (ProgressBar) findViewById(R.id.progressbar);
        layout_fenlei = (LinearLayout) findViewById(R.id.fenlei_lay);
        text_fenlei = (TextView) findViewById(R.id.fenleitxt);
        layout_district = (LinearLayout) findViewById(R.id.district_lay);
        text_district = (TextView) findViewById(R.id.districttxt);
        mListView = (XtomListView) findViewById(R.id.listview);
        layout_bottom = (LinearLayout) findViewById(R.id.linearlayout);
        layout_publish = (LinearLayout) findViewById(R.id.button);
    }

    /**
     * Reads the three values this screen needs from the launching intent: the type id, the name
     * shown as the title, and the type that is passed on.
     */
    @Override
    protected void getExras() {
        type_id = mIntent.getStringExtra("typeId");
        typeName = mIntent.getStringExtra("typeName");
        type = mIntent.getStringExtra("type");

    }

    /**
     * Sets the title from typeName, so getExras has to run before this.
     */
    @Override
    protected void setListener() {
        title.setText(typeName);
        left.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                finish();
            }
        });
        right.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Passes the opening type_id under the key "typeid", together with the type
                // string.
                Intent it = new Intent(mContext, SelectShopActivity.class);
                it.putExtra("typeid", type_id);
                it.putExtra("type", type);
                startActivity(it);
            }
        });
        layout_publish.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Opens the publish screen for the same opening type_id. The sub-type chosen in
                // the menu is not passed.
                Intent it = new Intent(mContext, PublishPicUpActivity.class);
                it.putExtra("typeid", type_id);
                startActivity(it);
            }
        });
        // Refresh sets the page to 0 before asking. Load-more adds one first, and the failure
        // callbacks take that step back.
        layout.setOnStartListener(new XtomRefreshLoadmoreLayout.OnStartListener() {

            @Override
            public void onStartRefresh(XtomRefreshLoadmoreLayout v) {
                page = 0;
                getBlogList();
            }

            @Override
            public void onStartLoadmore(XtomRefreshLoadmoreLayout v) {
                page++;
                getBlogList();
            }
        });
        layout_fenlei.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The menu opens before its items exist. The type list is requested only once a
                // menu exists, and the response fills the open menu through setitems.
                showTpePopMenu(v);
                if (null == typeItems && null != typePopMenu) {
                    typeList();
                }
            }
        });
        layout_district.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Works the same way as the type menu: the district request is sent only while
                // nothing is cached and a menu exists.
                showDistrictPopMenu(v);
                if (null == districtItems && null != districtPopMenu) {
                    districtList();
                }
            }
        });
    }

    /**
     * 显示筛选具体地区的popmenu
     */
    private DistrictPopupMenu districtPopMenu;
    private ArrayList<DistrictInfor> districtItems;
    private String district_name;

    /**
     * Does nothing while the progress bar is showing, so no filter can change during a reload. The
     * menu is created once and reused. Its click and dismiss listeners are set again on each show,
     * and dismiss code 1 restores the district label.
     */
    private void showDistrictPopMenu(View v) {
        if (progressBar.getVisibility() != View.VISIBLE) {
            text_district.setTextColor(0xFFF15C3B);
            text_district.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.hd_sel_yes, 0);
            if (null == districtPopMenu) {
                districtPopMenu = new DistrictPopupMenu(mContext);
            }
            districtPopMenu.setlistviewclick(districtItemClickListener);
            districtPopMenu.setondismisslisener(new OnDismissListener(1));
            districtPopMenu.showAsDropDown(v);
        }
    }

    /**
     * 显示筛选分类的popmenu
     */
    private HuodongPopupMenu typePopMenu;
    private ArrayList<TypeInfor> typeItems;

    /**
     * Works like showDistrictPopMenu for the type menu. Dismiss code 0 restores the type label
     * when the menu closes.
     */
    private void showTpePopMenu(View v) {
        if (progressBar.getVisibility() != View.VISIBLE) {
            text_fenlei.setTextColor(0xFFF15C3B);
            text_fenlei.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.hd_sel_yes, 0);
            if (null == typePopMenu) {
                typePopMenu = new HuodongPopupMenu(this);
            }
            typePopMenu.setlistviewclick(typeItemClickListener);
            typePopMenu.setondismisslisener(new OnDismissListener(0));
            typePopMenu.showAsDropDown(v);
        }
    }

    /**
     * Picking a district reloads from page 0, shows the progress bar and hides the list until
     * callAfterDataBack reverses that.
     */
    private AdapterView.OnItemClickListener districtItemClickListener = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            DistrictInfor item = (DistrictInfor) parent.getItemAtPosition(position);
            cityName = item.getName();
            districtPopMenu.dimiss();
            // The label shows the picked name as it is. For the first, whole-city entry, though,
            // cityName goes back to the district name taken in onCreate, so the request covers the
            // whole district.
            text_district.setText(cityName);
            if (cityName.contains("全城")) {
                cityName = district_name;
            }
            page = 0;
            getBlogList();
            progressBar.setVisibility(View.VISIBLE);
            layout.setVisibility(View.INVISIBLE);
        }
    };
    /**
     * An entry whose name contains the "all" text puts typeId back to the opening type_id and
     * shows a fixed label. Any other entry filters by its own id.
     */
    private AdapterView.OnItemClickListener typeItemClickListener = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            TypeInfor item = (TypeInfor) parent.getItemAtPosition(position);
            String name = item.getName();
            if (name.contains("全部")) {
                typeId = type_id;
                name = "全部分类";
            } else {
                typeId = item.getId();
            }
            typePopMenu.dimiss();
            text_fenlei.setText(name);
            // Like a district pick, this restarts from page 0 and keeps the list hidden until the
            // reply arrives.
            page = 0;
            getBlogList();
            progressBar.setVisibility(View.VISIBLE);
            layout.setVisibility(View.INVISIBLE);
        }
    };

    /**
     * The code given when the menu is shown decides which label goes back to its grey colour and
     * unselected icon. Values other than 0 and 1 change nothing.
     */
    private class OnDismissListener implements PopupWindow.OnDismissListener {
        int type;//0为筛选分类  1为筛选地区

        public OnDismissListener(int type) {
            this.type = type;
        }

        @Override
        public void onDismiss() {
            switch (type) {
                case 0:
                    text_fenlei.setTextColor(0xFF9D9D9D);
                    text_fenlei.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.hd_sel_no, 0);
                    break;
                case 1:
                    text_district.setTextColor(0xFF9D9D9D);
                    text_district.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.hd_sel_no, 0);
                    break;
                default:
                    break;
            }
        }
    }
}
