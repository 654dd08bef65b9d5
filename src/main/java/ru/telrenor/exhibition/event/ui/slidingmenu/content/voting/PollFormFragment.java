// TODO #6: form to answer one poll (poll_id arg)
package ru.telrenor.exhibition.event.ui.slidingmenu.content.voting;

import ru.telrenor.exhibition.event.ui.base.BaseItemFragment;

public class PollFormFragment extends BaseItemFragment {
}
