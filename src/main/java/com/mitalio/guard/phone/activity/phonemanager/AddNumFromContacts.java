/*
 * Lists the phone's contacts whose numbers are not yet stored, lets the user tick several, and
 * saves the ticked numbers as family (type 2) or blacklist (type 1) entries. onCreate must build
 * mUIHandler before init starts LoadContactsThread, because that thread posts
 * MSG_RET_LOAD_CONTACTS to it once mContactsItems is filled. Row clicks only flip
 * ListItem.mbIsSelected. addContacts collects the ticked items without duplicate numbers into
 * m_ArraySaveItem. It then either inserts them straight into the content provider and finishes,
 * or, when mbIsParent, hands them to AddContactsThread, whose result code returns through the same
 * handler.
 */
package com.mitalio.guard.phone.activity.phonemanager;

import android.app.Dialog;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.ContactsContract;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.mitalio.ahome.acty.BaseActivity;
import com.mitalio.ahome.bean.MyApplication;
import com.mitalio.ahome.utils.StringUtil;
import com.mitalio.ahome.view.LoadingDialog;
import com.mitalio.guard.phone.bean.ContactsInfo;
import com.mitalio.guard.phone.launcher.LauncherSettings;
import com.mitalio.watch.R;

import java.util.ArrayList;

public class AddNumFromContacts extends BaseActivity implements View.OnClickListener{

	private ImageView left;
	private TextView middle;
	
	public final static int ADD_TO_BLACK = 1;
	public final static int ADD_TO_FAMILY = 2;
	private int miType = 0;
	
	private ListView mListViewContacts = null;
	private ContactsAdapter mContactsAdapter = null;
	/**
	 * Picks the storage path: true goes through app.m_ContactsInfoManager in getNumType and
	 * addContacts, false uses the local content provider. It holds true only until init reads the
	 * extras.
	 */
	private boolean mbIsParent = true;
	/**
	 * Both save paths turn this into the stored type: 2 when true, 1 when false.
	 */
	private boolean m_bIsFamily = true;
	/**
	 * Filled on the loader thread and handed to the adapter only after MSG_RET_LOAD_CONTACTS
	 * arrives, so the UI never reads it while it is growing.
	 */
	private ArrayList<ListItem> mContactsItems = new ArrayList<ListItem>();
	/**
	 * Rebuilt on every addContacts call and read afterwards by AddContactsThread.
	 */
	private ArrayList<ListItem> m_ArraySaveItem = new ArrayList<ListItem>();

	/**
	 * These codes travel in Message.arg1; for the add result, arg2 carries the manager's return
	 * value.
	 */
	private final static int MSG_RET_LOAD_CONTACTS = 1;
	private final static int MSG_RET_P_ADD_CONTACTS = 2;
	private Handler mUIHandler;
	private Dialog mLoadingDlg;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.guard_phone_activity_addnumfromcontactacty_main);
		// Order matters: init starts a thread that sends to mUIHandler, so the handler must exist
		// first.
		handler();
		init();
	}
	
	public void init()
	{		
		Bundle extras = getIntent().getExtras();
		// The key "isPraent" must match the launching caller's extra exactly; Bundle.getBoolean
		// returns false for a missing key.
		mbIsParent = extras.getBoolean("isPraent");
		m_bIsFamily = extras.getBoolean("isFamily");
		
		mListViewContacts = (ListView)findViewById(R.id.addnumformcontact_listview);
		mListViewContacts.setChoiceMode(ListView.CHOICE_MODE_MULTIPLE);
		
		middle = (TextView) findViewById(R.id.middle);
		left = (ImageView) findViewById(R.id.left);
		middle.setText("添加亲情号");
		left.setOnClickListener(this);

		// The dialog stays up until handleMessage dismisses it on the loader's reply.
		LoadingDialog.showLoadingDlg(this, true);
		Thread mLoadContactsThread = new LoadContactsThread();
		mLoadContactsThread.start();

		mListViewContacts.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			public void onItemClick(AdapterView<?> a, View v, int position, long id) {

				ListItem item = (ListItem) a.getItemAtPosition(position);
				// Only this model flag counts when saving; the ListView's own checked-item state
				// is never read.
				item.mbIsSelected = !item.mbIsSelected;
				
				// The tag is the holder set in getView, so the checkbox is updated in place
				// without refreshing the adapter.
				ItemView iv = (ItemView) v.getTag();
				iv.m_CheckBox.setChecked(item.mbIsSelected);
			}
		});
	}
	
	public void OnBtClick_GoBack(View vw)
	{
		this.setResult(RESULT_CANCELED);
		finish();
	}
	
	public void OnBtClick_Ok(View vw)
	{
		addContacts();
	}	

	public void OnBtClick_Cancel(View vw)
	{
		this.setResult(RESULT_CANCELED);
		finish();
	}
	
	public void addContacts()
	{

		// Duplicate check by number: if two ticked rows both hold 13812345678, only the first is
		// kept, whatever its name.
		m_ArraySaveItem.clear();
		for (int i = 0; i < mContactsItems.size(); i++) {
			ListItem item = (ListItem) mContactsItems.get(i);
			if (item.mbIsSelected)
			{
				boolean bIsExist = false;
				for (int j = 0; j < m_ArraySaveItem.size(); j++)
				{
					ListItem itemTemp = (ListItem) m_ArraySaveItem.get(j);
					if (item.mStrNumber.equals(itemTemp.mStrNumber))
					{
						bIsExist = true;
					}
				}
				if (!bIsExist)
				{
					m_ArraySaveItem.add(item);
				}
			}
		}
		
		// With nothing ticked the activity shows a toast and stays open.
		if (m_ArraySaveItem.size() == 0)
		{
			Toast.makeText(this,"请至少选择一个联系人！", Toast.LENGTH_LONG).show();
		}
		else
		{
			// Local path: the inserts run synchronously on the UI thread, then the activity
			// returns RESULT_OK.
			if (!mbIsParent)
			{
				for (int i = 0; i < m_ArraySaveItem.size(); i++) {
					ListItem item = (ListItem) m_ArraySaveItem.get(i);
					saveNum(item.mStrName, item.mStrNumber);
				}
				
				this.setResult(RESULT_OK);
				finish();
			}
			else
			{
				// Manager path: the outcome arrives later as MSG_RET_P_ADD_CONTACTS.
				LoadingDialog.showLoadingDlg(AddNumFromContacts.this, true);
				Thread p_AddContactsThread = new AddContactsThread();
				p_AddContactsThread.start();
			}
		}
	}
	
	class AddContactsThread extends Thread
	{
		public void run()
		{
			MyApplication app = (MyApplication)getApplicationContext();
			
			// iRet starts at 0 and the loop stops at the first result other than 1, so items
			// before that may already be added. addContacts never starts this thread with an empty
			// list.
			int iRet = 0;
			for (int i = 0; i < m_ArraySaveItem.size(); i++) {
				ListItem item = (ListItem) m_ArraySaveItem.get(i);
				// type 2 = family number, 1 = blacklist
				ContactsInfo info = new ContactsInfo(item.mStrNumber,item.mStrName,StringUtil.CreateUUID(),
						m_bIsFamily?2:1,0);
				
				iRet = app.m_ContactsInfoManager.p_addContacts(AddNumFromContacts.this, info);
				if (iRet != 1)
					break;
			}
			
			if (iRet == 1)
			{
				// The list is reloaded only when every add returned 1.
				app.m_ContactsInfoManager.p_getContactsList(AddNumFromContacts.this,true);
			}

            // arg2 is the last iRet seen, which handleMessage maps to finishing or to a toast.
            Message lMsg = mUIHandler.obtainMessage();
            lMsg.arg1 = MSG_RET_P_ADD_CONTACTS;
            lMsg.arg2 = iRet;
            mUIHandler.sendMessage(lMsg);			
		}
	}
	
	public void saveNum(String strName,String strNumber)
	{
		ContentResolver resolver = getContentResolver();
		ContentValues values = new ContentValues();
   	 	values.put("name",strName);
   	 	values.put("number", strNumber);
   	 	values.put("type", m_bIsFamily?2:1);
   	 	// Each insert gets a fresh GUID; upload is set to 1.
   	 	values.put("guid", StringUtil.CreateUUID());
   	 	values.put("upload", 1);
   	 	resolver.insert(LauncherSettings.contactsNum.CONTENT_URI_NO_NOTIFICATION,values);
	}
	
	/**
	 * Returns 0 for a number that is not yet stored, otherwise the stored type.
	 */
	public int getNumType(String strNum)
	{
		int iType = 0;
		
		if (mbIsParent)
		{
			MyApplication app = (MyApplication)getApplicationContext();
			iType = app.m_ContactsInfoManager.p_checkContacts(this, strNum,null);
			// Negative manager results are clamped to 0, so such numbers are listed as new.
			if (iType < 0)
				iType = 0;
		}
		else 
		{
			ContentResolver resolver = getContentResolver();
			Cursor cs = null;
			cs = resolver.query(LauncherSettings.contactsNum.CONTENT_URI_NO_NOTIFICATION,
					new String[] { "_id", "name", "number", "guid", "type" },
					"number=?", new String[] { strNum }, null);
			// Looked up before the try block; the cursor is still closed in the finally.
			int typeIndex= cs.getColumnIndexOrThrow("type");
        	try {
	        	// If several rows share the number, the last row's type wins; with no rows iType
	        	// stays 0.
	        	while (cs.moveToNext()){
	        		iType = cs.getInt(typeIndex);
	        	}
        	}finally{
        		cs.close();
        	}
		}
		
		return iType;
	}
	
	public void handler(){
        mUIHandler = new Handler(){
            @Override
            public void handleMessage(Message msg) {
            	// Every reply first dismisses the loading dialog.
            	LoadingDialog.showLoadingDlg(AddNumFromContacts.this, false);
                switch(msg.arg1){
                    case MSG_RET_LOAD_CONTACTS:
                    	// The adapter wraps this same list, so toggles made through
                    	// getItemAtPosition change the objects addContacts reads.
                    	mContactsAdapter = new ContactsAdapter(AddNumFromContacts.this, mContactsItems);
                    	mListViewContacts.setAdapter(mContactsAdapter);
                    	mListViewContacts.setEnabled(true);
                        break;
                    case MSG_RET_P_ADD_CONTACTS:
                    	// Codes other than those listed show nothing and leave the activity open.
                    	switch(msg.arg2)
                    	{
                	    	case 1:
                	    		AddNumFromContacts.this.setResult(RESULT_OK);
                        		finish();
                	    		break;
                    		case -2:
                    			Toast.makeText(AddNumFromContacts.this,"添加号码失败，文件解析出错！", Toast.LENGTH_LONG).show();
                    			break;
                    		case -3:
                    			Toast.makeText(AddNumFromContacts.this,"服务器连接失败，请检查网络", Toast.LENGTH_LONG).show();
                    			break;
                    		case -4:
                    			Toast.makeText(AddNumFromContacts.this,"参数构建失败!", Toast.LENGTH_LONG).show();
                    			break;
                	    	case 0:
                	    		Toast.makeText(AddNumFromContacts.this,"添加号码失败，参数错误！", Toast.LENGTH_LONG).show();
                	    		break;
                	    	case -1:
                	    		Toast.makeText(AddNumFromContacts.this,"文件解析失败！", Toast.LENGTH_LONG).show();
                	    		break;
                    	 }
                    	break;
                }

            }
        };
    }

	/**
	 * Row view holder stored as the row's tag.
	 */
	class ItemView {
		TextView m_TextViewName;
		TextView m_TextViewNum;
		CheckBox m_CheckBox;
	}

	// Item class
	public class ListItem {
		String mStrName;
		String mStrNumber;
		boolean mbIsSelected;

		ListItem(String strName, String strNumber) {
			mStrName = strName;
			mStrNumber = strNumber;
			mbIsSelected = false;
		}

		/**
		 * Falls back to the number when the name is null or empty, so a row never shows a blank
		 * title.
		 */
		public String getName() {
			if (mStrName == null || mStrName.length() == 0)
				return mStrNumber;

			return mStrName;
		}
	}

	// adapter class
	public class ContactsAdapter extends BaseAdapter {

		LayoutInflater mInflater;
		ArrayList<ListItem> mItems = new ArrayList<ListItem>();

		ContactsAdapter(Context context, ArrayList<ListItem> items) {
			mInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			// Keeps the caller's list reference rather than the empty list made at the field.
			mItems = items;
		}

		@Override
		public int getCount() {
			return mItems.size();
		}

		@Override
		public Object getItem(int position) {
			return mItems.get(position);
		}

		@Override
		public long getItemId(int position) {
			// The position doubles as the id.
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// A ViewHolder keeps references to children views to avoid
			// unneccessary calls
			// to findViewById() on each row.
			ListItem ent = (ListItem) getItem(position);
			ItemView holder;
			// When convertView is not null, we can reuse it directly, there is
			// no need
			// to reinflate it. We only inflate a new View when the
			// row view is not
			// available.
			if (convertView == null) {
				convertView = mInflater.inflate(R.layout.guard_phone_acty_addnumbycontactacty_main, parent, false);

				// Creates a ViewHolder and store references to the children
				// views
				// we want to bind data to.
				holder = new ItemView();
				holder.m_TextViewName = (TextView) convertView.findViewById(R.id.add_num_from_call_textView_name);
				holder.m_TextViewNum = (TextView) convertView.findViewById(R.id.add_num_from_call_textView_type);
				holder.m_CheckBox = (CheckBox) convertView.findViewById(R.id.add_num_from_call_cb);

				// Bind the data efficiently with the holder.
				convertView.setTag(holder);
			} else {
				// Get the ViewHolder back to get fast access to the TextViews.
				holder = (ItemView) convertView.getTag();
			}

			// Bind the row views to the item at the new position.
			holder.m_TextViewName.setText(ent.getName());
			holder.m_TextViewNum.setText(ent.mStrNumber);
			holder.m_CheckBox.setChecked(ent.mbIsSelected);
			return convertView;
		}

	}
	
	class LoadContactsThread extends Thread
	{
		public void run()
		{
			ContentResolver cr = getContentResolver(); 
	        // No selection is given, so every phone row is returned; a contact with two numbers
	        // gives two rows.
	        Cursor cs = cr.query(ContactsContract.CommonDataKinds.Phone.CONTENT_URI,
	                new String[] { ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME,ContactsContract.CommonDataKinds.Phone.NUMBER },
	                null, 
	                null, 
	                null);
	        int nameIndex=0;
	        int numindex=0;
	        try {
	        	nameIndex= cs.getColumnIndexOrThrow(ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME);
	        	numindex= cs.getColumnIndexOrThrow(ContactsContract.CommonDataKinds.Phone.NUMBER);
	        	for(int i=0 ;i < cs.getCount() ;i++)
	        	{
	        		cs.moveToPosition(i);
	        		
	        		String strNum = cs.getString(numindex);
	        		String strName = cs.getString(nameIndex);
	        		// Example: "+86 138-1234-5678" becomes "+86138-1234-5678", then
	        		// "138-1234-5678", then "13812345678". "+86" is removed wherever it appears,
	        		// not only as a prefix.
	        		strNum = strNum.replace(" ", "");
	        		strNum = strNum.replace("+86","");
	        		strNum = strNum.replace("-","");
	                // A leading "86" is cut only beyond 11 characters: "8613812345678" (13)
	                // becomes "13812345678", while an 11-character number starting with 86 is
	                // kept.
	                if (strNum.length() > 11)
	                {
	                	if (strNum.startsWith("86"))
	                		strNum = strNum.substring(2, strNum.length());
	                }

	                // Runs once per row on this background thread; in parent mode it queries the
	                // manager each time.
	                int iType = getNumType(strNum);
	                
	                // Numbers already stored under any non-zero type are left out of the list.
	                if (iType == 0)
	                {
		        		ListItem lItem = new ListItem(strName,strNum);
		        		mContactsItems.add(lItem);
	                }
	       		}
	        }finally{
	        	cs.close();
	        }

            // Posted after the cursor is closed, whether or not any item was added.
            Message lMsg = mUIHandler.obtainMessage();
            lMsg.arg1 = MSG_RET_LOAD_CONTACTS;
            mUIHandler.sendMessage(lMsg);
		}
	}

	@Override
	public void onClick(View view) {
		// Only the back arrow is handled; finishing without setResult leaves the default
		// RESULT_CANCELED.
		switch(view.getId()){
			case R.id.left:
				finish();
		}
	}
}
