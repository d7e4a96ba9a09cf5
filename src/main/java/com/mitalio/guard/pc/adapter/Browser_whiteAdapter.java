/*
 * Lists PCBrowserInfo entries, showing each entry's m_strUrl and a status label that reads as
 * enabled in green when m_iUsable is 1 and as not enabled in black otherwise. Rows are inflated
 * once, and their two text views are cached in a ViewHolder tag for reuse. When the adapter is
 * built with count 2, each newly inflated row also shows its checkbox.
 */
package com.mitalio.guard.pc.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.TextView;

import com.mitalio.guard.pc.bean.PCBrowserInfo;
import com.mitalio.watch.R;

import java.util.ArrayList;

public class Browser_whiteAdapter extends BaseAdapter
{
    private Context  mcontext;
    private LayoutInflater inflater;
    private CheckBox checkbox;
    /**
     * Mode value fixed at construction; only the value 2 makes row checkboxes visible.
     */
    private int count;
    private ArrayList<PCBrowserInfo> allWhiteList = new ArrayList<PCBrowserInfo>();
    
    public Browser_whiteAdapter(Context context, ArrayList<PCBrowserInfo> allWhiteList, int count)
    {
        mcontext = context;
        // The string literal is the value of Context.LAYOUT_INFLATER_SERVICE.
        this.inflater = (LayoutInflater)context.getSystemService("layout_inflater");
        this.allWhiteList = allWhiteList;
        this.count = count;
    }

    @Override
    public int getCount()
    {
        return allWhiteList.size();
    }

    @Override
    public Object getItem(int position)
    {
        return allWhiteList.get(position);
    }

    @Override
    public long getItemId(int position)
    {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent)
    {
        ViewHolder holder;
        final PCBrowserInfo browserinfo = (PCBrowserInfo) getItem(position);
        if (convertView == null)  
        {
        	convertView = inflater.inflate(R.layout.guard_pc_activity_browser_listitem, null);
        	// Visibility is set only when a row is first inflated, so a recycled row keeps its
        	// earlier setting; this stays consistent because count cannot change after
        	// construction.
        	if(count==2){
        		checkbox = (CheckBox) convertView.findViewById(R.id.whiteItem_checkBox);
        		checkbox.setVisibility(View.VISIBLE);
        	}
                        
            holder = new ViewHolder();
            holder.text_url = (TextView) convertView.findViewById(R.id.whiteItem_url);
            holder.text_start = (TextView) convertView.findViewById(R.id.whiteItem_start);
            convertView.setTag(holder);
        }else
        {
            holder=(ViewHolder)convertView.getTag();
        }

        holder.text_url.setText(browserinfo.m_strUrl);
        // Any value other than 1, including 0 or a negative number, falls to the not-enabled
        // label.
        if(browserinfo.m_iUsable == 1){
        	holder.text_start.setText("已启用");
        	holder.text_start.setTextColor(mcontext.getResources().getColor(R.color.global_text_green));
        }else{
        	holder.text_start.setText("未启用");
        	holder.text_start.setTextColor(mcontext.getResources().getColor(R.color.black_color));
        }
        
        return convertView;  
    }

    static class ViewHolder
    {  
        TextView text_url;
        TextView text_start;
    }
}
