/*
 * Shows one web page in a WebView under a title. When the page lives on the configured server, it
 * appends a JSON query built from the locally stored registration details. onCreate reads the
 * stored record and the intent extras, installs a key listener and a WebViewClient, then loads the
 * URL and remembers it in urlss as the start page. The hardware back key and onClick_Back both
 * compare the current page with that start page, after dropping slashes and query strings. They
 * step back through WebView history only while the two differ.
 */
package com.mitalio.watch.child.study.acty;

import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import com.mitalio.ahome.acty.BaseActivity;
import com.mitalio.ahome.bean.MyApplication;
import com.mitalio.watch.R;
import com.mitalio.watch.child.ahome.bean.ConfigsInfo;
import com.mitalio.watch.child.ahome.bean.RegObjectInfo;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;
import org.litepal.crud.DataSupport;

/**
 * @ClassName: OnlineContentActivity.java
 * @Description: 分类详情
 */

public class OnlineContentActivity extends BaseActivity {

    /**
     * Selects what onCreate loads. Only 0 is handled, and a missing extra also reads as 0, so the
     * page still loads.
     */
    int key = 0;
    String url = "";
    String titlt = "";

    private TextView txt00; //标题
    private WebView webView;//详情页

    private String strName;
    private String strPwd;
    private String strPhone;
    private String strImgs;
    private MyApplication m_app;
    /**
     * Holds the start page URL: empty after init, then the loaded URL. The back handlers strip
     * slashes and the query from it in place on each call.
     */
    public String urlss;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.watch_child_study_acty_content);
        init();

        // Reads the registration record with id 1. Its name, password and image feed getInfo, and
        // a null image is sent as an empty string.
        RegObjectInfo mObjectInfo = DataSupport.find(RegObjectInfo.class, 1);
        strName = mObjectInfo.getB_name();
        strPwd = mObjectInfo.getB_password();
        strPhone = mObjectInfo.getB_phone();
        if (mObjectInfo.getB_img() != null)
            strImgs = mObjectInfo.getB_img();
        else
            strImgs = "";
        Bundle bl = getIntent().getExtras();
        if (bl != null) {
            key = bl.getInt("key");
            String pageUrl = bl.getString("url");
            url = pageUrl + (isServerUrl(pageUrl) ? getInfo() : "");
            titlt = bl.getString("title");
        }

        webView.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                boolean flag = false;
                String uls = webView.getUrl().replace("/", "");
                urlss = urlss.replace("/", "");
                urlss = split(urlss, "?")[0];
                uls = split(uls, "?")[0];
                Log.e("TAG", "dangqiang获取 url：" + webView.getUrl());
                // Acting only on ACTION_DOWN keeps one press from going back twice. Returning
                // false for any other case, including back on the start page, leaves the key to
                // the activity.
                if (event.getAction() == KeyEvent.ACTION_DOWN) {//只需要处理一次就够了
                    if (keyCode == KeyEvent.KEYCODE_BACK) {
                        if (webView.canGoBack()) {
                            if (!uls.equals(urlss)) {
                                flag = true;
                                webView.goBack();
                            }
                        }
                    }
                }
                return flag;
            }
        });

        webView.setWebViewClient(new WebViewClient() {
            public void onPageFinished(WebView view, String url) {
                Log.e("TAG", "onPageFinished URL " + url);
                super.onPageFinished(view, url);
            }

            public void onPageStarted(WebView view, String url,
                                      Bitmap favicon) {
                Log.e("TAG", "onPageStarted URL " + url);
                super.onPageStarted(view, url, favicon);
            }

            public boolean shouldOverrideUrlLoading(WebView view, String urls) {
                // Every link except 'newtab:' ones loads in this same WebView. Returning true
                // stops the default handling, so a 'newtab:' link does nothing.
                if (!urls.startsWith("newtab:")) {
                    view.loadUrl(urls);
                }
                return true;
            }
        });

        switch (key) {
            case 0:
                webView.loadUrl(url);
                urlss = url;
                Log.e("TAG", "begin URL " + url);
                txt00.setText(titlt);
                break;
        }
    }

    private void init() {
        urlss = "";
        m_app = (MyApplication) getApplication();
        webView = (WebView) findViewById(R.id.acty_child_onlinecontent_wview00);
        txt00 = (TextView) findViewById(R.id.acty_child_onlinecontent_txt00);

        webView.getSettings().setBuiltInZoomControls(true);
        webView.getSettings().setJavaScriptEnabled(true);
    }

    /**
     * Splits on a literal separator rather than a regex and returns the pieces in order. A null
     * argument gives null. For example, split("a?b?", "?") yields "a", "b" and an empty last
     * piece.
     */
    public static String[] split(String str, String split) {
        if (str != null && split != null) {
            ArrayList list = new ArrayList();

            while (true) {
                int index = str.indexOf(split);
                if (index == -1) {
                    list.add(str);
                    return (String[]) list.toArray(new String[0]);
                }
                list.add(str.substring(0, index));
                str = str.substring(split.length() + index);
            }
        }
        return null;
    }

    private boolean isServerUrl(String target) {
        ConfigsInfo config = DataSupport.find(ConfigsInfo.class, 1);
        if (target == null || config == null || config.getB_url() == null) {
            return false;
        }
        Uri server = Uri.parse(config.getB_url().trim());
        Uri page = Uri.parse(target.trim());
        return server.getHost() != null
                && server.getHost().equalsIgnoreCase(page.getHost())
                && server.getScheme() != null
                && server.getScheme().equalsIgnoreCase(page.getScheme())
                && server.getPort() == page.getPort();
    }

    public void onClick_Back(View view) {
        String uls = webView.getUrl().replace("/", "");
        urlss = urlss.replace("/", "");
        urlss = split(urlss, "?")[0];
        uls = split(uls, "?")[0];
        Log.e("TAG", "返回获取 uls：" + uls);
        Log.e("TAG", "开始的获取 urlss：" + urlss);
        // Finishes when already on the start page or when there is no history. Otherwise it goes
        // back one page.
        if (uls.equals(urlss) || !webView.canGoBack()) {
            finish();
        } else {
            webView.goBack();
        }
    }

    /**
     * Returns '?json=' followed by the JSON text, or an empty string if building the object
     * throws.
     */
    public String getInfo() {
        String strJson = "";
        JSONObject objName = new JSONObject();
        try {
            objName.put("Action", "other");
            objName.put("appinfo", m_app.parentClassDB.getPath(strName, strPwd, strImgs, "", ""));
            strJson = "?json=" + objName.toString();
        } catch (JSONException ex) {
        }
        return strJson;
    }
}
