/* Stand-in for the AMap map's controls (a renderer, not rebuilt): the stand-in map draws no controls. */
package com.amap.api.maps;

public class UiSettings {

	public void setZoomControlsEnabled(boolean enabled) {
	}
}
