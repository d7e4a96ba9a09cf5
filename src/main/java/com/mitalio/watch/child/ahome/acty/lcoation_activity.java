/*
 * Shows a watch's last reported position on an AMap map and lets the user ask the watch for a new
 * fix or phone its SIM number. onResume sends a ClientBaseGet request through hbwebservices, keyed
 * by the device Guid in shared preferences. The handler receives the reply and passes it to jsons,
 * which fills m_Gps and starts an asynchronous reverse geocode. onRegeocodeSearched adds the
 * address and the nearest POI text, then addMarkersToMap draws the marker and moves the camera.
 * The field m_mthoh records which request was sent last, so the handler knows whether a reply
 * should be parsed.
 */
package com.mitalio.watch.child.ahome.acty;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.TextView;

import com.amap.api.maps.AMap;
import com.amap.api.maps.AMapUtils;
import com.amap.api.maps.CameraUpdateFactory;
import com.amap.api.maps.MapView;
import com.amap.api.maps.UiSettings;
import com.amap.api.maps.model.BitmapDescriptorFactory;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.LatLngBounds;
import com.amap.api.maps.model.Marker;
import com.amap.api.maps.model.MarkerOptions;
import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.core.PoiItem;
import com.amap.api.services.geocoder.GeocodeResult;
import com.amap.api.services.geocoder.GeocodeSearch;
import com.amap.api.services.geocoder.RegeocodeQuery;
import com.amap.api.services.geocoder.RegeocodeResult;
import com.loopj.android.http.RequestParams;
import com.loopj.android.http.TextHttpResponseHandler;
import com.mitalio.ahome.bean.MyApplication;
import com.mitalio.ahome.db.ConnWebService;
import com.mitalio.ahome.db.HttpClient;
import com.mitalio.ahome.utils.DialogActivity;
import com.mitalio.ahome.utils.ToastUtils;
import com.mitalio.ahome.view.LoadingDialog;
import com.mitalio.watch.R;
import com.mitalio.watch.child.ahome.bean.ClientBaseGetInfo;
import com.mitalio.watch.hb.GetWebservieces.GpsInfos;
import com.mitalio.watch.hb.GetWebservieces.hbwebservices;
import com.mitalio.watch.hb.MapsUtil.AMapUtil;
import com.mitalio.watch.hb.MapsUtil.ToastUtil;

import java.util.List;

import org.apache.http.Header;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONTokener;
import org.litepal.crud.DataSupport;

public class lcoation_activity extends Activity implements AMap.OnMarkerClickListener,
        AMap.OnInfoWindowClickListener, AMap.OnMapLoadedListener, View.OnClickListener, GeocodeSearch.OnGeocodeSearchListener {
    /**
     * Public and static, so this field outlives any single instance of the activity.
     */
    public static EditText tLogViews;
    private GeocodeSearch geocoderSearch;

    /**
     * Taken from m_mapView in init; every marker and camera call goes through it.
     */
    private AMap m_aMap;
    private MapView m_mapView;
    private Context context;
    private Marker m_marker;
    private MarkerOptions m_markerOption;
    /**
     * Built lazily in jsons, then filled in two stages: device fields from the web reply, and
     * address and description from the geocode callback.
     */
    private GpsInfos m_Gps;
    private UiSettings m_mUiSettings;
    /**
     * Client for position queries; its getresult() is what the handler parses.
     */
    private hbwebservices m_getwebser = null;

    /**
     * Separate client for the position-command request, created on first use in setilongit.
     */
    private hbwebservices m_setwebser = null;
    /**
     * Default point, shown until a reply supplies a nonzero position; jsons overwrites it, and
     * addMarkersToMap reads this field rather than m_Gps.
     */
    private LatLng latlng = new LatLng(36.061, 103.834);
    private MyApplication m_app;
    /**
     * Name of the last web method started, "ClientBaseGet" or "ClientBaseSet"; the handler reads
     * it to decide whether to parse.
     */
    private String m_mthoh = "";
    private String m_addressName;
    /**
     * Zoom used when markers are redrawn, kept between 3 and 20 by the zoom buttons.
     */
    private int Zoomlevel = 17;


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.map_locat_form);

        // The MapView must get onCreate with the saved state before init calls getMap.
        m_mapView = (MapView) findViewById(R.id.map_locat_form_map);
        m_mapView.onCreate(savedInstanceState);

        init();
    }

    /**
     * Receives completion messages from hbwebservices. Each handled code hides the loading dialog.
     * Only 257 goes on to parse, and only when the last request started was not ClientBaseSet.
     */
    Handler myHandler = new Handler() {
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 257:
                    LoadingDialog.showLoadingDlg(context, false);
                    if (m_mthoh.equals("ClientBaseSet")) {
                    } else {
                        jsons(m_getwebser.getresult());
                    }
                    break;
                case 258:
                    LoadingDialog.showLoadingDlg(context, false);
                    break;
                case 259:
                    LoadingDialog.showLoadingDlg(context, false);
                    break;
            }
            super.handleMessage(msg);
        }
    };

    /**
     * Parses a reply of the form {"list":[...]}. When the list holds several entries, the last one
     * overwrites the earlier values. With an empty list, m_Gps gets the current latlng and empty
     * strings, and that point is still geocoded.
     */
    private void jsons(String stsjson) {

        int nlongits = 1;
        if (m_Gps == null) {
            m_Gps = new GpsInfos();
        }
        String lasttime = "";
        String LstOnlineTime = "";
        String Types = "";
        String State = "";
        String power = "";
        String phones = "";


        JSONObject obj;
        try {
            obj = new JSONObject(stsjson);

            JSONArray jsonArray = obj.getJSONArray("list");

            for (int i = 0; i < jsonArray.length(); i++) {
                JSONObject json = jsonArray.getJSONObject(i);

                // POSITION is "longitude,latitude". For example, "103.834,36.061" becomes
                // LatLng(36.061, 103.834), since temp[1] is the latitude.
                String strlat = json.getString("POSITION");


                String[] temp = strlat.split(",");

                // A "0" in either part means no fix. The method then returns before m_Gps or the
                // marker change, so the map keeps its previous state.
                if (temp[1].equals("0") || temp[0].equals("0")) {
                    nlongits = 0;
                }
                if (nlongits == 0) {
                    return;
                }

                double d = Double.parseDouble(temp[1]);
                double c = Double.parseDouble(temp[0]);
                latlng = new LatLng(d, c);
                lasttime = json.getString("LASTPOSITIONTIME");
                LstOnlineTime = json.getString("LASTONLINETIME");
                // ZAIXIAN "1" gives the online label and any other value the offline label;
                // addMarkersToMap later compares against the online label.
                if (json.getString("ZAIXIAN").equals("1")) {
                    State = "在线";
                } else {
                    State = "离线";
                }
                // LASTPOSITIONTYPE "0" gives the satellite label and anything else the
                // base-station label.
                if (json.getString("LASTPOSITIONTYPE").equals("0")) {
                    Types = "卫星定位";
                } else {
                    Types = "基站定位";
                }
                power = json.getString("DIANLIANG");
                phones = json.getString("SIMPHONENUMBER");
            }
            m_Gps.setLat(latlng);
            m_Gps.setLstTime(lasttime);
            m_Gps.setOnlineTime(LstOnlineTime);
            m_Gps.setState(State);
            m_Gps.setTypes(Types);
            m_Gps.setpowers(power);
            m_Gps.setphones(phones);


            LatLonPoint latLonPoint = new LatLonPoint(m_Gps.getLat().latitude, m_Gps.getLat().longitude);
            // The marker is not drawn here; it appears once the reverse-geocode callback returns.
            getAddress(latLonPoint);
          
        } catch (JSONException e) {
            e.printStackTrace();
            Log.v("Lyn", "解析json失败");
            // A JSON failure hides the loading dialog and leaves m_Gps partly filled.
            LoadingDialog.showLoadingDlg(context, false);
        }
    }

    /**
     * 组合webservices请求参数
     * ntype  0 =查询定位信息   1=下发定位指令
     */
    private String Getjsoninfo(int ntype) {
        // ntype 0 gives {"HWCODE":guid}, 1 also adds "TYPE":"DownPosition", and any other value
        // returns "{}". If no Guid is saved, the empty default is sent.
        JSONObject telinfos = new JSONObject();
        String strhardid = context.getSharedPreferences("Spreferences_Devices", 0).getString("Guid", "");
        if (ntype == 0) {
            String phones = strhardid;
            try {
                telinfos.put("HWCODE", phones);
            } catch (JSONException ex) {
                throw new RuntimeException(ex);
            }
        } else {
            if (ntype == 1) {
                String phones = strhardid;
                try {
                    telinfos.put("HWCODE", phones);
                    String TYPEs = "DownPosition";
                    telinfos.put("TYPE", TYPEs);
                } catch (JSONException ex) {
                    throw new RuntimeException(ex);
                }
            }
        }
        return telinfos.toString();
    }

    /**
     * Queries the latest position. m_mthoh is set before the request runs, so the handler parses
     * this reply. The loading dialog is shown after exectues and is hidden by the handler or by
     * the geocode callback.
     */
    private void getilongit() {
        if (m_getwebser == null) {
            m_getwebser = new hbwebservices(context, myHandler);
        }
        String strjson = Getjsoninfo(0);
        if (strjson.equals("ox")) {
            Log.v("Lyn", "组合json失败");
        } else {
            m_mthoh = "ClientBaseGet";
            m_getwebser.SetUpLoadp("ClientBaseGet", strjson);
            m_getwebser.exectues();
            LoadingDialog.showLoadingDlg(context, true);
        }
    }

    /**
     * Sends the DownPosition command. Unlike getilongit it shows no loading dialog, and setting
     * m_mthoh to ClientBaseSet makes the handler skip parsing.
     */
    private void setilongit() {
        if (m_setwebser == null) {
            m_setwebser = new hbwebservices(context, myHandler);
        }
        String strjson = Getjsoninfo(1);
        if (strjson.equals("ox")) {
            Log.v("Lyn", "组合json失败");
        } else {
            m_mthoh = "ClientBaseSet";
            m_setwebser.SetUpLoadp("ClientBaseSet", strjson);
            m_setwebser.exectues();
        }
    }

    private void init() {
        // context must be set first, because every later call that shows dialogs or builds clients
        // uses it.
        context = this;
        m_app = (MyApplication) context.getApplicationContext();

        TextView m_title = (TextView) findViewById(R.id.title_name_text);
        m_title.setText("安全定位");
        Button clearMap = (Button) findViewById(R.id.clearMap);
        clearMap.setOnClickListener(this);
        Button resetMap = (Button) findViewById(R.id.resetMap);
        resetMap.setOnClickListener(this);
        ImageButton MaxMaps = (ImageButton) findViewById(R.id.MaxMaps);
        MaxMaps.setOnClickListener(this);
        ImageButton MinMaps = (ImageButton) findViewById(R.id.MinMaps);
        MinMaps.setOnClickListener(this);


        // The map is set up only once per AMap instance, even if init runs again.
        if (m_aMap == null) {
            m_aMap = m_mapView.getMap();

            m_mUiSettings = m_aMap.getUiSettings();

            setUpMap();

        }
        // Replaced on each init, so getilongit always finds a client here.
        m_getwebser = new hbwebservices(context, myHandler);

        // The activity receives its own geocode callbacks, so onRegeocodeSearched runs for each
        // getAddress call.
        geocoderSearch = new GeocodeSearch(this);
        geocoderSearch.setOnGeocodeSearchListener(this);


    }

    private void setUpMap() {
        m_aMap.setOnMapLoadedListener(this);
        m_aMap.setOnMarkerClickListener(this);
        m_aMap.setOnInfoWindowClickListener(this);

        m_mUiSettings.setScaleControlsEnabled(true);
        // The built-in zoom controls are off; the MaxMaps and MinMaps buttons zoom instead.
        m_mUiSettings.setZoomControlsEnabled(false);
    }


    /**
     * Needs m_Gps with address, description, power, state and times set; it runs only from the
     * geocode callback after both stages are done. Clearing the map first keeps only one marker.
     */
    private void addMarkersToMap() {
        if (m_aMap != null) {
            m_aMap.clear();
        }

        String stradd = m_Gps.getAddress();

        String stres = "";
        int i;
        int maxLogSize = 15;
        // Breaks the address into lines of 15 characters. A 31-character address loops for i 0 to
        // 2 and gives the slices 0-15, 15-30 and 30-31. A 30-character one also loops three times,
        // so its last slice is empty and adds a blank line.
        for (i = 0; i <= stradd.length() / maxLogSize; i++) {
            int start = i * maxLogSize;
            int end = (i + 1) * maxLogSize;
            if (end > stradd.length()) {
                end = stradd.length();
            }
            stres += stradd.substring(start, end) + "\n";
        }
        String StrPower = "";
        // A power value of "120" is shown as charging; any other value is shown as a percentage.
        if (m_Gps.getpowers().equals("120")) {
            StrPower = "当前电量：充电中";

        } else {
            StrPower = "当前电量：" + m_Gps.getpowers() + "%";
        }
        String strLine = "";
        // The last-online line appears only when the device is not online.
        if (!m_Gps.getState().equals("在线")) {
            strLine = "最后在线：" + m_Gps.getOnlineTime() + "\n";
        }
        String titles = "定位时间：" + m_Gps.getLstTime() + "\n定位类型：" + m_Gps.getTypes() + "\n" + strLine + "当前状态：" + m_Gps.getState() + "\n" + StrPower;
        String strscription = m_Gps.getdescription();
        String strss = "";
        // The POI description is wrapped the same way and added after the address in the snippet.
        for (i = 0; i <= strscription.length() / maxLogSize; i++) {
            int start = i * maxLogSize;
            int end = (i + 1) * maxLogSize;
            if (end > strscription.length()) {
                end = strscription.length();
            }
            strss += strscription.substring(start, end) + "\n";
        }
        m_markerOption = new MarkerOptions()
                .anchor(0.5f, 0.5f)
                .position(m_Gps.getLat()).title(titles).
                        snippet(stres + strss)
                .draggable(false)
                .period(50);
        m_markerOption.icon(BitmapDescriptorFactory.fromBitmap(BitmapFactory
                .decodeResource(getResources(), R.drawable.map_marker)));
        m_marker = m_aMap.addMarker(m_markerOption);
        // The info window opens at once, so the details show without a tap.
        m_marker.showInfoWindow();
        LatLngBounds bounds = new LatLngBounds.Builder().include(latlng).build();
        // The first camera move fits the single point. The second sets the zoom to Zoomlevel,
        // overriding the first, and the third tilts the view 30 degrees.
        m_aMap.moveCamera(CameraUpdateFactory.newLatLngBounds(bounds, 150));
        m_aMap.moveCamera(CameraUpdateFactory.newLatLngZoom(latlng, Zoomlevel));
        m_aMap.moveCamera(CameraUpdateFactory.changeTilt(30));
    }

    @Override
    protected void onResume() {
        super.onResume();
        m_mapView.onResume();

        // A new position request runs each time the screen comes back to the front, not only on
        // first creation.
        getilongit();

    }

    @Override
    protected void onPause() {
        super.onPause();
        // The MapView's lifecycle calls follow the activity's; without them the map would not
        // pause, save or release.
        m_mapView.onPause();

    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        m_mapView.onSaveInstanceState(outState);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        m_mapView.onDestroy();
    }



    @Override
    public boolean onMarkerClick(Marker marker) {
        marker.showInfoWindow();
        // Returning false leaves the click unconsumed, so the map's default marker handling runs
        // too.
        return false;
    }

    @Override
    public void onInfoWindowClick(Marker marker) {
        // A tap on the open info window closes it; tapping the marker again reopens it.
        marker.hideInfoWindow();
    }


    @Override
    public void onMapLoaded() {
    }


    public void getAddress(final LatLonPoint latLonPoint) {
        // The search radius is 200 metres, with coordinates in the AMap system used by the map.
        RegeocodeQuery query = new RegeocodeQuery(latLonPoint, 200,
                GeocodeSearch.AMAP);// 第一个参数表示一个Latlng，第二参数表示范围多少米，第三个参数表示是火系坐标系还是GPS原生坐标系

        geocoderSearch.getFromLocationAsyn(query);// 设置异步逆地理编码请求

    }

    @Override
    public void onRegeocodeSearched(RegeocodeResult result, int rCode) {
        // The dialog is hidden first, so it closes on every result code, including failures.
        LoadingDialog.showLoadingDlg(context, false);
        if (rCode == 0) {
            if (result != null && result.getRegeocodeAddress() != null
                    && result.getRegeocodeAddress().getFormatAddress() != null) {
                LatLng ps = null;
                List<PoiItem> poiItems = result.getRegeocodeAddress().getPois();
                // Only the first POI is used, for the address and description; the others are only
                // logged.
                for (PoiItem poiItem : poiItems) {
                    if (poiItems.indexOf(poiItem) != 0) {
                        Log.v("zhangzida", poiItem.getDistance() + "   " + poiItem.getTitle());
                        continue;
                    }
                    ps = AMapUtil.convertToLatLng(poiItem.getLatLonPoint());
                    // The formatted address gets a "nearby" suffix. The description gives the
                    // direction, title and distance in metres of the first POI.
                    m_Gps.setAddress(result.getRegeocodeAddress().getFormatAddress() + "附近  ");
                    m_addressName = "距离 " + poiItem.getDirection() + poiItem.getTitle() + poiItem.getDistance() + " 米";
                    m_Gps.setdescription(m_addressName);

                    break;
                }
                // Measures the straight-line distance from the first POI to the watch's point.
                m_addressName = result.getRegeocodeAddress().getFormatAddress() + "附近  " +
                        "/n相差距离 " + AMapUtils.calculateLineDistance(ps, latlng);

                addMarkersToMap();
            } else {
                ToastUtil.show(lcoation_activity.this, "对不起，没有搜索到相关数据！");
            }
        } else if (rCode == 27) {
            ToastUtil.show(lcoation_activity.this, "搜索失败,请检查网络连接！");
        } else if (rCode == 32) {
            ToastUtil.show(lcoation_activity.this, "秘钥不对");
        } else {
            ToastUtil.show(lcoation_activity.this,
                    "其他错误，错误码为 " + rCode);
        }

    }

    @Override
    public void onGeocodeSearched(GeocodeResult arg0, int arg1) {

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {

            // Sends the position command, then queries at once, which sets m_mthoh back to
            // ClientBaseGet before either reply comes in.
            case R.id.clearMap:
                //下发定位指令
                setilongit();
                //重新获取定位信息
                getilongit();
                break;
            // Fetches the SIM details fresh on each tap instead of using a stored value.
            case R.id.resetMap:
                //获取手表SIM卡信息并拨打电话
                String strGuid = getSharedPreferences("Spreferences_Devices", 0).getString("Guid", "");
                getSimInfo(strGuid);
                break;
            case R.id.MaxMaps:

                // Zoomlevel is held in the range 3 to 20, while the camera zooms one step each
                // press. The stored level matters only when addMarkersToMap redraws.
                if (Zoomlevel < 20) {
                    Zoomlevel++;
                }
                m_aMap.animateCamera(CameraUpdateFactory.zoomIn());
                break;
            case R.id.MinMaps:

                if (Zoomlevel > 3) {
                    Zoomlevel--;
                }
                m_aMap.animateCamera(CameraUpdateFactory.zoomOut());
                break;

        }


    }

    /**
     * Reuses the intent that started this activity, now pointed at PushMessageActivity with an
     * empty "names" extra. CLEAR_TOP removes the activities above an existing instance of the
     * target.
     */
    public void addwaring(View v) {
        Intent intent = getIntent();
        intent.setClass(context, PushMessageActivity.class);
        Bundle bundles = new Bundle();
        bundles.putString("names", "");
        intent.putExtras(bundles);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
        context.startActivity(intent);
    }

    public void getSimInfo(String strGuid) {
        JSONObject json = new JSONObject();
        try {
            json.put("HWCODE", strGuid);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        // Calls the same ClientBaseGet method as getilongit, through the async HTTP client rather
        // than hbwebservices.
        String path = "bjhh/bjhh.asmx/ClientBaseGet";
        RequestParams params = ConnWebService.getRequestParams(json.toString());

        HttpClient.post(path, params, new TextHttpResponseHandler() {

            @Override
            public void onSuccess(int arg0, Header[] arg1, String content) {
                ConnWebService.XmlToJson xmlToJson = new ConnWebService.XmlToJson();
                try {
                    String strJson = xmlToJson.getJson(content);
                    JSONObject root;
                    root = (JSONObject) new JSONTokener(strJson).nextValue();
                    // Only when MSG is "1" is the local ClientBaseGetInfo table cleared and
                    // refilled from the reply.
                    if (root.getString("MSG").equals("1")) {

                        DataSupport.deleteAll(ClientBaseGetInfo.class);
                        JSONArray list = root.getJSONArray("list");
                        for (int i = 0; i < list.length(); i++) {
                            JSONObject Info = (JSONObject) list.get(i);
                            String strId = Info.getString("ID");
                            String strSIM = Info.getString("SIMPHONENUMBER");
                            String strCall = Info.getString("CALLMODE");
                            String strPost = Info.getString("POSITION");
                            String strHwcode = Info.getString("HWCODE");
                            m_app.sqlitedb.addClientBaseGetInfo(strId, strSIM, strCall, strPost, strHwcode);
                        }

                    }
                    String strCall = "";
                    String strSim = "";
                    // The local table is read whatever MSG was, so rows saved by an earlier call
                    // can still supply the SIM number. Each pass of the loop reads row 0, so the
                    // first matching row wins.
                    List<ClientBaseGetInfo> list = DataSupport.where("hwcode = ?", strGuid)
                            .find(ClientBaseGetInfo.class);
                    for (int i = 0; i < list.size(); i++) {
                        list.get(0).getPosition();
                        strCall = list.get(0).getCallmode();
                        strSim = list.get(0).getSimphonenumber();
                    }
                    // An empty or missing SIM number leads to a prompt to bind the watch's SIM,
                    // and no dialog opens.
                    if (strSim == null || strSim.equals("")) {
                        ToastUtils.makeShortToast(context, "请先绑定手表的sim卡号");
                    } else {
                        String s = "";
                        // CALLMODE "0" is labelled two-way and any other value listen-only, in the
                        // confirmation text.
                        if (strCall.equals("0")) {
                            s = "双向";
                        } else {
                            s = "监听";
                        }
                        // Copied into a local variable that is never reassigned, so the anonymous
                        // dialog listener can capture it.
                        String strSimm = strSim;
                        DialogActivity dialog = new DialogActivity(context, R.layout.dialog_identifyandcancel, "当前模式为" + s + ",是否拨打电话？", "拨打", new DialogActivity.LeaveMyDialogListener() {

                            @Override
                            public void onClick(View view) {
                                switch (view.getId()) {
                                    case R.id.pop_isok:
                                        // ACTION_CALL dials straight away instead of opening the
                                        // dialer, and only after the user confirms with pop_isok.
                                        Intent intent = new Intent(Intent.ACTION_CALL, Uri.parse("tel:" + strSimm));
                                        startActivity(intent);
                                        break;
                                    default:
                                        break;
                                }
                            }
                        });
                        dialog.show();
                    }

                } catch (Exception e) {
                    // Any parse or database error is only printed, and the user gets no message.
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(int arg0, Header[] arg1, String arg2, Throwable arg3) {
                // Only a failed HTTP request reaches here; bad replies are handled in onSuccess.
                ToastUtils.makeShortToast(context, "服务器连接失败，请检查网络！");
            }


        });


    }

    /**
     * Takes a View so a layout's click attribute can bind it; finishing returns to the previous
     * screen.
     */
    public void OnBtClick_GoBack(View view) {
        finish();
    }
}
