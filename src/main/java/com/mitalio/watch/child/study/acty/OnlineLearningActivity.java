/*
 * Shows a paged, pull-to-refresh list of study articles filtered by the grade, subject and press
 * passed in the intent, and opens a tapped article in OnlineContentActivity. getData sends the
 * current page number to the configured server through a Volley queue. The response handler then
 * uses the XListView's refresh and load states to either replace the list or append to it.
 * onRefresh resets page to 1 and onLoadMore increments it before calling getData, and onLoadFailed
 * undoes that increment when a load-more request fails. The base address comes from the stored
 * config record with id 1 and is reused for the request, the article pages and the cover images.
 */
package com.mitalio.watch.child.study.acty;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.ImageLoader;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import com.mitalio.ahome.acty.BaseActivity;
import com.mitalio.ahome.bean.MyApplication;
import com.mitalio.ahome.utils.ToastUtils;
import com.mitalio.ahome.view.xlist.XListView;
import com.mitalio.watch.R;
import com.mitalio.watch.child.ahome.bean.ConfigsInfo;
import com.mitalio.watch.child.ahome.bean.OnlineStudyEntity;
import com.mitalio.watch.child.ahome.utils.BitmapCache;
import com.mitalio.watch.child.ahome.utils.DateUtils;
import com.mitalio.watch.child.ahome.utils.FastJsonUtils;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.litepal.crud.DataSupport;

/**
 * @ClassName: OnlineLearningActivity.java
 * @Description: 分类列表，详情展示地址
 */
public class OnlineLearningActivity extends BaseActivity implements
        AdapterView.OnItemClickListener, XListView.IXListViewListener {

    private Activity activity;
    private MyApplication m_app;
    private LayoutInflater inf;
    private String gread; // 年级
    private String subject; // 科目
    private String press; // 出版社
    private XListView lv;
    private StudyAdapter adapter;
    private TextView txtTitle; // 标题
    private ImageButton imgBtnL; // 返回
    /**
     * Holds the total reported by the server's totalCount. It is compared with page * PAGE_COUNT
     * to decide whether more pages exist.
     */
    private int count = 0; // 数据个数,下拉中设置
    /**
     * The 1-based page number sent in the request. It is changed only by onRefresh, onLoadMore and
     * onLoadFailed.
     */
    private int page = 1; // 页
    private static final int PAGE_COUNT = 5; // 每页数据的大小
    private String strWebPath = "";
    // 访问线城队列
    RequestQueue queue = null;
    private ConfigsInfo info;
    // 界面中的信息数组
    List<OnlineStudyEntity> data = new ArrayList<OnlineStudyEntity>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.watch_child_study_acty_learning);
        // init must run first because getData needs the queue and strWebPath. Volley delivers the
        // response on the main thread after onCreate returns, so initView has set up lv before the
        // handler uses it.
        init();
        getData();
        initView();
    }

    private void init() {
        activity = this;
        m_app = (MyApplication) getApplication();
        Intent it = getIntent();
        subject = it.getStringExtra("subject");
        press = it.getStringExtra("press");
        gread = it.getStringExtra("gread");
        queue = Volley.newRequestQueue(activity);
        info = DataSupport.find(ConfigsInfo.class, 1);
        strWebPath = info.getB_url() + "";
    }

    private void initView() {
        inf = (LayoutInflater) this.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        lv = (XListView) findViewById(R.id.study_lv);
        lv.setOnItemClickListener(this);
        // 设置上拉和下拉
        lv.setPullLoadEnable(true);
        // Pulling up calls onLoadMore and pulling down calls onRefresh, through the listener set
        // below. The response handler later switches pull-up off once the last page is reached.
        lv.setPullRefreshEnable(true);
        // 设置上下拉的监听器
        lv.setXListViewListener(this);
        lv.setRefreshTime("还没有刷新过哦");
        txtTitle = (TextView) findViewById(R.id.study_txt_title);
        txtTitle.setText(subject);
        imgBtnL = (ImageButton) findViewById(R.id.study_imgBtn_l);
        imgBtnL.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // 返回
                finish();
            }
        });
    }


    /**
     * 跳转
     */
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        OnlineStudyEntity study = (OnlineStudyEntity) parent.getAdapter()
                .getItem(position);
        Intent intent = new Intent();
        Bundle bundle = new Bundle();
        intent.setClass(this, OnlineContentActivity.class);
        // An article with id 42 opens strWebPath + '/ssgmshop/fatie/show-42.aspx'. No 'key' extra
        // is set, so OnlineContentActivity reads it as 0 and loads the page.
        bundle.putString("url", strWebPath + "/ssgmshop/fatie/show-" + study.getId()
                + ".aspx");
        bundle.putString("title", study.getTitle());
        intent.putExtras(bundle);
        startActivity(intent);
    }

    /**
     * 学习适配器
     */
    class StudyAdapter extends BaseAdapter {

        // 数据列举
        List<OnlineStudyEntity> data = null;

        //图片加载器
        private ImageLoader loader;

        /**
         * Holds the given list itself, so the activity's data.addAll on load-more shows up after
         * notifyDataSetChanged. Images load through the activity's shared queue with a
         * BitmapCache.
         */
        public StudyAdapter(List<OnlineStudyEntity> data) {
            this.data = data;
            loader = new ImageLoader(queue, new BitmapCache());
        }

        @Override
        public int getCount() {
            return data.size();
        }

        @Override
        public Object getItem(int position) {
            return data.get(position);
        }

        @Override
        public long getItemId(int position) {
            // Every row reports id 0.
            return 0;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {

            ViewHolder holder;
            if (convertView == null) {
                convertView = inf
                        .inflate(R.layout.watch_child_study_view_learning_item,
                                parent, false);
                holder = new ViewHolder();
                holder.imgIc = (ImageView) convertView
                        .findViewById(R.id.study_item_img_ic);
                holder.txtTitle = (TextView) convertView
                        .findViewById(R.id.study_item_txt_title);
                holder.txtContext = (TextView) convertView
                        .findViewById(R.id.study_item_txt_content);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            holder.txtTitle.setText(data.get(position).getTitle());
            holder.txtContext.setText(data.get(position).getZhaiyao());
            // With no cover path, the default picture is shown at once. Otherwise a loading
            // picture is shown while strWebPath plus the cover path is fetched, and the default
            // picture replaces it if the fetch fails.
            if (TextUtils.isEmpty(data.get(position).getFengmian())) {
                holder.imgIc.setImageResource(R.drawable.acty_login_girl);
            } else {
                ImageLoader.ImageListener listener = ImageLoader.getImageListener(holder.imgIc, R.drawable.loading, R.drawable.acty_login_girl);
                loader.get(strWebPath + data.get(position).getFengmian(), listener);
            }
            return convertView;
        }

    }

    private class ViewHolder {
        ImageView imgIc;
        TextView txtTitle;
        TextView txtContext;
    }

    /**
     * 获取数据
     */
    private void getData() {
        // createJson has already URL-encoded the query, so it is appended as is.
        String getUrl = strWebPath + "/ssgmshop/ssgmwatch/appInfo.aspx?json=" + createJson(page);
        try {
            StringRequest sRequest = new StringRequest(getUrl,
                    new Response.Listener<String>() {
                        List<OnlineStudyEntity> tempDate = null;

                        @Override
                        public void onResponse(String response) {
                            // An empty body counts as a failure, so the pull indicator stops and a
                            // load-more page number is rolled back.
                            if (TextUtils.isEmpty(response)) {
                                ToastUtils.makeShortToast(activity, "没有数据");
                                onLoadFailed();
                            } else {
                                try {
                                    JSONObject jsonObject = new JSONObject(response);
                                    JSONArray jsonArray = jsonObject.getJSONArray("ds");
                                    jsonObject.keys();
                                    // The body must hold a 'ds' array and an int 'totalCount'. A
                                    // missing key throws JSONException, which takes the failure
                                    // path without touching the list.
                                    count = jsonObject.getInt("totalCount");
                                    tempDate = FastJsonUtils.getObjects(jsonArray.toString(), OnlineStudyEntity.class);
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                    ToastUtils.makeShortToast(activity, "数据获取失败");
                                    onLoadFailed();
                                    return;
                                }
                                // More pages exist only while the total exceeds what has been
                                // requested so far. For example, totalCount 12 with size 5 keeps
                                // pull-up on for pages 1 and 2 (12 > 5, 12 > 10) and turns it off
                                // on page 3 (12 > 15 is false).
                                if (count > page * PAGE_COUNT) {
                                    lv.setPullLoadEnable(true);
                                } else {
                                    lv.setPullLoadEnable(false);
                                }
                                // A refresh and the first load both replace the list and bind a
                                // new adapter. A load-more appends to the list the current adapter
                                // already holds.
                                if (lv.getRefreshState()) {
                                    data = tempDate;
                                    adapter = new StudyAdapter(data);
                                    lv.setAdapter(adapter);
                                    lv.stopRefresh();
                                } else if (lv.getLoadState()) {
                                    data.addAll(tempDate);
                                    adapter.notifyDataSetChanged();
                                    lv.stopLoadMore();
                                } else {
                                    data = tempDate;
                                    adapter = new StudyAdapter(data);
                                    lv.setAdapter(adapter);
                                }

                                // The refresh label shows the time of the last successful
                                // response.
                                lv.setRefreshTime(DateUtils.currentDatetime());
                            }
                        }
                    }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    ToastUtils.makeShortToast(activity, "数据获取失败");
                    onLoadFailed();
                }
            });
            // Adding to the queue only schedules the request. The listeners run later, after
            // onCreate or the pull callback has returned.
            queue.add(sRequest);
        } catch (Exception e) {
            ToastUtils.makeShortToast(activity, "加载信息失败，参数错误！");
        }
    }

    private void onLoadFailed() {
        // Stops whichever pull indicator is active. page is decremented only for load-more,
        // undoing onLoadMore's increment so the same page is requested next time.
        if (lv.getRefreshState()) {
            lv.stopRefresh();
        } else if (lv.getLoadState()) {
            lv.stopLoadMore();
            page--;
        }
    }

    /**
     * 创建json 字符串
     */
    String createJson(int page) {
        // Keys '1', '2' and '3' carry grade, subject and press. A null extra leaves its key out,
        // because JSONObject.put with a null value removes the key.
        JSONObject json = new JSONObject();
        try {
            json.put("Action", "getArticleList");
            json.put("categoryName", "教材学习");
            json.put("1", gread);
            json.put("2", subject);
            json.put("3", press);
            json.put("page", page);
            json.put("size", PAGE_COUNT);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        System.out.println(json.toString());
        String encode = "";
        try {
            // The whole JSON text is URL-encoded as UTF-8 to fit in the query string. If encoding
            // fails, an empty string is returned.
            encode = URLEncoder.encode(json.toString(), "utf-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        return encode;
    }

    /**
     * 下拉刷新
     */
    @Override
    public void onRefresh() {
        // Refresh always restarts at page 1. The handler then replaces the list because lv reports
        // the refresh state.
        this.page = 1;
        getData();

    }

    /**
     * 上拉加载更多
     */
    @Override
    public void onLoadMore() {
        // Incremented before the request so that createJson asks for the next page. onLoadFailed
        // reverts it if the request fails.
        this.page++;
        getData();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

}
