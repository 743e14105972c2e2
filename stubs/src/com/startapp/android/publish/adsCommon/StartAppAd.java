// Stand-in for the StartApp ads SDK, an ad service that is not rebuilt here: it shows no splash and
// no interstitial, so there is nothing to turn off.
package com.startapp.android.publish.adsCommon;

public class StartAppAd
{
	public static void disableSplash()
	{
	}

	public static void disableAutoInterstitial()
	{
	}
}
