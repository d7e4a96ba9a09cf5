/*
 * Lets the user pick the filters for a browse-record query: all records or violations only,
 * whether to filter by date, and a start and end date. onCreate loads the current filters from the
 * launching intent's extras, and resetData shows them. Two headers open and close option lists,
 * each tracked by its own 0/1 flag, and showText binds the option handlers that change the filters
 * and redraw. The query button returns the filters to the caller with setResult only if
 * DateUtil.compareDate accepts the end date against the start date.
 */
package com.mitalio.guard.phone.activity.use;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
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

public class BrowseQueryActy extends BaseActivity {

	/**
	 * The what codes that saleHandler reads; the DIALOG_ID constants are the ids it passes to
	 * showDialog.
	 */
	private final static int START_SHOW_DATAPICK = 0;
	private final static int START_DATE_DIALOG_ID = 1;
	
	private final static int END_SHOW_DATAPICK = 2;
	private final static int END_DATE_DIALOG_ID = 3;
	
	private ImageView back;
	private RelativeLayout net_title,net_middle1;
	private RelativeLayout m_LayoutStartTime,m_LayoutEndTime,mylayout;
	private Button query;
	private TextView m_TextRule,m_TextByDate;
	private TextView m_TextStartTime,m_TextStartTimeTitle;
	private TextView m_TextEndTime,m_TextEndTimeTitle;
	/**
	 * Per resetData, 0 shows violation records only and any other value shows all records.
	 */
	private int m_iAll = 1;// 是否所有记录
	/**
	 * When 0, resetData disables the start and end rows; any other value enables them.
	 */
	private int m_iByDate = 0;// 是否按时间查询
	private String m_strStartTime,m_strEndTime;
	
	private TextView all,prot,mi_all,mi_prot;
	private LinearLayout showDown,mi_showDown;
    private ImageView rile,mi_rile;
    /**
     * 1 while the record-type list is open. The rule header's click handler flips it, and choosing
     * an option resets it to 0. yesorno plays the same role for the by-date list.
     */
    private int YesOrNo=0;
    private int yesorno=0;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.guard_phone_use_activity_browse_query);
		init();
		// The launching intent must carry extras. A missing int key reads as 0, and a missing time
		// key replaces the default from init with null.
		Bundle bundle = getIntent().getExtras();
		m_iAll = bundle.getInt("rule");// 是否所有记录
		m_iByDate = bundle.getInt("byDate");// 是否按时间查询
		m_strStartTime = bundle.getString("startTime");
		m_strEndTime = bundle.getString("endTime");
		resetData();
	}

	private void init() {
		// Both dates default to today. onCreate overwrites them right after with the values passed
		// in.
		m_strStartTime = DateUtil.getDate(new Date());
		m_strEndTime = DateUtil.getDate(new Date());
		
		back = (ImageView) findViewById(R.id.phone_use_browse_query_back);
		back.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});
		net_title = (RelativeLayout) findViewById(R.id.phone_use_browse_title);
		m_TextRule = (TextView) findViewById(R.id.phone_use_query_titile_text);
		net_middle1 = (RelativeLayout) findViewById(R.id.phone_use_query_middle_1);
		m_TextByDate = (TextView) findViewById(R.id.phone_use_query_middle_1_text);
		
		m_LayoutStartTime = (RelativeLayout) findViewById(R.id.phone_use_query_middle_2);
		m_TextStartTimeTitle = (TextView) findViewById(R.id.phone_use_query_middle_2_start);
		m_TextStartTime = (TextView) findViewById(R.id.phone_use_query_middlle_2_text);
		
		m_LayoutEndTime = (RelativeLayout) findViewById(R.id.phone_use_query_bottom);
		
		m_TextEndTimeTitle = (TextView) findViewById(R.id.phone_use_query_bottom_endle);
		m_TextEndTime = (TextView) findViewById(R.id.phone_use_query_bottom_text);
		query = (Button) findViewById(R.id.phone_use_query_button);
		//点击展开
		all = (TextView) findViewById(R.id.phone_use_title_all);
		prot = (TextView) findViewById(R.id.phone_use_title_port);
		showDown = (LinearLayout) findViewById(R.id.phone_use_title_down_out);//所有记录
		rile = (ImageView)findViewById(R.id.phone_use_browse_query_image_rl);
		mi_all = (TextView) findViewById(R.id.phone_use_middle_yes);//按时间查询相关
		mi_prot = (TextView) findViewById(R.id.phone_use_middle_no);
		mi_showDown = (LinearLayout)findViewById(R.id.phone_use_middle_down_out);
		mi_rile = (ImageView) findViewById(R.id.phone_use_middle_image_rl);
		
		// The back image is not registered here; it uses its own listener from above, which just
		// finishes.
		net_title.setOnClickListener(clickListener);
		net_middle1.setOnClickListener(clickListener);
		m_LayoutStartTime.setOnClickListener(clickListener);
		m_LayoutEndTime.setOnClickListener(clickListener);
		query.setOnClickListener(clickListener);
		
		mylayout = (RelativeLayout) findViewById(R.id.mylayout_browes);
		
	}

	View.OnClickListener clickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.phone_use_browse_query_back://返回上一页
				Intent intent = new Intent(BrowseQueryActy.this,BrowseRecordActy.class);
				startActivity(intent);
				finish();
				break;
			case R.id.phone_use_browse_title://所有记录
				// Each tap toggles the list. For example, with YesOrNo at 0 the list opens, the
				// arrow points down and the flag becomes 1; the next tap closes it and sets the
				// flag back to 0.
				if (YesOrNo == 0) {
					showDown.setVisibility(View.VISIBLE);
					rile.setBackgroundResource(R.drawable.activity_arrows_down);
					// Runs on both opening and closing, so the four option handlers are attached
					// again each time.
					showText();
					YesOrNo = 1;	
				}else {
					showDown.setVisibility(View.GONE);
					rile.setBackgroundResource(R.drawable.activity_arrows_right);
					showText();
					YesOrNo=0;
				}
				break;
			case R.id.phone_use_query_middle_1://按时间查询
				if (yesorno==0) {
					mi_showDown.setVisibility(View.VISIBLE);
					mi_rile.setBackgroundResource(R.drawable.activity_arrows_down);
					showText();
					yesorno=1;
				}else {
					mi_showDown.setVisibility(View.GONE);
					mi_rile.setBackgroundResource(R.drawable.activity_arrows_right);
					showText();
					yesorno=0;
				}
				break;
			case R.id.phone_use_query_middle_2://开始时间
				// Each tap creates a new picker anchored below mylayout. Its OK handler writes the
				// formatted date to both the label and m_strStartTime, so the query uses what the
				// label shows.
				DatePickerDialog dialog = new DatePickerDialog(
						BrowseQueryActy.this);
				dialog.showAsDropDown(mylayout);
				dialog.setOkListener(new View.OnClickListener() {
					
					@Override
					public void onClick(View v) {
						m_TextStartTime.setText(dialog.getFormaTime());
						m_strStartTime = dialog.getFormaTime();
					}
				});
				// The message is handled by saleHandler on the main thread, which calls showDialog
				// with START_DATE_DIALOG_ID.
				Message msg = new Message();
				msg.what = START_SHOW_DATAPICK;
				saleHandler.sendMessage(msg);
				break;
			case R.id.phone_use_query_bottom://截至时间
				DatePickerDialog dialog_t = new DatePickerDialog(BrowseQueryActy.this);
				dialog_t.showAsDropDown(mylayout);
				dialog_t.setOkListener(new View.OnClickListener() {
					
					@Override
					public void onClick(View v) {
						m_TextEndTime.setText(dialog_t.getFormaTime());
						m_strEndTime = dialog_t.getFormaTime();
					}
				});
				Message msg_t = new Message();
				msg_t.what =END_SHOW_DATAPICK;
				saleHandler.sendMessage(msg_t);
				break;
			case R.id.phone_use_query_button://查询
				// If this check fails, a toast asks the user to reset the times and the activity
				// stays open with the chosen filters kept.
				if (DateUtil.compareDate(m_strEndTime,
						m_strStartTime)) {
					// The result uses the same keys that onCreate reads, so the caller can pass it
					// straight back when it opens this screen again.
					Intent resultIntent = new Intent();
					resultIntent.putExtra("rule", m_iAll);
					resultIntent.putExtra("byDate", m_iByDate);
					resultIntent.putExtra("startTime", m_strStartTime);
					resultIntent.putExtra("endTime", m_strEndTime);
					setResult(RESULT_OK, resultIntent);
					finish();
				} else {
					ToastUtils.makeLongToast(BrowseQueryActy.this,
							"请重新设置时间，开始时间不能大于结束时间！");
				}
				break;
			default:
				break;
			}
		}
	};
	
	/**
	 * Turns the picker messages into showDialog calls by mapping START_SHOW_DATAPICK and
	 * END_SHOW_DATAPICK to their dialog ids; any other what value is ignored.
	 */
	Handler saleHandler = new Handler(){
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
			};
		};
	
	/**
	 * Attaches one handler to each option in the two lists. Each handler sets its filter value,
	 * resets that list's flag to 0, redraws with resetData, then closes the list and turns its
	 * arrow right.
	 */
	private void showText() {
		all.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				m_iAll = 1;
				YesOrNo=0;
				resetData();
				showDown.setVisibility(View.GONE);
				rile.setBackgroundResource(R.drawable.activity_arrows_right);
				return;
			}
		});
		prot.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				m_iAll = 0;
				YesOrNo=0;
				resetData();
				showDown.setVisibility(View.GONE);
				rile.setBackgroundResource(R.drawable.activity_arrows_right);
				return;
			}
		});
		
		mi_all.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				m_iByDate = 1;
				yesorno=0;
				resetData();
				mi_showDown.setVisibility(View.GONE);
				mi_rile.setBackgroundResource(R.drawable.activity_arrows_right);
				return;
			}
		});
		
		mi_prot.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				m_iByDate = 0;
				yesorno=0;
				resetData();
				mi_showDown.setVisibility(View.GONE);
				mi_rile.setBackgroundResource(R.drawable.activity_arrows_right);
				return;
			}
		});
	
	}
	
	/**
	 * Redraws the labels from the current fields. For example, with m_iAll at 1 and m_iByDate at
	 * 0, the rule reads "所有记录", the by-date row reads "否", and both date rows are disabled with
	 * grey titles.
	 */
	public void resetData() {
		if (m_iAll == 0) {
			m_TextRule.setText("违规记录");
		} else {
			m_TextRule.setText("所有记录");
		}
		if (m_iByDate == 0) {
			m_TextByDate.setText("否");
			m_LayoutStartTime.setEnabled(false);
			m_LayoutEndTime.setEnabled(false);
			m_TextStartTimeTitle.setTextColor(getResources().getColor(R.color.item_title_disenable_color));
			m_TextEndTimeTitle.setTextColor(getResources().getColor(R.color.item_title_disenable_color));
		} else {
			m_TextByDate.setText("是");
			m_LayoutStartTime.setEnabled(true);
			m_LayoutEndTime.setEnabled(true);
			m_TextStartTimeTitle.setTextColor(getResources().getColor(R.color.global_text_green));
			m_TextEndTimeTitle.setTextColor(getResources().getColor(R.color.global_text_green));
		}
		// The dates are shown even when date filtering is off, so values picked earlier are kept
		// for when it is turned back on.
		m_TextStartTime.setText(m_strStartTime);
		m_TextEndTime.setText(m_strEndTime);
	}
}
