/*
 * Shows four tab pages in a ViewPager, with a blank page at each end that sends the pager back to
 * the nearest real page. Four buttons and their indicator images are kept in step with the
 * selected page. onCreate builds the views and adapter in init, reads the device and user values
 * from shared preferences, attaches the page-change listener, then opens page 1. The top button
 * reads wd on the first tab and xzt on the others, and only with xzt does it open PostActy.
 * getData posts the stored phone, password, device code and paging counters, encrypted, to the
 * AlarmLogGet endpoint and advances the paging counters from the reply.
 */
package com.mitalio.watch.child.found.island.acty;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;

import com.loopj.android.http.RequestParams;
import com.loopj.android.http.TextHttpResponseHandler;
import com.mitalio.ahome.bean.ReturnObject;
import com.mitalio.ahome.db.ConnWebService;
import com.mitalio.ahome.db.HttpClient;
import com.mitalio.ahome.utils.ToastUtils;
import com.mitalio.watch.R;
import com.mitalio.watch.child.ahome.adpter.WaringAdapter;

import java.util.ArrayList;

import org.apache.http.Header;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONTokener;

@SuppressLint({ "InflateParams", "SimpleDateFormat" })
public class IslandActy extends Activity implements View.OnClickListener {
	
	// Ids of the four tab buttons, in the same order as btns and imgs; index i in all three arrays
	// belongs to pager page i + 1.
	private int[] bids;
	private Button btn01, btn02, btn03, btn04, btn_newpage;
	private ImageView img01, img02, img03, img04;
	private Button[] btns;
	private ImageView[] imgs;
	private ArrayList<View> mViews;
	private ViewPager mViewPager;
	private Context mContext;
	// The two labels for btn_newpage; onClick_newpage compares the label with xzt to decide
	// whether to open PostActy.
	private String wd = "我的", xzt = "新主题";
	private String strGuid = "",strGuidName = "";// 从sharedPreferences读取
	private String strPhone = "";// 从sharedPreferences读取
	private String strPwd = "";// 从sharedPreferences读取
	
	private static final int COUNT_IN_PAGE = 1;// 每页条数
	// COUNTS holds the total from the last reply, COUNT_PAGES adds up the items received so far,
	// and COUNT_IN_PAGES is the page index sent as CUR_PAGE, starting at 0.
	private int COUNTS = 0;// 总条数
	private int COUNT_PAGES = 0;// 总页数
	private int COUNT_IN_PAGES = 0;// 当前页数
	
	private WaringAdapter waringAdapter = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.watch_child_found_island_acty_island);
		
		// Must run first, since it sets mContext, which the preference reads below use.
		init();
		SharedPreferences sp = mContext.getSharedPreferences("Spreferences_Devices", Context.MODE_PRIVATE);
		strGuid = sp.getString("Guid", "");
		strGuidName = sp.getString("GuidName", "");
		SharedPreferences sPreferences = mContext.getSharedPreferences("Spreferences_Users", Context.MODE_PRIVATE);
		strPhone = sPreferences.getString("Phone", "");
		strPwd = sPreferences.getString("Pwd", "");
		iniListener();
		// Page 0 is blank, so the pager opens on the first tab; the listener is already attached,
		// so onPageSelected(1) runs and clicks the first button.
		mViewPager.setCurrentItem(1);
	}

	/** 初始化视图部件 */
	private void init() {
		mContext = this;
		mViews = new ArrayList<View>();
		// Blank padding page at position 0; its twin below sits at position 5, with the four tab
		// pages at 1 to 4.
		View kong = getLayoutInflater().inflate(R.layout.watch_child_found_island_acty_kong, null);
		mViews.add(kong);
		View vJingpin = getLayoutInflater().inflate(R.layout.watch_child_found_island_acty_jingpin, null);	
		mViews.add(vJingpin);
		View vYuer = getLayoutInflater().inflate(R.layout.watch_child_found_island_acty_yuer, null);
		mViews.add(vYuer);
		View vQinggan = getLayoutInflater().inflate(R.layout.watch_child_found_island_acty_qinggan, null);
		mViews.add(vQinggan);
		View vShenghuo = getLayoutInflater().inflate(R.layout.watch_child_found_island_acty_shenghuo, null);
		mViews.add(vShenghuo);
		View kong2 = getLayoutInflater().inflate(R.layout.watch_child_found_island_acty_kong, null);
		mViews.add(kong2);
		
		mViewPager = (ViewPager) findViewById(R.id.pager);
		btn_newpage = (Button) findViewById(R.id.btn_newpage);
		btn01 = (Button) findViewById(R.id.btn_01);
		btn02 = (Button) findViewById(R.id.btn_02);
		btn03 = (Button) findViewById(R.id.btn_03);
		btn04 = (Button) findViewById(R.id.btn_04);
		img01 = (ImageView) findViewById(R.id.img1);
		img02 = (ImageView) findViewById(R.id.img2);
		img03 = (ImageView) findViewById(R.id.img3);
		img04 = (ImageView) findViewById(R.id.img4);
		bids = new int[] { R.id.btn_01, R.id.btn_02, R.id.btn_03, R.id.btn_04 };
		// Only the first indicator starts visible, matching the page opened in onCreate.
		img01.setVisibility(View.VISIBLE);
		imgs = new ImageView[] { img01, img02, img03, img04 };
		btns = new Button[] { btn01, btn02, btn03, btn04 };
		mViewPager.setAdapter(new MyPagerAdapter());
		for (int i = 0; i < btns.length; i++) {
			btns[i].setOnClickListener(this);
		}
		// Starting with wd means the new-page button does nothing until a tab other than the first
		// is chosen.
		btn_newpage.setText(wd);
	}
	
	//窗口添加
	public void onClick_newpage(View view){
		// Trimmed, case-insensitive match, so only the xzt label opens PostActy.
		if (btn_newpage.getText().toString().trim().equalsIgnoreCase(xzt)) {
			Intent intent = new Intent(mContext, PostActy.class);
			startActivity(intent);			
		}
	}

	//返回按钮
	public void OnBtClick_GoBack(View view) {
		finish();
	}

	// 监听事件
	private void iniListener() {
		mViewPager.setOnPageChangeListener(new MyPagerOnPageChangeListener());
	}
	

	@Override
	public void onClick(View v) {
		// Hides every indicator, then shows the matching one and moves the pager to page i + 1.
		// The label test depends only on the clicked id, so every pass sets the same label.
		// Example: clicking btn_03 (i = 2) selects page 3, shows img03 and sets the label to xzt.
		for (int i = 0; i < bids.length; i++) {
			imgs[i].setVisibility(View.GONE);
			if (v.getId() == bids[i]) {
				mViewPager.setCurrentItem(i + 1);
				imgs[i].setVisibility(View.VISIBLE);
			}
			if (v.getId() == bids[0]) {				
				btn_newpage.setText(wd);
			} else {				
				btn_newpage.setText(xzt);
			}
		}
	}
	
	

	// Sends one page of COUNT_IN_PAGE items, asking for page COUNT_IN_PAGES; the reply arrives in
	// the handler below, which updates the counters and refreshes waringAdapter.
	public void getData() {
		JSONObject json = new JSONObject();
		try {
			json.put("PHONE", strPhone);
			json.put("PW", strPwd);
			json.put("HWCODE", strGuid);
			json.put("CUR_PAGE", COUNT_IN_PAGES);
			json.put("COUNT", COUNT_IN_PAGE);
		} catch (JSONException e) {
			e.printStackTrace();
		}

		String strJson = json.toString();
		try {
			// If encryption throws, the stack trace is printed and the plain JSON string is sent
			// as it is.
			strJson = ReturnObject.EncryptAsDoNet(strJson, "YOUR_KEY");
		} catch (Exception e) {
			e.printStackTrace();
		}

		String path = "bjhh/bjhh.asmx/AlarmLogGet";

		RequestParams params = new RequestParams();
		params.put("JSON", strJson);
		params.put("SOURCE", "android|1.0");

		HttpClient.post(path, params, new TextHttpResponseHandler() {
			@Override
			public void onFailure(int arg0, Header[] arg1, String arg2, Throwable arg3) {
				// A failed request only shows a toast; the paging counters stay as they were.
				ToastUtils.makeShortToast(mContext, "服务器连接失败，请检查网络!！");
			}

			@Override
			public void onSuccess(int statusCode, Header[] headers, String content) {
				
				// Each "&amp;" is swapped for a unique marker before the XML-to-JSON step, then
				// the marker is turned into a plain "&" afterwards. Both replace calls must use
				// the same marker.
				content = content.replace("&amp;", "ba4914541be3490d878e1a73dd699e5b");
				ConnWebService.XmlToJson conn = new ConnWebService.XmlToJson();
				String strJson = null;
				try {
					strJson = conn.getJson(content);
					strJson = strJson.replace("ba4914541be3490d878e1a73dd699e5b", "&");
				} catch (Exception e1) {
					e1.printStackTrace();
					// If the XML cannot be turned into JSON, the reply is dropped with no toast
					// and the counters stay unchanged.
					return;
				}

				// A request for page 0 resets the running item count, so a fresh listing starts
				// from zero.
				if (COUNT_IN_PAGES == 0) {
					COUNT_PAGES = 0;
				}

				JSONObject jsonObject;
				String MSG =null;
				// Conversion succeeded, so strJson is set here.
				JSONTokener jsonParser = new JSONTokener(strJson);
				try {
					jsonObject = (JSONObject) jsonParser.nextValue();
					// getInt and getString throw JSONException when a key is missing; that
					// exception is caught below, so MSG can stay null.
					int iFlag = jsonObject.getInt("FLAG");// 结果值
					MSG = jsonObject.getString("MSG");
					if (iFlag == 1) {
						JSONArray jsonArray = jsonObject.getJSONArray("list");
						COUNTS = jsonObject.getInt("count");// 总条数
						if (jsonArray.length() == 0) {
							ToastUtils.makeShortToast(mContext, "没有查到数据！");
						}
						for (int i = 0; i < jsonArray.length(); i++) {
							JSONObject jsonObj = (JSONObject) jsonArray.get(i);
							int iType = jsonObj.getInt("TYPE");// 类型
							String strTitle = jsonObj.getString("TITLE");// 标题
							String strText = jsonObj.getString("TEXT");// 内容
							String strTime = jsonObj.getString("TIME");// 时间							
						}
						// Example with COUNTS 3 and one item per reply: the first reply gives
						// COUNT_PAGES 1 and COUNT_IN_PAGES 1, and the third gives 3 and 3. After
						// that, 3 < 3 is false, so the counters stop rising.
						if (COUNT_PAGES < COUNTS) {// 判断是否还有数据
							COUNT_PAGES = COUNT_PAGES + jsonArray.length();
							COUNT_IN_PAGES = COUNT_IN_PAGES + 1;// 页数加1							
						}
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
				
				// MSG "1" refreshes the adapter if one is set; any other non-null MSG is shown as
				// a toast. A null MSG, left when parsing fails before it is read, shows nothing.
				if ("1".equals(MSG)) {
					if (waringAdapter != null) {
						waringAdapter.notifyDataSetChanged();
					}
				}else if (MSG != null) {
					ToastUtils.makeShortToast(mContext, MSG.toString());
				}
				
			}

		});

	}
	
	/**
	 * 自定义的适配器
	 * 
	 */
	private class MyPagerAdapter extends PagerAdapter {

		/**
		 * Every page view is created once in init and reused, so removing it here by position does
		 * not discard it.
		 */
		@Override
		public void destroyItem(View container, int position, Object object) {
			((ViewPager) container).removeView(mViews.get(position));

		}

		@Override
		public int getCount() {
			// Six pages: the two blank ones plus the four tabs.
			return mViews.size();
		}

		@Override
		public Object instantiateItem(View container, int position) {
			((ViewPager) container).addView(mViews.get(position));
			return mViews.get(position);
		}

		@Override
		public boolean isViewFromObject(View view, Object object) {
			// instantiateItem returns the page view itself as its key, so a plain identity test
			// matches them.
			return view == object;
		}

	}
	
	
	/**
	 * 监听器
	 * 
	 */
	private class MyPagerOnPageChangeListener implements ViewPager.OnPageChangeListener {
		@Override
		public void onPageScrollStateChanged(int state) {

		}

		@Override
		public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
		}

		@Override
		public void onPageSelected(int position) {

			// Swiping onto the blank page 0 lands back on page 1, the first tab.
			if (position == 0) {
				mViewPager.setCurrentItem(1);// 当滑动到此处时，设置显示第1个项

			} else if (position > 0 && position < mViews.size() - 1) {
				// For a tab page, hides every indicator and clicks the matching button, so onClick
				// sets the label as if the tab had been tapped. Example: position 2 clicks btns[1]
				// and shows imgs[1].
				for (int i = 0; i < btns.length; i++) {
					imgs[i].setVisibility(View.GONE);
					if (position == i + 1) {
						btns[i].performClick();
						imgs[i].setVisibility(View.VISIBLE);
					}
				}
			} else if (position == mViews.size() - 1) {// 当滑动到该页（也就是最后一页）时
				// With six views, size - 2 is 4, the last tab, so the trailing blank page is never
				// left showing.
				mViewPager.setCurrentItem(mViews.size() - 2);
			}
		}
	}

}
