/*
 * Lets the user edit one alarm, passed in as a comma-separated "state,time,days" string, and sends
 * the edited alarm back as the activity result. initView splits the incoming string into the
 * on/off state, the "HH:MM" time and a string of weekday digits, and shows them in two text views
 * and seven checkboxes. The two pop-up handlers change the state and the time in place.
 * affirmButtonOnClick then rebuilds the string from the current views, so the result reflects
 * whatever is on screen when the user confirms.
 */
package com.mitalio.watch.child.ahome.acty;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.mitalio.ahome.acty.BaseActivity;
import com.mitalio.ahome.utils.ToastUtils;
import com.mitalio.ahome.view.FrameDialog;
import com.mitalio.ahome.view.numberpicker.TimePickerDialog;
import com.mitalio.watch.R;

/**
 * 闹钟设置 Activity
 */
public class ClockSettingActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Anchor view under which both pop-up dialogs drop down.
     */
    LinearLayout layout;                        // 弹出框父布局
    TextView onOffText,timeText;                // 开关、时间

    private CheckBox monCheck, tueCheck, wenCheck, thuCheck, friCheck, satCheck, sunCheck;// 周几
    /**
     * Weekday checkboxes in Monday-first order; the index plus one is the digit used in the days
     * string.
     */
    private CheckBox[] boxs;                    // 复选框集合

    /**
     * 1 means on and 0 means off; it is read from the incoming string, changed by the on/off
     * dialog and written back first in the result.
     */
    private int CLOCK_STATE_INDEX = 0;// 闹钟状态
    private String dateStr;                     // 时间

    /**
     * Weekday digits such as "135" for Monday, Wednesday and Friday.
     */
    private String indexStr;                    // 周期

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_clock_setting);
        initView();

    }

    public void OnBtClick_GoBack(View v) {
        finish();
    }

    //初始化
    private void initView() {
        TextView title = (TextView) findViewById(R.id.title_name_text);
        title.setText("闹钟设置");

        layout = (LinearLayout) findViewById(R.id.clock_layout);
        onOffText = ((TextView) findViewById(R.id.clock_on_off));
        timeText = ((TextView) findViewById(R.id.clock_time));
        //LinearLayout
        findViewById(R.id.layout_mon).setOnClickListener(this);
        findViewById(R.id.layout_tue).setOnClickListener(this);
        findViewById(R.id.layout_wen).setOnClickListener(this);
        findViewById(R.id.layout_thu).setOnClickListener(this);
        findViewById(R.id.layout_fri).setOnClickListener(this);
        findViewById(R.id.layout_sat).setOnClickListener(this);
        findViewById(R.id.layout_sun).setOnClickListener(this);
        //checkbox
        monCheck = ((CheckBox) findViewById(R.id.mon_checkbox));
        tueCheck = ((CheckBox) findViewById(R.id.tue_checkbox));
        wenCheck = ((CheckBox) findViewById(R.id.wen_checkbox));
        thuCheck = ((CheckBox) findViewById(R.id.thu_checkbox));
        friCheck = ((CheckBox) findViewById(R.id.fri_checkbox));
        satCheck = ((CheckBox) findViewById(R.id.sat_checkbox));
        sunCheck = ((CheckBox) findViewById(R.id.sun_checkbox));

        boxs = new CheckBox[]{monCheck, tueCheck, wenCheck, thuCheck, friCheck, satCheck, sunCheck};

        // The extra has the form "state,HH:MM,days", for example "1,07:30,135", which shows as on,
        // 07:30, with Monday, Wednesday and Friday checked; with no extra, the alarm starts off at
        // 00:00 on every day.
        String clockInfoStr = getIntent().getStringExtra("clockInfo");// 闹钟信息
        if (clockInfoStr==null) {
            clockInfoStr = "0,00:00,1234567";
        }
        // Only parts 0 to 2 are used; any part missing from the string leaves its field at its
        // earlier value.
        String[] strarray = clockInfoStr.split(",");// 分割
        for (int i = 0; i < strarray.length; i++) {
           if (i==0) {
               //状态,0关闭，1开启
               CLOCK_STATE_INDEX = Integer.parseInt(strarray[i]);
           }
            if (i==1) {
                dateStr = strarray[i];
            }

            if (i==2) {
                indexStr = strarray[i];
            }

        }
        onOffText.setText(CLOCK_STATE_INDEX==1?"开启":"关闭");
        timeText.setText(dateStr);
        for (int i = 0; i < boxs.length; i++) {
            // Checkbox i stands for weekday i + 1, so Monday is matched against digit 1.
            boxs[i].setChecked(isSelect(i + 1));
        }
    }

    /**
     * 周期字符串中是否包含指定的星期序号
     * @param index 星期序号，1为周一
     * @return 是否包含
     */
    private boolean isSelect(int index) {
        boolean result = false;
        // Each character is parsed as one digit, so a non-digit character throws
        // NumberFormatException.
        for (char key : indexStr.toCharArray()) {
            int t = Integer.parseInt(String.valueOf(key));
            if (t == index) {
                result = true;
                break;
            }
        }
        return result;
    }

    public void clock_on_off_click(View v) {
        // The label of the row the user taps decides the new state.
        FrameDialog p = new FrameDialog(getApplicationContext(), 5, "闹钟开关");
        p.showAsDropDown(layout);
        p.setItemListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                TextView c = ((TextView) view.findViewById(R.id.ahome_adpter_frame_dialog_item_txt));
                String strInfo = c.getText().toString();
                // "取消" closes without a change; "开启" turns the alarm on and any other label turns
                // it off, and that label is then shown.
                if (!strInfo.equals("取消")) {
                    if (strInfo.equals("开启")) {
                        CLOCK_STATE_INDEX = 1;
                    } else {
                        CLOCK_STATE_INDEX = 0;
                    }
                    onOffText.setText(strInfo);
                }
            }
        });
    }

    public void clock_time_setting(View v) {
        // The shown "HH:MM" text seeds the picker, so the text view must hold a colon-separated
        // time, as set by initView or by the picker itself.
        String[] strarray = timeText.getText().toString().trim().split(":"); // 分割
        int hour = Integer.parseInt(strarray[0]);
        int minute = Integer.parseInt(strarray[1]);

        final TimePickerDialog p = new TimePickerDialog(getApplicationContext());
        p.showAsDropDown(layout);
        p.setTime(hour, minute);
        p.setOkListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The picker's own string replaces the shown time, and that text is what the
                // confirm step later sends back.
                String strTime = p.getTimeToString();
                timeText.setText(strTime);
            }
        });
    }

    public void affirmButtonOnClick(View v) {
        indexStr = "";
        StringBuffer s = new StringBuffer();
        // Builds the days string from the checked boxes in order, for example Monday and Saturday
        // checked gives "16".
        for (int i = 0; i < boxs.length; i++) {
            if (boxs[i].isChecked()) s.append(i + 1);
        }
        indexStr = s.toString();
        // With no day checked, the activity shows a prompt and stays open without setting a
        // result.
        if (indexStr.equals("")) {
            ToastUtils.makeShortToast(this, "您想要闹钟在哪几天响呢？");
            return;
        }
        dateStr = timeText.getText().toString().trim();
        // For example on, 07:30 and "16" gives "1,07:30,16", the same format initView reads.
        String returnStr = CLOCK_STATE_INDEX +","+dateStr+","+indexStr.trim();
        Intent intent = new Intent();
        intent.putExtra("returnClockInfo",returnStr);
        setResult(RESULT_OK,intent);
        this.finish();
    }

    @Override
    public void onClick(View v) {
        // Tapping anywhere on a weekday row flips that row's checkbox.
        switch (v.getId()) {
            case R.id.layout_mon:
                monCheck.setChecked(!monCheck.isChecked() ? true : false);
                break;
            case R.id.layout_tue:
                tueCheck.setChecked(!tueCheck.isChecked() ? true : false);
                break;
            case R.id.layout_wen:
                wenCheck.setChecked(!wenCheck.isChecked() ? true : false);
                break;
            case R.id.layout_thu:
                thuCheck.setChecked(!thuCheck.isChecked() ? true : false);
                break;
            case R.id.layout_fri:
                friCheck.setChecked(!friCheck.isChecked() ? true : false);
                break;
            case R.id.layout_sat:
                satCheck.setChecked(!satCheck.isChecked() ? true : false);
                break;
            case R.id.layout_sun:
                sunCheck.setChecked(!sunCheck.isChecked() ? true : false);
                break;

            default:
                break;
        }
    }
}
