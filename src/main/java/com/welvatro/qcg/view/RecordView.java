/*
 * Records from the microphone while the button is held. Touching down starts a thread that writes
 * 16-bit mono PCM at RATE after a 44-byte gap, then fills that gap with a WAV header. Lifting the
 * finger or cancelling clears recording, joins the thread and reads bytes and path, which the
 * thread has finished writing by then. The result is turned into whole seconds for the listener.
 */
package com.welvatro.qcg.view;

import java.io.IOException;
import java.io.RandomAccessFile;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;

import xtom.frame.util.XtomBaseUtil;
import xtom.frame.util.XtomFileUtil;
import android.app.Activity;
import android.app.Dialog;
import android.media.AudioFormat;
import android.media.AudioRecord;
import android.media.MediaRecorder;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;

import com.welvatro.qcg.R;

/**
 * 录音: a panel whose button records from the microphone while it is held, up to a minute, to a
 * WAV file in the temp folder. Letting go hands the listener the file and its seconds, or an
 * empty path when less than a second was recorded.
 */
public class RecordView {
	private static final int RATE = 8000;
	/**
	 * 8000 samples per second × 2 bytes × 60 seconds = 960000 bytes, one minute of audio.
	 */
	private static final int MAX_BYTES = RATE * 2 * 60;

	public interface RecordListener {
		void OnFinished(String voicePath, String voiceDuration);
	}

	private Activity activity;
	private Dialog dialog;
	private Button button;
	private RecordListener listener;
	private Thread recorder;
	/**
	 * volatile so that the recorder thread's loop sees the false written by finish on the UI
	 * thread.
	 */
	private volatile boolean recording;
	private String path;
	private int bytes;

	public RecordView(Activity activity) {
		this.activity = activity;
		button = new Button(activity);
		button.setId(R.id.button);
		button.setText("按住 说话");
		button.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				if (event.getAction() == MotionEvent.ACTION_DOWN) {
					start();
				} else if (event.getAction() == MotionEvent.ACTION_UP || event.getAction() == MotionEvent.ACTION_CANCEL) {
					finish();
				}
				// Consuming every event keeps the button receiving the UP or CANCEL that ends the
				// recording.
				return true;
			}
		});
		dialog = new Dialog(activity);
		dialog.setTitle("语音");
		dialog.setContentView(button);
	}

	public void setRecordListener(RecordListener listener) {
		this.listener = listener;
	}

	public void show() {
		dialog.show();
	}

	private void start() {
		button.setText("松开 发送");
		// Each press gets a new file name in the temp folder.
		path = XtomFileUtil.getTempFileDir(activity) + XtomBaseUtil.getFileName() + ".wav";
		recording = true;
		recorder = new Thread(new Runnable() {
			@Override
			public void run() {
				record();
			}
		});
		recorder.start();
	}

	private void record() {
		int size = AudioRecord.getMinBufferSize(RATE, AudioFormat.CHANNEL_IN_MONO, AudioFormat.ENCODING_PCM_16BIT);
		AudioRecord record = new AudioRecord(MediaRecorder.AudioSource.MIC, RATE, AudioFormat.CHANNEL_IN_MONO,
				AudioFormat.ENCODING_PCM_16BIT, size);
		bytes = 0;
		try {
			RandomAccessFile file = new RandomAccessFile(path, "rw");
			// Reserves the header's 44 bytes; the header is written once the data length is known.
			file.write(new byte[44]);
			if (record.getState() == AudioRecord.STATE_INITIALIZED) {
				record.startRecording();
				byte[] buffer = new byte[size];
				// The loop ends when recording is cleared, when MAX_BYTES is reached, or when read
				// returns zero or a negative error code. The cap is checked before each read, so
				// the data can exceed it by up to one buffer.
				for (int n; recording && bytes < MAX_BYTES && (n = record.read(buffer, 0, buffer.length)) > 0; bytes += n) {
					file.write(buffer, 0, n);
				}
				record.stop();
			}
			file.seek(0);
			// Standard PCM WAV header: RIFF size 36 + data, 16-byte fmt chunk, format 1, 1
			// channel, RATE, byte rate 16000, block align 2, 16 bits, then the data length.
			file.write(ByteBuffer.allocate(44).order(ByteOrder.LITTLE_ENDIAN).put("RIFF".getBytes()).putInt(36 + bytes)
					.put("WAVEfmt ".getBytes()).putInt(16).putShort((short) 1).putShort((short) 1).putInt(RATE)
					.putInt(RATE * 2).putShort((short) 2).putShort((short) 16).put("data".getBytes()).putInt(bytes).array());
			file.close();
		} catch (IOException e) {
			Log.w("RecordView", "not recorded", e);
			// On failure the length becomes zero, so finish reports an empty path.
			bytes = 0;
		} finally {
			// Runs even when writing fails, so the microphone is released in every case.
			record.release();
		}
	}

	private void finish() {
		recording = false;
		try {
			// Blocks the UI thread until the recorder finishes its current read and writes the
			// header, so bytes and the file are complete.
			recorder.join();
		} catch (InterruptedException e) {
			Thread.currentThread().interrupt();
		}
		button.setText("按住 说话");
		dialog.dismiss();
		// For example, 24000 bytes / 16000 = 1 second, while 15999 bytes gives 0 and an empty
		// path.
		int seconds = bytes / (RATE * 2);
		listener.OnFinished(seconds < 1 ? "" : path, String.valueOf(seconds));
	}
}
