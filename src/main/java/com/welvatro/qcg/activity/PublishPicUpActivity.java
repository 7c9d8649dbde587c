/*
 * Runs a publish form for a second-hand item. The user picks pictures, which are compressed into a
 * temp directory and queued in images, and fills in name, category, condition, price, district and
 * contacts. 提交 validates the fields and sends one save request, whose success returns blog_id. The
 * queued pictures are then uploaded one per request, each success starting the next, and when the
 * queue is empty the activity shows success and closes after a second. A failed upload puts its
 * picture back at the head of the queue, and onDestroy deletes whatever compressed files are still
 * queued.
 */
package com.welvatro.qcg.activity;

import android.content.Intent;
import android.database.Cursor;
import android.graphics.Color;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.v4.content.CursorLoader;
import android.support.v4.content.Loader;
import android.support.v4.content.Loader.OnLoadCompleteListener;
import android.text.InputFilter;
import android.text.method.ScrollingMovementMethod;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.welvatro.hm_FrameWork.HemaImageWay;
import com.welvatro.hm_FrameWork.HemaNetTask;
import com.welvatro.hm_FrameWork.result.HemaArrayResult;
import com.welvatro.hm_FrameWork.result.HemaBaseResult;
import com.welvatro.qcg.BaseActivity;
import com.welvatro.qcg.BaseHttpInformation;
import com.welvatro.qcg.R;
import com.welvatro.qcg.adapter.PublishPicUpImageAdapter;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;

import xtom.frame.util.XtomFileUtil;
import xtom.frame.util.XtomImageUtil;
import xtom.frame.util.XtomToastUtil;

public class PublishPicUpActivity extends BaseActivity {

	private ImageButton left;
	private Button right;
	private TextView title;
	private GridView gridView;
	private PublishPicUpImageAdapter adapter;
	/**
	 * Paths of compressed pictures still waiting to be uploaded. CompressPicTask appends to the
	 * end and fileUpload takes from the front, so the list's size is what both the submit check
	 * and the upload loop test.
	 */
	private ArrayList<String> images = new ArrayList<String>();
	private HemaImageWay imageWay;
	private View rootView;
	/**
	 * Filled from the first object of the save result and sent with every picture upload. It is
	 * passed to the save request as it stands, so it is null until a save has succeeded.
	 */
	private String blog_id;

	private EditText goodsname;
	private LinearLayout laytype;
	private TextView type;
	private String typename;
	/**
	 * Category parent id from the launching intent, passed on to the category picker; typeId is
	 * the chosen category that goes out with the save.
	 */
	private String type_id;
	private LinearLayout laylevel;
	private TextView level;
	private EditText edittext_0;
	private LinearLayout laydiqu;
	private TextView diqu;
	private EditText name,tel,tel2,price;
	private CheckBox checkbox_1;
	
	/**
	 * Price sent with the save. The free checkbox forces it to "0"; otherwise it is whatever the
	 * price field holds.
	 */
	private String myprice="0";
	
	private TextView priceTextView;
	private String levelname;
	private String typeId;
	private String myname,mytel,mytel2,mygoodsname;
	private String district;
	private String content;

	protected void onCreate(Bundle savedInstanceState) {
		super.setContentView(R.layout.activity_publishpicup);
		super.onCreate(savedInstanceState);
		// The codes 1 and 2 match the album and camera cases in onActivityResult.
		imageWay = new HemaImageWay(mContext, 1, 2);
		adapter = new PublishPicUpImageAdapter(mContext, rootView, images, "1");
		gridView.setAdapter(adapter);
	};

	public void showImageWay() {
		imageWay.show();
	};

	/**
	 * Only pictures still in the list are deleted; each uploaded picture was already taken off the
	 * list by fileUpload.
	 */
	protected void onDestroy() {
		deleteCompressPics();
		super.onDestroy();
	};

	private void deleteCompressPics() {
		for (String imagePath : images) {
			File file = new File(imagePath);
			file.delete();
		}
	}

	/**
	 * Only picture uploads and the save get a progress dialog; a blog id request gets none.
	 */
	@Override
	protected void callBeforeDataBack(HemaNetTask netTask) {
		BaseHttpInformation information = (BaseHttpInformation) netTask
				.getHttpInformation();
		switch (information) {
		case FILE_UPLOAD:
			showProgressDialog("正在上传图片...");
			break;
		case SECOND_HAND_SAVE:
			showProgressDialog("正在提交...");
			break;
		default:
			break;
		}
	};

	@Override
	protected void callAfterDataBack(HemaNetTask netTask) {
		BaseHttpInformation information = (BaseHttpInformation) netTask.getHttpInformation();
		switch (information) {
		case FILE_UPLOAD:
			cancelProgressDialog();
			break;
		case SECOND_HAND_SAVE:
			cancelProgressDialog();
			break;
		default:
			break;
		}
	}

	/**
	 * Drives the upload chain. After a save or an upload succeeds, the next queued picture is sent
	 * if any remain; otherwise 发布成功 shows and the activity finishes 1000 ms later, posted on the
	 * title view. Example: with two pictures, the save triggers upload 0, its success triggers
	 * upload 1, and that success finds the queue empty and closes.
	 */
	@Override
	protected void callBackForServerSuccess(HemaNetTask netTask,
			HemaBaseResult baseResult) {
		BaseHttpInformation information = (BaseHttpInformation) netTask
				.getHttpInformation();
		switch (information) {
		case FILE_UPLOAD:
			if (images.size() > 0) {
				fileUpload();
			} else {
				showTextDialog("发布成功");
				title.postDelayed(new Runnable() {
					
					@Override
					public void run() {
						finish();
					}
				}, 1000);
			}
			break;
		case SECOND_HAND_SAVE:
			// The save result is read as a list of strings whose first entry is the blog id.
			HemaArrayResult<String> sResult = (HemaArrayResult<String>) baseResult;
			blog_id = sResult.getObjects().get(0);
			if (images.size() > 0) {
				fileUpload();
			} else {
				showTextDialog("发布成功");
				title.postDelayed(new Runnable() {
					
					@Override
					public void run() {
						finish();
					}
				}, 1000);
			}
			break;
		default:
			break;
		}
	}
	
	/**
	 * Order index sent with each upload and increased after each send, so three pictures go out as
	 * 0, 1 and 2. It is never reset, so a requeued picture that is sent again gets the next
	 * number.
	 */
	private int orderby = 0;
	private void fileUpload() {
		// Takes the head of the queue and removes it right after sending, so the next success
		// callback finds the following picture at index 0.
		String imagePath = images.get(0);
		getNetWorker().fileUpload("", "11", blog_id, "0", String.valueOf(orderby), "无", imagePath);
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
			// The picture goes back to the head of the queue, so that 提交 again sends it.
			images.add(0, netTask.getFiles().get("temp_file"));
		// There is no break after the requeue above, so an upload failure falls through to here
		// and also shows the server message.
		case SECOND_HAND_SAVE:
			showTextDialog(baseResult.getMsg());
			break;
		case BLOGID_GET:
			showTextDialog(baseResult.getMsg());
			break;

		default:
			break;
		}

	}

	/**
	 * Mirrors the server-failure handler for a request that failed outright: an upload puts its
	 * temp_file picture back at the head and falls through to 发布失败.
	 */
	@Override
	protected void callBackForGetDataFailed(HemaNetTask netTask, int failedType) {
		BaseHttpInformation information = (BaseHttpInformation) netTask
				.getHttpInformation();
		switch (information) {
		case FILE_UPLOAD:
			images.add(0, netTask.getFiles().get("temp_file"));
		case SECOND_HAND_SAVE:
			showTextDialog("发布失败");
			break;
		case BLOGID_GET:
			showTextDialog("获取id失败");
			break;

		default:
			break;
		}

	}

	protected void findView() {
		left = (ImageButton) findViewById(R.id.title_btn_left);
		right = (Button) findViewById(R.id.title_btn_right);
		title = (TextView) findViewById(R.id.title_text);
		rootView = findViewById(R.id.father);
		gridView = (GridView) findViewById(R.id.gridview);
		goodsname=(EditText) findViewById(R.id.goodsname);
		laytype=(LinearLayout) findViewById(R.id.laytype);
		type=(TextView) findViewById(R.id.type);
		laylevel=(LinearLayout) findViewById(R.id.laylevel);
		level=(TextView) findViewById(R.id.level);
		checkbox_1=(CheckBox) findViewById(R.id.checkbox_1);
		priceTextView=(TextView) findViewById(R.id.pricetext);
		price=(EditText) findViewById(R.id.price);
		edittext_0=(EditText) findViewById(R.id.edittext_0);
		laydiqu=(LinearLayout) findViewById(R.id.laydiqu);
		diqu=(TextView) findViewById(R.id.diqu);
		name=(EditText) findViewById(R.id.name);
		tel=(EditText) findViewById(R.id.tel);
		tel2=(EditText) findViewById(R.id.tel2);
	}

	@Override
	protected void getExras() {
		type_id = mIntent.getStringExtra("typeid");
	}

	@Override
	protected void setListener() {
		title.setText("发布");
		left.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});
		right.setText("提交");
		right.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// Reads every field first, then checks them in form order and stops at the first
				// gap with a toast: goods name, category, condition, price, district, contact,
				// phone, other contact, then at least one picture. Category and condition are
				// checked by their shown names.
				content=edittext_0.getText().toString();
				myname=name.getText().toString();
				mytel=tel.getText().toString();
				mytel2=tel2.getText().toString();
				mygoodsname=goodsname.getText().toString();
				myprice=price.getText().toString();
				if(isNull(mygoodsname)){
					XtomToastUtil.showShortToast(mContext, "请填写商品名");
				}else if(isNull(typename)){
					XtomToastUtil.showShortToast(mContext, "请选择类型");
				}else if(isNull(levelname)){
					XtomToastUtil.showShortToast(mContext, "请选择新旧程度");
				}else{
					// When free is ticked the typed price is ignored and "0" is sent. Otherwise an
					// empty price returns before any of the remaining checks.
					if(checkbox_1.isChecked()){
						myprice="0";
					}else{
						if(isNull(myprice)){
							XtomToastUtil.showShortToast(mContext, "请填写价格");
							return;
						}
					}
					
					if(isNull(district)){
						XtomToastUtil.showShortToast(mContext, "请选择地区");
					}else if(isNull(myname)){
						XtomToastUtil.showShortToast(mContext, "请填写联系人");
					}else if(isNull(mytel)){
						XtomToastUtil.showShortToast(mContext, "请填写联系电话");
					}else if(isNull(mytel2)){
						XtomToastUtil.showShortToast(mContext, "请填写其他联系方式");
					}else{
						// Only the save is sent here; the pictures go out from
						// callBackForServerSuccess once the save returns a blog id.
						if (images.size() > 0) {						
							getNetWorker().secondhandSave(blog_id, typeId, mygoodsname, myprice, content, levelname, district, myname, mytel, mytel2);
						}else{
							XtomToastUtil.showShortToast(mContext, "请至少上传一张图片");
						}
					}
				}

					
			}
		});
		
		laylevel.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				
				Intent it=new Intent(mContext,SelectLevelTypeActivity.class);
				// The layout ids double as request codes, so onActivityResult can tell which
				// picker answered.
				startActivityForResult(it, R.id.laylevel);
			}
		});
		
		checkbox_1.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				
				// Ticking removes focus from the price field and greys it and its label. The typed
				// text stays and is only overridden at submit.
				if(checkbox_1.isChecked()){
					price.setFocusable(false);
					price.setFocusableInTouchMode(false);
					priceTextView.setTextColor(Color.parseColor("#D6D6D6"));
					price.setTextColor(Color.parseColor("#D6D6D6"));
				}else{
					price.setFocusable(true);
					price.setFocusableInTouchMode(true);
					priceTextView.setTextColor(Color.parseColor("#808080"));
					price.setTextColor(Color.parseColor("#444444"));
				}
			}
		});
		
		edittext_0.setFilters(new InputFilter[] { //设置EditText字符长度

		new InputFilter.LengthFilter(200)

		});
		edittext_0.setMovementMethod(ScrollingMovementMethod.getInstance()); //设置EditText可以滑动
		
		laydiqu.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent it=new Intent(mContext,SelectDistrictActivity.class);
				it.putExtra("parentid",getCityId());
				it.putExtra("count", 2);
				it.putExtra("name", "选择地区");
				startActivityForResult(it, R.id.laydiqu);
			}
		});
		
		laytype.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent it=new Intent(mContext,SelectTypeActivity.class);
				it.putExtra("parentid",type_id);
				it.putExtra("titlename", "选择类别");
				it.putExtra("keytype", 2);
				startActivityForResult(it, R.id.laytype);
			}
		});
		
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// A cancelled picker changes nothing, and super is called only for successful results.
		if (resultCode == RESULT_OK) {
			switch (requestCode) {
			case 1:
				album(data);
				break;
			case 2:
				camera();
				break;
			case R.id.laytype:
				// The category picker returns both a shown name, which submit checks, and an id,
				// which is sent with the save.
				typename=data.getStringExtra("backdata");
				typeId=data.getStringExtra("id");
				type.setText(typename);
				break;
			case R.id.laylevel:
				levelname=data.getStringExtra("backdata");
				level.setText(levelname);
				break;
			case R.id.laydiqu:
				district=data.getStringExtra("name");
				diqu.setText(district);
				break;
	
			default:
				break;
			}
			super.onActivityResult(requestCode, resultCode, data);
		}
	}

	/**
	 * Compresses the picture the camera just wrote, taking its path from imageWay.
	 */
	private void camera() {
		String imagepath = imageWay.getCameraImage();
		new CompressPicTask().execute(imagepath);
	}

	/**
	 * A null intent from the album adds nothing. Otherwise the file path is looked up through the
	 * media store's DATA column with a one-off loader, which stops and closes its cursor after the
	 * first result.
	 */
	private void album(Intent data) {
		if (data != null) {
			Uri selectedImageUri = data.getData();
			String[] proj = { MediaStore.Images.Media.DATA };
			CursorLoader loader = new CursorLoader(mContext);
			loader.setUri(selectedImageUri);
			loader.setProjection(proj);
			loader.registerListener(0, new OnLoadCompleteListener<Cursor>() {

				@Override
				public void onLoadComplete(Loader<Cursor> loader, Cursor cursor) {
					// Only the first row is read. A picture with no data column or no row adds
					// no image.
					int column_index = cursor
							.getColumnIndex(MediaStore.Images.Media.DATA);
					if (column_index >= 0 && cursor.moveToFirst()) {
						String imagepath = cursor.getString(column_index);
						new CompressPicTask().execute(imagepath);
					}
					loader.stopLoading();
					cursor.close();
				}
			});
			loader.startLoading();
		}
	}

	/**
	 * Compresses one picture off the main thread into the temp file directory. Back on the main
	 * thread it appends the new path to the queue and refreshes the grid. Result 0 means success
	 * and 1 an IOException; a failure adds nothing.
	 */
	private class CompressPicTask extends AsyncTask<String, Void, Integer> {
		/**
		 * Written in doInBackground and read in onPostExecute, which AsyncTask runs afterwards on
		 * the main thread.
		 */
		String compressPath;

		@Override
		protected Integer doInBackground(String... params) {
			Integer result = 0;
			try {
				String path = params[0];
				String savedir = XtomFileUtil.getTempFileDir(mContext);
				compressPath = XtomImageUtil.compressPictureWithSaveDir(path,
						640, 640, 100, savedir, mContext);
			} catch (IOException e) {
				result = 1;
			}
			return result;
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
