/*
 * Declares an empty class with no fields or methods.
 */
package pelraro.file.note_pad;

public class Fonts {

}
