/*
 * Edits one shipping address in a form and saves it through getNetWorker().addressSave. Name and
 * phone come back from SetInputActivity, and province, city and county come back from a chain of
 * SelectDistrictActivity pickers. Each picker needs the id chosen at the level above it, and
 * changing a level clears the levels below it. When a usable "id" extra is passed, the form is
 * first filled from addressGet. After a successful save, the activity waits one second, returns
 * the entered values as a UserAddress under "address" with RESULT_OK, and finishes.
 */
package com.welvatro.qcg.activity;

import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.welvatro.hm_FrameWork.HemaNetTask;
import com.welvatro.hm_FrameWork.result.HemaArrayResult;
import com.welvatro.hm_FrameWork.result.HemaBaseResult;
import com.welvatro.qcg.BaseActivity;
import com.welvatro.qcg.BaseHttpInformation;
import com.welvatro.qcg.R;
import com.welvatro.qcg.hm_QcgApplication;
import com.welvatro.qcg.module.User;
import com.welvatro.qcg.module.UserAddress;

import xtom.frame.util.XtomToastUtil;

/**
 * 添加收货地址
 */
public class SetAddressActivity extends BaseActivity {
	private User user;
	private ImageButton left;
	private Button right;
	private TextView title;
	private LinearLayout layout_0;
	private LinearLayout layout_1;
	private LinearLayout layout_2;
	private LinearLayout layout_3;
	private LinearLayout layout_4;
	private TextView text_0;// 名字
	private TextView text_1;// 电话
	private TextView text_2;// 省
	private TextView text_3;// 市
	private TextView text_4;// 县
	private EditText editText;
	/**
	 * An empty string marks a new address. onCreate also turns a null or "null" extra into "" so
	 * that the save request never sends either of those.
	 */
	private String address_id = "";
	/**
	 * This is the UserAddress passed in the "address" extra. init copies it into the form, and it
	 * stays null when no such extra was given.
	 */
	private UserAddress address;
	private String name;
	private String phone;
	private String province_name;
	private String shi_name;
	private String xian_name;
	private String detail_address;
	/**
	 * This holds the last address returned by ADDRESS_GET, the first element of the result array.
	 */
	private UserAddress infor;
	private ViewGroup mViewGroup_exit;
	private PopupWindow mWindow_exit;
	private TextView content;
	private TextView bt_cancel;
	private TextView bt_ok;
	/**
	 * This is the parentid sent to the city picker. A null or empty value makes a tap on layout_3
	 * show a toast instead of opening the picker.
	 */
	private String province_id;
	/**
	 * This is the parentid sent to the county picker. It is cleared whenever a different province
	 * is picked, so the county must then wait for a new city.
	 */
	private String shi_id;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		setContentView(R.layout.activity_addaddress);
		super.onCreate(savedInstanceState);
		// init and the save click both read fields set by getExras and findView, and the request
		// below uses the login user's token.
		user = hm_QcgApplication.getInstance().getLoginUser();
		init();
		// When the "id" extra is absent, getStringExtra gives null, isNull is true, and address_id
		// becomes "". An extra of "id"="7" instead triggers addressGet, whose reply fills the form
		// in setdata.
		if (!isNull(address_id) && !address_id.equals("null")) {
			getNetWorker().addressGet(user.getToken(), address_id);
		} else {
			address_id = "";
		}
	}

	/**
	 * Fills the form from the "address" extra, if one was passed. province_id and shi_id, which
	 * the city and county pickers require, come from here, from the loaded address or from the
	 * pickers.
	 */
	private void init() {
		if (address != null) {
			name = address.getName();
			phone = address.getPhone();
			province_name = address.getProvince();
			shi_name = address.getCity();
			xian_name = address.getDistrict();
			detail_address = address.getAddress();
			text_0.setText(name);
			text_1.setText(phone);
			text_2.setText(province_name);
			text_3.setText(shi_name);
			text_4.setText(xian_name);
			editText.setText(detail_address);
			province_id = address.getProvince_id();
			shi_id = address.getCity_id();
		}

	}

	/**
	 * The back key only opens the confirmation popup. The activity finishes only when the popup's
	 * OK button is tapped.
	 */
	@Override
	protected boolean onKeyBack() {
		showDialog();
		return false;
	}

	private void showDialog() {
		// Any earlier popup is dismissed first, so repeated back presses do not stack windows.
		if (mWindow_exit != null) {
			mWindow_exit.dismiss();
		}
		mWindow_exit = new PopupWindow(mContext);
		mWindow_exit.setWidth(LayoutParams.MATCH_PARENT);
		mWindow_exit.setHeight(LayoutParams.MATCH_PARENT);
		// A background drawable together with focusable lets the popup receive key events and be
		// dismissed by touches outside it.
		mWindow_exit.setBackgroundDrawable(new BitmapDrawable());
		mWindow_exit.setFocusable(true);
		mWindow_exit.setAnimationStyle(R.style.PopupAnimation);
		mViewGroup_exit = (ViewGroup) LayoutInflater.from(mContext).inflate(
				R.layout.pop_content, null);
		content = (TextView) mViewGroup_exit.findViewById(R.id.textview);
		bt_cancel = (TextView) mViewGroup_exit.findViewById(R.id.textview_0);
		bt_ok = (TextView) mViewGroup_exit.findViewById(R.id.textview_1);
		mWindow_exit.setContentView(mViewGroup_exit);
		mWindow_exit.showAtLocation(mViewGroup_exit, Gravity.CENTER, 0, 0);
		content.setText("确定放弃当前操作吗?");
		bt_cancel.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				mWindow_exit.dismiss();
			}
		});
		bt_ok.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				mWindow_exit.dismiss();
				finish();
			}
		});

	}

	@Override
	protected void findView() {
		left = (ImageButton) findViewById(R.id.title_btn_left);
		right = (Button) findViewById(R.id.title_btn_right);
		title = (TextView) findViewById(R.id.title_text);
		layout_0 = (LinearLayout) findViewById(R.id.layout_0);
		text_0 = (TextView) findViewById(R.id.textview_0);
		layout_1 = (LinearLayout) findViewById(R.id.layout_1);
		text_1 = (TextView) findViewById(R.id.textview_1);
		layout_2 = (LinearLayout) findViewById(R.id.layout_2);
		text_2 = (TextView) findViewById(R.id.textview_2);
		layout_3 = (LinearLayout) findViewById(R.id.layout_3);
		text_3 = (TextView) findViewById(R.id.textview_3);
		layout_4 = (LinearLayout) findViewById(R.id.layout_4);
		text_4 = (TextView) findViewById(R.id.textview_4);
		editText = (EditText) findViewById(R.id.edittext);

	}

	@Override
	protected void getExras() {
		address_id = mIntent.getStringExtra("id");
		address = (UserAddress) mIntent.getSerializableExtra("address");
		log_i("-------- address_id = " + address_id);
	}

	@Override
	protected void setListener() {
		// Unlike the back key, the left title button finishes at once without asking for
		// confirmation.
		title.setText("编辑收货地址");
		// 返回
		left.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});
		// 保存
		right.setText("保存");
		right.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// The checks run in form order and stop at the first missing value with its own
				// toast. For example, when both phone and province are empty, only the phone toast
				// appears.
				if (isNull(name)) {
					XtomToastUtil.showShortToast(mContext, "请填写收货人的姓名");
					return;
				} else if (isNull(phone)) {
					XtomToastUtil.showShortToast(mContext, "请填写收货人的电话");
					return;
				} else if (isNull(province_name)) {
					XtomToastUtil.showShortToast(mContext, "请选择收货人所在的省份");
					return;
				} else if (isNull(shi_name)) {
					XtomToastUtil.showShortToast(mContext, "请选择收货人所在的市区");
					return;
				} else if (isNull(xian_name)) {
					XtomToastUtil.showShortToast(mContext, "请选择收货人所在的县区");
					return;
				}
				// 详细地址
				detail_address = editText.getText().toString();
				if (isNull(detail_address)) {
					XtomToastUtil.showShortToast(mContext, "请填写详细地址");
					return;
				}
				log_i("----------- address_id = " + address_id);
				getNetWorker().addressSave(user.getToken(), address_id, name,
						phone, province_name, shi_name, xian_name,
						detail_address);
			}

		});

		setListener(layout_0);
		setListener(layout_1);
		setListener(layout_2);
		setListener(layout_3);
		setListener(layout_4);
	}

	/**
	 * Each row starts a picker whose request code is a view id, and onActivityResult switches on
	 * the same ids. The province picker starts from parentid "0", while the city and county
	 * pickers need the id stored at the level above.
	 */
	private void setListener(View view) {
		view.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View view) {
				switch (view.getId()) {
				case R.id.layout_0:
					Intent it = new Intent(mContext, SetInputActivity.class);
					it.putExtra("requestCode", R.id.textview_0);
					it.putExtra("name", "姓名");
					it.putExtra("value", text_0.getText().toString());
					startActivityForResult(it, R.id.textview_0);
					break;
				case R.id.layout_1:
					Intent it_1 = new Intent(mContext, SetInputActivity.class);
					it_1.putExtra("requestCode", 2);
					it_1.putExtra("name", "电话");
					it_1.putExtra("value", text_1.getText().toString());
					startActivityForResult(it_1, R.id.textview_1);
					break;
				case R.id.layout_2:
					Intent it_2 = new Intent(mContext,
							SelectDistrictActivity.class);
					it_2.putExtra("name", "选择省份");
					it_2.putExtra("parentid", "0");
					it_2.putExtra("count", 2);
					startActivityForResult(it_2, R.id.layout_2);
					break;
				case R.id.layout_3:
					// The city list depends on province_id, so the picker does not open until a
					// province is known from an extra, a load or a pick.
					if (isNull(province_id)) {
						XtomToastUtil.showShortToast(mContext, "请选择省份");
						return;
					}
					Intent it_3 = new Intent(mContext,
							SelectDistrictActivity.class);
					it_3.putExtra("name", "选择市区");
					it_3.putExtra("parentid", province_id);
					it_3.putExtra("count", 2);
					startActivityForResult(it_3, R.id.layout_3);
					break;
				case R.id.layout_4:
					if (isNull(shi_id)) {
						XtomToastUtil.showShortToast(mContext, "请选择市区");
						return;
					}
					Intent it_4 = new Intent(mContext,
							SelectDistrictActivity.class);
					it_4.putExtra("name", "选择县区");
					it_4.putExtra("parentid", shi_id);
					it_4.putExtra("count", 2);
					startActivityForResult(it_4, R.id.layout_4);
					break;

				default:
					break;
				}

			}
		});
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// A cancelled picker leaves every field as it was, and super is called only on OK.
		if (resultCode == RESULT_OK) {
			switch (requestCode) {
			case R.id.textview_0:
				// SetInputActivity returns the edited text under "backdata".
				name = data.getStringExtra("backdata");
				text_0.setText(name);
				break;
			case R.id.textview_1:
				phone = data.getStringExtra("backdata");
				text_1.setText(phone);
				break;
			case R.id.layout_2:
				String province_newname = data.getStringExtra("name");
				province_id = data.getStringExtra("id");
				text_2.setText(province_newname);
				// A different province name invalidates the city and county: their texts, their
				// names and shi_id are cleared, so the save check fails and the county picker is
				// blocked until a new city is picked. For example, going from province A with city
				// B to province C clears B, while picking A again keeps B.
				if (!province_newname.equals(province_name)) {
					// 省份变了，市县需重新选择
					text_3.setText("");
					text_4.setText("");
					shi_id = null;
					shi_name = null;
					xian_name = null;
				}
				province_name = province_newname;
				break;
			case R.id.layout_3:
				String shi_newname = data.getStringExtra("name");
				shi_id = data.getStringExtra("id");
				text_3.setText(shi_newname);
				// A different city clears only the county. shi_id has already been replaced by the
				// new pick above.
				if (!shi_newname.equals(shi_name)) {
					// 市区变了，县区需重新选择
					text_4.setText("");
					xian_name = null;
				}
				shi_name = shi_newname;
				break;
			case R.id.layout_4:
				// Only the county name is kept, because no picker sits below this level.
				xian_name = data.getStringExtra("name");
				text_4.setText(xian_name);
				break;
			default:
				break;
			}
			super.onActivityResult(requestCode, resultCode, data);
		}
	}

	@Override
	protected void callBeforeDataBack(HemaNetTask netTask) {
		BaseHttpInformation information = (BaseHttpInformation) netTask
				.getHttpInformation();
		switch (information) {
		// The progress dialog is shown only for saving, and callAfterDataBack closes it for the
		// same request. Loading an address shows none.
		case ADDRESS_SAVE:
			showProgressDialog("正在提交...");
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
		case ADDRESS_SAVE:
			cancelProgressDialog();
			break;
		default:
			break;
		}

	}

	@Override
	protected void callBackForServerSuccess(HemaNetTask netTask,
			HemaBaseResult baseResult) {
		BaseHttpInformation information = (BaseHttpInformation) netTask
				.getHttpInformation();
		switch (information) {
		case ADDRESS_GET:
			HemaArrayResult<UserAddress> iResult = (HemaArrayResult<UserAddress>) baseResult;
			// The address is taken from the first element of the returned array and copied into
			// the form.
			infor = iResult.getObjects().get(0);
			setdata(infor);
			break;
		case ADDRESS_SAVE:
			showTextDialog("提交成功");
			// The one-second delay leaves the success dialog visible before the activity closes.
			// The returned UserAddress is built from the form fields, not from the server reply,
			// and is given no address_id. It is put into mIntent, the intent that getExras reads,
			// and returned with RESULT_OK.
			title.postDelayed(new Runnable() {

				@Override
				public void run() {
					UserAddress address = new UserAddress(name, phone,
							province_name, shi_name, xian_name,
							detail_address, province_id, shi_id);
					mIntent.putExtra("address", address);
					setResult(RESULT_OK, mIntent);
					finish();
				}
			}, 1000);
			break;
		default:
			break;
		}

	}

	/**
	 * Fills the form from the loaded address, its province_id and shi_id included, as init does.
	 */
	private void setdata(UserAddress infor) {
		name = infor.getName();
		text_0.setText(name);
		phone = infor.getPhone();
		text_1.setText(phone);
		province_name = infor.getProvince();
		text_2.setText(province_name);
		shi_name = infor.getCity();
		text_3.setText(shi_name);
		xian_name = infor.getDistrict();
		text_4.setText(xian_name);
		detail_address = infor.getAddress();
		editText.setText(detail_address);
		province_id = infor.getProvince_id();
		shi_id = infor.getCity_id();
	}

	@Override
	protected void callBackForServerFailed(HemaNetTask netTask,
			HemaBaseResult baseResult) {
		BaseHttpInformation information = (BaseHttpInformation) netTask
				.getHttpInformation();
		switch (information) {
		// Only save failures are reported, with the server's own message. A failed ADDRESS_GET
		// leaves the form as it was.
		case ADDRESS_SAVE:
			showTextDialog(baseResult.getMsg());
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
		// A save request that got no usable reply shows a fixed failure text, while load failures
		// pass without notice.
		case ADDRESS_SAVE:
			showTextDialog("提交信息失败");
			break;
		default:
			break;
		}

	}

}
