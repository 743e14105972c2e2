/*
 * Sends mail off the main thread. doInBackground builds and sends the message, then returns null
 * on success or an error text. onPostExecute runs on the main thread and turns that result into a
 * toast. Each instance can be executed once, as with any AsyncTask.
 */
package pelraro.files.notepad;

import android.content.Context;
import android.os.AsyncTask;
import android.widget.Toast;

import java.util.Properties;

import javax.mail.Message;
import javax.mail.Session;
import javax.mail.Transport;
import javax.mail.internet.InternetAddress;
import javax.mail.internet.MimeMessage;

/**
 * Sends one plain text mail through the SMTP server named by the string resources smtp_host,
 * smtp_port and mail_from. The result shows as a toast.
 */
public class SendMail extends AsyncTask<Void, Void, String> {

    private Context context;
    private String email, subject, message;

    public SendMail(Context context, String email, String subject, String message) {
        this.context = context;
        this.email = email;
        this.subject = subject;
        this.message = message;
    }

    @Override
    protected String doInBackground(Void... params) {
        try {
            // Only host and port are given; every other session setting keeps the JavaMail
            // default.
            Properties props = new Properties();
            props.put("mail.smtp.host", context.getString(R.string.smtp_host));
            props.put("mail.smtp.port", context.getString(R.string.smtp_port));

            MimeMessage mm = new MimeMessage(Session.getInstance(props));
            mm.setFrom(new InternetAddress(context.getString(R.string.mail_from)));
            // A malformed address throws here and, like any failure below, ends in the catch, so
            // nothing is sent.
            mm.addRecipient(Message.RecipientType.TO, new InternetAddress(email));
            mm.setSubject(subject);
            mm.setText(message);

            // Transport.send blocks until the server accepts or rejects the mail, which is why it
            // runs in doInBackground.
            Transport.send(mm);
        } catch (Exception ex) {
            // Returned to onPostExecute, which shows it.
            return "Message not sent: " + ex.getMessage();
        }
        return null;
    }

    @Override
    protected void onPostExecute(String error) {
        if (error == null)
            Toast.makeText(context, "Message sent", Toast.LENGTH_LONG).show();
        else
            Toast.makeText(context, error, Toast.LENGTH_LONG).show();
    }
}
