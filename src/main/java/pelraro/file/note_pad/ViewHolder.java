package pelraro.file.note_pad;

import android.widget.TextView;

/**
 * Holds one row TextView. Inside fonts_adapter, that adapter's nested ViewHolder is used instead.
 */
class ViewHolder
{
	TextView tv_msg;
	// ViewHolder caches the TextViews for our efficient memory look ups
}
