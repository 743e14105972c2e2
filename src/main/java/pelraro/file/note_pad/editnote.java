/*
 * Edits one note's text and its format (font, size, bold and italic style, text colour, a
 * background colour or picture, and the opacity of a white layer behind the text), with undo and
 * redo, a dirty check and saving through a database helper. onCreate runs iniMenu to build the
 * toolbar and the undo lists, then getNote, which reads the note from the intent, applies its
 * format and calls iniFormat to bind the format buttons and their listeners. Edits push a snapshot
 * with getState, change the shared fields, then call saveChanges, which enables the save button
 * while the state differs from the last saved state. Saving writes any picture to external storage
 * first, then stores the row and returns the updated list as the activity result.
 */
package pelraro.file.note_pad;

import adrt.ADRTLogCatReader;

import android.Manifest;
import android.annotation.TargetApi;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.text.Editable;
import android.text.Spannable;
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
import android.widget.RadioButton;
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

import pelraro.file.notepad.RunTimePermission;
import pelraro.file.notepad.Undo_model;

public class editnote extends AppCompatActivity
{
    private  TextView buttonfont;
    private  ImageButton buttonBold;
    /**
     * Tracks the bold bit of textStyle so the bold button's dimming can follow it; the bold
     * handler flips both together.
     */
    private  boolean textBold;
    private  ImageButton buttonItalic;
    private  boolean  textItalic;
    private  TextView buttonNum;
    /**
     * Font size choices read from R.array.sizes; a pick is parsed as an integer, so each entry
     * must be numeric.
     */
    private  String sizes[];
    private  TextView buttonFontColor;
    private  int fontColor;
    /**
     * Colour strings from R.array.colors, turned into colours with Color.parseColor for both the
     * swatches and the picked value.
     */
    private  String colors[];

    private  TextView buttonBackgroundColor;
    private  int bgColor;
    /**
     * Set by color_picker before the colour grid opens, and read by the swatch listener and
     * handleColorFormat to decide whether a pick is the background or the text colour.
     */
    private  boolean pickingBackground;
     private ImageButton custom_background;
     /**
      * Index into fonts; the typeface is loaded from the assets folder "fonts/" plus the name at
      * this index.
      */
     private int fontIndex;
     private int fontSize;
     /**
      * A Typeface style code from 0 to 3, passed to setTypeface and stored as the fifth format
      * field.
      */
     private int textStyle;
     /**
      * Alpha of the white layer drawn behind the text, from 0 (none) to 255 (opaque white); the
      * seekbar holds 255 minus this value.
      */
     private int bgAlpha;
     private SeekBar seekbar;
     private ImageView img;

     /**
      * The latest dirty signature built by saveChanges; onBackPressed compares it with savedState
      * to decide whether to ask before leaving.
      */
     private String currentState;
     /**
      * Either the file of the background picture or the no-image marker string; it is stored as
      * the seventh format field and decides whether getBitmapFromFile decodes anything.
      */
     private String imagePath;
     /**
      * Undo and redo stacks of full snapshots, with the top at the end of each list; setOnLayout
      * both applies and removes the top entry.
      */
     private ArrayList<Undo_model>undolist;
     private ArrayList<Undo_model>redolist;
     private ImageView undo;
     private ImageView redo;
     /**
      * The background picture, or null while the background is a plain colour; it is part of every
      * snapshot and of the dirty signature.
      */
     private Bitmap bitmap;

     private final TextWatcher textWatcher=new NoteTextWatcher();

    private EditText txt;
    private String fonts[];
    /**
     * Row id taken from the first entry of the intent's list and passed back to database.Update on
     * every save.
     */
    private String id;
    /**
     * Baseline signature of the last saved or loaded state; saveChanges enables saving only while
     * currentState differs from it.
     */
    private String savedState;
    /**
     * True after the gallery button and false after the camera button, so a granted file
     * permission either opens the gallery or continues a pending save.
     */
    private boolean imageSelect;

    private ImageView save;
    /**
     * The dialog currently on screen, shared so that the adapters' row listeners and the save
     * dialog can reach it; each new dialog replaces it.
     */
    private AlertDialog dlg;

    /**
     * Becomes true once save runs; if the user later leaves with no unsaved changes, the result
     * set by save is kept instead of the unsaved result.
     */
    private boolean saved=false;
    private String note;
    private String date;
    private String title;
    /**
     * Starts true so the setText in getNote, which runs after the watcher is attached, does not
     * become an undo step. undoClick and redoClick set it again before restoring text.
     */
    private boolean skipUndo=true;
    private ArrayList<String>passwordList;
    private Toolbar toolbar;
    private password password;
    /**
     * Counts pauses for the password prompt in onResume; it is reset after the second pause.
     */
    private int ActCnt=0;
    public void onCreate(Bundle savedInstanceState)
    {
        ADRTLogCatReader.onContext(this, "com.aide.ui");

        super.onCreate(savedInstanceState);
        setContentView(R.layout.edit);
        // The keyboard stays hidden when the editor opens, even though the text field gets focus.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
        // iniMenu must come first: getNote sets the seekbar range, and the text watcher's getState
        // uses the undo and redo buttons, all of which iniMenu binds.
        iniMenu();
        getNote();
    }
     /**
      * Records the state before a change: the EditText's saved instance state (its text and
      * selection), every format field and the bitmap reference go onto the undo stack. Any new
      * edit clears the redo stack, so a redo is only possible right after undos.
      */
     private void getState()
     {
         redolist.clear();
         redo.setEnabled(false);
         redo.setAlpha(130);
         undo.setEnabled(true);
         undo.setAlpha(255);

         // The bitmap is stored by reference, so undo restores the same picture object rather than
         // reloading it from a file.
         undolist.add(new Undo_model(txt.onSaveInstanceState(),bgColor,fontColor, fontIndex,fontSize,textStyle,bgAlpha,bitmap));

     }

     /**
      * Mirrors undoClick: the current state goes onto the undo stack and the top redo entry is
      * restored. The redo button is only enabled after an undo has pushed an entry, so the list is
      * not empty here. skipUndo makes the watcher ignore the text change caused by the restore.
      */
     private void redoClick()
     {
         skipUndo=true;

         undo.setEnabled(true);
         undo.setAlpha(255);

         undolist.add(new Undo_model(txt.onSaveInstanceState(),bgColor,fontColor,fontIndex,fontSize,textStyle,bgAlpha,bitmap));
         txt.onRestoreInstanceState(redolist.get(redolist.size()-1).getParcelable());

         // Applies the format of the top redo entry and pops it, so the emptiness test below
         // already counts the removal.
         setOnLayout(redolist);

         if(redolist.isEmpty()) {
             redo.setEnabled(false);
             redo.setAlpha(130);
         }
         else {
             redo.setEnabled(true);
             redo.setAlpha(255);
         }
         undo.setEnabled(true);
         undo.setAlpha(255);
         // The restored state may equal the saved one, so the save button is re-evaluated instead
         // of being left on.
         saveChanges();
     }

     /**
      * The undo button starts disabled and is enabled only once getState has pushed an entry, so
      * the stack has a top here. The current state goes onto the redo stack before the top undo
      * entry's text is restored.
      */
     private void undoClick()
     {
         skipUndo=true;

         redolist.add(new Undo_model(txt.onSaveInstanceState(),bgColor,fontColor, fontIndex,fontSize,textStyle,bgAlpha,bitmap));
         txt.onRestoreInstanceState(undolist.get(undolist.size()-1).getParcelable());

         // Pops the undo entry whose text was just restored and applies its format. For example,
         // after one bold click the stack holds a single style-0 entry; undo restores style 0,
         // dims both style buttons and empties the list, so the undo button is disabled below.
         setOnLayout(undolist);

         if(undolist.isEmpty())
         {
             undo.setEnabled(false);
             undo.setAlpha(130);
         }
          else
         {
             undo.setEnabled(true);
             undo.setAlpha(255);
         }
         redo.setEnabled(true);
         redo.setAlpha(255);
         saveChanges();
     }

     /**
      * Restores every format field from the last entry of the given stack, updates the format
      * buttons, the text field and the background to match, and then removes that entry. The
      * caller must already have restored the text, because only the format is applied here.
      */
     private void setOnLayout(ArrayList<Undo_model> mod)
        {

            bgColor=mod.get(mod.size()-1).getBackground();
            fontColor=mod.get(mod.size()-1).getFontColor();
            fontIndex=mod.get(mod.size()-1).getFont();
            fontSize=mod.get(mod.size()-1).getSize();
            textStyle=mod.get(mod.size()-1).getStyle();
            bgAlpha=mod.get(mod.size()-1).getProgress();
            bitmap=mod.get(mod.size()-1).getBitmap();
            // Style codes match the Typeface constants: 1 is bold, 2 is italic, 3 is both. Both
            // flags start off, so style 0 leaves them off.
            textBold=false;
            textItalic=false;
            buttonBold.setAlpha(130);
            buttonItalic.setAlpha(130);
            switch(textStyle){
                case Typeface.BOLD:
                    textBold=true;
                    buttonBold.setAlpha(255);
                    break;
                case Typeface.ITALIC:
                    textItalic=true;
                    buttonItalic.setAlpha(255);
                    break;
                case Typeface.BOLD_ITALIC:
                    textBold=true;
                    textItalic=true;
                    buttonBold.setAlpha(255);
                    buttonItalic.setAlpha(255);
                    break;

            }

            // The typeface is rebuilt from the asset on each restore because only the index is
            // kept in the snapshot.
            Typeface font=Typeface.createFromAsset(getAssets(),"fonts/" +fonts[fontIndex]);
            buttonfont.setText(fonts[fontIndex]);
            txt.setTypeface(font,textStyle);

            buttonFontColor.setTextColor(fontColor);
            txt.setTextColor(fontColor);

            buttonNum.setText("" + fontSize);
            txt.setTextSize(fontSize);

            // A null bitmap means a colour background: imagePath returns to the marker so the next
            // save stores no file path, and the colour is painted behind the empty image view.
            img.setImageBitmap(bitmap);
            if(bitmap==null){
                imagePath="BC***E**SS***E**MN";
                img.setBackgroundColor(bgColor);
                buttonBackgroundColor.setBackgroundColor(bgColor);}
            else
             {
                buttonBackgroundColor.setBackgroundColor(bgColor);
                custom_background.setImageBitmap(bitmap);
             }

            // Progress is the inverse of alpha, so an alpha of 0 puts the thumb at 255 and an
            // alpha of 200 puts it at 55.
            seekbar.setProgress(255-bgAlpha);
            txt.setBackgroundColor(Color.argb(bgAlpha,255,255,255));
            mod.remove(mod.size()-1);
        }
    /**
     * Binds the toolbar buttons, starts the entrance animations and creates the undo and redo
     * stacks. An alpha of 130 is the disabled look and 255 the enabled one, the same convention
     * used throughout the file.
     */
    private void iniMenu()
        {
            save=(ImageView)findViewById(R.id.save);
            save.setEnabled(false);
            save.setAlpha(130);

            undo=(ImageView)findViewById(R.id.undo);
            undo.setEnabled(false);
            undo.setAlpha(130);

            redo=(ImageView)findViewById(R.id.redo);

            // toolbar first holds the toolbar1 view, which gets its colours and the slide-down
            // animation; the field is then reassigned to the toolbar view, which carries the back
            // arrow.
            toolbar=(Toolbar)findViewById(R.id.toolbar1);
            toolbar.setTitleTextColor(Color.GRAY);
            toolbar.setBackgroundColor(Color.LTGRAY);

            seekbar = (SeekBar)findViewById(R.id.seekbar);
            Animation animation = AnimationUtils.loadAnimation(this, R.anim.fade_in);
            seekbar.startAnimation(animation);

            Animation animation2 = AnimationUtils.loadAnimation(this,R.anim.slide_down);
            toolbar.startAnimation(animation2);
            toolbar=(Toolbar)findViewById(R.id.toolbar);
            toolbar.setTitleTextColor(Color.WHITE);
            toolbar.setNavigationIcon(R.drawable.ic_toolbar_arrow);
            toolbar.setNavigationOnClickListener(new BackClickListener());

            redo.setEnabled(false);
            redo.setAlpha(130);

            undolist=new ArrayList<>();
            redolist=new ArrayList<>();

            // The password helper is created here and read in onResume to decide whether to show
            // the password screen.
            password=new password(this);
        }
    /**
     * Binds the format buttons and sets their look from the fields that getNote has already
     * loaded, so it must run after fonts, fontIndex, textStyle, fontSize, fontColor, bgColor and
     * bitmap are set.
     */
    private void iniFormat()
        {
            try
            {
                buttonfont=(TextView)findViewById(R.id.fontName);
                buttonfont.setText(fonts[fontIndex]);

                buttonBold=(ImageButton)findViewById(R.id.bold);
                buttonBold.setBackgroundColor(Color.TRANSPARENT);
                buttonBold.setAlpha(130);

                buttonItalic=(ImageButton)findViewById(R.id.italic);
                buttonItalic.setBackgroundColor(Color.TRANSPARENT);
                buttonItalic.setAlpha(130);

                // The style code sets the two flags and the button dimming: 0 leaves both off, 1
                // turns bold on, 2 turns italic on and 3 turns both on.
                if(textStyle==Typeface.NORMAL)
                {
                    textBold=false;
                    textItalic=false;
                    buttonBold.setAlpha(130);
                    buttonItalic.setAlpha(130);
                }
                else if(textStyle==Typeface.BOLD)
                {
                    textBold=true;
                    buttonBold.setAlpha(255);
                }
                else if(textStyle==Typeface.ITALIC)
                {
                    textItalic=true;
                    buttonItalic.setAlpha(255);
                }
                else if(textStyle==Typeface.BOLD_ITALIC)
                {
                    textBold=true;
                    textItalic=true;
                    buttonBold.setAlpha(255);
                    buttonItalic.setAlpha(255);
                }

                sizes=getResources().getStringArray(R.array.sizes);
                buttonNum=(TextView)findViewById(R.id.fontSize);
                buttonNum.setText(""+fontSize);

                colors=getResources().getStringArray(R.array.colors);
                buttonFontColor=(TextView)findViewById(R.id.fontColor);
                buttonFontColor.setTextColor(fontColor);

                buttonBackgroundColor=(TextView)findViewById(R.id.backgroundColor);
                buttonBackgroundColor.setBackgroundColor(bgColor);

                custom_background=(ImageButton)findViewById(R.id.custom_background);
                // When the background is a picture, the picture button shows it as its image; a
                // colour background leaves the button's image as it is.
                if(bitmap!=null){ custom_background.setImageBitmap(bitmap);}

               // Listeners are attached last, after every button has been found and styled.
               clickListener();
            }
            catch(Exception e) { txt.setText(e.getMessage()); }

        }
    /**
     * Loads the note from the intent's "note" string list: index 0 is the row id, 1 the title, 2
     * the text and, for a note whose title is not "New", 3 the comma-separated format. The
     * defaults below (font 4, normal style, black size-24 text on white, alpha 0, no picture) are
     * kept for a new note. The format is then applied to the views, and any failure is shown as a
     * toast.
     */
    private void getNote()
        {
            try
            { txt=(EditText)findViewById(R.id.txt);
                txt.setBackgroundColor(Color.TRANSPARENT);
                img=(ImageView)findViewById(R.id.img);


                ArrayList<String> list=getIntent().getStringArrayListExtra("note");
                fonts=getResources().getStringArray(R.array.fonts);
            //new note
                 id=list.get(0);
                 fontIndex=4;
                 textStyle=Typeface.NORMAL;
                 bgColor=Color.WHITE;
                 fontColor=Color.BLACK;
                 fontSize=24;
                 bgAlpha=0;
                imagePath="BC***E**SS***E**MN";
                bitmap=null;
                 note=list.get(2);
                 title=list.get(1);
                // The baseline is taken before any view changes, so a note that has just been
                // opened does not count as changed.
                savedState=currentState=note+bgColor+fontColor+fontIndex+fontSize+textStyle+bgAlpha+bitmap;

            if(!title.equals("New") )
            {
                    // The format fields come in the same order that save writes them: background
                    // colour, text colour, font index, size, style, alpha and image path. For
                    // example, "-1,-16777216,4,24,1,0" followed by the path loads bold black
                    // size-24 text on white.
                    String [] part=list.get(3).split(",");

                    bgColor=new  Integer(part[0]);
                    fontColor=new  Integer(part[1]);
                    fontIndex=new  Integer(part[2]);
                    fontSize=new  Integer(part[3]);
                    textStyle=new  Integer(part[4]);
                    bgAlpha=new  Integer(part[5]);
                    imagePath=part[6];
                    // The picture is loaded before the baseline is rebuilt, so the baseline holds
                    // this bitmap's string form and stays clean until another bitmap or null takes
                    // its place.
                    getBitmapFromFile();
                    savedState=currentState=note+bgColor+fontColor+fontIndex+fontSize+textStyle+bgAlpha+bitmap;
            }

                Typeface font=Typeface.createFromAsset(getAssets(),"fonts/" +fonts[fontIndex]);
                txt.setTypeface(font,textStyle);
                txt.addTextChangedListener(textWatcher);
                txt.setTextColor(fontColor);
                txt.setTextSize(fontSize);
                txt.setText(note);
                // The cursor is placed after the last character of the loaded text.
                txt.setSelection(note.length());
                txt.setBackgroundColor(Color.argb(bgAlpha,255,255,255));

                // The range 0 to 255 matches the alpha channel, so the progress can be mapped back
                // to bgAlpha as 255 minus the progress.
                seekbar.setMax(255);
                seekbar.setProgress(255-bgAlpha);

                img.setBackgroundColor(bgColor);
                img.setImageBitmap(bitmap);
                iniFormat();
            }
            catch(Exception e) { Toast.makeText(getApplicationContext(),e.getMessage(), Toast.LENGTH_LONG).show();}
        }

    /**
     * Decodes the stored picture only when imagePath is not the marker; BitmapFactory.decodeFile
     * returns null for a file that is missing or cannot be decoded, which leaves the note with a
     * colour background.
     */
    private void getBitmapFromFile()
        {

            try
            {
                if(!(imagePath.equals("BC***E**SS***E**MN")))
                {
                    bitmap=BitmapFactory.decodeFile(imagePath);
                }
            }
            catch(Exception e){}
        }
    /**
     * Builds the dirty signature by joining the text, the format fields, the alpha and the picture
     * with no separators, then compares it to the baseline in savedState. For "Hi" on a white
     * background with black text, font 4, size 24, style 0, alpha 0 and no picture, the signature
     * is "Hi-1-1677721642400null". Save is enabled only while the two differ.
     */
    private void saveChanges()
        {
            currentState=txt.getText().toString()+bgColor+fontColor+fontIndex+fontSize+textStyle+bgAlpha+bitmap;

            if((currentState.equals(savedState))){save.setEnabled(false); save.setAlpha(130);}
            else {save.setEnabled(true);save.setAlpha(255);}
        }
    private CustomTypeface getfont(int i)
        {
            String fname="fonts/" + fonts[i];
            return new CustomTypeface(this,fname);
        }
    private void saveFile()
        {
            AlertDialog.Builder builder=new AlertDialog.Builder(this);
            builder.setMessage("A change is made");

            builder.setNegativeButton("Save",new SaveDialogListener());
            builder.setPositiveButton("Quit", new QuitDialogListener());

            dlg=builder.create();
            dlg.show();
        }
    /**
     * Stores the note and marks it clean. The title is the text before the first newline, so
     * "Shop\nmilk" gets the title "Shop", and text with no newline becomes its own title.
     */
    private void save()
        {
            saved=true;
            if(txt.getText().toString().contains("\n"))
            {
                title=txt.getText().toString().substring(0,txt.getText().toString().indexOf("\n"));
            }
            else
                {
                title=txt.getText().toString();
                }
            Date date=new Date();
            // getYear counts from 1900, so dropping the first digit of a three-digit value keeps
            // two digits: 124 becomes "24". getMonth is zero-based, hence the +1, and the time
            // parts are not zero-padded, for example "9:5:3  7/1/24".
            String year=""+date.getYear();
            year=year.substring(1);
            this.date=date.getHours()+":"+date.getMinutes()+":"+date.getSeconds()+"  "+date.getDate()+"/"+(date.getMonth()+1)+"/"+year;

            save.setEnabled(false);
            save.setAlpha(130);

            // Moves the baseline to the state just saved, so the back button no longer asks and
            // saveChanges keeps saving disabled until the next edit.
            savedState=currentState;

            database db=new database(this);
            // The format string uses the order that getNote parses. The list returned by Update
            // goes back to the caller as the result under the key "note".
            ArrayList<String> al=db.Update(id,title,txt.getText().toString(),this.date,(bgColor+","+fontColor+","+fontIndex+","+fontSize+","+textStyle+","+bgAlpha+","+imagePath));

            Intent intent=new Intent();
            intent.putStringArrayListExtra("note",al);
            setResult(Const.intent_NOTE,intent);
            Toast.makeText(getApplicationContext(),"Saved", Toast.LENGTH_SHORT).show();
        }
    /**
     * Shared by the back key and the toolbar arrow. With unsaved changes it only opens the
     * save-or-quit dialog and stays on screen. Otherwise it finishes, setting the unsaved result
     * only if save never ran in this session.
     */
    public void onBackPressed()
        {
            if(!currentState.equals(savedState))
            {
                saveFile();
            }
            else
                {
                if(!saved)
                {
                    Intent intent=new Intent();
                    setResult(Const.intent_NOTE_UNSAVED,intent);
                }
                super.onBackPressed();
                }
        }
    /**
     * Each pause is counted; onResume uses the count to show the password screen once per trip
     * away from the editor.
     */
    protected void onPause() {
        super.onPause();
        ActCnt++;
    }
    /**
     * Reads the stored password settings; the screen opens only when both of the first two entries
     * are non-empty. Trace: the first pause makes ActCnt 1, so the following resume starts
     * requestpassword1; opening it pauses this activity again, making 2, and the resume after it
     * returns resets the count to 0.
     */
    @Override
    protected void onResume() {
        super.onResume();
        passwordList = password.view();
        if (!passwordList.get(0).isEmpty()) {

            if ((ActCnt == 1) && !(passwordList.get(1).isEmpty())) {
                startActivity(new Intent(this, requestpassword1.class));
            }
            if(ActCnt==2){
                ActCnt=0;
            }
        }
    }
    /**
     * Continues the action that was waiting for a permission. A camera grant opens the camera. A
     * file grant either opens the gallery or saves the picture, depending on imageSelect. A
     * denial, or an empty result array, does nothing.
     */
    public void onRequestPermissionsResult(int requestCode,String [] permissions,int [] grantResults){
            switch (requestCode) {
                case Const.PERMISSION_CAMERA:
                    if (grantResults.length > 0
                            && grantResults[0] == PackageManager.PERMISSION_GRANTED) {

                        cameraIntent();
                    }
                    break;
                case Const.PERMISSION_FILE:
                    if (grantResults.length > 0
                            && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                        if (imageSelect) {
                            galleryIntent();
                        }
                        else {
                            saveBitmapToFile();
                        }


                    }
                    break;
            }

    }
    /**
     * Only successful results are handled; a cancelled camera or gallery run leaves the note
     * unchanged.
     */
    public void onActivityResult(int requestCode,int resultCode,Intent data)
        {
            super.onActivityResult(requestCode, resultCode, data);
            if(resultCode==RESULT_OK)
            {
                if(requestCode==Const.intent_GALLERY)
                {
                    onSelectFromGalleryResult(data);
                }
                if(requestCode==Const.intent_CAMERA)
                {
                    onCaptureImageResult(data);
                }
            }
        }
    /**
     * Without an output file, ACTION_IMAGE_CAPTURE returns a small bitmap in the result's "data"
     * extra, which onCaptureImageResult reads.
     */
    private void cameraIntent()
        {
            try {
                Intent takePictureIntent=new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                startActivityForResult(takePictureIntent,Const.intent_CAMERA);
            }
            catch(Exception e)
                {
                    Toast.makeText(getApplicationContext(),e.getMessage(),Toast.LENGTH_LONG).show();
                }
        }
    /**
     * Lets the user pick any image through a chooser; the result arrives with the gallery request
     * code.
     */
    private void galleryIntent()
        {
            Intent intent=new Intent();
            intent.setType("image/*");
            intent.setAction(Intent.ACTION_GET_CONTENT);
            startActivityForResult(Intent.createChooser(intent,"Select File"),Const.intent_GALLERY);
        }
    /**
     * The snapshot is taken before the bitmap is replaced, so undo restores the previous picture
     * or colour. The background colour is kept as it was. If reading the image fails, the stack
     * trace is printed and the bitmap is left unchanged.
     */
    private void onSelectFromGalleryResult(Intent data)
        {
            if(data!=null) try
            {
                getState();
                bitmap=MediaStore.Images.Media.getBitmap(getApplicationContext().getContentResolver(),data.getData());
            }
            catch(IOException e)
            {
                e.printStackTrace();
            }
            // This runs even when data is null, so the image view and the save button are
            // refreshed with whatever bitmap is current.
            img.setImageBitmap(bitmap);
            saveChanges();
        }
    /**
     * Replaces the background with the camera thumbnail and resets the background colour to white
     * behind it, after first pushing an undo snapshot. Any exception is ignored, so a failed
     * capture changes nothing beyond the snapshot already pushed.
     */
    private void onCaptureImageResult(Intent data)
        {
            try
            {
                getState();
                bitmap=(Bitmap)data.getExtras().get("data");
                bgColor=Color.WHITE;
                img.setBackgroundColor(bgColor);
                img.setImageBitmap(bitmap);
                saveChanges();
            }
            catch(Exception e)
            {

            }
        }
    /**
     * Picks a new name; saveBitmapToFile deletes the file at the old path once the new one is
     * written, so each note keeps at most one image file. The name is the current time in
     * milliseconds, and the nested folders are created one level at a time.
     */
    private void  getFilePath()
        {
            File folder=new File(Environment.getExternalStorageDirectory(),"Quillnote");
            if(!folder.exists())
                folder.mkdir();
            folder=new File(folder,"My NotePad");
            if(!folder.exists())
                folder.mkdir();
            folder=new File(folder,"Image");
            if(!folder.exists())
                folder.mkdir();
            imagePath=folder.getAbsolutePath()+"/"+System.currentTimeMillis()+".jpg";
        }
    /**
     * Needs a non-null bitmap. Every save writes a new JPEG at quality 90, even when the image is
     * unchanged. If writing the file fails, the old file and path stay and the note is not saved.
     */
    private void saveBitmapToFile()
        {
            String oldPath=imagePath;
            getFilePath();
            ByteArrayOutputStream bytes=new ByteArrayOutputStream();
            bitmap.compress(Bitmap.CompressFormat.JPEG,90,bytes);
            File f=new File(imagePath);

            try{
                f.createNewFile();
                FileOutputStream fo=new FileOutputStream(f);
                try{
                    fo.write(bytes.toByteArray());
                }
                finally
                    {
                    fo.close();
                    }
                // The old file is deleted only after the new file has been written and closed, so
                // a failed write never loses the previous picture.
                if(new File(oldPath).exists())
                    new File(oldPath).delete();
                // save stores the new imagePath inside the format string, so the row points to the
                // file just written.
                save();
            } catch (FileNotFoundException e)
                {
                e.printStackTrace();
                imagePath=oldPath;
                Toast.makeText(getApplicationContext(),"Unable to save the picture",Toast.LENGTH_LONG).show();
                }
            catch (IOException e)
                {
                e.printStackTrace();
                imagePath=oldPath;
                Toast.makeText(getApplicationContext(),"Unable to save the picture",Toast.LENGTH_LONG).show();
                }
        }
    private   boolean  requestFilePermision(){
           return RunTimePermission.checkFilePermission(this);
        }
       /**
        * Every text change first pushes the previous state, so each keystroke becomes its own undo
        * step unless skipUndo is set. That flag is consumed on the first change after it is set.
        */
       class NoteTextWatcher implements TextWatcher {

        public void beforeTextChanged(CharSequence s, int i, int count, int after) {
            if (skipUndo) {
                skipUndo = false;

            } else {
                getState();
            }
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {


        }

        /**
         * Runs after the edit is applied, so the signature includes the new text.
         */
        public void afterTextChanged(Editable editable) {


            saveChanges();
        }
        }
    /**
     * The toolbar arrow takes the same path as the back key, including the save-or-quit dialog.
     */
    class BackClickListener  implements View.OnClickListener{
        @Override
        public void onClick(View view) {

            onBackPressed();
        }

    }
    /**
     * Called from iniFormat once every button it uses has been bound.
     */
    private void clickListener(){
        buttonBold.setOnClickListener(new BoldClickListener());
        buttonItalic.setOnClickListener(new ItalicClickListener());

        buttonfont.setOnClickListener(new FontDialogClickListener());

        buttonFontColor.setOnClickListener(new FontColorClickListener());

        buttonBackgroundColor.setOnClickListener(new BackgroundColorClickListener());
        buttonNum.setOnClickListener(new SizeDialogClickListener());
        custom_background.setOnClickListener(new CustomBackgroundClickListener());
        save.setOnClickListener(new SaveButtonClickListener());
        undo.setOnClickListener(new UndoClickListener());
        redo.setOnClickListener(new RedoClickListener());
        seekbar.setOnSeekBarChangeListener(new BackgroundOpacitySeekBarListener());
    }
    /**
     * Pushes a snapshot before toggling, so one undo step restores the previous style.
     */
    class BoldClickListener implements View.OnClickListener{
        @Override
        public void onClick(View view) {
            getState();
            handleBoldButtonClick();
        }
    }
    class ItalicClickListener implements View.OnClickListener{
        @Override
        public void onClick(View view) {
            getState();
            handleItalicButtonClick();
        }
    }
    class FontDialogClickListener  implements View.OnClickListener{
        @Override
        public void onClick(View view) {
            font_dialog();
        }

    }
    /**
     * The text colour and background colour buttons share one grid dialog; the boolean passed to
     * color_picker picks the target.
     */
    class FontColorClickListener  implements View.OnClickListener{
        @Override
        public void onClick(View view) {
            color_picker(false);
        }
    }
    class BackgroundColorClickListener implements View.OnClickListener{
        @Override
        public void onClick(View view) {
            color_picker(true);
        }
    }
    class SizeDialogClickListener implements View.OnClickListener{
        @Override
        public void onClick(View view) {
            number_picker();
        }
    }
    /**
     * Opens a small dialog offering the camera or the gallery as the source of a background
     * picture; failures to build it are shown as a toast.
     */
    class CustomBackgroundClickListener implements View.OnClickListener{
        @Override
        public void onClick(View view) {
            try
            {dlg=new AlertDialog.Builder(editnote.this).create();
            dlg.setCancelable(true);
            View v= getLayoutInflater().inflate(R.layout.picture_picker, null);
            dlg.setView(v);

            ImageView camera=(ImageView)v.findViewById(R.id.camera);
            ImageView gallery=(ImageView)v.findViewById(R.id.gallery);
            camera.setOnClickListener(new CameraIntentListener());
            gallery.setOnClickListener(new GalleryIntentListener());
            dlg.show();}
            catch(Exception e)
            {
                Toast.makeText(getApplicationContext(),e.getMessage(),Toast.LENGTH_LONG).show();
            }
        }

    }

    /**
     * Clears imageSelect so that a later file-permission grant continues a save rather than
     * opening the gallery. The camera opens now only if permission is already granted; otherwise
     * onRequestPermissionsResult opens it.
     */
    class CameraIntentListener implements View.OnClickListener
        {
        @Override
        public void onClick(View view)
            {
            boolean isGranted = RunTimePermission.checkCameraPermission(editnote.this);
            imageSelect = false;
            if (isGranted) {
                cameraIntent();
            }
            }
        }
    /**
     * imageSelect is set even if permission is still being asked for, so the grant handler knows
     * to open the gallery.
     */
    class GalleryIntentListener implements View.OnClickListener{
        @Override
        public void onClick(View view) {

            boolean isGranted = RunTimePermission.checkFilePermission(editnote.this);
            imageSelect = true;
            if (isGranted) {
                galleryIntent();
            }
        }

    }
    /**
     * An image needs file permission before it can be written. If permission is asked for instead,
     * saving resumes from onRequestPermissionsResult code 9 with imageSelect false; the gallery
     * button sets imageSelect even when the permission is refused, so it is cleared here. With no
     * image, only the note row is saved.
     */
    class SaveButtonClickListener implements View.OnClickListener{
        @Override
        public void onClick(View view) {
            if(bitmap!=null)
            {
                if(!imageSelect){
                    if(requestFilePermision()){
                        saveBitmapToFile();
                    }
                   }
                else{
                    imageSelect=false;
                    if(requestFilePermision()){
                        saveBitmapToFile();
                    }
                }
            }
            else
                {
                save();
                }

        }

    }
    class UndoClickListener implements View.OnClickListener{
        @Override
        public void onClick(View view) {
            undoClick();
        }
    }
    class RedoClickListener implements View.OnClickListener{
        @Override
        public void onClick(View view) {
            redoClick();
        }
    }
    /**
     * Maps the slider inversely to alpha: progress 55 gives alpha 200, and progress 255 gives
     * alpha 0, which hides the white layer completely. The snapshot is taken once at touch start,
     * so a whole drag is one undo step, and the dirty check runs once at release.
     */
    class BackgroundOpacitySeekBarListener  implements SeekBar.OnSeekBarChangeListener{
        @Override
        public void onProgressChanged(SeekBar seekBar, int i, boolean b) {

            // This also runs when setProgress is called from getNote or setOnLayout, which keeps
            // bgAlpha in step with the restored thumb position.
            bgAlpha=255-i;
            txt.setBackgroundColor(Color.argb(bgAlpha, 255, 255, 255));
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
    class TextStyleSeekBarListener  implements SeekBar.OnSeekBarChangeListener{
        @Override
        public void onProgressChanged(SeekBar seekBar, int i, boolean b) {

            textStyle=255-i;
            txt.setBackgroundColor(Color.argb(textStyle, 255, 255, 255));
        }

        @Override
        public void onStartTrackingTouch(SeekBar seekBar) {

        }

        @Override
        public void onStopTrackingTouch(SeekBar seekBar) {

        }
    }

    /**
     * Shows a button at full opacity when on and dimmed to 130 when off, matching how the undo,
     * redo and save buttons show their state.
     */
    public void bottonBoldColor(boolean on,ImageButton button){
        try {
            if (on)
              button.setAlpha(255);
            else
                button.setAlpha(130);

           } catch (Exception e) {
            e.printStackTrace();
           }
       }

    public void bottonItalicColor(boolean on,ImageButton button){
        try {
            if (on)
                button.setAlpha(255);
            else
                button.setAlpha(130);

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Opens the font list; each row shows the font's name drawn in that font.
     */
    public void font_dialog() {
        dlg = new AlertDialog.Builder(this).create();
        dlg.setCancelable(true);
        View view = getLayoutInflater().inflate(R.layout.fonts_dialog, null);
        dlg.setView(view);
        ListView lv = (ListView) view.findViewById(R.id.lv);
        lv.setAdapter(new FontAdapter());
        dlg.show();
    }

    /**
     * The size grid reuses the colour picker's layout and row view and only changes the adapter.
     */
    private void number_picker()
        {
        dlg = new AlertDialog.Builder(this).create();
        dlg.setCancelable(true);
        View view = getLayoutInflater().inflate(R.layout.color_picker_dialog, null);
        dlg.setView(view);
        GridView gv = (GridView) view.findViewById(R.id.gv);
        gv.setAdapter(new NumAdapter());
        dlg.show();
    }

    /**
     * The target flag is stored before the dialog opens because the swatch listener reads it
     * later.
     */
    private void color_picker(boolean background)
    {
        this.pickingBackground = background;
        dlg = new AlertDialog.Builder(this).create();
        dlg.setCancelable(true);
        View view = getLayoutInflater().inflate(R.layout.color_picker_dialog, null);
        dlg.setView(view);
        GridView gv = (GridView) view.findViewById(R.id.gv);
        gv.setAdapter(new ColorAdapter());
        dlg.show();
    }

    /**
     * XOR flips only the bold bit of the style: italic 2 becomes bold-italic 3, and 3 returns to
     * 2. The flag and the button's dimming are toggled in step with that bit. The dirty check runs
     * after the new typeface is applied, and any exception is ignored.
     */
    private void handleBoldButtonClick()
    {


            try {

                textBold = !textBold;
                bottonBoldColor(textBold,buttonBold);

                    Typeface font = Typeface.createFromAsset(getAssets(), "fonts/" + fonts[fontIndex]);
                    textStyle ^= Typeface.BOLD;
                    txt.setTypeface(font, textStyle);
                    saveChanges();

        } catch (Exception e) { }
    }
    /**
     * Same as the bold handler but for the italic bit: bold 1 becomes bold-italic 3, and 0 becomes
     * italic 2.
     */
    private void handleItalicButtonClick() {


        try {

            textItalic = !textItalic;
            bottonItalicColor(textItalic,buttonItalic);

                Typeface font = Typeface.createFromAsset(getAssets(), "fonts/" + fonts[fontIndex]);
                textStyle ^= Typeface.ITALIC;
                txt.setTypeface(font,textStyle);
                saveChanges();
        } catch (Exception e) { }

    }
    /**
     * Applies the colour just picked. For the background, the image view is redrawn with the
     * current bitmap, which a swatch pick has set to null, so the picture is cleared and the new
     * colour shows; the white text layer is applied again at the current alpha.
     */
    private void handleColorFormat() {
        try {
            if (pickingBackground) {
                buttonBackgroundColor.setBackgroundColor(bgColor);
                img.setBackgroundColor(bgColor);
                img.setImageBitmap(bitmap);
                txt.setBackgroundColor(Color.argb(bgAlpha, 255, 255, 255));
             } else {
                buttonFontColor.setTextColor(fontColor);
                txt.setTextColor(fontColor);
                  }
            } catch (Exception e) {

        }
    }

    class CompleteListViewHolder {
        public TextView tvtitle;
        public RadioButton tvRad;

        public CompleteListViewHolder(View view) {
            tvtitle = (TextView) view.findViewById(R.id.fontColor);
            tvRad = (RadioButton) view.findViewById(R.id.backgroundColor);
        }
    }

    /**
     * Chosen from the dialog that onBackPressed opens when there are unsaved changes.
     */
    class SaveDialogListener implements DialogInterface.OnClickListener
    {
        public void onClick(DialogInterface dialog, int which)
        {
            // save() disables the save button, so it is still enabled while saving waits on the
            // permission request or after the picture could not be written; the editor stays open.
            new SaveButtonClickListener().onClick(save);
            if(!save.isEnabled())
                finish();
        }
    }
    /**
     * Closes without saving; the unsaved result from onBackPressed is not set on this path.
     */
    class QuitDialogListener implements DialogInterface.OnClickListener
        {
        public void onClick(DialogInterface dialog, int which)
            {
            finish();
            }
        }
    /**
     * Checks read access to external storage. Below API 23 it returns true. Otherwise it returns
     * true only when the permission is already granted; if not, it either shows an explanation
     * dialog whose button asks for the permission, or asks directly, and returns false. The answer
     * arrives with request code 123.
     */
    public class Utility {

        public static final int MY_PERMISSIONS_REQUEST_READ_EXTERNAL_STORAGE = 123;
        @TargetApi(Build.VERSION_CODES.JELLY_BEAN)
        public final boolean checkPermission(final Context context) {
            int currentAPIVersion = Build.VERSION.SDK_INT;
            if (currentAPIVersion >= android.os.Build.VERSION_CODES.M) {
                if (ContextCompat.checkSelfPermission(context, Manifest.permission.READ_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
                    if (ActivityCompat.shouldShowRequestPermissionRationale((Activity) context,
                            Manifest.permission.READ_EXTERNAL_STORAGE)) {
                        AlertDialog.Builder alertBuilder = new AlertDialog.Builder(context);
                        alertBuilder.setCancelable(true);
                        alertBuilder.setTitle("Permission necessary");
                        alertBuilder.setMessage("External storage permission is necessary");
                        alertBuilder.setPositiveButton(android.R.string.yes, new PermissionRationaleListener(context));
                        AlertDialog alert = alertBuilder.create();
                        alert.show();
                    } else {
                        ActivityCompat.requestPermissions((Activity) context,
                                new String[]{Manifest.permission.READ_EXTERNAL_STORAGE}, MY_PERMISSIONS_REQUEST_READ_EXTERNAL_STORAGE);
                    }
                    return false;
                } else {
                    return true;
                }

            } else {
                return true;
            }
        }
        /**
         * The button on the explanation dialog asks for the same read permission with the same
         * request code.
         */
        class PermissionRationaleListener implements DialogInterface.OnClickListener{
            private final Context context;
            public PermissionRationaleListener (Context context){
                this.context = context;
            }

            @TargetApi(Build.VERSION_CODES.JELLY_BEAN)
            @Override
            public void onClick(DialogInterface dialog, int which) {
                ActivityCompat.requestPermissions((Activity) context,
                        new String[]{Manifest.permission.READ_EXTERNAL_STORAGE}, MY_PERMISSIONS_REQUEST_READ_EXTERNAL_STORAGE);
            }
        }
    }

    private class getFont extends AsyncTask<String, Integer, String>
        {
            FontAdapter adapter=new FontAdapter();
            ListView lv;

             public getFont(ListView lv)
                {
                    this.lv=lv;
                }
             protected void onPreExecute(){
                lv.setAdapter(adapter);
            }
            protected String doInBackground(String... p1)
                {
                return null;
                }

            protected void onProgressUpdate(Integer ...progress)
                {
                adapter.notifyDataSetChanged();
                }

        }
    /**
     * Lists the font names as non-focusable EditText rows, so tapping a row acts as a click rather
     * than starting an edit. Each name is spanned with its own CustomTypeface as a preview.
     */
    private class FontAdapter  extends ArrayAdapter<String> {

        private  EditText tvname;

            FontAdapter(){
                super(editnote.this,R.layout.font_row_view,fonts);
            }
            public View getView(final int position,View convertView,ViewGroup parent){

                if(convertView==null)
                {
                    convertView= LayoutInflater.from(editnote.this).inflate(R.layout.font_row_view,null);
                }
                tvname= (EditText)convertView.findViewById(R.id.tv);
                tvname.setFocusable(false);

                tvname.setOnClickListener(new FontNameListener(position));

                tvname.setText(fonts[position]);
                // The span covers the whole name, from 0 to its length, so the entire row is drawn
                // in that font.
                tvname.getText().setSpan(getfont(position),0,tvname.getText().toString().length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

                return convertView;
            }

            /**
             * Closes the dialog, pushes a snapshot, switches fontIndex and runs the dirty check,
             * then applies the new typeface with the current textStyle so that bold and italic
             * survive a font change. Exceptions are ignored.
             */
            class FontNameListener implements View.OnClickListener{
                private final int position;
                public FontNameListener(int position){
                    this.position=position;
                }
                @Override
                public void onClick(View view) {
                    dlg.cancel();
                    try
                    {
                        getState();
                        fontIndex = position;
                        saveChanges();

                        Typeface tf = Typeface.createFromAsset(getAssets(), "fonts/" + fonts[fontIndex]);
                        buttonfont.setText(fonts[fontIndex]);
                        txt.setTypeface(tf, Typeface.BOLD);
                        txt.setTypeface(tf, textStyle);
                    }
                    catch(Exception e) { }
                }
            }

    }

    private class load extends AsyncTask<String, Integer, String>
    {
        protected void onPreExecute()
        {

        }
        protected String doInBackground(String... p1)
        {
            return null;
        }
        protected void onProgressUpdate(Integer ...progress)
        {

        }

        }
    /**
     * Fills the size grid from sizes, with each cell's listener bound to its position.
     */
    private class NumAdapter extends ArrayAdapter<String> {

        private  TextView tvname;

        NumAdapter(){
            super(editnote.this,R.layout.color_row_view,sizes);
        }

        public View getView(final int position,View convertView,ViewGroup parent){
            if(convertView==null){
                convertView= LayoutInflater.from(editnote.this).inflate(R.layout.color_row_view,null);
            }
            tvname= (TextView)convertView.findViewById(R.id.tv);
            tvname.setText(sizes[position]);
            tvname.setOnClickListener(new SizeListener(position));
            return convertView;
        }
            /**
             * Parses the chosen entry as an integer. For example, "30" sets fontSize to 30, and
             * TextView.setTextSize with a single float treats it as scaled pixels. The snapshot is
             * taken before the size changes.
             */
            class SizeListener implements View.OnClickListener{
                private final int position;
                public SizeListener(int position){
                    this.position=position;
                }
                @Override
                public void onClick(View view) {
                    dlg.cancel();
                    getState();
                    fontSize=new Integer(sizes[position]);
                    buttonNum.setText(""+fontSize);
                    saveChanges();
                    txt.setTextSize(fontSize);
                    tvname.setText(""+fontSize);
                }
            }
    }
    /**
     * Each cell is painted in the colour it represents, so the grid needs no text.
     */
    private class ColorAdapter extends ArrayAdapter<String> {

        private  TextView tvname;

        ColorAdapter(){
            super(editnote.this,R.layout.color_row_view,colors);
        }

        public View getView(final int position,View convertView,ViewGroup parent){
            if(convertView==null){
                convertView= LayoutInflater.from(editnote.this).inflate(R.layout.color_row_view,null);
            }
            tvname= (TextView)convertView.findViewById(R.id.tv);
            tvname.setBackgroundColor(Color.parseColor(colors[position]));
            tvname.setOnClickListener(new ColorSwatchListener(position));
                return convertView;
            }
            /**
             * The snapshot is pushed before anything changes, so it holds the old colour and
             * bitmap for undo. A background pick drops the picture and resets imagePath to the
             * marker, so a note has either a picture or a colour background, not both. The dialog
             * closes, the dirty check runs, and handleColorFormat then repaints the views.
             */
            class ColorSwatchListener implements View.OnClickListener{
                private final int position;
                public ColorSwatchListener(int position){
                    this.position=position;
                }
                @Override
                public void onClick(View view) {
                    getState();
                    if(pickingBackground)
                    {
                        bitmap=null;
                        imagePath="BC***E**SS***E**MN";
                        bgColor= Color.parseColor(colors[position]);
                    }

                    else {
                        fontColor = Color.parseColor(colors[position]);
                    }
                        dlg.cancel();
                        saveChanges();
                        handleColorFormat();
                }
            }

    }
}
