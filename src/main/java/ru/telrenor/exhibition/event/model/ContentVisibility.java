/*
 * Holds the on/off switches that decide which sections and actions the app shows. The switches are
 * filled by Jackson or by BaseModel from raw text. Each getter passes its field through
 * applyModification, which would invert the value if TEST_MODIFICATOR were true. Because that
 * constant is false, every getter returns its field unchanged. Keys absent from the JSON leave
 * their flags at Java's default of false.
 */
package ru.telrenor.exhibition.event.model;

import com.fasterxml.jackson.annotation.JsonProperty;

public class ContentVisibility extends BaseModel {
	
	@JsonProperty("profile")
	public boolean profile;

	@JsonProperty("news")
	public boolean news;

	@JsonProperty("program")
	public boolean program;
	
	@JsonProperty("program_experts")
	public boolean program_experts;
	
	@JsonProperty("program_materials")
	public boolean program_materials;
	
	@JsonProperty("program_notes")
	public boolean program_notes;
	
	@JsonProperty("program_marks")
	public boolean program_marks;
	
	@JsonProperty("users")
	public boolean users;
	
	/**
	 * No explicit name is given, so the JSON key is the field name user_filter_wg, which is
	 * separate from users_filter below.
	 */
	@JsonProperty
	public boolean user_filter_wg;
	
	@JsonProperty("users_profile")
	public boolean users_profile;
	
	@JsonProperty("users_filter")
	public boolean users_filter;
	
	@JsonProperty("experts")
	public boolean experts;
	
	@JsonProperty("polls")
	public boolean polls;
	
	@JsonProperty("maps")
	public boolean maps;
	
	@JsonProperty("notes")
	public boolean notes;
	
	@JsonProperty("help")
	public boolean help;
	
	@JsonProperty("help_faq")
	public boolean help_faq;
	
	@JsonProperty("help_questions")
	public boolean help_questions;
	
	@JsonProperty("notifications")
	public boolean notifications;
	
	@JsonProperty("chats")
	public boolean chats;
	
	/**
	 * Like news_post, news_like, news_comment, rating, quest and partners, this field is bound
	 * under its own field name.
	 */
	@JsonProperty
	public boolean materials;	
	
	@JsonProperty("update_info")
	public boolean update_info;
	
	@JsonProperty("attr_role")
	public boolean attr_role;
	
	@JsonProperty("attr_wg")
	public boolean attr_wg;
	
	@JsonProperty("attr_ug")
	public boolean attr_ug;
	
	@JsonProperty("attr_phone")
	public boolean attr_phone;
	
	@JsonProperty("attr_email")
	public boolean attr_email;
	
	@JsonProperty("report_registration")
	public boolean report_registration;
	
	@JsonProperty("contacts")
	public boolean contacts;
	
	@JsonProperty("about_page") 
	public boolean about_page;
	
	@JsonProperty
	public boolean news_post;
	
	@JsonProperty
	public boolean news_like;
	
	@JsonProperty
	public boolean news_comment;
	
	@JsonProperty 
	public boolean rating;
	
    @JsonProperty 
    public boolean quest;
	
	@JsonProperty
	public boolean partners;
	
	/**
	 * A single switch that would invert every getter's result at once. Setting it to true turns
	 * each hidden section visible and each visible one hidden.
	 */
	private final boolean TEST_MODIFICATOR = false;
	
	/**
	 * Leaves every flag false until it is populated.
	 */
	public ContentVisibility() {
		
	}
	
	/**
	 * Parsing of the text is done by BaseModel; this class adds nothing after it.
	 */
	public ContentVisibility(String atext) {
		super(atext);
	}

	public boolean getProfile() {
		return applyModification(profile);
	}

	public boolean getNews() {
		return applyModification(news);
	}

	public boolean getProgram() {
		return applyModification(program);
	}

	public boolean getProgramExperts() {
		return applyModification(program_experts);
	}

	public boolean getProgramMaterials() {
		return applyModification(program_materials);
	}

	public boolean getProgramNotes() {
		return applyModification(program_notes);
	}

	public boolean getProgramMarks() {
		return applyModification(program_marks);
	}


	public boolean getUsers() {
		return applyModification(users);
	}

	public boolean getUsersProfile() {
		return applyModification(users_profile);
	}

	public boolean getUsersFilter() {
		return applyModification(users_filter);
	}

	public boolean getExperts() {
		return applyModification(experts);
	}

	public boolean getPolls() {
		return applyModification(polls);
	}

	public boolean getMaps() {
		return applyModification(maps);
	}

	public boolean getNotes() {
		return applyModification(notes);
	}

	public boolean getHelp() {
		return applyModification(help);
	}

	public boolean getHelpFaq() {
		return applyModification(help_faq);
	}

	public boolean getHelpQuestions() {
		return applyModification(help_questions);
	}

	public boolean getNotifications() {
		return applyModification(notifications);
	}

	public boolean getChats() {
		return applyModification(chats);
	}

	public boolean getUpdateInfo() {
		return applyModification(update_info);
	}

	public boolean getAttrRole() {
		return applyModification(attr_role);
	}

	public boolean getAttrWg() {
		return applyModification(attr_wg);
	}

	public boolean getAttrUg() {
		return applyModification(attr_ug);
	}

	public boolean getAttrPhone() {
		return applyModification(attr_phone);
	}
	
	public boolean getAttrEmail() {
		return applyModification(attr_email);
	}

	public boolean getContacts() {
		return applyModification(contacts);
	}

	public boolean getAboutPage() {
		return applyModification(about_page);
	}

	public boolean getPartners() {
		return applyModification(partners);
	}

	public boolean getMaterials() {
		return applyModification(materials);
	}

	public boolean getReportRegistration() {
		return applyModification(report_registration);
	}

	public boolean getNewsPost() {
		return applyModification(news_post);
	}

	public boolean getNewsLike() {
		return applyModification(news_like);
	}

	
	public boolean getNewsComment() {
		return applyModification(news_comment);
	}
	
	/**
	 * Reads user_filter_wg, not users_filter, which getUsersFilter returns.
	 */
	public boolean getUserFilterWg() {
		return applyModification(user_filter_wg);
	}
	

	/**
	 * Every public getter goes through this method, so changing it changes the result of each
	 * visibility check in the app.
	 */
	private boolean applyModification(boolean data) {
		if (TEST_MODIFICATOR) {
			return !data;
		}
		return data;
	}

	public boolean getRating() {
		return applyModification(rating);
	}

    /**
     * Follows the same pass-through as every other getter; a new flag needs a field, an annotation
     * and a getter of this shape.
     */
    public boolean getQuest() {
        return applyModification(quest);
    }
	
}
