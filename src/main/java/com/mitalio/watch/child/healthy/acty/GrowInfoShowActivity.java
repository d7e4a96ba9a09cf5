/*
 * Shows, adds or edits a single growth record (height, weight, age and date) for the watch named
 * by the Guid extra. The state extra sets the starting mode: 0 shows the record read-only with an
 * edit button, 1 opens editable fields dated today, and 2 opens them for editing; the edit button
 * switches mode 0 to 2. The add button validates the fields and then creates a new BabyObject1
 * record in mode 1, or overwrites the record named by objectId in mode 2. A successful save
 * returns RESULT_OK and finishes the screen.
 */
package com.mitalio.watch.child.healthy.acty;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.avos.avoscloud.AVException;
import com.avos.avoscloud.AVObject;
import com.avos.avoscloud.SaveCallback;
import com.mitalio.ahome.acty.BaseActivity;
import com.mitalio.ahome.utils.ToastUtils;
import com.mitalio.ahome.view.numberpicker.DatePickerDialog;
import com.mitalio.watch.R;
import com.mitalio.watch.child.ahome.utils.DateUtils;

public class GrowInfoShowActivity extends BaseActivity implements OnClickListener {

	private EditText height;
	private EditText weight;
	private EditText age;
	private TextView dataEdit;
	
	String heightStr;
	String weightStr;
	String dataStr;
	String strGuid;

	private Button editBtn;
	private Button addBtn;
	int ageDou;
	private String objectId;

	LinearLayout layout ;
	public static final int SHOW_EDIT_GROW_INFO = 0;
	public static final int ADD_EDIT_GROW_INFO = 1;
	public static final int EDIT_GROW_INFO = 2;
	int state;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.watch_child_healthy_grow_info_acty);
		initView();
		Intent intent = this.getIntent();
		objectId = intent.getStringExtra("objectId");
		heightStr = intent.getStringExtra("height");
		weightStr = intent.getStringExtra("weight");
		// Age arrives as an int extra that defaults to 0, but the saves store it as a double.
		ageDou = intent.getIntExtra("age", 0);
		dataStr = intent.getStringExtra("borth");
		state = intent.getIntExtra("state", 0);
		strGuid = intent.getStringExtra("Guid");
		
		// Only the read-only mode fills the fields from the extras, inside setLayoutState(false);
		// the editable modes start with the fields as laid out.
		if (state == SHOW_EDIT_GROW_INFO) {
			setLayoutState(false);
		} else {
			setLayoutState(true);
		}
		if (state == ADD_EDIT_GROW_INFO) {
			dataEdit.setText(DateUtils.currentDate());
		} else {
			dataEdit.setText(dataStr);
		}
	}

	private void initView() {
		((TextView)findViewById(R.id.title_name_text)).setText("身高体重");
		layout = (LinearLayout) findViewById(R.id.container);
		height = (EditText) findViewById(R.id.height_edittext);
		weight = (EditText) findViewById(R.id.weight_edittext);
		age = (EditText) findViewById(R.id.age_edittext);
		dataEdit = (TextView) findViewById(R.id.date_edittext);

		editBtn = (Button) findViewById(R.id.title_edit_button);
		addBtn = (Button) findViewById(R.id.add_buttion);
		addBtn.setOnClickListener(this);
		dataEdit.setOnClickListener(this);
	}

	/**
	 * true enables the four inputs and swaps the edit button for the add button. false disables
	 * them, shows the edit button and writes the extras into the fields.
	 */
	private void setLayoutState(boolean state) {

		height.setEnabled(state);
		weight.setEnabled(state);
		dataEdit.setEnabled(state);
		age.setEnabled(state);
		if (state) {
			editBtn.setVisibility(View.GONE);
			addBtn.setVisibility(View.VISIBLE);
		} else {
			editBtn.setVisibility(View.VISIBLE);
			addBtn.setVisibility(View.GONE);
			height.setText(heightStr);
			weight.setText(weightStr);
			age.setText(ageDou + "");
		}

	}

	/**
	 * 返回按钮
	 */
	public void OnBtClick_GoBack(View view) {
		finish();
	}

	/**
	 * 编辑按钮
	 */
	public void OnBtClick_EditBtn(View view) {
		// The fields already hold the extras from read-only mode. Setting the state to EDIT is
		// what makes the add button take the update path.
		state = EDIT_GROW_INFO;
		setLayoutState(true);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {

		case R.id.date_edittext:
			// The picker drops down below the container layout. Its OK listener writes the
			// formatted time into the date field, and that text is what gets saved.
			final DatePickerDialog datePickerDialog = new DatePickerDialog(this) ;
			datePickerDialog.showAsDropDown(layout);
			datePickerDialog.setOkListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					dataEdit.setText((datePickerDialog.getFormaTime()));
				}
			});
			break;
		case R.id.add_buttion:
			String ageStr = age.getText().toString().trim();
			String heightStr = height.getText().toString().trim();
			String weightStr = weight.getText().toString().trim();
			String dataStr = dataEdit.getText().toString().trim();
			// Inputs are trimmed and checked in order: empty, numeric, weight over 150, height
			// over 190, then age outside 0 to 18. Because isNumber runs before any parseDouble,
			// the later parses cannot throw. Example: weight 160 passes isNumber and stops at the
			// weight toast.
			if ((heightStr == null) || (heightStr.length() <= 0)
					|| (weightStr == null) || (weightStr.length() <= 0)||(ageStr == null) || (ageStr.length() <= 0)) {
				ToastUtils.makeShortToast(this, "信息不能为空");
			} else if(!isNumber(weightStr) || !isNumber(heightStr) || !isNumber(ageStr)){
				ToastUtils.makeShortToast(this, "请输入有效数字");
			} else if(Double.parseDouble(weightStr) > 150){
				ToastUtils.makeShortToast(this, "太重了,无法记录");
			}else if(Double.parseDouble(heightStr) > 190){
				ToastUtils.makeShortToast(this, "太高了,无法记录");
				
			}else if((Double.parseDouble(ageStr) > 18)||(Double.parseDouble(ageStr) < 0)){
				ToastUtils.makeShortToast(this, "年龄限制0-18岁");
			}
			else{
				
				// The saved date comes from the date field, which holds the picked value or the
				// date set in onCreate.
				if (state==ADD_EDIT_GROW_INFO) {
					uploadHeightWeight(dataStr, heightStr, weightStr,Double.parseDouble(ageStr));
				}
				if (state==EDIT_GROW_INFO) {
					updataHeightWeight(objectId,dataStr,heightStr,weightStr,Double.parseDouble(ageStr));
				}
			}
			break;
		}

	}

	/**
	 * Returns true exactly when Double.parseDouble succeeds on the text; the caller checks the
	 * range.
	 */
	private static boolean isNumber(String s) {
		try {
			Double.parseDouble(s);
			return true;
		} catch (NumberFormatException e) {
			return false;
		}
	}

	/**
	 * Writes the same five fields to the same class as the list screen's upload. On failure a
	 * toast is shown and the screen stays open with the entered values.
	 */
	public void uploadHeightWeight(String time, String height, String weight,double ageStr) {
		AVObject BabyObject = new AVObject("BabyObject1");

		BabyObject.put("Guid", strGuid);
		BabyObject.put("Borth", time);
		BabyObject.put("Hights", height);
		BabyObject.put("weight", weight);
		BabyObject.put("Age", ageStr);

		BabyObject.saveInBackground(new SaveCallback() {

			@Override
			public void done(AVException e) {
				if (e == null) {
					setResult(RESULT_OK);
					finish();
				} else {
					ToastUtils.makeShortToast(GrowInfoShowActivity.this, "信息上传失败");
				}
			}
		});
	}

	/**
	 * 更新身高体重信息
	 */
	public void updataHeightWeight(String idStr, String time, String height,
			String weight ,double ageStr) {
		// createWithoutData refers to the existing record by its objectId without fetching it, and
		// saving writes all five fields onto it.
		AVObject post = AVObject.createWithoutData("BabyObject1", idStr);

		post.put("Guid", strGuid);
		post.put("Borth", time);
		post.put("Hights", height);
		post.put("weight", weight);
		post.put("Age", ageStr);

		post.saveInBackground(new SaveCallback() {
			@Override
			public void done(AVException e) {
				if (e == null) {
					setResult(RESULT_OK);
					finish();
				} else {
					ToastUtils.makeShortToast(GrowInfoShowActivity.this, "信息修改失败");
				}
			}
		});
	}
}
