/*
 * Drives a formatting toolbar for an EditText: bold and italic toggles, plus dialogs that pick a
 * font, text size, text color or background color from resource arrays. Each pick updates a
 * current-format field and, when text is selected, applies the matching span to that selection at
 * once. As a TextWatcher it also formats newly typed text: beforeTextChanged records where an edit
 * starts in styleStart, and afterTextChanged spans from there to the cursor with the current font,
 * color and size, plus bold or italic when toggled on. All dialogs share the dlg field, which item
 * click listeners cancel after a choice, and pickingBackground tells the shared color grid which
 * color is being chosen.
 */
package pelraro.file.note_pad;

import android.app.Activity;
import android.app.AlertDialog;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.AsyncTask;
import android.text.Editable;
import android.text.Selection;
import android.text.Spannable;
import android.text.TextWatcher;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ForegroundColorSpan;
import android.text.style.StyleSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import java.util.ArrayList;

public class RichTextEditor implements View.OnClickListener, TextWatcher {
	private Activity parent;
	private ImageButton buttonBold;
	private ImageButton buttonItalic;
	private TextView buttonBackgroundColor;
	private TextView buttonFontColor;
	private TextView buttonNum;
	private TextView buttonfont;
	private EditText editText;
	/**
	 * Holds whichever picker dialog was created last; the click listeners in the adapters cancel
	 * through this field, so it must be assigned before the dialog's items can be tapped.
	 */
	private AlertDialog dlg;

	private String[] colors;
	private ArrayList<String> sizeList;
	private String[] fonts;
	private ArrayList<String> fontPaths;

	/**
	 * Set by color_picker before the grid opens and read later by ColorClickListener and
	 * handleColorFormat to choose between editor background and text color.
	 */
	private boolean pickingBackground;
	private String[] sizes;
	private boolean textItalic;
	private boolean textBold;
	/**
	 * Offset where the latest text change began, written by beforeTextChanged and used as the
	 * start of every span laid over typed text.
	 */
	private int styleStart = 0;

	/**
	 * These defaults are indexes into the fonts and colors resource arrays, so each array needs
	 * more entries than its index or initialise fails on the lookup.
	 */
	private int fontIndex = 6;
	private int fontColorIndex = 0;
	private int backgroundColorIndex = 3;
	/**
	 * After initialise this holds a size in dip, which every AbsoluteSizeSpan built here uses.
	 */
	private int fontSize = 5;

	/**
	 * Any exception from initialise is only printed, so the editor can be left with some buttons
	 * unwired.
	 */
	public RichTextEditor(Activity parent, EditText editText) {
		try {
			this.parent = parent;
			this.editText = editText;
			initialise();
		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}

	public void initialise() {
		try {
			fonts = parent.getResources().getStringArray(R.array.fonts);
			// Builds fontPaths in the same order as fonts, so one index selects both a font's
			// display name and its path.
			getFontList();
			buttonfont = (TextView) parent.findViewById(R.id.fontName);
			buttonfont.setText(fonts[fontIndex]);
			if (buttonfont != null)
				buttonfont.setOnClickListener(this);

			buttonBold = (ImageButton) parent.findViewById(R.id.bold);
			buttonBold.setBackgroundColor(Color.TRANSPARENT);
			// Alpha 130 is the dimmed look for an inactive toggle; bottonBoldColor switches
			// between this and 255.
			buttonBold.setAlpha(130);
			if (buttonBold != null)
				buttonBold.setOnClickListener(this);

			buttonItalic = (ImageButton) parent.findViewById(R.id.italic);
			buttonItalic.setBackgroundColor(Color.TRANSPARENT);
			buttonItalic.setAlpha(130);
			if (buttonItalic != null)
				buttonItalic.setOnClickListener(this);

			sizes = parent.getResources().getStringArray(R.array.sizes);
			getSizeList();
			// the initial value is an index into sizes, replaced by the size it selects
			fontSize = new Integer(sizes[fontSize]);
			buttonNum = (TextView) parent.findViewById(R.id.fontSize);
			buttonNum.setText("" + fontSize);
			if (buttonNum != null)
				buttonNum.setOnClickListener(this);

			colors = parent.getResources().getStringArray(R.array.colors);
			colorSaver color = new colorSaver(parent);
			// Stores the default background color, as the int from Color.parseColor written in
			// decimal, through colorSaver; ColorClickListener makes the same call whenever a new
			// background is picked.
			color.UpdateBackgroundColor("1", "" + Color.parseColor(colors[backgroundColorIndex]));

			buttonFontColor = (TextView) parent.findViewById(R.id.fontColor);
			buttonFontColor.setTextColor(Color.BLACK);
			if (buttonFontColor != null)
				buttonFontColor.setOnClickListener(this);

			buttonBackgroundColor = (TextView) parent.findViewById(R.id.backgroundColor);
			buttonBackgroundColor.setTextColor(Color.BLACK);
			if (buttonBackgroundColor != null)
				buttonBackgroundColor.setOnClickListener(this);

			// Registered last so the typing handlers run only once colors, fonts and sizes are
			// loaded.
			editText.addTextChangedListener(this);
		} catch (Exception ex) {
			Toast.makeText(parent, ex.getMessage(), Toast.LENGTH_LONG).show();
		}
	}

	@Override
	public void onClick(View v) {
		try {
			// Routes each toolbar click by view id; an exception thrown by any handler is
			// swallowed here.
			switch (v.getId()) {
			case R.id.fontName:
				font_dialog();
				break;
			case R.id.bold:
				handleBoldButtonClick();
				break;
			case R.id.italic:
				handleItalicButtonClick();
				break;
			case R.id.fontSize:
				number_picker();
				break;
			case R.id.fontColor:
				color_picker(false);
				break;
			case R.id.backgroundColor:
				color_picker(true);
				break;
			// The size_ok button closes whichever dialog dlg currently holds.
			case R.id.size_ok:
				dlg.cancel();
				break;
			}
		} catch (Exception ex) {
		}
	}

	public void bottonBoldColor(boolean on, ImageButton button) {
		try {
			// Full opacity marks the toggle as on; handleBoldButtonClick passes the new textBold
			// value.
			if (on)
				button.setAlpha(255);
			else
				button.setAlpha(130);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public void bottonItalicColor(boolean on, ImageButton button) {
		try {
			if (on)
				button.setAlpha(255);
			else
				button.setAlpha(130);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public void font_dialog() {
		// A fresh dialog is built on every open, replacing dlg, so listeners always cancel the one
		// now on screen.
		dlg = new AlertDialog.Builder(parent).create();
		dlg.setCancelable(true);
		View view = parent.getLayoutInflater().inflate(R.layout.fonts_dialog, null);
		dlg.setView(view);
		ListView lv = (ListView) view.findViewById(R.id.lv);
		lv.setAdapter(new FontAdapter());
		dlg.show();
	}

	private void number_picker() {
		dlg = new AlertDialog.Builder(parent).create();
		dlg.setCancelable(true);
		// The size picker reuses the color picker layout and grid; only the adapter differs.
		View view = parent.getLayoutInflater().inflate(R.layout.color_picker_dialog, null);
		dlg.setView(view);
		GridView gv = (GridView) view.findViewById(R.id.gv);
		gv.setAdapter(new NumAdapter());
		dlg.show();
	}

	private void color_picker(boolean background) {
		// Must be set before the grid is shown, because the cell listeners read it when tapped.
		pickingBackground = background;
		dlg = new AlertDialog.Builder(parent).create();
		dlg.setCancelable(true);
		View view = parent.getLayoutInflater().inflate(R.layout.color_picker_dialog, null);
		dlg.setView(view);
		GridView gv = (GridView) view.findViewById(R.id.gv);
		gv.setAdapter(new Adapter());
		dlg.show();
	}

	private void getFontList() {
		this.fontPaths = new ArrayList<String>();
		for (int index = 0; index < fonts.length; index += 1) {
			// For a name N the path becomes fonts/N, which getfont hands to CustomTypeface.
			String fontName = "fonts/" + fonts[index];
			fontPaths.add(fontName);
		}
	}

	private void getSizeList() {
		this.sizeList = new ArrayList<String>();
		for (String fontName : sizes)
			sizeList.add(fontName);
	}

	private CustomTypeface getfont(int index) {
		// Builds a new CustomTypeface on each call, so each span gets its own object.
		return new CustomTypeface(parent, fontPaths.get(index));
	}

	public Activity getParent() {
		return parent;
	}

	public void setParent(Activity parent) {
		this.parent = parent;
	}

	@Override
	public void afterTextChanged(Editable s) {
		// After an insertion the selection start is the cursor just past the new text; typing one
		// character at offset 4 gives styleStart 4 and position 5, so the spans cover [4,5).
		int position = Selection.getSelectionStart(editText.getText());
		if (this.textBold) {
			this.TypefaceFormat(s, position, Typeface.BOLD);
		}
		if (this.textItalic) {
			this.TypefaceFormat(s, position, Typeface.ITALIC);
		}
		// Runs on every change, not only when a toggle is set, so typed text always takes the
		// current font, color and size.
		this.FontFormat(s, position);
	}

	@Override
	public void beforeTextChanged(CharSequence s, int start, int count, int after) {
		// Setting spans in afterTextChanged leaves the characters unchanged, so it does not call
		// back into these text callbacks.
		this.styleStart = start;
	}

	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {
	}

	public void TypefaceFormat(Editable s, int position, int style) {
		try {
			int start = this.styleStart;
			int end = position;
			StyleSpan[] ss = s.getSpans(start, end, StyleSpan.class);

			// A StyleSpan of the same style that lies within the range is removed, so that one new
			// span covers styleStart to position; a longer span around the range keeps its text.
			for (int i = 0; i < ss.length; i++)
				if (ss[i].getStyle() == style && s.getSpanStart(ss[i]) >= start && s.getSpanEnd(ss[i]) <= end)
					s.removeSpan(ss[i]);
			// When position equals styleStart, as after a deletion, a zero-length
			// SPAN_EXCLUSIVE_EXCLUSIVE span is rejected and the catch below absorbs the exception.
			s.setSpan(new StyleSpan(style), styleStart, position, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		} catch (Exception e) {
		}
	}

	public void FontFormat(Editable s, int position) {
		try {
			// SPAN_EXCLUSIVE_EXCLUSIVE keeps these spans from growing when text is inserted at
			// their edges, so each later insertion gets its own spans with the values current at
			// that time.
			s.setSpan(getfont(fontIndex), styleStart, position, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
			s.setSpan(new ForegroundColorSpan(Color.parseColor(colors[fontColorIndex])), styleStart, position,
					Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
			s.setSpan(new AbsoluteSizeSpan(fontSize, true), styleStart, position, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		} catch (Exception e) {
		}
	}

	public void handleSizeFormat() {
		try {
			int start = editText.getSelectionStart();
			int end = editText.getSelectionEnd();
			// A selection made backwards has start after end; swapping gives a range in order,
			// e.g. start 10 and end 3 become 3 to 10.
			if (start > end) {
				int a = end;
				end = start;
				start = a;
			}
			// With no selection (start equal to end) nothing is applied; the new size then reaches
			// only text typed afterwards.
			if (end > start) {
				Spannable spannableText = editText.getText();
				spannableText.setSpan(new AbsoluteSizeSpan(fontSize, true), start, end,
						Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
			}
		} catch (Exception e) {
		}
	}

	public String color() {
		// Returns the index into colors, not a color value.
		return backgroundColorIndex + "";
	}

	public void handleBoldButtonClick() {
		try {
			// The flag governs text typed from now on; the selection below is handled
			// independently of its new value.
			textBold = !textBold;
			bottonBoldColor(textBold, buttonBold);

			int start = editText.getSelectionStart();
			int end = editText.getSelectionEnd();

			if (start > end) {
				int a = end;
				end = start;
				start = a;
			}

			if (end > start) {
				// Tracks whether any bold span was found, which decides between removing bold and
				// adding it.
				boolean remove = false;
				Spannable spannableText = editText.getText();
				// Every bold span overlapping the selection is removed whole, including parts
				// outside it; a bold span over [0,10) with selection [3,8) unbolds all ten
				// characters.
				StyleSpan[] ss = spannableText.getSpans(start, end, StyleSpan.class);
				for (int index = 0; index < ss.length; index++) {
					if (ss[index].getStyle() == Typeface.BOLD) {
						spannableText.removeSpan(ss[index]);
						remove = true;
					}
				}
				// Bold is added over the selection only if none overlapped it, so one click either
				// clears or applies bold.
				if (!remove) {
					spannableText.setSpan(new StyleSpan(Typeface.BOLD), start, end,
							Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
				}
			}
		} catch (Exception e) {
		}
	}

	public void handleItalicButtonClick() {
		try {
			// Works like the bold handler but matches only Typeface.ITALIC spans; a BOLD_ITALIC
			// span is not matched.
			textItalic = !textItalic;
			bottonItalicColor(textItalic, buttonItalic);

			int start = editText.getSelectionStart();
			int end = editText.getSelectionEnd();

			if (start > end) {
				int a = end;
				end = start;
				start = a;
			}

			if (end > start) {
				boolean remove = false;
				Spannable spannableText = editText.getText();
				StyleSpan[] ss = spannableText.getSpans(start, end, StyleSpan.class);
				for (int index = 0; index < ss.length; index++) {
					if (ss[index].getStyle() == Typeface.ITALIC) {
						spannableText.removeSpan(ss[index]);
						remove = true;
					}
				}
				if (!remove) {
					spannableText.setSpan(new StyleSpan(Typeface.ITALIC), start, end,
							Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
				}
			}
		} catch (Exception e) {
		}
	}

	public void handleColorFormat() {
		try {
			// Parsed from the background index first, then replaced in the other branch with the
			// font color.
			int color = Color.parseColor(colors[backgroundColorIndex]);
			if (pickingBackground) {
				buttonBackgroundColor.setBackgroundColor(color);
				// The background color is set on the whole EditText, not spanned over text.
				editText.setBackgroundColor(color);
			} else {
				color = Color.parseColor(colors[fontColorIndex]);
				buttonFontColor.setTextColor(color);
				// With text selected the chosen color is spanned over it; otherwise it reaches
				// only text typed later through FontFormat.
				int start = editText.getSelectionStart();
				int end = editText.getSelectionEnd();
				if (start > end) {
					int a = end;
					end = start;
					start = a;
				}
				if (end > start) {
					Spannable spannableText = editText.getText();
					spannableText.setSpan(new ForegroundColorSpan(color), start, end,
							Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
				}
			}
		} catch (Exception e) {
		}
	}

	private class Format extends AsyncTask<String, Integer, String> {
		private Editable s;
		private int position;
		private CustomTypeface font;

		/**
		 * styleStart is read from the outer object when onPostExecute runs, not captured here, so
		 * the range starts wherever the latest edit began at that moment.
		 */
		Format(Editable s, int position) {
			this.s = s;
			this.position = position;
		}

		@Override
		protected void onPreExecute() {
		}

		@Override
		protected String doInBackground(String... params) {
			return null;
		}

		@Override
		protected void onProgressUpdate(Integer... values) {
		}

		@Override
		protected void onPostExecute(String result) {
			this.s.setSpan(new ForegroundColorSpan(Color.parseColor(colors[fontColorIndex])), styleStart, position,
					Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
			this.s.setSpan(new AbsoluteSizeSpan(fontSize, true), styleStart, position,
					Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		}
	}

	private class Load extends AsyncTask<String, Integer, String> {
		private Editable s;
		private int position;
		private int format;

		Load(Editable s, int position, int format) {
			this.s = s;
			this.position = position;
			this.format = format;
		}

		@Override
		protected void onPreExecute() {
		}

		@Override
		protected String doInBackground(String... params) {
			try {
				// Unlike the TypefaceFormat method, this removes every span of the chosen style
				// that overlaps the range, even ones reaching beyond it.
				StyleSpan[] ss = this.s.getSpans(styleStart, position, StyleSpan.class);

				for (int index = 0; index < ss.length; index++) {
					if (ss[index].getStyle() == this.format)
						this.s.removeSpan(ss[index]);
				}
				this.s.setSpan(new StyleSpan(this.format), styleStart, position, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
			} catch (Exception ex) {
				ex.printStackTrace();
			}
			return null;
		}

		@Override
		protected void onProgressUpdate(Integer... values) {
		}

		@Override
		protected void onPostExecute(String result) {
		}
	}

	private class TypefaceFormat extends AsyncTask<String, Integer, String> {
		private Editable s;
		private int position;
		private int format;

		TypefaceFormat(Editable s, int position, int format) {
			this.s = s;
			this.position = position;
			this.format = format;
		}

		@Override
		protected void onPreExecute() {
		}

		@Override
		protected String doInBackground(String... params) {
			try {
				// Same-style spans overlapping the range are removed in doInBackground; the
				// replacement span is set in onPostExecute.
				StyleSpan[] ss = this.s.getSpans(styleStart, position, StyleSpan.class);

				for (int index = 0; index < ss.length; index++) {
					if (ss[index].getStyle() == this.format)
						this.s.removeSpan(ss[index]);
				}
			} catch (Exception ex) {
				ex.printStackTrace();
			}
			return null;
		}

		@Override
		protected void onProgressUpdate(Integer... values) {
		}

		@Override
		protected void onPostExecute(String result) {
			// styleStart is read here rather than when the task was created.
			this.s.setSpan(new StyleSpan(this.format), styleStart, position, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		}
	}

	/**
	 * **************************** Adapters ***************************
	 */
	private class Adapter extends ArrayAdapter<String> {
		private TextView tvname;

		Adapter() {
			// Here parent is the outer Activity, used as the adapter's context, and colors
			// supplies the grid's items.
			super(parent, R.layout.color_row_view, colors);
		}

		@Override
		public View getView(int position, View view, ViewGroup parent) {
			if (view == null) {
				// The getView parameter named parent hides the Activity field, so the outer
				// instance is named explicitly.
				LayoutInflater inflater = LayoutInflater.from(RichTextEditor.this.parent);
				view = inflater.inflate(R.layout.color_row_view, null);
			}

			tvname = (TextView) view.findViewById(R.id.tv);
			tvname.setBackgroundColor(Color.parseColor(colors[position]));
			// A recycled cell gets a new listener on each bind, so a tap always uses the position
			// now shown.
			tvname.setOnClickListener(new ColorClickListener(position));

			return view;
		}

		private class ViewHolder {
			TextView tv_msg;
		}

		class ColorClickListener implements View.OnClickListener {
			private final int position;

			ColorClickListener(int position) {
				this.position = position;
			}

			@Override
			public void onClick(View v) {
				// Updates only the index the open picker was for. pickingBackground was set by
				// color_picker.
				if (pickingBackground) {
					backgroundColorIndex = position;
					colorSaver BgColor = new colorSaver(parent);
					BgColor.UpdateBackgroundColor("1", Color.parseColor(colors[backgroundColorIndex]) + "");
				} else
					fontColorIndex = position;
				// The dialog is cancelled before formatting; handleColorFormat then reads the
				// index just set.
				dlg.cancel();
				handleColorFormat();
			}
		}
	}

	class DismissListener implements AdapterView.OnItemClickListener {
		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
			// Closes whichever dialog dlg refers to when a list item is chosen.
			dlg.dismiss();
		}
	}

	private class NumAdapter extends ArrayAdapter<String> {
		private TextView tvname;

		NumAdapter() {
			// Each entry of sizes becomes one grid cell and must parse as an integer when picked.
			super(parent, R.layout.color_row_view, sizes);
		}

		@Override
		public View getView(int position, View view, ViewGroup parent) {
			if (view == null) {
				LayoutInflater inflater = LayoutInflater.from(RichTextEditor.this.parent);
				view = inflater.inflate(R.layout.color_row_view, null);
			}
			tvname = (TextView) view.findViewById(R.id.tv);
			tvname.setText(sizes[position]);
			tvname.setOnClickListener(new SizeItemClickListener(position));

			return view;
		}

		class SizeItemClickListener implements View.OnClickListener {
			private final int position;

			SizeItemClickListener(int position) {
				this.position = position;
			}

			@Override
			public void onClick(View view) {
				dlg.cancel();
				// The picked string becomes the dip size for new spans and for the current
				// selection.
				fontSize = new Integer(sizes[position]);
				buttonNum.setText("" + fontSize);
				handleSizeFormat();
			}
		}

		class SizeClickListener implements View.OnClickListener {
			private final int position;

			SizeClickListener(int position) {
				this.position = position;
			}

			@Override
			public void onClick(View view) {
				dlg.cancel();
				// Behaves the same as SizeItemClickListener: updates fontSize, the label and the
				// selection.
				fontSize = new Integer(sizes[position]);
				buttonNum.setText("" + fontSize);
				handleSizeFormat();
			}
		}
	}

	private class FontAdapter extends ArrayAdapter<String> {
		private EditText tvname;

		FontAdapter() {
			super(parent, R.layout.font_row_view, fonts);
		}

		@Override
		public View getView(final int position, View view, ViewGroup parent) {
			if (view == null) {
				LayoutInflater inflater = LayoutInflater.from(RichTextEditor.this.parent);
				view = inflater.inflate(R.layout.font_row_view, null);
			}

			tvname = (EditText) view.findViewById(R.id.tv);
			// Without focus, a tap on the row reaches the click listener instead of placing a
			// cursor for editing.
			tvname.setFocusable(false);
			tvname.setOnClickListener(new FontClickListener(position));
			tvname.setText(fonts[position]);
			// preview each font name in its own typeface
			tvname.getText().setSpan(getfont(position), 0, tvname.getText().toString().length(),
					Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
			return view;
		}

		class FontClickListener implements View.OnClickListener {
			private final int position;

			FontClickListener(int position) {
				this.position = position;
			}

			@Override
			public void onClick(View view) {
				dlg.cancel();
				try {
					// Updating fontIndex makes FontFormat use this font for text typed afterwards.
					fontIndex = position;
					buttonfont.setText(fonts[fontIndex]);
					int start = editText.getSelectionStart();
					int end = editText.getSelectionEnd();
					if (start > end) {
						int a = end;
						end = start;
						start = a;
					}
					// Only a non-empty selection receives the new font at once.
					if (end > start) {
						Spannable spannableText = editText.getText();
						spannableText.setSpan(getfont(fontIndex), start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
					}
				} catch (Exception e) {
				}
			}
		}
	}
}
