/*
 * Shows the logged-in user's saved shipping addresses in three fixed slots. It lets the user
 * either pick one to hand back to the caller or open SetAddressActivity to add or edit a slot. The
 * list comes from an ADDRESS_LIST request on creation and on pull-to-refresh. The success callback
 * stores it in infor, and setdata maps entry i to slot i through parallel view lists built in
 * findView. The flag extra "1" makes every tap an edit; otherwise the title button toggles type
 * between pick (0) and edit (1). A picked address goes back as the "address" extra with RESULT_OK,
 * and an edited slot comes back through onActivityResult, which redraws it and reloads the list.
 */
package com.welvatro.qcg.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.welvatro.hm_FrameWork.HemaNetTask;
import com.welvatro.hm_FrameWork.result.HemaArrayResult;
import com.welvatro.hm_FrameWork.result.HemaBaseResult;
import com.welvatro.hm_FrameWork.view.RefreshLoadmoreLayout;
import com.welvatro.qcg.BaseActivity;
import com.welvatro.qcg.BaseHttpInformation;
import com.welvatro.qcg.R;
import com.welvatro.qcg.hm_QcgApplication;
import com.welvatro.qcg.module.User;
import com.welvatro.qcg.module.UserAddress;

import java.util.ArrayList;

import xtom.frame.util.XtomToastUtil;
import xtom.frame.view.XtomRefreshLoadmoreLayout;

public class AddressListActivity extends BaseActivity {
	private Button right;
	private ImageButton left;
	private TextView title;
	private RefreshLoadmoreLayout layout;
	private ProgressBar progressBar;
	private RelativeLayout layout1, layout2, layout3;
	private ArrayList<RelativeLayout> layouts = new ArrayList<RelativeLayout>();
	private TextView name1, name2, name3;
	/**
	 * Each of these lists holds the three slot views in slot order, index 0 to 2, as filled in
	 * findView; setdata and the title button walk them by index, so they must keep the same length
	 * and order.
	 */
	private ArrayList<TextView> names = new ArrayList<TextView>();
	private TextView tel1, tel2, tel3;
	private ArrayList<TextView> tels = new ArrayList<TextView>();
	private TextView text_address_1, text_address_2, text_address_3;
	private ArrayList<TextView> text_addresses = new ArrayList<TextView>();
	private ImageView img_gonext_1, img_gonext_2, img_gonext_3;
	private ArrayList<ImageView> images = new ArrayList<ImageView>();
	private CheckBox checkBox_1, checkBox_2, checkBox_3;
	private ArrayList<CheckBox> checkBoxs = new ArrayList<CheckBox>();
	private UserAddress addr;
	/**
	 * The addresses last returned by the server; entry i is shown in slot i, and entries past the
	 * third are never shown. Each successful ADDRESS_LIST response replaces the whole list.
	 */
	private ArrayList<UserAddress> infor = new ArrayList<UserAddress>();
	private User user;
	/**
	 * Ids sent to SetAddressActivity for each slot; they start empty and are set only when a slot
	 * that already has an address is opened for editing.
	 */
	private String id1 = "", id2 = "", id3 = "";
	/**
	 * Read from the launch intent; "1" means the screen only edits, so every slot tap opens the
	 * editor and the title button is hidden.
	 */
	private String flag;
	/**
	 * 0 is pick mode, where a slot tap returns that address; 1 is edit mode, where a slot tap
	 * opens the editor. The title button toggles it.
	 */
	private int type = 0;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		setContentView(R.layout.activity_addresslist);
		super.onCreate(savedInstanceState);
		// getList reads this user's token, so a logged-in user must be present before the first
		// request.
		user = hm_QcgApplication.getInstance().getLoginUser();
		getList();
	}
	/**
	 * Starts the ADDRESS_LIST request; the result arrives in callBackForServerSuccess, which fills
	 * infor and redraws the slots.
	 */
	private void getList(){
		getNetWorker().addressList(user.getToken());
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Request codes 1 to 3 match the slot that was tapped. The returned address is shown right
		// away, the screen is back in pick mode, and getList then reloads the whole list from the
		// server.
		if (resultCode == RESULT_OK) {
			switch (requestCode) {
			case 1:
				// SetAddressActivity must return the saved UserAddress under "address"; the slot
				// is drawn from it before the reload replaces the data.
				addr = (UserAddress) data.getSerializableExtra("address");
				name1.setText(addr.getName());
				name1.setTextColor(mContext.getResources().getColor(R.color.word_black));
				tel1.setText(addr.getPhone());
				tel1.setVisibility(View.VISIBLE);
				tel1.setTextColor(mContext.getResources().getColor(R.color.word_black));
				text_address_1.setText(addr.getProvince()
						+ addr.getCity() + addr.getDistrict()
						+ addr.getAddress());
				text_address_1.setVisibility(View.VISIBLE);
				text_address_1.setTextColor(mContext.getResources().getColor(R.color.qianhui));
				right.setText("编辑");
				type = 0;
				getList();
				break;
			case 2:
				
				addr = (UserAddress) data.getSerializableExtra("address");
					name2.setText(addr.getName());
					name2.setTextColor(mContext.getResources().getColor(R.color.word_black));
					tel2.setText(addr.getPhone());
					tel2.setVisibility(View.VISIBLE);
					text_address_2.setText(addr.getProvince()
							+ addr.getCity() + addr.getDistrict()
							+ addr.getAddress());
					text_address_2.setVisibility(View.VISIBLE);
					right.setText("编辑");
					type = 0;
					getList();
				break;
			case 3:
				
				addr = (UserAddress) data.getSerializableExtra("address");
					name3.setText(addr.getName());
					name3.setTextColor(mContext.getResources().getColor(R.color.word_black));
					tel3.setText(addr.getPhone());
					tel3.setVisibility(View.VISIBLE);
					text_address_3.setText(addr.getProvince()
							+ addr.getCity() + addr.getDistrict()
							+ addr.getAddress());
					text_address_3.setVisibility(View.VISIBLE);
					right.setText("编辑");
					type = 0;
					getList();
				break;

			default:
				break;
			}
			super.onActivityResult(requestCode, resultCode, data);
		}
	}

	/**
	 * Treats a null list the same as an empty one, so setdata only ever sees a count; with three
	 * entries this becomes setdata(3) and all slots are filled.
	 */
	private void managedata() {
		if (infor == null || infor.size() == 0) {
			setdata(0);
			return;
		}
		setdata(infor.size());

	}

	/**
	 * Redraws all three slots. Slots below size show that address; the rest become grey prompts.
	 * For size 1, slot 0 shows the address and slots 1 and 2 read "添加备用收货地址". For size 0, slot 0
	 * reads "添加默认收货地址" instead. Every slot shows the arrow when flag is "1" and the checkbox
	 * otherwise.
	 */
	private void setdata(int size) {
		if (size == 0) {
			for (int i = 0; i < names.size(); i++) {
				if (i == 0) {
					names.get(i).setText("添加默认收货地址");
				} else {
					names.get(i).setText("添加备用收货地址");
				}
				names.get(i).setTextColor(mContext.getResources().getColor(R.color.qianhui));
				// INVISIBLE rather than GONE keeps the row's space while the phone and address
				// lines are hidden.
				tels.get(i).setVisibility(View.INVISIBLE);
				text_addresses.get(i).setVisibility(View.INVISIBLE);
				if("1".equals(flag))
				{
					images.get(i).setVisibility(View.VISIBLE);
					checkBoxs.get(i).setVisibility(View.GONE);
				}
				else{
					images.get(i).setVisibility(View.GONE);
					checkBoxs.get(i).setVisibility(View.VISIBLE);
				}
				
			}
			return;
		}
		
			for (int i = 0; i < names.size(); i++) {
				if (i >= size) {
					names.get(i).setText("添加备用收货地址");
					names.get(i).setTextColor(mContext.getResources().getColor(R.color.qianhui));
					tels.get(i).setVisibility(View.INVISIBLE);
					text_addresses.get(i).setVisibility(View.INVISIBLE);
					if("1".equals(flag))
					{
						images.get(i).setVisibility(View.VISIBLE);
						checkBoxs.get(i).setVisibility(View.GONE);
					}
					else{
						images.get(i).setVisibility(View.GONE);
						checkBoxs.get(i).setVisibility(View.VISIBLE);
					}
					continue;
				}

				UserAddress addr = infor.get(i);
				names.get(i).setText(addr.getName());
				tels.get(i).setVisibility(View.VISIBLE);
				tels.get(i)
				.setText(addr.getPhone());
				text_addresses.get(i).setVisibility(View.VISIBLE);
				// Province, city, district and street are joined with no separator, the same text
				// onActivityResult writes for an edited slot.
				text_addresses.get(i).setText(addr.getProvince() + addr.getCity()
						+ addr.getDistrict() + addr.getAddress());

				if("1".equals(flag))
				{
					images.get(i).setVisibility(View.VISIBLE);
					checkBoxs.get(i).setVisibility(View.GONE);
				}
				else{
					images.get(i).setVisibility(View.GONE);
					checkBoxs.get(i).setVisibility(View.VISIBLE);
				}

			}

	
	}

	/**
	 * No request needs work before its data arrives; the switch only casts the task's information.
	 */
	@Override
	protected void callBeforeDataBack(HemaNetTask netTask) {
		BaseHttpInformation information = (BaseHttpInformation) netTask
				.getHttpInformation();
		switch (information) {
		default:
			break;
		}
	}

	@Override
	protected void callAfterDataBack(HemaNetTask netTask) {
		BaseHttpInformation information = (BaseHttpInformation) netTask
				.getHttpInformation();
		switch (information) {
		case ADDRESS_LIST:
			// Once the ADDRESS_LIST request has come back, the list is revealed and the spinner
			// hidden.
			layout.setVisibility(View.VISIBLE);
			progressBar.setVisibility(View.GONE);
			break;
		default:
			break;
		}
	}

	@SuppressWarnings("unchecked")
	@Override
	protected void callBackForServerSuccess(HemaNetTask netTask,
			HemaBaseResult baseResult) {
		BaseHttpInformation infomation = (BaseHttpInformation) netTask
				.getHttpInformation();
		switch (infomation) {
		case ADDRESS_LIST:
			// The cast relies on ADDRESS_LIST responses being parsed as arrays of UserAddress.
			HemaArrayResult<UserAddress> iResult = (HemaArrayResult<UserAddress>) baseResult;
			infor = iResult.getObjects();
			// refreshSuccess ends a pull-to-refresh; managedata then redraws the slots from the
			// new list.
			layout.refreshSuccess();
			managedata();

			break;
		default:
			break;
		}

	}

	@Override
	protected void callBackForServerFailed(HemaNetTask netTask,
			HemaBaseResult baseResult) {
		BaseHttpInformation infomation = (BaseHttpInformation) netTask
				.getHttpInformation();
		switch (infomation) {
		case ADDRESS_LIST:
			showTextDialog(baseResult.getMsg());
			// A refused list ends the refresh as a failed one does.
			layout.refreshFailed();
			break;
		default:
			break;
		}

	}

	@Override
	protected void callBackForGetDataFailed(HemaNetTask netTask, int failedType) {
		BaseHttpInformation infomation = (BaseHttpInformation) netTask
				.getHttpInformation();
		switch (infomation) {
		case ADDRESS_LIST:
			showTextDialog("获取收货地址失败");
			// The page parameter decides which gesture to end: none or "0" means a refresh,
			// anything else a load-more. Load-more is turned off in setListener, so this screen
			// only starts refreshes.
			String loadFlag = netTask.getParams().get("page");
			if (isNull(loadFlag) || "0".equals(loadFlag)) {
				// 刷新
				layout.refreshFailed();
			} else {
				// 加载更多
				layout.loadmoreFailed();

			}
			break;
		default:
			break;
		}
	}

	@Override
	protected void findView() {
		// Looks up the title bar, the refresh layout and each slot's views. Each slot view is
		// added at its slot index in the parallel lists, so index i refers to slot i.
		left = (ImageButton) findViewById(R.id.title_btn_left);
		right = (Button) findViewById(R.id.title_btn_right);
		title = (TextView) findViewById(R.id.title_text);
		layout = (RefreshLoadmoreLayout) findViewById(R.id.refreshLoadmoreLayout);
		progressBar = (ProgressBar) findViewById(R.id.progressbar);

		layout1 = (RelativeLayout) findViewById(R.id.layout1);
		layouts.add(0, layout1);
		name1 = (TextView) findViewById(R.id.name1);
		names.add(0, name1);
		tel1 = (TextView) findViewById(R.id.tel1);
		tels.add(0, tel1);
		text_address_1 = (TextView) findViewById(R.id.address1);
		text_addresses.add(0, text_address_1);
		img_gonext_1 = (ImageView) findViewById(R.id.imageview_0);
		images.add(0, img_gonext_1);
		checkBox_1 = (CheckBox) findViewById(R.id.checkbox_0);
		checkBoxs.add(0, checkBox_1);

		layout2 = (RelativeLayout) findViewById(R.id.layout2);
		layouts.add(1, layout2);
		name2 = (TextView) findViewById(R.id.name2);
		names.add(1, name2);
		tel2 = (TextView) findViewById(R.id.tel2);
		tels.add(1, tel2);
		text_address_2 = (TextView) findViewById(R.id.address2);
		text_addresses.add(1, text_address_2);
		img_gonext_2 = (ImageView) findViewById(R.id.imageview_1);
		images.add(1, img_gonext_2);
		checkBox_2 = (CheckBox) findViewById(R.id.checkbox_1);
		checkBoxs.add(1, checkBox_2);

		layout3 = (RelativeLayout) findViewById(R.id.layout3);
		layouts.add(2, layout3);
		name3 = (TextView) findViewById(R.id.name3);
		names.add(2, name3);
		tel3 = (TextView) findViewById(R.id.tel3);
		tels.add(2, tel3);
		text_address_3 = (TextView) findViewById(R.id.address3);
		text_addresses.add(2, text_address_3);
		img_gonext_3 = (ImageView) findViewById(R.id.imageview_2);
		images.add(2, img_gonext_3);
		checkBox_3 = (CheckBox) findViewById(R.id.checkbox_2);
		checkBoxs.add(2, checkBox_3);

	}

	@Override
	protected void getExras() {
		// setListener and setdata both branch on flag, so this must run before setListener for the
		// title button to be hidden in edit-only mode.
		flag=mIntent.getStringExtra("flag");

	}

	@Override
	protected void setListener() {
		title.setText("收货地址");
		left.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});
		// In edit-only mode the title button is hidden; otherwise it starts as "编辑" with the
		// screen in pick mode.
		if("1".equals(flag))
		{
			right.setVisibility(View.INVISIBLE);
		}
		else{
		right.setVisibility(View.VISIBLE);
		right.setText("编辑");
		right.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// The button's own text records the mode. "编辑" switches to edit mode, showing
				// arrows and setting type 1. "完成" switches back to pick mode, showing checkboxes
				// and setting type 0.
				String rightText = right.getText().toString();
				if ("编辑".equals(rightText)) {
					for (int i = 0; i < images.size(); i++) {
						checkBoxs.get(i).setVisibility(View.GONE);
						images.get(i).setVisibility(View.VISIBLE);
					}
					type = 1;
					right.setText("完成");

				} else if ("完成".equals(rightText)) {
					for (int i = 0; i < images.size(); i++) {
						checkBoxs.get(i).setVisibility(View.VISIBLE);
						images.get(i).setVisibility(View.GONE);
					}
					type = 0;
					right.setText("编辑");
				}

			}
		});
		}
		// Pull-to-refresh issues the same request as getList; onStartLoadmore does nothing because
		// load-more is disabled just below.
		layout.setOnStartListener(new XtomRefreshLoadmoreLayout.OnStartListener() {

			@Override
			public void onStartRefresh(XtomRefreshLoadmoreLayout v) {
				getNetWorker().addressList(user.getToken());

			}

			@Override
			public void onStartLoadmore(XtomRefreshLoadmoreLayout v) {

			}
		});
		layout.setLoadmoreable(false);
		// Each slot row and checkbox shares one click handler that branches on the view id.
		setListener(layout1);
		setListener(layout2);
		setListener(layout3);
		setListener(checkBox_1);
		setListener(checkBox_2);
		setListener(checkBox_3);
	}

	/**
	 * A row tap opens SetAddressActivity with the slot number as request code when flag is "1" or
	 * type is 1. The slot's id and address are passed only if that slot has one, so an empty slot
	 * opens the editor blank. In pick mode a row tap ticks its checkbox and returns that slot's
	 * address, or shows a toast when the slot is empty.
	 */
	private void setListener(View view) {
		view.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				switch (v.getId()) {
				case R.id.layout1:
					if("1".equals(flag)){
						Intent it = new Intent(mContext,
								SetAddressActivity.class);
						if (infor.size() > 0) {
							id1 = infor.get(0).getId();
							it.putExtra("id", id1);
							it.putExtra("address", infor.get(0));
						}
						startActivityForResult(it, 1);
						return;
					}
					if (type == 1) {
						Intent it = new Intent(mContext,
								SetAddressActivity.class);
						if (infor.size() > 0) {
							id1 = infor.get(0).getId();
							it.putExtra("id", id1);
							it.putExtra("address", infor.get(0));
						}
						startActivityForResult(it, 1);
					} else if (type == 0) {
						// Slot 1 ticks its box before testing the list, so with no addresses the
						// box stays ticked while the toast shows; slots 2 and 3 test the size
						// first.
						check(0);
						checkBox_1.setChecked(true);
						if(infor.size()>0){
							// The launching intent is reused as the result, so the caller gets
							// back its own extras, including flag, plus the picked address.
							mIntent.putExtra("address", infor.get(0));
							setResult(RESULT_OK, mIntent);
							finish();
						}
                       else{
                    	   XtomToastUtil.showShortToast(mContext, "抱歉，您需要先编辑地址");
                       }
					
					}
					break;
				case R.id.layout2:
					if("1".equals(flag)){
						Intent it = new Intent(mContext,
								SetAddressActivity.class);
						if (infor.size() > 1) {
							id2 = infor.get(1).getId();
							it.putExtra("id", id2);
							it.putExtra("address", infor.get(1));

						}

						startActivityForResult(it, 2);
						return;
					}
					if (1 == type) {
						Intent it = new Intent(mContext,
								SetAddressActivity.class);
						if (infor.size() > 1) {
							id2 = infor.get(1).getId();
							it.putExtra("id", id2);
							it.putExtra("address", infor.get(1));
						}

						startActivityForResult(it, 2);
					} else if (type == 0) {
						// Slot 2 needs at least two addresses for infor.get(1); with only one, the
						// toast appears and nothing is ticked.
						if(infor.size()<2){
							XtomToastUtil.showShortToast(mContext, "抱歉，您需要先编辑地址");
							return;
						}
						
						check(1);
						checkBox_2.setChecked(true);
						mIntent.putExtra("address", infor.get(1));
						setResult(RESULT_OK, mIntent);
						finish();
					}
					break;
				case R.id.layout3:
					if("1".equals(flag)){
						Intent it = new Intent(mContext,
								SetAddressActivity.class);
						if (infor.size() > 2) {
							id3 = infor.get(2).getId();
							it.putExtra("id", id3);
							it.putExtra("address", infor.get(2));
						}
	
						startActivityForResult(it, 3);
						return;
					}
					if (type == 1) {
						Intent it = new Intent(mContext,
								SetAddressActivity.class);
						if (infor.size() > 2) {
							id3 = infor.get(2).getId();
							it.putExtra("id", id3);
							it.putExtra("address", infor.get(2));
						}
	
						startActivityForResult(it, 3);
					} else if (type == 0) {
						if(infor.size()<3){
							XtomToastUtil.showShortToast(mContext, "抱歉,此地址尚未添加,请添加");
							return;
						}
						check(2);
						checkBox_3.setChecked(true);
						mIntent.putExtra("address", infor.get(2));
						setResult(RESULT_OK, mIntent);
						finish();
					}
				
					break;
				// A checkbox tap only clears the other boxes; the tapped box toggles itself, and
				// no address is returned.
				case R.id.checkbox_0:
					check(0);
					break;
				case R.id.checkbox_1:
					check(1);
					break;
				case R.id.checkbox_2:
					check(2);
					break;

				default:
					break;
				}
			}
		});
	}

	/**
	 * Clears every checkbox except the one at position and leaves that one as it is; callers that
	 * need it ticked call setChecked(true) afterwards. For example, check(1) unticks boxes 0 and
	 * 2.
	 */
	private void check(int position) {

		for (int i = 0; i < checkBoxs.size(); i++) {
			if (i == position) {
				continue;
			}
			checkBoxs.get(i).setChecked(false);
		}
	}

}
