/*
 * Lists WcaDevicesInfo entries as two-line rows, each giving a watch name and its Guid after a
 * fixed label. The constructor keeps the caller's list and an inflater. getView inflates a row
 * only when no recycled view is passed in, keeps its two TextViews in an ItemView tag, and refills
 * them from the entry at that position.
 */
package com.mitalio.watch.child.ahome.adpter;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.mitalio.watch.R;
import com.mitalio.watch.child.ahome.bean.WcaDevicesInfo;

import java.util.ArrayList;

public class WcaDevicesAdapter extends BaseAdapter {

    Activity mactivity;
    /**
     * Replaced by the constructor with the caller's list; getCount reads that list's current size
     * on each call.
     */
    ArrayList<WcaDevicesInfo> mItems = new ArrayList<WcaDevicesInfo>();
    LayoutInflater mInflater;

    public WcaDevicesAdapter(Activity mContext, ArrayList<WcaDevicesInfo> mInfoarray) {
        this.mactivity = mContext;
        mInflater = (LayoutInflater) mactivity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        mItems = mInfoarray;
    }

    @Override
    public int getCount() {
        return mItems.size();
    }

    @Override
    public Object getItem(int i) {
        return mItems.get(i);
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {
        final WcaDevicesInfo group = (WcaDevicesInfo) getItem(i);
        ItemView item = null;

        if (view == null) {
            view = mInflater.inflate(R.layout.watch_child_ahome_acty_wcadeviceslist_item, viewGroup, false);
            item = new ItemView();

            item.m_Textname = (TextView) view.findViewById(R.id.watch_child_ahome_acty_wcadeviceslist_item_txtname);
            item.m_TextGuid = (TextView) view.findViewById(R.id.watch_child_ahome_acty_wcadeviceslist_item_txtnguid);

            view.setTag(item);
        } else {
            // A recycled row carries the ItemView that was set when it was first inflated.
            item = (ItemView) view.getTag();
        }

        item.m_Textname.setText("手表名称：" + group.GuidName);
        item.m_TextGuid.setText("手  表   ID：" + group.Guid);
        return view;
    }

    class ItemView {
        TextView m_Textname;
        TextView m_TextGuid;
    }
}
