/*
 * Lists safety ranges built from two fixed name and status arrays and switches the screen between
 * a browse mode and an edit mode. onCreate turns the arrays into maps keyed "name" and "Switch" in
 * arrlist, binds them through EnclosureAdapter and adds a long-press menu of edit and delete
 * choices. The mode is stored only in the button labels. The edit button cycles 编辑 → 全选 → 全不选 →
 * 全选, and each step installs a new adapter over the same list, with checkboxes shown and all
 * checked or all unchecked. The add button opens AddEnclosureActivity in browse mode and asks for
 * confirmation in edit mode. Back leaves edit mode before it finishes the activity.
 */
package com.mitalio.guard.phone.activity.mobilepositioning;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.mitalio.ahome.acty.BaseActivity;
import com.mitalio.ahome.utils.ToastUtils;
import com.mitalio.watch.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class EnclosureActivity extends BaseActivity {

	private Button edit;
	private Button addEnclosure;
	private ListView white_listView;
	private TextView title;
	private LinearLayout browser_layout;
	/**
	 * Passed to the checkbox adapters and never changed, so in this class those adapters always
	 * show checkboxes.
	 */
	private boolean flag = true;
	EnclosureAdapter encAdapter = null;
	/**
	 * name[i] is paired with Switch[i]. The onCreate loop runs over name.length, so Switch must be
	 * at least as long.
	 */
	private String[] name = { "家里小区", "学校" };
	private String[] Switch = { "已开启", "已关闭" };
	private List<Map<String, String>> arrlist = new ArrayList<Map<String, String>>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.guard_pc_activity_browser_browserwhite);
		findViewById();

		for (int i = 0; i < name.length; i++) {
			Map<String, String> map = new HashMap<String, String>();
			map.put("name", name[i]);
			map.put("Switch", Switch[i]);
			arrlist.add(map);
		}
		white_listView.setAdapter(new EnclosureAdapter(this, arrlist));
		// Returning true consumes the long press, so no ordinary item click follows it.
		white_listView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {

			@Override
			public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
				String str[] = { "编    辑", "删    除" };
				new AlertDialog.Builder(EnclosureActivity.this).setItems(str, new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {
						switch (which) {
						case 0:
							ToastUtils.makeShortToast(EnclosureActivity.this, "编辑功能还未实现！！");
							break;
						case 1:
							// The confirmation is a separate dialog, shown before the chooser
							// below is dismissed.
							new AlertDialog.Builder(EnclosureActivity.this).setMessage("确定要删除么？")
									.setPositiveButton("确定", new DialogInterface.OnClickListener() {

										@Override
										public void onClick(DialogInterface dialog, int which) {
											ToastUtils.makeShortToast(EnclosureActivity.this, "别闹，没写呢！！！");
										}
									}).setNegativeButton("取消", new DialogInterface.OnClickListener() {

										@Override
										public void onClick(DialogInterface dialog, int which) {

										}
									}).show();
							break;

						default:
							break;
						}
						// Closes the chooser after either choice.
						dialog.dismiss();
					}
				}).create().show();
				return true;
			}
		});
	}

	/**
	 * Also sets the screen texts and shows the edit button with the label 编辑. OnBtClick_EditBtn
	 * and OnBtClick_GoBack both read that label as the current mode.
	 */
	private void findViewById() {
		title = (TextView) findViewById(R.id.title_name_text);
		edit = (Button) findViewById(R.id.title_edit_button);
		addEnclosure = (Button) findViewById(R.id.white_btn_add);
		white_listView = (ListView) findViewById(R.id.white_listView);
		browser_layout = (LinearLayout) findViewById(R.id.browser_layout);
		title.setText("安全围栏");
		addEnclosure.setText("添加安全围栏");
		edit.setVisibility(View.VISIBLE);
		edit.setText("编辑");
		browser_layout.setBackgroundResource(R.drawable.phone_activity_bg);
	}

	/**
	 * Chooses its action from the add button's label: 添加安全围栏 in browse mode and 删除 in edit mode.
	 * Any other label does nothing.
	 */
	public void clickevent_white(View view) {
		switch (view.getId()) {
		case R.id.white_btn_add:

			if (addEnclosure.getText().toString().trim().equals("添加安全围栏")) {
				Intent intent = new Intent(EnclosureActivity.this, AddEnclosureActivity.class);
				startActivityForResult(intent, 1);
			} else if (addEnclosure.getText().toString().trim().equals("删除")) {

				// In edit mode this asks for confirmation before any delete step.
				new AlertDialog.Builder(EnclosureActivity.this).setMessage("确定要删除么？")
						.setPositiveButton("确定", new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog, int which) {
								ToastUtils.makeShortToast(EnclosureActivity.this, "别闹，没写呢！！！");
							}
						}).setNegativeButton("取消", new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog, int which) {

							}
						}).show();
			}
			break;
		}
	}

	public void OnBtClick_GoBack(View v) {
		// The label 编辑 means browse mode, so back finishes the activity. Any other label means
		// edit mode, and back restores the labels and installs a plain adapter without checkboxes.
		if (edit.getText().toString().trim().equals("编辑")) {
			this.finish();
		} else {
			edit.setText("编辑");
			title.setText("安全围栏");
			addEnclosure.setText("添加安全围栏");
			white_listView.setAdapter(new EnclosureAdapter(this, arrlist));
		}
	}

	public void OnBtClick_EditBtn(View v) {
		if (edit.getText().equals("编辑")) {// 点击编辑按钮时
			// Each branch replaces the adapter instead of updating the current one, so every row
			// is rebuilt with the new checkbox state.
			white_listView.setAdapter(new EnclosureAdapter(this, flag, arrlist));
			edit.setText("全选");
			addEnclosure.setText("删除");

		} else if (edit.getText().equals("全选")) {// 点击全选按钮时
			edit.setText("全不选");
			// With type true, every newly inflated row's checkbox starts checked.
			white_listView.setAdapter(new EnclosureAdapter(this, flag, true, arrlist));

		} else if (edit.getText().equals("全不选")) {// 点击全不选按钮时
			edit.setText("全选");
			white_listView.setAdapter(new EnclosureAdapter(this, flag, false, arrlist));
		}
	}

	/**
	 * Binds each map to a row, putting "name" into whiteItem_url and "Switch" into
	 * whiteItem_start. flag decides whether the checkbox is shown and type sets its starting
	 * state. The two-argument constructor leaves both false and m_Context null.
	 */
	public class EnclosureAdapter extends BaseAdapter {

		LayoutInflater mInflater;
		boolean flag = false;
		Context m_Context;
		boolean type = false;
		List<Map<String, String>> list = new ArrayList<Map<String, String>>();

		EnclosureAdapter(Context context, List<Map<String, String>> arrlist) {
			mInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			// Keeps the caller's list reference, so every adapter built here works on the same
			// arrlist.
			list = arrlist;
		}

		EnclosureAdapter(Context context, boolean flag, List<Map<String, String>> arrlist) {
			mInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			this.flag = flag;
			m_Context = context;
			list = arrlist;
		}

		EnclosureAdapter(Context context, boolean flag, boolean type, List<Map<String, String>> arrlist) {
			mInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			this.flag = flag;
			m_Context = context;
			this.type = type;
			list = arrlist;
		}

		@Override
		public int getCount() {
			return list.size();
		}

		@Override
		public Object getItem(int position) {
			return list.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		/**
		 * A new holder is made on each call, but it is replaced by the tagged holder when a row is
		 * recycled.
		 */
		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder holder = new ViewHolder();

			if (convertView == null) {
				convertView = mInflater.inflate(R.layout.guard_pc_activity_browser_listitem, null);
				// Checkbox setup runs only when a row is first inflated, so a recycled row keeps
				// its current checkbox state. When flag is false, holder.checkbox stays null.
				if (flag) {
					holder.checkbox = (CheckBox) convertView.findViewById(R.id.whiteItem_checkBox);
					holder.checkbox.setVisibility(View.VISIBLE);
					holder.checkbox.setChecked(type);
				}
				holder.text_url = (TextView) convertView.findViewById(R.id.whiteItem_url);
				holder.text_start = (TextView) convertView.findViewById(R.id.whiteItem_start);
				holder.image = (ImageView) convertView.findViewById(R.id.whiteItm_image);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}

			// Icon and texts are set for both new and recycled rows, so every row shows its own
			// entry.
			holder.image.setBackgroundResource(R.drawable.location_enclosure);
			holder.text_start.setText(list.get(position).get("Switch"));
			holder.text_url.setText(list.get(position).get("name"));
			return convertView;
		}

		class ViewHolder {
			TextView text_url;
			TextView text_start;
			ImageView image;
			CheckBox checkbox;
		}
	}
}
