/*
 * Splash screen that fades in a logo and blinks a loading label. It appends a dot each second for
 * five seconds, then opens createpassword with redirect set to "true" and closes. Pressing back
 * stops the countdown and closes without opening it.
 */
package pelraro.file.notepad;

import adrt.ADRTLogCatReader;

import android.app.Activity;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.TextView;

public class welcome extends Activity{
	private ImageView img;
    TextView loadingText;
    boolean run = true;
    
	@Override
	public void onCreate(Bundle savedInstanceState) {
        ADRTLogCatReader.onContext(this, "com.aide.ui");
        // execute runs onPreExecute on this thread before it returns, so the layout is set here.
        new welcomeUpdate().execute();
		super.onCreate(savedInstanceState);
	}
    
    @Override
    public void onBackPressed() {
        // The background loop checks this after each one-second pause, so the stop can lag by up
        // to a second.
        run = false;
        super.onBackPressed();
    }

	private class welcomeUpdate extends AsyncTask<Void, String, Void> { 

		@Override
		protected void onPreExecute() {
			setContentView(R.layout.welcome);
			loadingText = (TextView) findViewById(R.id.load);
			img = (ImageView) findViewById(R.id.img);
			Animation anima = AnimationUtils.loadAnimation(welcome.this, R.anim.fade_in);
            anima.setDuration(3000);
			img.startAnimation(anima);
			anima = AnimationUtils.loadAnimation(welcome.this, R.anim.blink);
			loadingText.startAnimation(anima);
		}


		@Override
		protected Void doInBackground(Void... params) {
			try {
                for(int i = 0; i < 5; i++) {
                    publishProgress(".");
                    Thread.sleep(1000);
                    // cancel(true) interrupts this thread, so the next sleep throws into the empty
                    // catch and ends the loop. The task then calls onCancelled instead of
                    // onPostExecute.
                    if(!run) cancel(true);
                }
                
			} catch(Exception e) {}
			return null;
		}
        
        @Override
        protected void onCancelled() {
            super.onCancelled();
            finish();
        }
		@Override
		protected void onProgressUpdate(String[] loading) {
			loadingText.append(".");
		}

		@Override
		protected void onPostExecute(Void voids) {
            Intent i = new Intent(welcome.this, createpassword.class);
			i.putExtra("redirect", "true");
			startActivity(i);
			finish();
		}
	}
      

}
