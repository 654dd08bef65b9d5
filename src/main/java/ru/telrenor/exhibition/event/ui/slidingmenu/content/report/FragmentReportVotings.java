package ru.telrenor.exhibition.event.ui.slidingmenu.content.report;

import ru.telrenor.exhibition.event.ui.slidingmenu.content.voting.VotingsFragment;

/**
 * The report's polls (report_id), listed as the votings screen lists them.
 */
public class FragmentReportVotings extends VotingsFragment {
}
