/*
 * Mutable holder for one settings row: a title, a remark, a drawable resource id, a text color and
 * an enabled flag. settings_adapter reads these when it draws a row.
 */
package pelraro.file.notepad;

public class settings_model {
   private String settings, remark;
   private int img, color;
   private boolean enabled;
   
   public settings_model (String settings, String remark, int img, int color, boolean enabled) {
       this.settings = settings;
       this.remark = remark;
       this.img = img;
       this.color = color;
       this.enabled = enabled;
   };
    
   public String getSettings() {
       return settings;
   }
   
   public void setSettings(String settings) {
       this.settings = settings;
   }
   
   public String getRemark() {
       return remark;
   }
   
   /**
    * settings changes the remark after a dialog choice and then notifies the adapter, which reads
    * the new value here on the next redraw.
    */
   public void setRemark (String remark) {
       this.remark = remark;
   }
   
   public int getImage() {
       return img;
   }
   
   public void setImage(int img) {
       this.img = img;
   }
   
   /**
    * Returns the full color int passed as the fourth constructor argument. settings passes a
    * resolved color there.
    */
   public int getColor() {
       return color;
   }
   
   public void setColor (int color) {
       this.color = color;
   }
   
   public boolean getEnabled() {
	   return enabled;
   }
   
   public void setEnabled(boolean enabled) {
	   this.enabled = enabled;
   }
   
}
