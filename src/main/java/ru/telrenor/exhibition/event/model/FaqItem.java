/*
 * One FAQ entry: a question title and its answer text, mapped from "title" and "text".
 */
package ru.telrenor.exhibition.event.model;

import com.fasterxml.jackson.annotation.JsonProperty;

public class FaqItem extends BaseModel {

	@JsonProperty("title")
	public String title;

	@JsonProperty("text")
	public String text;

	public FaqItem() {}

	public FaqItem(String atext) {
		super(atext);
	}
}
