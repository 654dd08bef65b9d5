// TODO #4: program schedule list for one program tab (program_type, hide_date args)
package ru.telrenor.exhibition.event.ui.slidingmenu.content.program;

import ru.telrenor.exhibition.event.ui.base.BaseItemFragment;

public class ProgramFragment extends BaseItemFragment {
}
