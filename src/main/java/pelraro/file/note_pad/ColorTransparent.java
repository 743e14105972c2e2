package pelraro.file.note_pad;

public class ColorTransparent
{
    /**
     * Turns an opacity percent into a two-digit lowercase hex alpha, e.g. 50 -> 127 -> "7f" and 5
     * -> 12 -> "c" -> "0c".
     */
    public static  String convert(int percent) 
    {
		String flag = "";
		int value = (255 * percent) / 100;
		String newFlag = Integer.toHexString(value);
        if (newFlag.length() < 2)
		flag = "0";
        flag = flag + (newFlag);
		return flag;
    }
    private static String convertIntoColor(int color, int opacity)
	{
		String flag1;
        // Drops the alpha byte of the ARGB hex, e.g. 0xFF336699 -> "336699".
        String flag = Integer.toHexString(color).toUpperCase().substring(2);
        if ((flag.isEmpty () == true) || opacity >100){flag1=null;}
		else {
			if (flag.trim().length() == 6)
			flag1= ("#"+convert(opacity)+(flag));
				else flag1=(convert(opacity)+(flag));
		}
		return flag1;
	}
	
	public static String transparentColor (int color, int opacity)
	{return convertIntoColor(color, opacity);
	}


}
