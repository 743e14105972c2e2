// Stand-in for the Google Mobile Ads SDK, an ad service that is not rebuilt here: a request asks for nothing.
package com.google.android.gms.ads;

public class AdRequest
{
	public static class Builder
	{
		public AdRequest build()
		{
			return new AdRequest();
		}
	}
}
