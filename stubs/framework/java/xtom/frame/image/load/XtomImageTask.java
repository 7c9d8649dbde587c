/* Stand-in for the maker's framework (xtom.frame): a small working replacement with only the members the app calls. */
package xtom.frame.image.load;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.net.MalformedURLException;
import java.net.URL;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.widget.ImageView;

/** One picture to load from a URL into an ImageView, optionally scaled down to a size. */
public class XtomImageTask {
	protected ImageView imageView;
	private URL url;
	private Size size;

	public XtomImageTask(ImageView imageView, URL url, Object context) {
		this(imageView, url, context, null);
	}

	public XtomImageTask(ImageView imageView, URL url, Object context, Size size) {
		this.imageView = imageView;
		this.url = url;
		this.size = size;
	}

	/** A picture from a local file. */
	public XtomImageTask(ImageView imageView, String path, Object context, Size size) {
		this(imageView, fileUrl(path), context, size);
	}

	private static URL fileUrl(String path) {
		try {
			return new File(path).toURI().toURL();
		} catch (MalformedURLException e) {
			throw new IllegalArgumentException(e);
		}
	}

	Bitmap load() throws IOException {
		InputStream in = url.openStream();
		try {
			Bitmap bitmap = BitmapFactory.decodeStream(in);
			if (bitmap != null && size != null) {
				bitmap = Bitmap.createScaledBitmap(bitmap, size.width, size.height, true);
			}
			return bitmap;
		} finally {
			in.close();
		}
	}

	/** Puts the loaded picture into the view. */
	public void setBitmap(Bitmap bitmap) {
		imageView.setImageBitmap(bitmap);
	}

	/** Called after setBitmap. */
	public void success() {
	}

	public static class Size {
		int width;
		int height;

		public Size(int width, int height) {
			this.width = width;
			this.height = height;
		}
	}
}
