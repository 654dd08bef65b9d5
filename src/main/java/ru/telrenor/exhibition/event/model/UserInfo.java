/*
 * The user data parsed from JSON, with two look-ups over the chats that return the first match in
 * list order, or null.
 */
package ru.telrenor.exhibition.event.model;

import com.fasterxml.jackson.annotation.JsonProperty;

import java.util.ArrayList;

/**
 * The signed-in user's own data: the profile and the chats.
 */
public class UserInfo extends BaseModel {

	@JsonProperty
	public ContactInfo me;

	@JsonProperty
	public ArrayList<ChatInfo> chats;

	public UserInfo() {
	}

	public UserInfo(String atext) {
		super(atext);
	}

	public ChatInfo findChatWithContactId(int contactId) {
		// A contact found among any chat's users matches, so a group chat listed first can be
		// returned for that contact.
		for (ChatInfo chat : chats) {
			for (ContactInfo contact : chat.users) {
				if (contact.id == contactId) {
					return chat;
				}
			}
		}
		return null;
	}

	/**
	 * Chats not yet created on the server have id 0, so looking up 0 gives the first of those.
	 */
	public ChatInfo findChatById(int chatId) {
		for (ChatInfo chat : chats) {
			if (chat.id == chatId) {
				return chat;
			}
		}
		return null;
	}
}
