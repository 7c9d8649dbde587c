/*
 * Stand-in for the AMap map (a renderer, not rebuilt): it keeps the camera, the markers and the
 * listeners, and calls the listeners back as the SDK does: a camera move reports its change and
 * its end; my-location on activates the location source, and each position it reports moves the
 * camera there; a tapped marker goes to the marker listener and, unless that consumes it, the
 * camera moves to the marker; a tapped info window goes to the info-window listener.
 */
package com.amap.api.maps;

import android.location.Location;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.amap.api.maps.model.CameraPosition;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.Marker;
import com.amap.api.maps.model.MarkerOptions;

public class AMap {
	private final MapView mapView;
	private final UiSettings uiSettings = new UiSettings();
	/** The map opens at street-level zoom. */
	private CameraPosition cameraPosition = new CameraPosition(new LatLng(0, 0), 15, 0);
	private LocationSource locationSource;
	private boolean myLocationEnabled;
	private OnMarkerClickListener markerClickListener;
	private OnInfoWindowClickListener infoWindowClickListener;
	private InfoWindowAdapter infoWindowAdapter;
	private OnCameraChangeListener cameraChangeListener;

	AMap(MapView mapView) {
		this.mapView = mapView;
	}

	public UiSettings getUiSettings() {
		return uiSettings;
	}

	public CameraPosition getCameraPosition() {
		return cameraPosition;
	}

	public void moveCamera(CameraUpdate update) {
		cameraPosition = update.apply(cameraPosition);
		if (cameraChangeListener != null) {
			cameraChangeListener.onCameraChange(cameraPosition);
			cameraChangeListener.onCameraChangeFinish(cameraPosition);
		}
	}

	public void setLocationSource(LocationSource locationSource) {
		this.locationSource = locationSource;
	}

	public void setMyLocationEnabled(boolean enabled) {
		if (enabled == myLocationEnabled) {
			return;
		}
		myLocationEnabled = enabled;
		if (locationSource == null) {
			return;
		}
		if (!enabled) {
			locationSource.deactivate();
			return;
		}
		locationSource.activate(new LocationSource.OnLocationChangedListener() {
			@Override
			public void onLocationChanged(Location location) {
				if (myLocationEnabled && location != null) {
					moveCamera(CameraUpdateFactory.newLatLngZoom(
							new LatLng(location.getLatitude(), location.getLongitude()), cameraPosition.zoom));
				}
			}
		});
	}

	/** The stand-in draws no my-location arrow. */
	public void setMyLocationRotateAngle(float angle) {
	}

	public void setOnMarkerClickListener(OnMarkerClickListener listener) {
		markerClickListener = listener;
	}

	public void setOnInfoWindowClickListener(OnInfoWindowClickListener listener) {
		infoWindowClickListener = listener;
	}

	public void setInfoWindowAdapter(InfoWindowAdapter adapter) {
		infoWindowAdapter = adapter;
	}

	public void setOnCameraChangeListener(OnCameraChangeListener listener) {
		cameraChangeListener = listener;
	}

	public Marker addMarker(final MarkerOptions options) {
		final ImageView icon = new ImageView(mapView.getContext());
		if (options.getIcon() != null) {
			icon.setImageBitmap(options.getIcon().getBitmap());
		}
		icon.setContentDescription(options.getTitle());
		mapView.addView(icon);
		final Marker marker = new Marker() {
			private View window;

			@Override
			public void remove() {
				hideInfoWindow();
				mapView.removeView(icon);
			}

			@Override
			public void showInfoWindow() {
				if (window != null || icon.getParent() == null) {
					return;
				}
				window = infoWindowAdapter == null ? null : infoWindowAdapter.getInfoWindow(this);
				if (window == null && infoWindowAdapter != null) {
					window = infoWindowAdapter.getInfoContents(this);
				}
				if (window == null) {
					TextView title = new TextView(mapView.getContext());
					title.setText(options.getTitle());
					window = title;
				}
				final Marker self = this;
				window.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						if (infoWindowClickListener != null) {
							infoWindowClickListener.onInfoWindowClick(self);
						}
					}
				});
				mapView.addView(window, mapView.indexOfChild(icon) + 1);
			}

			@Override
			public void hideInfoWindow() {
				if (window != null) {
					mapView.removeView(window);
					window = null;
				}
			}

			@Override
			public boolean isInfoWindowShown() {
				return window != null;
			}
		};
		icon.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (markerClickListener == null || !markerClickListener.onMarkerClick(marker)) {
					moveCamera(CameraUpdateFactory.newLatLngZoom(options.getPosition(), cameraPosition.zoom));
				}
			}
		});
		return marker;
	}

	public interface OnMarkerClickListener {
		/** True when the tap is consumed; false leaves the map to move the camera to the marker. */
		boolean onMarkerClick(Marker marker);
	}

	public interface OnInfoWindowClickListener {
		void onInfoWindowClick(Marker marker);
	}

	/** Either view may be null: the map then shows the marker's title. */
	public interface InfoWindowAdapter {
		View getInfoWindow(Marker marker);

		View getInfoContents(Marker marker);
	}

	public interface OnCameraChangeListener {
		void onCameraChange(CameraPosition position);

		void onCameraChangeFinish(CameraPosition position);
	}
}
