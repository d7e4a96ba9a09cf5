/*
 * Lets the user edit the name and number of one family-number or black-list entry, then saves the
 * change either through the application's contacts manager, whose result codes the handler reports
 * as server errors (parent), or directly in the local contactsNum content provider table (child).
 * init reads the entry and the mode from the intent extras. The confirm button picks the family or
 * black-list path from the "phoneblack" extra, and takes the original entry from PhoneFamilyActy
 * or PhoneBlackListActy. Saves and list reloads run on worker threads that report back through
 * mUIHandler: arg1 gives the kind of result and arg2 its code. The handler hides the loading
 * dialog, then shows a toast or dialog, or finishes with result 2 on success. m_modifyContactsInfo
 * must be assigned before a modify thread starts, because run() reads it.
 */
package com.mitalio.guard.phone.activity.phonemanager;

import android.app.AlertDialog;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.DialogInterface;
import android.database.Cursor;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.mitalio.ahome.acty.BaseActivity;
import com.mitalio.ahome.bean.MyApplication;
import com.mitalio.ahome.utils.ToastUtils;
import com.mitalio.ahome.view.LoadingDialog;
import com.mitalio.guard.phone.bean.ContactsInfo;
import com.mitalio.guard.phone.launcher.LauncherSettings;
import com.mitalio.watch.R;

import java.util.ArrayList;

public class Dialog_ExeFamilyNumberActy extends BaseActivity implements View.OnClickListener{
    /**
     * This is sent in arg1 for every server result but a duplicate. The outcome is carried in arg2.
     */
    private static final int MSG_RET_P_LOAD_FAMILY_NUM = 1;
    
    private TextView sure;
    private TextView middle;
    private ImageView left;
    private EditText name;
    private EditText note;
    private EditText num;
    private String m_name, m_num, m_note;
    /**
     * Taken from the "phoneblack" extra: 1 edits a family number and 2 a black-list number. Any
     * other value makes the confirm button do nothing after the empty-number check.
     */
    private int id;
    /**
     * Created in handler() on the main thread, so handleMessage runs on the UI thread even though
     * the messages come from worker threads.
     */
    private Handler mUIHandler;
    
    /**
     * Overwritten in init by the "isPraent" extra. If that extra is missing, getBoolean returns
     * false, which replaces this initial true.
     */
    private boolean mbIsParent = true;      
    /**
     * Written from worker threads. The child loaders clear and refill it themselves, while the
     * parent paths hand it to the contacts manager to fill.
     */
    private ArrayList<ContactsInfo> mNumberItems = new ArrayList<ContactsInfo>();
    /**
     * Holds the new name and number together with the original entry's GUID and type. It is
     * assigned on the UI thread just before a modify thread is started; Thread.start makes the
     * value visible to run().
     */
    private ContactsInfo m_modifyContactsInfo;
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.guard_phone_activity_phonefamily_exe_main);
        // mUIHandler is created before init wires the click listeners, so no save can start
        // without a handler to report to.
        handler();
        init();
    }
    
    public void init(){
        // getExtras() returns null when the intent carries no extras, so this screen relies on
        // being launched with them.
        final Bundle bundle = getIntent().getExtras();
        m_name = bundle.getString("name");
        m_num = bundle.getString("number");
        m_note = bundle.getString("note");
        // getInt yields 0 when "phoneblack" is absent, and 0 matches neither list in onClick.
        id = bundle.getInt("phoneblack");
        mbIsParent = bundle.getBoolean("isPraent");
        name = (EditText) findViewById(R.id.family_name_edittext);
        note = (EditText) findViewById(R.id.family_note_edittext);
        num = (EditText) findViewById(R.id.family_number_edittext);
        sure = (TextView) findViewById(R.id.exefamily_queding);
        middle = (TextView) findViewById(R.id.middle);
        left = (ImageView) findViewById(R.id.left);
        middle.setText("编辑亲情号");
        sure.setOnClickListener(this);
        left.setOnClickListener(this);
        // The else branch is the one that fills the number field from the extras; the note field
        // is given m_name in both branches.
        if (name.getText().equals("")) {
            name.setText(m_name);
        }
        if (note.getText().equals("")) {
            note.setText(m_name);
        }else {
            name.setText(m_name);
            note.setText(m_name);
            num.setText(m_num);
        }
    }
    
   
    
    /**
     * Parent: stores the new values under the original GUID and type, shows the loading dialog,
     * and lets ModifyFamilyNumThread check and send them. Child: asks getNumType whether another
     * row already holds the new number. Type 0 means the number is free, so the row is rewritten
     * and the family list reloaded. Types 1 and 2 show a black-list or family-number dialog, and
     * any other type does nothing.
     */
    public void modifyFamilyNum(ContactsInfo infoOrg,final String strNewName,final String strNewNum){
        if(mbIsParent){
            m_modifyContactsInfo = new ContactsInfo(strNewNum,strNewName, infoOrg.m_strGUID, infoOrg.m_iType, 0);
            LoadingDialog.showLoadingDlg(this, true);
            new ModifyFamilyNumThread().start();
        }else{
            //Child
            // 先检查新号码是否已被占用，再修改
            int iType = getNumType(infoOrg,strNewNum);
            switch (iType) {
                case 0:
                    ContentResolver contentResolver = getContentResolver();
                    ContentValues values = new ContentValues();
                    values.put("name", strNewName);
                    values.put("number", strNewNum);
                    values.put("upload", 2); 
                    // The row is matched by the original GUID, not by its old number, so the entry
                    // keeps its GUID while its name and number change.
                    contentResolver.update(LauncherSettings.contactsNum.CONTENT_URI_NO_NOTIFICATION, values, "guid='" + infoOrg.m_strGUID + "'", null);
                    // The loading dialog stays up until LoadFamilyNumThread's message reaches
                    // mUIHandler, which hides it before acting on the result.
                    LoadingDialog.showLoadingDlg(Dialog_ExeFamilyNumberActy.this, true);
                    new LoadFamilyNumThread().start();
                    break;
                case 1:
                    
                    // Both listeners are empty: closing the dialog leaves this screen open with
                    // the edited text, so the user can enter another number.
                    new AlertDialog.Builder(this)
                    .setTitle("提示")
                    .setIcon(android.R.drawable.ic_dialog_info)
                    .setMessage("该号码已经在黑名单中，修改失败！")
                    .setPositiveButton(
                            "确定",
                             new DialogInterface.OnClickListener() {

                                 public void onClick(DialogInterface dialog,
                                         int which) {

                                 }
                             })
                     .setOnCancelListener(
                             new DialogInterface.OnCancelListener() {

                                 public void onCancel(DialogInterface dialog) {
                                 }
                             }).show();
                    break;
                case 2:
                    new AlertDialog.Builder(this)
                    .setTitle("提示")
                    .setIcon(android.R.drawable.ic_dialog_info)
                    .setMessage("该号码已经在亲情号中，修改失败！")
                    .setPositiveButton(
                            "确定",
                             new DialogInterface.OnClickListener() {

                                 public void onClick(DialogInterface dialog,
                                         int which) {

                                 }
                             })
                     .setOnCancelListener(
                             new DialogInterface.OnCancelListener() {

                                 public void onCancel(DialogInterface dialog) {
                                 }
                             }).show();
                    break;
            } 
        }
    }
    
    /**
     * Searches the local table for rows with the same number but a different GUID, so the entry
     * being edited never collides with itself. It returns the type of the last matching row, or 0
     * when there is none. For example, changing to a number that is stored under another GUID with
     * type 1 returns 1. Callers treat 1 as black list and 2 as family number, matching the
     * "type=1" and "type=2" filters of the two loader threads.
     */
    public int getNumType(ContactsInfo infoOrg,String strNum){
        ContentResolver contentResolver = getContentResolver();
        Cursor c =null;
        c =contentResolver.query(
                LauncherSettings.contactsNum.CONTENT_URI_NO_NOTIFICATION,        
                new String[] { "_id", "name", "number", "guid", "type" },
                "number=? and guid<>'" + infoOrg.m_strGUID + "'",
                new String[] { strNum }, null);
        int typeColum = c.getColumnIndexOrThrow("type");
        int iType = 0;
        try {
            // Each row overwrites iType, so when several rows match only the last one the cursor
            // yields counts.
            while (c.moveToNext()) {
                iType = c.getInt(typeColum);
            }            
            return iType;
        } finally {
            c.close();
        }
    }
    
    /**
     * Same flow as modifyFamilyNum for a black-list entry, using ModifyBlackNumThread and
     * LoadBlackNumThread. Neither path here shows the loading dialog before its thread starts, but
     * the handler still calls showLoadingDlg with false on the reply.
     */
    public void modifyBlackNum(ContactsInfo infoOrg,final String strNewName,final String strNewNum){
        if(mbIsParent){
            //parent
            m_modifyContactsInfo = new ContactsInfo(strNewNum,strNewName, infoOrg.m_strGUID, infoOrg.m_iType, 0);
            new ModifyBlackNumThread().start();
        }else{
            //child
            // 先检查新号码是否已被占用，再修改
            int iType = getNumType(infoOrg,strNewNum);
            switch (iType) {
                case 0:
                    ContentResolver contentResolver = getContentResolver();
                    ContentValues values = new ContentValues();
                    values.put("name", strNewName);
                    values.put("number", strNewNum);
                    values.put("upload", 2); 
                    contentResolver.update(LauncherSettings.contactsNum.CONTENT_URI_NO_NOTIFICATION, values, "guid='" + infoOrg.m_strGUID + "'", null);
                    // After the local write, the black list (type 1) is reloaded off the UI
                    // thread. Its reply carries arg2 = 1, which closes the screen.
                    new LoadBlackNumThread().start();
                    break;
                case 1:
                    
                    new AlertDialog.Builder(this)
                    .setTitle("提示")
                    .setIcon(android.R.drawable.ic_dialog_info)
                    .setMessage("该号码已经在黑名单中，修改失败！")
                    .setPositiveButton(
                            "确定",
                             new DialogInterface.OnClickListener() {

                                 public void onClick(DialogInterface dialog,
                                         int which) {

                                 }
                             })
                     .setOnCancelListener(
                             new DialogInterface.OnCancelListener() {

                                 public void onCancel(DialogInterface dialog) {
                                 }
                             }).show();
                    break;
                case 2:
                    new AlertDialog.Builder(this)
                    .setTitle("提示")
                    .setIcon(android.R.drawable.ic_dialog_info)
                    .setMessage("该号码已经在亲情号中，修改失败！")
                    .setPositiveButton(
                            "确定",
                             new DialogInterface.OnClickListener() {

                                 public void onClick(DialogInterface dialog,
                                         int which) {

                                 }
                             })
                     .setOnCancelListener(
                             new DialogInterface.OnCancelListener() {

                                 public void onCancel(DialogInterface dialog) {
                                 }
                             }).show();
                    break;
            } 
        }
    }

    
    @Override
    public void onClick(View v) {
        switch (v.getId()){
        
        case R.id.left:
            finish();
            break;
        case R.id.exefamily_queding:
            // Both values are trimmed, but only the number has to be non-empty, so a blank name is
            // saved as it is.
            String strName = name.getText().toString().trim();
            String strNum = num.getText().toString().trim();
            if(null == strNum || strNum.length() == 0){
                Toast.makeText(this, "号码不能为空，修改失败！", Toast.LENGTH_LONG).show();
                return;
            }
            // The original entry is read from the static intentinfo field of the list screen that
            // matches id; its GUID and type identify which record gets changed.
            if (id == 1) {
                modifyFamilyNum(PhoneFamilyActy.intentinfo, strName, strNum);
            }else if(id == 2){
                modifyBlackNum(PhoneBlackListActy.intentinfo, strName, strNum);
            }           
            break;
       
        default:
            break;
    }
  }
    /**
     * Parent: asks the contacts manager to refill mNumberItems with the family list and forwards
     * its return code as arg2. Child: rebuilds mNumberItems from local rows of type 2, calls
     * c_checkContactsInfo, then reports arg2 = 1, which makes the handler return result 2 and
     * finish.
     */
    class LoadFamilyNumThread extends Thread{        
        public void run() {
            MyApplication app = (MyApplication) getApplicationContext();
            if(mbIsParent){
                int iRet = app.m_ContactsInfoManager.p_getFamilyNumList(Dialog_ExeFamilyNumberActy.this,mNumberItems);
                Message uiMsg = mUIHandler.obtainMessage();
                uiMsg.arg1 = MSG_RET_P_LOAD_FAMILY_NUM;
                uiMsg.arg2 = iRet;
                mUIHandler.sendMessage(uiMsg);
            }else{
                //Child
               
                ContentResolver contentResolver = getContentResolver();

                Cursor c = contentResolver.query(
                        LauncherSettings.contactsNum.CONTENT_URI_NO_NOTIFICATION,        
                        new String[] { "_id", "name", "number", "guid" },
                        "type=2",
                        null, null);
                int nameColum  = c.getColumnIndexOrThrow("name");
                int numColum   = c.getColumnIndexOrThrow("number");
                int guidColum  = c.getColumnIndexOrThrow("guid");

                // Cleared before the loop so the list holds only the rows just read. Each entry is
                // created with type 0 rather than the row's stored type.
                mNumberItems.clear();  
                try {
                    while (c.moveToNext()) {

                        String strName = c.getString(nameColum);
                        String strNumber = c.getString(numColum);
                        String strGUID = c.getString(guidColum);
                        ContactsInfo contactsInfo = new ContactsInfo(strNumber, strName, strGUID, 0, 0);

                        mNumberItems.add(contactsInfo);

                    }
                } finally {
                    c.close();
                }
                app.m_ContactsInfoManager.c_checkContactsInfo(Dialog_ExeFamilyNumberActy.this);
                Message uiMsg = mUIHandler.obtainMessage();
                uiMsg.arg1 = MSG_RET_P_LOAD_FAMILY_NUM;
                uiMsg.arg2 = 1;
                mUIHandler.sendMessage(uiMsg);
            }
        }
    }
    /**
     * Calls showLoadingDlg with false whenever the screen leaves the foreground, including after
     * finish() from the handler, so the dialog is not left showing over the next screen.
     */
    @Override
    protected void onPause() {
      
        super.onPause();
        LoadingDialog.showLoadingDlg(this, false);
    }
    /**
     * Parent path: the new number is checked on the server first, and the change is sent only if
     * that check returns 0. A duplicate (2 or 3) goes to the UI as arg1, an error as arg2.
     */
    class ModifyFamilyNumThread extends Thread{
        /**
         * Check results trace through like this: 3 gives arg1 = 3 and the black-list dialog, 2
         * gives arg1 = 2 and the family-number dialog, and -3 gives arg1 = 1, arg2 = -3 and the
         * network toast.
         */
        public void run() {
            MyApplication app = (MyApplication) getApplicationContext();    
            int iRet = app.m_ContactsInfoManager.p_checkContacts(Dialog_ExeFamilyNumberActy.this,m_modifyContactsInfo.m_strNum, m_modifyContactsInfo.m_strGUID);
            if(iRet != 0){
                //检查失败
                Message uiMsg = mUIHandler.obtainMessage();
                // 2/3 (already a family / black number) go to the handler's arg1 cases 2 and 3.
                uiMsg.arg1 = iRet > 1 ? iRet : MSG_RET_P_LOAD_FAMILY_NUM;
                uiMsg.arg2 = iRet;
                mUIHandler.sendMessage(uiMsg);
            }else{
                //检查成功，开始修改
                iRet = app.m_ContactsInfoManager.p_modifyContacts(Dialog_ExeFamilyNumberActy.this,m_modifyContactsInfo);
                // Only a modify result of 1 refreshes the cached contacts and the family list. Any
                // other code goes straight to the handler as arg2.
                if(iRet == 1){
                    //修改成功
                    app.m_ContactsInfoManager.p_getContactsList(Dialog_ExeFamilyNumberActy.this,true);
                    app.m_ContactsInfoManager.p_getFamilyNumList(Dialog_ExeFamilyNumberActy.this,mNumberItems);
                }
                Message uiMsg = mUIHandler.obtainMessage();
                uiMsg.arg1 = MSG_RET_P_LOAD_FAMILY_NUM;
                uiMsg.arg2 = iRet;
                mUIHandler.sendMessage(uiMsg);
            }
        }
    }
    
    /**
     * Same check-then-modify sequence as ModifyFamilyNumThread, but on success it reloads the
     * black list into mNumberItems instead of the family list.
     */
    class ModifyBlackNumThread extends Thread{
        public void run() {
            MyApplication app = (MyApplication) getApplicationContext();    
            int iRet = app.m_ContactsInfoManager.p_checkContacts(Dialog_ExeFamilyNumberActy.this,m_modifyContactsInfo.m_strNum, m_modifyContactsInfo.m_strGUID);
            if(iRet != 0){
                //检查失败
                Message uiMsg = mUIHandler.obtainMessage();
                // 2/3 (already a family / black number) go to the handler's arg1 cases 2 and 3.
                uiMsg.arg1 = iRet > 1 ? iRet : MSG_RET_P_LOAD_FAMILY_NUM;
                uiMsg.arg2 = iRet;
                mUIHandler.sendMessage(uiMsg);
            }else{
                //检查成功，开始修改
                iRet = app.m_ContactsInfoManager.p_modifyContacts(Dialog_ExeFamilyNumberActy.this,m_modifyContactsInfo);
                if(iRet == 1){
                    //修改成功
                    app.m_ContactsInfoManager.p_getContactsList(Dialog_ExeFamilyNumberActy.this,true);
                    app.m_ContactsInfoManager.p_getBlackNumList(Dialog_ExeFamilyNumberActy.this,mNumberItems);
                }
                Message uiMsg = mUIHandler.obtainMessage();
                uiMsg.arg1 = MSG_RET_P_LOAD_FAMILY_NUM;
                uiMsg.arg2 = iRet;
                mUIHandler.sendMessage(uiMsg);
            }
        }
    }
    /**
     * Black-list counterpart of LoadFamilyNumThread. The parent path forwards the code from
     * p_getBlackNumList, while the child path reads rows of type 1 and always reports 1.
     */
    class LoadBlackNumThread extends Thread{        
        public void run() {
            MyApplication app = (MyApplication) getApplicationContext();
            if(mbIsParent){
                int iRet = app.m_ContactsInfoManager.p_getBlackNumList(Dialog_ExeFamilyNumberActy.this,mNumberItems);
                Message uiMsg = mUIHandler.obtainMessage();
                uiMsg.arg1 = MSG_RET_P_LOAD_FAMILY_NUM;
                uiMsg.arg2 = iRet;
                mUIHandler.sendMessage(uiMsg);
            }else{
                //Child
               
                ContentResolver contentResolver = getContentResolver();

                Cursor c = contentResolver.query(
                        LauncherSettings.contactsNum.CONTENT_URI_NO_NOTIFICATION,        
                        new String[] { "_id", "name", "number", "guid" },
                        "type=1",
                        null, null);
                int nameColum  = c.getColumnIndexOrThrow("name");
                int numColum   = c.getColumnIndexOrThrow("number");
                int guidColum  = c.getColumnIndexOrThrow("guid");

                mNumberItems.clear();  
                try {
                    while (c.moveToNext()) {

                        String strName = c.getString(nameColum);
                        String strNumber = c.getString(numColum);
                        String strGUID = c.getString(guidColum);
                        ContactsInfo contactsInfo = new ContactsInfo(strNumber, strName, strGUID, 0, 0);

                        mNumberItems.add(contactsInfo);

                    }
                } finally {
                    c.close();
                }
                app.m_ContactsInfoManager.c_checkContactsInfo(Dialog_ExeFamilyNumberActy.this);
                Message uiMsg = mUIHandler.obtainMessage();                
                uiMsg.arg1 = MSG_RET_P_LOAD_FAMILY_NUM;
                uiMsg.arg2 = 1;
                mUIHandler.sendMessage(uiMsg);
            }
        }
    }
    /**
     * Messages are told apart by arg1, not by what: 1 carries a result code in arg2, and 2 and 3
     * are duplicate-number reports from the modify threads. The loading dialog is hidden first for
     * every message, whatever its arg1.
     */
    public void handler() {
        mUIHandler = new Handler() {
            public void handleMessage(Message msg) {
                LoadingDialog.showLoadingDlg(Dialog_ExeFamilyNumberActy.this, false);
                switch (msg.arg1) {
                case MSG_RET_P_LOAD_FAMILY_NUM:{
                    switch(msg.arg2){
                    // Codes -4 through 0 each show a failure toast and leave the screen open for
                    // another try. Codes with no case here, such as 2, show nothing.
                    case -4:
                        Toast.makeText(Dialog_ExeFamilyNumberActy.this, "参数构建失败!", Toast.LENGTH_LONG).show();
                        break;
                    case -3:
                        Toast.makeText(Dialog_ExeFamilyNumberActy.this, "服务器连接失败，请检查网络", Toast.LENGTH_LONG).show();
                        break;
                    case -2:
                        Toast.makeText(Dialog_ExeFamilyNumberActy.this, "获取联系人失败，文件解析出错！", Toast.LENGTH_LONG).show();
                        break;
                    case -1:
                        Toast.makeText(Dialog_ExeFamilyNumberActy.this, "文件解析失败！", Toast.LENGTH_LONG).show();
                        break;
                    case 0:
                        Toast.makeText(Dialog_ExeFamilyNumberActy.this, "获取联系人失败，参数错误！", Toast.LENGTH_LONG).show();
                        break;
                    case 1:
                      
                        // Result code 2 is returned to the caller before the screen closes.
                        setResult(2);
                        ToastUtils.makeShortToast(Dialog_ExeFamilyNumberActy.this, "修改成功");
                        finish();
                    }
                }break;
                // Sent when the server check returns 2: the new number is already a family number,
                // so nothing was changed.
                case 2:{
                    new AlertDialog.Builder(Dialog_ExeFamilyNumberActy.this)
                    .setTitle("提示")
                    .setIcon(android.R.drawable.ic_dialog_info)
                    .setMessage("修改失败，该号码已经在亲情号中！")
                    .setPositiveButton(
                            "确定",
                             new DialogInterface.OnClickListener() {

                                 public void onClick(DialogInterface dialog,
                                         int which) {

                                 }
                             }).show();  

                }break;
                // Sent when the server check returns 3: the new number is already on the black
                // list, so nothing was changed.
                case 3:{
                    new AlertDialog.Builder(Dialog_ExeFamilyNumberActy.this)
                    .setTitle("提示")
                    .setIcon(android.R.drawable.ic_dialog_info)
                    .setMessage("修改失败，该号码已经在黑名单中！")
                    .setPositiveButton(
                            "确定",
                             new DialogInterface.OnClickListener() {

                                 public void onClick(DialogInterface dialog,
                                         int which) {

                                 }
                             }).show();
                }
                }
            }
        };
    }
}
