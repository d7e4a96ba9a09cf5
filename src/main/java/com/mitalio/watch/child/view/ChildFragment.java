package com.mitalio.watch.child.view;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import com.avos.avoscloud.AVException;
import com.avos.avoscloud.AVObject;
import com.avos.avoscloud.AVQuery;
import com.avos.avoscloud.FindCallback;
import com.mitalio.watch.R;
import com.mitalio.watch.child.ahome.acty.ArchivesActy;
import com.mitalio.watch.child.ahome.acty.SettingStudyActivity;
import com.mitalio.watch.child.ahome.acty.lcoation_activity;
import com.mitalio.watch.child.ahome.bean.DevicesInfo;
import com.mitalio.watch.child.classc.acty.ParentClassActivity;
import com.mitalio.watch.child.found.island.acty.IslandActy;
import com.mitalio.watch.child.found.manual.acty.ManualActy;
import com.mitalio.watch.child.healthy.acty.CameraActivity;
import com.mitalio.watch.child.healthy.acty.GrowActivity;
import com.mitalio.watch.child.healthy.acty.HealthyRecordHomeActivity;
import com.mitalio.watch.child.healthy.acty.NotesActivity;
import com.mitalio.watch.child.safety.acty.EmergencyActivity;
import com.mitalio.watch.child.safety.acty.OnlineActivity;
import com.mitalio.watch.child.safety.acty.RealtimeActivity;
import com.mitalio.watch.child.safety.acty.SecurityActivity;
import com.mitalio.watch.child.safety.acty.SecurityListActivity;
import com.mitalio.watch.child.safety.acty.TrajectoryActivity;
import com.mitalio.watch.child.study.acty.OnlineLearningActivity;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.litepal.crud.DataSupport;

/**
 * One page of the home screen: 0 safety, 1 health, 2 classroom. Each lists the screens of its
 * area; the classroom page also lists the textbooks chosen in the study settings, each opening
 * its lessons.
 */
public class ChildFragment extends Fragment implements AdapterView.OnItemClickListener,
		SettingStudyActivity.OnStudyInfoListener {

	private static final String ARG_POSITION = "position";

	/**
	 * Each titles array lines up by index with its classes array; onItemClick opens
	 * classes[position] for the row titles[position].
	 */
	private static final String[] SAFETY_TITLES = { "手表定位", "安全围栏", "地图添加围栏", "历史轨迹", "报警记录", "实时位置", "在线状态" };
	private static final Class<?>[] SAFETY_CLASSES = { lcoation_activity.class, SecurityListActivity.class,
			SecurityActivity.class, TrajectoryActivity.class, EmergencyActivity.class, RealtimeActivity.class,
			OnlineActivity.class };

	private static final String[] HEALTH_TITLES = { "健康档案", "成长记录", "宝贝日志", "照片日记", "宝贝档案" };
	private static final Class<?>[] HEALTH_CLASSES = { HealthyRecordHomeActivity.class, GrowActivity.class,
			NotesActivity.class, CameraActivity.class, ArchivesActy.class };

	private static final String[] CLASS_TITLES = { "家长课堂", "家长岛", "育儿手册", "宝贝档案" };
	private static final Class<?>[] CLASS_CLASSES = { ParentClassActivity.class, IslandActy.class,
			ManualActy.class, ArchivesActy.class };

	private int mPosition;
	private Context mContext;
	private ListView m_ListView;
	private ListViewAdapter adapter00;
	private List<Map<String, Object>> listItems = new ArrayList<Map<String, Object>>();
	/** The textbooks chosen for the watch: subject, press and grade of each. */
	private List<AVObject> studyInfos = new ArrayList<AVObject>();

	public static Fragment getInstance(int position) {
		ChildFragment fragment = new ChildFragment();
		Bundle bundle = new Bundle();
		bundle.putInt(ARG_POSITION, position);
		fragment.setArguments(bundle);
		return fragment;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		mContext = getActivity();
		// Without arguments the page falls back to 0, the safety list.
		mPosition = getArguments() != null ? getArguments().getInt(ARG_POSITION) : 0;
		View view = inflater.inflate(R.layout.watch_child_view_fragment_child, container, false);
		m_ListView = (ListView) view.findViewById(R.id.fragment_child_lview00);
		adapter00 = new ListViewAdapter(mContext, listItems);
		m_ListView.setAdapter(adapter00);
		m_ListView.setOnItemClickListener(this);
		fillItems();
		// Only the classroom page shows textbooks, so only it registers for changes and queries
		// them.
		if (mPosition == 2) {
			// Uploading new textbook choices in the study settings reloads this list.
			SettingStudyActivity.setOnStudyNotify(this);
			loadStudyInfo();
		}
		return view;
	}

	private String[] getTitles() {
		switch (mPosition) {
			case 1:
				return HEALTH_TITLES;
			case 2:
				return CLASS_TITLES;
			default:
				return SAFETY_TITLES;
		}
	}

	private Class<?>[] getClasses() {
		switch (mPosition) {
			case 1:
				return HEALTH_CLASSES;
			case 2:
				return CLASS_CLASSES;
			default:
				return SAFETY_CLASSES;
		}
	}

	private void fillItems() {
		listItems.clear();
		String[] titles = getTitles();
		// Fixed screens come first and textbooks after them; onItemClick tells them apart by this
		// order.
		for (int i = 0; i < titles.length; i++) {
			Map<String, Object> map = new HashMap<String, Object>();
			map.put("title", titles[i]);
			listItems.add(map);
		}
		for (AVObject info : studyInfos) {
			Map<String, Object> map = new HashMap<String, Object>();
			map.put("title", info.getString(SettingStudyActivity.STUDY_SUBJECT) + "（"
					+ info.getString(SettingStudyActivity.STUDY_PRESS) + "）");
			listItems.add(map);
		}
		adapter00.notifyDataSetChanged();
	}

	/**
	 * Reads the textbooks saved for the current device (BabyStudy2 rows of its Guid and code).
	 */
	private void loadStudyInfo() {
		// The current device is the LitePal row with id 1; without it no textbooks are loaded.
		DevicesInfo info = DataSupport.find(DevicesInfo.class, 1);
		if (info == null) {
			return;
		}
		AVQuery<AVObject> query = new AVQuery<AVObject>("BabyStudy2");
		// Concatenating with "" turns a null Guid or code into the text "null" rather than a null
		// value.
		query.whereEqualTo("Guid", info.getGuid() + "");
		query.whereEqualTo("Name", info.getGuidCode() + "");
		query.findInBackground(new FindCallback<AVObject>() {
			@Override
			public void done(List<AVObject> list, AVException e) {
				// A failed query or a detached fragment leaves the current rows as they are.
				if (e == null && list != null && isAdded()) {
					studyInfos.clear();
					studyInfos.addAll(list);
					fillItems();
				}
			}
		});
	}

	@Override
	public void onStudyInfoChange() {
		loadStudyInfo();
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		Class<?>[] classes = getClasses();
		Intent intent = new Intent();
		// Rows past the fixed screens are textbooks; e.g. on the classroom page with 4 screens,
		// position 5 opens studyInfos[1].
		if (position < classes.length) {
			intent.setClass(mContext, classes[position]);
			if (classes[position] == HealthyRecordHomeActivity.class) {
				// The health record belongs to the current watch.
				SharedPreferences sp = mContext.getSharedPreferences("Spreferences_Devices", Context.MODE_PRIVATE);
				// An empty Guid is passed when no device has been saved.
				intent.putExtra("Guid", sp.getString("Guid", ""));
			}
		} else {
			AVObject info = studyInfos.get(position - classes.length);
			intent.setClass(mContext, OnlineLearningActivity.class);
			intent.putExtra("subject", info.getString(SettingStudyActivity.STUDY_SUBJECT));
			intent.putExtra("press", info.getString(SettingStudyActivity.STUDY_PRESS));
			// The extra key is spelled gread as written; the receiving screen must read it by that
			// spelling.
			intent.putExtra("gread", info.getString(SettingStudyActivity.STUDY_GRADE));
		}
		startActivity(intent);
	}
}
