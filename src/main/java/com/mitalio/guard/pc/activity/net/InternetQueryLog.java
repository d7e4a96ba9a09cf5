/*
 * Lets the user edit the filter for a log query and hands the edited filter back to the activity
 * that started it. The rule, the by-date flag and the start and end times arrive as intent extras,
 * are shown by resetData, and each change made on screen is stored in a field and shown again
 * through resetData. Rule and by-date are picked from two fold-out option lists, and the dates
 * come from a drop-down date picker. When the query button passes the date check, the four values
 * go back as a RESULT_OK result with the same extra keys they arrived under, and the activity
 * finishes.
 */
package com.mitalio.guard.pc.activity.net;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.mitalio.ahome.acty.BaseActivity;
import com.mitalio.ahome.utils.DateUtil;
import com.mitalio.ahome.utils.ToastUtils;
import com.mitalio.ahome.view.numberpicker.DatePickerDialog;
import com.mitalio.watch.R;

import java.util.Date;

/**
 * 日志查询
 */
public class InternetQueryLog extends BaseActivity{
	private ImageView back;
	private RelativeLayout net_title,net_middle1,m_LayoutStartTime,m_LayoutEndTime,mylayout;
	private Button query;
	private LinearLayout showDown,mi_showDown;
	private ImageView rile,mi_rile;
    private TextView m_TextRule,m_TextByDate, m_TextStartTime, m_TextEndTime,
    		m_TextStartTimeTitle, m_TextEndTimeTitle,all,prot,mi_all,mi_prot;
	
	/** 选择开始时间 ***/
	private final static int START_SHOW_DATAPICK = 0;
	/**
	 * Passed to showDialog by saleHandler when it handles START_SHOW_DATAPICK; END_DATE_DIALOG_ID
	 * below is used the same way for END_SHOW_DATAPICK.
	 */
	private final static int START_DATE_DIALOG_ID = 1;
	
	/** 选择结束时间 *** */
	private final static int END_SHOW_DATAPICK = 2;
	private final static int END_DATE_DIALOG_ID = 3;
	
	/**
	 * 记录规则
	 * 0：违规记录; 1:所有记录 
	 */
	private int m_iAll = 1;
	/**
	 * 记录的日期
	 * 0：否; 1：是  
	 */
	private int m_iByDate = 0;
	/** 开始时间  */
	private String m_strStartTime = DateUtil.getDate(new Date());
	/** 结束时间  */
	private String m_strEndTime = DateUtil.getDate(new Date());
	
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.guard_pc_net_activity_internet_query);
		init();
		// The filter fields replace their defaults with the four extras, so the starting intent
		// must carry "rule", "byDate", "startTime" and "endTime"; a missing int key reads as 0,
		// which means the violation rule and no date filter.
		Bundle bundle = getIntent().getExtras();
		m_iAll = bundle.getInt("rule");
		m_iByDate = bundle.getInt("byDate");
		m_strStartTime = bundle.getString("startTime");
		m_strEndTime = bundle.getString("endTime");
		// Runs after init because it writes into the views that init looks up.
		resetData();
	}
	private void init(){
		back = (ImageView) findViewById(R.id.pc_net_query_back);
		back.setOnClickListener(clickListener);
		net_title = (RelativeLayout) findViewById(R.id.pc_net_query_titile);
		m_TextRule = (TextView) findViewById(R.id.pc_net_query_titile_text);
		net_middle1 = (RelativeLayout) findViewById(R.id.pc_net_query_middle_1);
		m_TextByDate = (TextView) findViewById(R.id.pc_net_query_middle_1_text);
		m_LayoutStartTime = (RelativeLayout) findViewById(R.id.pc_net_query_middle_2);
		m_TextStartTimeTitle = (TextView) findViewById(R.id.pc_net_query_middle_2_start);
		m_TextStartTime = (TextView) findViewById(R.id.pc_net_query_middlle_2_text);
		m_LayoutEndTime = (RelativeLayout) findViewById(R.id.pc_net_query_bottom);
		m_TextEndTimeTitle = (TextView) findViewById(R.id.pc_net_query_bottom_endle);
		m_TextEndTime = (TextView) findViewById(R.id.pc_net_query_bottom_text);
		query = (Button) findViewById(R.id.pc_net_query_button);
		
		all = (TextView) findViewById(R.id.guard_pc_internet_all);
		prot = (TextView) findViewById(R.id.guard_pc_internet_part);
		showDown = (LinearLayout) findViewById(R.id.guard_pc_internet_down_out);
		rile = (ImageView) findViewById(R.id.guard_pc_internet_image_rl);
		
		mi_all = (TextView) findViewById(R.id.guard_pc_middle_all);
		mi_prot = (TextView) findViewById(R.id.guard_pc_middle_part);
		mi_showDown = (LinearLayout) findViewById(R.id.guard_pc_middle_down_out);
		mi_rile = (ImageView) findViewById(R.id.guard_pc_middle_image_rl);
		
		net_title.setOnClickListener(clickListener);
		net_middle1.setOnClickListener(clickListener);
		m_LayoutStartTime.setOnClickListener(clickListener);
		m_LayoutEndTime.setOnClickListener(clickListener);
		query.setOnClickListener(clickListener);
		
		// Anchor view for both drop-down date pickers.
		mylayout = (RelativeLayout) findViewById(R.id.pc_internet_mylayout);
	}
	/**
	 * Open state of the rule list (YesOrNo) and the by-date list (yesorno): 0 means folded and 1
	 * means shown. Choosing an option also sets the flag back to 0, so the next header tap opens
	 * the list again.
	 */
	private int YesOrNo = 0;
	private int yesorno = 0;
	OnClickListener clickListener = new OnClickListener() {
		@Override
		public void onClick(View arg0) {
			switch (arg0.getId()) {
			case R.id.pc_net_query_back:
				finish();
				break;
			case R.id.pc_net_query_titile:
				// Each tap on the header flips between showing the list with a down arrow and
				// hiding it with a right arrow.
				if(YesOrNo==0){
					showDown.setVisibility(View.VISIBLE);
					rile.setBackgroundResource(R.drawable.activity_arrows_down);
					// Option rows get their listeners only here, so they react only after a header
					// has been tapped at least once.
					showText();
					YesOrNo = 1;
				}else{
					showDown.setVisibility(View.GONE);
					rile.setBackgroundResource(R.drawable.activity_arrows_right);
					showText();
					YesOrNo = 0;
				}
				break;
			case R.id.pc_net_query_middle_1:
				if(yesorno ==0){
					mi_showDown.setVisibility(View.VISIBLE);
					mi_rile.setBackgroundResource(R.drawable.activity_arrows_down);
					showText();
					yesorno = 1;
				}else{
					mi_showDown.setVisibility(View.GONE);
					mi_rile.setBackgroundResource(R.drawable.activity_arrows_right);
					showText();
					yesorno = 0;
				}
				break;
			case R.id.pc_net_query_middle_2:
				// This row only gets clicks when by-date is on, because resetData disables it
				// otherwise. The OK listener writes the chosen text both to the label and to
				// m_strStartTime, which is the value returned on query.
				final DatePickerDialog dialog =new DatePickerDialog(InternetQueryLog.this);
				dialog.showAsDropDown(mylayout);
				dialog.setOkListener(
						new OnClickListener() {
							@Override
							public void onClick(View arg0) {
								m_TextStartTime.setText(dialog.getFormaTime());
								m_strStartTime = dialog.getFormaTime();
							}
						});
				// Posting the message makes showDialog run after this click has been handled, on
				// the handler's queue.
				Message msg = new Message();
				msg.what = START_SHOW_DATAPICK;
				saleHandler.sendMessage(msg);
				break;
			case R.id.pc_net_query_bottom:
				final DatePickerDialog dialog_t =new DatePickerDialog(InternetQueryLog.this);
				dialog_t.showAsDropDown(mylayout);
				dialog_t.setOkListener(
						new OnClickListener() {
							@Override
							public void onClick(View arg0) {
								m_TextEndTime.setText(dialog_t.getFormaTime());
								m_strEndTime = dialog_t.getFormaTime();
							}
						});
				Message msg1 = new Message();
				msg1.what = END_SHOW_DATAPICK;
				saleHandler.sendMessage(msg1);
				break;
			case R.id.pc_net_query_button:
				// The result is set and the screen closed only when compareDate returns true;
				// otherwise a toast is shown and the screen stays open with its values unchanged.
				if(DateUtil.compareDate(m_strEndTime, m_strStartTime) == true){
					Intent resultIntent = new Intent();
					resultIntent.putExtra("rule", m_iAll);
					resultIntent.putExtra("byDate", m_iByDate);
					resultIntent.putExtra("startTime", m_strStartTime);
					resultIntent.putExtra("endTime", m_strEndTime);
					setResult(RESULT_OK, resultIntent);
					finish();
				}
				else{
					ToastUtils.makeLongToast(InternetQueryLog.this, "请重新设置时间，开始时间不能大于结束时间！");
				}
				break;
			}
		}
	};
	/**
	 * The option taps set the filter field (all gives 1 and part gives 0), redraw through
	 * resetData, then fold their list.
	 */
	private void showText() {
		all.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View arg0) {
				m_iAll = 1;
				YesOrNo = 0;
				resetData();
				showDown.setVisibility(View.GONE);
				rile.setBackgroundResource(R.drawable.activity_arrows_right);
			}
		});
		prot.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View arg0) {
				m_iAll = 0;
				YesOrNo = 0;
				resetData();
				showDown.setVisibility(View.GONE);
				rile.setBackgroundResource(R.drawable.activity_arrows_right);
			}
		});
		
		mi_all.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View arg0) {
				m_iByDate = 1;
				yesorno = 0;
				resetData();
				mi_showDown.setVisibility(View.GONE);
				mi_rile.setBackgroundResource(R.drawable.activity_arrows_right);
			}
		});
		mi_prot.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View arg0) {
				m_iByDate = 0;
				yesorno = 0;
				resetData();
				mi_showDown.setVisibility(View.GONE);
				mi_rile.setBackgroundResource(R.drawable.activity_arrows_right);
			}
		});
	}
	Handler saleHandler = new Handler(){
		@SuppressWarnings("deprecation")
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case START_SHOW_DATAPICK:
				showDialog(START_DATE_DIALOG_ID);
				break;
			case END_SHOW_DATAPICK:
				showDialog(END_DATE_DIALOG_ID);
				break;
			}
		}
	};
	/**
	 * 显示最新的值
	 */
	public void resetData(){
		// Any rule value other than 0 is shown as all records.
		if (m_iAll == 0){
			m_TextRule.setText("违规记录");
		}else{
			m_TextRule.setText("所有记录");
		}
		if (m_iByDate == 0){
			m_TextByDate.setText("否");		
			// With by-date off, both time rows are disabled and their titles grayed, so a date can
			// only be picked while by-date is on. The stored dates are kept and still returned.
			m_LayoutStartTime.setEnabled(false);
			m_LayoutEndTime.setEnabled(false);			
			m_TextStartTimeTitle.setTextColor(getResources().getColor(R.color.item_title_disenable_color));
			m_TextEndTimeTitle.setTextColor(getResources().getColor(R.color.item_title_disenable_color));
		}
		else{
			m_TextByDate.setText("是");
			m_LayoutStartTime.setEnabled(true);
			m_LayoutEndTime.setEnabled(true);	
			m_TextStartTimeTitle.setTextColor(getResources().getColor(R.color.global_text_green));
			m_TextEndTimeTitle.setTextColor(getResources().getColor(R.color.global_text_green));
		}
		
		// The dates are shown whatever by-date is set to.
		m_TextStartTime.setText(m_strStartTime);
		m_TextEndTime.setText(m_strEndTime);		
	}
}
