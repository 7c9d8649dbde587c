/*
 * Shows a one-to-one chat with the user whose id, nickname and avatar arrive as intent extras, and
 * sends text, images, voice clips and videos to that user. Text goes straight to ChatClient. Media
 * are first uploaded with fileUpload under keytype 7 (image), 8 (voice) or 9 (video), and the
 * upload's success callback then sends the returned items through the matching ChatClient method.
 * History comes from ChatMessageHelper: pull-to-refresh asks for older pages, while onResume and
 * ChatFresh notifications ask for new messages. MessageHelperListener merges every result into
 * chatMessages, the list that backs the adapter.
 */
package com.welvatro.qcg.chat;

import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.v4.content.CursorLoader;
import android.support.v4.content.Loader;
import android.text.Editable;
import android.text.SpannableString;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ListAdapter;
import android.widget.TextView;

import com.welvatro.hm_FrameWork.HemaNetTask;
import com.welvatro.hm_FrameWork.chat.ChatClient;
import com.welvatro.hm_FrameWork.chat.ChatConfig;
import com.welvatro.hm_FrameWork.chat.ChatFresh;
import com.welvatro.hm_FrameWork.chat.ChatMessage;
import com.welvatro.hm_FrameWork.chat.ChatMessageHelper;
import com.welvatro.hm_FrameWork.chat.ChatSendListener;
import com.welvatro.hm_FrameWork.emoji.ParseEmojiMsgUtil;
import com.welvatro.hm_FrameWork.emoji.SelectFaceHelper;
import com.welvatro.hm_FrameWork.result.HemaArrayResult;
import com.welvatro.hm_FrameWork.result.HemaBaseResult;
import com.welvatro.qcg.BaseActivity;
import com.welvatro.qcg.BaseHttpInformation;
import com.welvatro.qcg.R;
import com.welvatro.qcg.module.FileUploadResult;
import com.welvatro.qcg.module.User;
import com.welvatro.qcg.view.RecordView;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;

import xtom.frame.media.XtomVoicePlayer;
import xtom.frame.util.XtomBaseUtil;
import xtom.frame.util.XtomFileUtil;
import xtom.frame.util.XtomImageUtil;
import xtom.frame.util.XtomToastUtil;
import xtom.frame.view.XtomListView;
import xtom.frame.view.XtomRefreshLoadmoreLayout;

/**
 * 私聊页面
 */
public class ChatPrivateActivity extends BaseActivity implements
		ChatSendListener ,ChatFresh.ChatFreshListener{
	private View rootView;
	private TextView titleText;
	private ImageButton titleLeft;
	private Button right;
	private XtomRefreshLoadmoreLayout layout;
	private XtomListView listView;
	private EditText editText;
	private Button sendButton;
	private ImageButton addButton;
	private View addView;
	private ImageButton voiceButton;
	private ImageButton albumButton;
	private ImageButton cameraButton;

	/**
	 * Single list shared with ChatPrivateAdapter once freshUI creates it, so every add, remove or
	 * replace here needs a freshUI call to show up.
	 */
	private ArrayList<ChatMessage> chatMessages = new ArrayList<ChatMessage>();
	private ChatClient mClient;
	private String to_client_id;
	private String to_nickname;
	private String to_avatar;
	private User user;
	private ChatPrivateAdapter mAdapter;

	/**
	 * Obtained per conversation from ChatConfig.LOGIN_CID and to_client_id; its callbacks land in
	 * MessageHelperListener.
	 */
	private ChatMessageHelper mHelper;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// to_client_id is read only after super.onCreate returns, and getExras is the only method
		// that fills it, so the ChatClient and helper below depend on the extras already being
		// loaded.
		setContentView(R.layout.activity_chatprivate);
		super.onCreate(savedInstanceState);
		user = getApplicationContext().getLoginUser();
		mClient = new ChatClient(to_client_id, "1", user.getNickname(),
				user.getAvatar(), this, getApplicationContext());
		mHelper = ChatMessageHelper.getSINInstance(getApplicationContext(),
				ChatConfig.LOGIN_CID, to_client_id);
		mHelper.setHelperListener(new MessageHelperListener());

		log_i("------------ to_client_id = " + to_client_id + ", to_nickname = "
				+ to_nickname + ", to_avatar = " + to_avatar);
		log_i("------------- my_id = " + user.getId() + ", my_nickname = "
				+ user.getNickname() + ", my_avatar = " + user.getAvatar());
	}

	/**
	 * Back key is consumed in two steps: the first press closes an open add panel, and the next
	 * press closes the activity through finish.
	 */
	@Override
	protected boolean onKeyBack() {
		// 如果add布局可见，隐藏之
		if (addView.getVisibility() == View.VISIBLE) {
			addView.setVisibility(View.GONE);
		} else {
			finish();
		}
		return true;
	}

	/**
	 * Request codes: 0 is an album image, 1 a camera photo, 2 an album video and 3 a recorded
	 * video; cancelled results are ignored.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// 相册（requestCode==0）、相机（requestCode==1）
		if (resultCode == RESULT_OK) {
			switch (requestCode) {
			case 0:
				album(data);
				break;
			case 1:
				// The camera result carries no path, so the file path that CameraListener stored
				// in cameraPath before launching the camera is used instead.
				new CompressPicTask().execute(cameraPath);
				break;
			case 2:
				albumVideo(data);
				break;
			case 3:
				recordVideo(data);
				break;
			default:
				break;
			}
		}
	}

	/**
	 * 录制视频
	 * 
	 * @param data
	 */
	private void recordVideo(Intent data) {
		// Runs a synchronous query on the returned uri and takes the DATA column of the first row
		// as the file path; if the cursor is null or empty, nothing is sent.
		Uri uri = data.getData();
		Cursor cursor = this.getContentResolver().query(uri, null, null, null,
				null);
		if (cursor != null && cursor.moveToNext()) {
			String videoPath = cursor.getString(cursor
					.getColumnIndex(MediaStore.Images.Media.DATA));
			cursor.close();
			log_i("videoPath=" + videoPath);
			sendVideo(videoPath);
		}
	}

	/**
	 * 相册视频
	 * 
	 * @param data
	 */
	private void albumVideo(Intent data) {
		if (data != null) {
			Uri selectedImageUri = data.getData();
			String[] proj = { MediaStore.Images.Media.DATA };
			@SuppressWarnings("deprecation")
			final CursorLoader loader = new CursorLoader(mContext);
			loader.setUri(selectedImageUri);
			loader.setProjection(proj);
			loader.registerListener(0, new Loader.OnLoadCompleteListener<Cursor>() {
				@Override
				public void onLoadComplete(Loader<Cursor> loader, Cursor cursor) {
					int column_index = cursor
							.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
					cursor.moveToFirst();
					final String videoPath = cursor.getString(column_index);
					sendVideo(videoPath);
					loader.stopLoading();
					cursor.close();
				}
			});
			loader.startLoading();
		}
	}

	private void sendVideo(final String videoPath) {
		File file = new File(videoPath);
		if (!file.exists()) {
			XtomToastUtil.showShortToast(mContext, "视频文件不存在");
			return;
		}
		// Size check in megabytes: bytes are integer-divided by 1024, then divided by 1024.0. For
		// example, 6,000,000 bytes gives 5859 KB and 5.72 MB, so it is rejected; exactly 5,242,880
		// bytes gives 5.0, which is not over 5 and is accepted.
		long length = file.length() / 1024;
		double size = length / 1024.0;
		if (size > 5) {
			XtomToastUtil.showShortToast(mContext, "您选择的视频太大了哦，亲");
			return;
		}
		// A MediaPlayer is prepared only to learn the clip's duration; the upload starts in
		// onPrepared, and the player is released there.
		MediaPlayer mediaPlayer = new MediaPlayer();
		try {
			mediaPlayer.setDataSource(videoPath);
			mediaPlayer
					.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {

						@Override
						public void onPrepared(MediaPlayer mp) {
							User user = getApplicationContext().getLoginUser();
							// 时长向上取整到秒
							Integer length = mp.getDuration() / 1000;
							if (mp.getDuration() % 1000 != 0) {
								length = length + 1;
							}
							getNetWorker().fileUpload(user.getToken(), "9",
									"0", length.toString(), "0", "无", videoPath);
							mp.release();
						}
					});
			mediaPlayer.prepareAsync();
		} catch (IOException e) {
		}

	}

	/**
	 * 相册图片
	 * 
	 * @param data
	 */
	@SuppressWarnings("deprecation")
	private void album(Intent data) {
		if (data != null) {
			Uri selectedImageUri = data.getData();
			String[] proj = { MediaStore.Images.Media.DATA };
			// Same asynchronous DATA lookup as albumVideo, but the path goes to CompressPicTask so
			// the image is compressed before upload.
			final CursorLoader loader = new CursorLoader(mContext);
			loader.setUri(selectedImageUri);
			loader.setProjection(proj);
			loader.registerListener(0, new Loader.OnLoadCompleteListener<Cursor>() {
				@Override
				public void onLoadComplete(Loader<Cursor> loader, Cursor cursor) {
					int column_index = cursor
							.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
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

	/**
	 * 将要发送的图片压缩到临时文件
	 * 
	 */
	private class CompressPicTask extends AsyncTask<String, Void, Integer> {
		/**
		 * Written in doInBackground and read in onPostExecute; each execution uses its own task
		 * instance, so concurrent compressions do not share this path.
		 */
		String compressPath;

		@Override
		protected Integer doInBackground(String... arg0) {
			try {
				String path = arg0[0];
				String savedir = XtomFileUtil.getTempFileDir(mContext);
				compressPath = XtomImageUtil.compressPictureWithSaveDir(path,
						640, 640, 100, savedir, mContext);
				return 0;
			} catch (IOException e) {
				return 1;
			}
		}

		@Override
		protected void onPreExecute() {
			// The dialog opened here is always closed in onPostExecute, whatever the result.
			showProgressDialog("正在压缩图片");
		};

		@Override
		protected void onPostExecute(Integer result) {
			cancelProgressDialog();
			switch (result) {
			case 0:
				User user = getApplicationContext().getLoginUser();
				getNetWorker().fileUpload(user.getToken(), "7", "0", "0", "0",
						"无", compressPath);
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
		String type = netTask.getParams().get("keytype");
		switch (information) {
		case FILE_UPLOAD:
			if ("7".equals(type))
				showProgressDialog("正在发送图片");
			else if ("8".equals(type))
				showProgressDialog("正在发送语音");
			else if ("9".equals(type))
				showProgressDialog("正在发送视频");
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
		case FILE_UPLOAD:
			// Closes the dialog opened in callBeforeDataBack, whether the upload succeeded or
			// failed.
			cancelProgressDialog();
			break;
		default:
			break;
		}
	}

	@SuppressWarnings("unchecked")
	@Override
	protected void callBackForServerSuccess(HemaNetTask netTask,
			HemaBaseResult baseResult) {
		BaseHttpInformation information = (BaseHttpInformation) netTask
				.getHttpInformation();
		switch (information) {
		case FILE_UPLOAD:

			HemaArrayResult<FileUploadResult> fResult = (HemaArrayResult<FileUploadResult>) baseResult;
			// Uses only the first returned object. Images pass item1 and item2 as the first two
			// arguments, while voice and video pass item1, an empty string and then item2; the
			// message itself is then sent over ChatClient.
			FileUploadResult uploadResult = fResult.getObjects().get(0);
			String item1 = uploadResult.getItem1();
			String item2 = uploadResult.getItem2();
			String keytype = netTask.getParams().get("keytype");
			if ("7".equals(keytype)) {
				mClient.sendImage_siliao(item1,
						item2, "", to_client_id, to_avatar,
						to_nickname, "");
			} else if ("8".equals(keytype)) {
				mClient.sendVoice_siliao(item1, "", item2,
						to_client_id, to_avatar, to_nickname, "");
			} else if ("9".equals(keytype)) {
				mClient.sendVedio_siliao(item1, "", item2,
						to_client_id, to_avatar, to_nickname, "");
			}
			break;
		default:
			break;
		}
	}

	@Override
	protected void callBackForServerFailed(HemaNetTask netTask,
			HemaBaseResult baseResult) {
		BaseHttpInformation information = (BaseHttpInformation) netTask
				.getHttpInformation();
		switch (information) {
		case FILE_UPLOAD:
			// Both server-side and transport failures of an upload end in the same toast; the chat
			// message is never created in these cases.
			XtomToastUtil.showShortToast(mContext, "文件发送失败");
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
		case FILE_UPLOAD:
			XtomToastUtil.showShortToast(mContext, "文件发送失败");
			break;
		default:
			break;
		}
	}

	@Override
	protected void findView() {
		rootView = findViewById(R.id.rootView);
		titleText = (TextView) findViewById(R.id.title_text);
		titleLeft = (ImageButton) findViewById(R.id.title_btn_left);
		right = (Button) findViewById(R.id.title_btn_right);
		layout = (XtomRefreshLoadmoreLayout) findViewById(R.id.refreshLoadmoreLayout);
		listView = (XtomListView) findViewById(R.id.listview);
		editText = (EditText) findViewById(R.id.edittext);
		sendButton = (Button) findViewById(R.id.button);
		addButton = (ImageButton) findViewById(R.id.addbutton);
		addView = findViewById(R.id.add);
		voiceButton = (ImageButton) findViewById(R.id.voice);
		albumButton = (ImageButton) findViewById(R.id.album);
		cameraButton = (ImageButton) findViewById(R.id.camera);
	}

	@Override
	protected void getExras() {
		to_client_id = mIntent.getStringExtra("to_client_id");
		to_nickname = mIntent.getStringExtra("to_nickname");
		to_avatar = mIntent.getStringExtra("to_avatar");
	}

	@Override
	protected void setListener() {
		// Also sets the title from to_nickname, so getExras must have run before this.
		titleText.setText(to_nickname);
		titleLeft.setOnClickListener(new BackListener());
		right.setVisibility(View.INVISIBLE);
		editText.addTextChangedListener(new OnTextChangeListener());
		editText.setOnClickListener(new EditClickListener());
		sendButton.setOnClickListener(new SendListener());
		addButton.setOnClickListener(new AddListener());
		voiceButton.setOnClickListener(new VoiceListener());
		albumButton.setOnClickListener(new AlbumListener());
		cameraButton.setOnClickListener(new CameraListener());
		listView.setXtomSizeChangedListener(new SizeChangedListener());
		layout.setOnStartListener(new StartListener());
		// Only pull-to-refresh (older history) is used; load-more at the bottom stays off.
		layout.setLoadmoreable(false);
	}

	public void sendText(String str) {
		mClient.sendText_siliao(str, to_client_id, to_avatar,
				to_nickname, "");
	}

	/**
	 * Resends an existing ChatMessage object as is, for example one whose earlier send failed; its
	 * outcome arrives again through the ChatSendListener callbacks.
	 */
	public void sendAgain(ChatMessage cMessage) {
		mClient.sendMsg(cMessage);
	}

	private class OnTextChangeListener implements TextWatcher {

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count,
				int after) {

		}

		@Override
		public void onTextChanged(CharSequence s, int start, int before,
				int count) {

		}

		@Override
		public void afterTextChanged(Editable s) {
			checkSendable();
		}

	}

	/**
	 * 检查发布按钮是否可用
	 */
	private void checkSendable() {
		String content = editText.getText().toString();
		boolean can = !isNull(content);
		if (can) {
			sendButton.setEnabled(true);
		} else {
			sendButton.setEnabled(false);
		}
	}

	/**
	 * All four ChatSendListener outcomes pass the message to mHelper.updateMessage; only sucess
	 * also triggers chatPush.
	 */
	@Override
	public void noStart(ChatMessage cMessage) {
		showSendState(cMessage);
	}

	@Override
	public void noConnect(ChatMessage cMessage) {
		XtomToastUtil.showShortToast(mContext, "发送失败，无法连接服务器");
		showSendState(cMessage);
	}

	@Override
	public void sucess(ChatMessage cMessage) {
		showSendState(cMessage);
		chatPush(cMessage);
	}

	/**
	 * 推送消息，内容最多取前50个字符
	 * 
	 * @param cMessage
	 *            已发送成功的消息
	 **/
	private void chatPush(ChatMessage cMessage) {
		String msgtype = cMessage.getdxpacktype();
		String content = cMessage.getStanza();
		if (content.length() > 50) {
			content = content.substring(0, 50);
		}
		String group_id = cMessage.getdxgroupid();
		String recv_id = cMessage.getTojid();
		String group_name = cMessage.getdxgroupname();
		String token = getApplicationContext().getLoginUser().getToken();
		getNetWorker().chatpushAdd(token, msgtype, content, group_id, recv_id,
				group_name);
	}

	@Override
	public void failed(ChatMessage cMessage) {
		showSendState(cMessage);
	}

	private void showSendState(ChatMessage cMessage) {
		mHelper.updateMessage(cMessage);
	}

	@Override
	public void onResume() {
		// New messages are pulled before the ChatFresh listener is registered, so messages that
		// arrived while the page was hidden are picked up as well.
		chatFresh();
		ChatFresh.addChatFreshListener(this);
		super.onResume();
	}

	@Override
	public void onPause() {
		super.onPause();
	}

	@Override
	public void onStop() {
		// Unregistered in both onStop and onDestroy, so refresh notifications stop once the page
		// is no longer visible; onResume registers it again.
		ChatFresh.removeChatFreshListener(this);
		super.onStop();
	}

	@Override
	protected void onDestroy() {
		ChatFresh.removeChatFreshListener(this);
		super.onDestroy();
		// 释放语音播放器
		releaseVoicePlayer();
	}

	/**
	 * 释放语音播放器
	 */
	private void releaseVoicePlayer() {
		if (mAdapter != null) {
			XtomVoicePlayer voicePlayer = mAdapter.getVoicePlayer();
			if (voicePlayer != null) {
				voicePlayer.release();
			}
		}
	}

	@Override
	public void finish() {
		// Both the title back button and the back key go through finish, so clearcount runs on
		// either exit path.
		mHelper.clearcount();
		super.finish();
	}

	@Override
	public void chatFresh() {
		log_w("chatFresh --");
		mHelper.getNewMessages();
	}

	/**
	 * 返回键监听器
	 */
	private class BackListener implements View.OnClickListener {

		@Override
		public void onClick(View v) {
			finish();
		}
	}

	/**
	 * 输入框点击监听器
	 */
	private class EditClickListener implements View.OnClickListener {

		@Override
		public void onClick(View v) {
			// Tapping the input field hides the add panel so it does not stay open beside the
			// keyboard.
			addView.setVisibility(View.GONE);
		}
	}

	/**
	 * 发送按钮监听器
	 */
	private class SendListener implements View.OnClickListener {

		@Override
		public void onClick(View v) {
			// The editable is first converted by ParseEmojiMsgUtil.convertToMsg, and the result is
			// what is sent as text; the field is then cleared, which also fires afterTextChanged.
			String content = ParseEmojiMsgUtil.convertToMsg(
					editText.getText(), mContext);
			sendText(content);
			editText.setText(null);
		}
	}

	/**
	 * 留言列表尺寸改变监听器
	 */
	private class SizeChangedListener implements
			XtomListView.XtomSizeChangedListener {

		@Override
		public void onSizeChanged(XtomListView view, int w, int h, int oldw,
				int oldh) {
			ListAdapter adapter = view.getAdapter();
			if (adapter != null) {
				// A drop in height, such as the keyboard opening, jumps to the last row so the
				// newest message stays visible.
				if (oldh > h) {// 键盘弹出
					// 显示最后一行
					view.setSelection(adapter.getCount());
				}
			}
		}
	}

	/**
	 * +按钮监听器
	 */
	private class AddListener implements View.OnClickListener {

		@Override
		public void onClick(View v) {
			// 隐藏软键盘
			InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
			// The keyboard is hidden on every tap, whether the panel is being opened or closed.
			imm.hideSoftInputFromWindow(v.getWindowToken(), 0);

			if (addView.getVisibility() == View.VISIBLE) {
				addView.setVisibility(View.GONE);
			} else {
				addView.setVisibility(View.VISIBLE);
			}
		}
	}

	/**
	 * 语音按钮监听器
	 */
	private class VoiceListener implements View.OnClickListener {

		public VoiceListener() {
			// The RecordView is created once, when setListener builds this listener, and is shown
			// again on each tap.
			recordView = new RecordView(ChatPrivateActivity.this);
			recordView.setRecordListener(new VoiceRecordListener());
		}

		@Override
		public void onClick(View v) {
			recordView.show();
		}
	}

	private String voicePath;
	private String voiceDuration;
	private RecordView recordView;

	private class VoiceRecordListener implements RecordView.RecordListener {

		@Override
		public void OnFinished(String voicePath, String voiceDuration) {
			ChatPrivateActivity.this.voicePath = voicePath;
			ChatPrivateActivity.this.voiceDuration = voiceDuration;
			// An empty recording path means there is nothing to upload; otherwise the clip is
			// uploaded as keytype 8 with the duration reported by RecordView.
			if (isNull(ChatPrivateActivity.this.voicePath)) {
				log_i("不用发送录音");
			} else {
				User user = getApplicationContext().getLoginUser();
				getNetWorker().fileUpload(user.getToken(), "8", "0",
						ChatPrivateActivity.this.voiceDuration, "0", "无",
						ChatPrivateActivity.this.voicePath);
			}
		}

	}

	/**
	 * 相册按钮监听器
	 */
	private class AlbumListener implements View.OnClickListener {

		@Override
		public void onClick(View v) {
			Intent it = new Intent(Intent.ACTION_PICK,
					MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
			startActivityForResult(it, 0);
		}
	}

	private String cameraPath;

	/**
	 * 相机按钮监听器
	 */
	private class CameraListener implements View.OnClickListener {

		@Override
		public void onClick(View v) {
			String imageName = XtomBaseUtil.getFileName() + ".jpg";
			Intent it = new Intent("android.media.action.IMAGE_CAPTURE");
			String imageDir = XtomFileUtil.getTempFileDir(mContext);
			// Stored in a field because the camera result has no path of its own; onActivityResult
			// case 1 compresses this file.
			cameraPath = imageDir + imageName;
			File dir = new File(imageDir);
			if (!dir.exists()) {
				// mkdir creates only the last directory level, so the parent of the temp dir must
				// already exist.
				dir.mkdir();
			}
			File out = new File(dir, imageName);
			Uri uri = Uri.fromFile(out);
			it.putExtra(MediaStore.EXTRA_OUTPUT, uri);
			startActivityForResult(it, 1);
		}
	}

	/**
	 * 刷新数据的listener
	 * 
	 * 
	 */
	private class StartListener implements XtomRefreshLoadmoreLayout.OnStartListener {

		@Override
		public void onStartRefresh(XtomRefreshLoadmoreLayout v) {
			// Pull-to-refresh requests the next page of older history; the result arrives in
			// onNextPage.
			mHelper.getNextPage();
		}

		@Override
		public void onStartLoadmore(XtomRefreshLoadmoreLayout v) {

		}

	}

	private class MessageHelperListener implements ChatMessageHelper.HelperListener {
		/**
		 * A single Runnable instance, so onUpdate can cancel a pending scroll before posting a new
		 * one.
		 */
		private Runnable bottomRunable = new Runnable() {
			@Override
			public void run() {
				toBottom();
			}
		};

		@Override
		public void onNextPage(ArrayList<ChatMessage> messages) {
			// 下拉刷新成功
			layout.stopRefresh();
			// Older messages are prepended, then the view is redrawn. A null page turns
			// pull-to-refresh off; otherwise selecting index size keeps the previously first
			// message in view. For example, after adding 20 rows, the old first message is at
			// index 20.
			addAll(messages, true);
			freshUI();
			if (messages == null) {
				layout.setRefreshable(false);
			} else {
				int size = messages.size();
				listView.setSelection(size);
			}
		}

		@Override
		public void onNewMessages(ArrayList<ChatMessage> messages) {
			// Checked before adding, so it reflects whether the user was already at the bottom; a
			// user reading older messages is not pulled down.
			boolean isBottom = isNeedToBottom();
			addAll(messages, false);
			freshUI();
			if (isBottom) {
				toBottom();
			}
		}

		@Override
		public void onUpdate(ChatMessage message) {
			boolean isBottom = isNeedToBottom();
			addOrUpdate(message, false);
			freshUI();
			if (isBottom) {
				// Cancels any scroll still pending, so a burst of updates ends in one scroll 300
				// ms after the last one.
				listView.removeCallbacks(bottomRunable);
				listView.postDelayed(bottomRunable, 300);
			}
		}

		private boolean isNeedToBottom() {
			boolean needBottom = true;
			if (mAdapter != null) {// 判断listview已经是touch到底部状态
				// True when no adapter exists yet or when the last visible position is the last
				// item; for example, with 30 items, the last visible row must be 29.
				needBottom = listView.getLastVisiblePosition() == (mAdapter
						.getCount() - 1);
			}
			return needBottom;
		}

		private void toBottom() {
			// Selects position count, one past the last index, to show the end of the list.
			listView.setSelection(mAdapter.getCount());
		}

		private void addAll(ArrayList<ChatMessage> messages, boolean isTop) {
			if (messages != null) {
				int size = messages.size();
				if (isTop) {
					// Walks the page backwards because each message is inserted at index 0. For a
					// page [a, b, c], c goes in first, then b, then a, so the page keeps its order
					// at the top.
					for (int i = size - 1; i >= 0; i--) {
						ChatMessage cm = messages.get(i);
						addOrUpdate(cm, isTop);
					}
				} else {
					for (ChatMessage cm : messages) {
						addOrUpdate(cm, isTop);
					}
				}
			}
		}

		private void addOrUpdate(ChatMessage message, boolean isTop) {
			if (message == null)
				return;
			// Messages are matched by dxpackid. A match is replaced at the same index, and the old
			// entry's voice-playing flag is carried over so a playing clip keeps its state;
			// otherwise the message is added at the top or the bottom.
			ChatMessage cm = contains(message);
			if (cm == null) {
				// 不存在
				if (isTop) {
					chatMessages.add(0, message);
				} else {
					chatMessages.add(message);
				}
			} else {
				int index = chatMessages.indexOf(cm);
				chatMessages.remove(index);
				message.setVoicePlaying(cm.isVoicePlaying());
				chatMessages.add(index, message);
			}
		}

		/**
		 * Linear search that returns the first message with the same dxpackid, or null if there is
		 * none.
		 */
		private ChatMessage contains(ChatMessage message) {
			for (ChatMessage cm : chatMessages) {
				String packid = message.getdxpackid();
				if (cm.getdxpackid().equals(packid))
					return cm;
			}
			return null;
		}
	}

	private void freshUI() {
		// The adapter is created on the first data and bound to chatMessages, then scrolled to the
		// end; later calls only notify it of changes.
		if (mAdapter == null) {
			mAdapter = new ChatPrivateAdapter(this, rootView, chatMessages,
					listView);
			mAdapter.setEmptyString("没有聊天记录");
			listView.setAdapter(mAdapter);
			listView.setSelection(mAdapter.getCount());
		} else {
			mAdapter.notifyDataSetChanged();
		}
	}

	/* 表情 */

	SelectFaceHelper.OnFaceOprateListener mOnFaceOprateListener = new SelectFaceHelper.OnFaceOprateListener() {

		@Override
		public void onFaceSelected(SpannableString spanEmojiStr) {

			if (null != spanEmojiStr) {
				// The emoji span is appended at the end of the text, not at the cursor position.
				editText.append(spanEmojiStr);
			}
		}

		@Override
		public void onFaceDeleted() {

			// With the cursor at position 0 there is nothing before it, so nothing is deleted.
			int selection = editText.getSelectionStart();
			String text = editText.getText().toString();
			if (selection > 0) {
				String text2 = text.substring(selection - 1);

				// text2 equals "]" only when the cursor is at the end and the last character is
				// "]". With a "[" before it, the whole bracketed code is then deleted, e.g. "hi[ab]"
				// becomes "hi". In every other case, one character before the cursor is removed.
				if ("]".equals(text2) && text.contains("[")) {
					int start = text.lastIndexOf("[");
					int end = selection;
					editText.getText().delete(start, end);
					return;
				}

				// Removes the single character before the cursor; for example, "abc" with the
				// cursor at 3 becomes "ab".
				editText.getText().delete(selection - 1, selection);

			}
		}
	};

	public void hideInputManager(Context ct) {
		try {

			// Any exception, such as getCurrentFocus returning null when no view has focus, is
			// logged and skipped instead of crashing.
			mInputMethodManager.hideSoftInputFromWindow(getCurrentFocus()
					.getApplicationWindowToken(),
					InputMethodManager.HIDE_NOT_ALWAYS);
		}

		catch (Exception e) {

			Log.e("sendpaperactivity", "hideInputManager Catch error,skip it!",
					e);
		}

	}
}
