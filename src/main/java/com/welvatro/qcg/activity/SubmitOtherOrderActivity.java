/*
 * Shows the order-confirmation screen for a cart split across several merchants, then submits the
 * order for payment. On creation it requests the address list. When that succeeds it requests
 * client info, and when that succeeds setdata fills in the address, builds one row per merchant
 * with its goods, and computes the total. The lists infors, fees and texts_types share the
 * merchant index, and every quantity change, delivery-type change or points toggle reruns
 * setTotalFee from them. Pressing pay checks the chosen methods, fills the order fields and JSON,
 * then sends an Alipay, UnionPay or balance-with-password request; each success path then fetches
 * the latest order id and opens its detail screen.
 */
package com.welvatro.qcg.activity;

import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.ToggleButton;

import com.alipay.android.app.sdk.AliPay;
import com.welvatro.hm_FrameWork.HemaNetTask;
import com.welvatro.hm_FrameWork.result.HemaArrayResult;
import com.welvatro.hm_FrameWork.result.HemaBaseResult;
import com.welvatro.hm_FrameWork.view.RefreshLoadmoreLayout;
import com.welvatro.qcg.BaseActivity;
import com.welvatro.qcg.BaseHttpInformation;
import com.welvatro.qcg.R;
import com.welvatro.qcg.alipay.Result;
import com.welvatro.qcg.hm_QcgApplication;
import com.welvatro.qcg.module.AlipayTrade;
import com.welvatro.qcg.module.CartGoodInfor;
import com.welvatro.qcg.module.CartListInfor;
import com.welvatro.qcg.module.ClientInfor;
import com.welvatro.qcg.module.LastAccountId;
import com.welvatro.qcg.module.UnionTrade;
import com.welvatro.qcg.module.User;
import com.welvatro.qcg.module.UserAddress;
import com.unionpay.UPPayAssistEx;
import com.unionpay.uppay.PayActivity;

import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;

import xtom.frame.image.load.XtomImageTask;
import xtom.frame.util.XtomToastUtil;

/**
 * 确认订单界面
 */
public class SubmitOtherOrderActivity extends BaseActivity {

    private ImageButton left;
    private Button right;
    private TextView title;

    private RefreshLoadmoreLayout layout;
    private ProgressBar progressBar;
    private User user;

    private RelativeLayout layout_address;
    private TextView text_addressname;
    private TextView text_addresstel;
    private TextView text_addresscontent;

    private LinearLayout layout_goods;

    private EditText editText;

    private TextView text_score;
    private ToggleButton toggleButton;

    private TextView text_paymethod;
    private LinearLayout layout_pay;
    private RelativeLayout layout_pay_0;
    private CheckBox checkBox_pay_0;
    private RelativeLayout layout_pay_1;
    private CheckBox checkBox_pay_1;
    private RelativeLayout layout_pay_2;
    private CheckBox checkBox_pay_2;
    private TextView text_account;

    private RelativeLayout layout_fee;
    private TextView text_goodcount;
    private TextView text_totalfee;
    private TextView text_pay;

    /**
     * Addresses returned by the server. Index 0 is the address shown on screen, and having at
     * least one entry is what allows paying; onActivityResult inserts a picked address at index 0.
     */
    private ArrayList<UserAddress> addresses = new ArrayList<UserAddress>();
    /**
     * One entry per merchant, read from the intent extra "infors"; its position is the merchant
     * index shared with fees and texts_types.
     */
    private ArrayList<CartListInfor> infors = new ArrayList<CartListInfor>();
    /**
     * Goods subtotal per merchant as a string, at the same index as infors and without shipping.
     * The plus and minus buttons rewrite it, and setTotalFee sums it.
     */
    private ArrayList<String> fees = new ArrayList<String>();
    private int totalcount = 0;//商品总数量
    private ClientInfor clientInfor;
    /**
     * After setdata runs, this holds the cash value of the points in yuan as a two-decimal string
     * such as "2.50". It is sent as the points amount and is emptied by setOrderData when points
     * are off.
     */
    private String score = "0.0";
    private String scoreCash;// 积分可抵现金，setOrderData清空score后由开关恢复
    /**
     * True while the points toggle is on; makes setTotalFee subtract score and keeps score in the
     * payment request.
     */
    private boolean isInClude = false;
    /**
     * Whether the payment-method list is expanded; flipped each time text_paymethod is tapped.
     */
    private boolean isShowPay = true;

    /**
     * Password popup for balance or points payment; the old one is dismissed and a new one built
     * on every showInputPwd call.
     */
    private PopupWindow mWindow;
    /**
     * Delivery-type popup, rebuilt from a fresh layout on every showTypePop call.
     */
    private PopupWindow typePop;
    private ViewGroup typeViewGroup;

    private ViewGroup mViewGroup;
    private EditText editText_pwd;
    private TextView btn_cancel;
    private TextView btn_ok;

    /**
     * Module code sent with every payment request; getExras sets it to "6" when flag is "1",
     * otherwise to the intent's "type" extra.
     */
    private String module_type = "1";
    private String keytype = "2";
    /**
     * Stays empty, as does distribute_time; both are passed as the delivery date and time in every
     * payment request.
     */
    private String distribute_date = "";
    private String distribute_time = "";
    /**
     * Emptied in setOrderData before each payment; the shipping fee of each merchant travels
     * inside account_json instead.
     */
    private String sendfee = "";
    /**
     * Balance part of the payment, filled by setOrderData: the lesser of balance and total when
     * the balance box is checked, otherwise empty.
     */
    private String feeaccount_pay = "";
    /**
     * Amount left for Alipay or UnionPay, total minus feeaccount_pay, filled by setOrderData.
     */
    private String online_pay;
    /**
     * JSON array with one order object per merchant, built by dealfooddata and sent with every
     * payment request.
     */
    private String account_json = "";
    /**
     * Buyer's note from editText, captured when pay is pressed and written into each merchant's
     * JSON object.
     */
    private String content = "";

    private CheckBox sh_checkBox;
    private CheckBox jdxf_checkbBox;
    private TextView type_ok;

    private RelativeLayout sh_layout;
    private RelativeLayout jdxf_layout;

    /**
     * Intent extra; the value "1" forces module_type to "6".
     */
    private String flag;

    /**
     * Delivery-type label of each merchant row, added by findview_shop in merchant order. Its
     * text, "送货" or "到店消费", is read back as the chosen delivery mode.
     */
    private ArrayList<TextView> texts_types = new ArrayList<TextView>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The layout is set before super.onCreate, so any view lookup made during the base class's
        // creation finds this screen's views.
        setContentView(R.layout.activity_submitotherorder);
        super.onCreate(savedInstanceState);
        // The logged-in user's token authenticates every request made from this screen.
        user = hm_QcgApplication.getInstance().getLoginUser();
        // Starts the load chain: ADDRESS_LIST success requests client info, and CLIENT_INFO
        // success fills the screen.
        getAddressList();
    }

    private void getAddressList() {
        getNetWorker().addressList(user.getToken());
    }

    private void getAccountContent() {
        getNetWorker().clientInfor(user.getToken());
    }

    /**
     * Requests the latest order id; its success opens that order's detail screen and closes this
     * one. Every successful payment path calls this.
     */
    private void getOrderno() {
        getNetWorker().lastAccountId(user.getToken());
    }

    @Override
    protected void callBeforeDataBack(HemaNetTask netTask) {
        // Opens a blocking progress dialog for payment, delivery-time and order-id requests; the
        // matching cases in callAfterDataBack close it. The address and client-info loads use
        // progressBar instead.
        BaseHttpInformation information = (BaseHttpInformation) netTask.getHttpInformation();
        switch (information) {
            case FEEACCOUNT_REMOVE:
            case ALIPAY:
            case UNIONPAY:
                showProgressDialog("正在支付...");
                break;
            case DISTRIBUTE_TIME_LIST:
                showProgressDialog("正在获取...");
                break;
            case LAST_ACCOUN_ID:
                showProgressDialog("请稍后...");
                break;
        }
    }

    @Override
    protected void callAfterDataBack(HemaNetTask netTask) {
        // Closes the dialogs opened in callBeforeDataBack; for CLIENT_INFO it hides the inline
        // progress bar instead.
        BaseHttpInformation information = (BaseHttpInformation) netTask.getHttpInformation();
        switch (information) {
            case FEEACCOUNT_REMOVE:
            case ALIPAY:
            case UNIONPAY:
                cancelProgressDialog();
                break;
            case CLIENT_INFO:
                //用户信息获取成功后才显示表单
                progressBar.setVisibility(View.GONE);
                break;
            case DISTRIBUTE_TIME_LIST:
                cancelProgressDialog();
                break;
            case LAST_ACCOUN_ID:
                cancelProgressDialog();
                break;
        }
    }

    @SuppressWarnings("unchecked")
    @Override
    protected void callBackForServerSuccess(HemaNetTask netTask,
                                            HemaBaseResult baseResult) {
        // Dispatches on request type. The load chain runs ADDRESS_LIST, then CLIENT_INFO, then
        // setdata; the payment chain ends in LAST_ACCOUN_ID, which opens the order detail.
        BaseHttpInformation information = (BaseHttpInformation) netTask
                .getHttpInformation();
        switch (information) {
            case FEEACCOUNT_REMOVE:
                // Balance or points payment is settled entirely by the server, so success goes
                // straight to fetching the order id.
                showTextDialog("支付成功");
                getOrderno();
                break;
            case ALIPAY:
                HemaArrayResult<AlipayTrade> aResult = (HemaArrayResult<AlipayTrade>) baseResult;
                // Only the first trade in the result is used; its signed order string goes to the
                // Alipay SDK on a worker thread through AlipayThread.
                AlipayTrade trade = aResult.getObjects().get(0);
                final String orderInfo = trade.getAlipaysign();
                new AlipayThread(orderInfo).start();
                break;
            case UNIONPAY:
                HemaArrayResult<UnionTrade> unionResult = (HemaArrayResult<UnionTrade>) baseResult;
                UnionTrade uTrade = unionResult.getObjects().get(0);
                String uInfo = uTrade.getTn();
                // Starts the UnionPay activity with the transaction number from the server; its
                // outcome returns through onActivityResult as the "pay_result" extra.
                UPPayAssistEx.startPayByJAR(mContext,
                        PayActivity.class, null, null, uInfo, "00");
                break;
            case ADDRESS_LIST:
                HemaArrayResult<UserAddress> uResult = (HemaArrayResult<UserAddress>) baseResult;
                // An empty result leaves addresses empty. setdata then shows the edit-address
                // prompt, and the pay button refuses to proceed.
                if (uResult.getObjects().size() > 0) {
                    addresses.addAll(uResult.getObjects());
                }
                // Client info is requested only after the address list succeeds, so setdata sees
                // both.
                getAccountContent();
                break;
            case CLIENT_INFO:
                HemaArrayResult<ClientInfor> cResult = (HemaArrayResult<ClientInfor>) baseResult;
                if (cResult.getObjects().size() > 0) {
                    clientInfor = cResult.getObjects().get(0);
                }
                // The form and the fee bar become visible only here, once client info has loaded.
                layout.setVisibility(View.VISIBLE);
                layout_fee.setVisibility(View.VISIBLE);
                setdata();
                break;
            case LAST_ACCOUN_ID:
                HemaArrayResult<LastAccountId> lResult = (HemaArrayResult<LastAccountId>) baseResult;
                // The first result's id is passed to OrderDetailInforActivity, and finish()
                // removes this screen from the back stack.
                LastAccountId last = lResult.getObjects().get(0);
                final String id = last.getId();
                Intent it = new Intent(mContext, OrderDetailInforActivity.class);
                it.putExtra("id", id);
                startActivity(it);
                finish();
                break;
        }
    }

    /**
     * 设置数据到控件
     */
    private void setdata() {
        //设置地址信息
        if (addresses == null || addresses.size() == 0) {
            // With no address, the name view carries the prompt and the phone and address views
            // are hidden.
            text_addressname.setText("尚未编辑收货地址信息，请到个人中心进行编辑");
            text_addresstel.setVisibility(View.GONE);
            text_addresscontent.setVisibility(View.GONE);
        } else {
            text_addresstel.setVisibility(View.VISIBLE);
            text_addresscontent.setVisibility(View.VISIBLE);
            // Only the first address is displayed.
            UserAddress address = addresses.get(0);
            text_addressname.setText(address.getName());
            text_addresstel.setText(address.getPhone());
            // The full address is province, city, district and street joined with no separators.
            text_addresscontent.setText(address.getProvince() + address.getCity() + address.getDistrict() + address.getAddress());
        }
        //设置商品信息
        initGoodPage();
        // Points convert to cash at 100 points per yuan. A score of "250" gives d = 250 and score
        // "2.50"; when isNull reports the score missing, 0 is used.
        double d = Double.parseDouble(isNull(clientInfor.getScore()) ?
                "0" : clientInfor.getScore());
        score = String.format("%.2f", d / 100);
        scoreCash = score;
        text_score.setText("可用积分" + clientInfor.getScore() + ",可抵现金" + score + "元");
        //设置用户拥有的余额
        text_account.setText("余额：" + clientInfor.getFeeaccount() + "元");
    }

    /**
     * 动态添加商户以及商品信息
     */
    private void initGoodPage() {
        // Inflates one row per merchant in infors order. findview_shop appends to fees and
        // texts_types and adds to totalcount, so both lists line up with infors by index.
        for (int i = 0; i < infors.size(); i++) {
            View view = LayoutInflater.from(mContext).inflate(R.layout.listitem_orderother, null);
            findview_shop(view, infors.get(i), i);
            layout_goods.addView(view);
        }
        // The total is computed only after every row has added its subtotal and type label,
        // because setTotalFee reads both lists by index.
        setTotalFee();
    }

    /**
     * 设置总价格
     */
    private void setTotalFee() {
        // Sums each merchant's subtotal. Shipping is added only when the merchant's type is 送货 and
        // its subtotal is below the free-shipping threshold. Example: subtotals 30 (送货, fee 5,
        // free from 50) and 20 (到店消费) give 35 + 20 = 55.
        text_goodcount.setText(String.valueOf(totalcount));
        double d = 0.0;
        for (int i = 0; i < fees.size(); i++) {
            String str = fees.get(i);
            if (isNull(str))
                str = "0.0";
            double s = Double.parseDouble(str);
            // texts_types must hold a label for every index in fees; findview_shop adds exactly
            // one label and one subtotal per merchant.
            String type = texts_types.get(i).getText().toString();
            double f = Double.parseDouble(isNull(infors.get(i).getSendfee()) ? "0.0" : infors.get(i).getSendfee());
            double free = Double.parseDouble(isNull(infors.get(i).getSendfee_free()) ? "0.0" : infors.get(i).getSendfee_free());
            //送货且未满免运费金额时加上运费
            if ("送货".equals(type)) {
                // A missing threshold reads as 0, so a non-negative subtotal never gets shipping
                // added.
                if (s < free) {
                    s += f;
                }
            }
            d = d + s;
        }
        // With points on and score "2.50", the total of 55 becomes 52.5. If the points are worth
        // more than goods and shipping, the result goes negative.
        if (isInClude)//使用积分抵扣时减去可抵现金
            d -= Double.parseDouble(isNull(score) ? "0.0" : score);
        // String.valueOf prints the raw double, for example 52.5 or 55.0; toPay and setOrderData
        // parse this text back as the amount due.
        text_totalfee.setText(String.valueOf(d));
    }

    /**
     * 给每一个商家单独设置
     *
     * @param view
     * @param infor
     */
    private void findview_shop(View view, final CartListInfor infor, final int position) {
        // Binds one merchant row. The shop name opens ShopDetailInforActivity, the type row opens
        // the delivery popup for this position, and each good is added below, its count going into
        // totalcount and its price times count into the subtotal.
        TextView text_shopname = (TextView) view.findViewById(R.id.textview);
        LinearLayout layout_good = (LinearLayout) view.findViewById(R.id.layout);

        LinearLayout layout_type = (LinearLayout) view.findViewById(R.id.layout_0);
        final TextView text_type = (TextView) view.findViewById(R.id.textview_0);
        // Added first, so this label's index in texts_types equals position.
        texts_types.add(text_type);
        TextView text_feefree = (TextView) view.findViewById(R.id.textview_2);
        TextView text_fee = (TextView) view.findViewById(R.id.textview_3);

        //设置店名
        text_shopname.setText(infor.getMerchant_name());
        // The merchant travels in the view's tag, so the click listener reads the merchant id from
        // the clicked view.
        text_shopname.setTag(infor);
        text_shopname.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                CartListInfor cartListInfor = (CartListInfor) v.getTag();
                Intent it = new Intent(mContext, ShopDetailInforActivity.class);
                it.putExtra("id", cartListInfor.getMerchant_id());
                startActivity(it);
            }
        });
        //设置方式
        layout_type.setTag(R.id.bus_btn, position);
        layout_type.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                int c = (Integer) v.getTag(R.id.bus_btn);
                showTypePop(c);
            }
        });
        // Every merchant starts as 送货, so its shipping rule applies until the popup changes it.
        text_type.setText("送货");
        text_fee.setText(infor.getSendfee() + "元");
        text_feefree.setText("[满" + infor.getSendfee_free() + "元免运费]");
        //对于每个商家设置商品信息
        double money = 0.0;
        // Example: goods priced 12.5 × 2 and 5 × 1 give money = 30.0 and add 3 to totalcount; a
        // missing price counts as 0.
        for (int j = 0; j < infor.getBlog_array().size(); j++) {
            View view_good = LayoutInflater.from(mContext).inflate(R.layout.listitem_good_0, null);
            CartGoodInfor good = infor.getBlog_array().get(j);
            String price = good.getPrice();
            if (isNull(price))
                price = "0.0";
            int c = good.getBuycount();
            totalcount += c;

            money += Double.parseDouble(price) * c;
            findview_good(view_good, good, position, infor);
            layout_good.addView(view_good);
        }
        // Appended in the same call as the type label, which keeps fees and texts_types aligned
        // with infors.
        fees.add(String.valueOf(money));
    }

    /**
     * 给每个商品单独设置
     *
     * @param view
     * @param infor
     */
    private void findview_good(View view, final CartGoodInfor infor, final int position, final CartListInfor cart) {
        // Binds one good row. Minus and plus change the good's buycount in place, adjust
        // totalcount, rebuild the merchant subtotal from all of cart's goods, store it at
        // fees[position] and refresh the total.
        ImageView image_good = (ImageView) view.findViewById(R.id.imageview);
        TextView text_goodname = (TextView) view.findViewById(R.id.textview_0);
        TextView text_price = (TextView) view.findViewById(R.id.textview_1);
        TextView text_old = (TextView) view.findViewById(R.id.textview_3);
        final TextView text_count = (TextView) view.findViewById(R.id.textview_4);
        ImageView image_minus = (ImageView) view.findViewById(R.id.imageview_1);
        ImageView image_plus = (ImageView) view.findViewById(R.id.imageview_2);
        //设置单个商品
        try {
            // An image URL that java.net.URL cannot parse falls back to the default image instead
            // of loading.
            URL url = new URL(infor.getImgurl());
            ((BaseActivity) mContext).imageWorker.loadImage(new XtomImageTask(image_good, url, mContext));
        } catch (MalformedURLException e) {
            image_good.setImageResource(R.drawable.default_image);
        }
        text_goodname.setText(infor.getName());
        text_price.setText(isNull(infor.getPrice()) ? "0" : infor.getPrice());
        // The old-price view is hidden but still takes up its space in the row.
        text_old.setVisibility(View.INVISIBLE);
        text_count.setText(String.valueOf(infor.getBuycount()));
        // The count view is kept in the tag under the R.id.calendar_grid key, so the listener
        // updates this row's count.
        image_minus.setTag(R.id.calendar_grid, text_count);
        image_minus.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                int c = infor.getBuycount();
                TextView text_count = (TextView) v.getTag(R.id.calendar_grid);
                // Quantity never drops below 1; at 1 only a toast is shown and nothing changes.
                if (c == 1) {
                    XtomToastUtil.showShortToast(mContext, "抱歉，商品的数量至少1份");
                } else {
                    c--;
                    infor.setBuycount(c);
                    totalcount--;
                    text_count.setText(String.valueOf(c));
                    //重新计算该商家所有商品的金额
                    double t = 0.0;
                    // The subtotal is rebuilt from every good of the merchant, not adjusted by one
                    // price, so it reflects all current counts in the row.
                    for (int j = 0; j < cart.getBlog_array().size(); j++) {
                        CartGoodInfor good = cart.getBlog_array().get(j);
                        String price = good.getPrice();
                        if (isNull(price))
                            price = "0.0";
                        t += Double.parseDouble(price) * good.getBuycount();
                    }
                    // position is the merchant index, not the good index, so the merchant's whole
                    // subtotal is replaced.
                    fees.set(position, String.valueOf(t));
                    setTotalFee();
                }
            }
        });
        image_plus.setTag(R.id.f1_lay, text_count);
        image_plus.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                int c = infor.getBuycount();
                TextView text_count = (TextView) v.getTag(R.id.f1_lay);
                // Quantity is capped at 99; at that point only a toast is shown.
                if (c >= 99) {
                    XtomToastUtil.showShortToast(mContext, "抱歉，商品的数量之多99份");
                } else {
                    c++;
                    infor.setBuycount(c);
                    text_count.setText(String.valueOf(c));
                    totalcount++;
                    //重新计算该商家所有商品的金额
                    double d = 0.0;
                    for (int j = 0; j < cart.getBlog_array().size(); j++) {
                        CartGoodInfor good = cart.getBlog_array().get(j);
                        String price = good.getPrice();
                        if (isNull(price))
                            price = "0.0";
                        d += Double.parseDouble(price) * good.getBuycount();
                    }
                    fees.set(position, String.valueOf(d));
                    setTotalFee();
                }
            }
        });
    }

    /**
     * 弹出菜单，选择配送方式
     */
    private void showTypePop(int position) {
        // Opens a full-screen, focusable popup for choosing the delivery mode of the merchant at
        // position. A new popup and a fresh layout are built each time, so the check boxes start
        // from the layout's own state, not the merchant's current choice.
        if (typePop != null)
            typePop.dismiss();
        typePop = new PopupWindow(mContext);
        typePop.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        typePop.setHeight(ViewGroup.LayoutParams.MATCH_PARENT);
        typePop.setBackgroundDrawable(new BitmapDrawable());
        typePop.setFocusable(true);
        typePop.setAnimationStyle(R.style.PopupAnimation);
        typeViewGroup = (ViewGroup) LayoutInflater.from(mContext).inflate(R.layout.pop_type, null);
        // findview must run after inflation and before setListener_type, which uses the views it
        // binds.
        findview(1);
        typePop.setContentView(typeViewGroup);
        typePop.showAtLocation(typeViewGroup, Gravity.CENTER, 0, 0);
        setListener_type(position);
    }

    /**
     * Keeps the two boxes exclusive. A row tap toggles its own box and clears the other, so both
     * can end up unchecked.
     */
    private void setListener_type(final int position) {
        sh_layout.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (sh_checkBox.isChecked()) {
                    sh_checkBox.setChecked(false);
                    jdxf_checkbBox.setChecked(false);
                } else {
                    sh_checkBox.setChecked(true);
                    jdxf_checkbBox.setChecked(false);
                }
            }
        });
        // Tapping the box toggles it on its own, so the listener only clears the other box.
        sh_checkBox.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                jdxf_checkbBox.setChecked(false);
            }
        });
        jdxf_layout.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (jdxf_checkbBox.isChecked()) {
                    sh_checkBox.setChecked(false);
                    jdxf_checkbBox.setChecked(false);
                } else {
                    sh_checkBox.setChecked(false);
                    jdxf_checkbBox.setChecked(true);
                }
            }
        });
        jdxf_checkbBox.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                sh_checkBox.setChecked(false);
            }
        });
        type_ok.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Any state other than a checked 送货 box, including neither box checked, sets 到店消费,
                // which drops that merchant's shipping from the total.
                if (sh_checkBox.isChecked()) {
                    texts_types.get(position).setText("送货");
                } else {
                    texts_types.get(position).setText("到店消费");
                }
                setTotalFee();
                typePop.dismiss();
            }
        });
    }

    /**
     * Binds the popup's views from typeViewGroup into fields that setListener_type then wires up.
     */
    private void findview(int type) {
        sh_layout = (RelativeLayout) typeViewGroup.findViewById(R.id.layout_0);
        sh_checkBox = (CheckBox) typeViewGroup.findViewById(R.id.checkbox_0);
        jdxf_layout = (RelativeLayout) typeViewGroup.findViewById(R.id.layout_1);
        jdxf_checkbBox = (CheckBox) typeViewGroup.findViewById(R.id.checkbox_1);
        type_ok = (TextView) typeViewGroup.findViewById(R.id.textview);
    }

    @Override
    protected void callBackForGetDataFailed(HemaNetTask netTask, int failedType) {
        // Reports failures with a dialog. A failed address load ends the load chain here, since
        // client info is requested only after the address list succeeds.
        BaseHttpInformation information = (BaseHttpInformation) netTask
                .getHttpInformation();
        switch (information) {
            case FEEACCOUNT_REMOVE:
                showTextDialog("余额支付失败");
                break;
            case TYPE_LIST:
                showTextDialog("获取配送时间列表失败");
                break;
            case ADDRESS_LIST:
                showTextDialog("获取地址信息失败");
                break;
            case CLIENT_INFO:
                showTextDialog("获取用户信息失败");
                break;
        }
    }

    @Override
    protected void findView() {
        // Binds the screen's views. layout_0 is the address row and textview_20 the pay button,
        // the two ids setListener(View) switches on.
        left = (ImageButton) findViewById(R.id.title_btn_left);
        right = (Button) findViewById(R.id.title_btn_right);
        title = (TextView) findViewById(R.id.title_text);
        layout = (RefreshLoadmoreLayout) findViewById(R.id.refreshLoadmoreLayout);
        progressBar = (ProgressBar) findViewById(R.id.progressbar);

        layout_address = (RelativeLayout) findViewById(R.id.layout_0);
        text_addressname = (TextView) findViewById(R.id.textview_0);
        text_addresstel = (TextView) findViewById(R.id.textview_1);
        text_addresscontent = (TextView) findViewById(R.id.textview_2);

        layout_goods = (LinearLayout) findViewById(R.id.linearlayout);

        text_score = (TextView) findViewById(R.id.textview_3);
        toggleButton = (ToggleButton) findViewById(R.id.togglebutton0);
        editText = (EditText) findViewById(R.id.edittext);

        text_paymethod = (TextView) findViewById(R.id.textview_6);
        layout_pay = (LinearLayout) findViewById(R.id.layout1);
        layout_pay_0 = (RelativeLayout) findViewById(R.id.layout_3);
        checkBox_pay_0 = (CheckBox) findViewById(R.id.checkbox_3);
        layout_pay_1 = (RelativeLayout) findViewById(R.id.layout_4);
        checkBox_pay_1 = (CheckBox) findViewById(R.id.checkbox_4);
        layout_pay_2 = (RelativeLayout) findViewById(R.id.layout_5);
        checkBox_pay_2 = (CheckBox) findViewById(R.id.checkbox_5);
        text_account = (TextView) findViewById(R.id.textview_12);

        layout_fee = (RelativeLayout) findViewById(R.id.layout);
        text_goodcount = (TextView) findViewById(R.id.textview_18);
        text_totalfee = (TextView) findViewById(R.id.textview_19);
        text_pay = (TextView) findViewById(R.id.textview_20);
    }

    @SuppressWarnings("unchecked")
    @Override
    protected void getExras() {
        // The merchant list arrives as a serialized intent extra; module_type becomes "6" when
        // flag is "1", otherwise it takes the "type" extra as given.
        infors = (ArrayList<CartListInfor>) mIntent
                .getSerializableExtra("infors");

        flag = mIntent.getStringExtra("flag");
        String type = mIntent.getStringExtra("type");
        if ("1".equals(flag)) {
            module_type = "6";
        } else {
            module_type = type;
        }
    }

    @Override
    protected void setListener() {
        // Wires the title bar, turns off pull-to-refresh and load-more, routes the address row and
        // the pay button through setListener(View), and hooks up the points toggle and the payment
        // options.
        title.setText("确认订单");
        right.setVisibility(View.INVISIBLE);
        left.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                finish();
            }
        });
        layout.setLoadmoreable(false);
        layout.setRefreshable(false);

        setListener(layout_address);
        setListener(text_pay);

        toggleButton.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

            @Override
            public void onCheckedChanged(CompoundButton buttonView,
                                         boolean isChecked) {
                if (isChecked) {
                    isInClude = true;
                    // Turning points on restores score from scoreCash, because a payment attempt
                    // made with points off empties score in setOrderData.
                    score = scoreCash;
                } else {
                    isInClude = false;
                }
                // The total is recalculated on every change, so points are subtracted or added
                // back at once.
                setTotalFee();
            }
        });

        text_paymethod.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Collapses or expands the method list and swaps the arrow drawable to match.
                if (isShowPay) {
                    isShowPay = false;
                    layout_pay.setVisibility(View.GONE);
                    text_paymethod.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.img_pay_close, 0);
                } else {
                    isShowPay = true;
                    layout_pay.setVisibility(View.VISIBLE);
                    text_paymethod.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.img_pay_open, 0);
                }
            }
        });
        setPayMethod();
    }

    /**
     * 设置支付方式选项
     */
    private void setPayMethod() {
        // checkBox_pay_0 (Alipay) and checkBox_pay_1 (UnionPay) act as an exclusive pair that can
        // both be cleared; checkBox_pay_2 (balance) toggles on its own and may combine with
        // either.
        layout_pay_0.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (checkBox_pay_0.isChecked()) {
                    checkBox_pay_0.setChecked(false);
                    checkBox_pay_1.setChecked(false);
                } else {
                    checkBox_pay_0.setChecked(true);
                    checkBox_pay_1.setChecked(false);
                }
            }
        });
        // The box toggles itself on tap, so its listener only clears its partner.
        checkBox_pay_0.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                checkBox_pay_1.setChecked(false);
            }
        });
        layout_pay_1.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (checkBox_pay_1.isChecked()) {
                    checkBox_pay_0.setChecked(false);
                    checkBox_pay_1.setChecked(false);
                } else {
                    checkBox_pay_0.setChecked(false);
                    checkBox_pay_1.setChecked(true);
                }
            }
        });
        checkBox_pay_1.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                checkBox_pay_0.setChecked(false);
            }
        });
        layout_pay_2.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (checkBox_pay_2.isChecked()) {
                    checkBox_pay_2.setChecked(false);
                } else {
                    checkBox_pay_2.setChecked(true);
                }
            }
        });
    }

    /**
     * One listener serves both views and switches on the clicked view's id.
     */
    private void setListener(View view) {
        view.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                switch (v.getId()) {
                    case R.id.layout_0:
                        Intent it = new Intent(mContext, AddressListActivity.class);
                        it.putExtra("flag", "2");
                        // R.id.layout_2 serves as the request code; onActivityResult treats any
                        // other request code as a UnionPay result.
                        startActivityForResult(it, R.id.layout_2);
                        break;
                    case R.id.textview_20:
                        // Paying needs at least one loaded or picked address.
                        if (addresses == null || addresses.size() == 0) {
                            XtomToastUtil.showShortToast(mContext, "请填写收货地址和收货人信息");
                        } else {
                            toPay();
                        }
                        break;
                }
            }
        });
    }

    /**
     * 支付
     */
    private void toPay() {
        // Checks the method mix against balance t and total d before anything is sent: no method,
        // Alipay with UnionPay, t >= d with balance plus an online method, or t < d with balance
        // alone each end in a toast. Example: balance 40, total 52.5, balance plus Alipay passes.
        String fee = text_totalfee.getText().toString();
        String feeacc = clientInfor.getFeeaccount();
        // Captured here because dealfooddata writes the note into every merchant's JSON object.
        content = editText.getText().toString();
        double d = Double.parseDouble(fee);
        double t = Double.parseDouble(isNull(feeacc) ? "0.0" : feeacc);
        if (!checkBox_pay_2.isChecked()
                && !checkBox_pay_1.isChecked()
                && !checkBox_pay_0.isChecked()) {
            XtomToastUtil.showShortToast(mContext, "请至少选择一种支付方式");
        } else if (checkBox_pay_1.isChecked()
                && checkBox_pay_0.isChecked()) {
            XtomToastUtil.showShortToast(mContext, "抱歉，银联支付和支付宝支付不能同时使用");
        } else if (t >= d &&
                (checkBox_pay_0.isChecked() || checkBox_pay_1.isChecked()) &&
                checkBox_pay_2.isChecked()) {
            XtomToastUtil.showShortToast(mContext, "账户余额足够支付本次消费，无需选择其他方式");
        } else if (t < d &&
                checkBox_pay_2.isChecked() &&
                !checkBox_pay_0.isChecked() &&
                !checkBox_pay_1.isChecked()) {
            XtomToastUtil.showShortToast(mContext, "账户余额不足，请选择其他方式");
        } else {//此处开始真正的支付流程
            // setOrderData empties score and sendfee as needed and splits the total into
            // feeaccount_pay and online_pay; dealfooddata then fills account_json.
            setOrderData();
            dealfooddata();
            // Only the first merchant not set to 到店消费 matters: with no address the payment stops,
            // otherwise the loop ends. If all merchants are 到店消费, no address check happens here.
            for (int i = 0; i < texts_types.size(); i++) {
                if (!"到店消费".equals(texts_types.get(i).getText().toString())) {
                    if (addresses == null || addresses.size() == 0) {
                        XtomToastUtil.showShortToast(mContext, "抱歉，您尚未填写收货地址");
                        return;
                    }
                    break;
                }
            }
            //验证是否使用积分抵扣
            double total = Double.parseDouble(text_totalfee.getText().toString());
            if (isInClude && total < 0) {//积分足够抵扣总价（显示的总价已减去积分）
                showInputPwd(1);
                return;
            }
            // Alipay and UnionPay send the same fields: feeaccount_pay is the balance part,
            // online_pay the rest, score the points cash or empty, and account_json the
            // per-merchant orders.
            if (checkBox_pay_0.isChecked()) {//选择支付宝支付
                getNetWorker().alipay(
                        user.getToken(),
                        module_type,
                        keytype,
                        online_pay,
                        "",
                        "",
                        distribute_date,
                        distribute_time,
                        sendfee,
                        feeaccount_pay,
                        score,
                        account_json,
                        "",
                        "",
                        "",
                        "",
                        "",
                        "");
                return;
            }
            if (checkBox_pay_1.isChecked()) {//选择银联支付
                getNetWorker().unionpay(user.getToken(),
                        module_type,
                        keytype,
                        online_pay,
                        "",
                        "",
                        distribute_date,
                        distribute_time,
                        sendfee,
                        feeaccount_pay,
                        score,
                        account_json,
                        "",
                        "",
                        "",
                        "",
                        "",
                        "");
                return;
            }
            // Balance alone reaches this point only when t >= d, since the insufficient case was
            // rejected above; it asks for the payment password.
            if (!checkBox_pay_0.isChecked()
                    && !checkBox_pay_1.isChecked()
                    && checkBox_pay_2.isChecked()) {//只使用余额支付
                showInputPwd(2);
                return;
            }
        }
    }

    /**
     * 弹出输入支付密码菜单
     *
     * @param type 1、积分足够抵扣；2、仅余额支付
     */
    private void showInputPwd(int type) {
        // Shows a full-screen password popup. OK dismisses it and, when the password is not empty,
        // sends feeaccountRemove with the balance part, points and order JSON. Types 1 and 2 send
        // identical requests; success returns as FEEACCOUNT_REMOVE.
        if (mWindow != null)
            mWindow.dismiss();
        mWindow = new PopupWindow(mContext);
        mWindow.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        mWindow.setHeight(ViewGroup.LayoutParams.MATCH_PARENT);
        mWindow.setBackgroundDrawable(new BitmapDrawable());
        mWindow.setFocusable(true);
        mWindow.setAnimationStyle(R.style.PopupAnimation);
        mViewGroup = (ViewGroup) LayoutInflater.from(mContext).inflate(R.layout.pop_inputpwd, null);
        editText_pwd = (EditText) mViewGroup.findViewById(R.id.textview);
        btn_cancel = (TextView) mViewGroup.findViewById(R.id.textview_0);
        btn_ok = (TextView) mViewGroup.findViewById(R.id.textview_1);
        mWindow.setContentView(mViewGroup);

        mWindow.showAtLocation(mViewGroup, Gravity.CENTER, 0, 0);

        btn_cancel.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                mWindow.dismiss();
            }
        });
        btn_ok.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                String pwd = editText_pwd.getText().toString();
                // The popup closes before the empty check, so after the toast the pay button must
                // be pressed again.
                mWindow.dismiss();
                if (isNull(pwd)) {
                    XtomToastUtil.showShortToast(mContext, "请输入支付密码");
                } else {
                    if (type == 1) {
                        getNetWorker().feeaccountRemove(
                                user.getToken(),
                                pwd,
                                feeaccount_pay,
                                module_type,
                                "",
                                "",
                                distribute_date,
                                distribute_time,
                                score,
                                account_json,
                                "",
                                "",
                                "",
                                "",
                                "",
                                "");
                    } else if (type == 2) {
                        getNetWorker().feeaccountRemove(
                                user.getToken(),
                                pwd,
                                feeaccount_pay,
                                module_type,
                                "",
                                "",
                                distribute_date,
                                distribute_time,
                                score,
                                account_json,
                                "",
                                "",
                                "",
                                "",
                                "",
                                "");
                    }
                }
            }
        });
    }

    /**
     * 处理商品数据
     */
    private void dealfooddata() {
        // Builds account_json by string concatenation, one object per merchant in infors order,
        // shaped as
        // [{"merchant_id":…,"gain_type":…,"sendfee":…,"address":…,"name":…,"phone":…,"content":…,"blog_info":[{"keyid":…,"buycount":…}]}].
        String str = "";
        for (int i = 0; i < infors.size(); i++) {
            CartListInfor infor = infors.get(i);
            String type = texts_types.get(i).getText().toString();
            // gain_type is "1" for 送货 and "0" for any other label.
            if ("送货".equals(type)) {
                type = "1";
            } else {
                type = "0";
            }
            String val = "";
            for (int j = 0; j < infor.getBlog_array().size(); j++) {
                CartGoodInfor good = infor.getBlog_array().get(j);
                String t = "{\"keyid\":\"" + good.getId() + "\",\"buycount\":\"" + String.valueOf(good.getBuycount()) + "\"}";
                // Commas go only between entries, so the last good, and below the last merchant,
                // has none.
                if (j == infor.getBlog_array().size() - 1) {
                    val = val + t;
                } else {
                    val = val + t + ",";
                }
            }
            String d = "{\"merchant_id\":\"" +
                    infor.getMerchant_id() +
                    "\",\"gain_type\":\"" +
                    type +
                    "\",\"sendfee\":\"" +
                    infor.getSendfee() +
                    "\",\"address\":\"" +
                    SubmitOrderActivity.jsonEscape(text_addresscontent.getText().toString()) +
                    "\",\"name\":\"" +
                    SubmitOrderActivity.jsonEscape(text_addressname.getText().toString()) +
                    "\",\"phone\":\"" +
                    SubmitOrderActivity.jsonEscape(text_addresstel.getText().toString()) +
                    "\",\"content\":\"" +
                    SubmitOrderActivity.jsonEscape(content) +
                    "\",\"blog_info\":[" +
                    val +
                    "]}";
            if (i == infors.size() - 1) {
                str = str + d;
            } else {
                str = str + d + ",";
            }
        }
        account_json = "[" + str + "]";
    }

    /**
     * 对需要提交的订单数据进行进一步处理
     */
    private void setOrderData() {
        // Points are sent only while the toggle is on; otherwise score is emptied, and turning the
        // toggle on later restores it from scoreCash.
        if (!isInClude)
            score = "";
        sendfee = "";
        // The balance part is the lesser of balance and total: balance 40 with total 52.5 gives
        // feeaccount_pay "40", and balance 100 gives "52.5". A missing balance counts as 0.
        if (checkBox_pay_2.isChecked()) {
            String total = clientInfor.getFeeaccount();
            String needfee = text_totalfee.getText().toString();
            double t = Double.parseDouble(isNull(total) ? "0.0" : total);
            double n = Double.parseDouble(needfee);
            if (t > n) {
                feeaccount_pay = needfee;
            } else {
                feeaccount_pay = total;
            }
        } else {
            feeaccount_pay = "";
        }
        String total = text_totalfee.getText().toString();
        String feeaccount = isNull(feeaccount_pay) ? "0" : feeaccount_pay;
        Double t = Double.parseDouble(total);
        Double f = Double.parseDouble(feeaccount);
        // online_pay is total minus the balance part, to two decimals: 52.5 − 40 gives "12.50".
        // When the balance covers the total, or points have made it negative, it is "0.0".
        if (t > f) {
            online_pay = String.format("%.2f", t - f);
        } else {
            online_pay = "0.0";
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Handles two returns, the address picker (request code R.id.layout_2) and the UnionPay
        // screen; only RESULT_OK results are read.
        if (resultCode == RESULT_OK) {
            if (requestCode == R.id.layout_2) {
                // The picked address goes to index 0, making it the address the pay checks see;
                // the server-loaded entries stay behind it.
                UserAddress addr = (UserAddress) data.getSerializableExtra("address");
                addresses.add(0, addr);//选中的地址供支付时检查
                text_addresstel.setVisibility(View.VISIBLE);
                text_addresscontent.setVisibility(View.VISIBLE);
                text_addressname.setText(addr.getName());
                text_addresstel.setText(addr.getPhone());
                text_addresscontent.setText(addr.getProvince() +
                        addr.getCity() +
                        addr.getDistrict() +
                        addr.getAddress());
            } else {
                if (data != null) {
                    String msg = "";
                    // 支付页面返回处理
                    String str = data.getExtras().getString("pay_result");
                    if (str.equalsIgnoreCase("success")) {
                        msg = "支付成功！";
                        getOrderno();
                    } else if (str.equalsIgnoreCase("fail")) {
                        msg = "支付失败！";
                    } else if (str.equalsIgnoreCase("cancel")) {
                        msg = "您取消了支付";
                    }
                    showTextDialog(msg);
                }
            }
        }
    }

    /**
     * Runs on the thread that created it. It shows the message parsed from the Alipay result
     * string, and for status 9000 it fetches the order id like the other payment paths.
     */
    private static class AlipayHandler extends Handler {
        SubmitOtherOrderActivity activity;

        public AlipayHandler(SubmitOtherOrderActivity activity) {
            this.activity = activity;
        }

        @Override
        public void handleMessage(Message msg) {
            Result result = new Result((String) msg.obj);
            activity.showTextDialog(result.getResult());
            if (result.getResultStatus() == 9000) {
                activity.getOrderno();
            }
        }
    }

    /**
     * 支付宝线程
     */
    private class AlipayThread extends Thread {
        String orderInfo;
        AlipayHandler alipayHandler;

        /**
         * The handler is built here, on the caller's thread, not in run(): a Handler binds to the
         * Looper of the thread that creates it, and the worker thread has none.
         */
        public AlipayThread(String orderInfo) {
            this.orderInfo = orderInfo;
            alipayHandler = new AlipayHandler(SubmitOtherOrderActivity.this);
        }

        /**
         * alipay.pay returns only when the payment flow finishes, so it runs on this worker
         * thread; the result string is posted back through the handler.
         */
        @Override
        public void run() {
            // 构造AliPay对象
            AliPay alipay = new AliPay(SubmitOtherOrderActivity.this, alipayHandler);
            // 调用支付接口，获取支付结果
            String result = alipay.pay(orderInfo);
            log_i("result = " + result);
            Message msg = new Message();
            msg.obj = result;
            alipayHandler.sendMessage(msg);
        }
    }

}
