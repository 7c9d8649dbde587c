/* Stand-in for the maker's framework (com.welvatro.hm_FrameWork): a small working replacement with only the members the app calls. */
package com.welvatro.hm_FrameWork;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.json.JSONObject;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.welvatro.hm_FrameWork.result.HemaBaseResult;

/**
 * Posts each task's parameters (and files, as a multipart form) to its API over HTTP off the main thread, reads the
 * JSON reply with the task, and reports the phases to the listener on the main thread.
 */
public class HemaNetWorker {
	/** failedType: no reply came. */
	public static final int FAILED_HTTP = 1;
	/** failedType: the reply could not be read. */
	public static final int FAILED_DATAPARSE = 2;
	private static final ExecutorService EXECUTOR = Executors.newCachedThreadPool();

	private HemaNetTaskExecuteListener listener;
	private Handler handler = new Handler(Looper.getMainLooper());

	public HemaNetWorker(Context mContext) {
	}

	public void setOnTaskExecuteListener(HemaNetTaskExecuteListener listener) {
		this.listener = listener;
	}

	public void executeTask(final HemaNetTask task) {
		if (listener != null) {
			listener.onPreExecute(this, task);
		}
		EXECUTOR.execute(new Runnable() {
			@Override
			public void run() {
				HemaBaseResult result = null;
				int failedType = FAILED_HTTP;
				try {
					String reply = post(task);
					failedType = FAILED_DATAPARSE;
					result = task.parse(new JSONObject(reply));
				} catch (Exception e) {
					Log.w("HemaNetWorker", task.getHttpInformation().getDescription(), e);
				}
				deliver(task, result, failedType);
			}
		});
	}

	private void deliver(final HemaNetTask task, final HemaBaseResult result, final int failedType) {
		handler.post(new Runnable() {
			@Override
			public void run() {
				if (listener == null) {
					return;
				}
				listener.onPostExecute(HemaNetWorker.this, task);
				if (result == null) {
					listener.onExecuteFailed(HemaNetWorker.this, task, failedType);
				} else if (result.isSuccess()) {
					listener.onServerSuccess(HemaNetWorker.this, task, result);
				} else {
					listener.onServerFailed(HemaNetWorker.this, task, result);
				}
			}
		});
	}

	private String post(HemaNetTask task) throws Exception {
		HttpURLConnection connection = (HttpURLConnection) new URL(task.getHttpInformation().getUrlPath())
				.openConnection();
		connection.setConnectTimeout(10000);
		connection.setReadTimeout(30000);
		connection.setDoOutput(true);
		if (task.getFiles().isEmpty()) {
			StringBuilder body = new StringBuilder();
			for (Map.Entry<String, String> param : task.getParams().entrySet()) {
				String value = param.getValue() == null ? "" : param.getValue();
				body.append(body.length() == 0 ? "" : "&").append(URLEncoder.encode(param.getKey(), "UTF-8"))
						.append('=').append(URLEncoder.encode(value, "UTF-8"));
			}
			connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=UTF-8");
			OutputStream out = connection.getOutputStream();
			out.write(body.toString().getBytes("UTF-8"));
			out.close();
		} else {
			postMultipart(connection, task);
		}
		InputStream in = connection.getInputStream();
		ByteArrayOutputStream reply = new ByteArrayOutputStream();
		byte[] buffer = new byte[4096];
		for (int n; (n = in.read(buffer)) != -1;) {
			reply.write(buffer, 0, n);
		}
		in.close();
		connection.disconnect();
		return reply.toString("UTF-8");
	}

	/** Writes the parameters and the files as a multipart form. */
	private void postMultipart(HttpURLConnection connection, HemaNetTask task) throws IOException {
		String boundary = "----HemaNetWorker" + System.currentTimeMillis();
		connection.setRequestProperty("Content-Type", "multipart/form-data; boundary=" + boundary);
		OutputStream out = connection.getOutputStream();
		for (Map.Entry<String, String> param : task.getParams().entrySet()) {
			String value = param.getValue() == null ? "" : param.getValue();
			out.write(("--" + boundary + "\r\nContent-Disposition: form-data; name=\"" + param.getKey() + "\"\r\n\r\n" + value
					+ "\r\n").getBytes("UTF-8"));
		}
		for (Map.Entry<String, String> file : task.getFiles().entrySet()) {
			File path = new File(file.getValue());
			out.write(("--" + boundary + "\r\nContent-Disposition: form-data; name=\"" + file.getKey() + "\"; filename=\""
					+ path.getName() + "\"\r\nContent-Type: application/octet-stream\r\n\r\n").getBytes("UTF-8"));
			InputStream in = new FileInputStream(path);
			byte[] buffer = new byte[4096];
			for (int n; (n = in.read(buffer)) != -1;) {
				out.write(buffer, 0, n);
			}
			in.close();
			out.write("\r\n".getBytes("UTF-8"));
		}
		out.write(("--" + boundary + "--\r\n").getBytes("UTF-8"));
		out.close();
	}
}
