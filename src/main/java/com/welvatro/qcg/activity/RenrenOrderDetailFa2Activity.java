/*
 * Shows the sender's view of one delivery order: it fetches the order by the "id" intent extra and
 * lets the user cancel the order, confirm receipt, call the courier or open a chat. onCreate sends
 * the detail request, and the base-class callbacks handle each request type: a progress dialog
 * before, dismissal after, and either a result or an error dialog. On a successful fetch, setData
 * fills the views and keeps the order in infor, which the chat button needs. The cancel and
 * confirm buttons both go through one popup; the flag field records which action the popup's
 * confirm button will send. A successful cancel or confirm closes the activity.
 */
package com.welvatro.qcg.activity;

import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.welvatro.hm_FrameWork.HemaNetTask;
import com.welvatro.hm_FrameWork.dialog.HemaButtonDialog;
import com.welvatro.hm_FrameWork.result.HemaArrayResult;
import com.welvatro.hm_FrameWork.result.HemaBaseResult;
import com.welvatro.qcg.BaseActivity;
import com.welvatro.qcg.BaseHttpInformation;
import com.welvatro.qcg.R;
import com.welvatro.qcg.chat.ChatPrivateActivity;
import com.welvatro.qcg.hm_QcgApplication;
import com.welvatro.qcg.module.Delivery;
import com.welvatro.qcg.module.User;

import java.net.MalformedURLException;
import java.net.URL;

import xtom.frame.image.load.XtomImageTask;

public class RenrenOrderDetailFa2Activity extends BaseActivity {
    private ImageButton left;
    private Button right;
    private TextView title;

    private TextView quhuo;
    private TextView fawang;
    private TextView yunfei;
    private ImageView imageview;
    private TextView name;
    private TextView type;
    private TextView value;
    private TextView count;
    private TextView time1;
    private TextView time2;
    private TextView kg;
    private TextView name1;
    private TextView name2;
    private TextView tel1;
    private TextView tel2;
    private TextView name3;
    private TextView tel3;
    private TextView content;
    private Button cancle;
    private Button ok;

    private PopupWindow mWindow_exit;
    private ViewGroup mViewGroup_exit;
    private TextView content2;
    private TextView bt_cancel;
    private TextView bt_ok;
    // 0: cancel the order, otherwise: confirm receipt
    private int flag;
    private String id;
    private User user;
    private Delivery infor;
    private ImageView image_chat;
    private TextView text_paytype;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The layout is set before super.onCreate, and the detail request uses the id field, which
        // getExras reads from the intent.
        setContentView(R.layout.activity_renrenorderdetail_fa2);
        super.onCreate(savedInstanceState);
        // The login user's token authenticates the detail request; user is also kept in a field.
        user = hm_QcgApplication.getInstance().getLoginUser();
        getNetWorker().deliveryGet(user.getToken(), id);
    }

    @Override
    protected boolean onKeyBack() {
        finish();
        return true;
    }

    @Override
    protected void callBeforeDataBack(HemaNetTask netTask) {
        BaseHttpInformation information = (BaseHttpInformation) netTask.getHttpInformation();
        switch (information) {
            case DELIVERY_CANCEL:
                showProgressDialog("正在取消订单...");
                break;
            case DELIVERY_GET:
                showProgressDialog("正在获取订单详情...");
                break;
            case DELIVERY_CONFIRM:
                showProgressDialog("正在确认收货...");
                break;
            default:
                break;
        }
    }

    @Override
    protected void callAfterDataBack(HemaNetTask netTask) {
        BaseHttpInformation information = (BaseHttpInformation) netTask.getHttpInformation();
        switch (information) {
            case DELIVERY_CANCEL:
                cancelProgressDialog();
                break;
            case DELIVERY_GET:
                cancelProgressDialog();
                break;
            case DELIVERY_CONFIRM:
                cancelProgressDialog();
                break;
            default:
                break;
        }
    }

    @Override
    protected void callBackForServerSuccess(HemaNetTask netTask,
                                            HemaBaseResult baseResult) {
        BaseHttpInformation information = (BaseHttpInformation) netTask.getHttpInformation();
        switch (information) {
            case DELIVERY_CANCEL:
                finish();
                break;
            case DELIVERY_GET:
                HemaArrayResult<Delivery> sResult = (HemaArrayResult<Delivery>) baseResult;
                infor = sResult.getObjects().get(0);
                setData(infor);
                break;
            case DELIVERY_CONFIRM:
                finish();
                break;
            default:
                break;
        }
    }

    /**
     * Copies the order's fields into the views and wires the call action on the courier phone.
     * Each call re-registers the tel3 listener, which replaces the previous one.
     */
    private void setData(Delivery infor) {
        quhuo.setText(infor.getStart_address());
        fawang.setText(infor.getEnd_address());
        yunfei.setText(infor.getPay());
        name.setText(infor.getName());
        type.setText(infor.getTypename());
        value.setText(infor.getPrice());
        // The item count gets a "+" prefix, so a getNum value of 3 shows as "+3".
        count.setText("+" + infor.getNum());
        time1.setText(infor.getDelivery_time());
        time2.setText(infor.getDeadline());
        kg.setText(infor.getWeight());
        name1.setText(infor.getSendname());
        name2.setText(infor.getConsignee());
        name3.setText(infor.getDelivery_name());
        tel1.setText(infor.getSendphone());
        tel2.setText(infor.getConsignee_phone());
        tel3.setText(infor.getDelivery_phone());
        content.setText(infor.getContent());
        // A malformed image URL shows the bundled default image instead of failing.
        try {
            URL url = new URL(infor.getImgurl());
            imageWorker.loadImage(new XtomImageTask(imageview, url, mContext));
        } catch (MalformedURLException e) {
            imageview.setImageResource(R.drawable.default_image);
        }

        // The payment-type label is hidden only when getDelivery_paytype is exactly "1". Any other
        // value, including null, shows it.
        if ("1".equals(infor.getDelivery_paytype())) {
            text_paytype.setVisibility(View.GONE);
        } else {
            text_paytype.setVisibility(View.VISIBLE);
        }
        // Tapping the courier phone asks for confirmation before dialing. The number is read from
        // the view's text at tap time.
        tel3.setOnClickListener(new View.OnClickListener() {
            private HemaButtonDialog buttonDialog;

            @Override
            public void onClick(View v) {
                String phone = tel3.getText().toString();
                showButtonDialog("确认呼叫电话\n" + phone + "?");
            }

            // The dialog is created lazily on the first tap and reused afterwards. Later taps only
            // replace its message, so the buttons and listener are set up once.
            private void showButtonDialog(String msg) {
                if (buttonDialog == null) {
                    buttonDialog = new HemaButtonDialog(
                            mContext);
                    buttonDialog.setText(msg);
                    buttonDialog.setLeftButtonText("取消");
                    buttonDialog.setRightButtonText("呼叫");
                    buttonDialog.setRightButtonTextColor(mContext.getResources()
                            .getColor(R.color.title));
                    buttonDialog.setButtonListener(new ButtonListener());
                } else {
                    buttonDialog.setText(msg);
                }
                buttonDialog.show();
            }
        });

    }

    /**
     * Handles the call-confirmation dialog: the left button only dismisses it, the right button
     * dials.
     */
    private class ButtonListener implements HemaButtonDialog.OnButtonListener {

        @Override
        public void onLeftButtonClick(HemaButtonDialog dialog) {
            dialog.cancel();
        }

        @Override
        public void onRightButtonClick(HemaButtonDialog dialog) {
            // The number is read again from tel3 at click time and dialed directly with
            // ACTION_CALL, which starts the call without showing the dialer first.
            dialog.cancel();
            String phone = tel3.getText().toString();
            Intent intent = new Intent(Intent.ACTION_CALL,
                    Uri.parse("tel:" + phone));
            mContext.startActivity(intent);
        }

    }

    @Override
    protected void callBackForServerFailed(HemaNetTask netTask,
                                           HemaBaseResult baseResult) {
        BaseHttpInformation information = (BaseHttpInformation) netTask.getHttpInformation();
        switch (information) {
            case DELIVERY_CANCEL:
                showTextDialog(baseResult.getMsg());
                break;
            case DELIVERY_GET:
                showTextDialog(baseResult.getMsg());
                break;
            case DELIVERY_CONFIRM:
                showTextDialog(baseResult.getMsg());
                break;
            default:
                break;
        }
    }

    @Override
    protected void callBackForGetDataFailed(HemaNetTask netTask, int failedType) {
        BaseHttpInformation information = (BaseHttpInformation) netTask.getHttpInformation();
        switch (information) {
            case DELIVERY_CANCEL:
                showTextDialog("取消订单失败");
                break;
            case DELIVERY_GET:
                showTextDialog("获取详情失败");
                break;
            case DELIVERY_CONFIRM:
                showTextDialog("确认收货失败");
                break;
            default:
                break;
        }
    }

    @Override
    protected void findView() {
        left = (ImageButton) findViewById(R.id.title_btn_left);
        right = (Button) findViewById(R.id.title_btn_right);
        title = (TextView) findViewById(R.id.title_text);

        quhuo = (TextView) findViewById(R.id.quhuo);
        fawang = (TextView) findViewById(R.id.fawang);
        // The shipping-fee field yunfei is bound to the view with id feiyong.
        yunfei = (TextView) findViewById(R.id.feiyong);
        imageview = (ImageView) findViewById(R.id.imageview);
        text_paytype = (TextView) findViewById(R.id.paytype);
        name = (TextView) findViewById(R.id.textview_0);
        type = (TextView) findViewById(R.id.type);
        value = (TextView) findViewById(R.id.textview_1);
        count = (TextView) findViewById(R.id.count);
        time1 = (TextView) findViewById(R.id.time1);
        time2 = (TextView) findViewById(R.id.time2);
        kg = (TextView) findViewById(R.id.kg);
        name1 = (TextView) findViewById(R.id.name1);
        name2 = (TextView) findViewById(R.id.name2);
        tel1 = (TextView) findViewById(R.id.tel1);
        tel2 = (TextView) findViewById(R.id.tel2);
        name3 = (TextView) findViewById(R.id.name3);
        tel3 = (TextView) findViewById(R.id.tel3);
        content = (TextView) findViewById(R.id.content);
        cancle = (Button) findViewById(R.id.cancel);
        ok = (Button) findViewById(R.id.ok);
        image_chat = (ImageView) findViewById(R.id.image);
    }

    @Override
    protected void getExras() {
        id = mIntent.getStringExtra("id");
    }

    @Override
    protected void setListener() {
        title.setText("订单详情");
        left.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                finish();
            }
        });
        right.setVisibility(View.GONE);
        // Cancel and confirm share one popup; the argument 0 or 1 becomes flag and picks both the
        // prompt and the request sent.
        cancle.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                alertDialog(0);
            }
        });

        ok.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                alertDialog(1);
            }
        });

        image_chat.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // infor is assigned only when the detail request succeeds; until then the tap does
                // nothing.
                if (infor == null) {
                    return;
                }
                // A delivery type of "1" opens the in-app private chat with the courier's id, name
                // and avatar. Any other type, including null, opens an external chat through the
                // mqqwpa URI built from getQq().
                String type = infor.getDelivery_type();
                if ("1".equals(type)) {

                    Intent it = new Intent(mContext,
                            ChatPrivateActivity.class);
                    it.putExtra("to_client_id", infor.getDelivery_id());
                    it.putExtra("to_nickname", infor.getDelivery_name());
                    it.putExtra("to_avatar", infor.getDelivery_avatar());
                    startActivity(it);

                } else {
                    String url = "mqqwpa://im/chat?chat_type=wpa&uin="
                            + infor.getQq();
                    startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
                }

            }
        });

    }

    /**
     * Builds a fresh full-screen confirmation popup each time, first dismissing any popup that is
     * still showing, so at most one is open. The prompt text depends on flag: 0 asks to cancel the
     * order, anything else asks to confirm receipt.
     */
    private void alertDialog(int i) {
        flag = i;
        if (mWindow_exit != null) {
            mWindow_exit.dismiss();
        }
        mWindow_exit = new PopupWindow(mContext);
        mWindow_exit.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        mWindow_exit.setHeight(ViewGroup.LayoutParams.MATCH_PARENT);


        // The popup is given a non-null background together with focus so that the back key and
        // outside touches can dismiss it.
        mWindow_exit.setBackgroundDrawable(new BitmapDrawable());
        mWindow_exit.setFocusable(true);
        mWindow_exit.setAnimationStyle(R.style.PopupAnimation);

        mViewGroup_exit = (ViewGroup) LayoutInflater.from(mContext).inflate(
                R.layout.pop_content, null);

        content2 = (TextView) mViewGroup_exit.findViewById(R.id.textview);
        bt_cancel = (TextView) mViewGroup_exit.findViewById(R.id.textview_0);
        bt_ok = (TextView) mViewGroup_exit.findViewById(R.id.textview_1);
        mWindow_exit.setContentView(mViewGroup_exit);
        // The popup is anchored at the center of its own inflated content view.
        mWindow_exit.showAtLocation(mViewGroup_exit, Gravity.CENTER, 0, 0);
        if (flag == 0) {
            content2.setText("确定取消当前订单？");
        } else {
            content2.setText("确定要确认收货？");
        }
        bt_cancel.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                mWindow_exit.dismiss();

            }
        });
        bt_ok.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                // The login user is fetched again at click time rather than taken from the user
                // field. flag is also read at click time, so the popup sends the action it was
                // opened for.
                User user = hm_QcgApplication.getInstance().getLoginUser();
                // The popup closes before the request is sent. Progress and the result then arrive
                // through the request callbacks above.
                mWindow_exit.dismiss();
                if (flag == 0) {
                    getNetWorker().deliveryCancel(user.getToken(), id);
                } else {
                    getNetWorker().deliveryConfirm(user.getToken(), id);
                }

            }
        });
    }
}
