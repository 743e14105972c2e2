/*
 * Receives fingerprint authentication results and shows each one as a message. startAuth begins
 * authentication only if USE_FINGERPRINT is granted, and otherwise returns without any callback.
 * Every callback writes its message to the error_fingerprint TextView of the context, so the
 * context must be an Activity whose layout has that view.
 */
package pelraro.file.note_pad;

import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.hardware.fingerprint.FingerprintManager;
import android.os.CancellationSignal;
import android.support.v4.content.ContextCompat;
import android.widget.TextView;

public class FingerPrintHandler extends FingerprintManager.AuthenticationCallback{

    private Context context;
    private String title;

    public FingerPrintHandler(Context mContext, String Title){
        context = mContext;
        title = Title;
    }

    public void startAuth(FingerprintManager manager, FingerprintManager.CryptoObject cryptoObject) {

        CancellationSignal cancellationSignal = new CancellationSignal();

        // Without the permission no authentication starts, and the TextView keeps its previous
        // text.
        if (ContextCompat.checkSelfPermission(context, android.Manifest.permission.USE_FINGERPRINT) != PackageManager.PERMISSION_GRANTED) {
            return;
        }
        manager.authenticate(cryptoObject, cancellationSignal, 0, this, null);
    }


    @Override
    public void onAuthenticationError(int errMsgId, CharSequence errString) {
        // An error ends this authenticate call, whereas help and failure leave the sensor
        // listening.
        this.update("Fingerprint Authentication error\n" + errString);
    }

    @Override
    public void onAuthenticationHelp(int helpMsgId, CharSequence helpString) {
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
        // A context that is not an Activity throws ClassCastException, and a layout without the
        // view makes setText throw NullPointerException.
        TextView textView = (TextView) ((Activity)context).findViewById(R.id.error_fingerprint);
        textView.setText(e);
    }
}
