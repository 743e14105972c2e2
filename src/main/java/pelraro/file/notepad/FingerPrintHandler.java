/*
 * Starts a fingerprint check and shows each outcome as text in the view with id error_fingerprint.
 * The context must be an Activity whose current layout holds that view, because update casts the
 * context and looks the view up. startAuth returns without scanning when USE_FINGERPRINT is not
 * granted. Otherwise the system reports through the four overridden callbacks.
 */
package pelraro.file.notepad;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.hardware.fingerprint.FingerprintManager;
import android.os.CancellationSignal;
import android.support.v4.content.ContextCompat;
import android.widget.TextView;

public class FingerPrintHandler extends FingerprintManager.AuthenticationCallback {

    private Context context;
    private String passcode;
    public FingerPrintHandler(Context context, String passcode) {

        this.context = context;
        this.passcode = passcode;
    }

    public void startAuth(FingerprintManager manager, FingerprintManager.CryptoObject cryptoObject) {

        CancellationSignal cancellationSignal = new CancellationSignal();
        if (ContextCompat.checkSelfPermission(context, Manifest.permission.USE_FINGERPRINT) !=
                PackageManager.PERMISSION_GRANTED) {
            return;
        }
        // This object is passed as the callback, so every result comes back to the overrides
        // below.
        manager.authenticate(cryptoObject, cancellationSignal, 0, this, null);

    }

    @Override
    public void onAuthenticationError(int errorCode, CharSequence errString) {

        // The system's error text is added after a line break under a fixed heading.
        this.update("Fingerprint Authentication error\n" + errString);
    }

    @Override
    public void onAuthenticationHelp(int helpCode, CharSequence helpString) {
        this.update("Fingerprint Authentication help\n" + helpString);
    }

    @Override
    public void onAuthenticationFailed() {
        this.update("Fingerprint Authentication failed.");
    }

    @Override
    public void onAuthenticationSucceeded(FingerprintManager.AuthenticationResult result) {

        this.update("Fingerprint Authentication Accepted.");
    }

    private void update(String e){
        TextView textView = (TextView) ((Activity)context).findViewById(R.id.error_fingerprint);
        textView.setText(e);
    }

}
