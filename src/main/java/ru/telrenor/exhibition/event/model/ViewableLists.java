/*
 * Turns the event's non-personal programs into list rows in one pass, in program and schedule
 * order. Reports of a session are grouped under a slot keyed by program id and session id. Each
 * report row inside a slot is also put in mViewableSessions, so it can still be found by id.
 */
package ru.telrenor.exhibition.event.model;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * The event's programs as program list rows (mViewableSchedule: reports without a session, and
 * one slot per session) and the reports inside the slots (mViewableSessions). Favourite and
 * registered start as the server's personal program has them.
 */
public class ViewableLists {

	public ArrayList<ViewableScheduleItem> mViewableSchedule = new ArrayList<ViewableScheduleItem>();

	public ArrayList<ViewableScheduleItem> mViewableSessions = new ArrayList<ViewableScheduleItem>();

	public ViewableLists(ConferenceInfo event) {
		HashMap<String, ViewableScheduleItem> slots = new HashMap<String, ViewableScheduleItem>();
		for (ProgramInfo program : event.programs) {
			if (program.is_personal) {
				continue;
			}
			for (ReportInfo report : program.schedule) {
				// Personal programs are skipped as rows, but through isPersonal they still decide
				// which reports start selected.
				ViewableScheduleItem item = reportToViewableScheduleItem(report, event.isPersonal(report.id));
				item.program = program;
				if (report.session_id == 0) {
					mViewableSchedule.add(item);
					continue;
				}
				// Program 3 with session 7 gives the key "3/7", so the same session id in two
				// programs makes two slots; a slot takes the row position of its first report.
				ViewableScheduleItem slot = slots.get(program.id + "/" + report.session_id);
				if (slot == null) {
					slot = new ViewableScheduleItem();
					slot.program = program;
					slot.items = new ArrayList<ViewableScheduleItem>();
					slots.put(program.id + "/" + report.session_id, slot);
					mViewableSchedule.add(slot);
				}
				slot.items.add(item);
				mViewableSessions.add(item);
			}
		}
	}

	public ViewableScheduleItem findByReportId(ReportInfo report) {
		for (ViewableScheduleItem item : mViewableSchedule) {
			// Slots keep id 0, so the items check stops a slot from matching a report whose id is
			// 0.
			if (item.items == null && item.id == report.id) {
				return item;
			}
		}
		for (ViewableScheduleItem item : mViewableSessions) {
			if (item.id == report.id) {
				return item;
			}
		}
		return null;
	}

	public static ViewableScheduleItem reportToViewableScheduleItem(ReportInfo report, boolean isPersonal) {
		ViewableScheduleItem item = new ViewableScheduleItem();
		item.id = report.id;
		item.report = report;
		item.is_available = report.is_available;
		item.registration_mode = report.registration_mode;
		// registration_mode is set first because needsRegistration reads it: a personal report
		// with mode "none" starts as favourite, and one with any other mode starts as registered.
		item.isRegistered = isPersonal && item.needsRegistration();
		item.isFavorite = isPersonal && !item.needsRegistration();
		return item;
	}
}
