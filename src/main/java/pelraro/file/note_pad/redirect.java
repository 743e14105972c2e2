/*
 * Routes app start to one of three screens based on the password table, then finishes so this
 * activity does not stay behind them.
 */
package pelraro.file.note_pad;

import adrt.ADRTLogCatReader;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import java.util.ArrayList;

public class redirect extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        ADRTLogCatReader.onContext(this, "com.aide.ui");
        super.onCreate(savedInstanceState);
        Intent welcome = new Intent(this, welcome.class);

        Intent redirect = new Intent(this, requestpassword.class);
        redirect.putExtra("redirect", "true");
        Intent toHome = new Intent(this, notelist.class);

        password = new password(this);
        ArrayList<String> passwords = password.view();

        // With no rows, or row 0 still holding the marker value, both rows are written and the
        // welcome screen opens. When the rows already exist, the primary key turns those inserts
        // into no-ops.
        if (passwords.size() == 0 || passwords.get(0).equals("BC*****SS*****MN")) {
            password.New("1", "BC*****SS*****MN");
            password.New("2", "true");
            startActivity(welcome);

        } else if (passwords.get(0).isEmpty()) {
            // An empty first title goes straight to the note list; any other value opens the
            // password screen with the redirect extra.
            startActivity(toHome);

        } else {
            startActivity(redirect);
        }
        password.closeDatabase();
        finish();
    }

    private password password;
}
