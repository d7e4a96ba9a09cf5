/*
 * Lets the user set chat-log query options: whether to filter by date, and the start and end
 * dates. It is started with byDate, startTime and endTime extras and shows them through resetData.
 * Tapping the title toggles a dropdown whose two choices set m_iByDate. The start and end rows
 * open a DatePickerDialog whose OK button writes the chosen date back. The query button returns
 * the same three keys with RESULT_OK once the date check passes.
 */
package com.mitalio.guard.pc.activity.net;

import android.app.Activity;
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

public class ChatQueryLog extends BaseActivity{
	private ImageView back;
	private RelativeLayout chat_title;
	private RelativeLayout m_LayoutStartTime;
	private RelativeLayout m_LayoutEndTime;
	private Button Chaxun;
	private ImageView rile;
	private TextView all;
	private TextView port;
	private LinearLayout showDown;
	private RelativeLayout mylayout;
	
	private TextView m_TextByDate;
	private TextView m_TextEndTime;
	private TextView m_TextStartTime;
	private TextView m_TextEndTimeTitle;
	private TextView m_TextStartTimeTitle;
	
	/**
	 * Dialog ids for showDialog; saleHandler maps START_SHOW_DATAPICK to START_DATE_DIALOG_ID and
	 * END_SHOW_DATAPICK to END_DATE_DIALOG_ID.
	 */
	private static final int START_DATE_DIALOG_ID = 1;	
	private static final int END_DATE_DIALOG_ID=3;
	private static final int START_SHOW_DATAPICK = 0;
	private static final int END_SHOW_DATAPICK = 2;
	 /**
	  * 1 means query by date and 0 means not; resetData reads it to enable or disable the date
	  * rows.
	  */
	 private int m_iByDate = 0;
	    /**
	     * These defaults of today's date are replaced in onCreate by the startTime and endTime
	     * extras.
	     */
	    private String m_strStartTime = DateUtil.getDate(new Date());
	    private String m_strEndTime = DateUtil.getDate(new Date());
	    @Override
	    protected void onCreate(Bundle savedInstanceState) {
	        super.onCreate(savedInstanceState);
	        setContentView(R.layout.guard_pc_net_activity_chat_query);

	        // 获得Intent的参数
	        Bundle bundle = this.getIntent().getExtras();
	        // The caller must start this screen with these extras; a missing string key leaves the
	        // matching time null.
	        m_iByDate = bundle.getInt("byDate");
	        m_strStartTime = bundle.getString("startTime");
	        m_strEndTime = bundle.getString("endTime");
	        
	        init();
	    }
	    
	    private void init(){
	    	back=(ImageView) findViewById(R.id.pc_chat_query_back);
	    	back.setOnClickListener(clickListener);
	    	
	    	chat_title=(RelativeLayout) findViewById(R.id.pc_chat_query_title);
	    	m_TextByDate=(TextView) findViewById(R.id.pc_chat_query_title_text);
	    	
	    	m_LayoutStartTime=(RelativeLayout) findViewById(R.id.pc_chat_query_middle);
	    	m_TextStartTimeTitle=(TextView) findViewById(R.id.pc_chat_query_middle_start);
	    	m_TextStartTime=(TextView) findViewById(R.id.pc_chat_query_middlle_text);
	    	
	    	m_LayoutEndTime=(RelativeLayout) findViewById(R.id.pc_chat_query_bottom);
	    	m_TextEndTimeTitle=(TextView) findViewById(R.id.pc_chat_query_bottom_endle);
	    	m_TextEndTime=(TextView) findViewById(R.id.pc_chat_query_bottom_text);
	    	Chaxun=(Button) findViewById(R.id.pc_chat_query_botton);
	    	
	    	chat_title.setOnClickListener(clickListener);
	    	m_LayoutStartTime.setOnClickListener(clickListener);
	    	m_LayoutEndTime.setOnClickListener(clickListener);
	    	Chaxun.setOnClickListener(clickListener);
	    	
	    	
	    	// resetData needs the title and time views found above, so it must stay after them; it
	    	// does not use the dropdown views found below.
	    	resetData();
	    	
	    	all = (TextView) findViewById(R.id.guard_pc_chat_all);
			port = (TextView) findViewById(R.id.guard_pc_chat_part);
			showDown = (LinearLayout) findViewById(R.id.guard_pc_chat_down_out);
			rile = (ImageView) findViewById(R.id.guard_pc_chat_image_rl);
			
			mylayout=(RelativeLayout) findViewById(R.id.pc_chat_mylayout);
	    	
	    }
	 
	View.OnClickListener clickListener = new View.OnClickListener() {
		
		@Override
		public void onClick(View v) {
			
			switch (v.getId()) {
			case R.id.pc_chat_query_back:
				
				finish();
				break;
			case R.id.pc_chat_query_title:
				// Each tap flips the dropdown between open (1) and closed (0) and rebinds the two
				// choice listeners through Showtext.
				if(YesOrNo==0){
					showDown.setVisibility(View.VISIBLE);
					rile.setBackgroundResource(R.drawable.activity_arrows_down);
					Showtext();
					YesOrNo=1;
				}else{
					showDown.setVisibility(View.GONE);
					rile.setBackgroundResource(R.drawable.activity_arrows_right);
					Showtext();
					YesOrNo=0;
				}
				
				break;

			case R.id.pc_chat_query_middle:
				// The start-date picker drops down below mylayout; m_strStartTime changes only
				// when its OK button is pressed.
				final DatePickerDialog dialog = new DatePickerDialog(ChatQueryLog.this);//创建Dialog
         		dialog.showAsDropDown(mylayout);
         		dialog.setOkListener(new View.OnClickListener() {
         			//监听是必须要点这个按钮
         			@Override
         			public void onClick(View v) {
         				m_TextStartTime.setText(dialog.getFormaTime());
         				m_strStartTime=dialog.getFormaTime();
         				
         			}
         		});
			// After the dropdown picker is shown, a message also asks saleHandler to call
			// showDialog with START_DATE_DIALOG_ID.
			Message msg = new Message ();
			msg.what = START_SHOW_DATAPICK;
			saleHandler.sendMessage(msg);
				break;
			case R.id.pc_chat_query_bottom:
				// Same flow as the start row, but it writes m_strEndTime and sends
				// END_SHOW_DATAPICK.
				final DatePickerDialog dialog_t = new DatePickerDialog(ChatQueryLog.this);//创建Dialog
         		dialog_t.showAsDropDown(mylayout);
         		dialog_t.setOkListener(new View.OnClickListener() {
         			//监听是必须要点这个按钮
         			@Override
         			public void onClick(View v) {
         				m_TextEndTime.setText(dialog_t.getFormaTime());
         				m_strEndTime=dialog_t.getFormaTime();
         				
         			}
         		});
			Message msg_t = new Message ();
			msg_t.what = END_SHOW_DATAPICK;
			saleHandler.sendMessage(msg_t);
				break;
			case R.id.pc_chat_query_botton:
				// The result is returned only when DateUtil.compareDate(end, start) is true;
				// otherwise a toast says the start may not be after the end, and the screen stays
				// open. The dates are returned even when byDate is 0.
				if (DateUtil.compareDate(m_strEndTime, m_strStartTime)) {
					
					Intent resultIntent = new Intent();
					resultIntent.putExtra("byDate", m_iByDate);
					resultIntent.putExtra("startTime", m_strStartTime);
					resultIntent.putExtra("endTime", m_strEndTime);
					setResult(Activity.RESULT_OK, resultIntent);
					finish();
				
				} else {
					ToastUtils
							.makeLongToast(ChatQueryLog.this, "请重新设置时间，开始时间不能大于结束时间！");
				}
				break;

			default:
				break;
			}
		}
	};
			
	/**
	 * Dropdown state: 0 closed, 1 open; both choices set it back to 0 when they close the
	 * dropdown.
	 */
	private int YesOrNo = 0;
	/**
	 * The "all" choice selects querying by date (1) and "port" selects not by date (0); each
	 * redraws through resetData and closes the dropdown.
	 */
	private void Showtext(){
		/*选择按日期查询*/
		all.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				m_iByDate = 1;
				YesOrNo=0;
				resetData();
				showDown.setVisibility(View.GONE);
				rile.setBackgroundResource(R.drawable.activity_arrows_right);
				
			}
		});
		/*选择不按日期查询*/
		port.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				m_iByDate = 0;
				YesOrNo=0;
				resetData();
				showDown.setVisibility(View.GONE);
				rile.setBackgroundResource(R.drawable.activity_arrows_right);
			}
		});
	}
	
	
	/**
	 * With byDate 0 the title shows "no" and the date rows are disabled with the disabled title
	 * color; otherwise it shows "yes" and enables them in green. The stored times are shown in
	 * both cases.
	 */
	public void resetData(){
        if (m_iByDate == 0) {
            m_TextByDate.setText("否");
            
            m_LayoutStartTime.setEnabled(false);
            m_LayoutEndTime.setEnabled(false);
            
            m_TextStartTimeTitle.setTextColor(getResources()
                    .getColor(R.color.item_title_disenable_color));
           

            m_TextEndTimeTitle.setTextColor(getResources()
                    .getColor(R.color.item_title_disenable_color));
        } else {
            m_TextByDate.setText("是");

            m_LayoutStartTime.setEnabled(true);
            m_LayoutEndTime.setEnabled(true);

            m_TextStartTimeTitle.setTextColor(getResources()
                    .getColor(R.color.global_text_green));

            m_TextEndTimeTitle.setTextColor(getResources()
                    .getColor(R.color.global_text_green));
        }

        m_TextStartTime.setText(m_strStartTime);
        m_TextEndTime.setText(m_strEndTime);
    }
	       
	    /**
	     * Created with the activity on the UI thread, so showDialog runs there; other what codes
	     * are ignored.
	     */
	    Handler saleHandler =new Handler()
	    {
	    	@Override
	        public void handleMessage(Message msg) {
	     	   switch(msg.what){
	  		
	    		case START_SHOW_DATAPICK : 
	    			showDialog(START_DATE_DIALOG_ID);
	    			break;
	    		case END_SHOW_DATAPICK :
	    			showDialog(END_DATE_DIALOG_ID); 
	    			break;
	    		default:
	    			break;
	    		}
	     	}
	    };
}
