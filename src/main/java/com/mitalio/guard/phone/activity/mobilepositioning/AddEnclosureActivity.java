/*
 * Builds a form for a new safety range: an alert mode, a latitude/longitude field and a radius
 * field. Tapping a mode row shows and checks that row's checkbox and hides and clears the other
 * two. The coordinate button opens LatlngRadiusActivity for a result with request code 1, and
 * onActivityResult writes the returned lat and lon into the text field. The radius button opens
 * managed dialog 1, whose positive button copies the chosen entry of R.array.hobby into the radius
 * field.
 */
package com.mitalio.guard.phone.activity.mobilepositioning;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.mitalio.ahome.acty.BaseActivity;
import com.mitalio.ahome.utils.ToastUtils;
import com.mitalio.watch.R;

public class AddEnclosureActivity extends BaseActivity implements View.OnClickListener, DialogInterface.OnClickListener {

	private CheckBox out_checkbox;// 超出时提醒
	private CheckBox into_checkbox;// 进入时提醒
	private CheckBox Bidirectional_checkBox;// 双向提醒
	private RelativeLayout out, into, bidirectional;
	private TextView title;
	private Button determine_btn, latlng_btn, Radius_btn;
	private EditText latlng, Radius;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.guard_phone_activity_mobilepositioning_addenclosure);
		findViewById();
	}

	/**
	 * This no-argument overload only binds views and registers this activity as their click
	 * listener. The calls inside it that take an id go to the framework findViewById.
	 */
	private void findViewById() {
		out_checkbox = (CheckBox) findViewById(R.id.out_checkBox);
		into_checkbox = (CheckBox) findViewById(R.id.into_checkBox);
		Bidirectional_checkBox = (CheckBox) findViewById(R.id.Bidirectional_checkBox);
		out = (RelativeLayout) findViewById(R.id.item1_layout);
		into = (RelativeLayout) findViewById(R.id.item2_layout);
		bidirectional = (RelativeLayout) findViewById(R.id.item3_layout);
		title = (TextView) findViewById(R.id.title_name_text);
		determine_btn = (Button) findViewById(R.id.determine_btn);
		latlng_btn = (Button) findViewById(R.id.latlng_btn);
		latlng = (EditText) findViewById(R.id.latlng_edittext);
		Radius = (EditText) findViewById(R.id.Radius_edittext);
		Radius_btn = (Button) findViewById(R.id.Radius_btn);

		title.setText("添加安全范围");

		out.setOnClickListener(this);
		into.setOnClickListener(this);
		bidirectional.setOnClickListener(this);
		determine_btn.setOnClickListener(this);
		latlng_btn.setOnClickListener(this);
		Radius_btn.setOnClickListener(this);

	}

	public void OnBtClick_GoBack(View v) {
		this.finish();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// Each mode row makes its own checkbox visible and checked and the other two hidden and
		// unchecked. After any row tap, exactly one of the three is checked.
		case R.id.item1_layout:
			out_checkbox.setVisibility(View.VISIBLE);
			out_checkbox.setChecked(true);
			into_checkbox.setVisibility(View.GONE);
			into_checkbox.setChecked(false);
			Bidirectional_checkBox.setVisibility(View.GONE);
			Bidirectional_checkBox.setChecked(false);
			break;
		case R.id.item2_layout:
			into_checkbox.setVisibility(View.VISIBLE);
			into_checkbox.setChecked(true);
			out_checkbox.setVisibility(View.GONE);
			out_checkbox.setChecked(false);
			Bidirectional_checkBox.setVisibility(View.GONE);
			Bidirectional_checkBox.setChecked(false);
			break;
		case R.id.item3_layout:
			Bidirectional_checkBox.setVisibility(View.VISIBLE);
			Bidirectional_checkBox.setChecked(true);
			into_checkbox.setVisibility(View.GONE);
			into_checkbox.setChecked(false);
			out_checkbox.setVisibility(View.GONE);
			out_checkbox.setChecked(false);
			break;
		case R.id.determine_btn:
			ToastUtils.makeShortToast(AddEnclosureActivity.this, "别点，小心爆炸！！！");
			break;
		case R.id.latlng_btn:
			Intent intent = new Intent(AddEnclosureActivity.this, LatlngRadiusActivity.class);
			intent.putExtra("temp", true);
			// Request code 1 matches the coordinate branch in onActivityResult.
			startActivityForResult(intent, 1);
			break;
		case R.id.Radius_btn:
			// showDialog(1) is served by onCreateDialog with id 1. The platform builds the dialog
			// on the first call and reuses it on later calls.
			showDialog(1);
			break;
		}
	}
	/**
	 * The result code is ignored, and any non-null Intent is used.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		if (data != null) {
			switch (requestCode) {
			case 1:
				// A missing extra falls back to 0, so a result without lat or lon shows "0.0,0.0".
				double lat = data.getDoubleExtra("lat", 0);
				double lon = data.getDoubleExtra("lon", 0);
				// For example, lat 22.5 and lon 113.9 produce the text "22.5,113.9".
				latlng.setText(new StringBuilder().append(lat).append(",").append(lon).toString());
				break;
			case 2:
				// Reads an int "num" extra, defaulting to 0, and shows it as decimal text.
				int num = data.getIntExtra("num", 0);
				Radius.setText("" + num);
				break;
			}
		}
	}
	

	@Override
	protected Dialog onCreateDialog(int id) {
		Dialog dialog = null;

		switch (id) {
		case 1:
			AlertDialog.Builder builder = new AlertDialog.Builder(this);
			builder.setIcon(R.drawable.phonemanager_locate);
			builder.setTitle("围栏半径");

			// The listener records the last row tapped. It starts at 0, matching preselected item
			// 0, so confirming without a tap picks the first entry.
			ChoiceOnClickListener choiceListener = new ChoiceOnClickListener();
			builder.setSingleChoiceItems(R.array.hobby, 0, choiceListener);

			android.content.DialogInterface.OnClickListener btnListener = new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					// Looks up the same string array the list was built from, so index w is the
					// text the user saw.
					int w = choiceListener.getWhich();
					String hos[] = getResources().getStringArray(R.array.hobby);
					String result = hos[w];
					Radius.setText(result);
				}
			};
			builder.setPositiveButton("确定", btnListener);
			dialog = builder.create();
			break;
		}
		return dialog;
	}

	/**
	 * Implements DialogInterface.OnClickListener with an empty body.
	 */
	@Override
	public void onClick(DialogInterface dialog, int which) {

	}

	/**
	 * Single-choice rows report the tapped index as which. Keeping it here lets the
	 * positive-button handler read it afterwards.
	 */
	private class ChoiceOnClickListener implements DialogInterface.OnClickListener {
		private int which = 0;

		@Override
		public void onClick(DialogInterface dialog, int newWhich) {
			which = newWhich;
		}

		public int getWhich() {
			return which;
		}

	}
}
