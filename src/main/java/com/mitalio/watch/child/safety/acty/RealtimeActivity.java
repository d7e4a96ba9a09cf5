/*
 * Shows an AMap map centred on a fixed coordinate with a location marker and a 200 m red circle,
 * and switches between normal and satellite map types. The MapView needs the activity's lifecycle
 * calls, so onCreate (with the saved state), onResume, onPause and onDestroy forward them. init
 * gets the map once and calls setMap, which moves the camera, adds the marker and draws the circle
 * through setPolygons. onclick_map repeats this at a second fixed coordinate, and the earlier
 * marker and circle stay on the map.
 */
package com.mitalio.watch.child.safety.acty;

import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.amap.api.maps.AMap;
import com.amap.api.maps.CameraUpdateFactory;
import com.amap.api.maps.MapView;
import com.amap.api.maps.model.BitmapDescriptorFactory;
import com.amap.api.maps.model.Circle;
import com.amap.api.maps.model.CircleOptions;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.MarkerOptions;
import com.mitalio.ahome.acty.BaseActivity;
import com.mitalio.watch.R;

//实时定位
public class RealtimeActivity extends BaseActivity implements View.OnClickListener {

    private LinearLayout mapMode;
    private TextView plane;
    private TextView satellite;

    private MapView mapView;
    private AMap aMap;
    /**
     * Shared point: setPolygons reads this field rather than setMap's parameter, so a caller must
     * assign it before calling setMap, as onclick_map does.
     */
    private LatLng latLng;
    private Circle circle;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.watch_child_safety_acty_realtime);

        mapView = (MapView) findViewById(R.id.watch_child_safety_acty_realtime_mview);
        // The MapView must get onCreate with the saved state before getMap is used in init.
        mapView.onCreate(savedInstanceState);

        init();
    }

    private void init() {
        mapMode = (LinearLayout) findViewById(R.id.watch_child_safety_acty_realtime_layout);
        plane = (TextView) findViewById(R.id.watch_child_safety_acty_realtime_plane);
        satellite = (TextView) findViewById(R.id.watch_child_safety_acty_realtime_satellite);

        plane.setOnClickListener(this);
        satellite.setOnClickListener(this);

        latLng = new LatLng(35.429455, 116.632972);

        // The null check means the map is fetched and decorated only once per activity instance.
        if (aMap == null) {
            aMap = mapView.getMap();
            setMap(latLng);
        }
    }

    private void setMap(LatLng latLng) {
        aMap.animateCamera(CameraUpdateFactory.changeLatLng(latLng));
        aMap.addMarker(new MarkerOptions().position(latLng)
                .icon(BitmapDescriptorFactory.fromResource(R.drawable.location_textversion)));//显示定位点

        CameraUpdateFactory.zoomOut();
        aMap.getUiSettings().setScaleControlsEnabled(true); //地图是否有 比例尺功能
        // Locate mode shows the location point without making the camera follow it.
        aMap.setMyLocationType(AMap.LOCATION_TYPE_LOCATE);//跟随模式不移动，锁定一直显示定位点
        setPolygons();
    }

    public void onclick_map(View v) {
        // Overwrites the shared field first, so the new marker and the circle both use this point.
        latLng = new LatLng(31.250134, 121.481348);
        setMap(latLng);
    }


    private void setPolygons() {
        // The radius is in metres, and the transparent fill leaves only the red outline.
        circle = aMap.addCircle(new CircleOptions()
                .center(latLng)
                .radius(200)
                .strokeColor(Color.RED)
                .fillColor(Color.TRANSPARENT)
                .strokeWidth(3));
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
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        mapView.onDestroy();
    }

    @Override
    public void onClick(View v) {
        // The map type and the mode selector's background change together, so the selector always
        // shows the active type.
        switch (v.getId()) {
            case R.id.watch_child_safety_acty_realtime_plane:
                aMap.setMapType(AMap.MAP_TYPE_NORMAL);//地图模式可选类型：MAP_TYPE_NORMAL普通地图 ， MAP_TYPE_SATELLITE卫星地图(混合)
                mapMode.setBackgroundResource(R.drawable.location_plane);
                break;
            case R.id.watch_child_safety_acty_realtime_satellite:
                aMap.setMapType(AMap.MAP_TYPE_SATELLITE);
                mapMode.setBackgroundResource(R.drawable.location_satellite);
                break;
            default:
                break;
        }
    }
}
