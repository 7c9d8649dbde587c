/*
 * Stand-in for the AMap location service (a device, not rebuilt): the device's position is the
 * setting qcg.location, "latitude,longitude" (a system property). A request reports it once, on
 * the main thread; with no setting the device has no fix and reports nothing.
 */
package com.amap.api.location;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

public class LocationManagerProxy {
	private final Handler handler = new Handler(Looper.getMainLooper());

	public static LocationManagerProxy getInstance(Activity activity) {
		return new LocationManagerProxy();
	}

	public void requestLocationData(String provider, long minTime, float minDistance,
			final AMapLocationListener listener) {
		String setting = System.getProperty("qcg.location");
		if (setting == null || setting.indexOf(',') < 0) {
			return;
		}
		String[] position = setting.split(",");
		final AMapLocation location = new AMapLocation(Double.parseDouble(position[0].trim()),
				Double.parseDouble(position[1].trim()));
		handler.post(new Runnable() {
			@Override
			public void run() {
				listener.onLocationChanged(location);
			}
		});
	}

	public void removeUpdates(AMapLocationListener listener) {
		handler.removeCallbacksAndMessages(null);
	}

	public void destroy() {
		handler.removeCallbacksAndMessages(null);
	}
}
