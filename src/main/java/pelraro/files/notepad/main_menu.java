/*
 * Runs the home screen. It starts the StartApp ad SDK, inflates the menu, finds the eight image
 * buttons, sets a blink animation on the two premium images, attaches a listener to each button
 * and sets up an auto-flipping banner. Buttons open another activity, an info dialog built by
 * dialog(int), or the rating dialog built by dialog(), which is kept in dlg so its button
 * listeners can cancel it. Store pages open through rateApp, which prefers the store app and falls
 * back to the web page, and feedback goes out as a prefilled email.
 */
package pelraro.files.notepad;

import adrt.ADRTLogCatReader;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.ViewFlipper;

import com.startapp.android.publish.adsCommon.StartAppAd;
import com.startapp.android.publish.adsCommon.StartAppSDK;

import pelraro.file.notepad.Const;

public class main_menu extends Activity {

	/**
	 * Set only by initialise, so these stay null until load runs and nothing may touch them before
	 * then.
	 */
	private ImageView note, about, developer, setting, more,rate,premium1, premium2;
	/**
	 * Holds the most recent rating dialog from dialog(); the Later, feedback and rate listeners
	 * cancel whatever it holds.
	 */
	private AlertDialog dlg;
	private ViewFlipper purchase;
	private Animation animate;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		ADRTLogCatReader.onContext(this, "com.aide.ui");
		super.onCreate(savedInstanceState);
		
		// to initialise and load the start app
		initStartAppSdk();
		setContentView(R.layout.main_menu);

		// to load gui components
		load();
	}

	/**
	 * Order matters: initialise fills the view fields and clickListener dereferences them, so
	 * swapping those two calls would throw a NullPointerException.
	 */
	private void load() 
	{
		//initialise gui
		initialise();
		
		//to create click listener
		clickListener();

		// to set up view flipper
		flipImage();
	}

	private void initialise() {
		note = (ImageView) findViewById(R.id.My_Note);
		about = (ImageView) findViewById(R.id.About);
		developer = (ImageView) findViewById(R.id.developer);
		setting = (ImageView) findViewById(R.id.settings);
		more = (ImageView) findViewById(R.id.more);
		rate = (ImageView) findViewById(R.id.rate);
		premium1 = (ImageView) findViewById(R.id.premium1);
		premium2 = (ImageView) findViewById(R.id.premium2);
		
		// to animate the premium image
		zoom();
	}
	
	// to initialise and start the start app SDK
	private void initStartAppSdk() {

	        // Called from onCreate before setContentView, so the SDK is initialised before the
	        // menu layout is inflated.
	        StartAppSDK.init(this, "YOUR_STARTAPP_APP_ID", true);
	    	StartAppAd.disableSplash();
	    	StartAppAd.disableAutoInterstitial();
	}
	
	private void zoom() 
	{
		//to load xml blink animation
		animate = AnimationUtils.loadAnimation(this, R.anim.blink);  
		
		//to start the animation
		premium1.setAnimation(animate);
		// Both premium images share one Animation object, so they blink on the same timing.
		premium2.setAnimation(animate);
	}

	private void clickListener() {
		note.setOnClickListener(new NoteClickListener());
		about.setOnClickListener(new HelpClickListener());
		more.setOnClickListener(new MoreAppsClickListener());
		developer.setOnClickListener(new DeveloperClickListener());
		rate.setOnClickListener(new RateDialogClickListener());
		setting.setOnClickListener(new SettingsClickListener());
		premium1.setOnClickListener(new Premium1ClickListener());
		premium2.setOnClickListener(new Premium2ClickListener());
	}
	
	// to adjust the flip scroller of the premium options
	private void flipImage()
	{
		purchase = (ViewFlipper) findViewById(R.id.app_purchase);
		Animation in = AnimationUtils.loadAnimation(this, android.R.anim.slide_in_left);  
		Animation out = AnimationUtils.loadAnimation(this, android.R.anim.slide_out_right);  
		purchase.setInAnimation(in);  
		purchase.setOutAnimation(out);  
		
		// Flips to the next premium child every 5000 ms, sliding in from the left and out to the
		// right. With autoStart, flipping begins once the flipper is attached to the window, with
		// no explicit startFlipping call.
		purchase.setFlipInterval(5000);  
		purchase.setAutoStart(true);
		
	}
	
	// to create click listener
	class NoteClickListener implements View.OnClickListener
	{

		private final Activity mainMenu = main_menu.this;
		
		public void onClick(View v) {

			Intent intent = new Intent(mainMenu,
					notelist.class);
			mainMenu.startActivity(intent);

		}
	}

	class HelpClickListener implements View.OnClickListener
	{
		private final Activity mainMenu = main_menu.this;
		
		public void onClick(View arg0) {
			dialog(R.layout.help);

		}
	}


	class MoreAppsClickListener implements View.OnClickListener
	{
		private final Activity mainMenu = main_menu.this;
		
		public void onClick(View v) {
			// open more apps dialog
			dialog(R.layout.more_apps);

		}
	}

	class DeveloperClickListener implements View.OnClickListener
	{
		private final Activity mainMenu = main_menu.this;
		
		public void onClick(View arg0) {
			dialog(R.layout.developer);

		}
	}

	class RateDialogClickListener implements View.OnClickListener
	{
		private final Activity mainMenu = main_menu.this;
		
		public void onClick(View arg0) {

			dialog();

		}
	}

	class SettingsClickListener implements View.OnClickListener
	{
		private final Activity mainMenu = main_menu.this;
		
		public void onClick(View arg0) {
			Intent intent = new Intent(mainMenu,
					settings.class);
			// Started for a result with request code Const.intent_SETTING, so the settings screen
			// can report back to this activity.
			mainMenu.startActivityForResult(intent, Const.intent_SETTING);
		}
	}

	class Premium1ClickListener implements View.OnClickListener
	{
		private final Activity mainMenu = main_menu.this;
		
		public void onClick(View arg0) {

			dialog();
		}
	}
	
	class Premium2ClickListener implements View.OnClickListener
	{
		private final Activity mainMenu = main_menu.this;
		
		public void onClick(View arg0) {

			dialog();

		}
	}
	
	/**
	 * Shares its pattern with CoordinatePlotRateListener: it receives the more-apps dialog it sits
	 * in, cancels that dialog first, then opens the store page of one fixed package.
	 */
	class SurveySoftRateListener implements View.OnClickListener
	{
		private final Activity mainMenu = main_menu.this;
		private final AlertDialog dlgFriends;
		
		SurveySoftRateListener(AlertDialog df) {
			
			dlgFriends = df;
		}

		public void onClick(View arg0) {
			dlgFriends.cancel();
			rateApp("pelraro.survey.survey_soft");
		
		}

	}
	
	class CoordinatePlotRateListener implements View.OnClickListener
	{
		private final Activity mainMenu = main_menu.this;
		private final AlertDialog dlgFriends;


		CoordinatePlotRateListener(AlertDialog df) {
			dlgFriends = df;
		}

		public void onClick(View arg0) {
			dlgFriends.cancel();
			rateApp("pelraro.coordinate_plot_free");

		}

	}
	
	class LaterClickListener implements DialogInterface.OnClickListener
	{
		private final Activity mainMenu = main_menu.this;
		
		public void onClick(DialogInterface dialog, int which) {
			// dlg is the dialog this button belongs to, because dialog() stores each new rating
			// dialog there before showing it.
			dlg.cancel();
		}

	}

	class FeedbackClickListener implements DialogInterface.OnClickListener
	{
		private final Activity mainMenu = main_menu.this;
		
		public void onClick(DialogInterface dialog, int which) {

			dlg.cancel();
			
             // openFeedback is static and takes the context explicitly; the dialog is cancelled
             // first, so it is gone when the user comes back from the mail app.
             main_menu.openFeedback(mainMenu);
             
		}

	} 

	class RateUsClickListener implements DialogInterface.OnClickListener
	{
		private final Activity mainMenu = main_menu.this;
		
		public void onClick(DialogInterface dialog, int which) {
			dlg.cancel();
			
			rateApp(main_menu.this.getPackageName());

		}
	}
	

	/**
	 * Shows an info dialog built from the given layout. The switch adds wiring only for more_apps
	 * and developer; any other layout, such as help, is shown exactly as inflated.
	 */
	private void dialog(int layout) 
	{
		AlertDialog dialogHelp = new AlertDialog.Builder(this)
		                       .create();
		dialogHelp.setInverseBackgroundForced(true);
		LayoutInflater li = this.getLayoutInflater();
		View dialogLayout = li.inflate(layout, null, false);
		dialogHelp.setView(dialogLayout);
		switch (layout) {

		case R.layout.more_apps:
			Button BtnMoreApps1 = (Button) dialogLayout.findViewById(R.id.more_apps);
			Button BtnMoreApps2 = (Button) dialogLayout.findViewById(R.id.more_apps1);
			
			// Each button is given the dialog so it can cancel it before leaving for the store.
			BtnMoreApps1.setOnClickListener(new SurveySoftRateListener(dialogHelp));
			
			BtnMoreApps2.setOnClickListener(new CoordinatePlotRateListener(dialogHelp));
			
			break;
			
		case R.layout.developer:
			TextView textViewDeveloper = (TextView) dialogLayout.findViewById(R.id.tv_developer);
			textViewDeveloper.setText("Alex Sample is an Android mobile software developer "
					+ "with 3 years of professional experience having developed not less than 5"
					+ " mobile apps; Survey Soft, Coordinate plot, My NotePad, Ultimate rename wizard,"
					+ " Ultimate file manager and many more.\nContact him via :\nEmail: developer@notepad.example\n");
			break;

		}
		dialogHelp.show();
	}
	
	//dialog for redirecting the user to play store
	private void dialog() 
	{ 
		// The neutral Later button only closes the dialog, the negative button sends a feedback
		// email and the positive button opens this app's own store page.
		AlertDialog.Builder builder=new AlertDialog.Builder(this);
		builder.setMessage("If you like our app, please take a moment to rate it in play store");
		builder.setNeutralButton("Later", new LaterClickListener());
		builder.setNegativeButton("Your feedback", new FeedbackClickListener());
		builder.setPositiveButton("Rate us", new RateUsClickListener());
		
		this.dlg=builder.create();
		this.dlg.show();  
	}
	
	// to send us your feedback after or before rating us
		private static void openFeedback(Context context) {
			// Builds a mailto intent, so only email apps can handle it, addressed to one fixed
			// recipient. The subject holds a prompt, and the body starts with two blank lines for
			// the user's text, then a separator and the Android release, app versionName, brand,
			// model and manufacturer. Any exception, including missing package info or no app able
			// to send mail, becomes a long toast instead of a crash.
			try {
				String version = context.getPackageManager().getPackageInfo(
						context.getPackageName(), 0).versionName;
				String[] email = { "developer@notepad.example" };
				Intent emailIntent = new Intent(Intent.ACTION_SENDTO);
				emailIntent.setData(Uri.parse("mailto:"));
				emailIntent.putExtra(Intent.EXTRA_EMAIL, email);
				emailIntent.putExtra(Intent.EXTRA_CC, "");
				emailIntent.putExtra(Intent.EXTRA_SUBJECT,
						"write your Feedback here");
				emailIntent
						.putExtra(
								Intent.EXTRA_TEXT,
								new StringBuffer()
										.append("\n\n")
										.append("----------------------------------")
										.append("\n")
										.append(" Device OS: Android"
												+ " \n Device OS version: "
												+ Build.VERSION.RELEASE)
										.append("\n")
										.append(" App Version: " + version)
										.append("\n")
										.append(" Device Brand: "
												+ Build.BRAND).append("\n")
										.append(" Device Model: "
												+ Build.MODEL).append("\n")
										.append(" Device Manufacturer: "
												+ Build.MANUFACTURER).toString());
				
				context.startActivity(emailIntent);
			} catch (Exception e) {
				Toast.makeText(context, "error in building dialog", 
						Toast.LENGTH_LONG).show();
			}
		}

		
		//rate app
		//link to play store app
		public void rateApp(String appPackageName) {
			// The market scheme opens the store app. If no app handles it, startActivity throws
			// ActivityNotFoundException and the same page is opened as a web URL instead.
			try {
				startActivity(rateIntentForUrl("market://details", appPackageName));
			} catch (ActivityNotFoundException exception) {
				startActivity(rateIntentForUrl("https://play.google.com/store/apps/details", appPackageName));
			}
		}


		private Intent rateIntentForUrl(String url, String appPackageName) {
			Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(String.format("%s?id=%s", url, appPackageName)));
			// NO_HISTORY keeps the store page off the back stack. MULTIPLE_TASK with NEW_DOCUMENT
			// on Lollipop and later opens the page as a separate task, and older versions use
			// CLEAR_WHEN_TASK_RESET instead.
			int flags = Intent.FLAG_ACTIVITY_NO_HISTORY | Intent.FLAG_ACTIVITY_MULTIPLE_TASK;
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
				flags |= Intent.FLAG_ACTIVITY_NEW_DOCUMENT;
			} else {
				//noinspection deprecation
				flags |= Intent.FLAG_ACTIVITY_CLEAR_WHEN_TASK_RESET;
			}
			intent.addFlags(flags);
			return intent;
		}
}
