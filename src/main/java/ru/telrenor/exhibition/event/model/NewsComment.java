/*
 * Author, text and date of the comment, each kept as the string the JSON gives; the date is not
 * parsed.
 */
package ru.telrenor.exhibition.event.model;

import com.fasterxml.jackson.annotation.JsonProperty;

/**
 * A comment on a news post.
 */
public class NewsComment extends BaseModel {

	@JsonProperty
	public String author;

	@JsonProperty
	public String text;

	@JsonProperty
	public String date;

	public NewsComment() {}

	public NewsComment(String atext) {
		super(atext);
	}
}
