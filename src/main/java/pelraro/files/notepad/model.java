package pelraro.files.notepad;

/**
 * Holds one notes row. The fields and constructor follow the table's column order.
 */
public class model {
	private String id;
	private String title;
	private String note;
	private String created_date;
	private String modified_date;
	private String format;
	private String ind_password;

	/**
	 * Stores every argument unchanged. Nothing is checked for null or format, and the dates stay
	 * strings.
	 */
	public model(String id, String title, 
			String note, String created_date, 
			String modified_date, String format,
			String ind_password)
	{
		this.id = id;
		this.title = title;
		this.note = note;
		this.created_date = created_date;
		this.modified_date = modified_date;
		this.format = format;
		this.ind_password = ind_password;
	}
	
	/**
	 * @return the id
	 */
	public String getId() {
		return id;
	}

	/**
	 * @param id the id to set
	 */
	public void setId(String id) {
		this.id = id;
	}

	/**
	 * @return the title
	 */
	public String getTitle() {
		return title;
	}

	/**
	 * @param title the title to set
	 */
	public void setTitle(String title) {
		this.title = title;
	}

	/**
	 * @return the note
	 */
	public String getNote() {
		return note;
	}

	/**
	 * @param note the note to set
	 */
	public void setNote(String note) {
		this.note = note;
	}

	/**
	 * @return the created_date
	 */
	public String getCreatedDate() {
		return created_date;
	}

	/**
	 * @param created_date the created_date to set
	 */
	public void setCreatedDate(String created_date) {
		this.created_date = created_date;
	}

	/**
	 * @return the modified_date
	 */
	public String getModifiedDate() {
		return modified_date;
	}

	/**
	 * @param modified_date the modified_date to set
	 */
	public void setModifiedDate(String modified_date) {
		this.modified_date = modified_date;
	}

	/**
	 * @return the format
	 */
	public String getFormat() {
		return format;
	}

	/**
	 * @param format the format to set
	 */
	public void setFormat(String format) {
		// Assigns format. This is the only setter for that field.
		this.format = format;
	}

	/**
	 * @return the ind_password
	 */
	public String getIndPassword() {
		return ind_password;
	}

	/**
	 * @param ind_password the ind_password to set
	 */
	public void setIndPassword(String ind_password) {
		this.ind_password = ind_password;
	}

}
