/*
 * Lets the user write a post with a title and content and submit it under the category passed in
 * the "title" extra. The user name comes from stored RegObjectInfo row 1 and is shown on screen.
 * On send, the trimmed title and content must both be non-empty. sendPostInfoThread then submits
 * them with setPostInfo and returns the status code in Message.what. mUIHandler shows a toast and
 * closes the screen on success.
 */
package com.mitalio.watch.child.classc.acty;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.InputType;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.mitalio.ahome.acty.BaseActivity;
import com.mitalio.ahome.bean.MyApplication;
import com.mitalio.ahome.bean.ReturnObject;
import com.mitalio.ahome.utils.ToastUtils;
import com.mitalio.watch.R;
import com.mitalio.watch.child.ahome.bean.RegObjectInfo;

import org.litepal.crud.DataSupport;

public class ParentClassHotPostActy extends BaseActivity implements View.OnClickListener{
	
	private Context mContext;
	private MyApplication m_app;
	private RegObjectInfo roinfo;
	
	private TextView txt00;
	private EditText etxt00;
	private EditText etxt01;
	private Button btn00;
	private Button btn01;
	
	/**
	 * Category the post is filed under; stays empty if the screen starts without extras.
	 */
	private String strCategoryName = "";
	/**
	 * Author name sent with the post, read from the stored registration row.
	 */
	private String strUserName = "";
	private String strContent = "";
	private String strTitle = "";
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.watch_child_classc_acty_hot_post);
		init();
		// LitePal row with id 1 holds the registered user; the +"" on the next line turns a null
		// name into the text "null".
		roinfo = DataSupport.find(RegObjectInfo.class, 1);
		strUserName = roinfo.getB_name()+"";
		if(strUserName != null || strUserName != ""){
			txt00.setText(strUserName);
		}
		Bundle bundle = getIntent().getExtras();
		if(bundle != null){
			strCategoryName = bundle.getString("title")+"";
		}
	}
	
	private void init() {
		mContext = this;
		m_app = (MyApplication) getApplication();
		
		txt00 = (TextView) findViewById(R.id.acty_child_parentclass_hot_post_txt00);
		btn00 = (Button) findViewById(R.id.acty_child_parentclass_hot_post_btn00);
		btn01 = (Button) findViewById(R.id.acty_child_parentclass_hot_post_btn01);
		etxt00 = (EditText) findViewById(R.id.acty_child_parentclass_hot_post_etxt00);
		etxt01 = (EditText) findViewById(R.id.acty_child_parentclass_hot_post_etxt01);
		
		// Lets the body field take newlines, start text at the top and wrap lines instead of
		// scrolling sideways.
		etxt01.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_FLAG_MULTI_LINE); 
		etxt01.setGravity(Gravity.TOP);
		etxt01.setSingleLine(false);
		etxt01.setHorizontallyScrolling(false);
		
		btn00.setOnClickListener(this);
		btn01.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.acty_child_parentclass_hot_post_btn00:
			finish();
			break;
		case R.id.acty_child_parentclass_hot_post_btn01:
			// Title and content are stored in fields before the thread starts, because the thread
			// reads them from there.
			strTitle = etxt00.getText().toString().trim();
			strContent = etxt01.getText().toString().trim();
			// Trimming makes whitespace-only input count as empty: "  " has length 0 after trim,
			// so the toast shows and nothing is sent.
			if(strTitle.length() > 0 && strContent.length() > 0){
				new sendPostInfoThread().start();
			}else{
				ToastUtils.makeShortToast(mContext, "标题、内容不为空！");
			}
			break;
		default:
			break;
		}
	}
	
	class sendPostInfoThread extends Thread{
		@Override
		public void run() {
			ReturnObject ret = m_app.parentClassDB.setPostInfo(strUserName, strCategoryName, strTitle, strContent);
			
			Message uiMsg = mUIHandler.obtainMessage();
			// The status travels in what, because the message carries no other data.
			uiMsg.what = ret.m_iRet;
			mUIHandler.sendMessage(uiMsg);
		}
	}
	
	private Handler mUIHandler = new Handler(){
		@Override
		public void handleMessage(android.os.Message msg) {
			switch (msg.what) {
			// The screen closes only on success; after an error it stays open with the typed text
			// intact.
			case 1:
				ToastUtils.makeShortToast(mContext, "发布成功！");
				finish();
				break;
			case -1:
				// Failure codes become toasts; codes not listed show nothing.
				ToastUtils.makeShortToast(mContext, "加载信息失败，参数错误！");
				break;
			case -4:
				ToastUtils.makeShortToast(mContext, "服务器连接失败，请检查网络！");
				break;
			case -5:
				ToastUtils.makeShortToast(mContext, "参数构建失败！");
				break;
			case -6:
				ToastUtils.makeShortToast(mContext, "加载失败，文件解析出错！");
				break;
			case -7:
				ToastUtils.makeShortToast(mContext, "文件解析失败！");
				break;
			default:
				break;
			}
		};
	};
}
