/*
 * Collects a shipping request from the logged-in user (two districts, fee, two times, item type,
 * name, value, count, weight and at least one picture), saves it and then uploads its pictures.
 * Without a login user the form is hidden and only a link to LoginActivity is shown. Pictures come
 * from the album or camera, are compressed on a background task, and the result paths are held in
 * images, which the grid adapter also displays. Submitting calls deliverySave. Its success stores
 * delivery and starts a chain in which each FILE_UPLOAD success sends the next picture until the
 * list is empty. The screen then moves on to Fahuo2Activity.
 */
package com.welvatro.qcg.activity;

import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.v4.content.CursorLoader;
import android.support.v4.content.Loader;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.welvatro.hm_FrameWork.HemaImageWay;
import com.welvatro.hm_FrameWork.HemaNetTask;
import com.welvatro.hm_FrameWork.result.HemaArrayResult;
import com.welvatro.hm_FrameWork.result.HemaBaseResult;
import com.welvatro.qcg.BaseActivity;
import com.welvatro.qcg.BaseHttpInformation;
import com.welvatro.qcg.R;
import com.welvatro.qcg.adapter.FahuoImageAdapter;
import com.welvatro.qcg.hm_QcgApplication;
import com.welvatro.qcg.module.Delivery;
import com.welvatro.qcg.module.User;
import com.welvatro.qcg.util.DateTimePickerDialogUtil;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;

import xtom.frame.util.XtomFileUtil;
import xtom.frame.util.XtomImageUtil;
import xtom.frame.util.XtomToastUtil;

public class FahuoActivity extends BaseActivity{
	private ImageButton left;
	private TextView title;
	private Button right;
	private LinearLayout layout_empty;
	private ScrollView layout;
	private User user;
	private EditText goodsnameEditText,valueEditText,countEditText,kgEditText,moneyEditText;
	private LinearLayout laydistrict1,laydistrict2,laytime1,laytime2,laytype;//地区、时间、类型选择
	private TextView text_district1,text_district2,time1TextView,time2TextView,typeTextView;//地区、时间、类型显示
	private ImageView districtchange;//交换地区
	private TextView text_login;
	private Button next;
	/**
	 * Paths of compressed pictures not yet uploaded; fileUpload removes the head entry as it is
	 * sent, and the failure callbacks put it back at index 0.
	 */
	private ArrayList<String>images=new ArrayList<String>();
	private View rootView;
	private GridView gridView;
	private FahuoImageAdapter adapter;
	private HemaImageWay imageWay;

	/**
	 * Null until DELIVERY_SAVE succeeds; once set, the next button resumes uploads for this
	 * delivery instead of saving a second one.
	 */
	private Delivery delivery;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// The layout is set first so that the findViewById lookups in findView find the views.
		setContentView(R.layout.activity_fahuo);
		super.onCreate(savedInstanceState);
		init();
		// The 1 and 2 passed here are the same numbers handled as the album and camera cases in
		// onActivityResult.
		imageWay = new HemaImageWay(mContext, 1, 2);
		// The adapter is built over the images list, so every add or remove below is followed by
		// notifyDataSetChanged to refresh the grid.
		adapter=new FahuoImageAdapter(mContext, rootView, images, "1");
		gridView.setAdapter(adapter);
	}
	private void init(){
		user=hm_QcgApplication.getInstance().getLoginUser();
		// With no login user, only the empty layout with its login link is visible, so the form
		// buttons that read user.getToken() cannot be reached.
		if(user==null){
			layout_empty.setVisibility(View.VISIBLE);
			layout.setVisibility(View.GONE);
			title.setText("我要发货");
			title.setVisibility(View.VISIBLE);
			left.setVisibility(View.VISIBLE);
			right.setVisibility(View.INVISIBLE);
			
		}else{
			layout_empty.setVisibility(View.GONE);
			layout.setVisibility(View.VISIBLE);
		}
		mInputMethodManager = (InputMethodManager) mContext.getSystemService(Context.INPUT_METHOD_SERVICE); 
	}
	public void showImageWay() {
		imageWay.show();
	}
	
	@Override
	protected void onDestroy() {
		deleteCompressPics();
		super.onDestroy();
	}
	
	/**
	 * Removes the compressed files still listed; paths already removed by fileUpload are not in
	 * the list and are left alone.
	 */
	private void deleteCompressPics(){
		for(String path:images){
			File file=new File(path);
			file.delete();
		}
	}


	@Override
	protected void findView() {
		left=(ImageButton) findViewById(R.id.title_btn_left);
		right=(Button) findViewById(R.id.title_btn_right);
		title=(TextView) findViewById(R.id.title_text);
		layout_empty=(LinearLayout) findViewById(R.id.layout);
		text_login=(TextView) findViewById(R.id.textview);
		layout=(ScrollView) findViewById(R.id.scroll);
		laydistrict1=(LinearLayout) findViewById(R.id.laydistrict1);
		text_district1=(TextView) findViewById(R.id.district1);
		laydistrict2=(LinearLayout) findViewById(R.id.laydistrict2);
		text_district2=(TextView) findViewById(R.id.district2);
		districtchange=(ImageView) findViewById(R.id.districtchange);
		moneyEditText=(EditText) findViewById(R.id.money);
		laytime1=(LinearLayout) findViewById(R.id.laytime1);
		time1TextView=(TextView) findViewById(R.id.time1);
		laytime2=(LinearLayout) findViewById(R.id.laytime2);
		time2TextView=(TextView) findViewById(R.id.time2);
		laytype=(LinearLayout) findViewById(R.id.laytype);
		typeTextView=(TextView) findViewById(R.id.type);
		goodsnameEditText=(EditText) findViewById(R.id.name);
		valueEditText=(EditText) findViewById(R.id.value);
		countEditText=(EditText) findViewById(R.id.count);
		kgEditText=(EditText) findViewById(R.id.kg);
		rootView=findViewById(R.id.father);
		gridView=(GridView) findViewById(R.id.gridview);
		next=(Button) findViewById(R.id.button);
	}


	@Override
	protected void getExras() {

	}
	private String district1,district2,district,money;
	private String time1;//送达时间
	private String time2;//截止抢单时间
	private String type,name,value,kg,count;
	private InputMethodManager mInputMethodManager;

	@Override
	protected void setListener() {
		title.setText("我要发货");
		left.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		right.setVisibility(View.GONE);
		districtchange.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The two shown districts are read back and swapped through the district field as
				// a temporary, so district1, district2 and district all end up changed.
				district1=text_district1.getText().toString();
				district2=text_district2.getText().toString();
				district=district1;
				district1=district2;
				district2=district;
				text_district1.setText(district1);
				text_district2.setText(district2);
			}
		});
		next.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				district1=text_district1.getText().toString();
				district2=text_district2.getText().toString();
				money=moneyEditText.getText().toString();
				time1=time1TextView.getText().toString();
				time2=time2TextView.getText().toString();
				type=typeTextView.getText().toString();
				name=goodsnameEditText.getText().toString();
				value=valueEditText.getText().toString();
				kg=kgEditText.getText().toString();
				count=countEditText.getText().toString();
				// The checks run in form order and only the first empty field gets a toast; for
				// example, with both districts filled but no fee, only the fee message is shown
				// and nothing is sent.
				if(isNull(district1)){
					XtomToastUtil.showShortToast(mContext, "请填写发往地");
				}else if(isNull(district2)){
					XtomToastUtil.showShortToast(mContext, "请填取货地");
				}else if(isNull(money)){
					XtomToastUtil.showShortToast(mContext, "请填写运费");
				}else if(isNull(time1)){
					XtomToastUtil.showShortToast(mContext, "请选择送达时间");
				}else if(isNull(time2)){
					XtomToastUtil.showShortToast(mContext, "请选择经截至抢单时间");
				}else if(isNull(type)){
					XtomToastUtil.showShortToast(mContext, "请选择物品类型");
				}else if(isNull(name)){
					XtomToastUtil.showShortToast(mContext, "请填写物品名称");
				}else if(isNull(value)){
					XtomToastUtil.showShortToast(mContext, "请填写物品价值");
				}else if(isNull(count)){
					XtomToastUtil.showShortToast(mContext, "请填写物品数量");
				}else if(isNull(kg)){
					XtomToastUtil.showShortToast(mContext, "请填写物品重量");
				}else if(images.size()==0){
					XtomToastUtil.showShortToast(mContext, "请至少上传一张图片");
				}else if(delivery!=null){
					// The delivery was saved before an upload failed: the pictures not yet sent go to it.
					fileUpload();
				}else{
					showProgressDialog("请稍后...");
					// The progress dialog opened here is closed in callAfterDataBack for
					// DELIVERY_SAVE, whether the save succeeds or fails.
					getNetWorker().deliverySave(user.getToken(), district1, district2, money, time1, time2, type, name, value, kg, count);
				}
			}
		});

		laydistrict1.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent it=new Intent(mContext,SelectDistrict2Activity.class);
				// View ids serve as request codes, so onActivityResult can tell which of the three
				// pickers answered and which text view to fill.
				startActivityForResult(it, R.id.layout_2);
			}
		});
		laydistrict2.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent it=new Intent(mContext,SelectDistrict2Activity.class);
				startActivityForResult(it, R.id.layout_3);
			}
		});
		laytime1.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The keyboard is hidden before the date-time dialog opens so it does not cover
				// the picker; the dialog writes its choice into time1TextView.
				mInputMethodManager.hideSoftInputFromWindow(laytime1.getWindowToken(), 0);
				DateTimePickerDialogUtil dialog=new DateTimePickerDialogUtil(FahuoActivity.this, null);
				dialog.dateTimePicKDialog(time1TextView);
			}
		});
		laytime2.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				mInputMethodManager.hideSoftInputFromWindow(laytime2.getWindowToken(), 0);
				DateTimePickerDialogUtil dialog=new DateTimePickerDialogUtil(FahuoActivity.this, null);
				dialog.dateTimePicKDialog(time2TextView);
			}
		});
		laytype.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent it=new Intent(mContext,SelectKuaidiTypeActivity.class);
				startActivityForResult(it, R.id.layoutshopname);
			}
		});
		text_login.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent it=new Intent(mContext,LoginActivity.class);
				startActivity(it);
			}
		});
	}


	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Cancelled pickers are ignored entirely, including the call to super.
		if(resultCode==RESULT_OK){
			switch (requestCode) {
			case R.id.layout_2:
				district1=data.getStringExtra("backdata");
				text_district1.setText(district1);
				break;
			case R.id.layout_3:
				district2=data.getStringExtra("backdata");
				text_district2.setText(district2);
				break;
			case R.id.layoutshopname:
				type=data.getStringExtra("backdata");
				typeTextView.setText(type);
				break;
			// An album result yields a content Uri that album resolves to a file path, while a
			// camera result yields no data and the path comes from imageWay.
			case 1: // 相册
				album(data);
				break;
			case 2: // 相机
				camera();
				break;
			default:
				break;
			}
			super.onActivityResult(requestCode, resultCode, data);
		}
	}
	private void camera() {
		String imagepath = imageWay.getCameraImage();
		new CompressPicTask().execute(imagepath);
	}

	private void album(Intent data) {
		if (data!=null){
			// The file path is looked up asynchronously by querying the picked Uri for its DATA
			// column through a CursorLoader.
			Uri selectedImageUri = data.getData();
			String[] proj = { MediaStore.Images.Media.DATA };
			CursorLoader loader = new CursorLoader(mContext);
			loader.setUri(selectedImageUri);
			loader.setProjection(proj);
			loader.registerListener(0, new Loader.OnLoadCompleteListener<Cursor>() {

				@Override
				public void onLoadComplete(Loader<Cursor> completedLoader, Cursor cursor) {

					// Only the first row is read; its path is handed to compression before the
					// loader is stopped and the cursor closed.
					int column_index = cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
					cursor.moveToFirst();
					String imagepath = cursor.getString(column_index);
					new CompressPicTask().execute(imagepath);
					loader.stopLoading();
					cursor.close();
				}
			});
			loader.startLoading();
		}
	}
	@Override
	protected void callBeforeDataBack(HemaNetTask netTask) {
		BaseHttpInformation information = (BaseHttpInformation) netTask.getHttpInformation();
		switch(information){
		}
	}

	@Override
	protected void callAfterDataBack(HemaNetTask netTask) {
		BaseHttpInformation information = (BaseHttpInformation) netTask.getHttpInformation();
		switch(information){
		// Uploads do not use this progress dialog, so only the save closes it here.
		case DELIVERY_SAVE:
			cancelProgressDialog();
			break;
		}
	}

	@Override
	protected void callBackForServerSuccess(HemaNetTask netTask, HemaBaseResult baseResult) {
		BaseHttpInformation information = (BaseHttpInformation) netTask.getHttpInformation();
		switch(information){
		case DELIVERY_SAVE:
			HemaArrayResult<Delivery> sResult = (HemaArrayResult<Delivery>) baseResult;
			// The server returns a list, and only its first object is kept; its
			// delivery_account_id ties every later upload to this delivery.
			delivery=sResult.getObjects().get(0);
			if(images.size()>0){
				fileUpload();
			}else{
				// With no pictures left, the next screen opens after a one-second delay, carrying
				// the fee text and the delivery id; this activity then finishes.
				title.postDelayed(new Runnable() {
					@Override
					public void run() {
						showTextDialog("请稍后...");
						Intent intent=new Intent(mContext,Fahuo2Activity.class);
						intent.putExtra("money", money);
						intent.putExtra("delivery_account_id", delivery.getDelivery_account_id());
						startActivity(intent);
						finish();
					}
				}, 1000);
			}
			break;
		case FILE_UPLOAD:
			// Each successful upload starts the next one, so pictures are sent one at a time; for
			// example, [a, b, c] sends a, then b, then c, and the fourth success finds the list
			// empty and opens Fahuo2Activity.
			if(images.size()>0){
				fileUpload();
			}else{
				title.postDelayed(new Runnable() {
					@Override
					public void run() {
						Intent intent=new Intent(mContext,Fahuo2Activity.class);
						intent.putExtra("money", money);
						intent.putExtra("delivery_account_id", delivery.getDelivery_account_id());
						startActivity(intent);
						finish();
					}
				}, 1000);
			}
			break;
		}
	}
	/**
	 * Running position sent with each picture: the first upload gets 0, the next 1, and so on for
	 * the life of the activity.
	 */
	private int orderby=0;
	private void fileUpload(){
		String token=user.getToken();
		// The head of the list is sent and removed at once, so the list holds only pictures that
		// have not yet been handed to the network.
		String path=images.get(0);//上传第一个
		// All uploads attach to the id of the delivery saved by deliverySave, so
		// delivery must be set before the first call.
		getNetWorker().fileUpload(token, "12",delivery.getDelivery_account_id(),"0",String.valueOf(orderby),"无", path);
		// Incremented as soon as the request is queued, before its result is known.
		orderby++;
		images.remove(path);
	}
	@Override
	protected void callBackForServerFailed(HemaNetTask netTask, HemaBaseResult baseResult) {
		BaseHttpInformation information = (BaseHttpInformation) netTask.getHttpInformation();
		switch(information){
		case DELIVERY_SAVE:
			showTextDialog(baseResult.getMsg());
			break;
		case FILE_UPLOAD:
			// The failed picture goes back to the head of images, so that 提交 again sends it.
			images.add(0, netTask.getFiles().get("temp_file"));
			adapter.notifyDataSetChanged();
			showTextDialog(baseResult.getMsg());
			break;
		}
	}

	@Override
	protected void callBackForGetDataFailed(HemaNetTask netTask, int failedType) {
		BaseHttpInformation information = (BaseHttpInformation) netTask.getHttpInformation();
		switch(information){
		case FILE_UPLOAD:
			// A transport failure restores the picture exactly as a server failure does; only the
			// message differs.
			images.add(0, netTask.getFiles().get("temp_file"));
			adapter.notifyDataSetChanged();
			showTextDialog("上传图片失败");
			break;
		}
	}
	/**
	 * Compresses one picture off the main thread and adds the new path to images; the integer
	 * result is 0 on success and 1 when compression throws IOException.
	 */
	private class CompressPicTask extends AsyncTask<String, Void, Integer> {
		String compressPath;

		@Override
		protected Integer doInBackground(String... params) {
			try {
				String path = params[0];

				String savedir = XtomFileUtil.getTempFileDir(mContext);

				// The picture is scaled within 640 by 640 at quality 100 and written into the
				// app's temp directory; that copy, not the source file, is later uploaded and
				// deleted in onDestroy.
				compressPath = XtomImageUtil.compressPictureWithSaveDir(path,
						640, 640, 100, savedir, mContext);
			} catch (IOException e) {
				return 1;
			}
			return 0;
		}

		@Override
		protected void onPreExecute() {
			showProgressDialog("正在压缩图片");
		}

		@Override
		protected void onPostExecute(Integer result) {
			cancelProgressDialog();
			switch (result) {
			case 0:
				// The list changes only on the main thread here, after the dialog is closed, so
				// the adapter and fileUpload see the same list.
				images.add(compressPath);
				adapter.notifyDataSetChanged();
				break;
			case 1:
				showTextDialog("图片压缩失败");
				break;
			default:
				break;
			}
		}
	}
}
