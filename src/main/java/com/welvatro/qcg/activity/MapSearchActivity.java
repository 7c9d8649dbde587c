/*
 * Shows merchants near the map's centre as icon markers, filtered by a two-level type menu. A
 * one-shot location fix or a finished camera move stores the position as "lng,lat" in keyid. After
 * a 500 ms debounce, merchantList sends that position with the current type_id. Each merchant's
 * icon is then loaded into the shared hidden markerView, which is snapshotted into a map marker.
 * Top-level types are fetched once in onCreate; sub-types are fetched when a type is first picked
 * and cached in the application, while gettingcircle blocks further picks until they arrive.
 */
package com.welvatro.qcg.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.location.Location;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationListener;
import com.amap.api.location.LocationManagerProxy;
import com.amap.api.maps.AMap;
import com.amap.api.maps.CameraUpdate;
import com.amap.api.maps.CameraUpdateFactory;
import com.amap.api.maps.LocationSource;
import com.amap.api.maps.MapView;
import com.amap.api.maps.model.BitmapDescriptor;
import com.amap.api.maps.model.BitmapDescriptorFactory;
import com.amap.api.maps.model.CameraPosition;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.Marker;
import com.amap.api.maps.model.MarkerOptions;
import com.welvatro.hm_FrameWork.HemaNetTask;
import com.welvatro.hm_FrameWork.result.HemaBaseResult;
import com.welvatro.hm_FrameWork.result.HemaPageArrayResult;
import com.welvatro.qcg.BaseActivity;
import com.welvatro.qcg.BaseHttpInformation;
import com.welvatro.qcg.R;
import com.welvatro.qcg.hm_QcgApplication;
import com.welvatro.qcg.module.ShopDetailInfor;
import com.welvatro.qcg.module.TypeInfor;
import com.welvatro.qcg.module.User;
import com.welvatro.qcg.view.MapTypePopupMenu;

import java.net.URL;
import java.util.ArrayList;

import xtom.frame.image.load.XtomImageTask;
import xtom.frame.util.XtomImageUtil;
import xtom.frame.util.XtomSharedPreferencesUtil;
import xtom.frame.util.XtomToastUtil;

/**
 * Acts as the map's location source and location listener, and handles marker clicks, info windows
 * and camera changes, so all map callbacks land here and share the fields below.
 */
public class MapSearchActivity extends BaseActivity implements
        LocationSource, AMapLocationListener,
        AMap.OnMarkerClickListener, AMap.InfoWindowAdapter, AMap.OnInfoWindowClickListener,
        AMap.OnCameraChangeListener {
    /**
     * Created on the first showTypePopMenu call and null before it, which is why the network
     * callbacks check it before use.
     */
    private MapTypePopupMenu typePopMenu;
    /**
     * Top-level types from the server, without the "全部" entry; replaced by each successful
     * TYPE_LIST response for parent "0".
     */
    private ArrayList<TypeInfor> typeItems = new ArrayList<TypeInfor>();
    /**
     * Copies of typeItems with a "全部" entry (id "0") inserted at index 0, so its indices match the
     * first popup list's rows.
     */
    private ArrayList<TypeInfor> typeMenuItems = new ArrayList<TypeInfor>();

    /**
     * Posted 500 ms after each finished camera move and cancelled by any new move, so only the
     * last resting position triggers a search.
     */
    private Runnable mapMoveRunnable = new Runnable() {
        @Override
        public void run() {
            if (!isCameraMoveByMarker) {
                merchantList(keyid);
            }
            // Reset on every run, so a marker click suppresses only the next search.
            isCameraMoveByMarker = false;
        }
    };
    /**
     * Set by onMarkerClick so that camera movement caused by tapping a marker does not reload the
     * merchants.
     */
    private boolean isCameraMoveByMarker;

    /**
     * Name of the last picked top-level type, used as the label when its own row is chosen in the
     * second list.
     */
    private String sel;

    /**
     * Row of the last pick in the first popup list, which is also an index into typeMenuItems.
     */
    private int current_type2_sel = 0;

    /**
     * Type filter sent with every merchant search; "0" means no filter.
     */
    private String type_id = "0";


    /**
     * Handles the first (top-level) popup list: row 0 clears the filter and searches at once,
     * while any other row fills the second list from cache or by fetching sub-types.
     */
    private AdapterView.OnItemClickListener quyuclicklistener = new AdapterView.OnItemClickListener() {

        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position,
                                long id) {
            // Clicks are ignored while a sub-type request is in flight, so a second pick cannot
            // overwrite the list before the first response arrives.
            if (!gettingcircle) {
                typePopMenu.setitems_sel(position);
                current_type2_sel = position;
                if (position == 0) {
                    selcircle = null;
                    typePopMenu.setitems2(null, true);
                    typePopMenu.dimiss();
                    type_txt.setText("全部");
                    type_txt.setTag(null);
                    type_id = "0";
                    merchantList(keyid);
                } else {
                    // typeMenuItems has "全部" prepended at index 0, so popup position p maps to
                    // typeItems.get(p - 1). For example, [A, B] becomes [全部, A, B], and position 2
                    // picks B.
                    TypeInfor area = typeItems.get(position - 1);
                    String areaid = area.getId();
                    sel = area.getName();
                    ArrayList<TypeInfor> circles = hm_QcgApplication.getInstance()
                            .getcircles(areaid);
                    // Sub-types already cached for this id are shown directly without a network
                    // call.
                    if (circles != null) {
                        typePopMenu.setitems2(circles, false);
                    } else {
                        // type_id is set to the picked type before the fetch, so a search before a
                        // sub-type is chosen filters by this type.
                        type_id = areaid;
                        typeList(type_id);
                    }
                }

            }
        }
    };
    /**
     * Name of the picked sub-type; null or empty when none was picked or the "all" row of the
     * second list was chosen.
     */
    private String selcircle;
    /**
     * Handles the second (sub-type) list: it sets type_id and the label, tags the label with the
     * matching typeMenuItems entry, closes the popup and reruns the search.
     */
    private AdapterView.OnItemClickListener shangqclicklistener = new AdapterView.OnItemClickListener() {

        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position,
                                long id) {
            // A row without a TypeInfor tag resets the filter to "0" before the label logic below.
            TypeInfor c = (TypeInfor) view.getTag(R.id.TAG);
            if (c != null) {
                selcircle = c.getName();
                type_id = c.getId();
            } else {
                selcircle = null;
                type_id = "0";
            }
            if (isNull(selcircle)) {
                // With no sub-type, the top-level entry becomes the filter; for example picking B
                // in [全部, A, B] sets type_id to B's id.
                if (current_type2_sel == 0) {
                    type_txt.setText(sel);
                    // The tag is read back as a TypeInfor: the "全部" entry at index 0.
                    type_txt.setTag(typeMenuItems.get(0));
                } else {

                    // current_type2_sel indexes typeMenuItems, which has the same offset as the
                    // popup rows.
                    TypeInfor area = typeMenuItems.get(current_type2_sel);
                    String disname = area.getName();
                    type_txt.setText(disname);
                    type_txt.setTag(area);
                    selcircle = disname;
                    type_id = area.getId();
                }
            } else {
                // Row 0 of the second list shows the top-level name instead of the sub-type's.
                if (position == 0) {
                    type_txt.setText(sel);
                } else {
                    type_txt.setText(selcircle);
                }
                // The tag always names the top-level entry, so showTypePopMenu can find and
                // preselect that row on the next open.
                TypeInfor area = typeMenuItems.get(current_type2_sel);
                type_txt.setTag(area);
            }
            typePopMenu.dimiss();
            merchantList(keyid);
        }
    };

    /**
     * True between the start and end of a sub-type request (parent id other than "0"); set in
     * callBeforeDataBack and cleared in callAfterDataBack.
     */
    private boolean gettingcircle = false;

    /**
     * Markers added by ImageTask.success, removed from the map before each new search.
     */
    private ArrayList<Marker> markers=new ArrayList<Marker>();
    /**
     * Merchants from the latest MERCHANT_LIST response; the markers themselves hold their own
     * merchant objects.
     */
    private ArrayList<ShopDetailInfor> merchants;
    /**
     * Login token sent with merchant searches; empty when no user is logged in.
     */
    private String token;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The layout is set before super.onCreate, and mapView, assigned only in findView, is used
        // right after super.onCreate returns.
        setContentView(R.layout.activity_mapsearch);
        super.onCreate(savedInstanceState);
        mapView.onCreate(savedInstanceState);
        User user = hm_QcgApplication.getInstance().getLoginUser();
        if (user == null) {
            token = "";
        } else {
            token = user.getToken();
        }
        // Fetches the top-level types (parent "0") so the menu has items before the user opens it.
        typeList("0");
        initMap();
    }

    /**
     * Search position as "longitude,latitude", for example longitude 116.4 and latitude 39.9 give
     * "116.4,39.9"; null until a location fix or camera move sets it.
     */
    private String keyid;
    private void merchantList(String keyid) {
        // No search is sent until keyid holds a position.
        if (isNull(keyid))
            return;
        clearMarkers();
        // Old markers are removed before the request, so the map shows only results of the newest
        // search.
        getNetWorker().merchantList(token, type_id, getDistrictName(), "1", "3", keyid, 0);
    }

    /**
     * Takes each marker in the list off the map.
     */
    private void clearMarkers() {

        for (Marker marker : markers) {
            marker.remove();
        }
    }

    private AMap aMap;
    private ImageButton back_btn;
    private TextView type_txt;
    private ImageButton loc_btn;
    private MapView mapView;
    private ImageView markerView;
    /**
     * Runs its setup only while aMap is null, so listeners and the location source are registered
     * once.
     */
    private void initMap() {
        if (aMap == null) {
            aMap = mapView.getMap();
            registerListener();
            aMap.setLocationSource(this);
            aMap.getUiSettings().setZoomControlsEnabled(false);
            aMap.setMyLocationEnabled(true);
            //restore last location
            try{
                String slat = XtomSharedPreferencesUtil.get(mContext, "lat");
                String slng = XtomSharedPreferencesUtil.get(mContext, "lng");
                double lat = Double.parseDouble(slat);
                double lng = Double.parseDouble(slng);
                CameraUpdate update = CameraUpdateFactory.newLatLngZoom(new
                        LatLng(lat, lng), 15);
                aMap.moveCamera(update);
            }catch(Exception e){}
        }
    }

    private void registerListener() {
        aMap.setOnMarkerClickListener(this);
        aMap.setOnInfoWindowClickListener(this);
        aMap.setInfoWindowAdapter(this);
        aMap.setOnCameraChangeListener(this);
    }


    @Override
    protected void onResume() {
        super.onResume();
        mapView.onResume();

    }

    @Override
    protected void onPause() {
        super.onPause();
        mapView.onPause();
        // Location updates stop while the activity is paused.
        deactivate();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        mapView.onSaveInstanceState(outState);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        mapView.onDestroy();
    }

    @Override
    protected void callBeforeDataBack(HemaNetTask netTask) {
        BaseHttpInformation information = (BaseHttpInformation) netTask
                .getHttpInformation();
        switch (information) {
            case TYPE_LIST:
                String parentId = netTask.getParams().get("id");
                if (!"0".equals(parentId)) {
                    gettingcircle = true;
                    if (typePopMenu != null)
                        typePopMenu.setProgressBar2vis(true);
                }
                break;

            default:
                break;
        }
    }

    @Override
    protected void callAfterDataBack(HemaNetTask netTask) {
        BaseHttpInformation information = (BaseHttpInformation) netTask
                .getHttpInformation();
        switch (information) {
            case TYPE_LIST:
                String parentId = netTask.getParams().get("id");
                if (!"0".equals(parentId)) {
                    gettingcircle = false;
                    if (typePopMenu != null)
                        typePopMenu.setProgressBar2vis(false);
                }
                break;

            default:
                break;
        }
    }

    @Override
    protected void callBackForServerSuccess(HemaNetTask netTask,
                                            HemaBaseResult baseResult) {
        BaseHttpInformation information = (BaseHttpInformation) netTask
                .getHttpInformation();
        switch (information) {
            case MERCHANT_LIST:
                HemaPageArrayResult<ShopDetailInfor> bResult =
                        (HemaPageArrayResult<ShopDetailInfor>) baseResult;
                merchants = bResult.getObjects();
                // Each merchant gets its own ImageTask that loads into the same markerView; the
                // marker appears only when that load succeeds.
                for (ShopDetailInfor merchant : merchants) {
                    String image = merchant.getType_imgurlsmall();
                    try {
                        URL url = new URL(image);
                        ImageTask task = new ImageTask(markerView, url, this,merchant);
                        imageWorker.loadImage(task);
                    } catch (Exception e) {
                        // Building the URL or the task (which parses the merchant's coordinates)
                        // failed, so the shared view is reset to the default location icon.
                        markerView.setImageResource(R.drawable.ic_location);
                    }
                }

                break;

            case TYPE_LIST:
                HemaPageArrayResult<TypeInfor> tResult =
                        (HemaPageArrayResult<TypeInfor>) baseResult;
                String parentId = netTask.getParams().get("id");
                // Parent "0" means top-level types; any other id is the type whose sub-types were
                // requested.
                if ("0".equals(parentId)) {
                    typeItems = tResult.getObjects();
                    savetypes();
                } else {
                    // Copies only id and name of each sub-type; an empty or missing result caches
                    // and shows an empty list.
                    ArrayList<TypeInfor> circles = new ArrayList<TypeInfor>();
                    ArrayList<TypeInfor> tps = tResult.getObjects();
                    if (tps != null && tps.size() > 0) {
                        for (TypeInfor t : tps) {
                            TypeInfor c = new TypeInfor(t.getId(),
                                    t.getName());
                            circles.add(c);
                        }
                    }
                    hm_QcgApplication.getInstance().addtypes(parentId, circles);

                    // Sub-types are requested only from the first list's click handler, so the
                    // popup exists by the time this runs.
                    typePopMenu.setitems2(circles, false);

                }

                break;
        }
    }


    /**
     * 保存到application
     */
    private void savetypes() {
        // Rebuilds typeMenuItems from typeItems with "全部" at index 0, and hands separate copies
        // without that entry to the application cache.
        if (typeItems != null) {
            ArrayList<TypeInfor> dislis = new ArrayList<TypeInfor>();
            typeMenuItems.clear();

            for (TypeInfor dis : typeItems) {
                typeMenuItems.add(new TypeInfor(dis.getId(), dis.getName()));
                dislis.add(new TypeInfor(dis.getId(), dis.getName()));
            }
            typeMenuItems.add(0, new TypeInfor("0", "全部"));
            hm_QcgApplication.getInstance().addtypes(dislis);
        }
    }

    @Override
    protected void callBackForGetDataFailed(HemaNetTask netTask, int failedType) {

    }


    @Override
    protected void findView() {
        back_btn = (ImageButton) findViewById(R.id.back_btn);
        type_txt = (TextView) findViewById(R.id.type_txt);
        loc_btn = (ImageButton) findViewById(R.id.loc_btn);
        mapView = (MapView) findViewById(R.id.bmapView);
        markerView = (ImageView) findViewById(R.id.markerview);

    }

    @Override
    protected void getExras() {
    }

    @Override
    protected void setListener() {
        back_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        loc_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                aMap.setMyLocationEnabled(false);
                aMap.setMyLocationEnabled(true);//request location again
            }
        });
        type_txt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showTypePopMenu(v);
            }
        });
    }

    /**
     * Opens the type popup with the label's tagged type preselected, and shows that type's cached
     * sub-types in the second list.
     */
    private void showTypePopMenu(View v) {
        ArrayList<TypeInfor> areas = new ArrayList<TypeInfor>();
        int sel_index = 0;
        for (TypeInfor area : typeMenuItems) {
            if (area.getName().equals("全部")) {
                areas.add(new TypeInfor(area.getId(), area.getName()));
            } else {
                areas.add(new TypeInfor(area.getId(), area.getName()));
            }
        }
        // The tag is set only by the click handlers; it stays null until the user picks something,
        // which leaves row 0 selected.
        TypeInfor selectedArea = (TypeInfor) type_txt.getTag();
        String dis_name = "";
        String dis_id = "";
        int i = 0;
        boolean found = false;
        if (selectedArea != null) {
            dis_name = selectedArea.getName();
            dis_id = selectedArea.getId();
            for (TypeInfor area : areas) {
                if (dis_name.equals(area.getName())) {
                    found = true;
                    break;
                }
                i++;
            }
        }
        // If the tagged name is not in the list, selection stays at row 0; for example tag B in
        // [全部, A, B] gives sel_index 2.
        if (found)
            sel_index = i;
        ArrayList<TypeInfor> selcircles = null;
        // Sub-types come only from the cache here; a type whose sub-types were never fetched gets
        // a null second list.
        if (sel_index != 0 && !isNull(dis_id)) {
            selcircles = hm_QcgApplication.getInstance()
                    .getcircles(dis_id);
        }
        type_txt.setTextColor(mContext.getResources().getColor(R.color.white));
        type_txt.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.arrow_up, 0);
        // The popup is built once and reused, with fresh items set on each open.
        if (typePopMenu == null) {
            typePopMenu = new MapTypePopupMenu(mContext, areas, sel_index);
        } else {
            typePopMenu.setitems(areas, sel_index);
        }
        if (sel_index == 0) {
            typePopMenu.setitems2(null, true);
        } else {
            typePopMenu.setitems2(selcircles, false);
        }
        typePopMenu.setlistviewclick(quyuclicklistener);
        typePopMenu.setlistviewclick2(shangqclicklistener);
        // Type 0 restores the label's down arrow when the popup closes.
        typePopMenu.setondismisslisener(new OnDismissListener(0));
        typePopMenu.showAsDropDown(v);

    }

    private void typeList(String type_id) {

        getNetWorker().typeList(type_id, "2", 0);
    }

    @Override
    public void onLocationChanged(Location location) {

    }

    @Override
    public void onStatusChanged(String provider, int status, Bundle extras) {

    }

    @Override
    public void onProviderEnabled(String provider) {

    }

    @Override
    public void onProviderDisabled(String provider) {

    }

    /**
     * Any new camera movement cancels a pending search, which debounces repeated drags.
     */
    @Override
    public void onCameraChange(CameraPosition position) {
        back_btn.removeCallbacks(mapMoveRunnable);
    }

    @Override
    public void onCameraChangeFinish(CameraPosition position) {
        LatLng latLng = position.target;
        // Below zoom 11 the view is considered too wide: a toast is shown and no search is
        // scheduled.
        if (position.zoom < 11) {
            XtomToastUtil.showShortToast(mContext, "范围太大了不能搜索哦");
        } else {
            // back_btn's handler is used only as a timer for the delayed search.
            keyid = latLng.longitude + "," + latLng.latitude;
            back_btn.postDelayed(mapMoveRunnable, 500);
        }
    }


    private class OnDismissListener implements
            PopupWindow.OnDismissListener {

        int type;

        public OnDismissListener(int type) {
            this.type = type;
        }

        @Override
        public void onDismiss() {
            switch (type) {
                case 0:
                    type_txt.setTextColor(mContext.getResources().getColor(
                            R.color.white));
                    type_txt.setCompoundDrawablesWithIntrinsicBounds(0, 0,
                            R.drawable.arrow_down, 0);
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * Opens the merchant's detail screen, relying on each marker holding its ShopDetailInfor as
     * its object.
     */
    @Override
    public void onInfoWindowClick(Marker marker) {
        marker.hideInfoWindow();
        ShopDetailInfor merchant = (ShopDetailInfor) marker.getObject();

        Intent it = new Intent(this,ShopDetailInforActivity.class);
        it.putExtra("id",merchant.getId());
        startActivity(it);

    }

    /**
     * Returning null here and from getInfoWindow leaves the map's default info window, which shows
     * the marker title (the merchant name).
     */
    @Override
    public View getInfoContents(Marker marker) {
        return null;
    }

    @Override
    public View getInfoWindow(Marker marker) {
        return null;
    }

    /**
     * Toggles the marker's info window.
     */
    @Override
    public boolean onMarkerClick(Marker marker) {
        isCameraMoveByMarker = true;
        if (!marker.isInfoWindowShown()) {
            marker.showInfoWindow();
        } else {
            marker.hideInfoWindow();
        }
        // Returning false keeps the map's default marker handling, which can move the camera; the
        // flag set above stops that move from starting a new search.
        return false;
    }

    /**
     * Handles one location fix: it sets the search position, lets the map draw the position, saves
     * it for initMap, then stops updates.
     */
    @Override
    public void onLocationChanged(AMapLocation location) {
        if (mListener != null && location != null) {
            Double lat = location.getLatitude();
            Double lng = location.getLongitude();
            keyid = lng + "," + lat;
            // Passing the fix to the map's listener is what draws the location dot.
            mListener.onLocationChanged(location);
            // 显示系统小蓝点
            float bearing = aMap.getCameraPosition().bearing;
            aMap.setMyLocationRotateAngle(bearing);

            hm_QcgApplication application = hm_QcgApplication.getInstance();
            // Saved as strings under "lat" and "lng", the keys initMap reads back on the next
            // start.
            XtomSharedPreferencesUtil.save(application, "lat", lat.toString());
            XtomSharedPreferencesUtil.save(application, "lng", lng.toString());
        }
        // Runs even when the fix was not used, so each activation yields at most one fix; the
        // location button toggles my-location to request another.
        deactivate();
    }

    private OnLocationChangedListener mListener;
    private LocationManagerProxy mAMapLocationManager;

    /**
     * Called by the map when my-location is enabled; stores the map's listener and starts updates
     * only if no manager is already running.
     */
    @Override
    public void activate(OnLocationChangedListener listener) {
        mListener = listener;
        if (mAMapLocationManager == null) {
            mAMapLocationManager = LocationManagerProxy.getInstance(this);
            // 第一个参数是定位provider，第二个参数时间最短是2000毫秒，第三个参数距离间隔单位是米，第四个参数是定位监听者
            mAMapLocationManager.requestLocationData(
                    "lbs", 2000, 10, this);
        }
    }

    /**
     * Clears the listener and stops and destroys the manager, so the next activate creates a new
     * one.
     */
    @Override
    public void deactivate() {
        mListener = null;
        if (mAMapLocationManager != null) {
            mAMapLocationManager.removeUpdates(this);
            mAMapLocationManager.destroy();
        }
        mAMapLocationManager = null;
    }

    /**
     * Loads one merchant's icon into the shared markerView and, on success, turns the view's
     * current image into a map marker at that merchant's position.
     */
    private class ImageTask extends XtomImageTask{
        LatLng latLng;
        ShopDetailInfor merchant;

        /**
         * Parses the merchant's coordinates up front, so invalid values throw here, inside the
         * caller's try block.
         */
        private ImageTask(ImageView imageView, URL url, Object context,ShopDetailInfor merchant) {
            super(imageView, url, context);
            double lat = Double.parseDouble(merchant.getLat());
            double lng = Double.parseDouble(merchant.getLng());
            this.latLng = new LatLng(lat,lng);
            this.merchant = merchant;
        }

        /**
         * Adds the marker only after the image has loaded, so merchants whose icons fail to load
         * get no marker.
         */
        @Override
        public void success() {
            super.success();
            // The drawing cache is enabled only long enough to copy the view's pixels into the
            // marker icon, then disabled again.
            imageView.setDrawingCacheEnabled(true);
            Bitmap bitmap  = imageView.getDrawingCache();
            BitmapDescriptor descriptor = BitmapDescriptorFactory.fromBitmap(bitmap);
            // Anchor (0,0) puts the icon's top-left corner at the merchant's position; the title
            // is shown in the default info window.
            Marker marker = aMap.addMarker(new MarkerOptions().icon(descriptor)
                    .position(latLng)
                    .anchor(0,0).title(merchant.getName()));
            // The merchant object is read back in onInfoWindowClick to open its detail screen.
            marker.setObject(merchant);
            markers.add(marker);
            imageView.setDrawingCacheEnabled(false);
        }

        /**
         * Every loaded icon is passed through the rounding utility with radius 1000 before it is
         * set on the view.
         */
        @Override
        public void setBitmap(Bitmap bitmap) {
            super.setBitmap(XtomImageUtil.getRoundedCornerBitmap(bitmap,1000));
        }
    }
}
