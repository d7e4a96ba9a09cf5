/*
 * Shows a parents' home screen with a picture banner, a rolling line of titles, one day-one
 * article and two hot community posts. onCreate runs init first. init reads a stored config row to
 * get the base web path, binds the views and sets up the listeners. Three worker threads then
 * query m_app.parentClassDB in parallel and copy the results into arrayInfo00/01/02. Each thread
 * then posts a Message to mUIHandler: arg1 names the section and arg2 holds the query's m_iRet. On
 * the UI thread, the handler shows a toast for a known error code, or fills that section when the
 * code is 1. Clicks build show-<id>.aspx page URLs from strWebPath and the ids stored during that
 * fill.
 */
package com.mitalio.watch.child.classc.acty;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.ViewFlipper;

import com.mitalio.ahome.acty.BaseActivity;
import com.mitalio.ahome.bean.MyApplication;
import com.mitalio.ahome.bean.ReturnObject;
import com.mitalio.ahome.utils.ToastUtils;
import com.mitalio.ahome.view.RoundImageViewByXfermode;
import com.mitalio.watch.R;
import com.mitalio.watch.child.ahome.acty.WebActivity;
import com.mitalio.watch.child.ahome.bean.ConfigsInfo;
import com.mitalio.watch.child.ahome.bean.ParentClassDayOneInfo;
import com.mitalio.watch.child.ahome.bean.ParentClassHotInfo;
import com.mitalio.watch.child.ahome.bean.ParentClassInfo;
import com.mitalio.watch.child.ahome.utils.DeviceUtility;
import com.mitalio.watch.child.ahome.utils.MenuUtility;
import com.mitalio.watch.child.study.acty.OnlineContentActivity;
import com.mitalio.watch.child.view.CircleFlowIndicator;
import com.mitalio.watch.child.view.ConstantCategoryMenu;
import com.mitalio.watch.child.view.ImagePagerAdapter;
import com.mitalio.watch.child.view.PulldownMenuView;
import com.mitalio.watch.child.view.PulldownMenuView.OnMenuItemClickListener;
import com.mitalio.watch.child.view.ViewFlow;
import com.mitalio.watch.hb.ImageLoaders;

import java.util.ArrayList;
import java.util.Timer;
import java.util.TimerTask;

import org.litepal.crud.DataSupport;

/**
 * Registered as the click listener for most views in init; btn00 has its own TopicOnClickListener.
 */
public class ParentClassActivity extends BaseActivity implements OnClickListener{

	//更新信息
	private static final int MSG_RET_P_LOAD_INFO_ONE 		= 0x01;
	/**
	 * These values go in Message.arg1 and tell mUIHandler which of the three loader threads
	 * finished; arg2 then carries that loader's m_iRet.
	 */
	private static final int MSG_RET_P_LOAD_INFO_TWO 		= 0x02;
	private static final int MSG_RET_P_LOAD_INFO_THREE 		= 0x03;
	
	/**
	 * Static, set in init from the config row's b_url. It is the prefix for banner image paths,
	 * the day-one cover image and every page URL built in onClick. Appending "" turns a null URL
	 * into the text null rather than a null reference.
	 */
	public static String strWebPath = "";
	
	private Context mContext;
	private MyApplication m_app;
	private ConfigsInfo configsInfo;
	private ImageLoaders m_ImageLoader;
	
	/**
	 * titleList, imageUrlList and linkUrlArray are parallel: index i of each describes the same
	 * banner entry. The banner adapter and the rolling notices both read them by index.
	 */
	private ArrayList<String> titleList = new ArrayList<String>();
	private ArrayList<String> imageUrlList = new ArrayList<String>();
	private ArrayList<String> linkUrlArray = new ArrayList<String>();
	/**
	 * Filled by the worker threads and read by mUIHandler only after that thread's message
	 * arrives, because the list is filled before sendMessage is called.
	 */
	private ArrayList<ParentClassInfo> arrayInfo00;
	private ArrayList<ParentClassDayOneInfo> arrayInfo01;
	private ArrayList<ParentClassHotInfo> arrayInfo02;
	private ViewFlipper vflipper00;
	private LinearLayout layoutHeader02;
	private LinearLayout layoutHeader03;
	private ViewFlow vflow00;
	private LinearLayout layoutHeader00;//顶部头
	private CircleFlowIndicator mFlowIndicator;
	/**
	 * Index into titleList of the notice most recently added to vflipper00; setView advances it,
	 * and a notice click reads it.
	 */
	private int mCurrPos;
	private TextView txt02,txt03,txt04,txt05;
	private ImageView img00;
	//热门导航
	private TextView item00_txt00,item00_txt01,item00_txt02,item00_txt03,item00_txt04,item00_txt05,item00_txt06;
	private RoundImageViewByXfermode item00_img00;
	private LinearLayout item00_llayout00;
	
	private TextView item01_txt00,item01_txt01,item01_txt02,item01_txt03,item01_txt04,item01_txt05,item01_txt06;
	private RoundImageViewByXfermode item01_img00;
	private LinearLayout item01_llayout00;
	
	private Button btn00,btn01,btn02;
	private LinearLayout llayout00,llayout01;
	
	/**
	 * Ids of the day-one item and the two hot items, used to build their show-<id>.aspx URLs. They
	 * stay 0 until the matching load succeeds.
	 */
	private int strId00 = 0,strId01 = 0,strId02 = 0;
	private String strTitle00 = "",strTitle01 = "",strTitle02 = "";
	private String strDate = "",strName = "",strContent = "";
	
	private MenuUtility menuUtility = null;
	private PulldownMenuView pullDownMenu = null;
	/**
	 * Pixel height passed to MenuUtility for the pull-down menu; computed once in init.
	 */
	private int height = 0;
	/**
	 * Created only by initRollNotice, so it stays null when the picture load never succeeds.
	 */
	private Timer timer = null;
	// 顶部标题按钮监听事件
	private OnClickListener TopicOnClickListener = new OnClickListener() {
		@Override
		public void onClick(View v) {
			showPulldownMenu();
			pullDownMenu
					.setOnMenuItemClickListener(new OnMenuItemClickListener() {
						@Override
						public void onMenuItemClick(AdapterView<?> parent, View view,
								int position) {
							switch (position) {
							case 0:
								startActivity(new Intent(ParentClassActivity.this,ParentClassDayOneActy.class));
								break;
							case 1:
								startActivity(new Intent(ParentClassActivity.this,ParentClassHotModularActy.class));
								break;
							case 2:
								startActivity(new Intent(ParentClassActivity.this,ParentClassIntegralActy.class));
								break;
							case 3:
								ToastUtils.makeShortToast(mContext, "暂时无数据！");
								break;
							default:
								break;
							}
						}
						
						@Override
						public void hideMenu() {
							// Releases the current popup; the next click on btn00 builds a new one
							// through showPulldownMenu.
							hidePulldownMenu();
						}
					});
			pullDownMenu.show();
		}
	};
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.watch_child_classc_acty_parentclass);
		// init has to finish before the threads start, because they use m_app and the three result
		// lists that init creates. The threads finish in no fixed order, so the sections can fill
		// in any sequence.
		init();
		
		new DaoHangInfoThread().start();
		new DayOneInfoThread().start();
		new HotInfoThread().start();
	}
	
	private void init(){
		mContext = this;
		m_app = (MyApplication) getApplication();
		configsInfo = DataSupport.find(ConfigsInfo.class, 1);
		// init reads configsInfo without a null check, so a config row with id 1 must already be
		// stored.
		strWebPath = configsInfo.getB_url() + "";
		
		m_ImageLoader = new ImageLoaders(this);
		
		arrayInfo00 = new ArrayList<ParentClassInfo>();
		arrayInfo01 = new ArrayList<ParentClassDayOneInfo>();
		arrayInfo02 = new ArrayList<ParentClassHotInfo>();
		
		txt02 = (TextView) findViewById(R.id.acty_child_parentclass_txt02);
		txt03 = (TextView) findViewById(R.id.acty_child_parentclass_head_txt03);
		txt04 = (TextView) findViewById(R.id.acty_child_parentclass_txt04);
		txt05 = (TextView) findViewById(R.id.acty_child_parentclass_txt05);
		
		item00_txt00 = (TextView) findViewById(R.id.acty_child_parentclass_hot_item00_txt00);
		item00_txt01 = (TextView) findViewById(R.id.acty_child_parentclass_hot_item00_txt01);
		item00_txt02 = (TextView) findViewById(R.id.acty_child_parentclass_hot_item00_txt02);
		item00_txt03 = (TextView) findViewById(R.id.acty_child_parentclass_hot_item00_txt03);
		item00_txt04 = (TextView) findViewById(R.id.acty_child_parentclass_hot_item00_txt04);
		item00_txt05 = (TextView) findViewById(R.id.acty_child_parentclass_hot_item00_txt05);
		item00_txt06 = (TextView) findViewById(R.id.acty_child_parentclass_hot_item00_txt06);
		item00_img00 = (RoundImageViewByXfermode) findViewById(R.id.acty_child_parentclass_hot_item00_img00);
		item00_llayout00 = (LinearLayout) findViewById(R.id.acty_child_parentclass_hot_item00_llayout00);
		
		item01_txt00 = (TextView) findViewById(R.id.acty_child_parentclass_hot_item01_txt00);
		item01_txt01 = (TextView) findViewById(R.id.acty_child_parentclass_hot_item01_txt01);
		item01_txt02 = (TextView) findViewById(R.id.acty_child_parentclass_hot_item01_txt02);
		item01_txt03 = (TextView) findViewById(R.id.acty_child_parentclass_hot_item01_txt03);
		item01_txt04 = (TextView) findViewById(R.id.acty_child_parentclass_hot_item01_txt04);
		item01_txt05 = (TextView) findViewById(R.id.acty_child_parentclass_hot_item01_txt05);
		item01_txt06 = (TextView) findViewById(R.id.acty_child_parentclass_hot_item01_txt06);
		item01_img00 = (RoundImageViewByXfermode) findViewById(R.id.acty_child_parentclass_hot_item01_img00);
		item01_llayout00 = (LinearLayout) findViewById(R.id.acty_child_parentclass_hot_item01_llayout00);
		
		img00 = (ImageView) findViewById(R.id.acty_child_parentclass_img00);
		btn00 = (Button) findViewById(R.id.acty_child_parentclass_btn00);
		btn01 = (Button) findViewById(R.id.acty_child_parentclass_btn01);
		btn02 = (Button) findViewById(R.id.acty_child_parentclass_btn02);
		llayout00 = (LinearLayout) findViewById(R.id.acty_child_parentclass_llayout00);
		llayout01 = (LinearLayout) findViewById(R.id.acty_child_parentclass_llayout01);
		
		vflow00 = (ViewFlow) findViewById(R.id.acty_child_parentclass_vflow00);
		mFlowIndicator = (CircleFlowIndicator) findViewById(R.id.viewflowindic);
		
		layoutHeader00 = (LinearLayout) findViewById(R.id.acty_child_parentclass_head_llayout00);
		// Screen height minus the header, a fixed 300 px and the status bar. For example, 1920 −
		// 150 − 300 − 60 = 1410 px is left for the menu.
		height = DeviceUtility.getScreenSize(this)[1] - layoutHeader00.getLayoutParams().height - 300 - DeviceUtility.getStatusBarHeight(this);
		menuUtility = new MenuUtility(this, ConstantCategoryMenu.newsImageRes, ConstantCategoryMenu.newsMenuTexts,
				height, layoutHeader00);
		
		btn01.setOnClickListener(this);
		btn02.setOnClickListener(this);
		txt02.setOnClickListener(this);
		llayout00.setOnClickListener(this);
		llayout01.setOnClickListener(this);
		item00_llayout00.setOnClickListener(this);
		item01_llayout00.setOnClickListener(this);
		// btn00 opens the pull-down menu; the other views registered above are dispatched by id in
		// onClick.
		btn00.setOnClickListener(TopicOnClickListener);
	}
	
	// 显示下拉菜单
	protected void showPulldownMenu() {
		// The menu is titled with the current text of the header label txt03.
		pullDownMenu = menuUtility.getPulldownMenuView((String)txt03.getText());
	}

	// 隐藏下拉菜单
	protected void hidePulldownMenu() {
		pullDownMenu.releasePopupMenuView();
	}
	
	//初始化滚动信息
	private void initRollNotice() {
		// Adds the notice layout into the frame, then ticks every 4000 ms starting at once. A
		// TimerTask runs on the Timer's own thread, so each tick switches to the UI thread with
		// runOnUiThread before touching vflipper00.
		FrameLayout main_notice = (FrameLayout) findViewById(R.id.acty_child_parentclass_flayout00);
		layoutHeader02 = (LinearLayout) this.getLayoutInflater()
				.inflate(R.layout.watch_child_classc_acty_parentclass_notice, null);
		layoutHeader03 = (LinearLayout) layoutHeader02.findViewById(R.id.homepage_notice_ll);
		vflipper00 = (ViewFlipper) layoutHeader02.findViewById(R.id.homepage_notice_vf);
		main_notice.addView(layoutHeader02);

		TimerTask task = new TimerTask() {
			public void run() {
				runOnUiThread(new Runnable() {// UI thread
					@Override
					public void run() {
						moveNext();
					}
				});
			}
		};
		timer = new Timer();
		timer.schedule(task, 0, 4000);
	}
	
	private void moveNext() {
		// Returns early while no titles are loaded, so setView never calls get on an empty list.
		if (titleList.isEmpty()) {
			return;
		}
		// Adds the view for the following title before showNext, so the flipper always has a new
		// child to animate to.
		setView(mCurrPos, mCurrPos + 1);
		vflipper00.setInAnimation(this, R.anim.in_bottomtop);
		vflipper00.setOutAnimation(this, R.anim.out_bottomtop);
		vflipper00.showNext();
	}
	private void setView(int curr, int next) {
		View noticeView = this.getLayoutInflater().inflate(
				R.layout.watch_child_classc_acty_notice_item, null);
		TextView notice_tv = (TextView) noticeView.findViewById(R.id.notice_tv);

		// Wraps the index. With 3 titles, curr 2 and next 3, next becomes 0. moveNext always
		// passes curr+1, so only the first branch can fire from it.
		if (curr < next && next > titleList.size() - 1) {
			next = 0;
		} else if (curr > next && next < 0) {
			next = titleList.size() - 1;
		}
		notice_tv.setText(titleList.get(next));
		// The listener reads mCurrPos when it is clicked, not when it is created. Because mCurrPos
		// is set to next below, it matches the newest notice.
		notice_tv.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View arg0) {
				Bundle bundle = new Bundle();
				bundle.putString("url", linkUrlArray.get(mCurrPos));
				bundle.putString("title", titleList.get(mCurrPos));
				Intent intent = new Intent(ParentClassActivity.this, WebActivity.class);
				intent.putExtras(bundle);
				startActivity(intent);
			}
		});

		// Keeps at most two children: the one showing and the new one. With two children, index 0
		// is removed and the new view is added at index 1, so showNext moves to it. On the first
		// tick there is only one child, and showNext stays on it.
		if (vflipper00.getChildCount() > 1) {
			vflipper00.removeViewAt(0);
		}
		vflipper00.addView(noticeView, vflipper00.getChildCount());
		mCurrPos = next;
	}


	/**
	 * The adapter loops without end. The start position is a large multiple of the image count,
	 * for example 4 images gives 4000, which is the first image since 4000 mod 4 is 0. The side
	 * buffer equals the count, and the flow advances every 4500 ms.
	 */
	private void initBanner(ArrayList<String> imageUrlList) {
		vflow00.setAdapter(new ImagePagerAdapter(this, imageUrlList, linkUrlArray, titleList)
				.setInfiniteLoop(true));
		vflow00.setmSideBuffer(imageUrlList.size());
		vflow00.setFlowIndicator(mFlowIndicator);
		vflow00.setTimeSpan(4500);
		vflow00.setSelection(imageUrlList.size() * 1000);
		vflow00.startAutoFlowTimer();
	}
	
	/**
	 * Created in a field initializer on the main thread, so handleMessage runs on the UI thread
	 * and may touch views. In each section, codes -4, -1, -5, -6 and -7 show a toast, 1 fills the
	 * section, and any other value is ignored.
	 */
	private Handler mUIHandler = new Handler()
	{
		@Override
		public void handleMessage(android.os.Message msg)
		{
			switch (msg.arg1)
			{
				case MSG_RET_P_LOAD_INFO_ONE:
					switch(msg.arg2)
					{
						case -4: //操作失败
							ToastUtils.makeShortToast(ParentClassActivity.this, "服务器连接失败，请检查网络！");
							break;
						case -1: //操作失败
							ToastUtils.makeShortToast(ParentClassActivity.this, "加载信息失败，参数错误！");
							break;
						case -5:
							ToastUtils.makeShortToast(ParentClassActivity.this, "参数构建失败！");
							break;
						case -6:
							ToastUtils.makeShortToast(ParentClassActivity.this, "加载发帖信息失败，文件解析出错！");
							break;
						case -7:
							ToastUtils.makeShortToast(ParentClassActivity.this, "文件解析失败！");
							break;
						case 1:
							// Only imageUrlList is cleared here. Each image URL is strWebPath
							// followed by the entry's path.
							imageUrlList.clear();
							for(int i = 0;i < arrayInfo00.size();i++)
							{
								imageUrlList.add(strWebPath + arrayInfo00.get(i).path);
								linkUrlArray.add(arrayInfo00.get(i).url);
								titleList.add(arrayInfo00.get(i).title);
							}
							// Both the banner and the rolling notices start only after the first
							// successful picture load.
							initBanner(imageUrlList);
							//滚动新闻布局加载
							initRollNotice();
							break;
					}
					break;
				case MSG_RET_P_LOAD_INFO_TWO:
					switch(msg.arg2)
					{
						case -4: //操作失败
							ToastUtils.makeShortToast(ParentClassActivity.this, "服务器连接失败，请检查网络！");
							break;
						case -1: //操作失败
							ToastUtils.makeShortToast(ParentClassActivity.this, "加载信息失败，参数错误！");
							break;
						case -5:
							ToastUtils.makeShortToast(ParentClassActivity.this, "参数构建失败！");
							break;
						case -6:
							ToastUtils.makeShortToast(ParentClassActivity.this, "加载发帖信息失败，文件解析出错！");
							break;
						case -7:
							ToastUtils.makeShortToast(ParentClassActivity.this, "文件解析失败！");
							break;
						case 1:
							// Each pass overwrites the same views, so the last entry in
							// arrayInfo01 is what stays shown. An empty list leaves strId00 at 0
							// and the views unchanged.
							for(int i = 0;i < arrayInfo01.size();i++)
							{
								strId00 = arrayInfo01.get(i).getId();
								strTitle00 = arrayInfo01.get(i).getTitle();
								txt04.setText(strTitle00);
								txt05.setText(arrayInfo01.get(i).getZhaiyao());
								m_ImageLoader.DisplayImage(strWebPath + arrayInfo01.get(i).getFengmian(),img00);
							}
							break;
					}
					break;
				case MSG_RET_P_LOAD_INFO_THREE:
					switch(msg.arg2)
					{
						case -4: //操作失败
							ToastUtils.makeShortToast(ParentClassActivity.this, "服务器连接失败，请检查网络！");
							break;
						case -1: //操作失败
							ToastUtils.makeShortToast(ParentClassActivity.this, "加载信息失败，参数错误！");
							break;
						case -5:
							ToastUtils.makeShortToast(ParentClassActivity.this, "参数构建失败！");
							break;
						case -6:
							ToastUtils.makeShortToast(ParentClassActivity.this, "加载发帖信息失败，文件解析出错！");
							break;
						case -7:
							ToastUtils.makeShortToast(ParentClassActivity.this, "文件解析失败！");
							break;
						case 1:
							// The body reads entries 0 and 1, not i, so all that matters is
							// whether the list is non-empty. An empty list leaves both hot slots
							// and strId01/strId02 untouched.
							for(int i = 0;i < arrayInfo02.size();i++)
							{
								strId01 = arrayInfo02.get(0).getId();
								strTitle01 = arrayInfo02.get(0).getTitle();
								// strDate, strName and strContent are shared by both hot items.
								// After this block they hold item 1's values when a second entry
								// exists.
								strDate = arrayInfo02.get(0).getAdd_time();
								strName = arrayInfo02.get(0).getUser_name();
								strContent = arrayInfo02.get(0).getZhaiyao();
								int commentcnt00 = arrayInfo02.get(0).getCommentcnt();
								int click00 = arrayInfo02.get(0).getClick();
								int dianzan00 = arrayInfo02.get(0).getDianzan();
								String avatar00 = arrayInfo02.get(0).getAvatar();
								
								item00_txt00.setText(strTitle01 + "");
								item00_txt01.setText(strDate + "");
								item00_txt02.setText(strName + "");
								item00_txt03.setText(strContent + "");
								item00_txt04.setText(click00 + "");
								item00_txt05.setText(dianzan00 + "");
								item00_txt06.setText(commentcnt00 + "");
								
								m_ImageLoader.DisplayImage(arrayInfo02.get(0).getAvatar() + "", item00_img00);
								
								// 只有一条热门信息时不填充第二项
								if (arrayInfo02.size() > 1)
								{
									strId02 = arrayInfo02.get(1).getId();
									strTitle02 = arrayInfo02.get(1).getTitle();
									strDate = arrayInfo02.get(1).getAdd_time();
									strName = arrayInfo02.get(1).getUser_name();
									strContent = arrayInfo02.get(1).getZhaiyao();
									int commentcnt01 = arrayInfo02.get(1).getCommentcnt();
									int click01 = arrayInfo02.get(1).getClick();
									int dianzan01 = arrayInfo02.get(1).getDianzan();

									item01_txt00.setText(strTitle02 + "");
									item01_txt01.setText(strDate + "");
									item01_txt02.setText(strName + "");
									item01_txt03.setText(strContent + "");
									item01_txt04.setText(click01 + "");
									item01_txt05.setText(dianzan01 + "");
									item01_txt06.setText(commentcnt01 + "");
									
									m_ImageLoader.DisplayImage(arrayInfo02.get(1).getAvatar() + "", item01_img00);
								}
							}

							break;
					}
					break;
				default:
					break;
			}
		}
	};
	
	@Override
	public void onClick(View v) {
		// Views registered with this listener in init are dispatched by id; an id not listed here
		// does nothing.
		switch (v.getId()) {
		case R.id.acty_child_parentclass_btn01:
			startActivity(new Intent(ParentClassActivity.this,ParentClassDayOneActy.class));
			break;
        case R.id.acty_child_parentclass_llayout00:
        	Intent intent00 = new Intent(this,OnlineContentActivity.class);
            Bundle bundle00 = new Bundle();
            // With strId00 = 12 the url ends in /ssgmshop/fatie/show-12.aspx. If the day-one load
            // has not succeeded, the id is still 0 and the title is empty.
            bundle00.putString("url",strWebPath + "/ssgmshop/fatie/show-" + strId00 + ".aspx");
            bundle00.putString("title",strTitle00);
            intent00.putExtras(bundle00);
            startActivity(intent00);
        	break;
        case R.id.acty_child_parentclass_btn02:
        	startActivity(new Intent(ParentClassActivity.this,ParentClassHotModularActy.class));
        	break;
        case R.id.acty_child_parentclass_hot_item00_llayout00:
        	Intent intent01 = new Intent(this,OnlineContentActivity.class);
        	Bundle bundle01 = new Bundle();
        	// Uses the id and title of the first hot post, stored when section three loaded.
        	bundle01.putString("url",strWebPath + "/ssgmshop/fatie/show-" + strId01 + ".aspx");
        	bundle01.putString("title",strTitle01);
        	intent01.putExtras(bundle01);
            startActivity(intent01);
        	break;
        case R.id.acty_child_parentclass_hot_item01_llayout00:
        	Intent intent02 = new Intent(this,OnlineContentActivity.class);
        	Bundle bundle02 = new Bundle();
        	bundle02.putString("url",strWebPath + "/ssgmshop/fatie/show-" + strId02 + ".aspx");
        	bundle02.putString("title",strTitle02);
        	intent02.putExtras(bundle02);
            startActivity(intent02);
        	break;
        case R.id.acty_child_parentclass_llayout01:
        	ToastUtils.makeShortToast(this, "积分商城暂未开放！");
        	break;
		}
		
	}
    
    /**
     * Closes this activity.
     */
    public void onClick_Back(View view) {
    	finish();
    }
    
    @Override
    protected void onDestroy() {
    	// timer is null when initRollNotice never ran. Cancelling stops further ticks from posting
    	// moveNext to a destroyed activity.
    	if (timer != null) {
    		timer.cancel();
    	}
    	super.onDestroy();
    }
    
	//获取信息
	class DaoHangInfoThread extends Thread
	{
		/**
		 * Copies the picture results out of parentClassDB.arrayInfos only when m_iRet is 1, but
		 * posts the message in every case so the handler can show the error toast.
		 */
		@Override
		public void run() 
		{
			ReturnObject ret = m_app.parentClassDB.getPictureInfo();
			if (ret.m_iRet == 1)
			{
				arrayInfo00.clear();
				for (int i = 0; i < m_app.parentClassDB.arrayInfos.size(); i++)
				{
					ParentClassInfo postInfo = m_app.parentClassDB.arrayInfos.get(i);
					arrayInfo00.add(postInfo);
				}
			}
			Message uiMsg = mUIHandler.obtainMessage();
			uiMsg.arg1 = MSG_RET_P_LOAD_INFO_ONE;
			uiMsg.arg2 = ret.m_iRet;
			mUIHandler.sendMessage(uiMsg);
		};
	}
	
	class DayOneInfoThread extends Thread
	{
		@Override
		public void run() 
		{
			// On success, copies parentClassDB.arrayInfos00 into arrayInfo01, then reports m_iRet
			// as section two.
			ReturnObject ret = m_app.parentClassDB.getDayOneInfo(1,1);
			if (ret.m_iRet == 1)
			{
				arrayInfo01.clear();
				for (int i = 0; i < m_app.parentClassDB.arrayInfos00.size(); i++)
				{
					ParentClassDayOneInfo postInfo = m_app.parentClassDB.arrayInfos00.get(i);
					arrayInfo01.add(postInfo);
				}
			}
			Message uiMsg = mUIHandler.obtainMessage();
			uiMsg.arg1 = MSG_RET_P_LOAD_INFO_TWO;
			uiMsg.arg2 = ret.m_iRet;
			mUIHandler.sendMessage(uiMsg);
		};
	}
	
	class HotInfoThread extends Thread
	{
		@Override
		public void run() 
		{
			// On success, copies parentClassDB.arrayInfos01 into arrayInfo02. The handler shows at
			// most the first two entries.
			ReturnObject ret = m_app.parentClassDB.getHotInfo("家长社区",1,2);
			if (ret.m_iRet == 1)
			{
				arrayInfo02.clear();
				for (int i = 0; i < m_app.parentClassDB.arrayInfos01.size(); i++)
				{
					ParentClassHotInfo postInfo = m_app.parentClassDB.arrayInfos01.get(i);
					arrayInfo02.add(postInfo);
				}
			}
			// Sent whatever the result was; arg2 is the raw m_iRet, which the handler maps to a
			// toast or a fill.
			Message uiMsg = mUIHandler.obtainMessage();
			uiMsg.arg1 = MSG_RET_P_LOAD_INFO_THREE;
			uiMsg.arg2 = ret.m_iRet;
			mUIHandler.sendMessage(uiMsg);
		};
	}
}
