/*
 * Holds one note item as a text value called progress plus a Bitmap, both replaceable after
 * construction; the constructor stores both references as given, null included.
 */
package pelraro.file.note_pad;

import android.graphics.Bitmap;

public class note_model {

    private String progress;
    private Bitmap bitmap;

    public note_model(String progress, Bitmap bitmap) {
        this.progress = progress;
        this.bitmap = bitmap;
    }

    public String getProgress() {
        return progress;
    }

    public void setProgress(String progress) {
        this.progress = progress;
    }

    public Bitmap getBitmap() {
        return bitmap;
    }

    public void setBitmap(Bitmap bitmap) {
        this.bitmap = bitmap;
    }

}
