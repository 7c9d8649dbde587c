/*
 * Lets the logged-in user choose how to withdraw cash, by bank card or by zhifubao, and opens the
 * next screen for that method. onCreate stores the login user. setListener sets the title, wires
 * the back button and attaches one shared click handler to both options, which switches on the
 * view id. Each option opens its add screen when the user's details are present, or otherwise its
 * edit screen with needtoCashAdd set to true.
 */
package com.welvatro.qcg.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.TextView;

import com.welvatro.hm_FrameWork.HemaNetTask;
import com.welvatro.hm_FrameWork.result.HemaBaseResult;
import com.welvatro.qcg.BaseActivity;
import com.welvatro.qcg.R;
import com.welvatro.qcg.hm_QcgApplication;
import com.welvatro.qcg.module.User;

public class SelectTixiantActivity extends BaseActivity {
	//显示标题
	private ImageButton left;
	private TextView title;
	private Button right;
	private TextView zhifubao;
	private TextView yinhangka;
	private User user;

	
		@Override
		protected void onCreate(Bundle savedInstanceState) {
			setContentView(R.layout.activity_tixianselect);
			super.onCreate(savedInstanceState);
			// The click handler reads the bank and zhifubao fields of this object when an option
			// is tapped.
			user = hm_QcgApplication.getInstance().getLoginUser();
		}
		
		@Override
		protected void callBeforeDataBack(HemaNetTask netTask) {
		}
		@Override
		protected void callAfterDataBack(HemaNetTask netTask) {
		}
		@Override
		protected void findView() {
			left = (ImageButton) findViewById(R.id.title_btn_left);
			right = (Button) findViewById(R.id.title_btn_right);
			title = (TextView) findViewById(R.id.title_text);
			zhifubao = (TextView) findViewById(R.id.zhifubao);
			yinhangka = (TextView) findViewById(R.id.yinhangka);
			
		}
		@Override
		protected void getExras() {
			
		}
		@Override
		protected void setListener() {
			title.setText("申请提现");
			right.setVisibility(View.INVISIBLE);
			left.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					finish();
				}
			});
			setListener(yinhangka);
			setListener(zhifubao);
		}
		/**
		 * Overload of setListener taking a view: both option views share this handler and the
		 * switch on the view id tells them apart; any other id falls to default and does nothing.
		 */
		private void setListener(View view) {
			view.setOnClickListener(new OnClickListener() {
				
				@Override
				public void onClick(View v) {
					Intent it=null;
					switch (v.getId()) {
					case R.id.yinhangka:
						String bankcard = user.getBankcard();
						String bankuser = user.getBankuser();
						String bankname = user.getBankname();
						String bankaddress = user.getBankaddress();
						// All four bank fields must pass the isNull check for the card to count as
						// complete; any one that fails sends the user to EditCardActivity instead.
						boolean bankComplete = true;
						if (isNull(bankcard)) {
							bankComplete = false;
						}
						if (isNull(bankuser)) {
							bankComplete = false;
						}
						if (isNull(bankname)) {
							bankComplete = false;
						}
						if (isNull(bankaddress)) {
							bankComplete = false;
						}
						if (bankComplete) {
							it = new Intent(mContext, CashAddActivity.class);
							startActivity(it);

						} else {
							it = new Intent(mContext, EditCardActivity.class);
							// The edit screen is launched with needtoCashAdd set to true, while
							// the add screen gets no extras.
							it.putExtra("needtoCashAdd", true);
							startActivity(it);
						}
						break;
					case R.id.zhifubao:
						// This local zhifubao shadows the field of the same name within this case.
						String zhifubao = user.getAliuser();
						if (!isNull(zhifubao)) {
							// 支付宝的点击事件
							it = new Intent(mContext, ZhifubaoAddActivity.class);
							startActivity(it);

						}else {
							it = new Intent(mContext, EditZhifubaoActivity.class);
							it.putExtra("needtoCashAdd", true);
							startActivity(it);
						}
						break;
						
					default:
						break;
					}
				}
			});
		}

		/**
		 * No network requests are made here, so the server callbacks are empty.
		 */
		@Override
		protected void callBackForServerSuccess(HemaNetTask netTask,
				HemaBaseResult baseResult) {
		}
		@Override
		protected void callBackForGetDataFailed(HemaNetTask netTask,
				int failedType) {	
		}
}
