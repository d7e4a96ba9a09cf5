package com.mitalio.guard.phone.activity.phonemanager;

import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.mitalio.ahome.acty.BaseActivity;
import com.mitalio.ahome.bean.MyApplication;
import com.mitalio.ahome.utils.ToastUtils;
import com.mitalio.ahome.view.LoadingDialog;
import com.mitalio.guard.phone.bean.ContactsInfo;
import com.mitalio.guard.phone.launcher.LauncherSettings;
import com.mitalio.watch.R;

import java.util.ArrayList;

/**
 * 亲情号码列表。Parent mode reads the numbers through the contacts manager, child mode from the
 * local contactsNum table (type 2). A tap edits the number (Dialog_ExeFamilyNumberActy reads it
 * from intentinfo), "编辑" opens the delete screen, the two footer buttons add numbers by typing or
 * from the address book. The screen always answers RESULT_CHANGED (525), so PhoneContactsActy
 * refreshes and collapses the group that opened it. PhoneBlackListActy is the same screen for the black list.
 */
public class PhoneFamilyActy extends BaseActivity implements View.OnClickListener, AdapterView.OnItemClickListener {
	/**
	 * The number being edited, read by Dialog_ExeFamilyNumberActy ("phoneblack" 1).
	 */
	public static ContactsInfo intentinfo;

	/**
	 * Answered on every exit. PhoneBlackListActy answers its own 523 instead.
	 */
	public static final int RESULT_CHANGED = 525;

	private static final int REQUEST_ADD = 1;
	private static final int REQUEST_MODIFY = 2;
	private static final int REQUEST_DELETE = 3;

	private static final int MSG_RET_P_LOAD_NUM = 1;
	private static final int MSG_RET_C_LOAD_NUM = 2;

	private ImageView left;
	private TextView middle;
	private TextView right;
	private TextView m_TextAddInput;
	private TextView m_TextAddContacts;
	private ListView m_ListView;
	private NumberAdapter m_NumberAdapter;

	private Handler mUIHandler;
	private boolean mbIsParent = true;
	private ArrayList<ContactsInfo> mNumberItems = new ArrayList<ContactsInfo>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.guard_phone_activity_phonefamily_main);
		handler();
		init();
	}

	/**
	 * true: family numbers (type 2); false: black list (type 1).
	 */
	protected boolean isFamily() {
		// Subclasses override this. It picks the list that is read, the "id"/"phoneblack" values
		// (1 family, 2 black) and the extra keys.
		return true;
	}

	protected String getTitleText() {
		return "亲情号码";
	}

	protected int getChangedResult() {
		return RESULT_CHANGED;
	}

	/**
	 * Dialog_ExeFamilyNumberActy reads a static field, so each class stores into its own class's
	 * field.
	 */
	protected void setIntentInfo(ContactsInfo info) {
		intentinfo = info;
	}

	public void init() {
		Bundle bundle = getIntent().getExtras();
		if (bundle != null) {
			// Without extras the screen runs in parent mode.
			mbIsParent = bundle.getBoolean("isPraent");
		}
		left = (ImageView) findViewById(R.id.left);
		middle = (TextView) findViewById(R.id.middle);
		right = (TextView) findViewById(R.id.right);
		m_ListView = (ListView) findViewById(R.id.phonefamily_listView);
		m_TextAddInput = (TextView) findViewById(R.id.phonefamily_add_input);
		m_TextAddContacts = (TextView) findViewById(R.id.phonefamily_add_contacts);
		middle.setText(getTitleText());
		right.setText("编辑");
		left.setOnClickListener(this);
		right.setOnClickListener(this);
		m_TextAddInput.setOnClickListener(this);
		m_TextAddContacts.setOnClickListener(this);

		m_NumberAdapter = new NumberAdapter(this);
		m_ListView.setAdapter(m_NumberAdapter);
		m_ListView.setOnItemClickListener(this);

		// 返回时联系人管理界面总是刷新(收起展开的分组)
		setResult(getChangedResult());
		loadNumbers();
	}

	private void loadNumbers() {
		LoadingDialog.showLoadingDlg(this, true);
		new LoadNumThread().start();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.left:
			finish();
			break;
		case R.id.right: {
			// 编辑：选择并删除号码
			Intent intent = new Intent(this, ExeFamilyNumberActy.class);
			Bundle bundle = new Bundle();
			bundle.putBoolean("isPraent", mbIsParent);
			// 1 for family numbers, 2 for the black list.
			bundle.putInt("id", isFamily() ? 1 : 2);
			bundle.putString("blacktitle", getTitleText());
			// A copy of the shown list, so the delete screen gets what is on screen now.
			bundle.putParcelableArrayList(isFamily() ? ContactsInfo.PAR_ARRAY_KEY : ContactsInfo.BLACK_PAR_ARRAY_KEY,
					new ArrayList<ContactsInfo>(mNumberItems));
			intent.putExtras(bundle);
			startActivityForResult(intent, REQUEST_DELETE);
			break;
		}
		case R.id.phonefamily_add_input: {
			Intent intent = new Intent(this, AddNumByInput.class);
			Bundle bundle = new Bundle();
			bundle.putBoolean("isPraent", mbIsParent);
			bundle.putBoolean("isFamily", isFamily());
			intent.putExtras(bundle);
			startActivityForResult(intent, REQUEST_ADD);
			break;
		}
		case R.id.phonefamily_add_contacts: {
			Intent intent = new Intent(this, AddNumFromContacts.class);
			Bundle bundle = new Bundle();
			bundle.putBoolean("isPraent", mbIsParent);
			bundle.putBoolean("isFamily", isFamily());
			intent.putExtras(bundle);
			startActivityForResult(intent, REQUEST_ADD);
			break;
		}
		default:
			break;
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		ContactsInfo item = (ContactsInfo) parent.getItemAtPosition(position);
		// Must be set before the dialog starts, because the dialog takes the entry from the static
		// field rather than from the extras.
		setIntentInfo(item);
		Intent intent = new Intent(this, Dialog_ExeFamilyNumberActy.class);
		Bundle bundle = new Bundle();
		bundle.putString("name", item.m_strName);
		bundle.putString("number", item.m_strNum);
		bundle.putString("note", "");
		bundle.putInt("phoneblack", isFamily() ? 1 : 2);
		bundle.putBoolean("isPraent", mbIsParent);
		intent.putExtras(bundle);
		startActivityForResult(intent, REQUEST_MODIFY);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// 添加、修改、删除界面返回后都重新加载
		loadNumbers();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Closes a loading dialog that is still shown if the screen goes away mid-load.
		LoadingDialog.showLoadingDlg(this, false);
	}

	public void handler() {
		mUIHandler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				LoadingDialog.showLoadingDlg(PhoneFamilyActy.this, false);
				switch (msg.arg1) {
				case MSG_RET_P_LOAD_NUM:
					switch (msg.arg2) {
					case 1:
						// Only a code of 1 replaces the list; any failure keeps the old numbers on
						// screen.
						mNumberItems.clear();
						mNumberItems.addAll((ArrayList<ContactsInfo>) msg.obj);
						m_NumberAdapter.notifyDataSetChanged();
						break;
					case 0:
						ToastUtils.makeLongToast(PhoneFamilyActy.this, "获取号码失败，参数错误！");
						break;
					case -2:
						ToastUtils.makeLongToast(PhoneFamilyActy.this, "获取号码失败，文件解析出错！");
						break;
					case -3:
					case -4:
						ToastUtils.makeLongToast(PhoneFamilyActy.this, "服务器连接失败，请检查网络");
						break;
					default:
						ToastUtils.makeLongToast(PhoneFamilyActy.this, "获取号码失败！");
						break;
					}
					break;
				case MSG_RET_C_LOAD_NUM:
					// The child reply carries no return code, so arg2 is not read here. A failed
					// query gives an empty list.
					mNumberItems.clear();
					mNumberItems.addAll((ArrayList<ContactsInfo>) msg.obj);
					m_NumberAdapter.notifyDataSetChanged();
					break;
				default:
					break;
				}
			}
		};
	}

	/**
	 * Reads the numbers into a new list that the handler puts on screen.
	 */
	class LoadNumThread extends Thread {
		@Override
		public void run() {
			MyApplication app = (MyApplication) getApplicationContext();
			// A new list per run, which the handler copies into mNumberItems.
			ArrayList<ContactsInfo> arrayNumbers = new ArrayList<ContactsInfo>();
			Message uiMsg = mUIHandler.obtainMessage();
			if (mbIsParent) {
				int iRet;
				if (isFamily()) {
					iRet = app.m_ContactsInfoManager.p_getFamilyNumList(PhoneFamilyActy.this, arrayNumbers);
				} else {
					iRet = app.m_ContactsInfoManager.p_getBlackNumList(PhoneFamilyActy.this, arrayNumbers);
				}
				uiMsg.arg1 = MSG_RET_P_LOAD_NUM;
				uiMsg.arg2 = iRet;
			} else {
				int iType = isFamily() ? ContactsInfo.CONTACTS_TYPE_FAMILY : ContactsInfo.CONTACTS_TYPE_BLACK;
				ContentResolver contentResolver = getContentResolver();
				// The filter is built from an int constant, so no selection arguments are needed.
				// A null cursor leaves the list empty.
				Cursor c = contentResolver.query(LauncherSettings.contactsNum.CONTENT_URI_NO_NOTIFICATION, new String[] {
						"_id", "name", "number", "guid" }, "type=" + iType, null, null);
				if (c != null) {
					try {
						// Throws if a column is missing, and the finally block still closes the
						// cursor.
						int nameIndex = c.getColumnIndexOrThrow("name");
						int numberIndex = c.getColumnIndexOrThrow("number");
						int guidIndex = c.getColumnIndexOrThrow("guid");
						while (c.moveToNext()) {
							// The constructor takes the number first, then the name.
							arrayNumbers.add(new ContactsInfo(c.getString(numberIndex), c.getString(nameIndex), c
									.getString(guidIndex), iType, 0));
						}
					} finally {
						c.close();
					}
				}
				// Runs after every child read, and its result is not reported.
				app.m_ContactsInfoManager.c_checkContactsInfo(PhoneFamilyActy.this);
				uiMsg.arg1 = MSG_RET_C_LOAD_NUM;
			}
			uiMsg.obj = arrayNumbers;
			mUIHandler.sendMessage(uiMsg);
		}
	}

	public class NumberAdapter extends BaseAdapter {
		LayoutInflater mInflater;

		NumberAdapter(Context context) {
			mInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		}

		@Override
		public int getCount() {
			return mNumberItems.size();
		}

		@Override
		public Object getItem(int position) {
			return mNumberItems.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ItemView itemView;
			if (convertView == null) {
				convertView = mInflater.inflate(R.layout.guard_phone_activity_phonefamily_listitem, parent, false);
				itemView = new ItemView();
				itemView.mTextViewName = (TextView) convertView.findViewById(R.id.phonefamily_item_name);
				itemView.mTextViewNum = (TextView) convertView.findViewById(R.id.phonefamily_item_number);
				convertView.setTag(itemView);
			} else {
				itemView = (ItemView) convertView.getTag();
			}
			ContactsInfo item = mNumberItems.get(position);
			// Entries with a null or empty name show the number in both lines.
			itemView.mTextViewName.setText(item.m_strName == null || item.m_strName.length() == 0 ? item.m_strNum
					: item.m_strName);
			itemView.mTextViewNum.setText(item.m_strNum);
			return convertView;
		}
	}

	class ItemView {
		TextView mTextViewName;
		TextView mTextViewNum;
	}
}
