// TODO #3: comment on a news post (author, text, date)
package ru.telrenor.exhibition.event.model;

public class NewsComment extends BaseModel {

	public NewsComment() {}

	public NewsComment(String atext) {
		super(atext);
	}
}
