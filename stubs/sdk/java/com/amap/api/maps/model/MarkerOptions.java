/* Stand-in for AMap marker options (a renderer, not rebuilt): the icon, position and title of a marker to add. */
package com.amap.api.maps.model;

public class MarkerOptions {
	private BitmapDescriptor icon;
	private LatLng position;
	private String title;

	public MarkerOptions icon(BitmapDescriptor icon) {
		this.icon = icon;
		return this;
	}

	public MarkerOptions position(LatLng position) {
		this.position = position;
		return this;
	}

	/** The stand-in draws markers in a column, so the anchor has no effect. */
	public MarkerOptions anchor(float u, float v) {
		return this;
	}

	public MarkerOptions title(String title) {
		this.title = title;
		return this;
	}

	public BitmapDescriptor getIcon() {
		return icon;
	}

	public LatLng getPosition() {
		return position;
	}

	public String getTitle() {
		return title;
	}
}
