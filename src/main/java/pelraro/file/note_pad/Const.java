/*
 * Shared constants: integer codes, with 1 to 8 named for intents and 9 and 10 for permissions, all
 * distinct, plus string keys and a font-name separator.
 */
package pelraro.file.note_pad;

public class Const
{
	public final static int intent_SETTING = 2;
	public final static int intent_REQUEST = 3;
	public final static int intent_CREATE = 4;
	
	public static final int intent_NOTE = 1;
	public static final int intent_NOTE_UNSAVED = 5;
	public static final int intent_RETURN = 6;
	public static final int intent_CAMERA = 7;
	public final static int intent_GALLERY = 8;
	
	public final static String intent_note = "note";
	public final static String intent_note1 = "note1";
	public static final int PERMISSION_CAMERA = 10;
	public static final int PERMISSION_FILE = 9;
	
	public static final String RETURN = "Return";

public static final String request_password = "request_password", create_password = "create_password";
public static final String permission_READ_EXTERNAL = "readfile";
public static final String redirect = "redirect";
public static final String setting = "setting";
/**
 * Separator between font names in the stored text column: CustomDataSaver.getData splits on this
 * constant, while save writes the same characters as a literal, so both must change together.
 */
public static final String VLON_CONSTANT = "BC*****SS*****MN";
public static final String VLON_CONSTANT_EMPTY = "BC" + "***" + "E" + "**" +"SS" + "***" +"E" + "**" +"MN";
 
}
