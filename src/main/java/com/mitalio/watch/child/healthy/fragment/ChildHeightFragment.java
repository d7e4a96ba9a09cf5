/*
 * Plots a child's height against age as one line chart built from AVObject records, each giving a
 * numeric "Age" and a string "Hights". The records come first from the constructor. Whenever the
 * host GrowActivity calls onInfo1 they are replaced and the chart is rebuilt. onCreateView
 * registers this fragment with the activity to receive those calls. Tapping a point shows a toast
 * with its age and height.
 */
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
import lecho.lib.hellocharts.model.Axis;
import lecho.lib.hellocharts.model.Line;
import lecho.lib.hellocharts.model.LineChartData;
import lecho.lib.hellocharts.model.PointValue;
import lecho.lib.hellocharts.model.ValueShape;
import lecho.lib.hellocharts.util.ChartUtils;
import lecho.lib.hellocharts.view.LineChartView;

/**
 * Suppressed for the constructor that takes the list. The system recreates the fragment with the
 * no-argument one, and the list is then empty.
 */
@SuppressLint("ValidFragment")
public class ChildHeightFragment extends Fragment implements GrowActivity.OnInfoListener1{
    private LineChartView lineChar;
    private LineChartData lineData;
    private List<AVObject> listInfo;
    /**
     * The host is cast to GrowActivity in onAttach, so attaching this fragment to any other
     * activity throws ClassCastException.
     */
    private GrowActivity activity;

    public ChildHeightFragment() {
        this.listInfo = new ArrayList<AVObject>();
    }

    @SuppressLint("ValidFragment")
    public ChildHeightFragment(List<AVObject> listInfo) {
        this.listInfo = listInfo;
    }
    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        this.activity= (GrowActivity) activity;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.watch_child_healthy_fragment_weight,container,false);
        lineChar= (LineChartView) v.findViewById(R.id.lineCharView);
        lineChar.setOnValueTouchListener(new ValueTouchListener());
        lineChar.setContainerScrollEnabled(true,ContainerScrollType.HORIZONTAL);
        // The first chart is drawn from the constructor's list, and only afterwards does the
        // fragment register for updates, which onInfo1 then applies.
        initData();
        activity.setonInfoListener1(this);
        return v;
    }

    private void initData() {
        List<Line> lines = new ArrayList<Line>();
        List<PointValue> values = new ArrayList<PointValue>();
        // Each record becomes one point, with X from Age and Y from parsing Hights. For example,
        // Age 3.5 with Hights "98.2" gives the point (3.5, 98.2). A Hights value that is not a
        // number throws NumberFormatException and stops the build. An empty list gives axes with
        // no points.
        for (AVObject info : listInfo) {
            values.add(new PointValue(Float.parseFloat(String.valueOf(info.getDouble("Age"))), Float.parseFloat(info.getString("Hights"))));
        }
        // Points are joined in list order with straight segments because cubic is off, so records
        // not sorted by age make the line double back.
        Line line = new Line(values);
        line.setColor(ChartUtils.COLORS[0]);
        line.setShape( ValueShape.CIRCLE );
        line.setCubic(false);
        line.setFilled( false );
        line.setHasLabels(false);
        line.setHasLabelsOnlyForSelected(false);
        line.setHasLines(true);
        line.setHasPoints(true);
        lines.add(line);

        lineData = new LineChartData(lines);
        Axis axisX = new Axis().setHasLines( true ).setTextColor( Color.BLACK );
        Axis axisY = new Axis().setHasLines( true ).setTextColor( Color.BLACK );
        axisX.setName("年龄(岁)");
        axisY.setName("身高(cm)");
        lineData.setAxisXBottom(axisX);
        lineData.setAxisYLeft(axisY);
        lineData.setBaseValue(Float.NEGATIVE_INFINITY);

        lineChar.setLineChartData(lineData);
    }

    @Override
    public void onInfo1(List<AVObject> listInfo) {
        // Keeps the new list reference and redraws the whole chart from it.
        this.listInfo=listInfo;
        initData();
    }

    private class ValueTouchListener implements lecho.lib.hellocharts.listener.LineChartOnValueSelectListener {

        @Override
        public void onValueSelected(int selectedLine, int selectedValue, PointValue pointValue) {
            // The toast reads as age then height, for example "3.5 岁时的身高为98.2cm" for the point
            // (3.5, 98.2).
            ToastUtils.makeShortToast(getActivity(), pointValue.getX()+" 岁时的身高为"+pointValue.getY()+"cm");
        }
        @Override
        public void onValueDeselected() {

        }
    }
}
