package com.mitalio.watch;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.support.v4.view.ViewPager;
import android.view.View;

import com.mitalio.ahome.acty.ALoginActy;
import com.mitalio.ahome.acty.GuideActivity;
import com.mitalio.watch.child.ahome.bean.ClientBaseGetInfo;
import com.mitalio.watch.child.ahome.bean.ConfigsInfo;
import com.mitalio.watch.child.ahome.bean.DevicesInfo;
import com.mitalio.watch.child.ahome.bean.RegObjectInfo;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.litepal.crud.DataSupport;
import org.robolectric.RobolectricTestRunner;

/**
 * No server is started here; the seeded rows come from the first launch alone.
 */
@RunWith(RobolectricTestRunner.class)
public class A1A2Test {

	/** A1: the first run seeds the local tables and opens the guide; a later run, the guide done, opens login. */
	@Test
	public void a1_splashSeedsOnceThenOpensLogin() throws Exception {
		Activity guide = AppRun.next(AppRun.start(AppRun.launcher()));
		assertTrue(guide instanceof GuideActivity);
		// Seeding writes one row per table; a second seeding would double them, which the last
		// assertion checks.
		assertEquals(1, DataSupport.count(RegObjectInfo.class));
		assertEquals(1, DataSupport.count(DevicesInfo.class));
		assertEquals(1, DataSupport.count(ClientBaseGetInfo.class));
		assertEquals("http://203.0.113.10", DataSupport.find(ConfigsInfo.class, 1).getB_url());

		Activity again = AppRun.next(AppRun.start(AppRun.launcher()));
		// Until firststart is false, every launch opens the guide again.
		assertTrue("guide not finished yet", again instanceof GuideActivity);
		app().getSharedPreferences("first", 0).edit().putBoolean("firststart", false).commit();
		assertTrue(AppRun.next(AppRun.start(AppRun.launcher())) instanceof ALoginActy);
		assertEquals("seeded once", 1, DataSupport.count(RegObjectInfo.class));
	}

	/** A2: paging the guide to its end shows start, with its word, which opens login. */
	@Test
	public void a2_guidePagesToStart() {
		GuideActivity guide = (GuideActivity) AppRun.next(AppRun.start(AppRun.launcher()));
		ViewPager pager = guide.findViewById(R.id.viewPager);
		View start = guide.findViewById(R.id.baby_start_activity);
		assertEquals(4, pager.getAdapter().getCount());
		// Pages one at a time from 0 to 3, as swipes would; start shows on the last page.
		for (int i = 1; i < 4; i++) {
			pager.setCurrentItem(i);
		}
		assertEquals(View.VISIBLE, start.getVisibility());
		assertEquals(View.VISIBLE, guide.findViewById(R.id.baby_start_word).getVisibility());
		start.performClick();
		assertTrue(AppRun.next(guide) instanceof ALoginActy);
		// Pressing start clears firststart, so later launches go to login.
		assertTrue(!app().getSharedPreferences("first", 0).getBoolean("firststart", true));
	}

	private static android.app.Application app() {
		return AppRun.app();
	}
}
