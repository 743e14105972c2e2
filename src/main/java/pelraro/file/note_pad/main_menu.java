/*
 * Builds the app's start screen: on creation it sets its layout and runs an AsyncTask whose
 * onPreExecute runs on the UI thread. That step looks up the image views, attaches a click
 * listener to each, starts a blinking animation and an auto-flipping ViewFlipper, starts loading
 * an interstitial ad and schedules a banner reload every five seconds. The listeners open the note
 * list or settings, show info dialogs from layouts, or show a rate prompt whose buttons lead to
 * the store page or a prefilled feedback email. The rate prompt is kept in the dlg field so its
 * button listeners can cancel it. onDestroy shows the interstitial if it has loaded and stops the
 * scheduler.
 */
package pelraro.file.note_pad;

import adrt.ADRTLogCatReader;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.Toast;
import android.widget.ViewFlipper;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;

import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

public class main_menu extends Activity {

    /**
     * Created by schedule() and shut down in onDestroy; its repeating task reloads the banner, so
     * without the shutdown the reloads would go on after the screen is destroyed.
     */
    private ScheduledExecutorService scheduleTaskExecutor;
    /**
     * Assigned in load.onPreExecute and again in loadInterstitial; it is only read in onDestroy.
     */
    private InterstitialAd mInterstitialAd;
    private ViewFlipper purchase;
    private ImageView note, about, upgrade, setting, more, rate, premium1, premium2;
    private Animation animate;
    /**
     * Holds the last rate prompt built by dialog(); the three DialogInterface listeners cancel
     * this field rather than their dialog argument, which works because it is set before show() is
     * called.
     */
    private AlertDialog dlg;

    @Override @SuppressWarnings("deprecation")
    protected void onCreate(Bundle savedInstanceState) {
        ADRTLogCatReader.onContext(this,"com.aide.ui");
            super.onCreate(savedInstanceState);
        setContentView(R.layout.notification_media_action);
        // AsyncTask calls onPreExecute synchronously on the calling UI thread inside execute, so
        // the view lookups run after setContentView above; doInBackground does nothing.
        new load().execute();
    }

    /**
     * Must run after setContentView, because findViewById returns null for an id missing from the
     * inflated layout, and zoom() would then throw on premium1.
     */
    private void initialise(){
        note = (ImageView)findViewById(R.id.chronometer);
        about = (ImageView)findViewById(R.id.text2);
        upgrade = (ImageView)findViewById(R.id.text);
        setting = (ImageView)findViewById(R.id.line3);
        more = (ImageView)findViewById(R.id.info);
        rate = (ImageView)findViewById(R.id.end_padder);
        premium1=(ImageView)findViewById(R.id.time); premium2=(ImageView)findViewById(R.id.np);
        zoom();
    }

    private void zoom(){
        // The same Animation object is attached to both premium images, so both follow one
        // timeline.
        animate = AnimationUtils.loadAnimation(this, R.anim.blink);
        premium1.setAnimation(animate);
        premium2.setAnimation(animate);
    }

    /**
     * premium1 and premium2 open the same rate prompt as rate does.
     */
    private void clickListener(){
        note.setOnClickListener(new OpenNotesListener());
        about.setOnClickListener(new HelpDialogListener());
        more.setOnClickListener(new MoreDialogListener());
        upgrade.setOnClickListener(new UpgradeDialogListener());
        rate.setOnClickListener(new RateDialogListener());
        setting.setOnClickListener(new OpenSettingsListener());
        premium1.setOnClickListener(new PremiumClickListenerOne());
        premium2.setOnClickListener(new PremiumClickListenerTwo());
    }

    /**
     * Builds a fresh AdRequest and loads it into the banner on every call; through AdSchedulerTask
     * this happens every five seconds.
     */
    private void setAds(){
        AdView mAdView = (AdView) findViewById(R.id.size_ok);
        AdRequest adRequest = new AdRequest.Builder().build();
        mAdView.loadAd(adRequest);
    }

    private void schedule(){
        scheduleTaskExecutor= Executors.newScheduledThreadPool(5);
        // An initial delay of 0 and a period of 5 seconds give loads at 0, 5, 10, 15 seconds and
        // so on, until onDestroy shuts the executor down.
        scheduleTaskExecutor.scheduleAtFixedRate(new AdSchedulerTask(), 0, 5, TimeUnit.SECONDS);
    }

    class AdSchedulerTask implements Runnable{
        public void run(){
            // This runs on a pool thread, but the AdView must be touched on the UI thread, so the
            // load is posted there.
            runOnUiThread(new AdSetupRunnable());
        }

        class AdSetupRunnable implements Runnable{
            @Override
            public void run(){
                setAds();
            }
        }
    }

    private void flipImage(){
        purchase =(ViewFlipper)findViewById(R.id.cancel_action);
        Animation in = AnimationUtils.loadAnimation(this,android.R.anim.slide_in_left);
        Animation out = AnimationUtils.loadAnimation(this,android.R.anim.slide_out_right);
        purchase.setInAnimation(in);
        purchase.setOutAnimation(out);
        // Flips to the next child every 3000 ms; with autoStart set, flipping begins once the
        // flipper is attached to the window.
        purchase.setFlipInterval(3000);
        purchase.setAutoStart(true);
    }

    /**
     * Builds a one-off dialog around an inflated layout; its local dlg shadows the field, so the
     * rate-prompt listeners never see it.
     */
    private void dialog(int layout){
        AlertDialog dlg= new AlertDialog.Builder(this).create();
        dlg.setInverseBackgroundForced(true);
        View v= getLayoutInflater().inflate(layout, null);
        dlg.setView(v);
        // Only this layout is searched for the spList button; the other layouts passed in need no
        // such id.
        if(layout == R.layout.notification_media_cancel_action){
            Button list= (Button)v.findViewById(R.id.spList);
            // The listener receives this dialog so it can close it before leaving for the store.
            list.setOnClickListener(new RateFriendsDialogListener(dlg));
        }
        dlg.show();
    }

    /**
     * Closes its dialog, then opens the store listing of a fixed package name through rateApp.
     */
    class RateFriendsDialogListener implements View.OnClickListener{
        private final AlertDialog dlgFriends;
        @Override
        public void onClick(View view){
            dlgFriends.cancel();
            rateApp("pelraro.survey.survey_soft");
        }

        RateFriendsDialogListener(AlertDialog dlgParent){
            super();
            dlgFriends= dlgParent;
        }
    }

    /**
     * Rate prompt with three buttons, stored in dlg so that NeutralDialogListener,
     * FeedbackDialogListener and RatePlayStoreDialogListener can cancel it.
     */
    private void dialog(){
        AlertDialog.Builder alert = new AlertDialog.Builder(this);
        alert.setMessage("If you like our app, please take a moment to rate it in play store");
        alert.setNeutralButton("Later", new NeutralDialogListener());
        alert.setNegativeButton("Your feedback", new FeedbackDialogListener());
        alert.setPositiveButton("Rate us", new RatePlayStoreDialogListener());
        dlg= alert.create();
        dlg.show();
    }

    /**
     * ACTION_SENDTO with mailto: data limits the choice to mail apps; the body ends with OS
     * version, app version, brand, model and manufacturer lines.
     */
    private static void openFeedback(Context c){
        try{
            // Any exception here or from startActivity, for example when no app handles mailto, is
            // shown as a long toast instead of ending the activity.
            String version= c.getPackageManager()
                    .getPackageInfo(c.getPackageName(), 0)
                    .versionName;
            Intent intent= new Intent(Intent.ACTION_SENDTO);
            intent.setData(Uri.parse("mailto:"));
            String mail= "feedback@notepad.example";
            intent.putExtra(Intent.EXTRA_EMAIL, new String[] { mail });
            intent.putExtra(Intent.EXTRA_CC, "");
            intent.putExtra(Intent.EXTRA_SUBJECT, "write your Feedback here");
            intent.putExtra(Intent.EXTRA_TEXT,  "\n\n----------------------------------\n" +
                    " Device OS: Android \n" +
                    " Device OS version: " + Build.VERSION.RELEASE + "\n" +
                    " App Version: " + version + "\n" +
                    " Device Brand: " + Build.BRAND + "\n" +
                    " Device Model: " + Build.MODEL + "\n" +
                    " Device Manufacturer: " + Build.MANUFACTURER);
            c.startActivity(intent);
        }
        catch(Exception e){
            Toast.makeText(c, e.getMessage(), Toast.LENGTH_LONG).show();
        }
    }

    /**
     * Tries the market: scheme first; if no installed app handles it, startActivity throws
     * ActivityNotFoundException and the https page is opened instead, and an exception from that
     * second call propagates to the caller.
     */
    public void rateApp(String packageName){
        try{
            Intent rateIntent= rateIntentForUrl("market://details", packageName);
            startActivity(rateIntent);
        }
        catch (ActivityNotFoundException e) {
            Intent openUrlIntent= rateIntentForUrl("https://play.google.com/store/apps/details", packageName);
            startActivity(openUrlIntent);
        }
    }

    private Intent rateIntentForUrl(String url, String packageName){
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(String.format("%s?id=%s", url, packageName)));
        // NO_HISTORY keeps the store page off the back stack once it is left; MULTIPLE_TASK
        // together with the document flag below opens it in a separate task.
        int flags = Intent.FLAG_ACTIVITY_NO_HISTORY | Intent.FLAG_ACTIVITY_MULTIPLE_TASK;
        // NEW_DOCUMENT exists from API 21; older releases get CLEAR_WHEN_TASK_RESET, which has the
        // same value and was replaced by it.
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP){
            flags |= Intent.FLAG_ACTIVITY_NEW_DOCUMENT;
        }
        else{
            flags |= Intent.FLAG_ACTIVITY_CLEAR_WHEN_TASK_RESET;
        }
        intent.addFlags(flags);
        return intent;
    }
    /**
     * All the work happens in onPreExecute on the UI thread; an exception is printed and the steps
     * after the failing one are skipped, so for example a missing view stops listener wiring and
     * ad setup.
     */
    private class load extends AsyncTask<String, Integer, String>{
        @Override
        protected void onPreExecute(){
            try{
            // Must come first, because clickListener sets listeners on the fields that initialise
            // fills.
            initialise();
            clickListener();
            flipImage();
            mInterstitialAd = new InterstitialAd(main_menu.this);
            mInterstitialAd.setAdUnitId(getString(R.string.banner_ad_unit_id));
            // The load is asynchronous; onDestroy shows the ad only if isLoaded reports true by
            // then.
            mInterstitialAd.loadAd(new AdRequest.Builder().build());
            schedule();

            }
            catch(Exception e){
                e.printStackTrace();
            }
        }

        @Override
        protected String doInBackground(String... params){
            return null;
        }

        @Override
        protected void onProgressUpdate(Integer... values) {
        }
    }

    /**
     * Repeats only the interstitial setup from load; the background step does nothing.
     */
    private class loadInterstitial extends AsyncTask<String, Integer, String>{
        @Override
        protected void onPreExecute(){
            try{
            mInterstitialAd = new InterstitialAd(main_menu.this);
            mInterstitialAd.setAdUnitId(getString(R.string.banner_ad_unit_id));
            mInterstitialAd.loadAd(new AdRequest.Builder().build());
            }
            catch(Exception e){
                e.printStackTrace();
            }
        }

        @Override
        protected String doInBackground(String... params){
            return null;
        }

        @Override
        protected void onProgressUpdate(Integer... values) {

        }

        protected void onPostExecute(String done){

        }
    }

    /**
     * Loads the zoom-in animation on a worker thread and waits one second. On the UI thread it
     * then attaches the animation to both premium images and starts zoom_out_task. The two tasks
     * start each other in turn, so once begun they alternate about every second.
     */
    private class zoom_in_task extends AsyncTask<String, Integer, String>{
        Animation zoom_in, zoom_out;
        @Override
        protected void onPreExecute(){

        }

        @Override
        protected String doInBackground(String... params){
            try{
            zoom_in = AnimationUtils.loadAnimation(main_menu.this, R.anim.zoom_in);
            // The sleep sets the pace between switches; an interruption is printed and the task
            // carries on.
            Thread.sleep(1000);
            }
            catch(Exception e){
                e.printStackTrace();
            }
            return null;
        }

        @Override
        protected void onProgressUpdate(Integer... values) {
        }

        protected void onPostExecute(String done){
            premium1.setAnimation(zoom_in);
            premium2.setAnimation(zoom_in);
            (new zoom_out_task()).execute();
        }
    }

    /**
     * Mirrors zoom_in_task with the zoom-out animation; its onPostExecute starts a new
     * zoom_in_task, closing the cycle.
     */
    private class zoom_out_task extends AsyncTask<String, Integer, String> {
        Animation zoom_out;
        @Override
        protected void onPreExecute() {

        }

        @Override
        protected String doInBackground(String... params) {
            try {
                zoom_out = AnimationUtils.loadAnimation(main_menu.this, R.anim.zoom_out);
                Thread.sleep(1000);
            } catch (Exception e) {
                e.printStackTrace();
            }
            return null;
        }

        @Override
        protected void onProgressUpdate(Integer... values) {

        }

        protected void onPostExecute(String done) {
            premium1.setAnimation(zoom_out);
            premium2.setAnimation(zoom_out);
            (new zoom_in_task()).execute();
        }
    }

    /**
     * Loads both zoom animations in the background, but attaches only zoom_out to the two images.
     */
    private class loadPremium extends AsyncTask<String, Integer, String>{
        Animation zoom_in, zoom_out;
        @Override
        protected void onPreExecute(){

        }

        @Override
        protected String doInBackground(String... params){
            try{
                zoom_out = AnimationUtils.loadAnimation(main_menu.this, R.anim.zoom_out);
                zoom_in = AnimationUtils.loadAnimation(main_menu.this, R.anim.zoom_in);
            }
            catch(Exception e){
                e.printStackTrace();
            }
            return null;
        }

        @Override
        protected void onProgressUpdate(Integer... values) {

        }

        protected void onPostExecute(String done){
            premium1.setAnimation(zoom_out);
            premium2.setAnimation(zoom_out);
        }
    }

    @Override
    protected void onDestroy(){
        // The interstitial is shown only if it was made and its load has finished. Otherwise
        // nothing is shown on the way out.
        if(mInterstitialAd != null && mInterstitialAd.isLoaded())
            mInterstitialAd.show();
        // Null when setup failed before schedule() ran, hence the check.
        if(scheduleTaskExecutor != null)
            scheduleTaskExecutor.shutdown();
        super.onDestroy();
    }

    class OpenNotesListener implements View.OnClickListener{
        public void onClick(View view){
            startActivity( new Intent(main_menu.this, notelist.class));
        }
    }

    class HelpDialogListener implements View.OnClickListener{
        public void onClick(View view){
            dialog(R.layout.help);
        }
    }

    class MoreDialogListener implements View.OnClickListener{
        public void onClick(View view){
            dialog(R.layout.notification_media_cancel_action);
        }
    }

    class UpgradeDialogListener implements View.OnClickListener{
        @Override
        public void onClick(View v) {
            // This layout id comes from the R class of package pelraro.file.notepad, not of this
            // package.
            dialog(pelraro.file.notepad.R.layout.select_dialog_multichoice_material);
        }
    }

    class RateDialogListener implements View.OnClickListener{
        public void onClick(View view){
            dialog();
        }
    }

    /**
     * These three listeners cancel the field dlg, the latest rate prompt, not the dialog passed
     * in.
     */
    class NeutralDialogListener implements DialogInterface.OnClickListener{
        @Override
        public void onClick(DialogInterface dialog, int which){
            dlg.cancel();
        }
    }

    class FeedbackDialogListener implements DialogInterface.OnClickListener{
        @Override
        public void onClick(DialogInterface dialog, int which){
            dlg.cancel();
            // The prompt is cancelled first so it is gone when the user returns from the mail app.
            openFeedback(main_menu.this);
        }
    }

    class RatePlayStoreDialogListener implements DialogInterface.OnClickListener{
        @Override
        public void onClick(DialogInterface dialog, int which){
            dlg.cancel();
            // Rates this app by its own package name, unlike RateFriendsDialogListener.
            rateApp(getPackageName());
        }
    }

    class OpenSettingsListener implements View.OnClickListener{
        public void onClick(View view){
            // Started for a result with request code Const.intent_SETTING; this class defines no
            // onActivityResult, so the result is not handled here.
            startActivityForResult(new Intent(main_menu.this, settings.class), Const.intent_SETTING);
        }
    }

    class PremiumClickListenerOne implements  View.OnClickListener{
        @Override
        public void onClick(View view){
            dialog();
        }
    }

    class PremiumClickListenerTwo implements  View.OnClickListener{
        @Override
        public void onClick(View view){
            dialog();
        }
    }
}
