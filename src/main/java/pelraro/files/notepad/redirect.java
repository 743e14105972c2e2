/*
 * Routes each app launch without showing a screen of its own. It reads the stored values from the
 * password database, picks the next activity, closes the database and finishes.
 */
package pelraro.files.notepad;

import adrt.ADRTLogCatReader;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.widget.Toast;

import java.util.ArrayList;

public class redirect extends Activity {

	private password password;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		ADRTLogCatReader.onContext(this, "com.aide.ui");
		super.onCreate(savedInstanceState);

		verifyInstaller(this);
		
		Intent welcome = new Intent(this, welcome.class);
		
		Intent create_password = new Intent(this, requestpassword.class);
		create_password.putExtra("redirect", "true");
		
		Intent mainMenu = new Intent(this, main_menu.class);


		password = new password(this);
		// A non-empty table whose first value is not the seed string sends an empty value to the
		// main menu and any other value to requestpassword. An empty table, or a first value equal
		// to the seed, seeds rows 1 to 3 and opens welcome.
		ArrayList<String> fAndR = password.view();
		// to check for first entry or
		// reset password
		if (fAndR.size() != 0 && !fAndR.get(0).equals("BC*****SS*****MN")) {
			if (fAndR.get(0).isEmpty()) {
				startActivity(mainMenu);
			} else {
				startActivity(create_password);
			}
		} else {

			// When these ids already exist the inserts fail on the primary key, insert returns -1
			// without throwing, and welcome still opens.
			password.New("1", "BC*****SS*****MN");
			password.New("2", "true");
			password.New("3", "Yes");
			
			startActivity(welcome);
		}
		password.closeDatabase();
		this.finish();
	}
	
	private void verifyInstaller(Context myContext) {
	    String installer = myContext.getPackageManager().getInstallerPackageName(myContext.getPackageName());
	    Toast.makeText(myContext, installer, Toast.LENGTH_LONG).show();
	}
}
