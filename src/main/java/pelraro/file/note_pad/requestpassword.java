package pelraro.file.note_pad;

import android.content.Intent;
import android.hardware.fingerprint.FingerprintManager;
import android.os.Build;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.text.InputType;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

/**
 * Asks for the app password (row "1"). With redirect "true" (start-up) the right password opens
 * notelist; with redirect "" (settings) it turns the password off and returns result code 2.
 */
public class requestpassword extends AppCompatActivity
{
	password password;
	private EditText request_password;
	private CheckBox show_password;
	private TextView Ok;

	private String redirect;

	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.requestpassword);
		initialise();
		fingerprint();
	}

	private void initialise()
	{
		redirect = super.getIntent().getStringExtra("redirect");

		password = new password(this);
		request_password = (EditText) findViewById(R.id.request_password);
		show_password = (CheckBox) findViewById(R.id.show_password);
		Ok = (TextView) findViewById(R.id.Ok);

		Ok.setOnClickListener(new OkClickListener());
		show_password.setOnClickListener(new ShowPasswordListener());
	}

	/**
	 * The fingerprint scan runs only where the service exists and a finger is enrolled; its
	 * status is written into error_fingerprint by FingerPrintHandler.
	 */
	private void fingerprint()
	{
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M)
		{
			// A phone without the fingerprint feature has no such service.
			FingerprintManager manager = (FingerprintManager) getSystemService(FINGERPRINT_SERVICE);
			if (manager != null && manager.isHardwareDetected() && manager.hasEnrolledFingerprints())
			{
				new FingerPrintHandler(this, "requestpassword").startAuth(manager, null);
			}
		}
	}

	class ShowPasswordListener implements View.OnClickListener
	{
		@Override
		public void onClick(View view)
		{
			if (show_password.isChecked())
			{
				request_password.setInputType(InputType.TYPE_CLASS_TEXT);
			}
			else
			{
				request_password.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
			}
			request_password.setSelection(request_password.getText().toString().length());
		}
	}

	class OkClickListener implements View.OnClickListener
	{
		@Override
		public void onClick(View view)
		{
			if (!request_password.getText().toString().equals(password.view().get(0)))
			{
				// Nothing opens on a wrong password.
				request_password.setError("Wrong password");
			}
			else if ("true".equals(redirect))
			{
				startActivity(new Intent(requestpassword.this, notelist.class));
				finish();
			}
			else
			{
				// From settings: the password is turned off and settings refreshes on result 2.
				password.Update("1", "");
				setResult(Const.intent_SETTING, new Intent());
				finish();
			}
		}
	}
}
