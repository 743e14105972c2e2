/*
 * Splash screen that shows a fading-in image and a blinking loading label, then opens
 * createpassword with redirect "true". An AsyncTask counts five one-second ticks and adds a dot on
 * the UI thread for each tick. Pressing back clears run, and the task checks run after its current
 * sleep.
 */
package pelraro.file.note_pad;

import adrt.ADRTLogCatReader;

import android.app.Activity;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.TextView;

import pelraro.file.notepad.Const;

public class welcome extends Activity {
	private ImageView img;
	/**
	 * Written on the UI thread and read by the background loop once per tick.
	 */
	boolean run = true;
	TextView loadingText;

	public void onCreate(Bundle savedInstanceState) {
		ADRTLogCatReader.onContext(this, "com.aide.ui");
		welcomeUpdate s = new welcomeUpdate();
		s.execute();
		super.onCreate(savedInstanceState);
	}

	public void onBackPressed() {
		run = false;
		super.onBackPressed();
	}

	private class welcomeUpdate extends AsyncTask<Void, String, Void> {

		/**
		 * Runs on the UI thread before doInBackground, so the views exist before any dot is
		 * published.
		 */
		protected void onPreExecute() {
			setContentView(R.layout.welcome);
			loadingText = (TextView) findViewById(R.id.load);
			img = (ImageView) findViewById(R.id.img);
			Animation fadeInAnimation = AnimationUtils.loadAnimation(
					welcome.this, R.anim.fade_in);
			fadeInAnimation.setDuration(3000);
			img.startAnimation(fadeInAnimation);
			Animation blinkAnimation = AnimationUtils.loadAnimation(
					welcome.this, R.anim.blink);
			loadingText.startAnimation(blinkAnimation);
		}

		@Override
		protected Void doInBackground(Void... params) {
			try {
				for (int i = 0; i < 5; i++) {
					publishProgress(".");
					Thread.sleep(1000);
					if (!run) {
						// After cancel(true), AsyncTask runs onCancelled instead of onPostExecute,
						// and the interrupt ends the next sleep inside the catch.
						cancel(true);
					}
				}
			} catch (Exception exception) {

			}

			return null;
		}

		protected void onCancelled() {
			super.onCancelled();
			finish();
		}

		protected void onProgressUpdate(String... text) {
			loadingText.append(".");
		}

		protected void onPostExecute(Void result) {
			Intent intent = new Intent(welcome.this, createpassword.class);
			intent.putExtra(Const.redirect, "true");
			startActivity(intent);
			finish();
		}
	}
}
