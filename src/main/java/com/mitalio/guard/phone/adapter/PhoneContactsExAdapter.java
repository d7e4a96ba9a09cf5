package com.mitalio.guard.phone.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.mitalio.guard.phone.activity.phonemanager.PhoneContactsActy;
import com.mitalio.watch.R;

/**
 * 联系人管理的三组：0 拦截方式(五种方式为子项)，1 亲情号码，2 黑名单。
 * Groups 1 and 2 have no children; expanding them opens their screens. The chosen interception
 * mode is PhoneContactsActy.Style: it is shown on group 0 and its child row is highlighted.
 */
public class PhoneContactsExAdapter extends BaseExpandableListAdapter {

	/**
	 * Group positions 0, 1 and 2 are fixed, and only group 0 has children.
	 */
	private static final String[] GROUP_TITLES = new String[] { "拦截方式", "亲情号码", "黑名单" };

	// 拦截方式 0-4，下标与 PhoneContactsActy.Style 一致
	private static final String[] INTERCEPT_STYLES = new String[] { "不拦截", "拦截黑名单", "只接听亲情号", "拦截陌生号码",
			"拦截所有来电" };

	private LayoutInflater mInflater;

	public PhoneContactsExAdapter(Context context) {
		mInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}

	@Override
	public int getGroupCount() {
		return GROUP_TITLES.length;
	}

	@Override
	public int getChildrenCount(int groupPosition) {
		return groupPosition == 0 ? INTERCEPT_STYLES.length : 0;
	}

	@Override
	public Object getGroup(int groupPosition) {
		return GROUP_TITLES[groupPosition];
	}

	@Override
	public Object getChild(int groupPosition, int childPosition) {
		// childPosition indexes INTERCEPT_STYLES for any group. That works because only group 0
		// reports children.
		return INTERCEPT_STYLES[childPosition];
	}

	@Override
	public long getGroupId(int groupPosition) {
		return groupPosition;
	}

	@Override
	public long getChildId(int groupPosition, int childPosition) {
		return childPosition;
	}

	@Override
	public boolean hasStableIds() {
		// The ids are positions in constant arrays, so they never move between rows.
		return true;
	}

	@Override
	public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
		groupholder holder;
		if (convertView == null) {
			convertView = mInflater.inflate(R.layout.guard_phone_adapter_phonecontacts_group, parent, false);
			holder = new groupholder();
			holder.style = (TextView) convertView.findViewById(R.id.phonecontacts_group_style);
			holder.intercept_style = (TextView) convertView.findViewById(R.id.phonecontacts_group_intercept);
			holder.image = (ImageView) convertView.findViewById(R.id.phonecontacts_group_image);
			convertView.setTag(holder);
		} else {
			holder = (groupholder) convertView.getTag();
		}
		holder.style.setText(GROUP_TITLES[groupPosition]);
		if (groupPosition == 0) {
			// PhoneContactsActy.Style is read at bind time. After it changes, the list must be
			// redrawn (notifyDataSetChanged) for the new name and highlight to show.
			holder.intercept_style.setText(getStyleName(PhoneContactsActy.Style));
			holder.intercept_style.setVisibility(View.VISIBLE);
		} else {
			holder.intercept_style.setVisibility(View.GONE);
		}
		// Only group 0 ever shows the down arrow, since the other groups never expand into
		// children.
		holder.image.setImageResource(isExpanded && groupPosition == 0 ? R.drawable.activity_arrows_down
				: R.drawable.activity_arrows_right);
		return convertView;
	}

	@Override
	public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView,
			ViewGroup parent) {
		childholder holder;
		if (convertView == null) {
			convertView = mInflater.inflate(R.layout.guard_phone_adapter_phonecontacts_child, parent, false);
			holder = new childholder();
			holder.childstyle = (TextView) convertView.findViewById(R.id.phonecontacts_child_style);
			convertView.setTag(holder);
		} else {
			holder = (childholder) convertView.getTag();
		}
		holder.childstyle.setText(INTERCEPT_STYLES[childPosition]);
		// 当前选中的拦截方式显示为绿色
		holder.childstyle.setTextColor(childPosition == PhoneContactsActy.Style ? Color.rgb(0x13, 0xAE, 0x67)
				: Color.rgb(0x33, 0x33, 0x33));
		return convertView;
	}

	@Override
	public boolean isChildSelectable(int groupPosition, int childPosition) {
		return true;
	}

	private static String getStyleName(int iStyle) {
		// A Style outside 0-4 shows an empty label instead of throwing.
		if (iStyle < 0 || iStyle >= INTERCEPT_STYLES.length) {
			return "";
		}
		return INTERCEPT_STYLES[iStyle];
	}
}
