package com.mitalio.watch.child.ahome.acty;

import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import com.mitalio.ahome.acty.BaseActivity;
import com.mitalio.watch.R;

/**
 * Shows the web page of the "url" extra under the "title" extra.
 */
public class WebActivity extends BaseActivity {

	private TextView txtTitle;
	private WebView webView;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.watch_child_ahome_acty_web);
		txtTitle = (TextView) findViewById(R.id.title_name_text);
		webView = (WebView) findViewById(R.id.acty_child_web_wview00);
		webView.getSettings().setJavaScriptEnabled(true);
		webView.getSettings().setBuiltInZoomControls(true);
		// Links load inside this WebView rather than in a browser, which builds the history that
		// Back walks through.
		webView.setWebViewClient(new WebViewClient() {
			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				view.loadUrl(url);
				return true;
			}
		});

		// With no extras the title is empty and no page loads.
		Bundle bundle = getIntent().getExtras();
		String strUrl = "";
		String strTitle = "";
		if (bundle != null) {
			strUrl = bundle.getString("url", "");
			strTitle = bundle.getString("title", "");
		}
		txtTitle.setText(strTitle);
		// An empty or null url leaves the view blank.
		if (strUrl != null && strUrl.length() > 0) {
			webView.loadUrl(strUrl);
		}
	}

	public void OnBtClick_GoBack(View view) {
		finish();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back walks back through the pages opened inside this screen first.
		if (keyCode == KeyEvent.KEYCODE_BACK && webView.canGoBack()) {
			webView.goBack();
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}
}
