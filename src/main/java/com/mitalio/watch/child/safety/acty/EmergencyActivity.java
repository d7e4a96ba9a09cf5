/*
 * Shows a paged, pull-to-refresh list of alarm records fetched from a web service. onCreate reads
 * the stored phone, password and device id, sets up the XListView and requests page 0. onRefresh
 * resets to page 0 and onLoadMore moves to the next page before calling getData. getData builds a
 * JSON request, encrypts it and posts it. The async reply is converted from XML to JSON and parsed
 * with Gson; page 0 builds a new adapter and later pages append to it. The shared page field also
 * decides whether load-more stays enabled.
 */
package com.mitalio.watch.child.safety.acty;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.loopj.android.http.RequestParams;
import com.loopj.android.http.TextHttpResponseHandler;
import com.mitalio.ahome.acty.BaseActivity;
import com.mitalio.ahome.bean.ReturnObject;
import com.mitalio.ahome.db.ConnWebService;
import com.mitalio.ahome.db.HttpClient;
import com.mitalio.ahome.utils.DateUtil;
import com.mitalio.ahome.utils.ToastUtils;
import com.mitalio.ahome.view.LoadingDialog;
import com.mitalio.ahome.view.xlist.XListView;
import com.mitalio.watch.R;
import com.mitalio.watch.child.safety.bean.Emergency;
import com.mitalio.watch.child.safety.bean.EmergencyResponse;
import com.mitalio.zbarcode.view.SimpleBaseAdapter;

import java.util.List;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

public class EmergencyActivity extends BaseActivity implements XListView.IXListViewListener {

    /**
     * Sent as COUNT in each request and also used to turn the server's total count into a page
     * total.
     */
    private final static int COUNT_IN_PAGE = 10;

    private XListView m_ListView;
    /**
     * Zero-based page index, changed by onRefresh, onLoadMore and the failure callback.
     */
    private int page = 0;
    /**
     * Set only from a page-0 reply, so it stays as it was while later pages load.
     */
    private int pageSum;
    private String strGuid = "";
    private String strPhone = "";
    private String strPwd = "";
    /**
     * Holds only the rows of the most recent reply, not everything shown.
     */
    private List<Emergency> list;
    EmergencyAdapter adapter;
    /**
     * Message prefixes indexed by the alarm TYPE from the server. Index 0 adds nothing, and for
     * example TYPE 2 prefixes the fence alarm label.
     */
    private String[] typeStrArray = new String[]{
            "", "电量报警：", "围栏报警：", "脱落报警：", "蓝牙报警："
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.watch_child_safety_acty_emergency);

        init();
        getData();
    }

    private void init() {
        SharedPreferences sp = context.getSharedPreferences("Spreferences_Devices", 0);
        strGuid = sp.getString("Guid", "");

        SharedPreferences sPreferences = context.getSharedPreferences("Spreferences_Users", Context.MODE_PRIVATE);
        strPhone = sPreferences.getString("Phone", "");
        strPwd = sPreferences.getString("Pwd", "");

        TextView titles = (TextView) findViewById(R.id.title_name_text);
        titles.setText("报警信息");

        m_ListView = (XListView) findViewById(R.id.watch_child_safety_acty_emergency_livew);
        // Load-more starts off and is turned on only once a reply shows that more pages exist.
        m_ListView.setPullLoadEnable(false);//底部加载
        m_ListView.setPullRefreshEnable(true);//顶部刷新
        m_ListView.setXListViewListener(this);
    }

    @Override
    public void onRefresh() {
        page = 0;
        getData();

        // The request is asynchronous, so the refresh indicator is stopped at once rather than
        // when the reply arrives.
        m_ListView.setRefreshTime(String.valueOf(DateUtil.getToDayTime()));
        m_ListView.stopRefresh();
    }

    @Override
    public void onLoadMore() {
        // The page is advanced before the request and is rolled back if the request fails.
        page++;
        getData();

        m_ListView.stopLoadMore();
    }

    public void getData() {
        // The blocking dialog appears only while nothing is loaded yet, so a refresh or load-more
        // over visible rows shows none.
        if (list == null || list.size() == 0) {
            // 加载显示对话框
            LoadingDialog.showLoadingDlg(context, true);
        }

        String strJson = "";
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("PHONE", strPhone);// 手机号码
            jsonObject.put("PW", strPwd);// 登录密码
            jsonObject.put("HWCODE", strGuid);// 硬件串号
            jsonObject.put("CUR_PAGE", page);// 当前页码，从0开始
            jsonObject.put("COUNT", COUNT_IN_PAGE);// 每页条数
        } catch (JSONException e) {
            e.printStackTrace();
        }
        strJson = jsonObject.toString();
        try {
            strJson = ReturnObject.EncryptAsDoNet(strJson, "ssgm2015");
        } catch (Exception e) {
            e.printStackTrace();
        }

        String path = "bjhh/bjhh.asmx/" + "AlarmLogGet";
        RequestParams params = new RequestParams();
        params.put("JSON", strJson);
        params.put("SOURCE", "android|1.0");

        HttpClient.post(path, params, new TextHttpResponseHandler() {
            @Override
            public void onFailure(int statusCode, Header[] headers,
                                  String responseString, Throwable throwable) {
                LoadingDialog.showLoadingDlg(context, false);
                // Undoes onLoadMore's increment so that the next load-more asks for the same page
                // again. Page 0 is never lowered.
                if (page > 0) {
                    page--;
                }
                ToastUtils.makeShortToast(context, "服务器连接失败，请检查网络!！");
            }

            @Override
            public void onSuccess(int statusCode, Header[] headers,
                                  String content) {

                LoadingDialog.showLoadingDlg(context, false);
                ConnWebService.XmlToJson xmljson = new ConnWebService.XmlToJson();
                String strJson = null;
                try {
                    // The server replies with XML wrapping JSON. If conversion fails, the reply
                    // is ignored.
                    strJson = xmljson.getJson(content);
                } catch (Exception e1) {
                    e1.printStackTrace();
                    return;
                }
                Gson gson = new Gson();
                EmergencyResponse json = gson.fromJson(strJson,
                        new TypeToken<EmergencyResponse>() {
                        }.getType());
                // FLAG "1" marks success. Any other value shows the server's MSG and leaves the
                // list as it was.
                if (json.getFLAG().equals("1")) {
                    list = json.getList();
                    if (page == 0) {
                        // Total pages is the ceiling of the count divided by COUNT_IN_PAGE. For
                        // example, a count of 25 gives pg 2 with remainder 5, so pageSum is 3,
                        // while a count of 20 gives exactly 2.
                        int pg = json.getCount() / COUNT_IN_PAGE;
                        int result = json.getCount() % COUNT_IN_PAGE;
                        pageSum = result != 0 ? ++pg : pg;

                        m_ListView.setRefreshTime(String.valueOf(DateUtil.getToDayTime()));
                        // A fresh adapter replaces all earlier rows, which is how a refresh clears
                        // the appended pages.
                        adapter = new EmergencyAdapter(context, list);
                        m_ListView.setAdapter(adapter);
                    } else {
                        // Appends to the adapter built by an earlier page-0 reply.
                        adapter.addAll(list);
                        adapter.notifyDataSetChanged();
                    }
                    // Keeps load-more on while pages remain. With pageSum 3, page 1 gives 3 > 2
                    // (on), and page 2 gives 3 > 3 (off).
                    m_ListView.setPullLoadEnable(pageSum > page + 1);

                } else {
                    ToastUtils.makeShortToast(context, json.getMSG());
                }
            }
        });
    }


    /**
     * 返回按钮
     *
     * @param v
     */
    public void OnBtClick_GoBack(View v) {
        finish();
    }

    // 适配器
    class EmergencyAdapter extends
            SimpleBaseAdapter<Emergency> {
        public EmergencyAdapter(Context context,
                                List<Emergency> data) {
            // Rows use the list_pushitem_card layout, and each bind goes through reuseItemView
            // below.
            super(context, data, R.layout.list_pushitem_card);
        }

        @Override
        public void reuseItemView(int position, View convertView,
                                  ViewHolder holder) {
            Emergency f = (Emergency) getItem(position);

            TextView mTexttiel = (TextView) holder.getView(R.id.waring_title);
            TextView mTexttime = (TextView) holder.getView(R.id.waring_time);
            TextView mTextcontext = (TextView) holder.getView(R.id.waring_content);

            mTexttiel.setText("[有你]温馨提示");
            mTexttime.setText(f.getTIME());
            // The TYPE value picks the prefix from typeStrArray, and the server's TEXT follows it.
            mTextcontext.setText(typeStrArray[f.getTYPE()] + f.getTEXT());
        }
    }
}
