/*
 * Lets the user view and set the SIM number of the current watch. onCreate reads the watch Guid
 * from "Spreferences_Devices" and starts SelectNumsThread. The Ok button starts AddNumsThread
 * after a length check. Each worker thread calls a wcAhomeDB method off the main thread and posts
 * the result string to mUIHandler, tagged in arg1 (1 add, 2 select, 3 refresh). The handler hides
 * the loading dialog and acts on results equal to "1": a successful add clears the local
 * ClientBaseGetInfo rows and starts UpdateClientBaseGetInfoThread, and a successful select fills
 * the input field.
 */
package com.mitalio.watch.child.ahome.acty;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.mitalio.ahome.acty.BaseActivity;
import com.mitalio.ahome.bean.MyApplication;
import com.mitalio.ahome.utils.ToastUtils;
import com.mitalio.ahome.view.LoadingDialog;
import com.mitalio.watch.R;
import com.mitalio.watch.child.ahome.bean.ClientBaseGetInfo;

import org.litepal.crud.DataSupport;

public class BindSimActy extends BaseActivity implements View.OnClickListener
{
	private MyApplication m_app;
	private Context mContext;

	private EditText etxtTel;
	private Button btnOk;

	private String strTel, strPhoneID;

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.watch_child_ahome_acty_bindsim);

		init();

		// strPhoneID must be set before SelectNumsThread starts, because the thread reads it. An
		// empty Guid is passed on as is.
		strPhoneID = mContext.getSharedPreferences("Spreferences_Devices", MODE_PRIVATE).getString("Guid", "");

		// The dialog opened here is closed in mUIHandler when the select result arrives.
		LoadingDialog.showLoadingDlg(mContext, true);
		new SelectNumsThread().start();
	}

	private void init()
	{
		mContext = this;
		m_app = (MyApplication) mContext.getApplicationContext();

		TextView title = (TextView) findViewById(R.id.title_name_text);
		title.setText("绑定手表");

		etxtTel = (EditText) findViewById(R.id.watch_child_ahome_acty_bindsim_etxttel);
		btnOk = (Button) findViewById(R.id.watch_child_ahome_acty_bindsim_btnok);
		btnOk.setOnClickListener(this);
	}

	@Override
	public void onClick(View view)
	{
		switch (view.getId())
		{
			case R.id.watch_child_ahome_acty_bindsim_btnok:
				strTel = etxtTel.getText().toString().trim();
				// Only the character count is checked. Any 11 characters pass, e.g. "13812345678",
				// while an empty field and every other length show different toasts.
				if (strTel.length() == 11)
				{
					LoadingDialog.showLoadingDlg(mContext, true);
					new AddNumsThread().start();
				} else if (strTel.length() == 0)
				{
					ToastUtils.makeShortToast(mContext, "SIM卡不为空！");
				} else
				{
					ToastUtils.makeShortToast(mContext, "SIM卡号不合法！");
				}
				break;

			default:
				break;
		}
	}

	class AddNumsThread extends Thread
	{
		@Override
		public void run() 
		{
			// Runs off the main thread and reads strPhoneID and strTel, which the activity set
			// before start().
			String MSG = m_app.wcAhomeDB.wcahome_addSim(strPhoneID, strTel);

			Message uiMsg = mUIHandler.obtainMessage();
			uiMsg.arg1 = 1;
			uiMsg.obj = MSG;
			mUIHandler.sendMessage(uiMsg);
		}
	}

	class SelectNumsThread extends Thread
	{
		@Override
		public void run() 
		{
			String MSG = m_app.wcAhomeDB.wcahome_selectSim(strPhoneID);

			Message uiMsg = mUIHandler.obtainMessage();
			uiMsg.arg1 = 2;
			uiMsg.obj = MSG;
			mUIHandler.sendMessage(uiMsg);
		}
	}

	class UpdateClientBaseGetInfoThread extends Thread
	{
		@Override
		public void run() 
		{
			String MSG = m_app.wcAhomeDB.wcahome_KeepClientBaseGetInfo(strPhoneID);

			Message uiMsg = mUIHandler.obtainMessage();
			uiMsg.arg1 = 3;
			uiMsg.obj = MSG;
			mUIHandler.sendMessage(uiMsg);
		}
	}

	/**
	 * A Handler created without a Looper binds to the thread that builds the activity, the main
	 * thread, so the toasts and setText calls below run on the UI thread.
	 */
	private Handler mUIHandler = new Handler()
	{
		public void handleMessage(Message msg)
		{
			LoadingDialog.showLoadingDlg(mContext, false);
			switch (msg.arg1)
			{
				case 1:
					// Only the exact string "1" counts as success; any other result string is
					// shown to the user as the message.
					if (msg.obj.equals("1"))
					{
						// Clears the locally stored ClientBaseGetInfo rows, then starts the
						// refresh thread, whose result comes back as case 3.
						DataSupport.deleteAll(ClientBaseGetInfo.class);
						new UpdateClientBaseGetInfoThread().start();

						ToastUtils.makeShortToast(mContext, "添加成功！");

					} else
					{
						ToastUtils.makeShortToast(mContext, msg.obj.toString());
					}
					break;

				case 2:
					if (msg.obj.equals("1"))
					{
						// On success the number comes from the "num" key of "Spreferences_Sim", or
						// empty if absent, not from msg.obj.
						String strNum = mContext.getSharedPreferences("Spreferences_Sim",
								Context.MODE_PRIVATE).getString("num", "");
						etxtTel.setText(strNum);

					} else
					{
						ToastUtils.makeShortToast(mContext, msg.obj.toString());
					}
					break;
				case 3:
					if (msg.obj.equals("1"))
					{
						ToastUtils.makeShortToast(mContext, "更新成功！");
					} else
					{
						ToastUtils.makeShortToast(mContext, msg.obj.toString());
					}
					break;

				default:
					break;
			}
		}
	};

	/**
	 * 返回
	 */
	public void OnBtClick_GoBack(View view)
	{
		this.finish();
	}
}
