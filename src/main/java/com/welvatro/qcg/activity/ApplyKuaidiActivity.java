/*
 * Collects a courier application made of three ID photos, a district, a name, an 18-character ID
 * number, working hours and a work district, and submits it in two stages. Each photo slot sets
 * flag and opens HemaImageWay; the album or camera result is compressed by CompressPicTask, and
 * the path is queued in images and tagged on the slot view. Submitting sends deliveryApply first.
 * On success, the returned Delivery is kept in application and the queued pictures go out one
 * FILE_UPLOAD at a time, each response starting the next. Failed uploads are requeued at the head,
 * and compressed files still queued are deleted in onDestroy.
 */
package com.welvatro.qcg.activity;

import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.v4.content.CursorLoader;
import android.support.v4.content.Loader;
import android.support.v4.content.Loader.OnLoadCompleteListener;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.CompoundButton.OnCheckedChangeListener;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ImageView.ScaleType;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.welvatro.hm_FrameWork.HemaImageWay;
import com.welvatro.hm_FrameWork.HemaNetTask;
import com.welvatro.hm_FrameWork.result.HemaArrayResult;
import com.welvatro.hm_FrameWork.result.HemaBaseResult;
import com.welvatro.qcg.BaseActivity;
import com.welvatro.qcg.BaseHttpInformation;
import com.welvatro.qcg.R;
import com.welvatro.qcg.adapter.Time2ListAdapter;
import com.welvatro.qcg.hm_QcgApplication;
import com.welvatro.qcg.module.Delivery;
import com.welvatro.qcg.module.User;
import com.welvatro.qcg.view.wheelview.WheelView;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;

import xtom.frame.image.load.XtomImageTask;
import xtom.frame.util.XtomFileUtil;
import xtom.frame.util.XtomImageUtil;
import xtom.frame.util.XtomToastUtil;

/**
 * 申请快递员
 *
 */
public class ApplyKuaidiActivity extends BaseActivity {
	/**
	 * Logged-in user; its token authenticates both deliveryApply and every fileUpload.
	 */
	private User user;
	private TextView title; // 标题
	private ImageButton left; // 左按钮
	private Button right; // 右按钮

	private TextView text_district; // 选择地区
	private EditText namEditText; // 我的姓名
	private EditText idEditText; // 我的身份证号
	private TextView timeEditText; // 工作时间
	private EditText districtEditText; // 工作地区
	private CheckBox checkBox; // 同意协议
	private Button button; // 申请成为快递员

	private ImageView idcard1, idcard2, idcard3;//显示图片
	private LinearLayout layout_district;//选择地区
	private LinearLayout layout_time;//显示时间布局
	/**
	 * Bitmap of the idcard1 placeholder, used only for its width and height: it fixes size for
	 * image loading and the layout size of a filled slot.
	 */
	private Bitmap bitmap;
	private XtomImageTask.Size size;
	private TextView agree;//协议
	/**
	 * Compressed file paths waiting for upload. Submitting needs three, and fileUpload always
	 * takes the head of the list.
	 */
	private ArrayList<String> images = new ArrayList<String>();//上传服务器的图片地址

	/**
	 * Slot (1, 2 or 3) that the next compressed picture fills; set by the slot's click handler
	 * before the picker opens.
	 */
	private int flag;
	private PopupWindow timePop;// 时间布局
	private WheelView timeListView;
	private WheelView dayListView;//点
	private TextView clear;
	private TextView ok;
	private ViewGroup timeViewGroup;
	/**
	 * Order number sent with the next upload. It starts at 0 and grows by one per send.
	 */
	private int orderby;//图片的排序号
	private ImageView idcard;
	/**
	 * Delivery returned by DELIVERY_APPLY. Once it is set, the submit button skips validation and
	 * only sends the pictures still queued.
	 */
	private Delivery application;

	private HemaImageWay imageWay;
	private ArrayList<String> times = new ArrayList<String>();
	private String district;//地区
	private String name;//名字
	private String id;//身份证号
	private String time;//工作时间
	private String workdistrict;//工作地区

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		setContentView(R.layout.activity_applykuaidi);
		super.onCreate(savedInstanceState);
		// 相册请求码 1，拍照请求码 2
		imageWay = new HemaImageWay(mContext, 1, 2);
		user = hm_QcgApplication.getInstance().getLoginUser();
		bitmap = ((BitmapDrawable) mContext.getResources().getDrawable(R.drawable.idcard1)).getBitmap();
		size = new XtomImageTask.Size(bitmap.getWidth(), bitmap.getHeight());
		// Each hour is inserted at index 0 in falling order, so the list ends as "0点" to "23点" and
		// index i holds hour i; the popup's OK handler depends on this to turn a wheel index
		// straight into an hour.
		times.add(0, "23点");
		times.add(0, "22点");
		times.add(0, "21点");
		times.add(0, "20点");
		times.add(0, "19点");
		times.add(0, "18点");
		times.add(0, "17点");
		times.add(0, "16点");
		times.add(0, "15点");
		times.add(0, "14点");
		times.add(0, "13点");
		times.add(0, "12点");
		times.add(0, "11点");
		times.add(0, "10点");
		times.add(0, "9点");
		times.add(0, "8点");
		times.add(0, "7点");
		times.add(0, "6点");
		times.add(0, "5点");
		times.add(0, "4点");
		times.add(0, "3点");
		times.add(0, "2点");
		times.add(0, "1点");
		times.add(0, "0点");
	}
	@Override
	protected void onDestroy() {
		deleteCompressPics();
		super.onDestroy();
	}

	/**
	 * Only paths still in images are deleted; paths already sent were removed from the list by
	 * fileUpload.
	 */
	private void deleteCompressPics() {
		for (String path : images) {
			File file = new File(path);
			file.delete();
		}
	}


	@Override
	protected void findView() {
		left = (ImageButton) findViewById(R.id.title_btn_left);
		right = (Button) findViewById(R.id.title_btn_right);
		title = (TextView) findViewById(R.id.title_text);
		idcard1 = (ImageView) findViewById(R.id.idcard1);
		idcard2 = (ImageView) findViewById(R.id.idcard2);
		idcard3 = (ImageView) findViewById(R.id.idcard3);
		layout_district = (LinearLayout) findViewById(R.id.layoutdiqu);
		text_district = (TextView) findViewById(R.id.diqu);
		namEditText = (EditText) findViewById(R.id.my_name);
		idEditText = (EditText) findViewById(R.id.myid);
		layout_time = (LinearLayout) findViewById(R.id.laytime);
		timeEditText = (TextView) findViewById(R.id.time);
		districtEditText = (EditText) findViewById(R.id.workdiqu);
		checkBox = (CheckBox) findViewById(R.id.checkbox);
		agree = (TextView) findViewById(R.id.areement);
		button = (Button) findViewById(R.id.button);
	}

	@Override
	protected void getExras() {
	}

	@Override
	protected void setListener() {
		title.setText("申请快递员");
		left.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});
		right.setVisibility(View.GONE);
		idcard1.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				flag = 1;
				imageWay.show();
			}
		});
		idcard2.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				flag = 2;
				imageWay.show();
			}
		});
		idcard3.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				flag = 3;
				imageWay.show();
			}
		});
		layout_district.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent(mContext, SelectDistrictActivity.class);
				// The picker is rooted at the current city, and R.id.layout_2 is the request code
				// that onActivityResult matches to read the chosen name.
				intent.putExtra("parentid", getCityId());
				intent.putExtra("count", 2);
				intent.putExtra("name", "选择地区");
				startActivityForResult(intent, R.id.layout_2);
			}
		});
		checkBox.setOnCheckedChangeListener(new OnCheckedChangeListener() {

			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				// The apply button follows the agreement checkbox, enabled only while it is
				// checked.
				if (checkBox.isChecked()) {
					button.setEnabled(true);
				} else {
					button.setEnabled(false);
				}
			}
		});
		layout_time.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				mInputMethodManager.hideSoftInputFromWindow(
						idEditText.getWindowToken(), 0);
				showTimePop();
			}
		});
		button.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// Values are read at click time, so edits made after a failed apply are used when
				// it is sent again.
				district = text_district.getText().toString();
				name = namEditText.getText().toString();
				id = idEditText.getText().toString();
				time = timeEditText.getText().toString();
				workdistrict = districtEditText.getText().toString();
				if (application != null) {
					// The application was saved before an upload failed: the pictures not yet sent go to it.
					fileUpload();
				}else if (images.size()<3) {
					XtomToastUtil.showShortToast(mContext, "请上传3张图片");
				}else if (isNull(district)) {
					XtomToastUtil.showShortToast(mContext, "请选择地区");
				}else if (isNull(name)) {
					XtomToastUtil.showShortToast(mContext, "请填写姓名");
				}else if (isNull(id)) {
					XtomToastUtil.showShortToast(mContext, "请填写身份证号");
				}else if (id.length()!=18) {
					XtomToastUtil.showShortToast(mContext, "请填写正确的身份证号");
				}else {
					// Only the text fields are sent here; the pictures follow after the server
					// accepts this request.
					getNetWorker().deliveryApply(user.getToken(), district, name, id, time,workdistrict);
				}
			}
		});
		agree.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				String sys_web_service = getApplicationContext()
						.getSysInitInfo().getSys_web_service();
				// The agreement page address is the service root from the system init info plus a
				// fixed path.
				String pathStr = sys_web_service + "webview/parm/delivery_protocal";

				Intent intent = new Intent(mContext,
						ShowInternetPageActivity.class);
				intent.putExtra("name", "人人快递协议");
				intent.putExtra("path", pathStr);
				startActivity(intent);
			}
		});

	}

	/**
	 * 显示时间布局
	 */
	private void showTimePop() {
		// Any open popup is dismissed, and each call builds a new window with new wheels and
		// listeners.
		if (timePop != null)
			timePop.dismiss();
		timePop = new PopupWindow(mContext);
		timePop.setWidth(LayoutParams.FILL_PARENT);
		timePop.setHeight(LayoutParams.FILL_PARENT);
		// A background drawable together with focusable lets the popup close on an outside touch
		// or the back key.
		timePop.setBackgroundDrawable(new BitmapDrawable());
		timePop.setFocusable(true);
		timePop.setAnimationStyle(R.style.PopupAnimation);
		timeViewGroup = (ViewGroup) LayoutInflater.from(mContext).inflate(
				R.layout.pop_time2, null);
		timeListView = (WheelView) timeViewGroup
				.findViewById(R.id.listview);
		dayListView = (WheelView) timeViewGroup.findViewById(R.id.listview1);
		clear = (TextView) timeViewGroup.findViewById(R.id.clear);
		ok = (TextView) timeViewGroup.findViewById(R.id.ok);
		timePop.setContentView(timeViewGroup);
		timePop.showAtLocation(timeViewGroup, Gravity.CENTER, 0, 0);
		// Both wheels start at index 1, which is "1点" given the order of times.
		dayListView.setVisibleItems(4);
		dayListView.setViewAdapter(new Time2ListAdapter(mContext,times));
		dayListView.setCurrentItem(1);
		timeListView.setVisibleItems(4);
		timeListView.setViewAdapter(new Time2ListAdapter(mContext,times));
		timeListView.setCurrentItem(1);
		clear.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				timePop.dismiss();
				timeEditText.setText(null);
			}
		});
		ok.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				timePop.dismiss();
				// dayListView gives the start hour and timeListView the end hour, each as a
				// zero-padded index; for example, 8 and 18 give "08:00--18:00". The end is not
				// checked against the start.
				int timeIndex = timeListView.getCurrentItem();
				int dayIndex = dayListView.getCurrentItem();
				String dayText;
				if (dayIndex<10) {
					dayText = "0"+dayIndex+":00--";
				}else {
					dayText = dayIndex+":00--";
				}
				String timeText;
				if (timeIndex<10) {
					timeText = "0"+timeIndex+":00";
				}else {
					timeText = timeIndex+":00";
				}
				timeEditText.setText(dayText+timeText);
			}
		});
	}

	@Override
	protected void onActivityResult(final int requestCode, int resultCode,
									final Intent data) {
		// Cancelled pickers change nothing, including the district chosen earlier.
		if (resultCode != RESULT_OK) {
			return;
		}
		// Request codes 1 and 2 are the album and camera codes passed to HemaImageWay in onCreate.
		switch (requestCode) {
			case 1:// 相册
				album(data);
				break;
			case 2:// 拍照
				camera();
				break;
			case R.id.layout_2:
				// The field set here is read again from text_district when the button is clicked.
				district = data.getStringExtra("name");
				text_district.setText(district);
				break;
			default:
				break;
		}
		super.onActivityResult(requestCode, resultCode, data);
	}

	private void camera() {
		// The camera writes to a file whose path HemaImageWay supplies, so no Intent data is
		// needed.
		String imagepath = imageWay.getCameraImage();
		new CompressPicTask().execute(new String[]{imagepath});
	}

	private void album(Intent data) {
		if (data == null) {
			return;
		} else {
			Uri selectedImageUri = data.getData();
			String[] proj = {MediaStore.Images.Media.DATA};
			final CursorLoader loader = new CursorLoader(mContext);
			loader.setUri(selectedImageUri);
			loader.setProjection(proj);
			// The loader runs without a LoaderManager and reports back once. The file path comes
			// from the DATA column of the first row. The loader is then stopped and the cursor
			// closed after compression has been started.
			loader.registerListener(0, new OnLoadCompleteListener<Cursor>() {

				@Override
				public void onLoadComplete(Loader<Cursor> arg0, Cursor cursor) {
					int column_index = cursor
							.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
					cursor.moveToFirst();
					String imagepath = cursor.getString(column_index);
					new CompressPicTask().execute(new String[]{imagepath});
					loader.stopLoading();
					cursor.close();
				}
			});
			loader.startLoading();
		}
	}

	/**
	 * Compresses one picture off the UI thread into the temp directory, with a 640 by 640 bound
	 * and quality 100. Result code 0 means success and 1 means an IOException.
	 */
	private class CompressPicTask extends AsyncTask<String, Void, Integer> {
		String compressPath;

		@Override
		protected Integer doInBackground(String... params) {
			int code = 0;
			try {
				String path = params[0];
				String savedir = XtomFileUtil
						.getTempFileDir(ApplyKuaidiActivity.this.mContext);
				compressPath = XtomImageUtil.compressPictureWithSaveDir(path,
						640, 640, 100, savedir,
						ApplyKuaidiActivity.this.mContext);
			} catch (IOException e) {
				code = 1;
			}
			return code;
		}

		@Override
		protected void onPreExecute() {
			showProgressDialog("正在压缩图片");
		}

		@Override
		protected void onPostExecute(Integer result) {
			cancelProgressDialog();
			switch (result) {
				case 0:// SUCCESS
					images.add(compressPath);
					// flag is read when compression finishes, not when the picture was picked, so
					// the slot tapped last receives it.
					if (flag == 1) {
						idcard = idcard1;
					}
					if (flag == 2) {
						idcard = idcard2;
					}
					if (flag == 3) {
						idcard = idcard3;
					}
					// A slot picked again gives up its earlier picture, so each slot sends one.
					images.remove(idcard.getTag());
					idcard.setTag(compressPath);
					// The filled slot is sized to the placeholder bitmap and shows the picture
					// cropped to that size.
					LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
							bitmap.getWidth(), bitmap.getHeight());
					idcard.setLayoutParams(params);
					idcard.setScaleType(ScaleType.CENTER_CROP);
					XtomImageTask imageTask = new XtomImageTask(idcard, compressPath, mContext, size);
					imageWorker.loadImage(imageTask);
					break;
				case 1:
					showTextDialog("图片压缩失败");
					break;
			}
		}
	}

	@Override
	protected void callBeforeDataBack(HemaNetTask netTask) {
		BaseHttpInformation information = (BaseHttpInformation) netTask
				.getHttpInformation();
		switch (information) {
			case DELIVERY_APPLY:
				showProgressDialog("正在提交...");
				break;
		}
	}

	@Override
	protected void callAfterDataBack(HemaNetTask netTask) {
		BaseHttpInformation information = (BaseHttpInformation) netTask
				.getHttpInformation();
		switch (information) {
			case DELIVERY_APPLY:
				cancelProgressDialog();
				break;
		}
	}

	@Override
	protected void callBackForServerSuccess(HemaNetTask netTask,
											HemaBaseResult baseResult) {
		BaseHttpInformation information = (BaseHttpInformation) netTask
				.getHttpInformation();
		switch (information) {
			// Each successful upload starts the next until images is empty. After that a success
			// dialog shows, and the screen closes one second later.
			case FILE_UPLOAD:
				if (images.size()>0) {
					fileUpload();
				}else {
					showTextDialog("提交成功");
					title.postDelayed(new Runnable() {

						@Override
						public void run() {
							finish();
						}
					}, 1000);
				}
				break;
			case DELIVERY_APPLY:
				HemaArrayResult<Delivery> sResult = (HemaArrayResult<Delivery>) baseResult;
				// The first object returned is the application; its id links every following
				// picture upload to it.
				application = sResult.getObjects().get(0);
				if (images.size()>0) {
					fileUpload();
				}else {
					showTextDialog("提交成功");
					title.postDelayed(new Runnable() {

						@Override
						public void run() {
							finish();
						}
					}, 1000);
				}
				break;
		}
	}

	private void fileUpload() {
		String token = user.getToken();
		String imagePath = images.get(0);
		// Sends the oldest queued path with the current orderby, so three images go out with order
		// numbers 0, 1 and 2. application must already hold the DELIVERY_APPLY result.
		getNetWorker().fileUpload(token, 13+"", application.getApplication_id(),"0", orderby+"", "无", imagePath);
		// The increment and removal happen right after the request is queued, before any reply, so
		// the next call takes the following picture.
		orderby++;
		images.remove(imagePath);
	}

	@Override
	protected void callBackForServerFailed(HemaNetTask netTask,
										   HemaBaseResult baseResult) {
		BaseHttpInformation information = (BaseHttpInformation) netTask
				.getHttpInformation();
		switch (information) {
			case FILE_UPLOAD:
				// The failed picture goes back to the head of images, so that the button sends it again.
				images.add(0, netTask.getFiles().get("temp_file"));
			// FILE_UPLOAD has no break, so a failed upload also shows the server's message after
			// requeueing its file.
			case DELIVERY_APPLY:
				showTextDialog(baseResult.getMsg());
				break;
		}
	}

	@Override
	protected void callBackForGetDataFailed(HemaNetTask netTask, int failedType) {
		BaseHttpInformation information = (BaseHttpInformation) netTask
				.getHttpInformation();
		switch (information) {
			case DELIVERY_APPLY:
				showTextDialog("申请失败");
				break;
			case FILE_UPLOAD:
				// The file sent under "temp_file" goes back to the head of images, as it does on a
				// server failure, so the button retries the same picture.
				images.add(0, netTask.getFiles().get("temp_file"));
				showTextDialog("上传图片失败");
				break;
		}
	}
}
