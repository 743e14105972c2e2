/*
 * Edits one note passed in through the "note" string list extra: its text plus a format of
 * background color or image, font color, font, size, style and the alpha of a white layer behind
 * the text, and writes them back through database.Update. onCreate runs iniMenu, then getNote,
 * which loads the extra and ends in iniFormat to bind the format buttons, and that order matters
 * because each step uses views and lists set up by the one before. Format edits and typed text
 * first push a full snapshot onto undolist through getState, then call saveChanges, which compares
 * a key of text and format with the last saved one to enable the save button. Undo and redo move
 * snapshots between two lists used as stacks, and a note with an image passes a file-permission
 * check and saveBitmapToFile before save. onPause and onResume count pauses to decide when to
 * start the requestpassword1 screen.
 */
package pelraro.files.notepad;

import adrt.ADRTLogCatReader;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Bundle;
import android.os.Environment;
import android.support.annotation.NonNull;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Date;

import pelraro.file.note_pad.requestpassword1;
import pelraro.file.notepad.Const;
import pelraro.file.notepad.RunTimePermission;
import pelraro.file.notepad.Undo_model;
import pelraro.file.notepad.compressImage;

public class editnote extends AppCompatActivity {

    private TextView buttonFontColor, buttonBackgroundColor, buttonNum, buttonfont;
    private ImageView img, save, undo, redo;
    private ImageButton buttonItalic, buttonBold, custom_background;
    private EditText txt;
    private SeekBar seekbar;
    /**
     * currentState and savedState hold the dirty-check key, which is the note text followed
     * directly by bgColor, fontColor, fontIndex, fontSize and textStyle. Alpha and the image are
     * not part of it and are compared on their own through savedAlpha and bitmapGet.
     */
    private String currentState, title, note, id, savedState, imagePath, modified_date;
    private String fonts[], colors[], sizes[];
    private AlertDialog dlg;
    /**
     * skipUndo starts true so the setText in getNote is not recorded. saved turns true once save
     * runs and decides the result code on back. imageSelect tells onRequestPermissionsResult
     * whether a granted file permission should open the gallery or write the image.
     */
    private boolean saved = false, skipUndo = true, textBold = false, textItalic = false, pickingBackground, imageSelect;
    /**
     * alpha is the opacity of the white layer behind the text, 0 to 255, and the seekbar shows 255
     * minus it. textStyle holds a Typeface style constant whose bit 1 is bold and bit 2 is italic.
     */
    private int bgColor, fontColor, fontIndex, fontSize, textStyle, alpha, savedAlpha;
    /**
     * bitmap is the current background image, null when a color is used instead; bitmapGet is the
     * image present at the last load or save. Both are static, so they belong to the class rather
     * than to one screen.
     */
    private static Bitmap bitmapGet, bitmap;
    private Toolbar toolbar;
    /**
     * Used as stacks with the top at the end; each entry holds the saved text state of the
     * EditText and every format field.
     */
    private ArrayList<Undo_model> undolist, redolist;
    //password
    private password password;
    private ArrayList<String> passwordList;
    /**
     * Counts pauses not caused by this screen's own camera or gallery launch; onResume reads it
     * together with the password list.
     */
    private int ActCnt = 0;
    /**
     * Set right after the camera or gallery activity is started, so the pause that follows is not
     * counted in ActCnt; onResume clears it again.
     */
    private boolean gallery = false;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        
        ADRTLogCatReader.onContext(this, "com.aide.ui");
        super.onCreate(savedInstanceState);
        setContentView(R.layout.edit);
        // Keeps the keyboard hidden when the editor opens.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
        // iniMenu must come before getNote: getNote sets the seekbar, and the text watcher it
        // attaches reaches save, undo and the undo lists that iniMenu creates.
        iniMenu();
        getNote();
    }

    /**
     * Records the state before a change the caller is about to make, so that undo brings it back,
     * and greys redo.
     */
    private void getState() {

        try {

            // A new edit starts a new branch of history, so anything that could still be redone is
            // dropped.
            redolist.clear();

            redo.setEnabled(false);
            redo.setAlpha(130);

            undo.setEnabled(true);
            undo.setAlpha(255);

            try {

                undolist.add(new Undo_model(txt.onSaveInstanceState(), bgColor, fontColor, fontIndex, fontSize, textStyle, alpha, bitmap));

            } catch (Exception | OutOfMemoryError e) {

                // When the snapshot cannot be stored the change still goes ahead, and OutOfMem
                // offers to empty the undo list.
                OutOfMem();

            }

        } catch (Exception e) {

            Toast.makeText(getApplicationContext(), "unexpected error, undo list limit may have reached", Toast.LENGTH_LONG).show();

        }

    }

    public void WriteFile(File dir, String data) {

        try {

            FileOutputStream out = new FileOutputStream(dir);
            out.write(data.getBytes());
            out.close();

        } catch (IOException e) {
        }

    }

    /**
     * The toolbar arrow goes through onBackPressed so the unsaved-changes prompt still applies.
     */
    class BackNavListener implements View.OnClickListener {

        @Override
        public void onClick(View v) {

            onBackPressed();

        }

    }

    /**
     * Sends the text through the system chooser as plain text; if starting it throws, a toast is
     * shown instead.
     */
    private void share_file(String content) {

        try {
            Intent share = new Intent(Intent.ACTION_SEND);
            share.setType("text/plain");
            share.putExtra(Intent.EXTRA_SUBJECT, "Choose from");
            share.putExtra(Intent.EXTRA_TEXT, content);
            startActivity(Intent.createChooser(share, "share"));

        } catch (Exception e) {

            Toast.makeText(this, "Unable to share content", Toast.LENGTH_SHORT).show();

        }
    }

    /**
     * Its negative button, Release memory, empties undolist and greys undo; the positive button,
     * labelled Cancel, runs FinishListener and closes the editor.
     */
    private void OutOfMem() {

        AlertDialog.Builder alert = new AlertDialog.Builder(this);
        alert.setMessage("system is out of memory as a result of accumulation of more list by Undo/Redo");
        alert.setNegativeButton("Release memory", new ClearUndoListener());
        alert.setPositiveButton("Cancel", new FinishListener());
        dlg = alert.create();
        dlg.show();

    }

    class ClearUndoListener implements DialogInterface.OnClickListener {

        @Override
        public void onClick(DialogInterface dialog, int which) {

            undolist.clear();
            undo.setEnabled(false);
            undo.setAlpha(130);

        }

    }

    class FinishListener implements DialogInterface.OnClickListener {

        @Override
        public void onClick(DialogInterface dialog, int which) {

            finish();

        }

    }

    /**
     * Mirror of undoClick: the current state goes onto undolist, then the top of redolist is
     * restored and popped by setOnLayout. skipUndo is set first so that the restored text, which
     * passes through the watcher, does not push another snapshot. The top entry is read without a
     * check, so this relies on redo being disabled whenever redolist is empty.
     */
    private void redoClick() {

        skipUndo = true;

        undo.setEnabled(true);
        undo.setAlpha(255);

        undolist.add(new Undo_model(txt.onSaveInstanceState(), bgColor, fontColor, fontIndex, fontSize, textStyle, alpha, bitmap));

        txt.onRestoreInstanceState(redolist.get(redolist.size() - 1).getParcelable());
        setOnLayout(redolist);

        // setOnLayout has already removed the restored entry, so this checks what remains.
        if (redolist.isEmpty()) {

            redo.setEnabled(false);
            redo.setAlpha(130);

        } else {

            redo.setEnabled(true);
            redo.setAlpha(255);

        }

        undo.setEnabled(true);
        undo.setAlpha(255);

        // The restored state may equal the saved one, so the save button is recomputed.
        saveChanges();

    }

    /**
     * Moves the current state onto redolist, restores the top of undolist, and greys undo once
     * that list runs out; skipUndo keeps the restore from being recorded.
     */
    private void undoClick() {

        skipUndo = true;

        redolist.add(new Undo_model(txt.onSaveInstanceState(), bgColor, fontColor, fontIndex, fontSize, textStyle, alpha, bitmap));

        txt.onRestoreInstanceState(undolist.get(undolist.size() - 1).getParcelable());
        setOnLayout(undolist);

        if (undolist.isEmpty()) {

            undo.setEnabled(false);
            undo.setAlpha(130);

        } else {

            undo.setEnabled(true);
            undo.setAlpha(255);

        }

        redo.setEnabled(true);
        redo.setAlpha(255);

        saveChanges();

    }

    /**
     * Applies the top snapshot of the given stack to the format fields and views, then removes it,
     * so it both reads and pops; the caller restores the text itself. Bold and italic come from
     * the style bits: BOLD_ITALIC is 3, and 3 & 1 and 3 & 2 are both non-zero, so both flags turn
     * on.
     */
    private void setOnLayout(ArrayList<Undo_model> stack) {

        bgColor = stack.get(stack.size() - 1).getBackground();
        fontColor = stack.get(stack.size() - 1).getFontColor();
        fontIndex = stack.get(stack.size() - 1).getFont();
        fontSize = stack.get(stack.size() - 1).getSize();
        textStyle = stack.get(stack.size() - 1).getStyle();
        alpha = stack.get(stack.size() - 1).getProgress();
        bitmap = stack.get(stack.size() - 1).getBitmap();
        textBold = (textStyle & Typeface.BOLD) != 0;
        textItalic = (textStyle & Typeface.ITALIC) != 0;

        switch (textStyle) {

            case Typeface.NORMAL:
                buttonBold.setAlpha(130);
                buttonItalic.setAlpha(130);
                break;

            case Typeface.BOLD:
                buttonBold.setAlpha(255);
                buttonItalic.setAlpha(130);
                break;

            case Typeface.ITALIC:
                buttonItalic.setAlpha(255);
                buttonBold.setAlpha(130);
                break;

            case Typeface.BOLD_ITALIC:
                buttonBold.setAlpha(255);
                buttonItalic.setAlpha(255);
                break;

        }

        String font = "fonts/" + fonts[fontIndex];
        Typeface typeface = Typeface.createFromAsset(getAssets(), font);
        buttonfont.setText(fonts[fontIndex]);
        txt.setTypeface(typeface, textStyle);
        buttonFontColor.setTextColor(fontColor);
        txt.setTextColor(fontColor);
        buttonNum.setText(fontSize + "");
        txt.setTextSize(fontSize);
        // Without an image the path goes back to the fixed string that getBitmapFromFile skips, so
        // a later save does not record the old file.
        if (bitmap == null) {
            imagePath = "BC***E**SS***E**MN";
            buttonBackgroundColor.setBackgroundColor(bgColor);
            img.setBackgroundColor(bgColor);
            img.setImageBitmap(null);
            custom_background.setImageResource(R.drawable.gallery);
        } else {
            buttonBackgroundColor.setBackgroundColor(bgColor);
            img.setImageBitmap(bitmap);
            custom_background.setImageBitmap(bitmap);
        }
        // Setting the progress fires SeekBarListener, which computes 255 minus (255 minus alpha),
        // the same alpha, so the value is unchanged.
        seekbar.setProgress(255 - alpha);
        txt.setBackgroundColor(Color.argb(alpha, 255, 255, 255));

        stack.remove(stack.size() - 1);

    }

    /**
     * Save, undo and redo start disabled and drawn at alpha 130; throughout the class 130 marks an
     * inactive button and 255 an active one.
     */
    private void iniMenu() {

        save = findViewById(R.id.save);
        save.setEnabled(false);
        save.setAlpha(130);

        undo = findViewById(R.id.undo);
        undo.setEnabled(false);
        undo.setAlpha(130);

        redo = findViewById(R.id.redo);

        // toolbar1 only gets colors and the slide-down animation; the field is then reassigned to
        // R.id.toolbar, which carries the back arrow.
        toolbar = findViewById(R.id.toolbar1);
        toolbar.setTitleTextColor(Color.GRAY);
        toolbar.setBackgroundColor(Color.LTGRAY);

        seekbar = findViewById(R.id.seekbar);
        Animation fa = AnimationUtils.loadAnimation(this, R.anim.fade_in);
        seekbar.startAnimation(fa);

        Animation slideDown = AnimationUtils.loadAnimation(this, R.anim.slide_down);
        toolbar.startAnimation(slideDown);

        toolbar = findViewById(R.id.toolbar);
        toolbar.setTitleTextColor(Color.WHITE);
        toolbar.setNavigationIcon(R.drawable.ic_toolbar_arrow);
        toolbar.setNavigationOnClickListener(new BackNavListener());

        redo.setEnabled(false);
        redo.setAlpha(130);

        undolist = new ArrayList<>();
        redolist = new ArrayList<>();

        // Its list is read again on every onResume.
        password = new password(this);

    }

    /**
     * Reads the format fields that getNote has already set, so it must run after them; with the
     * defaults that is font index 10, size 24 and a normal style. clickListener comes last, so the
     * buttons get their listeners only if every lookup above succeeds.
     */
    private void iniFormat() {

        try {

            buttonfont = findViewById(R.id.fontName);
            buttonfont.setText(fonts[fontIndex]);
            buttonBold = findViewById(R.id.bold);
            buttonBold.setBackgroundColor(Color.TRANSPARENT);
            buttonBold.setAlpha(130);
            buttonItalic = findViewById(R.id.italic);
            buttonItalic.setBackgroundColor(Color.TRANSPARENT);
            buttonItalic.setAlpha(130);

            // Only the four style constants are matched; the bold and italic flags start false and
            // are set here to agree with textStyle.
            if (textStyle == Typeface.NORMAL) {

                buttonBold.setAlpha(130);
                buttonItalic.setAlpha(130);

            }

            if (textStyle == Typeface.BOLD) {

                textBold = true;
                buttonBold.setAlpha(255);

            }

            if (textStyle == Typeface.ITALIC) {

                textItalic = true;
                buttonItalic.setAlpha(255);

            }

            if (textStyle == Typeface.BOLD_ITALIC) {

                textBold = true;
                textItalic = true;
                buttonBold.setAlpha(255);
                buttonItalic.setAlpha(255);

            }

            // sizes and colors back the size and color pickers and are loaded only here.
            sizes = getResources().getStringArray(R.array.sizes);
            buttonNum = findViewById(R.id.fontSize);
            buttonNum.setText(fontSize + "");
            colors = getResources().getStringArray(R.array.colors);
            buttonFontColor = findViewById(R.id.fontColor);
            buttonFontColor.setTextColor(fontColor);

            buttonBackgroundColor = findViewById(R.id.backgroundColor);
            buttonBackgroundColor.setBackgroundColor(bgColor);

            custom_background = findViewById(R.id.custom_background);

            if (bitmap != null) {

                custom_background.setImageBitmap(bitmap);

            }

            clickListener();

        } catch (Exception e) {

        }

    }

    /**
     * The extra is a list of four strings: index 0 the id, 1 the title, 2 the text and 3 the
     * comma-separated format. Defaults are set first and replaced only when index 3 is read. Any
     * failure still runs iniFormat so the buttons are bound, then shows a toast.
     */
    private void getNote() {

        try {

            txt = findViewById(R.id.txt);

            txt.setBackgroundColor(Color.TRANSPARENT);
            img = findViewById(R.id.img);

            ArrayList<String> list = getIntent().getStringArrayListExtra("note");

            fonts = getResources().getStringArray(R.array.fonts);

            id = list.get(0);

            bgColor = Color.TRANSPARENT;
            fontColor = Color.BLACK;
            // The default font is the eleventh entry of R.array.fonts, so that array needs at
            // least eleven names.
            fontIndex = 10;
            fontSize = 24;
            textStyle = Typeface.NORMAL;
            alpha = 0;
            savedAlpha = 0;
            imagePath = "BC***E**SS***E**MN";
            bitmapGet = null;
            bitmap = null;

            note = list.get(2);
            title = list.get(1);

            // With the defaults and the text Hi the key is Hi + 0 + -16777216 + 10 + 24 + 0, which
            // gives Hi0-1677721610240, since transparent is 0 and black is -16777216.
            savedState = note + bgColor + fontColor + fontIndex + fontSize + textStyle;

            currentState = savedState;

            if (!title.equals("New") || !list.get(3).isEmpty()) {

                // A new note, titled "New", has an empty index 3 and keeps the defaults set above;
                // a saved note whose first line is "New" still has its format. The field splits on
                // commas into the seven values written by save, so the image path in the last
                // position must not contain a comma.
                String[] associate = list.get(3).split(",");

                bgColor = new Integer(associate[0]);
                fontColor = new Integer(associate[1]);
                fontIndex = new Integer(associate[2]);
                fontSize = new Integer(associate[3]);
                textStyle = new Integer(associate[4]);
                alpha = savedAlpha = new Integer(associate[5]);

                // The image loads only when the stored path is not the skipped string and the file
                // still exists; otherwise bitmap stays null and the background color is used.
                getBitmapFromFile(associate[6]);

                savedState = note + bgColor + fontColor + fontIndex + fontSize + textStyle;
                currentState = savedState;

            }

            String font = "fonts/" + fonts[fontIndex];
            Typeface typeface = Typeface.createFromAsset(getAssets(), font);
            txt.setTypeface(typeface, textStyle);

            // The watcher is attached before setText, so the load passes through it. With skipUndo
            // still true, that change creates no undo entry, and saveChanges finds the key equal
            // to savedState and leaves save disabled.
            txt.addTextChangedListener(textWatcher);
            txt.setTextColor(fontColor);
            txt.setTextSize(fontSize);
            txt.setText(note);
            // Puts the cursor at the end of the loaded text.
            txt.setSelection(note.length());
            txt.setBackgroundColor(Color.argb(alpha, 255, 255, 255));

            // With a maximum of 255 the bar position maps directly onto alpha; it is set before
            // iniFormat attaches the seek listener.
            seekbar.setMax(255);
            seekbar.setProgress(255 - alpha);

            img.setBackgroundColor(bgColor);
            img.setImageBitmap(bitmap);

            iniFormat();

        } catch (Exception e) {

            iniFormat();

            Toast.makeText(getApplicationContext(), "Error in data retrieval", Toast.LENGTH_LONG).show();

        }

    }

    /**
     * On success bitmap and bitmapGet point to the same decoded image, so saveChanges sees no
     * change, and imagePath keeps the path so that the next save replaces that file.
     */
    private void getBitmapFromFile(String dir) {

        try {

            if (!dir.equals("BC***E**SS***E**MN") && new File(dir).exists()) {

                bitmap = BitmapFactory.decodeFile(dir);
                bitmapGet = bitmap;
                imagePath = dir;

            }

        } catch (Exception e) {

        }

    }

    /**
     * Enables save only when the state differs from the one last loaded or saved. It checks the
     * key string against savedState, then alpha against savedAlpha, then bitmap against bitmapGet.
     * When the key and alpha match and bitmap is null, save stays disabled.
     */
    private void saveChanges() {

        try {

            currentState = txt.getText().toString() + bgColor + fontColor + fontIndex + fontSize + textStyle;
            if (currentState.equals(savedState)) {
                save.setEnabled(false);
                save.setAlpha(130);
                if (alpha == savedAlpha) {
                    save.setEnabled(false);
                    save.setAlpha(130);
                    // Bitmap does not override equals, so this is an identity check: any image
                    // other than the object last loaded or saved counts as a change.
                    if (bitmap != null) {
                        if (bitmap.equals(bitmapGet)) {
                            save.setEnabled(false);
                            save.setAlpha(130);
                        } else {
                            save.setEnabled(true);
                            save.setAlpha(255);
                        }
                    }
                } else {
                    save.setEnabled(true);
                    save.setAlpha(255);
                }

            } else {
                save.setEnabled(true);
                save.setAlpha(255);
            }
        } catch (Exception e) {

            Toast.makeText(getApplicationContext(), "unexpected error, undo list limit maybe reached", Toast.LENGTH_LONG).show();

        }

    }

    /**
     * Shown on back with unsaved changes. "Save" saves and then closes; "Quit" closes without
     * saving. A save that waits on the file permission or fails to write the image keeps the
     * editor open.
     */
    private void saveFile() {

        AlertDialog.Builder alert = new AlertDialog.Builder(this);
        alert.setMessage("A change is made");
        alert.setNegativeButton("Save", new SaveQuitListener());
        alert.setPositiveButton("Quit", new QuitListener());
        dlg = alert.create();
        dlg.show();

    }

    class SaveQuitListener implements DialogInterface.OnClickListener {

        @Override
        public void onClick(DialogInterface dialog, int which) {

            saveIntent();
            // save() disables the save button, so it is still enabled while the save waits on the
            // permission request or after the image could not be written.
            if (!save.isEnabled()) {

                finish();

            }

        }

    }

    class QuitListener implements DialogInterface.OnClickListener {

        @Override
        public void onClick(DialogInterface dialog, int which) {

            finish();

        }

    }

    /**
     * Takes the title from the first line of the text, stamps the time, resets the dirty-check
     * baseline and writes through database.Update; the list it returns goes back to the caller
     * with result code Const.intent_NOTE. The format string keeps the order getNote parses:
     * bgColor, fontColor, fontIndex, fontSize, textStyle, alpha, imagePath.
     */
    private void save() {

        saved = true;

        if (txt.getText().toString().contains("\n")) {

            // Text without a newline becomes the whole title; empty text gives an empty title.
            title = txt.getText().toString().substring(0, txt.getText().toString().indexOf("\n"));

        } else {

            title = txt.getText().toString();

        }

        Date dnow = new Date();
        // getYear counts from 1900, and dropping the first character of a three-digit value leaves
        // two year digits. No part is zero-padded, so 9 hours, 5 minutes and 7 seconds show as
        // 9:5:7.
        String year = (dnow.getYear() + "").substring(1);
        modified_date = dnow.getHours() + ":" + dnow.getMinutes() + ":" + dnow.getSeconds() + "  " + dnow.getDate() + "/" + (dnow.getMonth() + 1) + "/" + year + "";

        ArrayList<String> updates = new ArrayList<>();
        save.setEnabled(false);
        save.setAlpha(130);
        // Resets the dirty check to what was just written. currentState is current because every
        // edit path ends in saveChanges.
        savedState = currentState;
        bitmapGet = bitmap;
        savedAlpha = alpha;

        database db = new database(this);

        updates = db.Update(id, title, txt.getText().toString(), modified_date, bgColor + "," + fontColor + "," + fontIndex + "," + fontSize + "," + textStyle + "," + alpha + "," + imagePath, Const.ind_password);

        Intent i = new Intent();
        i.putStringArrayListExtra("note", updates);
        setResult(Const.intent_NOTE, i);

        Toast.makeText(getApplicationContext(), "Saved", Toast.LENGTH_SHORT).show();

    }

    /**
     * With unsaved changes it asks first through saveFile. Otherwise a session that never saved
     * returns Const.intent_NOTE_UNSAVED, while one that did keeps the result set by save.
     */
    @Override
    public void onBackPressed() {

        if (save.isEnabled()) {

            saveFile();

        } else {

            if (!saved) {

                Intent i = new Intent();
                setResult(Const.intent_NOTE_UNSAVED, i);

            }

            super.onBackPressed();

        }

    }

    @Override
    protected void onPause() {

        super.onPause();

        // Pauses caused by the camera or gallery are not counted.
        if (!gallery) {

            ActCnt++;

        }

    }

    /**
     * A trace with a password set and index 1 non-empty: on opening ActCnt is 0 and nothing
     * happens; leaving and returning makes it 1, so requestpassword1 starts; that screen pauses
     * this one, making 2, and the next resume resets it to 0. With index 0 empty nothing here
     * acts.
     */
    @Override
    protected void onResume() {

        super.onResume();

        gallery = false;
        passwordList = password.view();

        if (!passwordList.get(0).isEmpty()) {

            if (ActCnt == 1 && !passwordList.get(1).isEmpty()) {

                startActivity(new Intent(this, requestpassword1.class));

            }

            if (ActCnt == 2) {

                ActCnt = 0;

            }

        }

    }

    /**
     * A refused request does nothing, so a save that waits on the file permission leaves the save
     * button enabled.
     */
    @Override
    public void onRequestPermissionsResult(int rc, final String[] permissions, int[] results) {
        // imageSelect tells which action asked for the file permission: the gallery button sets it
        // true, while camera and saving clear it.
        switch (rc) {
            case Const.PERMISSION_FILE:
                if (results.length > 0 && results[0] == PackageManager.PERMISSION_GRANTED) {

                    if (imageSelect) {

                        galleryIntent();

                    } else {

                        saveBitmapToFile();

                    }

                }
                break;
            case Const.PERMISSION_CAMERA:
                if (results.length > 0 && results[0] == PackageManager.PERMISSION_GRANTED) {

                    cameraIntent();

                }
                break;
        }
    }

    @Override
    public void onActivityResult(int rc, int rs, Intent data) {

        super.onActivityResult(rc, rs, data);

        // Cancelled results are ignored.
        if (rs == RESULT_OK) {

            if (rc == Const.intent_GALLERY) {

                onSelectFromGalleryResult(data);

            }

            if (rc == Const.intent_CAMERA) {

                onCaptureImageResult(data);

            }

        }

    }

    private final TextWatcher textWatcher = new NoteTextWatcher();

    /**
     * Without an output extra the camera returns a small bitmap in the data extra, which
     * onCaptureImageResult reads. If starting fails, the toast shows and gallery stays false.
     */
    private void cameraIntent() {

        try {

            startActivityForResult(new Intent(android.provider.MediaStore.ACTION_IMAGE_CAPTURE), Const.intent_CAMERA);
            gallery = true;
        } catch (Exception e) {

            Toast.makeText(getApplicationContext(), "System error", Toast.LENGTH_LONG).show();

        }

    }

    private void galleryIntent() {

        Intent intent = new Intent();
        intent.setType("image/*");
        intent.setAction(Intent.ACTION_GET_CONTENT);

        startActivityForResult(Intent.createChooser(intent, "Select File"), Const.intent_GALLERY);
        gallery = true;

    }

    /**
     * getState runs before the image replaces the background, so undo returns to the previous one.
     * The background color is cleared so it does not cover the image, and imagePath is left alone
     * until saveBitmapToFile picks a new file.
     */
    private void onSelectFromGalleryResult(Intent data) {

        if (data != null) {

            try {

                getState();
                bitmap = new compressImage(this).compressImage(data.getData());
                bgColor = Color.TRANSPARENT;
                img.setBackgroundColor(bgColor);
                img.setImageBitmap(bitmap);
                custom_background.setImageBitmap(bitmap);
                buttonBackgroundColor.setBackgroundColor(bgColor);
                saveChanges();

            } catch (Exception e) {

                Toast.makeText(getApplicationContext(), "System error", Toast.LENGTH_LONG).show();

            }

        }

    }

    private void onCaptureImageResult(Intent data) {

        try {

            getState();
            // data must carry extras with a data entry; if it is missing the call throws and lands
            // in the toast.
            bitmap = (Bitmap) data.getExtras().get("data");
            bgColor = Color.TRANSPARENT;
            img.setBackgroundColor(bgColor);
            custom_background.setImageBitmap(bitmap);
            buttonBackgroundColor.setBackgroundColor(bgColor);
            img.setImageBitmap(bitmap);
            saveChanges();

        } catch (Exception e) {

            Toast.makeText(getApplicationContext(), "System error", Toast.LENGTH_LONG).show();

        }

    }

    /**
     * Picks a new name: the current time in milliseconds plus ".jpg", in an Image folder under
     * external storage. saveBitmapToFile removes the previous file once the new one is written.
     */
    private void getFilePath() {

        File folder = new File(Environment.getExternalStorageDirectory(), "Northwind/My NotePad/Image");
        if (!folder.exists()) {

            folder.mkdirs();

        }

        // The millisecond stamp normally gives each save its own name, so the new file does not
        // replace the one about to be deleted.
        imagePath = folder.getAbsolutePath() + "/" + System.currentTimeMillis() + ".jpg";

    }

    /**
     * Every save writes the image to a new file and then deletes the previous one, even when the
     * image did not change. If writing fails, the previous file and path stay and nothing is saved.
     */
    private void saveBitmapToFile() {

        String oldPath = imagePath;
        getFilePath();

        ByteArrayOutputStream bytes = new ByteArrayOutputStream();

        // JPEG at quality 90; the bytes are built in memory before the file is opened.
        bitmap.compress(Bitmap.CompressFormat.JPEG, 90, bytes);

        File imageFile = new File(imagePath);

        FileOutputStream fo;

        try {

            imageFile.createNewFile();
            fo = new FileOutputStream(imageFile);
            try {

                fo.write(bytes.toByteArray());

            } finally {

                fo.close();

            }

            // The old file is removed only after the new one has been fully written and closed.
            if (new File(oldPath).exists()) {

                new File(oldPath).delete();

            }

            // save runs only after a successful write; on either exception the path goes back to
            // the old file and the save button stays enabled.
            save();

        } catch (FileNotFoundException e) {

            e.printStackTrace();
            imagePath = oldPath;
            Toast.makeText(getApplicationContext(), "Unable to save the picture", Toast.LENGTH_LONG).show();

        } catch (IOException e) {

            e.printStackTrace();
            imagePath = oldPath;
            Toast.makeText(getApplicationContext(), "Unable to save the picture", Toast.LENGTH_LONG).show();

        }

    }

    class NoteTextWatcher implements TextWatcher {

        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            // The flag lets exactly one text change pass without a snapshot. The setText in
            // getNote and the text restored by undo or redo both arrive here with skipUndo true, so
            // neither becomes an undo entry of its own. Every other edit snapshots the state
            // before it lands.
            if (skipUndo) {

                skipUndo = false;

            } else {

                getState();

            }

        }

        /**
         * Runs after every text change, restores included, so the save button follows the text.
         */
        public void afterTextChanged(Editable s) {

            saveChanges();

        }

        public void onTextChanged(CharSequence s, int start, int before, int count) {

        }

    }

    class BoldClickListener implements View.OnClickListener {

        @Override
        public void onClick(View v) {

            // Snapshot first so undo restores the old style.
            getState();
            handleBoldButtonClick();

        }

    }

    class ItalicClickListener implements View.OnClickListener {

        @Override
        public void onClick(View v) {
            getState();
            handleItalicButtonClick();

        }

    }

    class FontClickListener implements View.OnClickListener {

        @Override
        public void onClick(View v) {

            font_dialog();

        }

    }

    class FontColorClickListener implements View.OnClickListener {

        @Override
        public void onClick(View v) {

            color_picker(false);

        }

    }

    class BackgroundColorClickListener implements View.OnClickListener {

        @Override
        public void onClick(View v) {

            color_picker(true);

        }

    }

    class SizeClickListener implements View.OnClickListener {

        @Override
        public void onClick(View v) {

            number_picker();

        }

    }

    /**
     * Opens a small dialog with camera and gallery choices; each choice closes it and checks its
     * permission, starting the picker only when it is already granted, and otherwise
     * onRequestPermissionsResult continues after the grant.
     */
    class PictureClickListener implements View.OnClickListener {

        @Override
        public void onClick(View v) {

            try {

                dlg = new AlertDialog.Builder(editnote.this).create();
                dlg.setCancelable(true);
                @SuppressLint("InflateParams") View picture_picker = getLayoutInflater().inflate(R.layout.picture_picker, null);
                dlg.setView(picture_picker);

                ImageView camera = picture_picker.findViewById(R.id.camera);
                camera.setOnClickListener(new CameraClickListener());

                ImageView gallery = picture_picker.findViewById(R.id.gallery);
                gallery.setOnClickListener(new GalleryClickListener());

                dlg.show();

            } catch (Exception e) {

                Toast.makeText(getApplicationContext(), "Image intent not retrieving", Toast.LENGTH_LONG).show();

            }

        }

        class CameraClickListener implements View.OnClickListener {

            @Override
            public void onClick(View v) {

                dlg.cancel();

                boolean result = RunTimePermission.checkCameraPermission(editnote.this);

                // With imageSelect false, a later file-permission grant goes to saveBitmapToFile
                // rather than the gallery.
                imageSelect = false;

                if (result) {

                    cameraIntent();

                }

            }

        }

        class GalleryClickListener implements View.OnClickListener {

            @Override
            public void onClick(View v) {

                dlg.cancel();

                boolean result = RunTimePermission.checkFilePermission(editnote.this);

                // Set whether or not the permission is granted yet, so that a later grant opens
                // the gallery.
                imageSelect = true;

                if (result) {

                    galleryIntent();

                }

            }

        }

    }

    /**
     * Same path as Save in the back dialog, but the editor stays open.
     */
    class SaveClickListener implements View.OnClickListener {

        @Override
        public void onClick(View v) {

            saveIntent();

        }

    }

    class ShareClickListener implements View.OnClickListener {

        @Override
        public void onClick(View v) {

            share_file(txt.getText().toString());

        }

    }

    class UndoClickListener implements View.OnClickListener {

        @Override
        public void onClick(View v) {

            undoClick();

        }

    }

    class RedoClickListener implements View.OnClickListener {

        @Override
        public void onClick(View v) {

            redoClick();

        }

    }

    class SeekBarListener implements SeekBar.OnSeekBarChangeListener {

        @Override
        public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {

            // Progress 200 gives alpha 55, a mostly see-through white; progress 0 gives 255, solid
            // white.
            alpha = 255 - progress;
            txt.setBackgroundColor(Color.argb(alpha, 255, 255, 255));

        }

        @Override
        public void onStartTrackingTouch(SeekBar seekBar) {

            // One snapshot per drag, taken at its start, so undo returns to the value from before
            // the whole drag.
            getState();

        }

        @Override
        public void onStopTrackingTouch(SeekBar seekBar) {

            // The dirty check runs once when the drag ends, not on each step.
            saveChanges();

        }

    }

    /**
     * Bound once, from iniFormat; undo and redo are clickable here but stay disabled until a
     * snapshot exists.
     */
    private void clickListener() {

        buttonBold.setOnClickListener(new BoldClickListener());
        buttonItalic.setOnClickListener(new ItalicClickListener());
        buttonfont.setOnClickListener(new FontClickListener());
        buttonFontColor.setOnClickListener(new FontColorClickListener());
        buttonBackgroundColor.setOnClickListener(new BackgroundColorClickListener());
        buttonNum.setOnClickListener(new SizeClickListener());
        custom_background.setOnClickListener(new PictureClickListener());
        save.setOnClickListener(new SaveClickListener());
        ImageView share = findViewById(R.id.share);
        share.setOnClickListener(new ShareClickListener());
        undo.setOnClickListener(new UndoClickListener());
        redo.setOnClickListener(new RedoClickListener());
        seekbar.setOnSeekBarChangeListener(new SeekBarListener());

    }

    /**
     * A note with an image writes the image to a file first, and saveBitmapToFile then calls save.
     * File permission is checked here. If it is not granted yet, saving continues from
     * onRequestPermissionsResult code 9, which saves only while imageSelect is false. The gallery
     * button sets imageSelect even when the permission is refused, so it is cleared first.
     */
    private void saveIntent() {


        if (bitmap != null) {

            if (!imageSelect) {

                boolean result = requestFilePermision();
                if (result) {

                    saveBitmapToFile();

                }

            } else {

                imageSelect = false;
                if (requestFilePermision()) {

                    saveBitmapToFile();

                }

            }

        } else {

            save();

        }

    }

    private boolean requestFilePermision() {

        return RunTimePermission.checkFilePermission(editnote.this);

    }

    /**
     * Lists every name in fonts, each drawn in its own typeface; picking one goes through
     * FontItemClickListener.
     */
    public void font_dialog() {

        dlg = new AlertDialog.Builder(this).create();
        dlg.setCancelable(true);
        @SuppressLint("InflateParams") View dialogView = getLayoutInflater().inflate(R.layout.fonts_dialog, null);
        dlg.setView(dialogView);
        ListView lv = dialogView.findViewById(R.id.lv);
        lv.setAdapter(new FontAdapter());
        dlg.show();

    }

    /**
     * Each row's listener carries that row's position, which becomes fontIndex. Every name must be
     * a file under assets/fonts, since each row builds its typeface from there.
     */
    private class FontAdapter extends ArrayAdapter<String> {

        private TextView tvname;

        FontAdapter() {
            super(editnote.this, R.layout.font_row_view, fonts);
        }


        @Override
        @NonNull
        public View getView(int position, View view, @NonNull ViewGroup parent) {
            @SuppressLint("ViewHolder") View row = view;
            if (row == null) {
                row = LayoutInflater.from(editnote.this).inflate(R.layout.font_row_view, null);
            }

            tvname = row.findViewById(R.id.tv);
            tvname.setOnClickListener(new FontItemClickListener(position));

            Typeface face = Typeface.createFromAsset(getAssets(), "fonts/" + fonts[position]);
            tvname.setText(fonts[position]);
            tvname.setTypeface(face);

            return row;

        }

        class FontItemClickListener implements View.OnClickListener {

            private final int position;

            FontItemClickListener(int position) {

                this.position = position;

            }

            @Override
            public void onClick(View v) {

                dlg.cancel();

                try {

                    // Snapshot before fontIndex changes; saveChanges only reads fields, so running
                    // it before the typeface is applied gives the same result.
                    getState();

                    fontIndex = position;
                    saveChanges();
                    String font = "fonts/" + fonts[fontIndex];
                    Typeface typeface = Typeface.createFromAsset(getAssets(), font);
                    buttonfont.setText(fonts[fontIndex]);

                    txt.setTypeface(typeface, Typeface.BOLD);
                    txt.setTypeface(typeface, textStyle);

                } catch (Exception e) {
                }


            }

        }


    }

    private void number_picker() {

        dlg = new AlertDialog.Builder(this).create();
        dlg.setCancelable(true);
        @SuppressLint("InflateParams") View dialogView = getLayoutInflater().inflate(R.layout.color_picker_dialog, null);
        dlg.setView(dialogView);
        GridView gv = dialogView.findViewById(R.id.gv);
        gv.setAdapter(new NumAdapter());
        dlg.show();

    }

    /**
     * Reuses the color grid layouts for sizes; every entry of R.array.sizes must parse as an
     * integer, since SizeItemClickListener converts it with new Integer.
     */
    private class NumAdapter extends ArrayAdapter<String> {

        private TextView tvname;

        NumAdapter() {
            super(editnote.this, R.layout.color_row_view, sizes);
        }

        @Override
        @NonNull
        public View getView(int position, View view, @NonNull ViewGroup parent) {

            @SuppressLint("ViewHolder") View row = view;
            if (row == null) {

                row = LayoutInflater.from(editnote.this).inflate(R.layout.color_row_view, null);

            }

            tvname = row.findViewById(R.id.tv);

            tvname.setText(sizes[position]);

            tvname.setOnClickListener(new SizeItemClickListener(position));

            return row;

        }

        class SizeItemClickListener implements View.OnClickListener {

            private final int position;

            SizeItemClickListener(int position) {

                this.position = position;

            }

            @Override
            public void onClick(View v) {

                dlg.cancel();
                getState();
                // setTextSize takes scaled pixels, so a size of 24 means 24sp.
                fontSize = new Integer(sizes[position]);
                buttonNum.setText(fontSize + "");
                saveChanges();
                txt.setTextSize(fontSize);
                tvname.setText(fontSize + "");

            }

        }

    }

    /**
     * One dialog serves both pickers; the flag set here decides, when a swatch is clicked, whether
     * bgColor or fontColor changes.
     */
    private void color_picker(boolean isBackground) {

        pickingBackground = isBackground;
        dlg = new AlertDialog.Builder(this).create();
        dlg.setCancelable(true);
        @SuppressLint("InflateParams") View dialogView = getLayoutInflater().inflate(R.layout.color_picker_dialog, null);
        dlg.setView(dialogView);
        GridView gv = dialogView.findViewById(R.id.gv);
        gv.setAdapter(new ColorAdapter());
        dlg.show();

    }

    private class ColorAdapter extends ArrayAdapter<String> {

        private TextView tvname;

        ColorAdapter() {

            super(editnote.this, R.layout.color_row_view, colors);

        }


        @Override
        @NonNull
        public View getView(int position, View view, @NonNull ViewGroup parent) {

            @SuppressLint("ViewHolder")
            View row = view;
            if (row == null) {

                row = LayoutInflater.from(editnote.this).inflate(R.layout.color_row_view, null);

            }

            tvname = row.findViewById(R.id.tv);

            // Each colors entry must be in a form Color.parseColor accepts, such as #RRGGBB, or
            // building the row throws.
            tvname.setBackgroundColor(Color.parseColor(colors[position]));

            tvname.setOnClickListener(new ColorItemClickListener(position));

            return row;

        }

        class ColorItemClickListener implements View.OnClickListener {

            private final int position;

            ColorItemClickListener(int position) {

                this.position = position;

            }

            @Override
            public void onClick(View v) {

                getState();

                if (pickingBackground) {

                    // A background color and an image exclude each other: picking a color drops
                    // the image and resets imagePath to the string getBitmapFromFile skips, so
                    // save stores no file.
                    bitmap = null;
                    custom_background.setImageResource(R.drawable.gallery);
                    imagePath = "BC***E**SS***E**MN";
                    bgColor = Color.parseColor(colors[position]);

                } else {

                    fontColor = Color.parseColor(colors[position]);

                }

                dlg.cancel();
                saveChanges();

                handleColorFormat();

            }

        }

    }

    /**
     * Flips the bold bit and keeps italic: NORMAL becomes BOLD, ITALIC becomes BOLD_ITALIC, and
     * back again. The flags and the button alpha change with textStyle so that setOnLayout and
     * later clicks agree.
     */
    private void handleBoldButtonClick() {

        try {

            String font = "fonts/" + fonts[fontIndex];
            Typeface typeface = Typeface.createFromAsset(getAssets(), font);

            if (!textBold) {

                if (!textItalic) {

                    txt.setTypeface(typeface, Typeface.BOLD);
                    textStyle = Typeface.BOLD;

                } else {

                    txt.setTypeface(typeface, Typeface.BOLD_ITALIC);
                    textStyle = Typeface.BOLD_ITALIC;

                }

                buttonBold.setAlpha(255);
                textBold = true;

            } else if (textBold) {

                if (!textItalic) {

                    txt.setTypeface(typeface, Typeface.NORMAL);
                    textStyle = Typeface.NORMAL;

                } else {

                    txt.setTypeface(typeface, Typeface.ITALIC);
                    textStyle = Typeface.ITALIC;

                }

                buttonBold.setAlpha(130);

                textBold = false;

            }

            saveChanges();

        } catch (Exception e) {
        }

    }

    /**
     * Flips the italic bit and keeps bold: NORMAL becomes ITALIC, BOLD becomes BOLD_ITALIC, and
     * back again, with the flag and the button alpha following.
     */
    private void handleItalicButtonClick() {

        try {

            String font = "fonts/" + fonts[fontIndex];
            Typeface typeface = Typeface.createFromAsset(getAssets(), font);

            if (!textItalic) {

                if (!textBold) {

                    txt.setTypeface(typeface, Typeface.ITALIC);
                    textStyle = Typeface.ITALIC;

                } else {

                    txt.setTypeface(typeface, Typeface.BOLD_ITALIC);
                    textStyle = Typeface.BOLD_ITALIC;

                }

                buttonItalic.setAlpha(255);

                textItalic = true;

            } else if (textItalic) {

                if (!textBold) {

                    txt.setTypeface(typeface, Typeface.NORMAL);
                    textStyle = Typeface.NORMAL;

                } else {

                    txt.setTypeface(typeface, Typeface.BOLD);
                    textStyle = Typeface.BOLD;

                }

                buttonItalic.setAlpha(130);

                textItalic = false;

            }

            saveChanges();

        } catch (Exception e) {
        }

    }

    /**
     * pickingBackground tells which color was picked; color_picker sets it before the dialog opens.
     */
    private void handleColorFormat() {

        try {

            if (pickingBackground) {

                buttonBackgroundColor.setBackgroundColor(bgColor);

                img.setBackgroundColor(bgColor);
                img.setImageBitmap(null);

                txt.setBackgroundColor(Color.argb(alpha, 255, 255, 255));

            } else {

                buttonFontColor.setTextColor(fontColor);

                txt.setTextColor(fontColor);

            }

        } catch (Exception e) {
        }

    }

}
