package pelraro.file.notepad;

import adrt.ADRTLogCatReader;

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
import android.provider.MediaStore;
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
import pelraro.files.notepad.database;

/**
 * The edit activity for a note
 */
public class editnote extends AppCompatActivity {
	private String id, title, currentState, note, savedState, created_date, modified_date;
	private String[] sizes, colors, fonts;
	private int textStyle, fontColor, fontSize, backColor, alpha, savedAlpha, fontIndex;
	/**
	 * These fields are static, so all editnote instances share them.
	 */
	private static Bitmap bitmap, bitmapGet;
	private String imagePath;
	private TextView buttonNum, buttonfont, buttonFontColor, buttonBackgroundColor;
	private boolean saved = false, skipUndo = true, textBold = false,
	 textItalic = false, pickingBackground;
	private EditText txt;
	private ImageView redo, undo, img, save;
	private ImageButton custom_background, buttonBold, buttonItalic;
	private AlertDialog dlg;
	private Toolbar toolbar;
	private SeekBar seekbar;
	private ArrayList<Undo_model> undolist, redolist;
	//camera related global variables
	private boolean imageSelect, gallery = false;
	private password password;
	private int ActCnt = 0;
	private ArrayList <String> passwordFlags;
	/**
	 * Represent the watcher listens to changes in text during editing a note
	 */
	private final TextWatcher filterTextWatcher = new TextChangeWatcher();

	/**
	 * Set up the views and load the note passed in the intent
	 * @param savedInstanceState the saved state of the activity
	 */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		ADRTLogCatReader.onContext(this, "com.aide.ui");
		super.onCreate(savedInstanceState);
		setContentView(R.layout.edit);
		// The keyboard stays hidden until the user taps the text.
		int mode = WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN;
		getWindow().setSoftInputMode(mode);
		// iniMenu must run before getNote. getNote's setText fires the watcher, and saveChanges
		// needs save, undo and redo. getNote also sets the range of the seekbar found here.
		iniMenu();
		getNote();
	}

	/**
	 * Save old data parameter to array list in order to undo changes
	 */
	private void getState() {
		try {
			// Any new edit clears the redo history. The undo snapshot also holds the current
			// bitmap, so undo can bring back a replaced picture.
			redolist.clear();
			redo.setEnabled(false);
			redo.setAlpha(130);
			undo.setEnabled(true);
			undo.setAlpha(255);
			// Only a failure while building or adding the snapshot shows the dialog that offers to
			// clear the undo list.
			try {
				undolist.add(new Undo_model(txt.onSaveInstanceState(), backColor, fontColor, fontIndex, fontSize, textStyle, alpha, bitmap));
			} catch (Exception | OutOfMemoryError e) {
				OutOfMem();
			}
		} catch (Exception e) {
			Toast.makeText(getApplicationContext(), "unexpected error, undo list limit maybe reached", Toast.LENGTH_LONG).show();
		}
	}

	public void WriteFile(File files, String data) {
		try {
			FileOutputStream fos = new FileOutputStream(files);
			// The data is written with the platform default charset and replaces any previous
			// content.
			fos.write(data.getBytes());
			fos.close();
		} catch (IOException e){}
	}

	/**
	 * Share the text of the note as a text message
	 * @param note the text of the note
	 */
	private void share_file(String note) {
		try {
			Intent intent = new Intent(Intent.ACTION_SEND);
			intent.setType("text/plain");
			intent.putExtra(Intent.EXTRA_SUBJECT, "Choose from");
			intent.putExtra(Intent.EXTRA_TEXT, note);
			startActivity(Intent.createChooser(intent, "share"));
		} catch (Exception e) {
			Toast.makeText(this, "Unable to send text", Toast.LENGTH_SHORT).show();
		}
	}

	/**
	 * Advise user that system memory is consumed by data stored in the Undo/Redo list
	 */
	private void OutOfMem() {
		AlertDialog.Builder alertDialog = new AlertDialog.Builder(this);
		alertDialog.setMessage("system is out of memory as a result of accumulation of more list by Undo/Redo");
		alertDialog.setNegativeButton("Release memory", new ClearUndoListener());
		// Despite its label, the positive button closes the activity, while the negative one
		// clears the undo list.
		alertDialog.setPositiveButton("Cancel", new FinishListener());
		dlg = alertDialog.create();
		dlg.show();
	}

	/**
	 * Restore the last state of the redo list when the redo button is clicked
	 */
	private void redoClick() {
		skipUndo = true;
		undo.setEnabled(true);
		undo.setAlpha(255);
		// This mirrors undoClick: the current state is pushed onto the undo list before the newest
		// redo entry is restored and removed.
		undolist.add(new Undo_model(txt.onSaveInstanceState(), backColor, fontColor, fontIndex, fontSize, textStyle, alpha, bitmap));
		txt.onRestoreInstanceState(redolist.get(redolist.size() - 1).getParcelable());
		setOnLayout(redolist);
		if (redolist.isEmpty()) {
			redo.setEnabled(false);
			redo.setAlpha(130);
		} else {
			redo.setEnabled(true);
			redo.setAlpha(255);
		}
		undo.setEnabled(true);
		undo.setAlpha(255);
		saveChanges();
	}

	/**
	 * Restore the last state of the undo list when the undo button is clicked
	 */
	private void undoClick() {
		skipUndo = true;
		// The current state goes onto the redo list before the restore, so redo can return to it.
		// The caller must ensure undolist is not empty. The undo button is disabled whenever it
		// is, so get(size - 1) is safe to reach only through that button.
		redolist.add(new Undo_model(txt.onSaveInstanceState(), backColor, fontColor, fontIndex, fontSize, textStyle, alpha, bitmap));
		txt.onRestoreInstanceState(undolist.get(undolist.size() - 1).getParcelable());
		setOnLayout(undolist);
		// This is checked after setOnLayout has removed the restored entry. The button stays
		// enabled only while older states remain.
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
	 * Apply the last stored state of the list to the views and remove it from the list
	 * @param list list containing the stored text, font and background states
	 */
	private void setOnLayout(ArrayList<Undo_model> list) {
		backColor = list.get(list.size() - 1).getBackground();
		fontColor = list.get(list.size() - 1).getFontColor();
		fontIndex = list.get(list.size() - 1).getFont();
		fontSize = list.get(list.size() - 1).getSize();
		textStyle = list.get(list.size() - 1).getStyle();
		alpha = list.get(list.size() - 1).getProgress();
		bitmap = list.get(list.size() - 1).getBitmap();
		textBold = (textStyle & Typeface.BOLD) != 0;
		textItalic = (textStyle & Typeface.ITALIC) != 0;
		// Bold or Italic Text Style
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
			default:
				break;
		}
		String path = "fonts/" + fonts[fontIndex];
		Typeface tf = Typeface.createFromAsset(getAssets(), path);
		buttonfont.setText(fonts[fontIndex]);
		txt.setTypeface(tf, textStyle);
		buttonFontColor.setTextColor(fontColor);
		txt.setTextColor(fontColor);
		buttonNum.setText("" + fontSize);
		txt.setTextSize(fontSize);
		if (bitmap == null) {
			imagePath = "BC***E**SS***E**MN";
			buttonBackgroundColor.setBackgroundColor(backColor);
			img.setBackgroundColor(backColor);
			img.setImageBitmap(null);
			custom_background.setImageResource(R.drawable.gallery);
		} else {
			buttonBackgroundColor.setBackgroundColor(backColor);
			img.setImageBitmap(bitmap);
			custom_background.setImageBitmap(bitmap);
		}
		// The seekbar is inverted relative to alpha. Alpha 0 sets progress 255. If the seekbar
		// listener is attached, it recomputes alpha = 255 - progress, which gives the same value
		// back.
		seekbar.setProgress(255 - alpha);
		txt.setBackgroundColor(Color.argb(alpha, 255, 255, 255));
		// The entry is removed only after all of its fields have been applied. undoClick and
		// redoClick then check isEmpty on the shortened list.
		list.remove(list.size() - 1);
	}

	/**
	 * Initialise the menu views and toolbars, also used to initialise arraylist for undo/redo
	 */
	private void iniMenu() {
		// Collect Menu buttons and disable them
		save = findViewById(R.id.save);
		save.setEnabled(false);
		save.setAlpha(130);
		undo = findViewById(R.id.undo);
		undo.setEnabled(false);
		undo.setAlpha(130);
		redo = findViewById(R.id.redo);
		toolbar = findViewById(R.id.toolbar1);
		toolbar.setTitleTextColor(Color.GRAY);
		toolbar.setBackgroundColor(Color.LTGRAY);
		seekbar = findViewById(R.id.seekbar);
		//assigning the animation to the seek bar and the first toolbar
		Animation seek= AnimationUtils.loadAnimation(this,R.anim.fade_in);
		seekbar.startAnimation(seek);
		Animation down= AnimationUtils.loadAnimation(this,R.anim.slide_down);
		toolbar.startAnimation(down);
		toolbar = findViewById(R.id.toolbar);
		toolbar.setTitleTextColor(Color.WHITE);
		// Set toolbar Navigation Icon
		toolbar.setNavigationIcon(R.drawable.ic_toolbar_arrow);
		toolbar.setNavigationOnClickListener(new NavigationClickListener());
		redo.setEnabled(false);
		redo.setAlpha(130);
		undolist = new ArrayList<>();
		redolist = new ArrayList<>();
		password = new password(this);
	}

	/**
	 * Initialise the format buttons from the current format values
	 */
	private void iniFormat() {
		try {
			buttonfont = findViewById(R.id.fontName);
			buttonfont.setText(fonts[fontIndex]);
			buttonBold = findViewById(R.id.bold);
			buttonBold.setBackgroundColor(0);
			buttonBold.setAlpha(130);
			buttonItalic = findViewById(R.id.italic);
			buttonItalic.setBackgroundColor(0);
			buttonItalic.setAlpha(130);
			// Bold or Italic Text Style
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
			sizes = getResources().getStringArray(R.array.sizes);
			buttonNum = findViewById(R.id.fontSize);
			buttonNum.setText("" + fontSize);
			colors = getResources().getStringArray(R.array.colors);
			buttonFontColor = findViewById(R.id.fontColor);
			buttonFontColor.setTextColor(fontColor);
			buttonBackgroundColor = findViewById(R.id.backgroundColor);
			buttonBackgroundColor.setBackgroundColor(backColor);
			custom_background = findViewById(R.id.custom_background);
			if (bitmap != null)
				custom_background.setImageBitmap(bitmap);
			clickListener();
		} catch (Exception e) {}
	}

	/**
	 * Get the properties of the note and bind it to the views, they are passed
	 * from the previous activity as an extra of the intent
	 */
	private void getNote() {
		try {
			txt = findViewById(R.id.txt);
			txt.setBackgroundColor(Color.TRANSPARENT);
			img = findViewById(R.id.img);
			Intent intent = getIntent();
			ArrayList<String> db = intent.getStringArrayListExtra("note");
			fonts = getResources().getStringArray(R.array.fonts);
			id = db.get(0);
			backColor = Color.TRANSPARENT;
			fontColor = Color.BLACK;
			// The default font index 10 requires the fonts array to have at least 11 entries.
			fontIndex = 10;
			fontSize = 24;
			textStyle = Typeface.NORMAL;
			alpha = 0;
			savedAlpha = 0;
			// This marker means "no picture". getBitmapFromFile skips it, and a background color
			// pick writes it back.
			imagePath = "BC***E**SS***E**MN";
			bitmap = null;
			bitmapGet = null;
			note = db.get(2);
			title = db.get(1);
			// This is the baseline for change detection: the text followed by the format ints,
			// joined as one string. For example, "Hi" with TRANSPARENT (0), BLACK (-16777216),
			// font 10, size 24 and style 0 gives "Hi0-1677721610240". Alpha and the picture are
			// not part of it. saveChanges compares them separately.
			savedState = note + backColor + fontColor + fontIndex + fontSize + textStyle;
			currentState = savedState;
			if (!title.equals("New") || !db.get(3).isEmpty()) {
				// The order here must match the string written in save(): backColor, fontColor,
				// fontIndex, fontSize, textStyle, alpha, imagePath. A new note, titled "New", keeps
				// the defaults above and has an empty format entry at index 3.
				String[] formats = db.get(3).split(",");
				backColor = new Integer(formats[0]);
				fontColor = new Integer(formats[1]);
				fontIndex = new Integer(formats[2]);
				fontSize = new Integer(formats[3]);
				textStyle = new Integer(formats[4]);
				alpha = new Integer(formats[5]);
				savedAlpha = new Integer(formats[5]);
				getBitmapFromFile(formats[6]);
				savedState = note + backColor + fontColor + fontIndex + fontSize + textStyle;
				currentState = savedState;
			}
			String path = "fonts/" + fonts[fontIndex];
			Typeface tf = Typeface.createFromAsset(getAssets(), path);
			txt.setTypeface(tf, textStyle);
			// The watcher is attached before setText, so loading the text already fires it. skipUndo
			// starts true, which keeps that first change out of the undo list. afterTextChanged
			// then runs saveChanges against the baseline just set, which leaves save disabled.
			txt.addTextChangedListener(filterTextWatcher);
			txt.setTextColor(fontColor);
			txt.setTextSize(fontSize);
			txt.setText(note);
			txt.setSelection(note.length());
			txt.setBackgroundColor(Color.argb(alpha, 255, 255, 255));
			// The maximum must be set before the progress, so 255 - alpha fits in the range.
			seekbar.setMax(255);
			seekbar.setProgress(255 - alpha);
			img.setBackgroundColor(backColor);
			img.setImageBitmap(bitmap);
			iniFormat();
		} catch (Exception e) {
			// iniFormat still runs on failure, so the format buttons get their listeners even when
			// the note data is incomplete.
			iniFormat();
			Toast.makeText(getApplicationContext(), e.getMessage(), Toast.LENGTH_LONG).show();
		}
	}

	/**
	 * Load the background picture when the stored path points to an existing file
	 * @param filePath the stored picture path
	 */
	private void getBitmapFromFile(String filePath) {
		try {
			// A path equal to the marker, or a file that no longer exists, leaves bitmap null and
			// imagePath as the marker. The next save then stores no picture.
			if (!filePath.equals("BC***E**SS***E**MN")) {
				if (new File(filePath).exists()) {
					bitmap = BitmapFactory.decodeFile(filePath);
					// bitmapGet marks the loaded picture as unchanged for saveChanges.
					bitmapGet = bitmap;
					imagePath = filePath;
				}
			}
		} catch (Exception e) {}
	}

	/**
	 * Compare the current text and format with the last saved ones and
	 * enable the save button only when something has changed
	 */
	private void saveChanges() {
		try {
			// Save is enabled when any of three things differs from the last load or save: the
			// text and format string, alpha, or the picture. The picture is compared to bitmapGet
			// with equals, and only when bitmap is not null.
			currentState = txt.getText().toString() + backColor + fontColor + fontIndex + fontSize + textStyle;
			if (currentState.equals(savedState)) {
				save.setEnabled(false);
				save.setAlpha(130);
				if (alpha == savedAlpha) {
					save.setEnabled(false);
					save.setAlpha(130);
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
	 * Ask whether to save the changes of the note when the back button is pressed
	 */
	private void saveFile() {
		AlertDialog.Builder alertDialog = new AlertDialog.Builder(this);
		alertDialog.setMessage("A change is made");
		alertDialog.setNegativeButton("Save", new SaveDialogListener());
		alertDialog.setPositiveButton("Quit", new QuitDialogListener());
		dlg = alertDialog.create();
		dlg.show();
	}

	/**
	 * Save the current text and format parameters of the note in the database
	 * and pass the updated note back as the result of the activity
	 */
	private void save() {
		// A true value keeps onBackPressed from replacing the result 1 set here with 5.
		saved = true;
		if (txt.getText().toString().contains("\n"))
			title = txt.getText().toString().substring(0, txt.getText().toString().indexOf("\n"));
		else
			title = txt.getText().toString();
		Date date = new Date();
		// getYear counts from 1900, and substring(1) drops its leading digit. For example, 123
		// becomes "23".
		String year = ("" + date.getYear()).substring(1);
		modified_date = ((date.getHours() + ":" + date.getMinutes() + ":" + date.getSeconds()) + "  " +
		 date.getDate() + "/" + (date.getMonth()+1) + "/" + year);
		ArrayList<String> db = new ArrayList<>();
		save.setEnabled(false);
		save.setAlpha(130);
		// The baselines move to the saved state so saveChanges disables save until the next edit.
		// This relies on currentState being current from the last saveChanges call.
		savedState = currentState;
		bitmapGet = bitmap;
		savedAlpha = alpha;
		database data = new database(this);
		// The format string is built in the order getNote parses it. imagePath is either the
		// marker or the file written by saveBitmapToFile.
		db = data.Update(id, title, txt.getText().toString(), modified_date, backColor + "," + 
		 fontColor + "," + fontIndex + "," + fontSize + "," + textStyle + "," + alpha + "," + imagePath, Const.ind_password);
		Intent intent = new Intent();
		intent.putStringArrayListExtra("note", db);
		// The caller receives result code 1 with the updated row under "note". onBackPressed sends
		// 5 when nothing was saved.
		setResult(Const.intent_NOTE, intent);
		Toast.makeText(getApplicationContext(), "Saved", Toast.LENGTH_SHORT).show();
	}

	/**
	 * This Method save the note changes when the back button is clicked or tapped only
	 * if the save button is found to be enabled, not when it is disabled
	 */
	@Override
	public void onBackPressed() {
		// An enabled save button means unsaved changes, so the user is asked first.
		if (save.isEnabled()) {
			saveFile();
		} else {
			if (!saved) setResult(Const.intent_NOTE_UNSAVED, new Intent());
			super.onBackPressed();
		}
	}

	/**
	 * Count the pauses of the activity that are not caused by picking a picture
	 */
	@Override
	protected void onPause() {
		super.onPause();
		// ActCnt counts only pauses not caused by picking a picture. onResume uses it to decide
		// when to ask for the password.
		if (!gallery)
			ActCnt++;
	}

	/**
	 * Ask for the password again when returning to the activity while a password is set
	 */
	@Override
	protected void onResume(){
		super.onResume();
		gallery = false;
		Intent intent;
		passwordFlags = password.view();
		// A password is requested only on the first counted return. The count restarts after the
		// second. Both entries of passwordFlags must be non-empty for the request activity to
		// start.
		if(!passwordFlags.get(0).isEmpty()) {
			if(ActCnt == 1) {
				if(!passwordFlags.get(1).isEmpty()){
					intent = new Intent(this, requestpassword1.class);
					startActivity(intent);
				}
			}
			if(ActCnt == 2){
				ActCnt = 0;
			}
		}
	}

	/**
	 * Continue the picture action once the requested permission is granted
	 */
	@Override
	public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
		switch (requestCode) {
			case Const.PERMISSION_FILE:
				if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
					// Code 9 serves two flows, and imageSelect tells them apart. The gallery
					// picker sets it to true; the save path clears it.
					if (imageSelect)
						galleryIntent();
					else
						saveBitmapToFile();
				}
				break;
			case Const.PERMISSION_CAMERA:
				if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED)
					cameraIntent();
		}
	}

	/**
	 * Handle the picture returned by the gallery or the camera
	 */
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (resultCode == RESULT_OK) {
			// Codes 8 and 7 match those passed to startActivityForResult in galleryIntent and
			// cameraIntent.
			if (requestCode == Const.intent_GALLERY)
				onSelectFromGalleryResult(data);
			if (requestCode == Const.intent_CAMERA)
				onCaptureImageResult(data);
		}
	}

	/**
	 * Open the camera to take a picture
	 */
	private void cameraIntent() {
		try {
			Intent i = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
			startActivityForResult(i, Const.intent_CAMERA);
			// gallery is set after the launch call but before this activity pauses. onPause then
			// does not count the trip to the camera or gallery.
			gallery = true;
		} catch (Exception e) {
			Toast.makeText(getApplicationContext(), "System error", Toast.LENGTH_LONG).show();
		}
	}

	/**
	 * Open a chooser to pick a picture
	 */
	private void galleryIntent()
	{
		Intent intent = new Intent();
		intent.setType("image/*");
		intent.setAction(Intent.ACTION_GET_CONTENT);
		startActivityForResult(Intent.createChooser(intent, "Select File"), Const.intent_GALLERY);
		gallery = true;
	}

	/**
	 * Use the picture picked from the gallery as the background
	 * @param data the result of the picker
	 */
	private void onSelectFromGalleryResult(Intent data) {
		if (data != null) {
			try {
				// The snapshot is taken before bitmap is replaced, so undo restores the previous
				// background.
				getState();
				bitmap = new compressImage(this).compressImage(data.getData());
				// The background color is reset to transparent so the picture shows through.
				backColor = Color.TRANSPARENT;
				img.setBackgroundColor(backColor);
				img.setImageBitmap(bitmap);
				custom_background.setImageBitmap(bitmap);
				buttonBackgroundColor.setBackgroundColor(backColor);
				saveChanges();
			} catch (Exception e) {
				Toast.makeText(getApplicationContext(), "System error", Toast.LENGTH_LONG).show();
			}
		}
	}

	/**
	 * Use the picture taken by the camera as the background
	 * @param data the result of the camera
	 */
	private void onCaptureImageResult(Intent data) {
		try {
			getState();
			// The "data" extra holds the small preview bitmap that ACTION_IMAGE_CAPTURE returns
			// when no output file is given.
			bitmap = (Bitmap) data.getExtras().get("data");
			backColor = Color.TRANSPARENT;
			img.setBackgroundColor(backColor);
			custom_background.setImageBitmap(bitmap);
			buttonBackgroundColor.setBackgroundColor(backColor);
			img.setImageBitmap(bitmap);
			saveChanges();
		} catch (Exception e) {
			Toast.makeText(getApplicationContext(), "System error", Toast.LENGTH_LONG).show();
		}
	}

	/**
	 * Create the picture directory if it doesn't exist and build a new picture path in it
	 */
	private void getFilePath() {
		// Each save that includes a picture picks a new name from currentTimeMillis, and
		// saveBitmapToFile deletes the previous file once the new one is written. The stored path
		// therefore changes on every save.
		File mediaStorageDir = new File(Environment.getExternalStorageDirectory(), "Pelraro/My NotePad/Image");
		if (!mediaStorageDir.exists())
			mediaStorageDir.mkdirs();
		imagePath = mediaStorageDir.getAbsolutePath() + "/" + System.currentTimeMillis() + ".jpg";
	}

	/**
	 * Write the background picture as a JPEG file to a new path, then save the note
	 */
	private void saveBitmapToFile() {
		String oldPath = imagePath;
		getFilePath();
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		// The picture is encoded as JPEG at quality 90. save() runs only once the file is written;
		// if writing fails, the previous file and path stay and nothing is saved.
		bitmap.compress(Bitmap.CompressFormat.JPEG, 90, bytes);
		File f = new File(imagePath);
		try {
			f.createNewFile();
			FileOutputStream fo = new FileOutputStream(f);
			try {
				fo.write(bytes.toByteArray());
			} finally {
				fo.close();
			}
			if (new File(oldPath).exists()) {
				File fileToDelete = new File(oldPath);
				fileToDelete.delete();
			}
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

	/**
	 * Events when buttons are clicked
	 */
	private void clickListener() {
		buttonBold.setOnClickListener(new BoldClickListener());
		buttonItalic.setOnClickListener(new ItalicClickListener());
		buttonfont.setOnClickListener(new FontDialogClickListener());
		buttonFontColor.setOnClickListener(new FontColorClickListener());
		buttonBackgroundColor.setOnClickListener(new BackgroundColorClickListener());
		buttonNum.setOnClickListener(new FontSizeClickListener());
		custom_background.setOnClickListener(new PicturePickerClickListener());
		save.setOnClickListener(new SaveClickListener());
		ImageView share = findViewById(R.id.share);
		share.setOnClickListener(new ShareClickListener());
		undo.setOnClickListener(new UndoClickListener());
		redo.setOnClickListener(new RedoClickListener());
		seekbar.setOnSeekBarChangeListener(new BackgroundOpacitySeekBarListener());
	}

	/**
	 * A picture is written to a file before the note is saved, and the file permission is checked
	 * first. When that permission is not yet granted, the save continues in
	 * onRequestPermissionsResult with code 9, which saves only while imageSelect is false. The
	 * gallery button sets imageSelect even when the permission is refused, so it is cleared here.
	 */
	private void saveIntent() {
		if (bitmap != null) {
			if (!imageSelect) {
				if (requestFilePermision())
					saveBitmapToFile();
			} else {
				imageSelect = false;
				if (requestFilePermision())
					saveBitmapToFile();
			}
		} else {
			save();
		}
	}

	private boolean requestFilePermision(){
		return RunTimePermission.checkFilePermission(this);
	}

	/**
	 * Font selector as a dialog
	 */
	public void font_dialog() {
		dlg = new AlertDialog.Builder(this).create();
		dlg.setCancelable(true);
		LayoutInflater inflater = getLayoutInflater();
		View dialog = inflater.inflate(R.layout.fonts_dialog, null);
		dlg.setView(dialog);
		ListView lv = dialog.findViewById(R.id.lv);
		FontAdapter fontAdapter = new FontAdapter();
		lv.setAdapter(fontAdapter);
		dlg.show();
	}

	/**
	 * Size chooser as a dialog
	 */
	private void number_picker() {
		dlg = new AlertDialog.Builder(this).create();
		dlg.setCancelable(true);
		LayoutInflater inflater = getLayoutInflater();
		View dialog = inflater.inflate(R.layout.color_picker_dialog, null);
		dlg.setView(dialog);
		GridView gv = dialog.findViewById(R.id.gv);
		NumAdapter adapter = new NumAdapter();
		gv.setAdapter(adapter);
		dlg.show();
	}

	/**
	 * Color chooser as a dialog
	 * @param pickingBackground true to pick the background color, false to pick the font color
	 */
	private void color_picker(boolean pickingBackground) {
		this.pickingBackground = pickingBackground;
		dlg = new AlertDialog.Builder(this).create();
		dlg.setCancelable(true);
		LayoutInflater inflater = getLayoutInflater();
		View dialog = inflater.inflate(R.layout.color_picker_dialog, null);
		dlg.setView(dialog);
		GridView gv = dialog.findViewById(R.id.gv);
		ColorAdapter colorAdapter = new ColorAdapter();
		gv.setAdapter(colorAdapter);
		dlg.show();
	}

	/**
	 * Handle the clicking behavior of the button responsible for bolding the font
	 */
	private void handleBoldButtonClick() {
		try {
			String path = "fonts/" + fonts[fontIndex];
			Typeface tf = Typeface.createFromAsset(getAssets(), path);
			// textBold and textItalic together decide the resulting Typeface constant, and
			// textStyle is stored to match. The flags come from iniFormat and change only here and
			// in handleItalicButtonClick.
			if (!textBold) {
				if (!textItalic) {
					txt.setTypeface(tf, Typeface.BOLD);
					textStyle = Typeface.BOLD;
				} else {
					txt.setTypeface(tf, Typeface.BOLD_ITALIC);
					textStyle = Typeface.BOLD_ITALIC;
				}
				buttonBold.setAlpha(255);
				textBold = true;
				saveChanges();
			} else {
				if (textBold) {
					if (!textItalic) {
						txt.setTypeface(tf, Typeface.NORMAL);
						textStyle = Typeface.NORMAL;
					} else {
						txt.setTypeface(tf, Typeface.ITALIC);
						textStyle = Typeface.ITALIC;
					}
					buttonBold.setAlpha(130);
					textBold = false;
				}
				saveChanges();
			}
		} catch (Exception e) {}
	}

	/**
	 * Handle the clicking behavior of the button responsible for italicizing the font
	 */
	private void handleItalicButtonClick() {
		try {
			String path = "fonts/" + fonts[fontIndex];
			Typeface tf = Typeface.createFromAsset(getAssets(), path);
			if (!textItalic) {
				if (!textBold) {
					txt.setTypeface(tf, Typeface.ITALIC);
					textStyle = Typeface.ITALIC;
				} else {
					txt.setTypeface(tf, Typeface.BOLD_ITALIC);
					textStyle = Typeface.BOLD_ITALIC;
				}
				buttonItalic.setAlpha(255);
				textItalic = true;
				saveChanges();
			} else {
				if (textItalic) {
					if (!textBold) {
						txt.setTypeface(tf, Typeface.NORMAL);
						textStyle = Typeface.NORMAL;
					} else {
						txt.setTypeface(tf, Typeface.BOLD);
						textStyle = Typeface.BOLD;
					}
					buttonItalic.setAlpha(130);
					textItalic = false;
				}
				saveChanges();
			}
		} catch (Exception e) {}
	}

	/**
	 * Apply the picked background color or font color to the views
	 */
	private void handleColorFormat() {
		try {
			// A background color replaces any picture, so the image view is cleared and the color
			// shows.
			if (pickingBackground) {
				buttonBackgroundColor.setBackgroundColor(backColor);
				img.setBackgroundColor(backColor);
				img.setImageBitmap(null);
				txt.setBackgroundColor(Color.argb(alpha, 255, 255, 255));
			} else {
				buttonFontColor.setTextColor(fontColor);
				txt.setTextColor(fontColor);
			}
		} catch (Exception e) {}
	}

	/**
	 * Font adapter used in the font style dialog to display list of these fonts
	 */
	private class FontAdapter extends ArrayAdapter<String> {
		private TextView tvname;

		FontAdapter() {
			super(editnote.this, R.layout.font_row_view, fonts);
		}

		@Override
		public View getView(final int position, View convertView, ViewGroup parent) {
			View rowView = convertView;
			if (convertView == null) {
				LayoutInflater inflater = LayoutInflater.from(editnote.this);
				rowView = inflater.inflate(R.layout.font_row_view, null);
			}
			tvname = rowView.findViewById(R.id.tv);
			tvname.setOnClickListener(new FontDialogRowListener(position));
			String path = "fonts/" + fonts[position];
			Typeface tf = Typeface.createFromAsset(getAssets(), path);
			tvname.setText(fonts[position]);
			tvname.setTypeface(tf);
			return rowView;
		}

		class FontDialogRowListener implements View.OnClickListener {
			private final int position;

			FontDialogRowListener(int position) {
				this.position = position;
			}

			/**
			 * Apply the font of the clicked row to the note text
			 * @param v the view on which a click action occurs
			 */
			@Override
			public void onClick(View v) {
				dlg.cancel();
				try {
					// The snapshot is taken before fontIndex changes, so undo returns to the
					// previous font.
					getState();
					fontIndex = position;
					saveChanges();
					String path = "fonts/" + fonts[fontIndex];
					Typeface tf = Typeface.createFromAsset(getAssets(), path);
					buttonfont.setText(fonts[fontIndex]);
					txt.setTypeface(tf, Typeface.BOLD);
					txt.setTypeface(tf, textStyle);
				} catch (Exception e) {}
			}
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
					getState();
					fontColor = position;
					saveChanges();
					String path = "fonts/" + fonts[fontColor];
					Typeface tf = Typeface.createFromAsset(getAssets(), path);
					buttonfont.setText(fonts[fontColor]);
					txt.setTypeface(tf, Typeface.BOLD);
					txt.setTypeface(tf, fontSize);
				} catch (Exception e) {}
			}
		}

		class FontItemAlphaListener implements View.OnClickListener {
			private final int position;

			FontItemAlphaListener(int position) {
				this.position = position;
			}

			@Override
			public void onClick(View v) {
				dlg.cancel();
				try {
					getState();
					fontColor = position;
					saveChanges();
					String path = "fonts/" + fonts[fontColor];
					Typeface tf = Typeface.createFromAsset(getAssets(), path);
					buttonfont.setText(fonts[fontColor]);
					txt.setTypeface(tf, Typeface.BOLD);
					txt.setTypeface(tf, fontSize);
				} catch (Exception e) {}
			}
		}

		class FontItemRestyleListener implements View.OnClickListener {
			private final int position;

			FontItemRestyleListener(int position) {
				this.position = position;
			}

			@Override
			public void onClick(View v) {
				dlg.cancel();
				try {
					getState();
					fontColor = position;
					saveChanges();
					String path = "fonts/" + fonts[fontColor];
					Typeface tf = Typeface.createFromAsset(getAssets(), path);
					buttonfont.setText(fonts[fontColor]);
					txt.setTypeface(tf, Typeface.BOLD);
					txt.setTypeface(tf, fontSize);
				} catch (Exception e) {}
			}
		}
	}

	/**
	 * Font Size adapter used in the font size dialog to display list of these sizes
	 */
	private class NumAdapter extends ArrayAdapter<String> {
		private TextView tvname;

		NumAdapter() {
			super(editnote.this, R.layout.color_row_view, sizes);
		}

		@Override
		public View getView(final int position, View convertView, ViewGroup parent) {
			View rowView = convertView;
			if (convertView == null) {
				LayoutInflater inflater = LayoutInflater.from(editnote.this);
				rowView = inflater.inflate(R.layout.color_row_view, null);
			}
			tvname = rowView.findViewById(R.id.tv);
			tvname.setText(sizes[position]);
			tvname.setOnClickListener(new SizeRowClickListener(position));
			return rowView;
		}

		class SizeRowClickListener implements View.OnClickListener {
			private final int position;

			SizeRowClickListener(int position) {
				this.position = position;
			}

			/**
			 * Apply the font size of the clicked row to the note text
			 * @param v the view on which a click action occurs
			 */
			@Override
			public void onClick(View v) {
				dlg.cancel();
				getState();
				// The sizes array entries must parse as integers, or this throws.
				fontSize = new Integer(sizes[position]);
				buttonNum.setText("" + fontSize);
				saveChanges();
				txt.setTextSize(fontSize);
				tvname.setText("" + fontSize);
			}
		}

		class SizeItemListener implements View.OnClickListener {
			private final int position;

			SizeItemListener(int position) {
				this.position = position;
			}

			@Override
			public void onClick(View v) {
				dlg.cancel();
				getState();
				fontIndex = new Integer(fonts[position]);
				buttonNum.setText("" + fontIndex);
				saveChanges();
				txt.setTextSize(fontIndex);
				tvname.setText("" + fontIndex);
			}
		}

		class SizeItemSecondListener implements View.OnClickListener {
			private final int position;

			SizeItemSecondListener(int position) {
				this.position = position;
			}

			@Override
			public void onClick(View v) {
				dlg.cancel();
				getState();
				fontIndex = new Integer(fonts[position]);
				buttonNum.setText("" + fontIndex);
				saveChanges();
				txt.setTextSize(fontIndex);
				tvname.setText("" + fontIndex);
			}
		}

		class SizeItemThirdListener implements View.OnClickListener {
			private final int position;

			SizeItemThirdListener(int position) {
				this.position = position;
			}

			@Override
			public void onClick(View v) {
				dlg.cancel();
				getState();
				fontIndex = new Integer(fonts[position]);
				buttonNum.setText("" + fontIndex);
				saveChanges();
				txt.setTextSize(fontIndex);
				tvname.setText("" + fontIndex);
			}
		}
	}

	/**
	 * Color adapter used in the color picker dialog to display list of these colors
	 */
	private class ColorAdapter extends ArrayAdapter<String> {
		private TextView tvname;

		ColorAdapter() {
			super(editnote.this, R.layout.color_row_view, colors);
		}

		@Override
		public View getView(final int position, View convertView, ViewGroup parent) {
			View rowView = convertView;
			if (convertView == null) {
				LayoutInflater inflater = LayoutInflater.from(editnote.this);
				rowView = inflater.inflate(R.layout.color_row_view, null);
			}
			tvname = rowView.findViewById(R.id.tv);
			// Each entry of colors must be a string that Color.parseColor accepts.
			tvname.setBackgroundColor(Color.parseColor(colors[position]));
			tvname.setOnClickListener(new ColorRowClickListener(position));
			return rowView;
		}

		class ColorRowClickListener implements View.OnClickListener {
			private final int position;

			ColorRowClickListener(int position) {
				this.position = position;
			}

			/**
			 * Apply the color of the clicked row to the background or the font
			 * @param v the view on which a click action occurs
			 */
			@Override
			public void onClick(View v) {
				getState();
				if (pickingBackground) {
					// Picking a background color drops the picture and resets its path to the
					// marker, so the next save stores no file. The snapshot taken first lets undo
					// bring the picture back.
					bitmap = null;
					custom_background.setImageResource(R.drawable.gallery);
					imagePath = "BC***E**SS***E**MN";
					backColor = Color.parseColor(colors[position]);
				} else {
					fontColor = Color.parseColor(colors[position]);
				}
				dlg.cancel();
				saveChanges();
				// saveChanges runs before the views are repainted. The comparison uses only the
				// fields set above.
				handleColorFormat();
			}
		}

		class ColorItemSecondListener implements View.OnClickListener {
			private final int position;

			ColorItemSecondListener(int position) {
				this.position = position;
			}

			@Override
			public void onClick(View v) {
				getState();
				if (pickingBackground) {
					bitmap = null;
					custom_background.setImageResource(R.drawable.custom5);
					imagePath = "BC***E**SS***E**MN";
					backColor = Color.parseColor(sizes[position]);
				} else {
					backColor = Color.parseColor(sizes[position]);
				}
				dlg.cancel();
				saveChanges();
				handleColorFormat();
			}
		}

		class ColorItemBackgroundListener implements View.OnClickListener {
			private final int position;

			ColorItemBackgroundListener(int position) {
				this.position = position;
			}

			@Override
			public void onClick(View v) {
				getState();
				if (pickingBackground) {
					bitmap = null;
					custom_background.setImageResource(R.drawable.custom5);
					imagePath = "BC***E**SS***E**MN";
					backColor = Color.parseColor(sizes[position]);
				} else {
					backColor = Color.parseColor(sizes[position]);
				}
				dlg.cancel();
				saveChanges();
				saveIntent();
			}
		}

		class ColorItemThirdListener implements View.OnClickListener {
			private final int position;

			ColorItemThirdListener(int position) {
				this.position = position;
			}

			@Override
			public void onClick(View v) {
				getState();
				if (pickingBackground) {
					bitmap = null;
					custom_background.setImageResource(R.drawable.custom7);
					imagePath = "BC***E**SS***E**MN";
					backColor = Color.parseColor(sizes[position]);
				} else {
					backColor = Color.parseColor(sizes[position]);
				}
				dlg.cancel();
				saveChanges();
				handleColorFormat();
			}
		}
	}

	class ClearUndoListener implements DialogInterface.OnClickListener {
		/**
		 * Clear undo actions stored in the list of undo/redo in events that
		 * the size of memory allocated to this list gets exceeded
		 * @param dialog the dialog causing the action
		 * @param which  usually an indication of a negative or positive answer from the user
		 */
		@Override
		public void onClick(DialogInterface dialog, int which) {
			// Only the undo list is cleared. Redo entries remain.
			undolist.clear();
			undo.setEnabled(false);
			undo.setAlpha(130);
		}
	}

	class FinishListener implements DialogInterface.OnClickListener {
		/**
		 * Close the edit activity
		 * @param dialog the dialog causing this action
		 * @param which  usually an indication of a negative or positive answer from the user
		 */
		@Override
		public void onClick(DialogInterface dialog, int which) {
			finish();
		}
	}

	class SaveDialogListener implements DialogInterface.OnClickListener {
		/**
		 * Save the note and close the edit activity
		 * @param dialog the dialog causing the action
		 * @param which the indication of a negative or positive answer from the user
		 */
		@Override
		public void onClick(DialogInterface dialog, int which) {
			// save() disables the save button, so it is still enabled while saving waits on a
			// permission request or after the picture could not be written; the editor stays open.
			saveIntent();
			if (!save.isEnabled())
				finish();
		}
	}

	class QuitDialogListener implements DialogInterface.OnClickListener {
		/**
		 * Close the edit activity without saving
		 * @param dialog the dialog causing the action
		 * @param which the indication of a negative or positive answer from the user
		 */
		@Override
		public void onClick(DialogInterface dialog, int which) {
			finish();
		}
	}

	class NavigationClickListener implements View.OnClickListener {
		/**
		 * Handle the toolbar navigation button like the back button
		 * @param v the view causing this event
		 */
		@Override
		public void onClick(View v) {
			// The toolbar arrow goes through the same unsaved-changes check as the back button.
			onBackPressed();
		}
	}

	class BoldClickListener implements View.OnClickListener {
		/**
		 * Toggle the bold style of the note text
		 * @param v the view causing the click event
		 */
		@Override
		public void onClick(View v) {
			getState();
			handleBoldButtonClick();
		}
	}

	class ItalicClickListener implements View.OnClickListener {
		/**
		 * Toggle the italic style of the note text
		 * @param v the view causing the click event
		 */
		@Override
		public void onClick(View v) {
			getState();
			handleItalicButtonClick();
		}
	}

	class FontDialogClickListener implements View.OnClickListener {
		/**
		 * Call the font selection dialog when this event takes place
		 * @param v the view causing the event
		 */
		@Override
		public void onClick(View v) {
			font_dialog();
		}
	}

	class FontColorClickListener implements View.OnClickListener {
		/**
		 * Call the font color picker dialog when this event takes place
		 * @param v the view causing the event
		 */
		@Override
		public void onClick(View v) {
			color_picker(false);
		}
	}

	class BackgroundColorClickListener implements View.OnClickListener {
		/**
		 * Call the background color picker dialog when this event takes place
		 * @param v the view causing the event
		 */
		@Override
		public void onClick(View v) {
			color_picker(true);
		}
	}

	class FontSizeClickListener implements View.OnClickListener {
		/**
		 * Call the font size picker dialog when this event takes place
		 * @param v the view causing the event
		 */
		@Override
		public void onClick(View v) {
			number_picker();
		}
	}

	class PicturePickerClickListener implements View.OnClickListener {
		/**
		 * Show the dialog to pick a background picture from the camera or the gallery
		 * @param v the view causing the event
		 */
		@Override
		public void onClick(View v) {
			try {
				dlg = new AlertDialog.Builder(editnote.this).create();
				dlg.setCancelable(true);
				LayoutInflater inflater = getLayoutInflater();
				View dialog = inflater.inflate(R.layout.picture_picker, null);
				dlg.setView(dialog);
				ImageView camera = dialog.findViewById(R.id.camera);
				camera.setOnClickListener(new PickerCameraListener());
				ImageView gallery = dialog.findViewById(R.id.gallery);
				gallery.setOnClickListener(new PickerGalleryListener());
				dlg.show();
			} catch (Exception e) {
				Toast.makeText(getApplicationContext(), "System error", Toast.LENGTH_LONG).show();
			}
		}

		class PickerCameraListener implements View.OnClickListener {
			/**
			 * Start the Camera application when the camera button is clicked
			 * @param v the camera dialog triggering the action
			 */
			@Override
			public void onClick(View v) {
				dlg.cancel();
				boolean granted = RunTimePermission.checkCameraPermission(editnote.this);
				imageSelect = false;
				if (granted) {
					cameraIntent();
				}
			}
		}

		class PickerGalleryListener implements View.OnClickListener {
			/**
			 * Launch an application to select a photo from the gallery
			 * @param v the view triggering the event
			 */
			@Override
			public void onClick(View v) {
				dlg.cancel();
				boolean granted = RunTimePermission.checkFilePermission(editnote.this);
				imageSelect = true;
				if (granted) {
					galleryIntent();
				}
			}
		}
	}

	class SaveClickListener implements View.OnClickListener {
		/**
		 * Save the note
		 * @param v the save button triggering the action
		 */
		@Override
		public void onClick(View v) {
			saveIntent();
		}
	}

	class ShareClickListener implements View.OnClickListener {
		/**
		 * Send an intent to share the note as a text message
		 * @param v the view triggering the event
		 */
		@Override
		public void onClick(View v) {
			share_file(txt.getText().toString());
		}

		class ShareCameraPermissionListener implements View.OnClickListener {
			/**
			 * Switch on the camera application
			 * @param v the button triggering the action
			 */
			@Override
			public void onClick(View v) {
				dlg.cancel();
				boolean granted = RunTimePermission.checkCameraPermission(editnote.this);
				imageSelect = false;
				if (granted) {
					cameraIntent();
				}
			}
		}

		class ShareFilePermissionListener implements View.OnClickListener {
			/**
			 * Launch an application to pick an image from the gallery
			 * @param v the button triggering the event
			 */
			@Override
			public void onClick(View v) {
				dlg.cancel();
				boolean granted = RunTimePermission.checkFilePermission(editnote.this);
				imageSelect = true;
				if (granted) {
					galleryIntent();
				}
			}
		}
	}

	class UndoClickListener implements View.OnClickListener {
		/**
		 * Undo changes when the view is clicked
		 * @param v the view triggering the event
		 */
		@Override
		public void onClick(View v) {
			undoClick();
		}
	}

	class RedoClickListener implements View.OnClickListener {
		/**
		 * Redo changes when the Redo button is clicked
		 * @param v the view triggering the event
		 */
		@Override
		public void onClick(View v) {
			redoClick();
		}
	}

	class BackgroundOpacitySeekBarListener implements SeekBar.OnSeekBarChangeListener {
		/**
		 * Change the transparency of the text background to the value of the seek bar
		 * @param seekBar the seek bar triggering the event
		 * @param progress value assigned by the seek bar
		 * @param fromUser whether the change was made by the user
		 */
		@Override
		public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
			// Progress runs from 0 to 255 and is inverted. For example, progress 200 gives alpha
			// 55, a mostly transparent white behind the text.
			alpha = 255 - progress;
			txt.setBackgroundColor(Color.argb(alpha, 255, 255, 255));
		}

		/**
		 * Store the current state for undo before the seek bar is moved
		 * @param seekBar the seek bar triggering the event
		 */
		@Override
		public void onStartTrackingTouch(SeekBar seekBar) {
			// The snapshot is taken once at the start of a drag, so a whole drag is one undo step.
			getState();
		}

		/**
		 * Update the save button after the seek bar was moved
		 * @param seekBar the seek bar triggering the event
		 */
		@Override
		public void onStopTrackingTouch(SeekBar seekBar) {
			saveChanges();
		}
	}

	class AlphaSeekBarListener implements SeekBar.OnSeekBarChangeListener {
		@Override
		public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
			textStyle = 255 - progress;
			txt.setBackgroundColor(Color.argb(textStyle, 255, 255, 255));
		}

		@Override
		public void onStartTrackingTouch(SeekBar seekBar) {
			getState();
		}

		@Override
		public void onStopTrackingTouch(SeekBar seekBar) {
			saveChanges();
		}
	}

	class TextChangeWatcher implements TextWatcher {
		/**
		 * Store the current state for undo before the text changes,
		 * except right after an undo or redo
		 */
		@Override
		public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			// The skipUndo flag makes exactly one text change skip the snapshot. It is set by undo,
			// redo and its initial value, and consumed here. Without it, the restore in undoClick
			// or redoClick would call getState, which pushes a new undo entry and clears the redo
			// list. The first setText in getNote also uses it, so loading a note records no undo
			// step.
			if (skipUndo)
				skipUndo = false;
			else
				getState();
		}

		/**
		 * Update the save button after the text changed
		 * @param s the text after change
		 */
		@Override
		public void afterTextChanged(Editable s) {
			saveChanges();
		}

		@Override
		public void onTextChanged(CharSequence s, int start, int before, int count) {}
	}
}
