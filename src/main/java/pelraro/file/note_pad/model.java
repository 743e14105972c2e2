/*
 * A plain holder of five strings, kept as passed without checks, so null or empty values come back
 * unchanged from the getters.
 */
package pelraro.file.note_pad;

/**
 * One row of NotesDB.mynotes: id, title, note text, date and format string.
 */
public class model
{
	private String id;
	private String title;
	private String note;
	private String date;
	private String format;

	public model(String id, String title, String note, String date, String format)
	{
		this.id = id;
		this.title = title;
		this.note = note;
		this.date = date;
		this.format = format;
	}

	public String getId()
	{
		return id;
	}

	/**
	 * Only id can change after construction; the other four fields have no setter.
	 */
	public void setId(String id)
	{
		this.id = id;
	}

	public String getTitle()
	{
		return title;
	}

	public String getNote()
	{
		return note;
	}

	public String getDate()
	{
		return date;
	}

	public String getFormat()
	{
		return format;
	}
}
