/*
 * Represents one news post. Title, HTML text and the raw date string sit behind getters and
 * setters, while the other fields are public. Jackson fills the annotated fields; is_read is not
 * annotated, so it stays local to the app. fullHtml wraps the post in simple markup, and
 * getExtract produces a short plain-text preview.
 */
package ru.telrenor.exhibition.event.model;

import android.text.Html;

import com.fasterxml.jackson.annotation.JsonProperty;

import java.util.ArrayList;
import java.util.Date;

import ru.telrenor.exhibition.event.utils.Utils;

public class News extends BaseModel {
	
	@JsonProperty
    private String title;
	
	@JsonProperty
    private String text;
	

	@JsonProperty
    private String date;
	
	@JsonProperty
	public int id;
	
	/**
	 * Not bound to JSON, so it starts false on each parse and only app code changes it.
	 */
	public boolean is_read = false;
	
	@JsonProperty
    public String author;
	
	@JsonProperty
    public String subtitle;
	
	@JsonProperty
	public boolean is_admin;
	
	@JsonProperty
	public boolean is_pinned;
	
	@JsonProperty
	public String author_photo;
	
	@JsonProperty 
	public boolean likes_allowed;

	@JsonProperty 
	public int likes_count;
	
	@JsonProperty 
	public boolean comments_allowed;
	
	@JsonProperty 
	public int comments_count;

	
	public News() {

	}
	
	@JsonProperty
	public ArrayList<NewsComment> comments;
	
	@JsonProperty
	public boolean me_liked;
	
	private int extract;
	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public int getId() {
		return id;
	}
	
	public void setId(int id) {
		this.id = id;
	}

	public String getText() {
		return text;
	}

	public void setText(String text) {
		this.text = text;
	}

	/**
	 * Parses the stored string through Utils.parseDateTime on every call; getDateString returns it
	 * unparsed.
	 */
	public Date getDate() {
		return Utils.parseDateTime(date);
	}
	public String getDateString() {
		return date;
	}

	public void setDate(String date) {
		this.date = date;
	}


	public News(String atext) {
		super(atext);
	}
	
	public String fullHtml() {
		return "<h1>"+title+"</h1>"+
				"<h3>"+author+"</h3>"+
				"<strong>"+date+"</strong>"+
				"<div>"+text+"</body>";
	}
	
	/**
	 * Yields at most 200 characters of plain text plus "...". For example, 250 cleaned characters
	 * give the first 200 followed by "...", 203 in all, while 200 or fewer are returned whole with
	 * no suffix.
	 */
	public String getExtract(){
		// Tags are removed by regex first, so Html.fromHtml is left mostly to decode entities such
		// as &amp;.
		String raw = text.replaceAll("<[^>]+>", "");
		String text_clear = Html.fromHtml(raw).toString();
		
		//убираем лишние пробелы
		String text_clear_none_double_spaces = text_clear.replaceAll("\\s+", " ");
		int length=200;
		String suffix = "...";
		if(length >= text_clear_none_double_spaces.length()){
			length = text_clear_none_double_spaces.length();
			suffix="";
		}
		return text_clear_none_double_spaces.substring(0,length) + suffix;
	}
}
