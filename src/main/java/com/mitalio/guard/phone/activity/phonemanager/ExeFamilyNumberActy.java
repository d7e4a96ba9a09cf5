/*
 * Shows either a family-number list or a black list, lets the user tick entries, and deletes the
 * ticked ones after a confirmation. init reads the extras and starts a loader thread for the
 * chosen list. It then attaches an adapter over mNumberItems. The loaders post their results to
 * mUIHandler, which runs on the main thread and refills that same list object. Ticks live both in
 * each ContactsInfo's m_bSelected and in m_ArraydeleteExeInfo, and the tap, select-all and
 * select-none paths update both. On the parent side deletion runs on DeleteFamilyNumThread and
 * closes the screen with a result code on success; on the child side rows are rewritten in the
 * local provider and the list reloads.
 */
package com.mitalio.guard.phone.activity.phonemanager;

import android.app.AlertDialog;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.database.Cursor;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.mitalio.ahome.acty.BaseActivity;
import com.mitalio.ahome.bean.MyApplication;
import com.mitalio.ahome.view.LoadingDialog;
import com.mitalio.guard.phone.bean.ContactsInfo;
import com.mitalio.guard.phone.launcher.LauncherSettings;
import com.mitalio.watch.R;

import java.util.ArrayList;

public class ExeFamilyNumberActy extends BaseActivity implements View.OnClickListener {

    private ListView m_ExeListView;
    private ExeFamilyAdapter m_ExeInfoAdapter;
    /**
     * Entries the user has ticked. They are the same objects as in mNumberItems, taken from the
     * adapter, so clearing m_bSelected on them also changes what the rows show. Both delete paths
     * work on this list.
     */
    private ArrayList<ContactsInfo> m_ArraydeleteExeInfo= new ArrayList<ContactsInfo>();
    /**
     * Rows the list shows. For id 1 or 2, init replaces it with the bundle's list, and the handler
     * clears and refills that object in place rather than swapping it for another.
     */
    private ArrayList<ContactsInfo> mNumberItems= new ArrayList<ContactsInfo>();
    private AlertDialog.Builder builder;
    private AlertDialog.Builder builder1;
    private TextView delete;
    private TextView m_btCheckAll;
    private ImageView left;
    private TextView title_left;
    private TextView title_middle;
    private TextView title_right;
    /**
     * Whether the select-all button is in its everything-selected state; it is flipped on every
     * press of that button.
     */
    private boolean ischeck;
    private Handler mUIHandler;
    /**
     * Codes travel in Message.arg1. For parent-side results, arg2 carries the contacts manager's
     * return code, where 1 is acted on and -1 is ignored.
     */
    private static final int MSG_RET_P_LOAD_FAMILY_NUM = 1;
    private static final int MSG_RET_P_DELETE_FAMILY_NUM = 2;
    private static final int MSG_RET_C_LOAD_BLACK_NUM = 3;
    /**
     * Comes from the isPraent extra. True takes the contacts-manager path and false the
     * local-provider path, both in the loaders and in deleteFamilyNum.
     */
    private boolean mbIsParent = true;
    private ContactsInfo item;
    private ContactsInfo deleteinfo;
    private int id;
    /**
     * Result codes set before closing after a parent-side delete: family for id 1, black for any
     * other id.
     */
    private int family=0;
    private int black=1;
    private boolean ischange;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.guard_phone_activity_exefamily_acty_main);
        // The handler is built before init so that it exists when init starts a loader thread that
        // posts to it.
        handler();
        init();
    }

    public void init() {//call function to initialize some variable
        Bundle bundle = this.getIntent().getExtras();
        mbIsParent = bundle.getBoolean("isPraent");
        m_ExeListView = (ListView) findViewById(R.id.family_acty_listView);
        // Any id other than 1 or 2 starts no loader, so the list stays the empty one the field was
        // created with.
        id = bundle.getInt("id");
        String title = bundle.getString("blacktitle");
        builder=new AlertDialog.Builder(this);
        builder1 = new AlertDialog.Builder(this);
        delete = (TextView) findViewById(R.id.delete);
        left=(ImageView)findViewById(R.id.left);
        delete.setOnClickListener(this);
        left.setOnClickListener(this);
        title_middle=(TextView)findViewById(R.id.middle);
        title_middle.setText(title);
        m_btCheckAll=(TextView)findViewById(R.id.family_allcheck);
        m_btCheckAll.setOnClickListener(this);
        itemonclick();
        if (id == 1) {//verify code,if 1 is family,2 is black number
            // The passed list shows at once and is later replaced in place by the loader's result.
            mNumberItems = bundle.getParcelableArrayList("com.mitalio.guard.phone.bean.FamilyContactsInfo");
            LoadingDialog.showLoadingDlg(this, true);
            // The loading dialog stays up until the handler's first message, which hides it
            // whatever the outcome.
            new LoadFamilyNumThread().start();
        } else if (id == 2) {
            mNumberItems = bundle.getParcelableArrayList("com.mitalio.guard.phone.bean.BlackContactsInfo");
            LoadingDialog.showLoadingDlg(this, true);
            ExeFamilyNumberActy.LoadBlackNumThread thread = new ExeFamilyNumberActy.LoadBlackNumThread();
            thread.start();
        }
        // The adapter keeps the same list object that the handler refills from the loaders. That
        // is why notifyDataSetChanged in the handler is enough to show the new rows.
        m_ExeInfoAdapter = new ExeFamilyAdapter(this, mNumberItems);
        m_ExeListView.setAdapter(m_ExeInfoAdapter);

    }

    private void itemonclick(){
        m_ExeListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Each row comes from ExeFamilyAdapter.getView, which tags its view with an
                // ItemView, so the checkbox can be flipped here without refreshing the whole list.
                ItemView holder =(ItemView) view.getTag();
                item = (ContactsInfo) parent.getItemAtPosition(position);
                // This remembers the last tapped item; the delete acts on the whole selection list.
                deleteinfo=item;
                // The check uses the flag before it is flipped below. Tapping an unticked row adds
                // it and ticks it; a second tap removes it and unticks it.
                if (!item.m_bSelected) {
                    m_ArraydeleteExeInfo.add(item);
                } else {
                    m_ArraydeleteExeInfo.remove(item);
                }
                item.m_bSelected = !item.m_bSelected;
                holder.m_CheckBox.setChecked(item.m_bSelected);
            }
        });
    }

    @Override
    protected void onDestroy() {//call function to destory current activity
        super.onDestroy();
    }

    public void onBtClick_All(View v)
    {
        // Entries already in the selection are skipped, so a row picked earlier by a tap is not
        // added twice.
        for (int i = 0; i < mNumberItems.size(); i++) {
            // This also sets deleteinfo to the last row in the list.
            deleteinfo=mNumberItems.get( i);
            deleteinfo.m_bSelected=true;
            if (!m_ArraydeleteExeInfo.contains(deleteinfo)) {
                m_ArraydeleteExeInfo.add(deleteinfo);
            }
        }
        m_ExeInfoAdapter.notifyDataSetChanged();// call function to refresh listview

    }
    public void onBtClick_NOAll(View v)
    {
        for (int i = 0; i <mNumberItems.size(); i++) {
            deleteinfo=mNumberItems.get(i);
            deleteinfo.m_bSelected=false;
            // remove does nothing for entries not in the selection, so unticked rows need no check
            // first.
            m_ArraydeleteExeInfo.remove( deleteinfo);
        }
        m_ExeInfoAdapter.notifyDataSetChanged();

    }

    public void deleteFamilyNumAction(final ContactsInfo item) {//ask for confirmation before deleting the selected numbers
        String strMessage = "\u4f60\u786e\u5b9a\u8981\u5220\u9664\u6240\u9009\u7684\u53f7\u7801\u5417";
       // Only the positive button starts the delete; cancelling or pressing the negative button
       // leaves the selection as it was.
       new AlertDialog.Builder(this)
                .setIcon(android.R.drawable.ic_dialog_info)
                .setMessage(strMessage)
                .setPositiveButton("\u786e\u5b9a", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        deleteFamilyNum( item);
                    }
                })
                .setOnCancelListener(new DialogInterface.OnCancelListener() {
                    public void onCancel(DialogInterface dialog) {

                    }
                })
                .setNegativeButton("\u53d6\u6d88", new DialogInterface.OnClickListener()
                {
                    public void onClick(DialogInterface dialog, int which) {

                    }
                }).show();
    }
    public void deleteFamilyNum(ContactsInfo contactsInfo)
    {//parent side deletes through the contacts manager, child side marks the number as removed
        //in the local contacts provider and reloads the list
        if (mbIsParent) {
            // One DeleteFamilyNumThread deletes every selected entry in turn.
            DeleteFamilyNumThread thread = new DeleteFamilyNumThread();
            thread.start();

        } else {
            // On the child side each selected row, matched by its guid, is set to type 0 and
            // upload 3. The loaders' type=1 and type=2 queries then no longer return it, so it
            // drops out of the reloaded list.
            ContentResolver cr = this.getContentResolver();
            ContentValues values = new ContentValues();
            values.put("upload", 3);
            values.put("type", 0);
            for (int i = 0; i < m_ArraydeleteExeInfo.size(); i++) {
                cr.update(LauncherSettings.contactsNum.CONTENT_URI_NO_NOTIFICATION,
                        values,
                        "guid=?",
                        new String[]{String.valueOf(m_ArraydeleteExeInfo.get(i).m_strGUID)});
            }
            // The reload refills mNumberItems with the list this screen opened with: the black
            // list's type=1 rows for id 2, else the family's type=2 rows.
            LoadingDialog.showLoadingDlg(this, true);
            Thread thread = id == 2 ? new LoadBlackNumThread() : new LoadFamilyNumThread();
            thread.start();
        }
    }

    @Override
    public void onClick(View v) {//handles the back, delete and select-all buttons
        switch (v.getId()) {
            case R.id.left: {
                // Clears the tick flags on the selected objects before leaving, so they do not
                // carry a stale tick.
                for (int i=0;i<m_ArraydeleteExeInfo.size();i++){
                    m_ArraydeleteExeInfo.get(i).m_bSelected=false;
                }
                ExeFamilyNumberActy.this.finish();
            }
            break;
            case R.id.delete:{//verify selected arraylist
                // With nothing selected only a notice is shown; the confirmation below runs only
                // when the selection is non-empty.
                if(m_ArraydeleteExeInfo.size()==0){
                    new AlertDialog.Builder(this)
                    .setMessage("\u8bf7\u9009\u62e9\u8981\u5220\u9664\u7684\u4eb2\u60c5\u53f7!").setPositiveButton("\u786e\u5b9a", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {

                        }
                    })
                    .show();
                }
                if(m_ArraydeleteExeInfo.size()!=0) {
                    deleteFamilyNumAction(deleteinfo);
                }
            }
            break;
            case R.id.family_allcheck:{//toggle selecting all items
                // The label and action alternate: the first press selects all, the next clears
                // all, and so on.
                if (!ischeck){
                    m_btCheckAll.setText("\u5168\u4e0d\u9009");
                    onBtClick_All(m_btCheckAll);
                }else {
                    m_btCheckAll.setText("\u5168\u9009");
                    onBtClick_NOAll(m_btCheckAll);
                }
                ischeck=!ischeck;
            }
            break;

            default:
                break;
        }
    }

    public void handler() {
        // Built in onCreate, this Handler binds to the main thread's looper, so handleMessage runs
        // on the UI thread and may touch the list and views. It also cannot run before init
        // returns, so the adapter set there exists when a result arrives.
        mUIHandler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                // Every result hides the loading dialog first, whether or not it succeeded.
                LoadingDialog.showLoadingDlg(ExeFamilyNumberActy.this, false);
                switch (msg.arg1) {
                    case MSG_RET_P_LOAD_FAMILY_NUM: {
                        // Both parent-side loaders report here with the manager's code in arg2. A
                        // 1 replaces the rows, and -1 keeps the rows already shown.
                        switch (msg.arg2) {
                            case 1:
                                mNumberItems.clear();
                                mNumberItems.addAll((ArrayList<ContactsInfo>) msg.obj);
                                // The null branch covers a result arriving with no adapter yet;
                                // normally init has already set one on this same list.
                                if (m_ExeInfoAdapter == null) {
                                    m_ExeInfoAdapter = new ExeFamilyAdapter(ExeFamilyNumberActy.this, mNumberItems);
                                    m_ExeListView.setAdapter(m_ExeInfoAdapter);
                                } else {
                                    m_ExeInfoAdapter.notifyDataSetChanged();// call function to refresh listview
                                }

                                break;
                            case -1:
                                break;
                        }
                    }
                    break;
                    case MSG_RET_P_DELETE_FAMILY_NUM: {
                        switch (msg.arg2) {
                            // The screen closes only after every selected entry was deleted.
                            case 1://if operation is successful, return the result and close
                                if (id == 1) {
                                    ExeFamilyNumberActy.this.setResult(family);
                                  ExeFamilyNumberActy.this.finish();
                                } else {
                                    ExeFamilyNumberActy.this.setResult(black);
                                    ExeFamilyNumberActy.this.finish();
                                }

                                break;
                            case -1:
                                break;
                        }
                    }
                    break;
                    // Child-side results from both loaders land here. Those messages do not set
                    // arg2, so it is not checked.
                    case MSG_RET_C_LOAD_BLACK_NUM:
                        mNumberItems.clear();
                        mNumberItems.addAll((ArrayList<ContactsInfo>) msg.obj);
                        if (m_ExeInfoAdapter == null) {
                            m_ExeInfoAdapter = new ExeFamilyAdapter(ExeFamilyNumberActy.this, mNumberItems);
                            m_ExeListView.setAdapter(m_ExeInfoAdapter);
                        } else {
                            m_ExeInfoAdapter.notifyDataSetChanged();// call function to refresh listview
                        }
                        break;
                }
            }
        };
    }

    /**
     * Fills a new list in the background for the handler to put in mNumberItems. The parent
     * side uses the contacts manager; the child side reads type=2 rows from the local provider,
     * and those rows are treated as family numbers.
     */
    class LoadFamilyNumThread extends Thread {
        @Override
        public void run() {
            // Runs off the UI thread, so it touches no views; the finished list is handed over
            // whole in msg.obj.
            MyApplication mApp = (MyApplication) getApplicationContext();
            ArrayList<ContactsInfo> list = new ArrayList<ContactsInfo>();
            int iRet;
            if (mbIsParent) {
                // The manager fills list, and its return code is passed on unchanged in arg2.
                iRet = mApp.m_ContactsInfoManager.p_getFamilyNumList(ExeFamilyNumberActy.this, list);
                Message msg = mUIHandler.obtainMessage();
                msg.arg1 = MSG_RET_P_LOAD_FAMILY_NUM;
                msg.arg2 = iRet;
                msg.obj = list;
                mUIHandler.sendMessage(msg);
            } else {
                ContentResolver cr = getContentResolver();
                Cursor c = cr.query(LauncherSettings.contactsNum.CONTENT_URI_NO_NOTIFICATION,
                        new String[]{"_id", "name", "number", "guid"},
                        "type=2", null, null);
                String strName;
                String strNumber;
                String strGUID;
                int nameIndex = c.getColumnIndexOrThrow("name");
                int numberIndex = c.getColumnIndexOrThrow("number");
                int guidIndex = c.getColumnIndexOrThrow("guid");
                try {
                    while (c.moveToNext()) {
                        strName = c.getString(nameIndex);
                        strNumber = c.getString(numberIndex);
                        strGUID = c.getString(guidIndex);
                        ContactsInfo contactsObj = new ContactsInfo(strNumber, strName, strGUID, 0, 0);
                        list.add(contactsObj);
                    }
                } finally {
                    // Closed in finally so the cursor is released even if reading a row throws.
                    c.close();
                }
                mApp.m_ContactsInfoManager.c_checkContactsInfo(ExeFamilyNumberActy.this);

                Message msg = mUIHandler.obtainMessage();
                // Uses the child-side code, which the handler treats the same for family and black
                // lists.
                msg.arg1 = MSG_RET_C_LOAD_BLACK_NUM;
                msg.obj = list;
                mUIHandler.sendMessage(msg);
            }
        }
    }

    public class ExeFamilyAdapter extends BaseAdapter {

        /**
         * Replaced in the constructor by the caller's list, so the adapter and the activity share
         * one list object.
         */
        ArrayList<ContactsInfo> mItems = new ArrayList<ContactsInfo>();
        LayoutInflater mInflater;

        public ExeFamilyAdapter(Context context, ArrayList<ContactsInfo> items) {
            mInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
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
            // Row ids are positions, so an entry's id changes when rows before it are removed.
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ContactsInfo item = (ContactsInfo) getItem(position);
            ItemView itemView;

            // Recycled rows reuse the ItemView kept in their tag and skip the findViewById
            // lookups.
            if (convertView == null) {
                convertView = mInflater.inflate(R.layout.guard_phone_activity_exefamily_acty_listadapter, parent, false);
                itemView = new ItemView();
                itemView.mTextViewName = (TextView) convertView.findViewById(R.id.item_family_name);
                itemView.mTextViewNum = (TextView) convertView.findViewById(R.id.item_family_number);
                itemView.mTextViewNote = (TextView) convertView.findViewById(R.id.item_family_note);
                itemView.m_CheckBox = (CheckBox)convertView.findViewById(R.id.family_checkbox);
                convertView.setTag(itemView);
            } else {
                itemView = (ItemView) convertView.getTag();
            }

            // With no name, the number fills both text views. For example, a row with an empty
            // name and number 123 shows 123 twice.
            if(item.m_strName == null || item.m_strName.length() == 0) {
                itemView.mTextViewName.setText(item.m_strNum);
                itemView.mTextViewNum.setText(item.m_strNum);
            } else {
                itemView.mTextViewName.setText(item.m_strName);
                itemView.mTextViewNum.setText(item.m_strNum);
            }
            // The checkbox is always set from the item's flag, since a recycled view may still
            // show another row's tick.
            itemView.m_CheckBox.setChecked(item.m_bSelected);
            return convertView;
        }
    }

    /**
     * Holds one row's views. It is stored as the row view's tag, so both getView and the
     * item-click listener can reach the checkbox.
     */
    class ItemView {
        TextView mTextViewName;
        TextView mTextViewNum;
        TextView mTextViewNote;
        CheckBox m_CheckBox;
    }

    /**
     * Works like LoadFamilyNumThread but for the black list. The parent side asks the manager for
     * the black list and reports under the family load code, which the handler treats the same
     * way. The child side reads type=1 rows.
     */
    class LoadBlackNumThread extends Thread {
        @Override
        public void run() {
            MyApplication mApp = (MyApplication) getApplicationContext();
            ArrayList<ContactsInfo> list = new ArrayList<ContactsInfo>();
            int iRet;
            if (mbIsParent) {
                iRet = mApp.m_ContactsInfoManager.p_getBlackNumList(ExeFamilyNumberActy.this, list);
                Message msg = mUIHandler.obtainMessage();
                msg.arg1 = MSG_RET_P_LOAD_FAMILY_NUM;
                msg.arg2 = iRet;
                msg.obj = list;
                mUIHandler.sendMessage(msg);
            } else {
                ContentResolver cr = getContentResolver();
                Cursor c = cr.query(LauncherSettings.contactsNum.CONTENT_URI_NO_NOTIFICATION,
                        new String[]{"_id", "name", "number", "guid"},
                        "type=1", null, null);
                String strName;
                String strNumber;
                String strGUID;
                int nameIndex = c.getColumnIndexOrThrow("name");
                int numberIndex = c.getColumnIndexOrThrow("number");
                int guidIndex = c.getColumnIndexOrThrow("guid");
                try {
                    while (c.moveToNext()) {
                        strName = c.getString(nameIndex);
                        strNumber = c.getString(numberIndex);
                        strGUID = c.getString(guidIndex);
                        ContactsInfo contactsObj = new ContactsInfo(strNumber, strName, strGUID, 0, 0);
                        list.add(contactsObj);
                    }
                } finally {
                    c.close();
                }
                mApp.m_ContactsInfoManager.c_checkContactsInfo(ExeFamilyNumberActy.this);
                Message msg = mUIHandler.obtainMessage();
                msg.arg1 = MSG_RET_C_LOAD_BLACK_NUM;
                msg.obj = list;
                mUIHandler.sendMessage(msg);
            }
        }
    }

    /**
     * Deletes the selected entries on the parent side through the contacts manager, then reports
     * the last return code in arg2.
     */
    class DeleteFamilyNumThread extends Thread {
        @Override
        public void run() {
            MyApplication mApp = (MyApplication) getApplicationContext();
            // Only on success is the contact list refreshed; the screen then closes and its caller
            // reloads its own list.
            // Stops at the first failure; the entries before it stay deleted.
            int iRet = 1;
            for (int i = 0; i < m_ArraydeleteExeInfo.size() && iRet == 1; i++) {
                iRet = mApp.m_ContactsInfoManager.p_deleteContacts(ExeFamilyNumberActy.this, m_ArraydeleteExeInfo.get(i));
            }

            if (iRet == 1) {
                mApp.m_ContactsInfoManager.p_getContactsList(ExeFamilyNumberActy.this, true);
            }
            Message msg = mUIHandler.obtainMessage();
            msg.arg1 = MSG_RET_P_DELETE_FAMILY_NUM;
            // For example, with three selected entries where the second returns -1, the loop runs
            // for i=0 and i=1 and then stops. It skips the refresh and sends -1, so the handler
            // keeps the screen open.
            msg.arg2 = iRet;
            mUIHandler.sendMessage(msg);
        }
    }
}
