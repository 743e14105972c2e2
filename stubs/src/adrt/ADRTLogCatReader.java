// Stand-in for the AIDE IDE's log bridge. The IDE is a host program that is not rebuilt here, so
// nothing reads the log: onContext does nothing.
package adrt;

import android.content.Context;

public class ADRTLogCatReader
{
	public static void onContext(Context context, String ide)
	{
	}
}
