package pelraro.file.note_pad;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.text.InputType;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

/**
 * Lock screen shown over a list or editor when the user returns to the app. Only the app password
 * (row "1") closes it; Back sends the app to the background instead of showing what is behind.
 * The other two apps start it too, each reading its own passwordDB.
 */
public class requestpassword1 extends AppCompatActivity
{
	password password;
	private EditText request_password;
	private CheckBox show_password;
	private TextView Ok;

	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.requestpassword);

		password = new password(this);
		request_password = (EditText) findViewById(R.id.request_password);
		show_password = (CheckBox) findViewById(R.id.show_password);
		Ok = (TextView) findViewById(R.id.Ok);

		Ok.setOnClickListener(new OkClickListener());
		show_password.setOnClickListener(new ShowPasswordListener());
	}

	@Override
	public void onBackPressed()
	{
		moveTaskToBack(true);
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
			if (request_password.getText().toString().equals(password.view().get(0)))
			{
				finish();
			}
			else
			{
				request_password.setError("Wrong password");
			}
		}
	}
}
