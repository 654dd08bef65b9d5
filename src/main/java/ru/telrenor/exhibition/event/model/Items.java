/*
 * Enumerates the sliding-menu entries and ties each one to the fragment class that displays it.
 * getValue hands that class to a caller, which can then instantiate the screen for the chosen
 * entry. The constants keep their lower-case item_ names, and those names are what name() and
 * valueOf work with.
 */
package ru.telrenor.exhibition.event.model;

import ru.telrenor.exhibition.event.ui.slidingmenu.content.AboutAppFragment;
import ru.telrenor.exhibition.event.ui.slidingmenu.content.ExitFragment;
import ru.telrenor.exhibition.event.ui.slidingmenu.content.HelpFragment;
import ru.telrenor.exhibition.event.ui.slidingmenu.content.MainFragment;
import ru.telrenor.exhibition.event.ui.slidingmenu.content.MaterialsFragment;
import ru.telrenor.exhibition.event.ui.slidingmenu.content.OrgContactsFragment;
import ru.telrenor.exhibition.event.ui.slidingmenu.content.RatingFragment;
import ru.telrenor.exhibition.event.ui.slidingmenu.content.RefreshFragment;
import ru.telrenor.exhibition.event.ui.slidingmenu.content.StartFragment;
import ru.telrenor.exhibition.event.ui.slidingmenu.content.chats.ChatsFragment;
import ru.telrenor.exhibition.event.ui.slidingmenu.content.expert.ExpertsListFragment;
import ru.telrenor.exhibition.event.ui.slidingmenu.content.maps.MapsFragment;
import ru.telrenor.exhibition.event.ui.slidingmenu.content.networking.NetworkingTabFragment;
import ru.telrenor.exhibition.event.ui.slidingmenu.content.news.NewsListFragment;
import ru.telrenor.exhibition.event.ui.slidingmenu.content.notes.NotesFragment;
import ru.telrenor.exhibition.event.ui.slidingmenu.content.notifications.NotificationsFragment;
import ru.telrenor.exhibition.event.ui.slidingmenu.content.participants.ParticipantsFragment;
import ru.telrenor.exhibition.event.ui.slidingmenu.content.partners.PartnersFragment;
import ru.telrenor.exhibition.event.ui.slidingmenu.content.profile.FragmentUserSettings;
import ru.telrenor.exhibition.event.ui.slidingmenu.content.program.ProgramTabFragment;
import ru.telrenor.exhibition.event.ui.slidingmenu.content.quest.QuestProgramTabFragment;
import ru.telrenor.exhibition.event.ui.slidingmenu.content.voting.VotingsFragment;

public enum Items {
	/**
	 * Each constant carries exactly one fragment class. Entries from item_about onward follow the
	 * alphabetical run, so adding new ones at the end keeps the existing ordinal() values
	 * unchanged.
	 */
	item_chats(ChatsFragment.class), item_contacts(OrgContactsFragment.class), item_exit(
			ExitFragment.class), item_experts(ExpertsListFragment.class), item_help(
			HelpFragment.class), item_main(MainFragment.class), item_maps(
			MapsFragment.class), item_news(NewsListFragment.class), item_notes(
			NotesFragment.class), item_notifications(NotificationsFragment.class), item_participants(
			ParticipantsFragment.class), item_profile(
			FragmentUserSettings.class), item_program(
			ProgramTabFragment.class), item_refresh(RefreshFragment.class), item_start(
			StartFragment.class), item_votings(VotingsFragment.class), item_about(
			AboutAppFragment.class), item_partners(PartnersFragment.class), item_rating(
                RatingFragment.class), item_materials(MaterialsFragment.class), item_quest(
        QuestProgramTabFragment.class), item_networking(NetworkingTabFragment.class);

	/**
	 * A raw Class, so the compiler knows no fragment type; a caller that creates an instance from
	 * it must cast the result.
	 */
	private final Class clazz;

	/**
	 * Enum constructors are private by rule, so instances exist only as the constants listed
	 * above.
	 */
	private Items(Class clazz) {
		this.clazz = clazz;
	}

	/**
	 * Returns the fragment class fixed for this entry at declaration; it never changes at runtime.
	 */
	public Class getValue() {
		return clazz;
	}
}
