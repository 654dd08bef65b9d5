package ru.telrenor.exhibition.event.model;

import com.fasterxml.jackson.annotation.JsonProperty;

import java.util.ArrayList;

/**
 * A chat of the user data: its id (0 until the server has created it) and its users.
 */
public class ChatInfo extends BaseModel {

	@JsonProperty("id")
	public int id;

	@JsonProperty("users")
	public ArrayList<ContactInfo> users;

	public ChatInfo() {
	}

	public ChatInfo(String atext) {
		super(atext);
	}

	/**
	 * A new chat with the contact, not yet on the server.
	 */
	public ChatInfo(ContactInfo contact) {
		users = new ArrayList<ContactInfo>();
		users.add(contact);
	}

	/**
	 * Puts the user back among the chat's users when missing.
	 */
	public void activate(int userId) {
		ContactInfo user = new ContactInfo();
		user.id = userId;
		addContact(user);
	}

	public void addContact(ContactInfo contact) {
		for (ContactInfo user : users) {
			if (user.id == contact.id) {
				return;
			}
		}
		users.add(contact);
	}
}
