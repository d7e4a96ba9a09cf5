/*
 * Shows a screen of four image cards titled with the device name saved in shared preferences.
 * Tapping a card plays an explode animation on it. When the animation ends, NotesListActivity
 * opens with an M_nFlg of 1 to 4 that tells it which card was chosen. onResume sets all four cards
 * visible again.
 */
package com.mitalio.watch.child.healthy.acty;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.easyandroidanimations.library.Animation;
import com.easyandroidanimations.library.AnimationListener;
import com.easyandroidanimations.library.ExplodeAnimation;
import com.mitalio.ahome.acty.BaseActivity;
import com.mitalio.watch.R;
import com.mitalio.watch.child.ahome.bean.DevicesInfo;

import org.litepal.crud.DataSupport;

public class NotesActivity extends BaseActivity {

	private RelativeLayout layouts;
	private ImageView card1;
	private ImageView card2;
	private ImageView card3;
	private ImageView card4;
	private TextView txtTitle;
	private ImageButton imgBtnBack;
	private DevicesInfo info;
	
	 @Override
	  public void onCreate(Bundle savedInstanceState) {
	    super.onCreate(savedInstanceState);
	    setContentView(R.layout.watch_child_healthy_acty_notes);	    
	    // Loads the device row with id 1; the current watch's name becomes the title.
	    info = DataSupport.find(DevicesInfo.class, 1L);
	    txtTitle = (TextView) findViewById(R.id.notex_txt_title);
	    imgBtnBack = (ImageButton) findViewById(R.id.notex_imgBtn_back);
	    imgBtnBack.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				NotesActivity.this.finish();
			}
		});
	    // Reads the "GuidName" key from the private "Spreferences_Devices" preferences, so the
	    // title is blank when nothing is stored.
	    txtTitle.setText(getSharedPreferences("Spreferences_Devices", MODE_PRIVATE).getString("GuidName", ""));
	    
	    // The card views must be looked up here, because onResume, which runs after onCreate,
	    // dereferences all four.
	    ints();
	    layouts = (RelativeLayout) findViewById(R.id.Rlayout);
	  }

	

	/**
	 * Each card handler follows this pattern: the next screen starts only in onAnimationEnd, so
	 * the explode effect always finishes first. Here M_nFlg 1 stands for card1.
	 */
	public void hbxx(View v) {
	
		new ExplodeAnimation(card1)
		.setListener(new AnimationListener() {
		
		
			@Override
			public void onAnimationEnd(Animation animation) {
				Intent intent = new Intent(NotesActivity.this,
						NotesListActivity.class);
				intent.putExtra("M_nFlg", 1);
				NotesActivity.this.startActivity(intent);	
			}
		}).animate();
		
	}
	

	/**
	 * Same flow for card2 with M_nFlg 2.
	 */
	public void hbjk(View v) {
		new ExplodeAnimation(card2)
		.setListener(new AnimationListener() {
			
		
			@Override
			public void onAnimationEnd(Animation animation) {
				Intent intent = new Intent(NotesActivity.this,
						NotesListActivity.class);
				intent.putExtra("M_nFlg", 2);
				NotesActivity.this.startActivity(intent);		
			}
		}).animate();	
	}

	
	/**
	 * Same flow for card3 with M_nFlg 3.
	 */
	public void hbpd(View v) {
	
		new ExplodeAnimation(card3)
		.setListener(new AnimationListener() {

			@Override
			public void onAnimationEnd(Animation animation) {			
				Intent intent = new Intent(NotesActivity.this,
						NotesListActivity.class);
				intent.putExtra("M_nFlg", 3);
				NotesActivity.this.startActivity(intent);			
			}
		}).animate();	
	}

	
	/**
	 * Same flow for card4 with M_nFlg 4.
	 */
	public void hbxg(View v) {
	
		new ExplodeAnimation(card4)
		.setListener(new AnimationListener() {
		
		
			@Override
			public void onAnimationEnd(Animation animation) {			
				Intent intent = new Intent(NotesActivity.this,
						NotesListActivity.class);
				intent.putExtra("M_nFlg", 4);
				NotesActivity.this.startActivity(intent);		
			}
		}).animate();
	
	
	}

	/**
	 * Forces every card back to VISIBLE whenever the screen regains focus, including after
	 * returning from the list screen.
	 */
	@Override
	protected void onResume() {
		super.onResume();
		this.card1.setVisibility(ImageView.VISIBLE);
		this.card2.setVisibility(ImageView.VISIBLE);
		this.card3.setVisibility(ImageView.VISIBLE);
		this.card4.setVisibility(ImageView.VISIBLE);
	}

	@Override
	protected void onPause() {
		super.onPause();
	}

	@Override
	protected void onStart() {
		super.onStart();
	}

	

	/**
	 * Binds the four card fields; until this runs they are null.
	 */
	public void ints() {
		card1 = (ImageView) findViewById(R.id.imageView1);
		card2 = (ImageView) findViewById(R.id.ImageView2);
		card3 = (ImageView) findViewById(R.id.ImageView3);
		card4 = (ImageView) findViewById(R.id.ImageView4);
	}
}
