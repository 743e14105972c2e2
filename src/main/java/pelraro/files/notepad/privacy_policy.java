/*
 * Shows the bundled privacy policy page in a WebView. On OK it opens createpassword with the
 * redirect extra set to the string true and finishes itself, so pressing back does not return
 * here.
 */
package pelraro.files.notepad;

import adrt.ADRTLogCatReader;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.Toast;

public class privacy_policy extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		ADRTLogCatReader.onContext(this, "com.aide.ui");
		super.onCreate(savedInstanceState);
		setContentView(R.layout.web);

		WebView webview = (WebView) findViewById(R.id.webView);
		webview.loadUrl("file:///android_asset/privacy_policy.html");

		Button createPassword = (Button) findViewById(R.id.Ok);
		createPassword.setOnClickListener(new CreatePasswordClickListener());

	}
	
	class CreatePasswordClickListener implements View.OnClickListener
	{
		private final Activity privacyPolicy = privacy_policy.this;
		
		public void onClick(View v) {

			Intent intent = new Intent(privacyPolicy,
					createpassword.class);
			
			intent.putExtra("redirect", "true");
			
			privacyPolicy.startActivity(intent);

			privacyPolicy.finish();

		}
	}

	/**
	 * Overrides back to show a toast and then finish without calling super; finish alone closes
	 * the screen.
	 */
	public void onBackPressed() {

		// to display a message
		Toast.makeText(getApplicationContext(), "App closed",
				Toast.LENGTH_LONG).show();

		this.finish();

	}

}
