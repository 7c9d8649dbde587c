/* Stand-in for the AMap camera move (a renderer, not rebuilt): the target and zoom to move to. */
package com.amap.api.maps;

import com.amap.api.maps.model.CameraPosition;
import com.amap.api.maps.model.LatLng;

public class CameraUpdate {
	private final LatLng target;
	private final float zoom;

	CameraUpdate(LatLng target, float zoom) {
		this.target = target;
		this.zoom = zoom;
	}

	CameraPosition apply(CameraPosition from) {
		return new CameraPosition(target, zoom, from.bearing);
	}
}
