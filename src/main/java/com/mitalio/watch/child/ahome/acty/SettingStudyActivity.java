/*
 * Lets the user choose, for the stored device, a grade and then a teaching edition for each
 * subject, and upload those choices. onCreate loads row 1 of DevicesInfo and ConfigsInfo through
 * LitePal and fetches grades with Volley into the spinner. Selecting a grade clears earlier
 * choices and fetches its subjects into the list. Tapping a subject fetches its editions into a
 * single-choice dialog, and each pick becomes an AVObject in infos. uploadInfo requires a pick for
 * every listed subject, deletes the device's existing BabyStudy2 rows, saves infos, and then
 * notifies the static listener. The TreeMaps keep names in ascending id order, and positions are
 * mapped back to ids by matching names.
 */
package com.mitalio.watch.child.ahome.acty;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.BaseAdapter;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.ImageLoader;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import com.avos.avoscloud.AVException;
import com.avos.avoscloud.AVObject;
import com.avos.avoscloud.AVQuery;
import com.avos.avoscloud.DeleteCallback;
import com.avos.avoscloud.SaveCallback;
import com.mitalio.ahome.acty.BaseActivity;
import com.mitalio.ahome.bean.MyApplication;
import com.mitalio.ahome.utils.ToastUtils;
import com.mitalio.ahome.view.LoadingDialog;
import com.mitalio.ahome.view.RoundImageViewByXfermode;
import com.mitalio.watch.R;
import com.mitalio.watch.child.ahome.bean.ConfigsInfo;
import com.mitalio.watch.child.ahome.bean.DevicesInfo;
import com.mitalio.watch.child.ahome.utils.BitmapCache;

import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.litepal.crud.DataSupport;

/**
 * 学习设置页面
 *
 */
public class SettingStudyActivity extends BaseActivity implements AdapterView.OnItemClickListener,
        Spinner.OnItemSelectedListener, View.OnClickListener {

    /**
     * These three keys name the fields of each BabyStudy2 object; STUDY_SUBJECT also matches
     * pending picks against subjects.
     */
    public static final String STUDY_SUBJECT = "STUDY_SUBJECT";
    public static final String STUDY_PRESS = "STUDY_PRESS";
    public static final String STUDY_GRADE = "STUDY_GRADE";
    private Activity activity;
    private MyApplication m_app;
    private String xxjd;
    private String kemu;
    private RequestQueue queue;
    private Spinner spinnerGrade;
    private ListView lv;
    private ImageButton imgBtnR;
    private TextView txt00;
    private RoundImageViewByXfermode imgIc;
    private ImageLoader loader;
    private DevicesInfo info;
    /**
     * Maps grade id to grade name; xxjdArray copies the values in ascending id order, so spinner
     * positions follow that order.
     */
    private Map<Integer, String> xxjdMap = new TreeMap<Integer, String>();
    // spinner数据源
    private String[] xxjdArray = null;
    // 科目ID
    private Map<Integer, String> kemuList = new TreeMap<Integer, String>();
    // listview数据源
    private String[] kemuArray = null;
    // 教学版本
    private Map<Integer, String> jxbbList = new TreeMap<Integer, String>();
    /**
     * Holds the edition names of the subject most recently opened; the dialog's "which" indexes
     * into it.
     */
    private String[] jxbbArray = null;
    // 用户选择的科目和版本信息
    private List<AVObject> infos = new LinkedList<AVObject>();

    private ConfigsInfo configsInfo;
    private String strWebPath = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.watch_child_ahome_acty_settingstudy);

        m_app = (MyApplication) getApplication();
        info = DataSupport.find(DevicesInfo.class, 1L);
        configsInfo = DataSupport.find(ConfigsInfo.class, 1L);
        strWebPath = configsInfo.getB_url();

        // Without a device guid, onCreate returns before the queue, views and requests are set up,
        // so the screen stays inert.
        if (TextUtils.isEmpty(info.getGuid())) {
            ToastUtils.makeLongToast(getApplicationContext(), "请先添加设备");
            return;
        }
        activity = this;

        queue = Volley.newRequestQueue(activity);

        initView();

        txt00.setText("名字：" + info.getGuidCode() + "   设备ID：" + info.getGuid());

        getDate();
    }

    /**
     * 获取年级信息
     */
    private void getDate() {
        LoadingDialog.showLoadingDlg(activity, true);
        // The JSON parameter here is written already percent-encoded, unlike getNextData, which
        // appends raw json.toString().
        StringRequest request = new StringRequest(strWebPath + "/ssgmshop/ssgmwatch/appInfo.aspx?json={%22Action%22:%22getKemu%22}",
                new Response.Listener<String>() {

                    @Override
                    public void onResponse(String response) {
                        try {
                            JSONObject jsonoObject = new JSONObject(response);

                            JSONArray myjsonarray = jsonoObject.getJSONArray("ds");
                            // Expects {"ds":[{"items":{id:name,...}}]}; each key goes through
                            // Integer.valueOf, so it must be a decimal id.
                            JSONObject jsonItems = myjsonarray.getJSONObject(0).getJSONObject("items");
                            Iterator<?> it = jsonItems.keys();
                            while (it.hasNext()) {
                                String kry = (String) it.next();
                                xxjdMap.put(Integer.valueOf(kry), jsonItems.getString(kry));
                            }

                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        // Runs even after a JSONException, so the spinner shows whatever grades
                        // were parsed before the error, possibly none.
                        setSpinnerView();
                        LoadingDialog.showLoadingDlg(activity, false);
                    }
                }, new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError error) {
                LoadingDialog.showLoadingDlg(activity, false);
                ToastUtils.makeShortToast(activity, "暂无年级信息");

                spinnerGrade.setVisibility(View.GONE);
            }
        });
        queue.add(request);
    }

    /**
     * With flag 0, key is a grade id and the subjects are loaded; with flag 1, key is a subject id
     * and the editions are loaded. Both expect {"ds":{id:name,...}}.
     */
    private void getNextData(final int flag, int key) {
        LoadingDialog.showLoadingDlg(activity, true);
        JSONObject json = new JSONObject();
        try {
            json.put("Action", "getKemuList");
            json.put("Index", flag);
            json.put("Value", key);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        StringRequest request = new StringRequest(strWebPath + "/ssgmshop/ssgmwatch/appInfo.aspx?json=" + json.toString(), new Response.Listener<String>() {

            @Override
            public void onResponse(String response) {
                try {
                    JSONObject jsonoObject = new JSONObject(response);
                    JSONObject jsonObject = jsonoObject.getJSONObject("ds");
                    Iterator<?> it = jsonObject.keys();
                    // An empty "ds" object leaves the old map contents in place; for a subject
                    // request it also clears the list view.
                    if (it.hasNext()) {
                        if (flag == 0) { // 科目
                            kemuList.clear();
                        } else { // 教学版本
                            jxbbList.clear();
                        }
                        // A do-while loop is used because the first hasNext was already checked
                        // above.
                        do {
                            String kry = (String) it.next();
                            if (flag == 0) {
                                kemuList.put(Integer.valueOf(kry), jsonObject.getString(kry));
                            } else {
                                jxbbList.put(Integer.valueOf(kry), jsonObject.getString(kry));
                            }
                        } while (it.hasNext());
                        if (flag == 0) {
                            kemuArray = new String[kemuList.size()];
                            int position = 0;
                            for (Map.Entry<Integer, String> entry : kemuList.entrySet()) {
                                kemuArray[position++] = entry.getValue();
                            }
                            // The list shows subject names in ascending id order, and click
                            // positions index kemuArray.
                            lv.setAdapter(new StusyListAdapter(kemuArray));
                        } else {
                            // key is passed so the dialog can title itself with that subject's
                            // name.
                            createDialog(key, jxbbList);
                        }
                    } else if (flag == 0) {
                        lv.setAdapter(new StusyListAdapter(new String[]{}));
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                LoadingDialog.showLoadingDlg(activity, false);
            }
        }, new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError error) {
                LoadingDialog.showLoadingDlg(activity, false);
                // A failed request also empties the subject list, even for an edition request.
                lv.setAdapter(new StusyListAdapter(new String[]{}));
                ToastUtils.makeShortToast(activity, "信息读取失败，请检查网路");
            }
        });
        queue.add(request);
    }

    /**
     * 设置Spinner内部数据
     */
    private void setSpinnerView() {
        // Rebuilds xxjdArray from the whole map on each call.
        Set<Map.Entry<Integer, String>> set = xxjdMap.entrySet();
        int length = set.size();
        xxjdArray = new String[length];
        int position = 0;
        for (Map.Entry<Integer, String> entry : set) {
            xxjdArray[position++] = entry.getValue();
        }
        ArrayAdapter<CharSequence> adapterGrade = new ArrayAdapter(this, R.layout.watch_child_ahome_acty_settingstudy_spinner, xxjdArray);
        adapterGrade.setDropDownViewResource(R.layout.watch_child_ahome_acty_settingstudy_spinner);
        spinnerGrade.setAdapter(adapterGrade);
    }

    private void initView() {
        spinnerGrade = (Spinner) findViewById(R.id.setStudy_spinner_grade);
        spinnerGrade.setOnItemSelectedListener(this);
        lv = (ListView) findViewById(R.id.settingStudy_lv);
        lv.setOnItemClickListener(this);
        imgIc = (RoundImageViewByXfermode) findViewById(R.id.setStudy_riv_photo);
        imgBtnR = (ImageButton) findViewById(R.id.setStudy_btn_r);
        imgBtnR.setOnClickListener(this);
        loader = new ImageLoader(queue, new BitmapCache());
        ImageLoader.ImageListener listener = ImageLoader.getImageListener(imgIc, R.drawable.loading, R.drawable.acty_login_girl);
        // Appending "" turns a null image URL into the string "null" instead of passing null.
        loader.get(info.getImgs() + "", listener);
        txt00 = (TextView) findViewById(R.id.acty_child_settingstudy_txt00);
    }

    /**
     * AlertDialog选择框
     */
    private void createDialog(int key, Map<Integer, String> map) {
        // 创建响应点击事件的集合
        int size = map.size();
        // The edition names are ordered by edition id.
        jxbbArray = new String[size];
        int position = 0;
        for (Map.Entry<Integer, String> entry : map.entrySet()) {
            jxbbArray[position++] = entry.getValue();
        }

        AlertDialog.Builder builder = new AlertDialog.Builder(activity);
        builder.setTitle(kemuList.get(Integer.valueOf(key)));
        // -1 means no item is preselected; each pick saves immediately and closes the dialog.
        builder.setSingleChoiceItems(jxbbArray, -1, new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {
                // Removes any earlier pick for the current subject, so a new pick replaces it
                // rather than adding a duplicate.
                Iterator<AVObject> iterator = infos.iterator();
                while (iterator.hasNext()) {
                    AVObject next = iterator.next();
                    if (kemu.equals(next.get(STUDY_SUBJECT))) {
                        iterator.remove();
                    }
                }
                AVObject BabyObject = new AVObject("BabyStudy2");
                BabyObject.put("Name", info.getGuidCode() + "");
                BabyObject.put("Guid", info.getGuid() + "");
                BabyObject.put(STUDY_SUBJECT, kemu);
                // Stores names, not ids: the chosen edition name, the subject name kemu and the
                // grade name xxjd.
                BabyObject.put(STUDY_PRESS, jxbbArray[which]);
                BabyObject.put(STUDY_GRADE, xxjd);
                infos.add(BabyObject);
                dialog.cancel();
            }
        });
        AlertDialog dialog = builder.create();
        dialog.show();
    }

    public interface OnStudyInfoListener {
        void onStudyInfoChange();
    }

    /**
     * Static, so it is shared across instances and set from outside; it is invoked only after a
     * successful save.
     */
    private static OnStudyInfoListener listener;

    /**
     * Replaces any previously registered listener.
     */
    public static void setOnStudyNotify(OnStudyInfoListener studyInfoListener) {
        listener = studyInfoListener;
    }

    // activity销毁
    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Finds the subject id by its name; if two subjects share a name, the first id in
        // ascending order is used.
        kemu = kemuArray[position];
        Set<Map.Entry<Integer, String>> set = kemuList.entrySet();
        for (Map.Entry<Integer, String> entry : set) {
            if (entry.getValue().equals(kemu)) {
                getNextData(1, entry.getKey());
                break;
            }
        }
    }

    @Override
    public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
        // Changing the grade discards every pending edition pick before loading the new subjects.
        infos.clear();
        xxjd = xxjdArray[position];
        Set<Map.Entry<Integer, String>> set = xxjdMap.entrySet();
        for (Map.Entry<Integer, String> entry : set) {
            if (entry.getValue().equals(xxjd)) {
                getNextData(0, entry.getKey());
                break;
            }
        }
    }

    @Override
    public void onNothingSelected(AdapterView<?> parent) {

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.setStudy_btn_r:
                uploadInfo();
                break;
        }
    }

    private void uploadInfo() {
        // If no subjects are loaded, there is nothing to check or upload, so the screen just
        // closes.
        if (kemuArray == null || kemuArray.length <= 0) {
            finish();
            return;
        }
        if (infos.size() <= 0) {
            ToastUtils.makeShortToast(activity, "未选择教学版本");
            return;
        } else {
            // For each subject, scans infos until a match is found. For example, with subjects
            // [A,B] and infos [A]: A matches at j=0; for B, j=0 fails and equals infoLength-1, so
            // the toast says B has no edition.
            int kemeLength = kemuArray.length;
            int infoLength = infos.size();
            for (int i = 0; i < kemeLength; i++) {
                for (int j = 0; j < infoLength; j++) {
                    if (kemuArray[i].equals(infos.get(j).get(STUDY_SUBJECT))) {
                        break;
                    } else if (j == infoLength - 1) {
                        ToastUtils.makeShortToast(activity, kemuArray[i] + "未选择版本");
                        return;
                    }
                }
            }
        }
        LoadingDialog.showLoadingDlg(activity, true);
        AVQuery<AVObject> query = new AVQuery<>("BabyStudy2");
        query.whereEqualTo("Guid", info.getGuid() + "");
        query.whereEqualTo("Name", info.getGuidCode() + "");
        // Deletes the device's old rows first, then saves the new set only inside the delete
        // callback. If the delete fails, the error is only printed and nothing is saved.
        query.deleteAllInBackground(new DeleteCallback() {
            @Override
            public void done(AVException e) {
                if (e != null) {
                    System.out.println(e);
                } else {
                    AVObject.saveAllInBackground(infos, new SaveCallback() { // 保存到服务端
                        @Override
                        public void done(AVException e) {
                            if (e == null) {
                                infos.clear();
                                // Notifies the registered listener that the study settings
                                // changed.
                                listener.onStudyInfoChange();
                                ToastUtils.makeShortToast(activity, "上传成功");
                            } else {
                                ToastUtils.makeShortToast(activity, "上传失败");
                            }
                        }
                    });
                }
            }
        });

        // Runs as soon as the delete is queued, so the loading dialog closes before the background
        // delete and save complete.
        LoadingDialog.showLoadingDlg(activity, false);
    }

    // listview适配器 item
    class StusyListAdapter extends BaseAdapter {
        private LayoutInflater inf = null;
        private String[] array = null;

        public StusyListAdapter(String[] array) {
            inf = (LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            this.array = array;
        }

        @Override
        public int getCount() {
            return array.length;
        }

        @Override
        public Object getItem(int position) {
            // getItem and getItemId return placeholders; clicks rely only on position.
            return null;
        }

        @Override
        public long getItemId(int position) {
            return 0;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // Inflates a new row on every call instead of reusing convertView.
            View v = inf.inflate(R.layout.watch_child_ahome_acty_setting_item, parent, false);
            TextView tv = (TextView) v.findViewById(R.id.item_txt_stury);
            tv.setText(array[position]);
            return v;
        }
    }
}
