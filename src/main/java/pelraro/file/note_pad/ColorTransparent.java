/*
 * Builds hex ARGB color strings: convert turns an opacity percent into an alpha hex value, and
 * transparentColor puts it in front of the color's RGB digits, returning null when opacity exceeds
 * 100.
 */
package pelraro.file.note_pad;

public class ColorTransparent
{
    public static  String convert(int percent) 
    {
		String alpha = "";
		// Example: 50 gives 127, hex "7f"; 5 gives 12, hex "c", padded to "0c".
		int value = (255 * percent) / 100;
		String hex = Integer.toHexString(value);
        if (hex.length() < 2)
		alpha = "0";
        alpha = alpha + (hex);
		return alpha;
    }
    private static String convertIntoColor(int color, int opacity)
	{
		String argb;
        String rgb = Integer.toHexString(color).toUpperCase().substring(2);
        if ((rgb.isEmpty () == true) || opacity >100){argb=null;}
		else {
			if (rgb.trim().length() == 6)
			argb= ("#"+convert(opacity)+(rgb));
				else argb=(convert(opacity)+(rgb));
		}
		return argb;
	}
	
	public static String transparentColor (int color, int opacity)
	{return convertIntoColor(color, opacity);
	}


}
