/*
 * Completes an order by reading the QR code of its salecode from a photo. The pick button, once
 * the user is logged in, opens HemaImageWay to choose the album or the camera. onActivityResult
 * loads the chosen picture as a Bitmap and decode runs ZXing's QR reader over it. A found text is
 * sent as the salecode to confirm the order, and the service's message is shown.
 */
package com.welvatro.qcg.activity;

import java.io.FileNotFoundException;
import java.util.Collections;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.ImageButton;
import android.widget.TextView;

import com.google.zxing.BinaryBitmap;
import com.google.zxing.DecodeHintType;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.ReaderException;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;
import com.welvatro.hm_FrameWork.HemaImageWay;
import com.welvatro.hm_FrameWork.HemaNetTask;
import com.welvatro.hm_FrameWork.result.HemaBaseResult;
import com.welvatro.qcg.BaseActivity;
import com.welvatro.qcg.R;
import com.welvatro.qcg.ToLogin;

/**
 * 扫一扫: reads the QR code of an order's salecode from a photo, taken or picked from the
 * album, and completes that order.
 */
public class CodeCaptureActivity extends BaseActivity {
	/**
	 * These request codes are handed to HemaImageWay, and onActivityResult uses them to tell the
	 * album answer from the camera one.
	 */
	private static final int ALBUM = 1;
	private static final int CAMERA = 2;
	private ImageButton left;
	private TextView title;
	private TextView btn_pick;
	private HemaImageWay imageWay;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		setContentView(R.layout.activity_codecapture);
		super.onCreate(savedInstanceState);
		imageWay = new HemaImageWay(mContext, ALBUM, CAMERA);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// A cancelled pick or photo does nothing: no dialog, no request.
		if (resultCode != RESULT_OK) {
			return;
		}
		Bitmap bitmap = null;
		try {
			// The album returns a content Uri in data. The camera returns nothing useful in data,
			// because the photo is written to the file whose path imageWay keeps.
			if (requestCode == ALBUM && data != null) {
				bitmap = BitmapFactory.decodeStream(getContentResolver().openInputStream(data.getData()));
			} else if (requestCode == CAMERA) {
				bitmap = BitmapFactory.decodeFile(imageWay.getCameraImage());
			}
		} catch (FileNotFoundException e) {
			// An unreadable Uri ends up the same as a picture without a code, with the "未识别到二维码"
			// dialog.
			bitmap = null;
		}
		String salecode = decode(bitmap);
		if (salecode == null) {
			showTextDialog("未识别到二维码");
		} else {
			// Safe to use the token here only because the pick button refuses to start while no
			// user is logged in.
			getNetWorker().accountConfirm(getLoginUser().getToken(), salecode);
		}
	}

	/** The text of the QR code in the picture, or null when none is found. */
	private String decode(Bitmap bitmap) {
		if (bitmap == null) {
			return null;
		}
		// One ARGB int per pixel. For example, a 1000 x 800 photo needs 800,000 ints, or about 3.2
		// MB, on top of the bitmap itself.
		int width = bitmap.getWidth(), height = bitmap.getHeight();
		int[] pixels = new int[width * height];
		bitmap.getPixels(pixels, 0, width, 0, 0, width, height);
		try {
			// TRY_HARDER makes the reader spend more time searching, which helps with camera
			// photos that are tilted or unevenly lit.
			return new QRCodeReader().decode(new BinaryBitmap(new HybridBinarizer(new RGBLuminanceSource(width,
					height, pixels))), Collections.singletonMap(DecodeHintType.TRY_HARDER, Boolean.TRUE)).getText();
		} catch (ReaderException e) {
			// ReaderException covers no code found as well as a code that fails its checksum or
			// format checks. All of these count as no code.
			return null;
		}
	}

	@Override
	protected void callBeforeDataBack(HemaNetTask netTask) {
		showProgressDialog("正在确认...");
	}

	@Override
	protected void callAfterDataBack(HemaNetTask netTask) {
		cancelProgressDialog();
	}

	@Override
	protected void callBackForServerSuccess(HemaNetTask netTask, HemaBaseResult baseResult) {
		// Whether or not the order was confirmed, the service's own message is what the user sees.
		showTextDialog(baseResult.getMsg());
	}

	@Override
	protected void callBackForGetDataFailed(HemaNetTask netTask, int failedType) {
		showTextDialog("确认订单失败");
	}

	@Override
	protected void findView() {
		left = (ImageButton) findViewById(R.id.title_btn_left);
		title = (TextView) findViewById(R.id.title_text);
		btn_pick = (TextView) findViewById(R.id.button);
	}

	@Override
	protected void getExras() {
	}

	@Override
	protected void setListener() {
		title.setText("扫一扫");
		left.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		btn_pick.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// Logging in is required before choosing a picture, because the confirmation needs
				// the user's token.
				if (getLoginUser() == null) {
					ToLogin.showLogin(mContext);
				} else {
					imageWay.show();
				}
			}
		});
	}
}
