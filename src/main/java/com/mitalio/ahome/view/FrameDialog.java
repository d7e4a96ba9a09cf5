/*
 * Shows a popup with a title and a list, and passes the tapped row to a listener the caller
 * supplies. The list rows come from FrameDialogAdapter.getTelListItems for the given type. The
 * base PopwindowTpl builds the view: beforeInitView names the layout and root, initView looks up
 * the title and list views, and the constructor then fills them. A row tap calls the listener
 * registered with setItemListener and then closes the popup.
 */
package com.mitalio.ahome.view;

import android.content.Context;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.mitalio.ahome.adpter.FrameDialogAdapter;
import com.mitalio.ahome.view.numberpicker.PopwindowTpl;
import com.mitalio.watch.R;

import java.util.List;
import java.util.Map;

public class FrameDialog extends PopwindowTpl{

	public String title;
    
    private TextView txtTitle;
    private ListView lView;
    
    private int intType;
    private Context mContext;
    
    private AdapterView.OnItemClickListener itemListener;
    private View.OnClickListener cancelListener;
    
    private FrameDialogAdapter fTelAdapter;
    private List<Map<String,Object>> listItems;
    
    public FrameDialog(Context context,int type,String strTitle) {
        super(context);
        // txtTitle and lView are assigned only in initView, so the base constructor must already
        // have run it by this point or these calls fail with a NullPointerException.
        txtTitle.setText(strTitle);
        // Types 1 to 7 all load items and attach a new adapter the same way. For any other type
        // the list gets no adapter and listItems stays null, so the popup shows only the title.
        if(type==1){
            listItems = FrameDialogAdapter.getTelListItems(type, null, null);
            fTelAdapter = new FrameDialogAdapter(context,listItems);
            lView.setAdapter(fTelAdapter);
        }
        else if(type==2){
            listItems = FrameDialogAdapter.getTelListItems(type, null, null);
            fTelAdapter = new FrameDialogAdapter(context,listItems);
            lView.setAdapter(fTelAdapter);
        }
        else if(type==3){
            listItems = FrameDialogAdapter.getTelListItems(type, null, null);
            fTelAdapter = new FrameDialogAdapter(context,listItems);
            lView.setAdapter(fTelAdapter);
        }
        else if(type==4){
            listItems = FrameDialogAdapter.getTelListItems(type, null, null);
            fTelAdapter = new FrameDialogAdapter(context,listItems);
            lView.setAdapter(fTelAdapter);
        }
        else if(type==5){
            listItems = FrameDialogAdapter.getTelListItems(type, null, null);
            fTelAdapter = new FrameDialogAdapter(context,listItems);
            lView.setAdapter(fTelAdapter);
        }
        else if(type==6){
            listItems = FrameDialogAdapter.getTelListItems(type, null, null);
            fTelAdapter = new FrameDialogAdapter(context,listItems);
            lView.setAdapter(fTelAdapter);
        }
        else if(type==7){
            listItems = FrameDialogAdapter.getTelListItems(type, null, null);
            fTelAdapter = new FrameDialogAdapter(context,listItems);
            lView.setAdapter(fTelAdapter);
        }
        
        lView.setOnItemClickListener(new AdapterView.OnItemClickListener(){
            @Override
            public void onItemClick(AdapterView<?> parent, View view,
                    int position, long id) {
                // The listener is optional; when none is set, a tap just closes the popup. It runs
                // before dismiss, so the popup is still open while it runs.
                if (itemListener != null)
                    itemListener.onItemClick(parent, view, position, id);
                popWindow.dismiss();
            }
        });
    }

	@Override
	protected void beforeInitView() {
		setViewID(R.layout.ahome_view_framedialog, R.id.ahome_view_framedialog_llayout);
	}

	@Override
	protected void initView() {
		txtTitle = (TextView) popView.findViewById(R.id.ahome_view_framedialog_txttitle);
		lView = (ListView) popView.findViewById(R.id.ahome_view_framedialog_lview);
	}
	
	@Override
	public void update() {

	}
	
	/**
	 * May be called at any time after construction, because the click handler reads the field on
	 * each tap.
	 */
	public void setItemListener(AdapterView.OnItemClickListener l) {
		itemListener = l;
	}

}
