/*
 * Posts a device's HWCODE to the ClientBaseGet endpoint and handles the reply in a response
 * handler. setLocation moves a map to the reported position and draws an area around it;
 * getSimInfo replaces the locally stored ClientBaseGetInfo rows with the reply's list. Both
 * convert the XML reply to JSON, act only when MSG is "1", and show a toast when the request
 * fails. Results reach the caller through the map, the database and instance fields rather than
 * through the handler.
 */
package com.mitalio.watch.child.db;

import android.content.Context;

import com.amap.api.maps.AMap;
import com.amap.api.maps.model.LatLng;
import com.loopj.android.http.RequestParams;
import com.loopj.android.http.TextHttpResponseHandler;
import com.mitalio.ahome.bean.MyApplication;
import com.mitalio.ahome.db.ConnWebService;
import com.mitalio.ahome.db.HttpClient;
import com.mitalio.ahome.utils.ToastUtils;
import com.mitalio.watch.child.ahome.bean.ClientBaseGetInfo;

import org.apache.http.Header;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONTokener;
import org.litepal.crud.DataSupport;

public class WCHttpClientDB {
	/**
	 * Static, so all instances share it, and the failure toasts use the context of the most
	 * recently constructed instance.
	 */
	private static Context mContext;
	private MyApplication m_app;
	private LatLng latLng = null;
	/**
	 * Fallback coordinates used when an entry's POSITION is empty. Once a position is parsed, it
	 * stays in these fields for later entries and later calls.
	 */
	private double doWei = 39.933763, doJing = 116.461364;
	private int result = 0;
	private String MSG = "-1";

	public WCHttpClientDB(Context context) {

		mContext = context;
		m_app = (MyApplication) mContext.getApplicationContext();
	}
	
	public LatLng setLocation(final AMap aMap, String strGuid) {
		
		JSONObject json = new JSONObject();
		try {
			json.put("HWCODE", strGuid);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		String strPath = "bjhh/bjhh.asmx/ClientBaseGet";
		RequestParams params = ConnWebService.getRequestParams(json.toString());
		HttpClient.post(strPath, params, new TextHttpResponseHandler() {
			@Override
			public void onSuccess(int statusCode, Header[] headers,
					String responseString) {

				ConnWebService.XmlToJson xmlToJson = new ConnWebService.XmlToJson();
				String strJson;
				try {
					strJson = xmlToJson.getJson(responseString);
					JSONTokener jsonParser = new JSONTokener(strJson);
					JSONObject root = (JSONObject) jsonParser.nextValue();
					String msg = root.getString("MSG");
					
					if (msg.equals("1")) {
						JSONArray list = root.getJSONArray("list");
						for (int i = 0; i < list.length(); i++) {
							JSONObject info = (JSONObject) (list.get(i));
							String strPosition = info.getString("POSITION");
							String[] ss ;
							if (strPosition.length() > 0) {
								ss = strPosition.split(",");
								// POSITION is longitude first: "116.4,39.9" gives doJing 116.4 and
								// doWei 39.9, while LatLng below takes latitude first. A value
								// without a comma throws inside the try and ends the loop.
								doJing = Double.valueOf(ss[0]);
								doWei = Double.valueOf(ss[1]);
							}
							latLng = new LatLng(doWei, doJing);
							m_app.gdMapPublicMethod.gdmap_location(aMap,latLng);
							m_app.gdMapPublicMethod.gdmap_polygons(aMap,latLng,200);
						}
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}

			@Override
			public void onFailure(int statusCode, Header[] headers,
					String responseString, Throwable throwable) {
					
				ToastUtils.makeShortToast(mContext, "服务器连接失败，请检查网络！");
			}
		});
		
		// Returns the field as it stands when post returns; the handler assigns latLng only when
		// it processes a reply.
		return latLng;
	}
	
	public String getSimInfo(String strGuid) {
		JSONObject json = new JSONObject();
		try {
			json.put("HWCODE", strGuid);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		String strPath = "bjhh/bjhh.asmx/ClientBaseGet";
		RequestParams params = ConnWebService.getRequestParams(json.toString());
		HttpClient.post(strPath, params, new TextHttpResponseHandler() {
			@Override
			public void onSuccess(int statusCode, Header[] headers,
					String responseString) {

				ConnWebService.XmlToJson xmlToJson = new ConnWebService.XmlToJson();
				String strJson;
				try {
					strJson = xmlToJson.getJson(responseString);
					JSONTokener jsonParser = new JSONTokener(strJson);
					JSONObject root = (JSONObject) jsonParser.nextValue();
					String msg = root.getString("MSG");
					if (msg.equals("1")) {
						// Deletes every stored row before re-adding, so only the latest reply's
						// entries remain. A missing key partway through leaves the table holding
						// just the entries before it.
						DataSupport.deleteAll(ClientBaseGetInfo.class);
						JSONArray list = root.getJSONArray("list");
						for (int i = 0; i < list.length(); i++) {
							JSONObject Info = (JSONObject) (list.get(i));
							String strId = Info.getString("ID");
							String strSIM = Info.getString("SIMPHONENUMBER");
							String strCall = Info.getString("CALLMODE");
							String strPost = Info.getString("POSITION");
							String strHwcode = Info.getString("HWCODE");
							m_app.sqlitedb.addClientBaseGetInfo(strId,strSIM,strCall,strPost,strHwcode);
						}
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}

			@Override
			public void onFailure(int statusCode, Header[] headers,
					String responseString, Throwable throwable) {

				ToastUtils.makeShortToast(mContext, "服务器连接失败，请检查网络！");
			}
		});

		// MSG keeps its initial "-1" here, since nothing in this class assigns it; the fetched
		// data is delivered through addClientBaseGetInfo.
		return MSG;
	}
}
