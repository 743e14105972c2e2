/*
 * An activity with no members of its own, so it behaves as a plain platform Activity.
 */
package pelraro.file.note_pad;

import android.app.Activity;

public class editor extends Activity
{
}
