/*
 * Runs the child-side main screen: a left drawer menu and a three-page ViewPager of ChildFragment
 * pages with tab buttons. onCreate initialises the push SDK, registers this activity with
 * ScreenManagers and in the static instances field, wires views in init, and builds the drawer
 * list, where the tapped position picks the screen to open. onResume reloads the selected watch's
 * Guid and name from "Spreferences_Devices", shows the name and writes both into DevicesInfo row
 * 1. Drawer callbacks keep menuShow in step with the drawer, page changes move the tab marker, and
 * two back presses within two seconds end the process.
 */
package com.mitalio.watch.child.ahome.acty;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v4.widget.DrawerLayout;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.igexin.sdk.PushManager;
import com.mitalio.ahome.acty.AboutUsActy;
import com.mitalio.ahome.acty.BaseActivity;
import com.mitalio.ahome.utils.ToastUtils;
import com.mitalio.watch.R;
import com.mitalio.watch.child.ahome.bean.DevicesInfo;
import com.mitalio.watch.child.view.ChildFragment;
import com.mitalio.watch.child.view.ListViewAdapter;
import com.mitalio.watch.child.view.ListviewAdapterLeft;
import com.mitalio.watch.hb.PushDemoReceiver;
import com.mitalio.watch.hb.ScreenManagers;

import java.util.List;
import java.util.Map;

import org.litepal.crud.DataSupport;

/**
 * 孩子端的主页面
 * 
 */
public class ChildHomeActivity extends BaseActivity implements DrawerLayout.DrawerListener,
		ViewPager.OnPageChangeListener, View.OnClickListener
{
    
	private Context mContext;
	String TAG = "ChildHomeActivity";
	private DrawerLayout layout;// 左侧边栏
	private ListView listview;
	private ViewPager viewPager;
	private ImageView imgView;
	private LinearLayout pagerCurrent;
	private LinearLayout tabImg0, tabImg1, tabImg2, tabImg3;
	private ImageView btn;// 左上角按钮
	private boolean menuShow = false;// 是否显示左侧边栏
	private Animation animUp = null;
	private Animation animDown = null;
	private TextView nickname;
	private ListviewAdapterLeft listViewAdapterLeft;
	private List<Map<String, Object>> listItems;

	private LinearLayout img_layout;
	private TextView anquan,jiankang,ketang;

	String strGuid = "";
	String strGuidName = "";

	private DevicesInfo info;
	private RelativeLayout Head_layout;
	private ImageView anquanimageView, jiankangimageView, ketangimageView;
	static ViewPagerAdapter adapter;
	ListViewAdapter.ListItemView listItemview;
	
	public static ChildHomeActivity instances = null;
	private TextView txtTitle;
	

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);

		setContentView(R.layout.watch_child_ahome_acty_home);
		  // SDK初始化，第三方程序启动时，都要进行SDK初始化工作
        Log.d("GetuiSdk", "initializing sdk...");
        PushManager.getInstance().initialize(this.getApplicationContext());
        
        Log.d("PushManager", "initializing sdk...");
        // SDK初始化后，获取payload内容
        StringBuilder payloadData = PushDemoReceiver.payloadData;
       
		// Paired with popActivity in onDestroy, so the screen manager holds this activity for its
		// whole life.
		ScreenManagers.getScreenManager1().pushActivity(this);
		// The static reference lets other code reach this activity. It is set before init and is
		// not reset in onDestroy.
		instances = this;
		init();
		
		txtTitle = (TextView) findViewById(R.id.childHome_txt_title);
		

		// ListView的内容
		listItems = ListviewAdapterLeft.getListItems(null, null);

		// ListView的Adapter
		listViewAdapterLeft = new ListviewAdapterLeft(this, listItems);
		listview.setAdapter(listViewAdapterLeft);
		listViewAdapterLeft.notifyDataSetChanged();

		listview.setOnItemClickListener(new AdapterView.OnItemClickListener()
		{
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id)
			{
				switch (position)
				{
					case 0:
						ToastUtils.makeShortToast(ChildHomeActivity.this, "暂不支持此功能");
						break;
					case 1:
				        // strGuid is filled in onResume, which runs before any tap, so an empty
				        // value means no watch Guid is stored and the watch settings screen is not
				        // opened.
				        if (!strGuid.equals(""))
				        {
				            startActivity(new Intent(ChildHomeActivity.this, WcaSettingActy.class));
				        } else
				        {
				            ToastUtils.makeShortToast(ChildHomeActivity.this, "请先绑定设备");
				        }
						break;
					case 2:
						Intent intent2 = new Intent(ChildHomeActivity.this, AppSettingActivity.class);
						startActivity(intent2);
						break;
					case 3:
						startActivity(new Intent(ChildHomeActivity.this, WcaDevicesListActy.class));
						break;
					case 4:
						Intent intent4 = new Intent(ChildHomeActivity.this, AboutUsActy.class);
						startActivity(intent4);
						break;
				}
				// Runs after every tap, handled position or not, so the drawer always closes.
				layout.closeDrawers();
			}

		});
	}

	@Override
	protected void onResume() {
		super.onResume();

		// Read on every resume rather than once, so changes saved while another screen was on top
		// appear on return.
		SharedPreferences sp = mContext.getSharedPreferences("Spreferences_Devices", MODE_PRIVATE);
		// With no stored name, the default label "设备名称" is shown in both the title and the drawer
		// header.
		strGuidName = sp.getString("GuidName", "设备名称");
		strGuid = sp.getString("Guid", "");
		
		txtTitle.setText(strGuidName);
		
		nickname.setText(strGuidName);

		// Assumes DevicesInfo row 1 exists; find returns null otherwise, and setGuid then throws.
		// Saved, so the screens that read row 1 (e.g. the study settings) know the current watch
		// and its name.
		info = DataSupport.find(DevicesInfo.class,1);
		info.setGuid(strGuid);
		info.setGuidCode(strGuidName);
		info.save();
	}


	/**
	 * void	descri:初始化本地实例
	 */
	private void init()
	{
		mContext = this;
		layout = (DrawerLayout) findViewById(R.id.acty_child_home_dlyout);
		listview = (ListView) findViewById(R.id.acty_child_home_leftdrawer);
		nickname = (TextView)findViewById(R.id.Head_Name_textview);

		btn = (ImageView) findViewById(R.id.acty_child_home_btn);
		viewPager = (ViewPager) findViewById(R.id.acty_child_home_vpager);
		// With three pages and a limit of 3, every page's view stays alive once loaded, so
		// switching tabs does not rebuild them.
		viewPager.setOffscreenPageLimit(3);// Tab的缓存之数

		imgView = (ImageView) findViewById(R.id.acty_child_home_iview);
		tabImg0 = (LinearLayout) findViewById(R.id.acty_child_home_ibtn00);
		tabImg1 = (LinearLayout) findViewById(R.id.acty_child_home_ibtn01);
		tabImg3 = (LinearLayout) findViewById(R.id.acty_child_home_ibtn03);
		
		anquanimageView = (ImageView)findViewById(R.id.anquanimageView);
		jiankangimageView = (ImageView)findViewById(R.id.jiankangimageView);
		ketangimageView = (ImageView)findViewById(R.id.ketangimageView);
		
		anquan = (TextView)findViewById(R.id.anquantext);
		jiankang = (TextView)findViewById(R.id.jiankangtext);
		ketang = (TextView)findViewById(R.id.ketangtext);

		// Alpha 0 makes the tab backgrounds fully transparent; the layouts still receive clicks.
		tabImg0.getBackground().setAlpha(0);
		tabImg1.getBackground().setAlpha(0);
		tabImg3.getBackground().setAlpha(0);

		tabImg0.setOnClickListener(this);
		tabImg1.setOnClickListener(this);
		tabImg3.setOnClickListener(this);

		layout.setDrawerListener(this);
		// Kept in a static field so refreshPagerAdapter can reach it without holding this
		// activity.
		adapter = new ViewPagerAdapter(getSupportFragmentManager());
		viewPager.setAdapter(adapter);
		viewPager.setOnPageChangeListener(this);
		btn.setOnClickListener(this);
		// onPageSelected only runs on later page changes, so page 0's tab and marker image are set
		// directly here.
		pagerCurrent = tabImg0;
		animUp = AnimationUtils.loadAnimation(this, R.anim.tab_up_anim);
		animUp.setFillAfter(true);
		anquanimageView.setVisibility(View.VISIBLE);
		img_layout = (LinearLayout) findViewById(R.id.Head_layout);
		img_layout.setOnClickListener(this);
	}

	@Override
	public void onClick(View v)
	{
		switch (v.getId())
		{
			case R.id.acty_child_home_btn:
				// menuShow is updated by onDrawerOpened and onDrawerClosed, so the button toggles
				// correctly whether the drawer was opened by a swipe or by this button.
				if (menuShow)
				{
					layout.closeDrawers();
				} else
				{
					layout.openDrawer(Gravity.LEFT);
				}
				break;
			case R.id.acty_child_home_ibtn00:
				viewPager.setCurrentItem(0);
				break;

			case R.id.acty_child_home_ibtn01:
				viewPager.setCurrentItem(1);
				break;

			// This view id ends in 03 but selects page index 2, the last of the three pages.
			case R.id.acty_child_home_ibtn03:
				viewPager.setCurrentItem(2);
				break;
			case R.id.Head_layout:
				ToastUtils.makeShortToast(this, "暂不支持此功能");
				break;
		}

	}

	@Override
	public void onDrawerSlide(View arg0, float arg1)
	{

	}

	@Override
	public void onDrawerStateChanged(int arg0)
	{
	}

	@Override
	public void onDrawerClosed(View arg0)
	{
		menuShow = false;
	}

	@Override
	public void onDrawerOpened(View arg0)
	{
		menuShow = true;
	}

	@Override
	public void onPageScrollStateChanged(int arg0)
	{

	}

	@Override
	public void onPageScrolled(int arg0, float arg1, int arg2)
	{

	}

	@Override
	public void onPageSelected(int position)
	{
		animUp = AnimationUtils.loadAnimation(this, R.anim.tab_up_anim);
		animDown = AnimationUtils.loadAnimation(this, R.anim.tab_down_anim);
		animUp.setFillAfter(true);
		animDown.setFillAfter(true);
		// Each case shows only the selected page's marker image, hides the other two and keeps all
		// three labels visible. For example, moving to page 1 shows jiankangimageView and hides
		// the anquan and ketang markers.
		switch (position)
		{
			case 0:
				anquanimageView.setVisibility(View.VISIBLE);
				jiankangimageView.setVisibility(View.GONE);
				ketangimageView.setVisibility(View.GONE);
				anquan.setVisibility(View.VISIBLE);
				jiankang.setVisibility(View.VISIBLE);
				ketang.setVisibility(View.VISIBLE);
				
				// pagerCurrent tracks the tab layout of the selected page.
				pagerCurrent = tabImg0;
				break;
			case 1:

				jiankangimageView.setVisibility(View.VISIBLE);
				anquanimageView.setVisibility(View.GONE);
				ketangimageView.setVisibility(View.GONE);
				anquan.setVisibility(View.VISIBLE);
				jiankang.setVisibility(View.VISIBLE);
				ketang.setVisibility(View.VISIBLE);
				
				pagerCurrent = tabImg1;
				break;


			case 2:

				ketangimageView.setVisibility(View.VISIBLE);
				jiankangimageView.setVisibility(View.GONE);
				anquanimageView.setVisibility(View.GONE);
				anquan.setVisibility(View.VISIBLE);
				jiankang.setVisibility(View.VISIBLE);
				ketang.setVisibility(View.VISIBLE);
				pagerCurrent = tabImg3;
				break;
			
		}
	}

	class ViewPagerAdapter extends FragmentPagerAdapter
	{

		public ViewPagerAdapter(FragmentManager fm)
		{
			super(fm);
		}

		@Override
		public int getCount()
		{
			// Fixed at 3, matching the three tab buttons and the page indices 0 to 2 used in
			// onClick and onPageSelected.
			return 3;
		}

		@Override
		public Fragment getItem(int position)
		{
			// FragmentPagerAdapter calls getItem only when the fragment manager does not already
			// hold a fragment for that page, so the index here chooses which ChildFragment is
			// built.
			return ChildFragment.getInstance(position);
		}

	}
	/**
	 * Static so other classes can ask the pager to refresh; it does nothing until onCreate has set
	 * adapter. With the default getItemPosition, existing fragments are kept rather than rebuilt.
	 */
	public static void refreshPagerAdapter(){
		if(adapter!=null){
			adapter.notifyDataSetChanged();
		}
	}
	

    @Override
    public void onDestroy()
    {
        Log.d("GetuiSdkDemo", "onDestroy()");
        // Empties the static payloadData buffer in place; the StringBuilder object itself stays
        // the same.
        PushDemoReceiver.payloadData.delete(0, PushDemoReceiver.payloadData.length());
        super.onDestroy();
        ScreenManagers.getScreenManager1().popActivity(this);

    }
    /**
     * Time of the last back press that showed the exit hint. At 0 the difference always exceeds
     * 2000, so the first press only shows the hint.
     */
    private long exitTime = 0;
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event)
    {
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN)
        {
            // Closing the drawer does not consume the press; the hint or the exit still follows.
            if (menuShow)
            {
                layout.closeDrawers();
            }
            // Example: a press at time t shows the hint and stores t. A second press at t+1500
            // takes the else branch and exits, while one at t+2500 shows the hint again and
            // restarts the window.
            if ((System.currentTimeMillis() - exitTime) > 2000)
            {
                ToastUtils.makeShortToast(mContext, " 再按一次退出程序 ! ");
                exitTime = System.currentTimeMillis();
            } else
            {
            	// System.exit(0) ends the whole process at once, so closeOther must run first, and
            	// onDestroy is not reached on this path.
            	closeOther(this);
                System.exit(0);
            }
            // Every back-key down is consumed here, so the default finish never runs; all other
            // keys go to the superclass.
            return true;
        }
        return super.onKeyDown(keyCode, event);

    }

	
}
