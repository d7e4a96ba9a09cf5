// Stand-in for the LitePal ORM (not served by a registry): the Application base class that keeps the
// application context for the small ORM over the app's SQLite.
package org.litepal;

import android.app.Application;
import android.content.Context;

public class LitePalApplication extends Application {

	private static Context m_context;

	public LitePalApplication() {
		m_context = this;
	}

	/** The running application, used by Connector to open the database. */
	public static Context getContext() {
		// Gives null while no instance exists; LitePal throws its GlobalException instead.
		return m_context;
	}
}
