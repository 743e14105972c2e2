/*
 * Shared intent extra keys, request and result codes, and permission request codes. The int codes
 * run from 1 to 10 with no repeats, so a single callback can tell them apart.
 */
package pelraro.file.notepad;

public class Const {
	public static final String intent_note = "note";
	public static final String intent_note1 = "note1";
	public static final String redirect = "redirect";
	public static final String setting = "setting";
	public static final String create_password = "create_password";
	public static final String request_password = "request_password";
	public static final int intent_NOTE = 1;
	public static final int intent_SETTING = 2;
	public static final int intent_REQUEST = 3;
	public static final int intent_CREATE = 4;
	public static final int intent_NOTE_UNSAVED = 5;
	public static final int intent_RETURN = 6;
	public static final int intent_CAMERA = 7;
	public static final int intent_GALLERY = 8;

	/**
	 * Multi-line about text; the \n separators give its line breaks when it is shown.
	 */
	public static final String developer_bio = "Jordan Avery is an Android mobile "
			+ "software developer with 3 years of professional experience having developed not less than 5 mobile apps; "
			+ "Survey Soft, Coordinate plot, My NotePad, Ultimate rename wizard, Ultimate file manager "
			+ "and many more.\n"
			+ "Contact him via :\n"
			+ "Email: developer@mail.example\n"
			+ "Mobile: +10000000000";

	public final static String VLON_CONSTANT = "BC*****SS*****MN";
	public final static String VLON_CONSTANT_EMPTY = "BC***E**SS***E**MN";
	public static final int PERMISSION_FILE = 9;
	public static final int PERMISSION_CAMERA = 10;
	public static final String permission_READ_EXTERNAL = "readfile";
	public static final String RETURN = "Return";
	/**
	 * Not final, so any class can change this process-wide value; it starts as an empty string.
	 */
	public static String ind_password = "";
}
