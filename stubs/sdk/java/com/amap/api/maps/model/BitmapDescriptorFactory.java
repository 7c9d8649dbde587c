/* Stand-in for the AMap marker icons (a renderer, not rebuilt). */
package com.amap.api.maps.model;

import android.graphics.Bitmap;

public class BitmapDescriptorFactory {

	/** A copy: the caller may recycle its bitmap, as a view's drawing cache is. */
	public static BitmapDescriptor fromBitmap(Bitmap bitmap) {
		return new BitmapDescriptor(bitmap == null ? null : bitmap.copy(Bitmap.Config.ARGB_8888, false));
	}
}
