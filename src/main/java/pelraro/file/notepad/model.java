/*
 * Plain holder for one note, with every field kept as a String: id, title, body text, created and
 * modified dates, a format value and a per-note password. Getters and setters read and write the
 * fields directly, with no validation or conversion, so empty or null values pass through
 * unchanged.
 */
package pelraro.file.notepad;

public class model {
	private String id;
	private String title;
	private String note;
	private String created_date;
	private String modified_date;
	private String format;
	private String ind_password;

	/**
	 * Arguments are all Strings and are assigned by position, so swapping two of them at a call
	 * site still compiles.
	 */
	public model (String id, String title, String note, String created_date, String modified_date, String format,
			String ind_password) {
		this.id = id;
		this.title = title;
		this.note = note;
		this.created_date = created_date;
		this.modified_date = modified_date;
		this.format = format;
		this.ind_password=ind_password;
	}

	public String getId(){
		return id;
	}

	public void setId(String id){
		this.id = id;
	}

	public String getTitle(){
		return title;
	}

	public void setTitle(String title){
		this.title = title;
	}

	public String getNote(){
		return note;
	}

	public void setNote(String note){
		this.note = note;
	}

	public String getCreatedDate(){
		return created_date;
	}

	public void setCreatedDate(String created_date){
		this.created_date = created_date;
	}

	public String getModifiedDate(){
		return modified_date;
	}

	public void setModifiedDate(String modified_date){
		this.modified_date = modified_date;
	}
	
	public String getFormat(){
		return format;
	}

	public void setFormat(String format){
		this.format = format;
	}
	
	public String getIndPassword(){
		return ind_password;
	}

	public void setIndPassword(String ind_password){
		this.ind_password = ind_password;
	}
}
