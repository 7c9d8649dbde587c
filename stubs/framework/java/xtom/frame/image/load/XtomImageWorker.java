/* Stand-in for the maker's framework (xtom.frame): a small working replacement with only the members the app calls. */
package xtom.frame.image.load;

import java.util.ArrayDeque;
import java.util.Map;
import java.util.WeakHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.widget.ImageView;

/**
 * Loads pictures off the main thread and sets them on the main thread. The pictures asked for
 * one view come in the order asked, each set and reported before the next loads, so that a
 * view recycled for another picture ends with the one asked for last, and a view that takes
 * picture after picture (as a map's marker icons are drawn) has each of them in turn.
 */
public class XtomImageWorker {
	private static final ExecutorService EXECUTOR = Executors.newFixedThreadPool(3);
	private Handler handler = new Handler(Looper.getMainLooper());
	private Map<ImageView, ArrayDeque<XtomImageTask>> queues = new WeakHashMap<ImageView, ArrayDeque<XtomImageTask>>();

	/** Called on the main thread. */
	public void loadImage(XtomImageTask task) {
		ArrayDeque<XtomImageTask> queue = queues.get(task.imageView);
		if (queue == null) {
			queue = new ArrayDeque<XtomImageTask>();
			queues.put(task.imageView, queue);
		}
		queue.add(task);
		if (queue.size() == 1) {
			load(task, queue);
		}
	}

	private void load(final XtomImageTask task, final ArrayDeque<XtomImageTask> queue) {
		EXECUTOR.execute(new Runnable() {
			@Override
			public void run() {
				Bitmap loaded = null;
				try {
					loaded = task.load();
				} catch (Exception e) {
					Log.w("XtomImageWorker", "image not loaded", e);
				}
				final Bitmap bitmap = loaded;
				handler.post(new Runnable() {
					@Override
					public void run() {
						if (bitmap != null) {
							task.setBitmap(bitmap);
							task.success();
						}
						queue.poll();
						if (!queue.isEmpty()) {
							load(queue.peek(), queue);
						}
					}
				});
			}
		});
	}
}
