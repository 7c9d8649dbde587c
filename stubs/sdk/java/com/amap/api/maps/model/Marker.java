/* Stand-in for an AMap marker (a renderer, not rebuilt): the map that adds it draws it; it carries an object for the app. */
package com.amap.api.maps.model;

public abstract class Marker {
	private Object object;

	protected Marker() {
	}

	public abstract void remove();

	public abstract void showInfoWindow();

	public abstract void hideInfoWindow();

	public abstract boolean isInfoWindowShown();

	public void setObject(Object object) {
		this.object = object;
	}

	public Object getObject() {
		return object;
	}
}
