/*
 * On process start, attaches ADRTLogCatReader to this context, then initializes Mobile Ads using
 * the app_id string resource.
 */
package pelraro.file.note_pad;

import adrt.ADRTLogCatReader;

import android.app.Application;

import com.google.android.gms.ads.MobileAds;

public class App extends Application{

	@Override
	public void onCreate()
	{
		ADRTLogCatReader.onContext(this, "com.aide.ui");
		super.onCreate();
		
		MobileAds.initialize(this, getString(R.string.app_id));
	}
}
