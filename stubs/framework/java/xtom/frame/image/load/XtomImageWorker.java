/* Stand-in for the maker's framework (xtom.frame): a small working replacement with only the members the app calls. */
package xtom.frame.image.load;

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
 * Loads pictures off the main thread and sets them on the main thread; a view recycled
 * for another picture in the meantime keeps only the picture asked for last.
 */
public class XtomImageWorker {
	private static final ExecutorService EXECUTOR = Executors.newFixedThreadPool(3);
	private Handler handler = new Handler(Looper.getMainLooper());
	private Map<ImageView, XtomImageTask> latest = new WeakHashMap<ImageView, XtomImageTask>();

	public void loadImage(final XtomImageTask task) {
		latest.put(task.imageView, task);
		EXECUTOR.execute(new Runnable() {
			@Override
			public void run() {
				try {
					final Bitmap bitmap = task.load();
					handler.post(new Runnable() {
						@Override
						public void run() {
							if (bitmap != null && latest.get(task.imageView) == task) {
								task.setBitmap(bitmap);
								task.success();
							}
						}
					});
				} catch (Exception e) {
					Log.w("XtomImageWorker", "image not loaded", e);
				}
			}
		});
	}
}
