package com.mitalio.watch;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.widget.AdapterView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import com.mitalio.server.GuardService;

import java.io.FileOutputStream;

/** Starts the app as Android does: the launcher intent, then each screen the app opens. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp {

	@Test
	public void start() throws Exception {
		com.mitalio.server.WebServer.start();
		Activity next = run("first run");
		AppRun.server();
		android.support.v4.view.ViewPager pager = next.findViewById(R.id.viewPager);
		// Pages one by one up to the last. The start button tapped below is on the guide's last
		// page.
		for (int i = 1; i < pager.getAdapter().getCount(); i++) {
			pager.setCurrentItem(i);
		}
		show(next, "guide's last page");
		next.findViewById(R.id.baby_start_activity).performClick();
		show(AppRun.next(next), "login");
		run("next run");
		// The phone is bound before logging in, so row 0 of the phone list exists.
		GuardService.bind(GuardService.account("guard", "guard", "1").phones, "PH1", "孩子的手机", true);
		Activity phone = show(AppRun.guardPhone("guard", "guard", "1"), "phone guard");
		AppRun.tap((AdapterView<?>) phone.findViewById(R.id.phonelist_acty_listView), 0);
		show(AppRun.next(phone), "phone guard's hub");
	}

	private Activity run(String name) throws Exception {
		Activity welcome = AppRun.start(AppRun.launcher());
		show(welcome, name);
		return show(AppRun.next(welcome), name);
	}

	private Activity show(Activity a, String name) throws Exception {
		AppRun.settle();
		System.out.println("[" + name + "] " + a.getClass().getSimpleName() + " shows " + AppRun.texts(a));
		View v = a.getWindow().getDecorView();
		// createBitmap throws on a zero width or height. A screen that is not laid out yet still
		// gives a 1x1 image.
		Bitmap bmp = Bitmap.createBitmap(Math.max(v.getWidth(), 1), Math.max(v.getHeight(), 1), Bitmap.Config.ARGB_8888);
		v.draw(new Canvas(bmp));
		// Named by class only. A screen of the same class shown later overwrites the earlier
		// image, as the welcome screen does in the second run.
		String file = "target/" + a.getClass().getSimpleName() + ".png";
		try (FileOutputStream out = new FileOutputStream(file)) {
			bmp.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		return a;
	}
}
