/*
 * Holds the data for one settings row: title, remark text, a drawable resource id, a colour value
 * for the title and an enabled flag. In the shown code, only the remark changes after
 * construction, through setRemark from the settings screen.
 */
package pelraro.files.notepad;

public class settings_model {

    private String remark, settings;
    private int img;
    /**
     * Already a colour value, not a resource id; settings resolves it with getColor before passing
     * it in.
     */
    private int color;
    private boolean enabled;

    public settings_model(String StngsName, String StngsRemark, int Image, int StngsColor, boolean Enabled) {
        settings = StngsName;
        remark = StngsRemark;
        img = Image;
        color = StngsColor;
        enabled = Enabled;
    }

    public String getSettings() {
        return settings;
    }

    public void setSettings(String Settings) {
        this.settings = Settings;
    }

    public String getRemark() {
        return remark;
    }

    public void setRemark(String Remark) {
        this.remark = Remark;
    }

    public int getImage() {
        return img;
    }

    public void setImage(int resName) {
        this.img = resName;
    }

    public int getColor() {
        return color;
    }

    public void setColor(int textColor) {
        this.color = textColor;
    }

    public boolean getEnabled() {
        return enabled;
    }

    public void setEnabled(boolean isEnabled) {
        this.enabled = isEnabled;
    }
}
