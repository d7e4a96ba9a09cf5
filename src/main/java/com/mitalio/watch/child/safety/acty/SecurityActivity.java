/*
 * A map screen for picking a fence point. It shows an AMap centred on a fixed coordinate with a
 * marker and a 100 m area, both drawn by the application's shared gdMapPublicMethod helper. The
 * add text opens SecurityAddActy for the map's current centre, and a long press opens it for the
 * pressed point after a confirmation dialog. onResume reloads the watch's fence list on a
 * background thread into m_app.wcAhomeDB, and addIntent hands that list on. A "selected" extra
 * from the launching intent makes the screen close after the dialog is confirmed.
 */
package com.mitalio.watch.child.safety.acty;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.amap.api.maps.AMap;
import com.amap.api.maps.MapView;
import com.amap.api.maps.model.LatLng;
import com.mitalio.ahome.acty.BaseActivity;
import com.mitalio.ahome.bean.MyApplication;
import com.mitalio.ahome.view.LoadingDialog;
import com.mitalio.watch.R;
import com.mitalio.watch.child.ahome.view.MyDialogs;
import com.mitalio.zbarcode.view.HighlightImageView;

//电子围栏
public class SecurityActivity extends BaseActivity implements View.OnClickListener, AMap.OnMapLongClickListener {
    private TextView txtAdd;
    private HighlightImageView btnBack;

    private MapView mapView;
    private AMap aMap;
    private LatLng latLng;

    private MyDialogs myDialog;
    private Context mContext;
    private MyApplication m_app;
    /**
     * Stays false unless the launching intent carries the extra. It is read only when a long-press
     * dialog is confirmed.
     */
    private boolean selected = false;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.watch_child_safety_acty_security);

        mapView = (MapView) findViewById(R.id.watch_child_safety_acty_security_mview);
        // The MapView must get onCreate with the saved state before init calls getMap.
        mapView.onCreate(savedInstanceState);

        init();

        Bundle bundle = getIntent().getExtras();
        if(bundle!=null){
            selected = bundle.getBoolean("selected");
        }
    }

    private void init() {
        mContext = this;
        m_app = (MyApplication) mContext.getApplicationContext();

        txtAdd = (TextView) findViewById(R.id.watch_child_safety_acty_security_txtadd);
        txtAdd.setOnClickListener(this);
        btnBack = (HighlightImageView) findViewById(R.id.watch_child_safety_acty_security_btnback);
        btnBack.setOnClickListener(this);

        latLng = new LatLng(35.429455, 116.632972);
        // The map is fetched and decorated only once per activity instance, so the fixed point and
        // its 100 m area are drawn once.
        if (aMap == null) {
            aMap = mapView.getMap();
            m_app.gdMapPublicMethod.gdmap_location(aMap, latLng);
            m_app.gdMapPublicMethod.gdmap_polygons(aMap, latLng, 100.0);
        }

        // Registered after the map is obtained, because onMapLongClick needs aMap.
        aMap.setOnMapLongClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.watch_child_safety_acty_security_btnback:
                finish();
                break;
            case R.id.watch_child_safety_acty_security_txtadd:
                // The camera target is the centre of the visible map, so the new fence goes
                // wherever the user has panned.
                startActivity(addIntent(aMap.getCameraPosition().target));
                break;
            default:
                break;
        }
    }

    @Override
    public void onMapLongClick(final LatLng point) {
        View viewDialog = LayoutInflater.from(mContext).inflate(R.layout.my_textview, null);
        TextView textView = (TextView) viewDialog.findViewById(R.id.textv_content);
        textView.setText("是否添加围栏坐标");
        // The dialog title shows the pressed latitude and longitude so the user can check them
        // before confirming.
        myDialog = new MyDialogs(mContext,
                "纬度：" + point.latitude + " 经度：" + point.longitude, viewDialog,
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent intent = addIntent(point);
                        startActivityForResult(intent,1);
                        // When launched with selected set, this screen closes right after starting
                        // the add screen, so returning from it skips this map.
                        if(selected)
                            finish();
                        myDialog.dismiss();
                    }
                });
        myDialog.show();
    }

    /**
     * The add screen's keys: a new fence (bundleID 2) at the point, with the 100 m radius drawn
     * here; the watch's fences, loaded in onResume, guard against a repeated name.
     */
    private Intent addIntent(LatLng point) {
        Intent intent = new Intent(mContext,SecurityAddActy.class);
        intent.putExtra("bundleID", 2);
        intent.putExtra("WEI", String.valueOf(point.latitude));
        intent.putExtra("JING", String.valueOf(point.longitude));
        intent.putExtra("FANWEI", 100);
        intent.putExtra("listobj", m_app.wcAhomeDB.arraySecurityList);
        return intent;
    }

    @Override
    protected void onResume() {
        super.onResume();
        mapView.onResume();
        // The preferences are read here and captured as finals so the worker thread can use them.
        final SharedPreferences spUsers = getSharedPreferences("Spreferences_Users", 0);
        final String strHwcode = getSharedPreferences("Spreferences_Devices", 0).getString("Guid", "");
        LoadingDialog.showLoadingDlg(this, true);
        new Thread() {
            @Override
            public void run() {
                // The fence list is loaded off the main thread, and the loading dialog shown above
                // is closed when it returns.
                m_app.wcAhomeDB.wcahome_securityList(spUsers.getString("Phone", ""), strHwcode, spUsers.getString("Pwd", ""));
                LoadingDialog.showLoadingDlg(SecurityActivity.this, false);
            }
        }.start();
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
}
