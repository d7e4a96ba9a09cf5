/*
 * Binds a list of DevicesInfo records to list rows, each showing an image loaded through
 * ImageLoaders and two labelled text lines. The constructor keeps the caller's list and builds one
 * inflater and one image loader that every row reuses. getView inflates a row only when the list
 * view passes in no recycled view, keeps the row's child views in an ItemView tag, and then
 * refills them from the record at that position.
 */
package com.mitalio.watch.child.ahome.adpter;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.mitalio.watch.R;
import com.mitalio.watch.child.ahome.bean.DevicesInfo;
import com.mitalio.watch.hb.ImageLoaders;

import java.util.ArrayList;

public class DevicesInfoAdapter extends BaseAdapter {

    Activity mactivity;
    /**
     * The constructor replaces this empty list with the caller's list by reference, so later
     * changes to that list show up in getCount and getView.
     */
    ArrayList<DevicesInfo> mItems = new ArrayList<DevicesInfo>();
    LayoutInflater mInflater;
    private ImageLoaders m_ImageLoader;

    public DevicesInfoAdapter(Activity mContext, ArrayList<DevicesInfo> mInfoarray) {
        this.mactivity = mContext;
        mInflater = (LayoutInflater) mactivity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        mItems = mInfoarray;
        m_ImageLoader = new ImageLoaders(mactivity);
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
        // The row position doubles as its id, so an id follows the position and not the record
        // when the list changes.
        return i;
    }

    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {
        final DevicesInfo group = (DevicesInfo) getItem(i);
        ItemView item = null;

        if (view == null) {
            view = mInflater.inflate(R.layout.watch_child_ahome_adpter_deviceslist_item, viewGroup, false);
            item = new ItemView();

            item.m_Imghead = (ImageView) view.findViewById(R.id.acty_child_deviceslist_item_iview00);
            item.m_Textname = (TextView) view.findViewById(R.id.acty_child_deviceslist_item_txt00);
            item.m_TextGuid = (TextView) view.findViewById(R.id.acty_child_deviceslist_item_txt01);

            view.setTag(item);
        } else {
            item = (ItemView) view.getTag();
        }

        m_ImageLoader.DisplayImage(group.getImgs(), item.m_Imghead);
        item.m_Textname.setText("昵称：" + group.getGuidCode());
        item.m_TextGuid.setText("设备ID：" + group.getGuid());
        return view;
    }

    class ItemView {
        ImageView m_Imghead;
        TextView m_Textname;
        TextView m_TextGuid;
    }
}
