// Stand-in for the LitePal ORM (not served by a registry): opens or creates the app's SQLite database
// named in assets/litepal.xml and makes a table for each model listed there.
package org.litepal.tablemanager;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;
import android.util.Xml;

import org.litepal.LitePalApplication;
import org.litepal.crud.ModelTable;
import org.xmlpull.v1.XmlPullParser;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

public class Connector {

	private static final String TAG = "LitePal";

	private static Context m_context;
	private static SQLiteOpenHelper m_helper;

	/** Opens (creating when needed) the database of assets/litepal.xml. */
	public static synchronized SQLiteDatabase getDatabase() {
		Context context = LitePalApplication.getContext();
		if (context == null) {
			throw new IllegalStateException("LitePalApplication is not the application");
		}
		if (m_helper == null || m_context != context) {
			m_context = context;
			String strName = "litepal";
			int iVersion = 1;
			final List<String> models = new ArrayList<String>();
			try {
				InputStream in = context.getAssets().open("litepal.xml");
				try {
					XmlPullParser parser = Xml.newPullParser();
					parser.setInput(in, "UTF-8");
					for (int e = parser.getEventType(); e != XmlPullParser.END_DOCUMENT; e = parser.next()) {
						if (e != XmlPullParser.START_TAG) {
							continue;
						}
						String strTag = parser.getName();
						if ("dbname".equals(strTag)) {
							strName = parser.getAttributeValue(null, "value");
						} else if ("version".equals(strTag)) {
							iVersion = Integer.parseInt(parser.getAttributeValue(null, "value"));
						} else if ("mapping".equals(strTag)) {
							models.add(parser.getAttributeValue(null, "class"));
						}
					}
				} finally {
					in.close();
				}
			} catch (Exception e) {
				// A missing or unreadable litepal.xml falls back to litepal.db, version 1; LitePal
				// throws instead.
				Log.w(TAG, "assets/litepal.xml not read, using defaults: " + e);
			}
			if (!strName.endsWith(".db")) {
				strName = strName + ".db";
			}
			m_helper = new SQLiteOpenHelper(context, strName, null, iVersion) {
				@Override
				public void onCreate(SQLiteDatabase db) {
				}

				@Override
				public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
				}

				@Override
				public void onOpen(SQLiteDatabase db) {
					for (String strClass : models) {
						try {
							ModelTable.of(Class.forName(strClass)).ensure(db);
						} catch (ClassNotFoundException e) {
							Log.w(TAG, "model not found: " + strClass);
						}
					}
				}
			};
		}
		return m_helper.getWritableDatabase();
	}
}
