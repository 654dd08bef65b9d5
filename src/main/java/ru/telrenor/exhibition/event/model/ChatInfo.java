// TODO #5: chat with its participants and messages
package ru.telrenor.exhibition.event.model;

import com.fasterxml.jackson.annotation.JsonProperty;

import java.util.ArrayList;

public class ChatInfo extends BaseModel {

	@JsonProperty("id")
	public int id;

	@JsonProperty("users")
	public ArrayList<ContactInfo> users;

	public ChatInfo() {}

	public ChatInfo(String atext) {
		super(atext);
	}

	public ChatInfo(ContactInfo contact) {
	}

	public void activate(int userId) {
	}

	public void addContact(ContactInfo contact) {
	}
}
