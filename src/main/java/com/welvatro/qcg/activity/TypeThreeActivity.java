/*
 * Shows a paged list of goods for one category, given by the launching Intent, and lets the user
 * filter it by sub-category, district and sort order from drop-down popup menus. Each filter
 * choice and each pull-to-refresh resets page to 0 and calls getBlogList, which sends the current
 * filter fields to the network worker. Replies arrive in the overridden callbacks, keyed by
 * BaseHttpInformation: page "0" replaces the shared goods list and later pages append to it. The
 * sub-category and district menus are created on their first click, their items fetched then and
 * filled in when TYPE_LIST or DISTRICT_LIST returns. When the Intent's type is "3", an extra title
 * button toggles an overlay that links to BaoDiApplyActivity.
 */
package com.welvatro.qcg.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.ImageButton;
import android.widget.ImageView;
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
import com.welvatro.qcg.adapter.GoodsAdapter;
import com.welvatro.qcg.hm_QcgApplication;
import com.welvatro.qcg.module.DistrictInfor;
import com.welvatro.qcg.module.GoodsInfor;
import com.welvatro.qcg.module.TypeInfor;
import com.welvatro.qcg.view.DistrictPopupMenu;
import com.welvatro.qcg.view.HuodongPopupMenu;
import com.welvatro.qcg.view.PopItem;
import com.welvatro.qcg.view.TuiJianPopupMenu;

import java.util.ArrayList;

import xtom.frame.util.XtomToastUtil;
import xtom.frame.view.XtomListView;
import xtom.frame.view.XtomRefreshLoadmoreLayout;
import xtom.frame.view.XtomRefreshLoadmoreLayout.OnStartListener;

/**
 * 商家分类列表
 */
public class TypeThreeActivity extends BaseActivity {
    private TextView title, text_fenlei, text_district, text_baodi;
    private ImageButton left;
    private ImageView right_search, right_baodi;
    private RefreshLoadmoreLayout layout;// 刷新的布局
    private XtomListView mListView;
    private GoodsAdapter adapter;
    private ProgressBar progressBar;
    private TuiJianPopupMenu tuiJianPopMenu = null;
    private DistrictPopupMenu districtPopMenu;
    private HuodongPopupMenu typePopMenu;
    private LinearLayout layout_fenlei, layout_district, tuijian_lay, layout_baodi;
    /**
     * Shared with the adapter, which is built once over this same list, so it is cleared and
     * refilled in place rather than replaced.
     */
    private ArrayList<GoodsInfor> goods = new ArrayList<GoodsInfor>();
    private String typeName;
    private TextView tuijiantxt;
    /**
     * Stays null until the first DISTRICT_LIST reply; the district click handler treats null as
     * not yet fetched.
     */
    private ArrayList<DistrictInfor> districtItems;
    /**
     * Stays null until the first TYPE_LIST reply; the category click handler treats null as not
     * yet fetched.
     */
    private ArrayList<TypeInfor> typeItems;
    /**
     * typeId is the root category from the Intent and never changes; type is also from the Intent
     * and decides whether the extra title button shows.
     */
    private String typeId, type;
    /**
     * The category filter actually sent: it starts as typeId, becomes the chosen sub-category's
     * id, and goes back to typeId when an entry containing "全部" is chosen.
     */
    private String type_id;// 类型的ID

    /**
     * Sent as the district filter; it starts from getDistrictName, and when the "全城" entry is
     * chosen it is replaced by the city name.
     */
    private String district;

    private String orderby = "1";// 排序方式 1为评价最高 2为购买数量最多 3为浏览最多
    /**
     * Nothing in this class changes keytype, keyid or price, so every request sends them as set
     * here.
     */
    private String keytype = "1";// 关键字类型
    private String keyid = "0";
    private String price = "不限";// 价格区间

    /**
     * 0 marks a refresh. Load more increments it before the request, and the failure callbacks
     * decrement it, so it stays on the last page that actually loaded.
     */
    private int page = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The layout must be set before super.onCreate. title and typeId are assigned only in
        // findView and getExras, yet they are used on the next lines, so both must have run by the
        // time super.onCreate returns.
        setContentView(R.layout.activity_typethree);
        super.onCreate(savedInstanceState);
        district = getDistrictName();
        type_id = typeId;
        title.setText(typeName);
        getBlogList();
    }

    /**
     * Every reload goes through here, so the request carries whatever the filter fields and page
     * hold at call time; callers set page first.
     */
    private void getBlogList() {
        getNetWorker().blogList(type_id, district, "", orderby, keytype, keyid, price, page);
    }

    /**
     * Asks for the type list under the root typeId, not under the selected type_id, so the menu's
     * entries stay the same after a choice.
     */
    private void typeList() {
        getNetWorker().typeList(typeId, "1", 0);
    }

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
     * The only place that undoes the hidden-list, visible-progress-bar state set by the three
     * filter item handlers. Until a BLOG_LIST reply reaches it, every popup menu stays blocked.
     */
    @Override
    protected void callAfterDataBack(HemaNetTask netTask) {
        BaseHttpInformation information = (BaseHttpInformation) netTask.getHttpInformation();
        switch (information) {
            case BLOG_LIST:
                layout.setVisibility(View.VISIBLE);
                progressBar.setVisibility(View.GONE);
                break;

            default:
                break;
        }
    }

    @Override
    protected void callBackForServerSuccess(HemaNetTask netTask, HemaBaseResult baseResult) {
        BaseHttpInformation information = (BaseHttpInformation) netTask.getHttpInformation();
        switch (information) {
            case BLOG_LIST:
                // The page is read from the request's own params, not from the field, so a reply
                // is handled as the page it was sent for.
                String page = netTask.getParams().get("page");
                HemaPageArrayResult<GoodsInfor> nResult = (HemaPageArrayResult<GoodsInfor>) baseResult;
                final ArrayList<GoodsInfor> newGoods = nResult.getObjects();

                if ("0".equals(page)) {
                    layout.refreshSuccess();
                    goods.clear();
                    goods.addAll(newGoods);
                    // A full first page means more may follow. With a system page size of 10, a
                    // first page of 8 items turns load more off, while 10 items leaves it on.
                    int sysPagesize = hm_QcgApplication.getInstance().getSysInitInfo().getSys_pagesize();
                    if (newGoods.size() < sysPagesize) {
                        layout.setLoadmoreable(false);
                    } else {
                        layout.setLoadmoreable(true);
                    }
                } else {
                    layout.loadmoreSuccess();
                    // Later pages stop load more only when a page comes back empty, so a short
                    // last page still allows one more attempt, which then returns nothing and
                    // shows the toast.
                    if (newGoods.size() > 0) {
                        goods.addAll(newGoods);
                    } else {
                        layout.setLoadmoreable(false);
                        XtomToastUtil.showShortToast(mContext, "已经到最后啦");
                    }
                }
                freshData();
                break;
            case DISTRICT_LIST:
                HemaPageArrayResult<DistrictInfor> dResult = (HemaPageArrayResult<DistrictInfor>) baseResult;
                final ArrayList<DistrictInfor> districts = dResult.getObjects();
                // A fresh list on every reply, led by a made-up "全城" entry for the whole city. The
                // district item handler recognises that entry by its name.
                districtItems = new ArrayList<DistrictInfor>();
                DistrictInfor dAll = new DistrictInfor(getCityId(), "全城", "", "", "", "",
                        "", "");
                districtItems.add(dAll);
                districtItems.addAll(districts);
                districtPopMenu.setitems(districtItems);
                break;
            case TYPE_LIST:
                HemaPageArrayResult<TypeInfor> tResult = (HemaPageArrayResult<TypeInfor>) baseResult;
                final ArrayList<TypeInfor> types = tResult.getObjects();
                typeItems = new ArrayList<TypeInfor>();
                typeItems.addAll(types);
                typePopMenu.setitems(typeItems);
                break;
            default:
                break;
        }
    }

    /**
     * Builds the adapter over goods on the first reply only; later replies just notify it, since
     * it already holds the same list object.
     */
    private void freshData() {
        if (adapter == null) {
            adapter = new GoodsAdapter(mContext, goods);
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
                // A missing page param is handled like page "0", as a failed refresh.
                if (isNull(page) || "0".equals(page)) {
                    layout.refreshFailed();
                } else {
                    this.page--;
                    layout.loadmoreFailed();
                }
                break;
            default:
                break;
        }
    }

    /**
     * Covers requests that got no usable reply. For the district and type lists the field stays
     * null, so the next click on that filter asks again.
     */
    @Override
    protected void callBackForGetDataFailed(HemaNetTask netTask, int failedType) {
        BaseHttpInformation information = (BaseHttpInformation) netTask.getHttpInformation();
        switch (information) {
            case BLOG_LIST:
                showTextDialog("获取数据失败啦");
                String page = netTask.getParams().get("page");
                if (isNull(page) || "0".equals(page)) {
                    layout.refreshFailed();
                } else {
                    // The failed page is asked for again on the next load-more.
                    this.page--;
                    layout.loadmoreFailed();
                }
                break;
            case DISTRICT_LIST:
            case TYPE_LIST:
                showTextDialog("获取数据失败啦");
                break;
            default:
                break;
        }
    }

    @Override
    protected void findView() {
        title = (TextView) findViewById(R.id.title_text);
        left = (ImageButton) findViewById(R.id.title_btn_left);
        right_search = (ImageView) findViewById(R.id.title_btn_right);
        right_baodi = (ImageView) findViewById(R.id.title_btn_right1);
        layout = (RefreshLoadmoreLayout) findViewById(R.id.refreshLoadmoreLayout);
        progressBar = (ProgressBar) findViewById(R.id.progressbar);
        mListView = (XtomListView) findViewById(R.id.listview);
        layout_fenlei = (LinearLayout) findViewById(R.id.fenlei_lay);
        text_fenlei = (TextView) findViewById(R.id.fenleitxt);
        layout_district = (LinearLayout) findViewById(R.id.district_lay);
        text_district = (TextView) findViewById(R.id.districttxt);
        tuijian_lay = (LinearLayout) findViewById(R.id.tuijian_lay);
        tuijiantxt = (TextView) findViewById(R.id.tuijiantxt);
        // layout_1 and textview make up the overlay that the extra title button shows and hides.
        layout_baodi = (LinearLayout) findViewById(R.id.layout_1);
        text_baodi = (TextView) findViewById(R.id.textview);
    }

    @Override
    protected void getExras() {
        typeName = mIntent.getStringExtra("typeName");
        typeId = mIntent.getStringExtra("typeId");
        type = mIntent.getStringExtra("type");
    }

    @Override
    protected void setListener() {
        left.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        right_search.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // The search screen gets the root typeId and the Intent's type, not the currently
                // chosen sub-category.
                Intent it = new Intent(mContext, SelectShopActivity.class);
                it.putExtra("typeid", typeId);
                it.putExtra("type", type);
                startActivity(it);
            }
        });
        // Only when type is "3" does the extra button show and get a listener; otherwise it is
        // hidden and never wired.
        if ("3".equals(type)) {
            right_baodi.setVisibility(View.VISIBLE);
            right_baodi.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    // With isShow true, a tap hides the overlay. Otherwise it shows it and
                    // attaches the overlay's own click handlers.
                    if (isShow) {
                        isShow = false;
                        layout_baodi.setVisibility(View.GONE);
                    } else {
                        layout_baodi.setVisibility(View.VISIBLE);
                        showBaodiPop();
                    }
                }
            });
        } else {
            right_baodi.setVisibility(View.GONE);
        }
        layout.setOnStartListener(new OnStartListener() {
            @Override
            public void onStartRefresh(XtomRefreshLoadmoreLayout v) {
                page = 0;
                getBlogList();
            }

            @Override
            public void onStartLoadmore(XtomRefreshLoadmoreLayout v) {
                // The page is raised before the request is sent. The failure callbacks lower it
                // again, so a failed load more retries the same page.
                page++;
                getBlogList();
            }
        });
        layout_fenlei.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // The menu is shown at once. On the first open the item list is requested, and the
                // menu is filled when TYPE_LIST returns. While that request is pending, typeItems
                // stays null, so another click requests it again. A tap while the progress bar
                // shows opens no menu, so it requests nothing.
                showTpePopMenu(v);
                if (typeItems == null && typePopMenu != null) {
                    typeList();
                }
            }
        });
        layout_district.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                showDistrictPopMenu(v);
                if (districtItems == null && districtPopMenu != null) {
                    districtList();
                }
            }
        });
        tuijian_lay.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                showTuijianPopMenu(v);
            }
        });
    }

    private ArrayList<PopItem> tuijianItems;

    /**
     * Returns at once while a filter reload is in progress, so no menu opens over a hidden list.
     */
    private void showTuijianPopMenu(View v) {
        if (progressBar.getVisibility() == View.VISIBLE) {
            return;
        }
        // The highlight colour and arrow stay on only while the menu is open; OnDismissListener(2)
        // puts back the grey look.
        tuijiantxt.setTextColor(0xfff15c3b);
        tuijiantxt.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.hd_sel_yes, 0);
        // The sort items are built once, with "评价最高" checked to match orderby's starting value
        // "1". Later opens reuse them with whatever check marks the item handler left.
        if (tuiJianPopMenu == null) {
            tuiJianPopMenu = new TuiJianPopupMenu(this);
            tuijianItems = new ArrayList<PopItem>();
            tuijianItems.add(new PopItem("购买数据", "2", false));
            tuijianItems.add(new PopItem("浏览最多", "3", false));
            tuijianItems.add(new PopItem("评价最高", "1", true));
            tuiJianPopMenu.setitems(tuijianItems);
        }
        tuiJianPopMenu.setlistviewclick(tuijianItemClickListener);
        tuiJianPopMenu.setondismisslisener(new OnDismissListener(2));
        tuiJianPopMenu.showAsDropDown(v);
    }

    /**
     * Created without items; its list arrives later through the DISTRICT_LIST reply.
     */
    private void showDistrictPopMenu(View v) {
        if (progressBar.getVisibility() == View.VISIBLE) {
            return;
        }
        text_district.setTextColor(0xfff15c3b);
        text_district.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.hd_sel_yes, 0);
        if (districtPopMenu == null) {
            districtPopMenu = new DistrictPopupMenu(mContext);
        }
        districtPopMenu.setlistviewclick(districtItemClickListener);
        districtPopMenu.setondismisslisener(new OnDismissListener(1));
        districtPopMenu.showAsDropDown(v);
    }

    /**
     * Like the district menu: created empty and filled when TYPE_LIST returns.
     */
    private void showTpePopMenu(View v) {
        if (progressBar.getVisibility() == View.VISIBLE) {
            return;
        }
        text_fenlei.setTextColor(0xfff15c3b);
        text_fenlei.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.hd_sel_yes, 0);
        if (typePopMenu == null) {
            typePopMenu = new HuodongPopupMenu(this);
        }
        typePopMenu.setlistviewclick(typeItemClickListener);
        typePopMenu.setondismisslisener(new OnDismissListener(0));
        typePopMenu.showAsDropDown(v);
    }

    /**
     * True after the title button has opened the overlay; that button's handler reads it to choose
     * between hiding and showing.
     */
    private boolean isShow = false;

    /**
     * Both overlay handlers are attached again on each show. Tapping the overlay hides it, and
     * tapping its text opens BaoDiApplyActivity.
     */
    private void showBaodiPop() {
        isShow = true;
        layout_baodi.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                isShow = false;
                layout_baodi.setVisibility(View.GONE);
            }
        });
        text_baodi.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                isShow = false;
                Intent it = new Intent(mContext, BaoDiApplyActivity.class);
                startActivity(it);
            }
        });
    }

    // 监听在POP消失的时候。就变成没有选择得样子
    private class OnDismissListener implements PopupWindow.OnDismissListener {
        /**
         * Its own field, not the activity's Intent type. 0, 1 and 2 pick the category, district
         * and sort labels, and must match the codes passed by the three show methods.
         */
        int type;

        public OnDismissListener(int type) {
            this.type = type;
        }

        @Override
        public void onDismiss() {
            switch (type) {
                case 0:
                    text_fenlei.setTextColor(0xff9d9d9d);
                    text_fenlei.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.hd_sel_no, 0);
                    break;
                case 1:
                    text_district.setTextColor(0xff9d9d9d);
                    text_district.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.hd_sel_no, 0);
                    break;
                case 2:
                    tuijiantxt.setTextColor(0xff9d9d9d);
                    tuijiantxt.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.hd_sel_no, 0);
                    break;
                default:
                    break;
            }
        }
    }

    private OnItemClickListener tuijianItemClickListener = new OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position,
                                long id) {
            PopItem item = (PopItem) parent.getItemAtPosition(position);
            tuijiantxt.setText(item.name);
            // orderby comes from the item's display name, so these strings must match the ones in
            // showTuijianPopMenu. For example, "购买数据" maps to "2".
            if ("评价最高".equals(item.name)) {
                orderby = "1";
            } else if ("购买数据".equals(item.name)) {
                orderby = "2";
            } else if ("浏览最多".equals(item.name)) {
                orderby = "3";
            }
            // Every check mark is cleared before the chosen item is marked on the last line, so
            // exactly one item shows as checked the next time the menu opens.
            for (PopItem it : tuijianItems) {
                it.checked = false;
            }
            tuiJianPopMenu.dimiss();
            page = 0;
            getBlogList();
            // Hides the list and shows the progress bar until the BLOG_LIST reply reaches
            // callAfterDataBack.
            progressBar.setVisibility(View.VISIBLE);
            layout.setVisibility(View.INVISIBLE);
            item.checked = true;
        }
    };
    private OnItemClickListener districtItemClickListener = new OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position,
                                long id) {
            DistrictInfor item = (DistrictInfor) parent.getItemAtPosition(position);
            district = item.getName();
            districtPopMenu.dimiss();
            // The label shows the chosen name, including "全城", but for that entry the request
            // sends the city name instead.
            text_district.setText(district);
            if (district.contains("全城")) {
                district = getCityName();
            }
            page = 0;
            getBlogList();
            progressBar.setVisibility(View.VISIBLE);
            layout.setVisibility(View.INVISIBLE);
        }
    };
    private OnItemClickListener typeItemClickListener = new OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            TypeInfor item = (TypeInfor) parent.getItemAtPosition(position);
            String name = item.getName();
            type_id = item.getId();
            // Any entry whose name contains "全部" is relabelled "全部分类" and returns the filter to
            // the root typeId instead of that entry's own id.
            if (name.contains("全部")) {
                name = "全部分类";
                type_id = typeId;
            }
            typePopMenu.dimiss();
            text_fenlei.setText(name);
            page = 0;
            getBlogList();
            progressBar.setVisibility(View.VISIBLE);
            layout.setVisibility(View.INVISIBLE);
        }
    };
}
