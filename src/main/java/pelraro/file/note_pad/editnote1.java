/*
 * Edits one note as rich text in an Android activity. On creation the getNote task reads the note
 * id, text, span data and background colour from the launching intent, rebuilds size, font, colour
 * and style spans off the UI thread, then gives the text to the EditText and wires the formatting
 * buttons through iniFormat. Each keystroke or format change first pushes a snapshot of the editor
 * state and five format values onto undolist, and undo and redo move snapshots between undolist
 * and redolist. A fingerprint of the HTML text and format values, compared with the one taken at
 * load or at the last save, enables the save button and decides whether leaving asks to save;
 * saving writes through database.Update and hands the result back to the caller. Counting pauses
 * and resumes decides when the requestpassword1 activity is started.
 */
package pelraro.file.note_pad;

import adrt.ADRTLogCatReader;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.text.Editable;
import android.text.Html;
import android.text.Selection;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextWatcher;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ForegroundColorSpan;
import android.text.style.StyleSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import java.util.ArrayList;
import java.util.Date;

import pelraro.file.notepad.Undo_model;

public class editnote1 extends AppCompatActivity
{
	private TextView buttonBackgroundColor;
	private TextView buttonFont;
	private TextView buttonFontColor;
	private TextView buttonNum;
	private ImageButton buttonBold;
	private ImageButton buttonItalic;
	private EditText noteEditor;
	private ImageButton buttonWrap;
	private String date ;
	private ImageView save;
	private String noteId;
	private Toolbar toolbar;
	private String noteContent;
	/**
	 * Colour of the whole editor background as an ARGB int; it is part of each undo snapshot, of
	 * the fingerprint and of the saved format string.
	 */
	private int backgroundColor;
	private AlertDialog alertDialog;
	/**
	 * Index into fontNames and, through getfont, into fontPaths, so both lists must have the same
	 * order.
	 */
	private int fontIndex;
	private int fontColor;
	/**
	 * Size applied by AbsoluteSizeSpan with dip units, so 18 means 18dip, not pixels.
	 */
	private int fontSize;
	/**
	 * A Typeface style constant (NORMAL, BOLD, ITALIC or BOLD_ITALIC), taken from the last parsed
	 * style line or from a restored snapshot.
	 */
	private int textStyle;
	/**
	 * Set by color_picker before its dialog opens; the colour row listener reads it to decide
	 * whether the chosen colour goes to the background or to the text.
	 */
	private boolean pickingBackground;
	/**
	 * Becomes true on the first save; onBackPressed only reports Const.intent_NOTE_UNSAVED while
	 * it is still false, so a result set by save() is not overwritten.
	 */
	private boolean saved=false;
	/**
	 * Typing modes: while on, afterTextChanged spans each newly typed range with the style.
	 */
	private boolean textBold=false;
	/**
	 * False while the loading task runs. A back press during loading only sets it true; the parse
	 * loops then call cancel, and onCancelled finishes the activity.
	 */
	private boolean ready=true;
	private boolean textItalic=false;
	/**
	 * Starts true so the first setText after loading does not push an undo snapshot; undo and redo
	 * set it again so their own restore is not recorded as a new edit.
	 */
	private boolean skipUndo=true;
	/**
	 * Offset where the latest text change began, recorded in beforeTextChanged; TypefaceFormat and
	 * FontFormat span from here to the cursor.
	 */
	private int styleStart=0;
	private String[] fontNames;
	private String[] colorNames;
	private String[] sizeNames;
	private String title;
	private ImageView undo;
	private ImageView redo; 
	/**
	 * Holds "fonts/" plus each entry of fontNames, rebuilt by getFontPos; getfont reads it, so
	 * getFontPos has to run before any font span is made.
	 */
	private ArrayList<String> fontPaths;
	/**
	 * Used as a stack: the last element is the most recent snapshot. Redolist works the same way.
	 */
	private ArrayList<Undo_model> undolist;
	private ArrayList<String> sizeList;
	private ArrayList<Undo_model> redolist;
	private ArrayList<String> passwordValues;
	private password passwordStore;
	private TextWatcher textWatcher=new NoteTextWatcher();
	/**
	 * Fingerprint at load or last save; currentState is the latest one built by saveChanges.
	 * Unequal values mean unsaved changes.
	 */
	private String savedState;
	private String currentState;
	/**
	 * Incremented in every onPause and checked in onResume; reset to zero once it reaches 2.
	 */
	private int activityCount=0;
	@Override
	public void onCreate(Bundle savedInstanceState) {
		ADRTLogCatReader.onContext(this, "com.aide.ui");
		super.onCreate(savedInstanceState);
		setContentView(R.layout.file_provider_path);
		// Keeps the soft keyboard closed when the note opens.
		this.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
		
		// Runs before the loading task because the task's onPostExecute binds listeners to save,
		// undo and redo, and the text watcher needs undolist and redolist to exist.
		iniMenu();
		new getNote().execute();
	}
	
	/**
	 * Records the state before a change so that undo returns to it. A new change invalidates
	 * anything undone, so the redo list is cleared and redo is dimmed.
	 */
	private void getState()
	{
		redolist.clear();
		redo.setEnabled(false);
		redo.setAlpha(130);
		undo.setEnabled(true);
		undo.setAlpha(255);
		Undo_model myundo=new Undo_model(noteEditor.onSaveInstanceState(),backgroundColor,fontColor,fontIndex,fontSize,textStyle);
		undolist.add(myundo);	
	}
	
	private void redoClick()
	{
		// The restore below changes the text, which fires beforeTextChanged; the flag stops that
		// from pushing a snapshot, which would also clear redolist.
		skipUndo=true;
		
		undo.setEnabled(true);
		undo.setAlpha(255);
		// The current state goes onto undolist first, so the redo can itself be undone.
		Undo_model undomodel=new Undo_model(noteEditor.onSaveInstanceState(),backgroundColor,fontColor,fontIndex,fontSize,textStyle);
		undolist.add(undomodel);
		// The editor must be restored before setOnLayout, because setOnLayout removes this last
		// element from redolist.
		noteEditor.onRestoreInstanceState(redolist.get(redolist.size()-1).getParcelable());
		setOnLayout(redolist);
		// Redo stays enabled only while redolist has entries, which keeps the get at the end of
		// the list from running on an empty list.
		if(redolist.isEmpty())
		{
			redo.setEnabled(false);
			redo.setAlpha(130);
		}else
		{
			redo.setEnabled(true);
			redo.setAlpha(255);
		}
		undo.setEnabled(true);
		undo.setAlpha(255);
		saveChanges();
	}
	
	/**
	 * Mirror of redoClick: pushes the present state onto redolist, restores the top of undolist
	 * and pops it. Undo is only enabled while undolist is not empty, so the top element exists.
	 */
	private void undoClick()
	{
		skipUndo=true;
		Undo_model undomodel=new Undo_model(noteEditor.onSaveInstanceState(),backgroundColor,fontColor,fontIndex,fontSize,textStyle);
		redolist.add(undomodel);
		noteEditor.onRestoreInstanceState(undolist.get(undolist.size()-1).getParcelable());
		setOnLayout(undolist);
		
		if(undolist.isEmpty())
		{
			undo.setEnabled(false);
			undo.setAlpha(130);
		}else
		{
			undo.setEnabled(true);
			undo.setAlpha(255);
		}
		redo.setEnabled(true);
		redo.setAlpha(255);
		saveChanges();
	}
	
	/**
	 * Copies the five format values from the last snapshot into the fields, updates the toolbar
	 * buttons to match, then removes that snapshot, so the caller must have restored the editor
	 * text from it first.
	 */
	private void setOnLayout(ArrayList<Undo_model> mylist)
	{
		backgroundColor=mylist.get(mylist.size()-1).getBackground();
		fontColor=mylist.get(mylist.size()-1).getFontColor();
		fontIndex=mylist.get(mylist.size()-1).getFont();
		fontSize=mylist.get(mylist.size()-1).getSize();
		textStyle=mylist.get(mylist.size()-1).getStyle();
		// Only turns the bold and italic modes on, with full opacity on their buttons, for the
		// matching style constants.
		switch (textStyle) 
		{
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
		buttonFont.setText(fontNames[fontIndex]);
		buttonFontColor.setTextColor(fontColor);
		buttonNum.setText(""+fontSize);
		noteEditor.setBackgroundColor(backgroundColor);
		buttonBackgroundColor.setBackgroundColor(backgroundColor);
		
		// Popping here completes the move of the snapshot from one list to the other.
		mylist.remove(mylist.size()-1);
		
	}
	
	private void iniMenu()
	{
		save=(ImageView) findViewById(R.id.save);
		save.setEnabled(false);
		save.setAlpha(130);
		undo=(ImageView) findViewById(R.id.undo);
		undo.setEnabled(false);
		undo.setAlpha(130);
		redo=(ImageView) findViewById(R.id.redo);
		toolbar=(Toolbar) findViewById(R.id.txt);
		toolbar.setTitleTextColor(Color.GRAY);
		toolbar.setBackgroundColor(Color.LTGRAY);
		// The field is reassigned, so afterwards toolbar refers to R.id.toolbar and the first view
		// keeps only its colours.
		toolbar=(Toolbar) findViewById(R.id.toolbar);
		toolbar.setTitleTextColor(Color.WHITE);
		toolbar.setNavigationIcon(R.drawable.foregroundcolor);
		// The navigation icon goes through onBackPressed so it gets the same unsaved-change prompt
		// as the back key.
		toolbar.setNavigationOnClickListener(new BackClickListener());
		redo.setEnabled(false);
		redo.setAlpha(130);
		undolist=new ArrayList<Undo_model>();
		redolist=new ArrayList<Undo_model>();
		passwordStore=new password(this);
	}
	/**
	 * Runs after loading, because the button labels and bold and italic states come from values
	 * parsed from the note. Any exception is swallowed, so a failure part way leaves later buttons
	 * without listeners.
	 */
	private void iniFormat()
	{	
		try{
			buttonFont=(TextView) findViewById(R.id.seekbar);
			buttonFont.setText(fontNames[fontIndex]);
			buttonBold=(ImageButton)findViewById(R.id.toolbar1);
			buttonBold.setBackgroundColor(Color.TRANSPARENT);
			buttonBold.setAlpha(130);
			buttonItalic=(ImageButton)findViewById(R.id.fontName);
			buttonItalic.setBackgroundColor(Color.TRANSPARENT);
			buttonItalic.setAlpha(130);
			// Restores the bold and italic typing modes from the style of the last parsed style
			// line, e.g. Typeface.BOLD_ITALIC turns both on.
			if(textStyle==(Typeface.BOLD))
			{
				textBold=true;
				buttonBold.setAlpha(255);
			}
			if(textStyle==Typeface.ITALIC)
			{
				textItalic=true;
				buttonItalic.setAlpha(255);
			}
			if(textStyle==Typeface.BOLD_ITALIC)
			{
				textBold=true;
				textItalic=true;
				buttonBold.setAlpha(255);
				buttonItalic.setAlpha(255);
			}
			buttonWrap=(ImageButton)findViewById(R.id.fontColor);
			sizeNames=getResources().getStringArray(R.array.sizes);
			getSizeList();
			buttonNum=(TextView)findViewById(R.id.bold);
			buttonNum.setText(""+fontSize);
			colorNames=getResources().getStringArray(R.array.colors);
			buttonFontColor=(TextView)findViewById(R.id.italic);
			buttonFontColor.setTextColor(fontColor);
			buttonBackgroundColor=(TextView)findViewById(R.id.fontSize);
			buttonBackgroundColor.setBackgroundColor(backgroundColor);
			// Runs last because it attaches listeners to every button assigned above.
			clickListener();
		}catch(Exception e){}
	}
	
	
	/**
	 * Called after each undo, redo, keystroke and format change; save is enabled exactly while the
	 * fingerprint differs from savedState.
	 */
	private void saveChanges()
	{
		// Fingerprint of the text as HTML, so with its bold, italic, colour and size spans, plus the
		// current values, joined without separators. For example "hi", -1, -16777216, 0, 18, 0
		// gives the HTML of "hi" followed by "-1-167772160180".
		currentState=Html.toHtml(noteEditor.getText())+backgroundColor+fontColor+fontIndex+fontSize+textStyle;
		if(currentState.equals(savedState))
		{
			save.setEnabled(false);
			save.setAlpha(130);
		}else
		{
			save.setEnabled(true);
			save.setAlpha(255);
		}
	}
	
	/**
	 * Both choices end by finishing the activity; "Save" writes the note first.
	 */
	private void saveFile()
	{
		AlertDialog.Builder alert=new AlertDialog.Builder(this);
		alert.setMessage("A change is made");
		alert.setNegativeButton("Save",new SaveDialogListener());
		alert.setPositiveButton("Quit", new QuitDialogListener());
		alertDialog=alert.create();
		alertDialog.show();
	}
	
	/**
	 * Writes the note, marks the current fingerprint as saved and sets the activity result, but
	 * does not close the activity; SaveDialogListener finishes afterwards.
	 */
	private void save()
	{

		saved=true;
		// The title is the text before the first newline, e.g. "Shop\nmilk" gives "Shop"; text
		// with no newline is used whole, and empty text gives an empty title.
		if(noteEditor.getText().toString().contains("\n"))
			title=noteEditor.getText().toString().substring(0, noteEditor.getText().toString().indexOf("\n"));
		else
			title=noteEditor.getText().toString();
		Date mydate=new Date();
		// Date.getYear counts from 1900, so 2024 gives 124 and dropping the first character gives
		// "24"; 2005 gives 105 and "05".
		String year= mydate.getYear() +"";
		year=year.substring(1);
		// Format is hours:minutes:seconds, two spaces, then day/month/year, with no zero padding.
		// Date.getMonth is zero-based, so +1: 7 March 2024 at 14:05:09 reads "14:5:9  7/3/24".
		date=
				mydate.getHours()+":"+mydate.getMinutes()+":"+mydate.getSeconds()+"  "+mydate.getDate()+"/"+(mydate.getMonth() + 1)+"/"+year;
		database Db=new database(this);
		ArrayList<String> note=new ArrayList<String>();
		
		// Save is dimmed and savedState updated before the write, so saveChanges treats the
		// current state as saved from now on.
		save.setEnabled(false);
		save.setAlpha(130);
		savedState=currentState;
		// Format values are stored comma-joined in the order background, font colour, font index,
		// size, style, e.g. "-1,-16777216,0,18,0". The list returned by Update is passed back to
		// the caller.
		note=Db.Update(noteId,title,noteEditor.getText().toString(), date,backgroundColor+","+fontColor+","+fontIndex+","+fontSize+","+textStyle);
		
		Intent intent=new Intent();
		intent.putStringArrayListExtra("note",note);
		// The caller receives this result when the activity finishes.
		setResult(Const.intent_NOTE, intent);
		
	}
	
	
	
	
	/**
	 * Maps each font name from resources to an asset path by prefixing "fonts/".
	 */
	private ArrayList<String> getFontList()
	{
		String[] fonts= getResources().getStringArray(R.array.fonts);
		ArrayList<String> fontList=new ArrayList<String>();
		for (int i=0;i<fonts.length;i++)
		{
			String font= "fonts/"+fonts[i];
			fontList.add(font);
		}
		return fontList;
	}

	/**
	 * Three cases: during loading the press only sets ready, which cancels the loading task; with
	 * unsaved changes it asks to save; otherwise it leaves, reporting Const.intent_NOTE_UNSAVED
	 * unless the note was saved in this session.
	 */
	@Override
	public void onBackPressed() 
	{
		if(!ready) ready=true;
		else
		{
			// currentState is first set in onPostExecute, which also sets ready to true, so it
			// holds a value whenever this branch runs.
			if(!currentState.equals(savedState))
				saveFile();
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
	}
	@Override
	protected void onPause() 
	{

		super.onPause();
		activityCount++;
	}
	@Override
	protected void onResume()
	{
		super.onResume();

		// Trace: opening resumes with a count of 0 and nothing happens. Leaving the app pauses
		// (count 1); on return, if both stored values are non-empty, requestpassword1 starts,
		// which pauses this activity (count 2); returning from it resets the count to 0, so the
		// check does not repeat.
		try{
			
			
			passwordValues=passwordStore.view();	
			
			if(!passwordValues.get(0).isEmpty())
			{
				if(activityCount==1 && !passwordValues.get(1).isEmpty())
					startActivity(new Intent(this, requestpassword1.class));
				if(activityCount==2)
					activityCount=0;
			}
		}catch(Exception e){Toast.makeText(getApplicationContext(),e.getMessage(),Toast.LENGTH_LONG).show();}
	}
	
	private void clickListener() 
	{
		buttonBold.setOnClickListener(new BoldClickListener());
		buttonItalic.setOnClickListener(new ItalicClickListener());
		buttonFont.setOnClickListener(new FontButtonClickListener());
		buttonFontColor.setOnClickListener(new FontColorButtonClickListener());
		buttonBackgroundColor.setOnClickListener(new BackgroundColorButtonClickListener());
		buttonNum.setOnClickListener(new SizeButtonClickListener());
		buttonWrap.setOnClickListener(new EditNoteClickListener());
		save.setOnClickListener(new SaveClickListener());
		undo.setOnClickListener(new UndoClickListener());
		redo.setOnClickListener(new RedoClickListener());
		// Builds fontPaths, which getfont needs for the font dialog and for FontFormat, and keeps
		// fontIndex pointing at the same name.
		getFontPos(fontNames[fontIndex]);
	}



	/**
	 * Full opacity (255) marks an active toolbar button and 130 a dimmed one, the same convention
	 * used for save, undo and redo.
	 */
	public void bottonBoldColor(boolean on,ImageButton button)
	{
		try{
			if(on)
				button.setAlpha(255);
			else button.setAlpha(130);
		}catch(Exception e){
			e.printStackTrace();
		}
	}
	public void bottonItalicColor(boolean on,ImageButton button)
	{
		try{
			if(on)
				button.setAlpha(255);
			else button.setAlpha(130);
		}catch(Exception e){
			e.printStackTrace();
		}
	}
	/**
	 * Styles the range from styleStart to end, the cursor after the edit; typing "a" at offset 5
	 * gives styleStart 5 and end 6. SPAN_EXCLUSIVE_EXCLUSIVE keeps the span from growing when text
	 * is typed at its edges.
	 */
	public void TypefaceFormat(Editable text,int end,int type)
	{
		try{
		int start=styleStart;
		// Spans of the same style within the range are removed first, so repeated keystrokes do not
		// stack copies; a longer span around the range keeps its text.
		StyleSpan[] styleSpans=text.getSpans(start,end,StyleSpan.class );
		for(int i=0;i<styleSpans.length;i++)
		{
			if(styleSpans[i].getStyle() == type && text.getSpanStart(styleSpans[i])>=start && text.getSpanEnd(styleSpans[i])<=end)
			{
				text.removeSpan(styleSpans[i]);
			}
		}

		text.setSpan(new StyleSpan(type), styleStart,end,Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		}catch(Exception e){}
	}
	
	/**
	 * Applies the current font, colour and size to the just-changed range on every text change,
	 * whatever the bold and italic modes are. Any exception from setSpan, such as for an
	 * out-of-order range, is swallowed and that change gets no spans.
	 */
	public void FontFormat(Editable text,int end)
	{
		try{
		text.setSpan(getfont(fontIndex),styleStart,end,Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		text.setSpan(new ForegroundColorSpan(fontColor),styleStart,end,Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		text.setSpan(new AbsoluteSizeSpan(fontSize,true),styleStart,end,Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		}catch(Exception e){}
	}
	
	/**
	 * The dialog is kept in alertDialog so the row listener can close it after a choice.
	 */
	public void font_dialog()
	{
		alertDialog = new AlertDialog.Builder(this).create();
		alertDialog.setCancelable(true);
		View dialogview=getLayoutInflater().inflate(R.layout.fonts_dialog,null);
		alertDialog.setView(dialogview);
		ListView list=(ListView)dialogview.findViewById(R.id.backgroundColor);
		list.setAdapter(new FontAdapter());
		alertDialog.show();
	}
	
	/**
	 * Reuses the colour picker layout, with a grid of size values instead of colours.
	 */
	private void number_picker()
	{
		alertDialog = new AlertDialog.Builder(this).create();
		alertDialog.setCancelable(true);
		View view=getLayoutInflater().inflate(R.layout.color_picker_dialog,null);
		alertDialog.setView(view);
		GridView gv=(GridView)view.findViewById(R.id.gv);
		gv.setAdapter(new NumAdapter());
		alertDialog.show();
	}
	
	private void color_picker(boolean mypickingBackground)
	{
		// Must be set before the dialog shows, because the row listener reads it to pick the
		// target of the colour.
		pickingBackground=mypickingBackground;
		alertDialog = new AlertDialog.Builder(this).create();
		alertDialog.setCancelable(true);
		View view = getLayoutInflater().inflate(R.layout.color_picker_dialog,null);
		alertDialog.setView(view);
		GridView gv=(GridView)view.findViewById(R.id.gv);
		gv.setAdapter(new ColorAdapter());
		alertDialog.show();
	}
	/**
	 * Rebuilds fontPaths on every call and returns the index of the name equal to font, e.g. a
	 * name equal to fontNames[1] gives 1. With no match fontIndex keeps its previous value.
	 */
	private int getFontPos(String font)
	{
		fontPaths=new ArrayList<String>();
		for(int i=0;i<fontNames.length;i++)
		{
			String fontt="fonts/"+fontNames[i];
			fontPaths.add(fontt);
			if(font.equals(fontNames[i]))
				fontIndex=i;
		}
		return fontIndex;
	}
	private void getSizeList()
	{
		sizeList=new ArrayList<String>();
		for(String size:sizeNames)
			sizeList.add(size);
	}
	
	
	
	/**
	 * A new span object is made on each call because setting an existing span again moves it
	 * instead of adding a second one.
	 */
	private CustomTypeface getfont(int position)
	{
		CustomTypeface typeface=new CustomTypeface(this,fontPaths.get(position));
		return typeface;
	}
	
	
	private void handleSizeFormat()
	{
		try{	
		int selectionStart=noteEditor.getSelectionStart();
		int selectionEnd=noteEditor.getSelectionEnd();
		int tr;
		// Selecting backwards leaves start after end, e.g. 8 and 3; swapping gives the range 3 to
		// 8.
		if(selectionStart>selectionEnd)
		{
		tr=selectionStart;
		selectionStart=selectionEnd;
		selectionEnd=tr;
		}
		// Only a non-empty selection is resized at once; with a bare cursor the new size applies
		// to text typed later through FontFormat.
		if(selectionEnd>selectionStart)
		{
		noteEditor.getText().setSpan(new AbsoluteSizeSpan(fontSize,true), selectionStart,selectionEnd,Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		}
		}catch(Exception e){}
	}
	/**
	 * Returns the background colour as a decimal string, e.g. opaque white gives "-1".
	 */
	public String color(){
		return ""+backgroundColor;
	}
	
	/**
	 * Always flips the bold typing mode. With a selection it removes every bold span overlapping
	 * it, or adds one over it if none was found; a bold span over 0 to 10 loses its bold entirely
	 * when only 3 to 5 is selected.
	 */
	private void handleBoldButtonClick()
	{	
		try{
		textBold=!textBold;
		bottonBoldColor(textBold, buttonBold);
		int selectionStart=noteEditor.getSelectionStart();
		int selectionEnd=noteEditor.getSelectionEnd();
		int tr;
		if(selectionStart>selectionEnd)
		{
			tr=selectionStart;
			selectionStart=selectionEnd;
			selectionEnd=tr;
		}
		if(selectionEnd>selectionStart)
		{
			Spannable str=noteEditor.getText();
			StyleSpan[] ss=str.getSpans(selectionStart, selectionEnd, StyleSpan.class);
			boolean exsist = false;
			// Snapshot is taken before the spans change so undo restores the previous styling.
			getState();
			for(int i=0;i<ss.length;i++)
			{
				// Only plain BOLD spans count here; a BOLD_ITALIC span is neither removed nor
				// counted as existing bold.
				if(ss[i].getStyle() == Typeface.BOLD){
					str.removeSpan(ss[i]);
					exsist=true;
				}
			}			
			if (!exsist) str.setSpan(new StyleSpan(Typeface.BOLD), selectionStart,selectionEnd,Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);		
			saveChanges();
		}
		}catch(Exception e){}
	}
	
	/**
	 * Same as handleBoldButtonClick, for Typeface.ITALIC spans and the italic typing mode.
	 */
	private void handleItalicButtonClick()
	{	
		try{
		textItalic=!textItalic;
		bottonItalicColor(textItalic, buttonItalic);
		int selectionStart=noteEditor.getSelectionStart();
		int selectionEnd=noteEditor.getSelectionEnd();
		int tr;
		if(selectionStart>selectionEnd)
		{
			tr=selectionStart;
			selectionStart=selectionEnd;
			selectionEnd=tr;
		}
		if(selectionEnd>selectionStart)
		{
			Spannable str=noteEditor.getText();
			StyleSpan[] ss=str.getSpans(selectionStart, selectionEnd, StyleSpan.class);
			boolean exsist = false;
			getState();
			
			for(int i=0;i<ss.length;i++)
			{
				if(ss[i].getStyle() == Typeface.ITALIC){
					str.removeSpan(ss[i]);
					exsist=true;
				}
			}
			if (!exsist) str.setSpan(new StyleSpan(Typeface.ITALIC), selectionStart,selectionEnd,Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
			saveChanges();
		}
		}catch(Exception e){}
	}

	/**
	 * A background colour recolours the whole editor and its button; a text colour only recolours
	 * the selection at once, and otherwise reaches later typing through FontFormat.
	 */
	private void handleColorFormat()
	{try{
		if(pickingBackground)
		{
			buttonBackgroundColor.setBackgroundColor(backgroundColor);
			noteEditor.setBackgroundColor(backgroundColor);
		}else
		{
		buttonFontColor.setTextColor(fontColor);
		int selectionStart=noteEditor.getSelectionStart();
		int selectionEnd=noteEditor.getSelectionEnd();
		int tr;
		if(selectionStart>selectionEnd)
		{
			tr=selectionStart;
			selectionStart=selectionEnd;
			selectionEnd=tr;
		}
		if(selectionEnd>selectionStart)
		{
			noteEditor.getText().setSpan(new ForegroundColorSpan(fontColor), selectionStart,selectionEnd,Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		}
		}
		}catch(Exception e){}
	}
	private class getData extends AsyncTask<String, Integer, String>
	{
	ProgressDialog progress=new ProgressDialog(editnote1.this);
	ArrayList<String> notet;
	String notedata;
	String[] data=new String[4];
		@Override
		protected void onPreExecute() 
		{
			ready=false;
			progress.setCancelable(true);
			progress.setProgressStyle(2);
			progress.show();
			fontNames=getResources().getStringArray(R.array.fonts);
			noteEditor=(EditText)findViewById(R.id.sv);
			notet=getIntent().getStringArrayListExtra("note1");
			noteId=notet.get(0);
			noteContent=notet.get(1);
			notedata=notet.get(2);
			backgroundColor=new Integer(notet.get(3));
			noteEditor.setBackgroundColor(backgroundColor);
			
			data=new String[4];
			ss = new SpannableString(noteContent);
		}
	
		@Override
		protected String doInBackground(String... params) {
		try{	
			split();
		}catch(Exception e){e.printStackTrace();}
		return null;
		}
		
	@Override
	protected void onCancelled(String result) {
		
		finish();
		super.onCancelled(result);
	}
		
		private void split()
		{
			for(int i=0;i<3;i++)
			{
				data[i]=notedata.substring(0, notedata.indexOf("BC*****SS*****MN"));
				notedata=notedata.substring(notedata.indexOf("BC*****SS*****MN")+Const.VLON_CONSTANT.length());
			}	
			getSize();
			getFonts();
			getColor();
			if(!notedata.isEmpty())
				getStyle();
			if(!font.isEmpty()){
				font=font.substring(font.indexOf("/")+1);
				fontIndex=getFontPos(font.substring(font.indexOf("/")+1));}
		}
		String[] tr;
		int start;
		int end;
		private void getSize()
		{
			tr=new String[1];
			tr[0]=data[0];
			if(data[0].contains("\n"))
				tr=data[0].split("\n");
			for(int i=0;i<tr.length;i++)
			{
				if(ready)cancel(true);
				String[] x;
				x=tr[i].split(",");
				start=new Integer(x[1]);
				end=new Integer(x[2]);
				fontSize= new Integer(x[0]);
				ss.setSpan(new AbsoluteSizeSpan(fontSize,true), start,end,Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
			}
		}
		String font="";
		private void getFonts()
		{
			tr=new String[1];
			tr[0]=data[1];
			if(data[1].contains("\n"))
				tr=data[1].split("\n");
			for(int i=0;i<tr.length;i++)
			{
				if(ready)cancel(true);
				String[] x=tr[i].split(",");
				start=new Integer(x[1]);
				end=new Integer(x[2]);
				font= x[0];
				ss.setSpan(new CustomTypeface(editnote1.this,font), start,end,Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
			}
		}
		private void getColor()
		{
			tr=new String[1];
			tr[0]=data[2];
			if(data[2].contains("\n"))
				tr=data[2].split("\n");
			for(int i=0;i<tr.length;i++)
			{
				if(ready)cancel(true);
				String[] x=tr[i].split(",");
				start=new Integer(x[1]);
				end=new Integer(x[2]);
				fontColor= new Integer(x[0]);
				ss.setSpan(new ForegroundColorSpan(fontColor), start,end,Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
			}
		}
		private void getStyle()
		{
			if(!notedata.equals(""))
			{
				tr=new String[1];
				tr[0]=notedata;
				if(notedata.contains("\n"))
					tr=notedata.split("\n");
				for(int i=0;i<tr.length;i++)
				{
					if(ready)cancel(true);
					String[] x=tr[i].split(",");
					start=new Integer(x[1]);
					end=new Integer(x[2]);
					textStyle= new Integer(x[0]);
					ss.setSpan(new StyleSpan(textStyle), start,end,Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
				}
			}
		}
		private Spannable ss;
		@Override
		protected void onProgressUpdate(final Integer... values) {
			}
	
		@Override
		protected void onPostExecute(String result) 
		{
			ready=true;
			savedState=Html.toHtml(ss)+backgroundColor+fontColor+fontIndex+fontSize+textStyle;
			currentState=savedState;
			noteEditor.addTextChangedListener(textWatcher);
			noteEditor.setText(ss);
			noteEditor.setSelection(noteEditor.length());
			progress.cancel();
			iniFormat();
		}
		
	}
	/**
	 * Loads the note: onPreExecute reads the intent on the UI thread, doInBackground parses the
	 * stored spans onto ss, and onPostExecute hands ss to the editor and sets up the buttons.
	 */
	private class getNote extends AsyncTask<String, Integer, String>
	{
	ProgressDialog progress=new ProgressDialog(editnote1.this);
	ArrayList<String> notet;
	String notedata;
	String[] data=new String[4];
		@Override
		protected void onPreExecute() 
		{
			ready=false;
			progress.setCancelable(true);
			progress.setProgressStyle(2);
			progress.show();
			fontNames=getResources().getStringArray(R.array.fonts);
			
			noteEditor=(EditText)findViewById(R.id.sv);
			// The intent extra "note1" holds, in order, the note id, the plain text, the span data
			// and the background colour as a decimal int string.
			notet=getIntent().getStringArrayListExtra("note1");
			noteId=notet.get(0);
			noteContent=notet.get(1);
			notedata=notet.get(2);
			backgroundColor=new Integer(notet.get(3));
			noteEditor.setBackgroundColor(backgroundColor);
			
			data=new String[4];
			// Spans are added to this copy of the text in the background; the editor only sees it
			// in onPostExecute.
			ss = new SpannableString(noteContent);
		}
	
		@Override
		protected String doInBackground(String... params) {
		try{	
			// A parse failure is only printed, so onPostExecute still runs and shows the text with
			// whatever spans were set before the failure.
			split();
		}catch(Exception e){e.printStackTrace();}
		return null;
		}
		
	/**
	 * Reached after a parse loop calls cancel, which follows a back press during loading, so the
	 * activity closes without showing the note.
	 */
	@Override
	protected void onCancelled(String result) {

		finish();
		super.onCancelled(result);
	}
		
		// The stored format holds size, font and colour sections, each closed by the marker, followed by the styles
		private void split()
		{
			// Each pass cuts one section off the front and skips past the marker by the length of
			// Const.VLON_CONSTANT; afterwards notedata holds only the style section. A missing
			// marker makes substring throw and ends parsing.
			for(int i=0;i<3;i++)
			{

				data[i]=notedata.substring(0, notedata.indexOf("BC*****SS*****MN"));
				notedata=notedata.substring(notedata.indexOf("BC*****SS*****MN")+Const.VLON_CONSTANT.length());
			}	
			getSize();
			getFonts();
			getColor();
			if(!notedata.isEmpty())
				getStyle();
			// The last parsed font path is reduced to its name and looked up, e.g. "fonts/x.ttf"
			// becomes "x.ttf"; the second strip leaves a name with no slash unchanged. The lookup
			// also builds fontPaths.
			if(!font.isEmpty()){
				font=font.substring(font.indexOf("/")+1);
				fontIndex=getFontPos(font.substring(font.indexOf("/")+1));}
		}
		String[] tr;
		int start;
		int end;
		/**
		 * Each line reads "size,start,end", e.g. "18,0,5" spans offsets 0 to 5 at 18dip; fontSize
		 * keeps the value of the last line. An empty section still gives one empty line, whose
		 * missing fields throw, so later sections are not applied.
		 */
		private void getSize()
		{
			tr=new String[1];
			tr[0]=data[0];
			if(data[0].contains("\n"))
				tr=data[0].split("\n");
			for(int i=0;i<tr.length;i++)
			{
				// cancel does not stop this loop; when the task ends, onCancelled runs in place of
				// onPostExecute.
				if(ready)cancel(true);
				String[] x;
				x=tr[i].split(",");
				start=new Integer(x[1]);
				end=new Integer(x[2]);
				fontSize= new Integer(x[0]);
				ss.setSpan(new AbsoluteSizeSpan(fontSize,true), start,end,Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
			}
		}
		String font="";
		/**
		 * Lines read "path,start,end"; font keeps the path of the last line for the lookup in
		 * split.
		 */
		private void getFonts()
		{
			tr=new String[1];
			tr[0]=data[1];
			if(data[1].contains("\n"))
				tr=data[1].split("\n");
			for(int i=0;i<tr.length;i++)
			{
				if(ready)cancel(true);
				String[] x=tr[i].split(",");
				start=new Integer(x[1]);
				end=new Integer(x[2]);
				font= x[0];
				ss.setSpan(new CustomTypeface(editnote1.this,font), start,end,Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
			}
		}
		/**
		 * Lines read "colour,start,end" with the colour as a signed decimal ARGB int; fontColor
		 * keeps the last one.
		 */
		private void getColor()
		{
			tr=new String[1];
			tr[0]=data[2];
			if(data[2].contains("\n"))
				tr=data[2].split("\n");
			for(int i=0;i<tr.length;i++)
			{
				if(ready)cancel(true);
				String[] x=tr[i].split(",");
				start=new Integer(x[1]);
				end=new Integer(x[2]);
				fontColor= new Integer(x[0]);
				ss.setSpan(new ForegroundColorSpan(fontColor), start,end,Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
			}
		}
		/**
		 * Lines read "style,start,end" with a Typeface constant, e.g. "1,0,4" makes offsets 0 to 4
		 * bold; textStyle keeps the last style.
		 */
		private void getStyle()
		{
			if(!notedata.equals(""))
			{
				tr=new String[1];
				tr[0]=notedata;
				if(notedata.contains("\n"))
					tr=notedata.split("\n");
				for(int i=0;i<tr.length;i++)
				{
					if(ready)cancel(true);
					String[] x=tr[i].split(",");
					start=new Integer(x[1]);
					end=new Integer(x[2]);
					textStyle= new Integer(x[0]);
					ss.setSpan(new StyleSpan(textStyle), start,end,Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
				}
			}
		}
		private Spannable ss;
		@Override
		protected void onProgressUpdate(final Integer... values) {
			}
	
		@Override
		protected void onPostExecute(String result) 
		{
		ready=true;
			// Must be built like the fingerprint in saveChanges so an untouched note starts with
			// save disabled. It uses the loaded text with its spans and the values left by the last
			// parsed lines.
			savedState=Html.toHtml(ss)+backgroundColor+fontColor+fontIndex+fontSize+textStyle;
			currentState=savedState;
			// The watcher is attached before setText; since skipUndo starts true, this first text
			// change does not push an undo snapshot.
			noteEditor.addTextChangedListener(textWatcher);
			noteEditor.setText(ss);
			// Puts the cursor at the end of the note.
			noteEditor.setSelection(noteEditor.length());
			progress.cancel();
			// Runs only now because the buttons show the format values parsed above.
			iniFormat();
		}
		
	}
	
	
	class BackClickListener implements View.OnClickListener 
	{
	
		
		@Override
		public void onClick(View p1)
		{onBackPressed();}
			
		
	
	}




	/**
	 * Saves, then closes; the result set inside save() is what the caller receives.
	 */
	class SaveDialogListener implements DialogInterface.OnClickListener
	{

		@Override
		public void onClick(DialogInterface p1, int p22)
		{
			save();
			finish();
		}
}

	/**
	 * Closes without saving, leaving whatever activity result was set before.
	 */
	class QuitDialogListener implements DialogInterface.OnClickListener
		{

		@Override
		public void onClick(DialogInterface p1, int p2)
		{finish();}
	}
	
	
	class BoldClickListener implements View.OnClickListener 
	{

		
		@Override
		public void onClick(View p1)
		{
			handleBoldButtonClick();
		}
	
	
	}
	class ItalicClickListener implements View.OnClickListener 
	{

		
		@Override
		public void onClick(View p1)
		{
			handleItalicButtonClick();
		}
	
	
	}
	class FontButtonClickListener implements View.OnClickListener 
	{

		
		@Override
		public void onClick(View p1)
		{font_dialog();}
	
	
	}
	class FontColorButtonClickListener implements View.OnClickListener 
	{

		
		@Override
		public void onClick(View p1)
		{color_picker(false);}
	
	
	}
	class BackgroundColorButtonClickListener implements View.OnClickListener 
	{

		
		@Override
		public void onClick(View p1)
		{color_picker(true);}
	
	
	}
	class SizeButtonClickListener implements View.OnClickListener 
	{

		@Override
		public void onClick(View p1)
		{number_picker();}
	
	  }
	/**
	 * Hands the note to the editnote activity and closes this one. The extra "note" holds the id,
	 * the plain text without spans, the background colour, the selection start and end, and
	 * "notes".
	 */
	class EditNoteClickListener implements View.OnClickListener 
	{

		
		@Override
		public void onClick(View p1) 
		{
			try{
				Intent myintent=new Intent(editnote1.this,editnote.class);
				ArrayList<String> myarray=new ArrayList<String>();
				myarray.add(noteId);
				myarray.add(noteEditor.getText().toString());
				myarray.add(""+backgroundColor);
				myarray.add(""+noteEditor.getSelectionStart());
				myarray.add(""+noteEditor.getSelectionEnd());
				myarray.add("notes");
				myintent.putStringArrayListExtra("note", myarray);
				startActivity(myintent);
				finish();
			}catch(Exception e){
				Toast.makeText(getApplicationContext(),e.getMessage(),Toast.LENGTH_LONG).show();
				}}
		
	  }
	/**
	 * Saves and keeps the editor open.
	 */
	class SaveClickListener implements View.OnClickListener 
	{
		
		@Override
		public void onClick(View p1)
		{save();}
		
	}
	class UndoClickListener implements View.OnClickListener 
	{
		
		@Override
		public void onClick(View p1)
		{undoClick();}
	}
	class RedoClickListener implements View.OnClickListener 
	{
		@Override
		public void onClick(View p1)
		{redoClick();}
	}
	
	private class FontAdapter extends ArrayAdapter<String>
	{
	FontAdapter(){
		super(editnote1.this,R.layout.font_row_view, fontNames);
		}
		
		private EditText tvname;
	/**
	 * A row is only inflated when none is recycled; a recycled row is rebound below with the new
	 * position.
	 */
	@Override
	public View getView(int position, View convertView, ViewGroup parent) 
	{
		if (convertView==null)
			convertView=LayoutInflater.from(editnote1.this).inflate(R.layout.font_row_view, null);
			tvname=(EditText)convertView.findViewById(R.id.tv);
			
			// Not focusable, so a tap on the row reaches the click listener instead of starting an
			// edit.
			tvname.setFocusable(false);
			tvname.setOnClickListener(new FontApplyListener(position));			
			tvname.setText(fontNames[position]);
			
			CustomTypeface tf=getfont(position);
			// Previews each font by drawing its name in that font.
			tvname.getText().setSpan(tf, 0, tvname.getText().toString().length(),Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
			
		return convertView;
	}
	class FontSelectListener implements View.OnClickListener 
	{
		private final int position;
		FontSelectListener(int position)
		{
		this.position= position;
		}
		@Override
		public void onClick(View p1)
		{
			alertDialog.cancel();
			 try{
				getState();
				fontIndex=position;
				saveChanges();
				buttonFont.setText(fontNames[fontIndex]);
				int selectionStart=noteEditor.getSelectionStart();
				int selectionEnd=noteEditor.getSelectionEnd();
				int tr;
				if(selectionStart>selectionEnd)
				{
				tr=selectionStart;
				selectionStart=selectionEnd;
				selectionEnd=tr;
				}
				if(selectionEnd>selectionStart)
				{
				noteEditor.getText().setSpan(getfont(fontIndex), selectionStart,selectionEnd,Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
				}
			 }catch(Exception e){}
		}
	
	}
	class FontApplyListener implements View.OnClickListener 
	{
		private final int position;
		FontApplyListener(int position)
		{
		this.position= position;
		}
		/**
		 * Closes the dialog, records an undo snapshot, switches the current font and refreshes the
		 * fingerprint before applying the font to any selection; without a selection the font
		 * reaches only later typing.
		 */
		@Override
		public void onClick(View p1)
		{
			alertDialog.cancel();
			try{
				
				getState();
				fontIndex=position;
				saveChanges();
				buttonFont.setText(fontNames[fontIndex]);
				int selectionStart=noteEditor.getSelectionStart();
				int selectionEnd=noteEditor.getSelectionEnd();
				int tr;
				if(selectionStart>selectionEnd)
				{
					tr=selectionStart;
					selectionStart=selectionEnd;
					selectionEnd=tr;
				}
				if(selectionEnd>selectionStart)
				{
					noteEditor.getText().setSpan(getfont(fontIndex), selectionStart,selectionEnd,Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
				}
			}catch(Exception e){}
		}
	
	}
	}
	private class NumAdapter extends ArrayAdapter<String>
	{
	NumAdapter(){
		super(editnote1.this,R.layout.color_row_view, sizeNames);
		}
		
		private TextView tvname;
	@Override
	public View getView(int position, View convertView, ViewGroup parent) 
	{
		if (convertView==null)
			convertView=LayoutInflater.from(editnote1.this).inflate(R.layout.color_row_view, null);
			tvname=(TextView)convertView.findViewById(R.id.tv);
			
			// Rows display the size values from resources; a click applies that size.
			tvname.setText(sizeNames[position]);
			tvname.setOnClickListener(new SizeApplyListener(position));
			return convertView;
		}
	class SizePickListener implements View.OnClickListener 
		{
			private final int position;
			SizePickListener(int position)
			{
			this.position= position;
			}
			@Override
			public void onClick(View p1)
			{
				alertDialog.cancel();
				getState();
				fontSize=new Integer(sizeNames[position]);
				buttonNum.setText(""+fontSize);
				saveChanges();
				handleSizeFormat();
			}
		
		}
		class SizeApplyListener implements View.OnClickListener 
		{
			private final int position;
			SizeApplyListener(int position)
			{
			this.position= position;
			}
			/**
			 * The size name is parsed as an integer, e.g. "18" gives 18; the snapshot is taken
			 * before fontSize changes so undo restores the old size.
			 */
			@Override
			public void onClick(View p1)
			{
				alertDialog.cancel();
				getState();
				fontSize=new Integer(sizeNames[position]);
				buttonNum.setText(""+fontSize);
				saveChanges();
				handleSizeFormat();
			}
		
		}
	}
	private class ColorAdapter extends ArrayAdapter<String>
	{
	ColorAdapter(){
		super(editnote1.this,R.layout.color_row_view, colorNames);
		}
		
		private TextView tvname;
	@Override
	public View getView(int position, View convertView, ViewGroup parent) 
	{
		if (convertView==null)
			convertView=LayoutInflater.from(editnote1.this).inflate(R.layout.color_row_view, null);
			tvname=(TextView)convertView.findViewById(R.id.tv);
			
			// Each row shows its colour as its background, parsed with Color.parseColor, which
			// accepts forms such as "#RRGGBB".
			tvname.setBackgroundColor(Color.parseColor(colorNames[position]));
			tvname.setOnClickListener(new ColorPickFormatListener(position));
		return convertView;
	}
	class ColorPickListener implements View.OnClickListener 
		{
			private final int position;
			ColorPickListener(int position)
			{
			this.position= position;
			}
			@Override
			public void onClick(View p1)
			{
				getState();
				if(pickingBackground)
					backgroundColor=Color.parseColor(colorNames[position]);
				else
					fontColor=Color.parseColor(colorNames[position]);
				alertDialog.cancel();
				saveChanges();
				handleItalicButtonClick();
			}
		
		}
		class ColorPickFormatListener implements View.OnClickListener 
		{
			private final int position;
			ColorPickFormatListener(int position)
			{
			this.position= position;
			}
			/**
			 * Snapshot first so undo restores the old colour; pickingBackground decides whether
			 * the background or the text colour changes.
			 */
			@Override
			public void onClick(View p1)
			{
				getState();
				if(pickingBackground)
					backgroundColor=Color.parseColor(colorNames[position]);
				else
					fontColor=Color.parseColor(colorNames[position]);
				alertDialog.cancel();
				saveChanges();
				handleColorFormat();
			}
	  	}
	}
	/**
	 * Records undo snapshots before edits and applies the current formatting to each newly typed
	 * range after it.
	 */
	class NoteTextWatcher implements TextWatcher
	{


		@Override
		public void beforeTextChanged(CharSequence p1, int p2, int p3, int p4)
		{
			// The flag is consumed by one change only, the one caused by setText or an undo or
			// redo restore; every other change pushes one snapshot, so each undo steps back one
			// edit.
			if(skipUndo)
				skipUndo=false;
			else
			{
				getState();
				// p2 is the offset where the change starts, later used as the start of the span
				// range.
				styleStart=p2;
			}
			
		}

		@Override
		public void onTextChanged(CharSequence p1, int p2, int p3, int p4)
		{
			
		}

		@Override
		public void afterTextChanged(Editable p1)
		{
			// The cursor after the edit ends the range, e.g. typing "x" at offset 7 with bold on
			// spans 7 to 8.
			int end=Selection.getSelectionStart(noteEditor.getText());
			// With both modes on, one BOLD_ITALIC span is used instead of separate bold and italic
			// spans.
			if(textBold && textItalic)
			{
				TypefaceFormat(p1, end, Typeface.BOLD_ITALIC);
			}else{
			if(textBold)
				TypefaceFormat(p1, end, Typeface.BOLD);
			if(textItalic)
				TypefaceFormat(p1, end, Typeface.ITALIC);}
			FontFormat(p1,end);
			saveChanges();
		}
		
		
		
	}
}
