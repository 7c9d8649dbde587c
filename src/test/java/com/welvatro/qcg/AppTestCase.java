package com.welvatro.qcg;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import java.io.File;
import java.io.InputStream;
import java.lang.reflect.Field;
import java.net.URL;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.util.Map;
import java.util.concurrent.Callable;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;
import java.util.function.Predicate;

import org.json.JSONException;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.ContentValues;
import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Looper;
import android.os.SystemClock;
import android.provider.MediaStore;
import android.support.v4.content.FileProvider;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.welvatro.hm_FrameWork.HemaNetWorker;
import com.welvatro.qcg.activity.LoginActivity;
import com.welvatro.qcg.activity.MainActivity;
import com.welvatro.qcg.activity.SetInputActivity;
import com.welvatro.qcg.activity.StartActivity;

import host.MediaStoreProvider;
import webservice.WebService;
import xtom.frame.image.load.XtomImageWorker;

/**
 * Runs each test against a fresh webservice replacement on 127.0.0.1, with the app's
 * SYS_ROOT setting pointed at it, and drives the app's screens as a user does.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestCase {
	protected WebService service;

	@Before
	public void startService() throws Exception {
		service = new WebService();
		System.setProperty("qcg.sys_root", service.getRoot());
		Robolectric.setupContentProvider(MediaStoreProvider.class, "media");
	}

	/** FileProvider keeps the folders of its first test for good; each test has its own. */
	@Before
	public void forgetFileProviderRoots() throws Exception {
		Field roots = FileProvider.class.getDeclaredField("sCache");
		roots.setAccessible(true);
		((Map<?, ?>) roots.get(null)).clear();
	}

	/** Requests still on their way finish first, so their replies don't reach the next test. */
	@After
	public void stopService() throws Exception {
		settle();
		service.stop();
	}

	/** An order of client 1 as the service keeps it: goods 12 and two of goods 13 from shop 105, paid. */
	private static final String ORDER = "{\"client_id\":\"1\",\"merchant_id\":\"105\",\"merchant_name\":\"临沂衣品服装\","
			+ "\"merchant_address\":\"临沂市兰山区解放路120号\",\"merchant_phone\":\"0539-8200105\",\"merchant_lng\":\"118.352\","
			+ "\"merchant_lat\":\"35.062\",\"deliveryman\":\"快递小李\",\"delivery_phone\":\"13800000002\",\"delivery_id\":\"2\","
			+ "\"delivery_avatar\":\"\",\"name\":\"小王\",\"phone\":\"13800000001\",\"address\":\"山东省临沂市兰山区金雀山路1号\","
			+ "\"content\":\"尽快送达\",\"start_date\":\"2026-12-20\",\"end_date\":\"2026-12-22\",\"distribute_date\":\"\","
			+ "\"distribute_time\":\"\",\"consumeflag\":\"0\",\"qrcode\":\"\",\"totalfee\":\"375.00\",\"score\":\"0.00\","
			+ "\"sendfee\":\"0.00\",\"sendfee_free\":\"50.00\",\"regdate\":\"2026-12-15 10:00:00\",\"trade_no\":\"2026121510000\","
			+ "\"paid\":\"1\",\"blog_info\":[{\"id\":\"1\",\"keyid\":\"12\",\"name\":\"纯棉T恤\",\"price\":\"39.00\","
			+ "\"buycount\":\"1\",\"imgurl\":\"uploads/goods.png\",\"imgurlbig\":\"uploads/goods.png\"},{\"id\":\"2\","
			+ "\"keyid\":\"13\",\"name\":\"秋冬外套\",\"price\":\"168.00\",\"buycount\":\"2\",\"imgurl\":\"uploads/goods.png\","
			+ "\"imgurlbig\":\"uploads/goods.png\"}]}";

	/** Adds ORDER to the service under the id, type, gain type and status, its goods in that status too. */
	protected JSONObject addOrder(String id, String typeId, String gainType, String status) throws JSONException {
		JSONObject order = new JSONObject(ORDER).put("id", id).put("type_id", typeId).put("gain_type", gainType)
				.put("status", status).put("salecode", "1000000" + id);
		for (int i = 0; i < 2; i++) {
			order.getJSONArray("blog_info").getJSONObject(i).put("status", status);
		}
		service.table("orders").add(order);
		return order;
	}

	/** How many rows of the service's table match, read under the service's lock as its requests write. */
	protected int count(String table, Predicate<JSONObject> which) {
		synchronized (service) {
			return (int) service.table(table).stream().filter(which).count();
		}
	}

	/** Starts the app at its launcher and returns the Intent with which it opens MainActivity. */
	protected Intent start() throws Exception {
		final StartActivity activity = Robolectric.buildActivity(StartActivity.class).setup().get();
		final Intent[] next = new Intent[1];
		waitFor(() -> (next[0] = shadowOf(activity).getNextStartedActivity()) != null);
		assertEquals(MainActivity.class.getName(), next[0].getComponent().getClassName());
		return next[0];
	}

	/** Starts the app and opens its home screen. */
	protected MainActivity openMain() throws Exception {
		return Robolectric.buildActivity(MainActivity.class, start()).setup().get();
	}

	/** Taps a bottom tab of the home screen and returns the view of the tab's fragment. */
	protected View openTab(MainActivity activity, int tab, Class<?> fragment) throws Exception {
		activity.findViewById(tab).performClick();
		settle();
		return activity.getSupportFragmentManager().findFragmentByTag(fragment.getName()).getView();
	}

	/** Logs in on the login screen and waits until it closes. */
	protected void logIn(String username, String password) throws Exception {
		final LoginActivity activity = Robolectric.buildActivity(LoginActivity.class).setup().get();
		((EditText) activity.findViewById(R.id.edittext_0)).setText(username);
		((EditText) activity.findViewById(R.id.edittext_1)).setText(password);
		activity.findViewById(R.id.button).performClick();
		waitFor(() -> activity.isFinishing());
	}

	/** The screen that the activity opened last, as its Intent. */
	protected String nextStarted(Activity activity) {
		Intent next = shadowOf(activity).getNextStartedActivity();
		return next == null ? null : next.getComponent().getClassName();
	}

	/** What a test does on a screen. */
	protected interface Step<T> {
		void on(T screen) throws Exception;
	}

	/** Taps the view of the form, does the step on the screen that it opens for a result, and hands back its answer. */
	protected <T extends Activity> void answer(Activity form, int view, Class<T> screen, Step<T> step) throws Exception {
		form.findViewById(view).performClick();
		Intent request = shadowOf(form).getNextStartedActivity();
		T opened = Robolectric.buildActivity(screen, request).setup().get();
		step.on(opened);
		shadowOf(form).receiveResult(request, shadowOf(opened).getResultCode(), shadowOf(opened).getResultIntent());
	}

	/** Taps the row of the form, types the text on the input screen that it opens and hands it back. */
	protected void input(Activity form, int row, String text) throws Exception {
		answer(form, row, SetInputActivity.class, input -> {
			((EditText) input.findViewById(R.id.edittext)).setText(text);
			input.findViewById(R.id.title_btn_right).performClick();
		});
	}

	/** Taps the row of the form and, on the list screen that it opens, the item that reads the name. */
	protected <T extends Activity> void pick(Activity form, int row, Class<T> screen, String name) throws Exception {
		answer(form, row, screen, picker -> tap((ListView) picker.findViewById(R.id.listview), name));
	}

	/** Taps the header and, once the popup menu that it opens lists the choice at the position, that choice. */
	protected void choose(View header, int position) throws Exception {
		header.performClick();
		AdapterView<?> menu = (AdapterView<?>) popup().findViewById(R.id.listview);
		waitFor(() -> menu.getAdapter().getCount() > position);
		menu.performItemClick(null, position, position);
	}

	/** Opens the detail screen of the id and waits until its requests have filled it and its favourite shows. */
	protected <T extends Activity> T openDetail(Class<T> screen, String id) throws Exception {
		T activity = Robolectric.buildActivity(screen, new Intent().putExtra("id", id)).setup().get();
		waitFor(() -> activity.findViewById(R.id.title_btn_right).getVisibility() == View.VISIBLE);
		return activity;
	}

	/** Taps the view, picks the camera in the dialog that it shows, and hands back a photo as the camera does. */
	protected void takePhoto(Activity screen, View view) throws Exception {
		view.performClick();
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1);
		Intent camera = shadowOf(screen).getNextStartedActivityForResult().intent;
		Uri photo = camera.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
		try (InputStream png = getClass().getResourceAsStream("/webservice/uploads/goods.png")) {
			Files.copy(png, new File(screen.getCacheDir(), photo.getLastPathSegment()).toPath());
		}
		shadowOf(screen).receiveResult(camera, Activity.RESULT_OK, null);
	}

	/**
	 * Taps the view, picks the album in the dialog that it shows, if any, and hands back the picture at the service's
	 * path as a gallery does: its Uri in the media store.
	 */
	protected void choosePicture(Activity screen, View view, String path) throws Exception {
		view.performClick();
		AlertDialog choice = ShadowAlertDialog.getLatestAlertDialog();
		if (choice != null && choice.isShowing()) {
			shadowOf(choice).clickOnItem(0);
		}
		Intent album = shadowOf(screen).getNextStartedActivityForResult().intent;
		assertEquals(Intent.ACTION_PICK, album.getAction());
		File picture = new File(screen.getCacheDir(), "picked.png");
		try (InputStream in = new URL(service.getRoot() + path).openStream()) {
			Files.copy(in, picture.toPath(), StandardCopyOption.REPLACE_EXISTING);
		}
		ContentValues values = new ContentValues();
		values.put(MediaStore.Images.Media.DATA, picture.getPath());
		Uri picked = screen.getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
		shadowOf(screen).receiveResult(album, Activity.RESULT_OK, new Intent().setData(picked));
	}

	/** Taps the item of the list that reads the text, once the list shows it. */
	protected void tap(final ListView list, final String text) throws Exception {
		final int[] at = { -1 };
		waitFor(() -> {
			for (int i = 0; list.getAdapter() != null && i < list.getAdapter().getCount(); i++) {
				at[0] = text.equals(String.valueOf(list.getAdapter().getItem(i))) ? i : at[0];
			}
			return at[0] >= 0;
		});
		list.performItemClick(null, at[0], at[0]);
	}

	/** Pulls the view down (dy > 0) or up (dy < 0) with a finger. */
	protected void pull(View view, float dy) {
		long now = SystemClock.uptimeMillis();
		float x = view.getWidth() / 2f, y = view.getHeight() / 2f;
		view.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
		view.dispatchTouchEvent(MotionEvent.obtain(now, now + 100, MotionEvent.ACTION_MOVE, x, y + dy, 0));
		view.dispatchTouchEvent(MotionEvent.obtain(now, now + 200, MotionEvent.ACTION_UP, x, y + dy, 0));
	}

	/** Holds a finger on the view past the long-press time, then lifts it. */
	protected void longPress(View view) {
		long now = SystemClock.uptimeMillis();
		view.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 1, 1, 0));
		shadowOf(Looper.getMainLooper()).idleFor(2 * ViewConfiguration.getLongPressTimeout(), TimeUnit.MILLISECONDS);
		view.dispatchTouchEvent(MotionEvent.obtain(now, SystemClock.uptimeMillis(), MotionEvent.ACTION_UP, 1, 1, 0));
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** Scrolls the list to its end (dy < 0) or its top (dy > 0), then pulls the layout that way. */
	protected void pull(ListView list, View layout, float dy) {
		list.setSelection(dy < 0 ? list.getAdapter().getCount() - 1 : 0);
		shadowOf(Looper.getMainLooper()).idle();
		pull(layout, dy);
	}

	/** Fails a load more of the list on the network, has the next refused, each showing its message, and loads more. */
	protected void failTwiceThenLoadMore(ListView list, View layout, String api, String failed) throws Exception {
		service.failNext(api, null);
		pull(list, layout, -400);
		waitFor(() -> failed.equals(dialogText()));
		service.failNext(api, "请先登录");
		pull(list, layout, -400);
		waitFor(() -> "请先登录".equals(dialogText()));
		pull(list, layout, -400);
	}

	/** The text that the TextView of the id in the view shows. */
	protected static String text(View view, int id) {
		return ((TextView) view.findViewById(id)).getText().toString();
	}

	/** The text that the TextView of the id on the screen shows. */
	protected static String text(Activity activity, int id) {
		return text(activity.getWindow().getDecorView(), id);
	}

	/** The row of the list at the position, as its adapter makes it. */
	protected static View row(AdapterView<?> list, int position) {
		return list.getAdapter().getView(position, null, list);
	}

	/** The content of the popup window shown last. */
	protected static View popup() {
		return shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
	}

	/** The message of the text dialog shown last, or null when none shows. */
	protected String dialogText() {
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		return dialog == null || dialog instanceof ProgressDialog ? null : shadowOf(dialog).getMessage().toString();
	}

	/** Lets the app run its queued and background work until its requests, tasks and picture loads are done. */
	protected void settle() throws Exception {
		Field requests = HemaNetWorker.class.getDeclaredField("EXECUTOR");
		requests.setAccessible(true);
		ThreadPoolExecutor net = (ThreadPoolExecutor) requests.get(null);
		ThreadPoolExecutor tasks = (ThreadPoolExecutor) AsyncTask.THREAD_POOL_EXECUTOR;
		Field loads = XtomImageWorker.class.getDeclaredField("EXECUTOR");
		loads.setAccessible(true);
		ThreadPoolExecutor pictures = (ThreadPoolExecutor) loads.get(null);
		int[] quiet = { 0 };
		waitFor(() -> {
			shadowOf(Looper.getMainLooper()).idle();
			Thread.sleep(10);
			boolean busy = net.getActiveCount() > 0 || tasks.getActiveCount() > 0 || pictures.getActiveCount() > 0
					|| !pictures.getQueue().isEmpty() || !shadowOf(Looper.getMainLooper()).isIdle();
			quiet[0] = busy ? 0 : quiet[0] + 1;
			return quiet[0] == 2;
		});
	}

	/** Drains the main looper until the condition holds, or fails after ten seconds. */
	protected void waitFor(Callable<Boolean> condition) throws Exception {
		for (long end = System.currentTimeMillis() + 10000; !condition.call();) {
			assertTrue("timed out", System.currentTimeMillis() < end);
			Thread.sleep(10);
			shadowOf(Looper.getMainLooper()).idle();
		}
	}
}
