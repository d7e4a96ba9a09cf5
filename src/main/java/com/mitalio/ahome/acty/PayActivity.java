/*
 * Opens a shop web page in a WebView. init turns a JSON string with a user name and password into
 * a query value: 3DES-encrypted by des3EncodeECB, Base64-encoded, with / + = replaced by _a _b _c,
 * appended to strurl and kept in clickUrl. The WebView then loads a fixed address after all
 * cookies are cleared, keeps link navigation inside itself, confirms JavaScript alerts without
 * showing them, and stores the current page's cookies in CookieStr when loading finishes.
 */
package com.mitalio.ahome.acty;

import android.content.Context;
import android.net.Uri;
import android.os.Bundle;
import android.util.Base64;
import android.util.Log;
import android.webkit.CookieManager;
import android.webkit.JsResult;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.mitalio.ahome.bean.MyApplication;
import com.mitalio.watch.R;

import java.io.UnsupportedEncodingException;
import java.security.Key;

import javax.crypto.Cipher;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESedeKeySpec;

/**
 * 网页展示
 */
public class PayActivity extends BaseActivity {
	private WebView interweb;

	private MyApplication m_app;
	private String strName;
	private String strPwd;
	private boolean state;
	
	private String strurl;
	private String CookieStr;
	private String strurls;
	static Context mContext;
	
	/**
	 * URL pattern checked in shouldOverrideUrlLoading: a link matching all four parts is left for
	 * the WebView to load on its own.
	 */
	private final String MY_SCHEME = "http";
    private final String MY_HOST = "shop.example";
    private final int MY_PORT = 731;
    private final String MY_PATH = "/mypath";
    private int flg = 9999;
    String clickUrl = "";
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.ahome_acty_payweb);
		init();
	}

	@SuppressWarnings("deprecation")
	private void init() {
		
		strName = "测试用户";
		strPwd = "PASSWORD_PLACEHOLDER";
		strurl = "http://192.168.1.26/ssgmshop/aspx/main/index.aspx?appinfo=";
		strurls = "{\"user_name\":\""+strName+"\",\"password\":\""+strPwd+"\"}";
		byte[] key = null;
		 mContext=this;

		// DESedeKeySpec uses the first 24 bytes of this key and throws if it is shorter.
		key = Base64.decode("YWJjZGVmZ2hpamtsbW5vcHFyc3R1dnd4".getBytes(),Base64.DEFAULT);//取得密钥（字符串到字节数组的转换）

		byte[] data = null;
		try {
			data = strurls.getBytes("UTF-8");//需要转换成的数据data（将字符串按照UTF-8编码存储转化为字节数组）
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		byte[] encrypted = null;
		try {
			encrypted = des3EncodeECB(key,data);
		} catch (Exception e) {
			e.printStackTrace();
		}
		String strbase64="";
		try {
			strbase64 = new String(Base64.encode(encrypted,Base64.DEFAULT),"UTF-8");//base64编码

		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		// The three substitutions cannot interfere, since _a, _b and _c contain none of the
		// replaced characters; for example x/y+= becomes x_ay_b_c.
		strbase64 = strbase64.replace( "/", "_a");
		strbase64 = strbase64.replace( "+", "_b");
		strbase64 = strbase64.replace( "=", "_c");
		strurl = strurl+strbase64;
		m_app = (MyApplication)getApplication();		//获取m_app实例
		
		interweb = (WebView) findViewById(R.id.ahome_acty_payweb_wview);
		interweb.getSettings().setBuiltInZoomControls(true);
		interweb.getSettings().setJavaScriptEnabled(true);
		interweb.setWebViewClient(new WebViewClient() {
			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				// A matching URL returns false so the WebView loads it itself; any other URL is
				// logged, loaded into this same WebView and reported handled with true.
				Uri uri = Uri.parse(url);                
	            // 如果url的协议 = 预先约定的 js 协议
	            if (uri.getScheme().equals(MY_SCHEME) && uri.getHost().equals(MY_HOST)
	                    && uri.getPort() == MY_PORT && uri.getPath().equals(MY_PATH)) {
	                String arg0 = uri.getQueryParameter("arg0");
	                String arg1 = uri.getQueryParameter("arg1");   
	                return false;
	            }
	            Log.e("TAG", "获取 url："+url);
	            view.loadUrl(url);
	            return true;
			}

			@Override
			public void onPageFinished(WebView view, String url) {
				 CookieManager cookieManager = CookieManager.getInstance();
			     // Holds the cookie header for the page that just finished, or null when it has
			     // none.
			     CookieStr = cookieManager.getCookie(url);
			     super.onPageFinished(view, url);
			}
		});
		interweb.setWebChromeClient(new WebChromeClient() {
			@Override 
			public boolean onJsAlert(WebView view, String url, String message,
					JsResult result) { 
				// Confirming at once and returning true suppresses the alert dialog, so alert() in
				// the page returns immediately.
				result.confirm(); 
				return true;
			}              
		});
		
		// Cleared before the first load so no cookies from an earlier session go with the request.
		CookieManager cm = CookieManager.getInstance();  
		cm.removeSessionCookie();  
		cm.removeAllCookie();  
		
		clickUrl = strurl;
		
		
		interweb.loadUrl("http://203.0.113.34:8888/ssgmshop/aspx/main/index.aspx?appinfo=9G5WXGmlskvOWyoO_b8fYOZ4gG9fXZGifva3M3p5oWao8SUlF3sU9_aec7UDvVin0u");
		
	}
	
	/**
	 * PKCS5 padding rounds up to whole 8-byte blocks: 50 bytes give 56, and 48 bytes give 56
	 * because a full padding block is added. ECB encrypts each block on its own with the same key.
	 */
	public static byte[] des3EncodeECB(byte[] key, byte[] data)//3DES ECB 加密
			throws Exception
	{
		DESedeKeySpec spec;//用于DESede密钥的密钥规范
		spec = new DESedeKeySpec(key);

		javax.crypto.SecretKeyFactory keyfactory;
		keyfactory = SecretKeyFactory.getInstance("desede");//3DES 算法创建秘密密钥工厂
		Key deskey = keyfactory.generateSecret(spec);

		Cipher cipher = Cipher.getInstance("desede/ECB/PKCS5Padding");
		cipher.init(Cipher.ENCRYPT_MODE, deskey);
		byte[] bOut = cipher.doFinal(data);
		return bOut;
	}

}
