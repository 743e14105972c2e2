/*
 * Application start-up hook that initialises the Mobile Ads SDK once per process, using the app id
 * from resources.
 */
package pelraro.file.notepad;

import adrt.ADRTLogCatReader;

import android.app.Application;

import com.google.android.gms.ads.MobileAds;

public class App extends Application {
	
	@Override
	public void onCreate() {
		ADRTLogCatReader.onContext(this, "com.aide.ui");
		super.onCreate();
		MobileAds.initialize(this, getString(R.string.app_id));
	}
	
}
