package com.mitalio.watch.child.healthy.fragment;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.graphics.Color;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.avos.avoscloud.AVObject;
import com.mitalio.ahome.utils.ToastUtils;
import com.mitalio.watch.R;
import com.mitalio.watch.child.healthy.acty.GrowActivity;

import java.util.ArrayList;
import java.util.List;

import lecho.lib.hellocharts.gesture.ContainerScrollType;
import lecho.lib.hellocharts.listener.LineChartOnValueSelectListener;
import lecho.lib.hellocharts.model.Axis;
import lecho.lib.hellocharts.model.Line;
import lecho.lib.hellocharts.model.LineChartData;
import lecho.lib.hellocharts.model.PointValue;
import lecho.lib.hellocharts.model.ValueShape;
import lecho.lib.hellocharts.util.ChartUtils;
import lecho.lib.hellocharts.view.LineChartView;

/**
 * The weight chart of the growth records: age on x, weight on y. It also has a no-argument
 * constructor so that the system can re-create it.
 */
@SuppressLint("ValidFragment")
public class ChildWeightFragment extends Fragment implements GrowActivity.OnInfoListener2 {
	private LineChartView lineChar;
	private LineChartData lineData;
	private List<AVObject> listInfo;
	private GrowActivity activity;

	public ChildWeightFragment() {
		this.listInfo = new ArrayList<AVObject>();
	}

	@SuppressLint("ValidFragment")
	public ChildWeightFragment(List<AVObject> listInfo) {
		this.listInfo = listInfo;
	}

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		this.activity = (GrowActivity) activity;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
		View v = inflater.inflate(R.layout.watch_child_healthy_fragment_weight, container, false);
		lineChar = (LineChartView) v.findViewById(R.id.lineCharView);
		lineChar.setOnValueTouchListener(new ValueTouchListener());
		lineChar.setContainerScrollEnabled(true, ContainerScrollType.HORIZONTAL);
		initData();
		activity.setonInfoListener2(this);
		return v;
	}

	private void initData() {
		List<Line> lines = new ArrayList<Line>();
		List<PointValue> values = new ArrayList<PointValue>();
		for (AVObject info : listInfo) {
			values.add(new PointValue((float) info.getDouble("Age"), Float.parseFloat(info.getString("weight"))));
		}
		Line line = new Line(values);
		line.setColor(ChartUtils.COLORS[1]);
		line.setShape(ValueShape.CIRCLE);
		line.setCubic(false);
		line.setFilled(false);
		line.setHasLabels(false);
		line.setHasLabelsOnlyForSelected(false);
		line.setHasLines(true);
		line.setHasPoints(true);
		lines.add(line);

		lineData = new LineChartData(lines);
		Axis axisX = new Axis().setHasLines(true).setTextColor(Color.BLACK);
		Axis axisY = new Axis().setHasLines(true).setTextColor(Color.BLACK);
		axisX.setName("年龄(岁)");
		axisY.setName("体重(kg)");
		lineData.setAxisXBottom(axisX);
		lineData.setAxisYLeft(axisY);
		lineData.setBaseValue(Float.NEGATIVE_INFINITY);

		lineChar.setLineChartData(lineData);
	}

	@Override
	public void onInfo2(List<AVObject> listInfo) {
		this.listInfo = listInfo;
		initData();
	}

	private class ValueTouchListener implements LineChartOnValueSelectListener {

		@Override
		public void onValueSelected(int selectedLine, int selectedValue, PointValue pointValue) {
			ToastUtils.makeShortToast(getActivity(), pointValue.getX() + " 岁时的体重为" + pointValue.getY() + "kg");
		}

		@Override
		public void onValueDeselected() {

		}
	}
}
