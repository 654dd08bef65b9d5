/*
 * Parses the event JSON and answers the screens' look-ups with linear scans over the programs,
 * reports, contacts and polls. After Jackson fills the annotated fields, the text constructor
 * builds programsCurrent from the programs, so that view reflects the data as it was at parse
 * time. The search methods expect the lists they walk to have been present in the JSON.
 */
package ru.telrenor.exhibition.event.model;

import com.fasterxml.jackson.annotation.JsonProperty;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * The event as the server sends it: what the user may see, the pages, programs, maps, people and
 * polls, with the look-ups the screens make on them.
 */
public class ConferenceInfo extends BaseModel {

	@JsonProperty("content_visibility")
	public ContentVisibility contentVisibility;

	@JsonProperty
	public String about_page;

	@JsonProperty
	public ArrayList<FaqSectionInfo> faq_sections;

	@JsonProperty
	public ArrayList<ProgramInfo> programs;

	@JsonProperty
	public ArrayList<Map> maps;

	@JsonProperty
	public ArrayList<ContactInfo> contacts;

	@JsonProperty
	public ArrayList<PollInfo> polls;

	/**
	 * Report id to the ids of its speakers who take questions now.
	 */
	@JsonProperty
	public HashMap<Integer, ArrayList<Integer>> question_speakers;

	@JsonProperty
	public String start_page;

	/**
	 * The organisers' contacts page (HTML).
	 */
	@JsonProperty
	public String contacts_page;

	@JsonProperty
	public ArrayList<News> news;

	@JsonProperty
	public ArrayList<PartnerInfo> partners;

	public ViewableLists programsCurrent;

	public ConferenceInfo() {
	}

	public ConferenceInfo(String atext) {
		super(atext);
		// Built only when the JSON had programs, since ViewableLists walks them; otherwise it
		// stays null.
		if (programs != null) {
			programsCurrent = new ViewableLists(this);
		}
	}

	public List<ContactInfo> connectedContacts(int myId) {
		List<ContactInfo> result = new ArrayList<ContactInfo>();
		for (ContactInfo contact : contacts) {
			// Leaves out the caller's own contact as well as every contact that is not connected.
			if (contact.connected && contact.id != myId) {
				result.add(contact);
			}
		}
		return result;
	}

	/**
	 * Reports the user speaks at or moderates, each once.
	 */
	public List<ReportInfo> getExpertEvents(int userId) {
		List<ReportInfo> result = new ArrayList<ReportInfo>();
		for (ProgramInfo program : programs) {
			for (ReportInfo report : program.schedule) {
				// The containsReport check keeps a report that is listed in several programs, such
				// as a personal one, to a single entry.
				if (!containsReport(result, report.id)
						&& (findContact(report.speaker_info, userId) != null
						|| findContact(report.moderators, userId) != null)) {
					result.add(report);
				}
			}
		}
		return result;
	}

	public ContactInfo findContactById(int id) {
		return findContact(contacts, id);
	}

	public ReportInfo findReportById(int id) {
		// Scans programs in order and returns the first report with that id, or null.
		for (ProgramInfo program : programs) {
			for (ReportInfo report : program.schedule) {
				if (report.id == id) {
					return report;
				}
			}
		}
		return null;
	}

	public boolean isQuestionsAvailable(int reportId, int speakerId) {
		// Jackson reads the JSON object keys as integers, so report 12 is found under key "12"; a
		// report with no entry gives false.
		ArrayList<Integer> speakers = question_speakers.get(reportId);
		return speakers != null && speakers.contains(speakerId);
	}

	public PollInfo findPollById(int id) {
		for (PollInfo poll : polls) {
			if (poll.id == id) {
				return poll;
			}
		}
		return null;
	}

	/**
	 * True when the report is in the user's own program.
	 */
	public boolean isPersonal(int reportId) {
		for (ProgramInfo program : programs) {
			if (program.is_personal) {
				for (ReportInfo report : program.schedule) {
					if (report.id == reportId) {
						return true;
					}
				}
			}
		}
		return false;
	}

	public boolean isPresentationAvailable(int reportId) {
		ReportInfo report = findReportById(reportId);
		if (report != null && report.presentation != null) {
			for (PresentationInfo presentation : report.presentation) {
				if (presentation.activated) {
					return true;
				}
			}
		}
		return false;
	}

	public boolean pollAvailable(int reportId) {
		for (PollInfo poll : polls) {
			// Any poll tied to the report counts, whatever its state and whether it was answered.
			if (poll.report_id == reportId) {
				return true;
			}
		}
		return false;
	}

	private static boolean containsReport(List<ReportInfo> reports, int id) {
		for (ReportInfo report : reports) {
			if (report.id == id) {
				return true;
			}
		}
		return false;
	}

	private static ContactInfo findContact(List<ContactInfo> list, int id) {
		// A null list, such as a report without moderators, finds nothing instead of failing.
		if (list != null) {
			for (ContactInfo contact : list) {
				if (contact.id == id) {
					return contact;
				}
			}
		}
		return null;
	}
}
