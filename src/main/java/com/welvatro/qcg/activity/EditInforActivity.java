/*
 * Edits the logged-in user's nickname and avatar. A new nickname comes back from SetInputActivity.
 * A new avatar comes from HemaImageWay, is copied to a temporary file if it came from the album,
 * and is compressed, and its path is held in avatarPath. 保存 then runs one or two requests in
 * sequence: an upload when avatarPath is set, whose success starts the save with the returned URL,
 * or the save alone. The shared User object is updated only after the save succeeds.
 */
package com.welvatro.qcg.activity;

import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.MalformedURLException;
import java.net.URL;

import android.content.Intent;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.welvatro.hm_FrameWork.HemaImageWay;
import com.welvatro.hm_FrameWork.HemaNetTask;
import com.welvatro.hm_FrameWork.result.HemaArrayResult;
import com.welvatro.hm_FrameWork.result.HemaBaseResult;
import com.welvatro.qcg.BaseActivity;
import com.welvatro.qcg.BaseHttpInformation;
import com.welvatro.qcg.R;
import com.welvatro.qcg.module.FileUploadResult;
import com.welvatro.qcg.module.User;

import xtom.frame.image.load.XtomImageTask;
import xtom.frame.util.XtomFileUtil;
import xtom.frame.util.XtomImageUtil;
import xtom.frame.util.XtomToastUtil;

/**
 * 编辑资料: the nickname (through SetInputActivity) and the avatar (album or camera). 保存
 * uploads a new avatar first (FILE_UPLOAD, keytype "1" with the user's id) and then saves both
 * (CLIENT_SAVE).
 */
public class EditInforActivity extends BaseActivity implements OnClickListener {
	/**
	 * Request codes for the picture pickers and the nickname editor. onActivityResult relies on
	 * all three being distinct.
	 */
	private static final int ALBUM = 1;
	private static final int CAMERA = 2;
	private static final int NICKNAME = 3;
	private ImageButton left;
	private Button right;
	private TextView title;
	private LinearLayout layout_avatar;
	private LinearLayout layout_nickname;
	private ImageView image_avatar;
	private TextView text_nickname;

	private HemaImageWay imageWay;
	/**
	 * The logged-in User object itself. Its nickname and avatar are set in place once CLIENT_SAVE
	 * succeeds.
	 */
	private User user;
	/** The compressed picture picked for the avatar, null while none is. */
	private String avatarPath;
	/** The avatar's URL that is saved. */
	private String avatar;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		setContentView(R.layout.activity_editinfor);
		super.onCreate(savedInstanceState);
		imageWay = new HemaImageWay(mContext, ALBUM, CAMERA);
		user = getLoginUser();
		// Starts as the current URL, so a save without a new picture keeps the old avatar.
		avatar = user.getAvatar();
		text_nickname.setText(user.getNickname());
		try {
			// An empty or malformed avatar URL falls back to the default picture.
			imageWorker.loadImage(new XtomImageTask(image_avatar, new URL(avatar), mContext));
		} catch (MalformedURLException e) {
			image_avatar.setImageResource(R.drawable.default_avatar);
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (resultCode != RESULT_OK) {
			return;
		}
		if (requestCode == NICKNAME) {
			// SetInputActivity returns the edited text in "backdata". It is only shown for now,
			// and is saved with 保存.
			text_nickname.setText(data.getStringExtra("backdata"));
			return;
		}
		try {
			String dir = XtomFileUtil.getTempFileDir(mContext);
			// The camera path is the default, and the album case below replaces it with a copy of
			// the chosen picture.
			String path = imageWay.getCameraImage();
			if (requestCode == ALBUM) {
				// The album hands back a Uri: its picture is copied to a file to compress it.
				path = dir + "album";
				InputStream in = getContentResolver().openInputStream(data.getData());
				OutputStream out = new FileOutputStream(path);
				byte[] buffer = new byte[8192];
				// Copies in 8 KB chunks until read returns -1 at the end of the stream.
				for (int n; (n = in.read(buffer)) > 0;) {
					out.write(buffer, 0, n);
				}
				in.close();
				out.close();
			}
			// The compressed copy's path becomes avatarPath, and that is what makes 保存 upload the
			// picture before saving.
			avatarPath = XtomImageUtil.compressPictureWithSaveDir(path, 300, 300, 100, dir, mContext);
			// Previews the compressed picture, so the user sees what will be uploaded.
			image_avatar.setImageBitmap(BitmapFactory.decodeFile(avatarPath));
		} catch (IOException e) {
			showTextDialog("读取图片失败");
		}
	}

	@Override
	protected void callBeforeDataBack(HemaNetTask netTask) {
		// The same callback serves both requests, so the dialog text depends on which one is
		// running.
		showProgressDialog(netTask.getHttpInformation() == BaseHttpInformation.FILE_UPLOAD ? "正在上传头像" : "正在保存");
	}

	@Override
	protected void callAfterDataBack(HemaNetTask netTask) {
		cancelProgressDialog();
	}

	@SuppressWarnings("unchecked")
	@Override
	protected void callBackForServerSuccess(HemaNetTask netTask, HemaBaseResult baseResult) {
		BaseHttpInformation information = (BaseHttpInformation) netTask.getHttpInformation();
		switch (information) {
		case FILE_UPLOAD:
			// Cleared at once, so a retry after a failed save sends only CLIENT_SAVE and does not
			// upload the picture again.
			avatarPath = null;
			// The uploaded file's URL is read from item1 of the first returned object.
			avatar = ((HemaArrayResult<FileUploadResult>) baseResult).getObjects().get(0).getItem1();
			// The nickname is read from the screen again, so the save uses the value shown at that
			// moment.
			getNetWorker().clientSave(user.getToken(), text_nickname.getText().toString(), avatar);
			break;
		case CLIENT_SAVE:
			// The local user changes only here. A failed upload or save leaves it as it was.
			user.setNickname(text_nickname.getText().toString());
			user.setAvatar(avatar);
			XtomToastUtil.showShortToast(mContext, "保存成功");
			finish();
			break;
		default:
			break;
		}
	}

	@Override
	protected void callBackForGetDataFailed(HemaNetTask netTask, int failedType) {
		// Either step can fail. Because avatarPath is cleared only after a successful upload, a
		// failed upload is retried on the next 保存.
		showTextDialog("保存失败");
	}

	@Override
	protected void getExras() {
	}

	@Override
	protected void findView() {
		left = (ImageButton) findViewById(R.id.title_btn_left);
		right = (Button) findViewById(R.id.title_btn_right);
		title = (TextView) findViewById(R.id.title_text);
		layout_avatar = (LinearLayout) findViewById(R.id.layout_0);
		layout_nickname = (LinearLayout) findViewById(R.id.layout_1);
		image_avatar = (ImageView) findViewById(R.id.imageview);
		text_nickname = (TextView) findViewById(R.id.textview);
	}

	@Override
	protected void setListener() {
		title.setText("编辑资料");
		right.setText("保存");
		left.setOnClickListener(this);
		right.setOnClickListener(this);
		layout_avatar.setOnClickListener(this);
		layout_nickname.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.title_btn_left:
			finish();
			break;
		case R.id.layout_0:
			imageWay.show();
			break;
		case R.id.layout_1:
			Intent it = new Intent(mContext, SetInputActivity.class);
			it.putExtra("name", "昵称");
			it.putExtra("value", text_nickname.getText().toString());
			startActivityForResult(it, NICKNAME);
			break;
		case R.id.title_btn_right:
			String nickname = text_nickname.getText().toString();
			// An empty nickname blocks both the upload and the save.
			if (isNull(nickname)) {
				showTextDialog("请输入昵称");
			} else if (avatarPath != null) {
				// keytype "1" with the user's id marks an avatar upload, as the upload's success
				// handler then saves the returned URL as the avatar.
				getNetWorker().fileUpload(user.getToken(), "1", user.getId(), "0", "0", "无", avatarPath);
			} else {
				getNetWorker().clientSave(user.getToken(), nickname, avatar);
			}
			break;
		default:
			break;
		}
	}
}
