/*
 * Mutable row data for the settings list: a title, a remark line, a drawable resource id, a
 * resolved color int for the title, and an enabled flag. The activity changes the remark through
 * setRemark and then tells the adapter to redraw.
 */
package pelraro.file.note_pad;

public class settings_model {
	private String settings;
	private String remark;
	private int image;
	private int color;
	private boolean enabled;

	public settings_model(String settings, String remark, int image, int color,
			boolean enabled) {

		this.settings = settings;
		this.remark = remark;
		this.image = image;
		this.color = color;
		this.enabled = enabled;
	}

	public String getSettings() {
		return settings;
	}

	public void setSettings(String settings) {
		this.settings = settings;
	}

	public String getRemark() {
		return remark;
	}

	public void setRemark(String remark) {
		this.remark = remark;
	}

	public int getImage() {
		return image;
	}

	public void setImage(int image) {
		this.image = image;
	}

	public int getColor() {
		return color;
	}

	public void setColor(int color) {
		this.color = color;
	}

	public boolean getEnabled() {
		return enabled;
	}

	public void setEnabled(boolean enabled) {
		this.enabled = enabled;
	}
}
