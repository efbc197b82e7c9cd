// Stand-in for the LitePal library (org.litepal): the application class that makes its context
// available to DataSupport. Use it (or a subclass) as the manifest's application class.
package org.litepal;

import android.app.Application;
import android.content.Context;

public class LitePalApplication extends Application {

	private static Context context;

	@Override
	public void onCreate() {
		super.onCreate();
		context = this;
	}

	public static Context getContext() {
		return context;
	}
}
