package com.mitalio.ahome.view;

import android.os.CountDownTimer;
import android.widget.Button;

/**
 * 获取验证码按钮的倒计时：计时中按钮不可用并显示剩余秒数，结束后恢复
 */
public class MyCountTimer extends CountDownTimer {

	public static final long TIME_COUNT = 60000;

	public static final long TIME_INTERVAL = 1000;

	private Button m_Button;

	private int m_iNormalColor;

	private int m_iTimingColor;

	/**
	 * @param btn 获取验证码按钮
	 * @param iNormalColor 可点击时的文字颜色
	 * @param iTimingColor 倒计时中的文字颜色
	 */
	public MyCountTimer(Button btn, int iNormalColor, int iTimingColor) {
		// Counts down 60 s in 1 s steps.
		super(TIME_COUNT, TIME_INTERVAL);
		m_Button = btn;
		m_iNormalColor = iNormalColor;
		m_iTimingColor = iTimingColor;
	}

	@Override
	public void onTick(long millisUntilFinished) {
		// The button is disabled on every tick so that taps during the countdown do nothing.
		m_Button.setEnabled(false);
		m_Button.setTextColor(m_iTimingColor);
		// Integer division truncates, so 59980 ms shows as 59.
		m_Button.setText((millisUntilFinished / 1000) + "秒后重新获取");
	}

	@Override
	public void onFinish() {
		m_Button.setEnabled(true);
		m_Button.setTextColor(m_iNormalColor);
		m_Button.setText("重新获取验证码");
	}
}
