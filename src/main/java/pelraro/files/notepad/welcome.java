/*
 * Shows a splash screen for about five seconds and then opens the privacy policy screen. An
 * AsyncTask does the work: onPreExecute inflates the layout and starts a fade-in on the image and
 * a blink on the loading text, the background loop publishes a dot each second, and onPostExecute
 * opens the next screen. Pressing back clears run, which cancels the task so that onCancelled
 * finishes the activity instead.
 */
package pelraro.files.notepad;

import adrt.ADRTLogCatReader;

import android.app.Activity;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.TextView;

public class welcome extends Activity {

    /**
     * Cleared by onBackPressed and checked by the background loop after each sleep.
     */
    boolean run = true;

    TextView loadingText;
    private ImageView img;

    @Override
    public void onCreate (Bundle savedState) {
        ADRTLogCatReader.onContext(this,"com.aide.ui");


        new welcomeUpdate().execute();
        super.onCreate(savedState);
    }

    @Override
    public void onBackPressed() {
    run = false;
        super.onBackPressed();
    }

    private class welcomeUpdate extends AsyncTask<Void, String, Void> {

        @Override
        protected void onPreExecute() {
            setContentView(R.layout.welcome);

            loadingText = (TextView) findViewById(R.id.load);
            img = (ImageView) findViewById(R.id.img);
            Animation anim = AnimationUtils.loadAnimation(welcome.this, R.anim.fade_in);
            anim.setDuration(3000);
            img.startAnimation(anim);

            anim = AnimationUtils.loadAnimation(welcome.this, R.anim.blink);
            loadingText.startAnimation(anim);
        }

        @Override
        protected Void doInBackground(Void... params) {
            try {
                // Five passes of one second each give the delay of about five seconds;
                // cancel(true) interrupts the sleeping thread, and the catch below swallows the
                // resulting exception, which ends the loop.
                for (int i = 0; i < 5; i++) {
                    publishProgress(".");
                    Thread.sleep(1000);

                    if (!run)
                        cancel(true);
                }
            } catch (Exception e) {
            }
            return (null);
        }

        @Override
        protected void onCancelled() {
            super.onCancelled();
            finish();
        }

        @Override
        protected void onProgressUpdate(String... values) {
            // Appends one dot per tick and ignores the published value, so the text gains up to
            // five dots.
            loadingText.append(".");
        }

        @Override
        protected void onPostExecute(Void x) {
            Intent intent = new Intent(welcome.this, privacy_policy.class);
            startActivity(intent);
            // Finishing here keeps the splash screen off the back stack.
            finish();
        }
    }
}
