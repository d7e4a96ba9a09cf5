/*
 * Shows WaringsInfo records as card rows with a fixed title line, the record's time and its
 * content text. A row is inflated only when no recycled view is passed in. The ViewItem holder
 * stored as the view's tag keeps the child views found at that point, and each getView call only
 * rewrites the text for the current position.
 */
package com.mitalio.watch.child.ahome.adpter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.mitalio.watch.R;
import com.mitalio.watch.child.ahome.db.WaringsInfo;

import java.util.ArrayList;

public class WaringAdapter extends BaseAdapter {
    private Context mContext;
    private LayoutInflater mInflater;
    /**
     * Overwritten by the constructor with the caller's list, which the adapter shares rather than
     * copies.
     */
    private ArrayList<WaringsInfo> mItems = new ArrayList<WaringsInfo>();;

    public WaringAdapter(Context pmContext, ArrayList<WaringsInfo> pmInfoarray) {
        mContext = pmContext;
        mInflater = (LayoutInflater) mContext
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        mItems = pmInfoarray;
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
        return position;
    }

    @Override
    public View getView(int position, View view, ViewGroup parent) {
        final WaringsInfo WaringInfo = (WaringsInfo) getItem(position);
        ViewItem viewItem = null;
        // A null view means no recycled row is available, so the layout is inflated and its
        // children are looked up once; otherwise the holder saved in the tag is reused.
        if (view == null) {
            viewItem = new ViewItem();
            view = mInflater.inflate(R.layout.list_pushitem_card, parent, false);

            viewItem.mImageView = (ImageView) view.findViewById(R.id.waring_img00);
            viewItem.mTexttiel = (TextView) view.findViewById(R.id.waring_title);
            viewItem.mTexttime = (TextView) view.findViewById(R.id.waring_time);
            viewItem.mTextcontext = (TextView) view.findViewById(R.id.waring_content);

            view.setTag(viewItem);
        } else {
            viewItem = (ViewItem) view.getTag();
        }

        // The title is the same fixed text for every row; only the time and content vary per
        // record.
        viewItem.mTexttiel.setText("[有你]温馨提示");
        viewItem.mTexttime.setText(WaringInfo.getTimes());
        viewItem.mTextcontext.setText(WaringInfo.getContext());
        return view;
    }

    class ViewItem {
        ImageView mImageView;
        TextView mTexttiel;
        TextView mTexttime;
        TextView mTextcontext;
    }
}
