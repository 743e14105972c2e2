/*
 * Main menu screen of the notepad, the hub that opens the other screens and the app's dialogs.
 * onCreate starts the StartApp ad SDK, inflates the layout, then runs load, which looks up the
 * image buttons, starts the banner animations, attaches listeners and starts the flipping purchase
 * banner. The buttons open the note list or settings, show help, more-apps or developer dialogs
 * built from layouts, or open a rate prompt whose buttons lead to an email or the Play Store. The
 * rate prompt is kept in the dlg field so its button listeners can cancel it.
 */
package pelraro.file.notepad;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.net.Uri;
import android.os.AsyncTask;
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

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;
import com.startapp.android.publish.adsCommon.StartAppAd;
import com.startapp.android.publish.adsCommon.StartAppSDK;

public class main_menu extends Activity{
	private ImageView note, about, developer, setting, more, rate;
	private ViewFlipper purchase;
	/**
	 * Holds the rate prompt most recently built by dialog(); the DialogInterface listeners cancel
	 * it through this field rather than through their dialog argument.
	 */
	private AlertDialog dlg;
	private Animation animate;
	private ImageView premium1, premium2;
	private InterstitialAd mInterstitialAd;

	@Override
	protected void onCreate(Bundle savedInstanceState) {

		adrt.ADRTLogCatReader.onContext(this, "com.aide.ui");
		super.onCreate(savedInstanceState);
		
		//initialize startapp sdk
		initStartAppSdk();
		
		setContentView(R.layout.main_menu);

		// Views can only be found once setContentView has inflated the layout, so load must come
		// after it.
		load();
	}

	private void load(){
		// initialise has to run first: clickListener calls methods on the fields it assigns and
		// would throw NullPointerException on null views.
		initialise();
		clickListener();
		flipImage();
	}//end load

	/**
	 * Background task that repeats the load steps and also builds an interstitial ad; any
	 * exception is caught and printed, and doInBackground always returns null.
	 */
	private class load extends AsyncTask<String, Integer, String>{

		public load() {}

		@Override
		protected void onPreExecute() {
			
		}

		@SuppressWarnings("deprecation")
		@Override
		protected String doInBackground(String... params) {
			try{
				initialise();
				clickListener();
				flipImage();
				mInterstitialAd = new InterstitialAd(main_menu.this);
				mInterstitialAd.setAdUnitId(getString(R.string.banner_ad_unit_id));
				mInterstitialAd.loadAd(new AdRequest.Builder().build());
			}catch(Exception e){
				e.printStackTrace();
			}
			return null;
		}

		@Override
		protected void onProgressUpdate(Integer ...values){

		}
	}
	
	private void initialise(){		
		note = (ImageView) findViewById(R.id.My_Note);
		about = (ImageView) findViewById (R.id.About);
		developer = (ImageView) findViewById(R.id.developer);
		setting = (ImageView) findViewById(R.id.settings);
		more = (ImageView) findViewById(R.id.more);
		rate = (ImageView) findViewById(R.id.rate);
		premium1 = (ImageView) findViewById (R.id.premium1);
		premium2 = (ImageView) findViewById(R.id.premium2);

		// zoom uses premium1 and premium2, so it runs only after they are looked up.
		zoom();
	}

	private void initStartAppSdk(){
		StartAppSDK.init(this, "YOUR_STARTAPP_APP_ID", true);
		StartAppAd.disableSplash();
		StartAppAd.disableAutoInterstitial();
	}
	
	private void zoom(){

		//blink animation on the premium banners
		animate = AnimationUtils.loadAnimation(this, R.anim.blink);
		premium1.setAnimation(animate);
		premium2.setAnimation(animate);

	}

	private void clickListener(){

		//onclick
		note.setOnClickListener(new StartNoteListListener());
		about.setOnClickListener(new HelpClickListener());
		more.setOnClickListener(new MoreAppsClickListener());
		developer.setOnClickListener(new DeveloperClickListener());
		rate.setOnClickListener(new RateDialogClickListener());
		setting.setOnClickListener(new OpenSettingsListener());
		premium1.setOnClickListener(new Premium1ClickListener());
		premium2.setOnClickListener(new Premium2ClickListener());
	}

	/**
	 * The ViewFlipper is looked up here rather than in initialise; it slides children in from the
	 * left and out to the right.
	 */
	private void flipImage(){
		purchase = (ViewFlipper) findViewById(R.id.app_purchase);
		Animation in = AnimationUtils.loadAnimation(this,
				android.R.anim.slide_in_left);
		Animation out = AnimationUtils.loadAnimation(this,
				android.R.anim.slide_out_right);
		purchase.setInAnimation(in);
		purchase.setOutAnimation(out);
		// 3000 ms between flips, so each child stays for three seconds; auto-start makes the
		// flipping begin without a startFlipping call.
		purchase.setFlipInterval(3000);
		purchase.setAutoStart(true);
	}

	/**
	 * The layout resource id both selects what to inflate and picks the extra setup in the switch;
	 * any other layout, such as R.layout.help, is shown as inflated.
	 */
	private void dialog(int dialog){
		AlertDialog alert_dlg = new AlertDialog.Builder(this).create();
		alert_dlg.setInverseBackgroundForced(true);
		LayoutInflater inflater = getLayoutInflater();
		View dlg_layout = inflater.inflate(dialog, null);
		alert_dlg.setView(dlg_layout);

		switch (dialog) {
			case R.layout.developer:
				TextView msg = (TextView) dlg_layout.findViewById(R.id.tv_developer);
				msg.setText("Jordan Reed is an Android mobile software developer with 3 years of professional experience"
						+" having developed not less than 5 mobile apps; Survey Soft, Coordinate plot, My NotePad, Ultimate rename"
						+" wizard, Ultimate file manager and many more."
						+"\nContact him via :"
						+"\nEmail: developer@mail.example"
						+"\nMobile: +1 555 0100");
				break;

			case R.layout.more_apps:
				Button xlsur = (Button) dlg_layout.findViewById(R.id.more_apps);
				Button excel = (Button) dlg_layout.findViewById(R.id.more_apps1);

				// Each store button gets this dialog so it can cancel it before leaving for the
				// store.
				xlsur.setOnClickListener(new SurveySoftRateListener(alert_dlg));
				excel.setOnClickListener(new CoordinatePlotRateListener(alert_dlg));
				break;

			default:
				break;
		}
		alert_dlg.show();
	}

	/**
	 * Builds the rate prompt with Later, feedback and Rate us buttons and stores it in dlg before
	 * showing it.
	 */
	private void dialog(){
		AlertDialog.Builder build = new AlertDialog.Builder(this);
		build.setMessage("If you like our app, please take a moment to rate it in play store");
		build.setNeutralButton("Later", new LaterClickListener());
		build.setNegativeButton("Your feedback", new FeedbackClickListener());
		build.setPositiveButton("Rate us", new RateUsClickListener());
		dlg = build.create();
		dlg.show();
	}

	/**
	 * ACTION_SENDTO with a bare mailto: URI narrows the chooser to email apps. The body appends
	 * the Android release, app versionName, brand, model and manufacturer below a separator line.
	 * Any failure, such as no app to handle the intent, ends in a long toast showing the exception
	 * message.
	 */
	private static void openFeedback(Context context){
		try {
			PackageInfo pinfo = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
			String versionName = pinfo.versionName;
			Intent res = new Intent(Intent.ACTION_SENDTO);
			res.setData(Uri.parse("mailto:"));
			String[] to = {"developer@mail.example"};
			res.putExtra(Intent.EXTRA_EMAIL, to);
			res.putExtra(Intent.EXTRA_CC,"");
			res.putExtra(Intent.EXTRA_SUBJECT, "write your Feedback here");
			res.putExtra(Intent.EXTRA_TEXT, "\n\n----------------------------------\n Device OS: Android \n Device OS version: " +
					Build.VERSION.RELEASE + "\n App Version: " + versionName + "\n Device Brand: " + Build.BRAND + "\n Device Model: "
					+ Build.MODEL + "\n Device Manufacturer: " + Build.MANUFACTURER);
			context.startActivity(res);
		}catch(Exception e){
			Toast.makeText(context, e.getMessage(), Toast.LENGTH_LONG).show();
		}
	}

	/**
	 * Tries the market: scheme first; if no installed app handles it, falls back to the https
	 * store page. A failure of the fallback itself is not caught here.
	 */
	public void rateApp(String pkname){
		try {
			startActivity(rateIntentForUrl("market://details",pkname));
		} catch (ActivityNotFoundException e) {
			startActivity(rateIntentForUrl("https://play.google.com/store/apps/details",pkname));
		}
	}

	private Intent rateIntentForUrl(String url, String pkname){
		Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(String.format("%s?id=%s", url, pkname)));
		// NO_HISTORY keeps the store page off the back stack once the user leaves it; from
		// LOLLIPOP on NEW_DOCUMENT is added, on older releases CLEAR_WHEN_TASK_RESET.
		int flags = Intent.FLAG_ACTIVITY_NO_HISTORY | Intent.FLAG_ACTIVITY_MULTIPLE_TASK;
		if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.LOLLIPOP)
			flags |= Intent.FLAG_ACTIVITY_NEW_DOCUMENT;
		else
			flags |= Intent.FLAG_ACTIVITY_CLEAR_WHEN_TASK_RESET;
		intent.addFlags(flags);
		return intent;
	}
	////////////////inner listener///////////////
	class HelpClickListener implements View.OnClickListener{

		@Override
		public void onClick(View view) {
			dialog(R.layout.help);
		}
	}//end HelpClickListener

	class StartNoteListListener implements View.OnClickListener{
		@Override
		public void onClick(View view) {
			Intent intent = new Intent(main_menu.this, notelist.class);
			startActivity(intent);
		}
	}
	
	//More App
	class MoreAppsClickListener implements View.OnClickListener{
		@Override
		public void onClick(View view) {
			dialog(R.layout.more_apps);
		}
	}//end MoreAppsClickListener

	class DeveloperClickListener implements View.OnClickListener{
		@Override
		public void onClick(View view) {
			dialog(R.layout.developer);
		}
	}//ends DeveloperClickListener

	class RateDialogClickListener implements View.OnClickListener{
		@Override
		public void onClick(View view) {
			dialog();
		}
	}//end RateDialogClickListener
	
	class OpenSettingsListener implements View.OnClickListener{
		@Override
		public void onClick(View view) {
			Intent intent = new Intent(main_menu.this, settings.class);
			// Opened with Const.intent_SETTING as the request code, so a result from the settings
			// screen can be matched to this launch.
			startActivityForResult(intent, Const.intent_SETTING);
		}
	}

	class Premium1ClickListener implements View.OnClickListener{
		@Override
		public void onClick(View view) {
			// Both premium banners open the same rate prompt as the rate button.
			dialog();
		}
	}//end Premium1ClickListener

	class Premium2ClickListener implements View.OnClickListener{
		@Override
		public void onClick(View view) {
			dialog();
		}
	}//ends Premium2ClickListener
	
	/////////MORE DIALOG ////////
	class SurveySoftRateListener implements View.OnClickListener{
		private final AlertDialog dialog;

		SurveySoftRateListener(AlertDialog Dialog) {
			dialog = Dialog;
		}
		@Override
		public void onClick(View view) {
			// The more-apps dialog is cancelled first so it is gone when the user returns from the
			// store.
			dialog.cancel();
			rateApp("pelraro.survey.survey_soft");
		}
	}

	class CoordinatePlotRateListener implements View.OnClickListener{
		private final AlertDialog dialog;

		CoordinatePlotRateListener(AlertDialog Dialog) {
			dialog = Dialog;
		}
		/**
		 * Would open the store page of this app's own package.
		 */
		class RateRunnable implements Runnable {
			@Override
			public void run(){
				rateApp(getPackageName());
			}
		}
		@Override
		public void onClick(View view) {
			dialog.cancel();
			rateApp("pelraro.coordinate_plot_free");
		} 
	}
	///////RATE US//////////
	class PlayStoreRateListener implements DialogInterface.OnClickListener{
		@Override
		public void onClick(DialogInterface dialog, int which) {
			// Cancels the shared dlg field, not the dialog argument, so dlg must already hold the
			// prompt showing these buttons.
			dlg.cancel();
			rateApp(getPackageName());
		}
	}

	class LaterClickListener implements DialogInterface.OnClickListener{
		@Override
		public void onClick(DialogInterface dialog, int which) {
			dlg.cancel();
		}
	}

	class FeedbackClickListener implements DialogInterface.OnClickListener{
		@Override
		public void onClick(DialogInterface dialog, int which) {
			dlg.cancel();
			// Passes the activity as the Context that openFeedback uses to read the version and
			// start the email intent.
			openFeedback(main_menu.this);	
		}
	}

	class RateUsClickListener implements DialogInterface.OnClickListener{
		@Override
		public void onClick(DialogInterface dialog, int which) {
			dlg.cancel();
			rateApp(getPackageName());
		}
	}
}
