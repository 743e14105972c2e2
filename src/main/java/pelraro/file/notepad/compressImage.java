package pelraro.file.notepad;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.util.DisplayMetrics;

import java.io.IOException;
import java.io.InputStream;

/**
 * Decodes a picked picture scaled down to about the size of the screen, so a large photo does not
 * fill the memory when it becomes a note background.
 */
public class compressImage {
	private Context context;

	public compressImage(Context context) {
		this.context = context;
	}

	public Bitmap compressImage(Uri uri) throws IOException {
		BitmapFactory.Options options = new BitmapFactory.Options();
		// The first pass reads only the width and height of the picture.
		options.inJustDecodeBounds = true;
		decode(uri, options);
		DisplayMetrics metrics = context.getResources().getDisplayMetrics();
		int max = Math.max(metrics.widthPixels, metrics.heightPixels);
		// Each doubling of inSampleSize halves both sides, until the longer side fits the screen.
		int sample = 1;
		while (Math.max(options.outWidth, options.outHeight) / sample > max)
			sample *= 2;
		options.inJustDecodeBounds = false;
		options.inSampleSize = sample;
		return decode(uri, options);
	}

	private Bitmap decode(Uri uri, BitmapFactory.Options options) throws IOException {
		InputStream in = context.getContentResolver().openInputStream(uri);
		try {
			return BitmapFactory.decodeStream(in, null, options);
		} finally {
			in.close();
		}
	}
}
