/*
 * Shows one shop on an AMap map. getExras takes the ShopDetailInfor from the intent and findView
 * takes the MapView. onCreate then centres the camera on the shop's coordinates and adds a marker
 * with its info window already open. Every lifecycle method forwards to the MapView, as the map
 * SDK needs, so the map is created, resumed, paused, saved and released along with the activity.
 */
package com.welvatro.qcg.activity;

import xtom.frame.XtomActivity;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.amap.api.maps.AMap;
import com.amap.api.maps.CameraUpdateFactory;
import com.amap.api.maps.MapView;
import com.amap.api.maps.model.BitmapDescriptorFactory;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.MarkerOptions;
import com.welvatro.qcg.R;
import com.welvatro.qcg.module.ShopDetailInfor;

/**
 * The shop ("shopdetail") on the map: the map opens on it, and its marker shows its address.
 */
public class ShopMapActivity extends XtomActivity {
	private TextView title;
	private MapView mapView;
	private ShopDetailInfor shop;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		setContentView(R.layout.activity_shopmap);
		super.onCreate(savedInstanceState);
		// mapView and shop are both used from here on, and they are set only in findView and
		// getExras, so this relies on super.onCreate having run those.
		mapView.onCreate(savedInstanceState);
		// The coordinates come as strings. When either one is missing, the map keeps its default
		// view and no marker is added. A string that is present but not numeric makes parseDouble
		// throw.
		if (!isNull(shop.getLat()) && !isNull(shop.getLng())) {
			AMap map = mapView.getMap();
			LatLng position = new LatLng(Double.parseDouble(shop.getLat()), Double.parseDouble(shop.getLng()));
			// 16 is the zoom level, close enough to show the shop's street.
			map.moveCamera(CameraUpdateFactory.newLatLngZoom(position, 16));
			map.addMarker(new MarkerOptions().position(position).title(shop.getAddress()).icon(
					BitmapDescriptorFactory.fromBitmap(BitmapFactory.decodeResource(getResources(), R.drawable.ic_marker))))
					.showInfoWindow();
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		mapView.onResume();
	}

	@Override
	protected void onPause() {
		// Going down, the map steps before the activity's own, the reverse of onResume, where the
		// activity goes first.
		mapView.onPause();
		super.onPause();
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		mapView.onSaveInstanceState(outState);
	}

	@Override
	protected void onDestroy() {
		mapView.onDestroy();
		super.onDestroy();
	}

	@Override
	protected void getExras() {
		shop = (ShopDetailInfor) mIntent.getSerializableExtra("shopdetail");
	}

	@Override
	protected void findView() {
		title = (TextView) findViewById(R.id.title_text);
		mapView = (MapView) findViewById(R.id.bmapView);
	}

	@Override
	protected void setListener() {
		title.setText(shop.getName());
		findViewById(R.id.title_btn_left).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}
}
