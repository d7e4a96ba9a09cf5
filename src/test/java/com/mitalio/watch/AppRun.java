package com.mitalio.watch;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.mitalio.ahome.bean.MyApplication;
import com.mitalio.server.WebServer;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

/** What the host does for a run: the server stand-in, the launcher intent, starting the screens an app asks for. */
public class AppRun {

	public static MyApplication app() {
		return (MyApplication) RuntimeEnvironment.getApplication();
	}

	/** Starts the web-service stand-in and points the seeded config row at this machine. */
	public static void server() throws Exception {
		WebServer.start();
		app().sqlitedb.updateConfigsInfo("http://" + java.net.InetAddress.getByName("api.example").getHostAddress());
	}

	public static Intent launcher() {
		return launcher(com.mitalio.ahome.acty.WelcomeActivity.class);
	}

	/** The launcher entry of the manifest that opens the given screen, as the home screen sends it. */
	public static Intent launcher(Class<? extends Activity> screen) {
		Intent main = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setPackage(app().getPackageName());
		for (android.content.pm.ResolveInfo info : app().getPackageManager().queryIntentActivities(main, 0)) {
			if (info.activityInfo.name.equals(screen.getName())) {
				return main.setClassName(app(), screen.getName()).setPackage(null);
			}
		}
		throw new AssertionError("no launcher entry for " + screen.getName());
	}

	/** Starts the activity the intent names, as Android would. */
	@SuppressWarnings("unchecked")
	public static <T extends Activity> T start(Intent intent) {
		nativeGraphics();
		try {
			Class<T> cls = (Class<T>) Class.forName(intent.getComponent().getClassName());
			return Robolectric.buildActivity(cls, intent).setup().get();
		} catch (ClassNotFoundException e) {
			throw new AssertionError(e);
		}
	}

	/**
	 * Native graphics' one-time setup for pictures read from files (the image loaders' decodeFile): made here, on the
	 * test thread, before a screen starts worker threads. Left to a loader's pool threads, it can overflow a pool
	 * thread's stack and then hang the JVM or crash it ("JniConstants: Class not found").
	 */
	private static void nativeGraphics() {
		java.io.File png = new java.io.File(app().getCacheDir(), "first.png");
		try (java.io.FileOutputStream out = new java.io.FileOutputStream(png)) {
			android.graphics.Bitmap.createBitmap(1, 1, android.graphics.Bitmap.Config.ARGB_8888).compress(android.graphics.Bitmap.CompressFormat.PNG, 100, out);
		} catch (java.io.IOException e) {
			throw new AssertionError(e);
		}
		android.graphics.BitmapFactory.decodeFile(png.getPath());
		png.delete();
	}

	/** Runs the main looper until the app asks for another screen, then starts that screen. */
	public static <T extends Activity> T next(Activity from) {
		Intent intent = waitFor(() -> shadowOf(from).peekNextStartedActivity() != null, 10000)
				? shadowOf(from).getNextStartedActivity() : null;
		if (intent == null) {
			throw new AssertionError(from.getClass().getSimpleName() + " opened no screen; it shows " + texts(from));
		}
		T to = start(intent);
		if (shadowOf(from).peekNextStartedActivityForResult().requestCode >= 0) { // started for a result: it knows by whom
			shadowOf(to).setCallingActivity(from.getComponentName());
		}
		return to;
	}

	/** Lets the main looper and the app's worker threads run until the condition holds or the time is up. */
	public static boolean waitFor(BooleanSupplier condition, long millis) {
		long end = System.currentTimeMillis() + millis;
		while (true) {
			shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(100));
			if (condition.getAsBoolean()) {
				return true;
			}
			if (System.currentTimeMillis() > end) {
				return false;
			}
			try {
				Thread.sleep(20);
			} catch (InterruptedException e) {
				return false;
			}
		}
	}

	/** P1's way in: the guard login's launcher entry, the account typed and sent; answers the device list. */
	public static Activity guardLogin(String account, String pw, String code) {
		Activity login = start(launcher(com.mitalio.guard.ahome.acty.GLoginActy.class));
		((TextView) login.findViewById(R.id.guard_ahome_acty_glogin_etxt00)).setText(account);
		((TextView) login.findViewById(R.id.guard_ahome_acty_glogin_etxt01)).setText(pw);
		((TextView) login.findViewById(R.id.guard_ahome_acty_glogin_etxt02)).setText(code);
		((com.mitalio.guard.ahome.acty.GLoginActy) login).OnBtClick_Login(null);
		return login;
	}

	/** Taps row `position` of a list as a user would (header rows count). */
	public static void tap(android.widget.AdapterView<?> list, int position) {
		list.performItemClick(list.getChildCount() > 0 ? list.getChildAt(0) : null, position, list.getItemIdAtPosition(position));
	}

	/** The way to a guard phone's menu: log in, wait for the device list, tap its first device (a phone). */
	public static Activity guardPhone(String account, String pw, String code) {
		Activity list = next(guardLogin(account, pw, code));
		android.widget.AdapterView<?> devices = list.findViewById(R.id.guard_ahome_acty_phonelist_xlview);
		waitFor(() -> devices.getCount() > 2, 10000);
		tap(devices, 1);
		return next(list);
	}

	/** Hands a finished screen's result to the screen that started it for one, as Android does. */
	public static void result(Activity from, Activity to) {
		shadowOf(to).receiveResult(from.getIntent(), shadowOf(from).getResultCode(), shadowOf(from).getResultIntent());
	}

	public static void settle() {
		waitFor(() -> false, 600);
	}

	/** The texts a screen shows, in view order. */
	public static List<String> texts(Activity activity) {
		List<String> out = new ArrayList<>();
		collect(activity.getWindow().getDecorView(), out);
		return out;
	}

	private static void collect(View v, List<String> out) {
		if (v.getVisibility() != View.VISIBLE) {
			return;
		}
		if (v instanceof TextView && ((TextView) v).getText().length() > 0) {
			out.add(((TextView) v).getText().toString());
		}
		if (v instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
				collect(((ViewGroup) v).getChildAt(i), out);
			}
		}
	}

	/** A later start's login screen: from the launcher, the guide paged to its end and started, the server up. */
	public static com.mitalio.ahome.acty.ALoginActy loginScreen() throws Exception {
		Activity guide = next(start(launcher()));
		server();
		((android.support.v4.view.ViewPager) guide.findViewById(R.id.viewPager)).setCurrentItem(3);
		guide.findViewById(R.id.baby_start_activity).performClick();
		return next(guide);
	}

	/** Types the pair on the login screen and clicks login; returns the screen login opens (watch home or scanner). */
	public static <T extends Activity> T login(String phone, String pw) throws Exception {
		Activity login = loginScreen();
		((TextView) login.findViewById(R.id.ahome_acty_alogin_etxtphone)).setText(phone);
		((TextView) login.findViewById(R.id.ahome_acty_alogin_etxtpwd)).setText(pw);
		click(login, "登录");
		return next(login);
	}

	/** Clicks the button of the screen that shows the text. */
	public static void click(Activity activity, String text) {
		List<View> views = new ArrayList<>();
		views.add(activity.getWindow().getDecorView());
		for (int i = 0; i < views.size(); i++) {
			View v = views.get(i);
			if (v instanceof android.widget.Button && text.equals(((TextView) v).getText().toString())) {
				v.performClick();
				return;
			}
			for (int j = 0; v instanceof ViewGroup && j < ((ViewGroup) v).getChildCount(); j++) {
				views.add(((ViewGroup) v).getChildAt(j));
			}
		}
		throw new AssertionError("no button " + text + " on " + texts(activity));
	}

	/** Lets the looper run for the time while the window is drawn as a screen draws it, so what moves on drawing (a drawer sliding open) moves. */
	public static void frames(Activity activity, long millis) {
		View decor = activity.getWindow().getDecorView();
		android.graphics.Canvas canvas = new android.graphics.Canvas(android.graphics.Bitmap.createBitmap(decor.getWidth(), decor.getHeight(), android.graphics.Bitmap.Config.ARGB_8888));
		for (long t = 0; t < millis; t += 50) {
			shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(50));
			decor.draw(canvas);
		}
	}


	/** A query of raw JSON (quotes, braces), which the app's server takes from Android, goes out raw from the JDK and the stand-in's HTTP server refuses it: http URLs get those characters escaped (once a JVM). */
	public static void androidUrls() throws Exception {
		java.net.URL base = new java.net.URL("http://localhost/");
		try {
			java.net.URL.setURLStreamHandlerFactory(p -> !"http".equals(p) ? null : new java.net.URLStreamHandler() {
				@Override
				protected java.net.URLConnection openConnection(java.net.URL u) throws java.io.IOException {
					return new java.net.URL(base, u.toString().replace("\"", "%22").replace("{", "%7B").replace("}", "%7D").replace(" ", "%20")).openConnection();
				}
			});
		} catch (Error alreadySet) {
			// an earlier test did it
		}
	}
}
