/*
 * A screen where the user picks two times from drop-down date pickers, switches a status label
 * between two states, and opens either the track playback screen or the record list. init() caches
 * the views and registers this activity as the click listener for the query and text buttons and
 * the three setting rows. onClick then dispatches on the clicked view's id. onClick_intercept adds
 * or removes an option row whose two TextViews also report back to onClick, so the open and close
 * cases can only fire after that row has been expanded.
 */
package com.mitalio.guard.phone.activity.mobilepositioning;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.mitalio.ahome.acty.BaseActivity;
import com.mitalio.ahome.utils.ToastUtils;
import com.mitalio.ahome.view.numberpicker.DatePickerDialog;
import com.mitalio.watch.R;

public class MovingTrackActivity extends BaseActivity implements
		View.OnClickListener {
	private TextView end_time, locationTime, state, blackListt_state;
	private ImageView intercept_imageview;
	private RelativeLayout end_time_layout,Familyaffections_layout, blackList_layout;
	private Button query, textVersion;
	
	
	private LinearLayout m_LayoutInterceptView;
	LinearLayout.LayoutParams lp;
	LayoutInflater inflater;
	private TextView open, close,title;
	/**
	 * True while m_LayoutInterceptView holds the inflated option row, false while it is empty;
	 * onClick_intercept flips it on every call.
	 */
	private boolean IsClick = false;
	LinearLayout layout;

	

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.guard_phone_activity_mobilepositioning_movingtarckactivity);
		init();
	}

	/**
	 * Must run after setContentView in onCreate, because every findViewById here looks up views of
	 * that layout.
	 */
	private void init() {
		intercept_imageview = (ImageView) findViewById(R.id.movingTack_imageview);
		query=(Button) findViewById(R.id.movingTack_Query_btn);
		textVersion=(Button) findViewById(R.id.movingTack_textVersion_btn);
		title=(TextView) findViewById(R.id.title_name_text);
		
		state=(TextView) findViewById(R.id.movingTack_state_textview);
		blackListt_state=(TextView) findViewById(R.id.blackListt_state_textview);
		
		end_time=(TextView) findViewById(R.id.end_time__textview1);
		locationTime=(TextView) findViewById(R.id.Familyaffections_state_textview);

		Familyaffections_layout = (RelativeLayout) findViewById(R.id.Familyaffections_layout);
		blackList_layout = (RelativeLayout) findViewById(R.id.blackList_layout);
		end_time_layout = (RelativeLayout) findViewById(R.id.end_time_layout);
		m_LayoutInterceptView = (LinearLayout) findViewById(R.id.Interceptmethod_layout);
		// Shared width-fill, height-wrap params applied to each option row that onClick_intercept
		// inflates.
		lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,LinearLayout.LayoutParams.WRAP_CONTENT);
		inflater = getLayoutInflater();

		title.setText("运动轨迹");
		// Anchor view under which both date picker drop-downs are shown.
		layout=(LinearLayout) findViewById(R.id.container1);

		query.setOnClickListener(this);
		textVersion.setOnClickListener(this);
		Familyaffections_layout.setOnClickListener(this);
		blackList_layout.setOnClickListener(this);
		end_time_layout.setOnClickListener(this);
	}
	
	
	/**
	 * 展开或收起开启/关闭选项
	 * @param v 被点击的视图
	 */
	public void onClick_intercept(View v) {

		// Collapsing removes every child, so the next expand starts from an empty container and
		// only one option row is ever present.
		if (IsClick) {

			IsClick = false;
			m_LayoutInterceptView.removeAllViews();
			intercept_imageview.setBackgroundResource(R.drawable.activity_arrows_right);

		} else 
		{
			IsClick = true;
			intercept_imageview.setBackgroundResource(R.drawable.activity_arrows_down);
			// Inflated with a null parent, so no layout params come from the container; lp is set
			// by hand just below.
			View view = (View) inflater.inflate(
					R.layout.guard_phone_activity_mobilepositioning_movingtarckactivity_item, null);
			view.setLayoutParams(lp);
			open = (TextView) view.findViewById(R.id.never_textview);
			close = (TextView) view.findViewById(R.id.black_textview);
			m_LayoutInterceptView.addView(view);
			// open and close are reassigned on every expand, so they always point at the row
			// currently on screen.
			open.setOnClickListener(this);
			close.setOnClickListener(this);
		}
	}
	
	
	@Override
	public void onClick(View v) {
		
		switch (v.getId()) {
		case R.id.blackList_layout:
		 
		// A new dialog is built per click, and the final local lets the OK listener read that same
		// dialog's formatted time.
		final	DatePickerDialog datePickerDialog=new DatePickerDialog(this);
			datePickerDialog.showAsDropDown(layout);
			
			datePickerDialog.setOkListener(new View.OnClickListener() {
			    public void onClick(View v) {
					blackListt_state.setText(datePickerDialog.getFormaTime());
				}
		
	        });
			break;
			
		case R.id.end_time_layout:
			final	DatePickerDialog dialog=new DatePickerDialog(this);
				dialog.showAsDropDown(layout);
				
				dialog.setOkListener(new View.OnClickListener() {
				    public void onClick(View v) {
						end_time.setText(dialog.getFormaTime());
					}
			
		        });
				break;
			
			
		case R.id.movingTack_Query_btn: 
			Intent Trackintent = new Intent(MovingTrackActivity.this,PlayingTrackActivity.class);
			startActivity(Trackintent);
			break;
		case R.id.movingTack_textVersion_btn: 
			Intent intent = new Intent(MovingTrackActivity.this,RecordActivity.class);
			startActivity(intent);
			break;
		// Reachable only through the listeners set in onClick_intercept, that is, while the option
		// row is expanded.
		case R.id.black_textview:
			ToastUtils.makeShortToast(this, "关闭功能");
			state.setText("关闭");
			break;
		case R.id.never_textview:
			ToastUtils.makeShortToast(this, "开启功能");
			state.setText("开启");
			break;
		}
	}
	
	 public void OnBtClick_GoBack(View view) {
			finish();
			
		}
	
	
}
