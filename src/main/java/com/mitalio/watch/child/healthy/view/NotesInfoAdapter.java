/*
 * Supplies list rows for a ListView from a list of BabyNotesInfo records: each row shows the
 * child's name, the date and the content text, plus an image from the DevicesInfo record with id
 * 1, which LitePal loads once when the adapter is built. getView inflates the row layout only when
 * no recycled view is passed in. It keeps that row's child views in an ItemView stored as the
 * view's tag, so a reused row skips the findViewById lookups.
 */
package com.mitalio.watch.child.healthy.view;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.mitalio.watch.R;
import com.mitalio.watch.child.ahome.bean.BabyNotesInfo;
import com.mitalio.watch.child.ahome.bean.DevicesInfo;
import com.mitalio.watch.hb.ImageLoaders;

import java.util.ArrayList;

import org.litepal.crud.DataSupport;

public class NotesInfoAdapter extends BaseAdapter {
    Context mContext = null;
    LayoutInflater mInflater;
    ArrayList<BabyNotesInfo> mItems = new ArrayList<BabyNotesInfo>();
    private ImageLoaders m_ImageLoader;
    private DevicesInfo info;

    public NotesInfoAdapter(Activity context, ArrayList<BabyNotesInfo> items) {
        super();
        mInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        mItems = items;
        // The device record is read only here, so every row shows the same image, and later
        // changes to that record are not seen until a new adapter is built.
        info = DataSupport.find(DevicesInfo.class,1L);
        m_ImageLoader = new ImageLoaders(context);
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
        // The row's position doubles as its id, since the records carry no id the adapter uses.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ItemView itemView = null;
        BabyNotesInfo group = (BabyNotesInfo) getItem(position);

        // A null convertView means no row is available for reuse, so one is inflated and its views
        // are cached. Otherwise the holder saved in the tag is taken back.
        if (convertView == null) {

            convertView = mInflater.inflate(R.layout.watch_child_healthy_view_notesinfo_item, parent, false);
            itemView = new ItemView();

            itemView.m_Textname = (TextView) convertView.findViewById(R.id.acty_adpter_home_post_name);
            itemView.m_TextTime = (TextView) convertView.findViewById(R.id.acty_adpter_home_post_time);
            itemView.m_TextBody = (TextView) convertView.findViewById(R.id.acty_adpter_home_post_content);
            itemView.m_img00 = (ImageView) convertView.findViewById(R.id.adpter_notes_post_info_img00);

            convertView.setTag(itemView);
        } else {
            itemView = (ItemView) convertView.getTag();
        }

        itemView.m_Textname.setText("(孩子名："+group.u_name+")");
        itemView.m_TextTime.setText(group.p_date);
        itemView.m_TextBody.setText(group.p_content);

        // Every row gets the image from the device record rather than from its own note.
        m_ImageLoader.DisplayImage(info.getImgs(), itemView.m_img00);

        return convertView;
    }

    class ItemView {
        TextView m_Textname;
        TextView m_TextTime;
        TextView m_TextBody;
        ImageView m_img00;
    }

}
