/*
 * Start-up router with no screen of its own. It reads the stored values; on first run it seeds
 * three rows and opens the welcome screen. Otherwise it opens the main menu when the first value
 * is empty, and the password prompt otherwise. It then closes the database and finishes itself.
 */
package pelraro.file.notepad;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import java.util.ArrayList;

public class redirect extends Activity{
	private password password;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		
		adrt.ADRTLogCatReader.onContext(this, "com.aide.ui");
		super.onCreate(savedInstanceState);
		Intent wel = new Intent(this, welcome.class);
		
		Intent re_pass = new Intent(this, requestpassword.class);
		// The redirect extra marks this launch as coming from start-up.
		re_pass.putExtra("redirect","true");
		
		Intent main_m = new Intent(this, main_menu.class);
	
		password = new password(this);
		ArrayList<String> pwd_ = password.view();
		// first run: seed the defaults and show the welcome screen
		if (pwd_.size() == 0 || pwd_.get(0).equals("BC*****SS*****MN")) {
			password.New("1", "BC*****SS*****MN");
			password.New("2", "true");
			password.New("3", "Yes");
			startActivity(wel);
		} else {
			// An empty first value opens the menu directly; any other value requires the password
			// screen.
			if (pwd_.get(0).isEmpty()) {
				startActivity(main_m);
			} else {
				startActivity(re_pass);
			}
		}
		password.closeDatabase();
		// Finishing here keeps this activity off the back stack, so Back never returns to it.
		finish();
	}
}
