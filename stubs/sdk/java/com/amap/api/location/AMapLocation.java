/* Stand-in for an AMap position fix (a device, not rebuilt). */
package com.amap.api.location;

import android.location.Location;

public class AMapLocation extends Location {

	AMapLocation(double latitude, double longitude) {
		super("lbs");
		setLatitude(latitude);
		setLongitude(longitude);
	}
}
