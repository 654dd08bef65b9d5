// TODO #5: shows a contact's photo full screen (user_id arg)
package ru.telrenor.exhibition.event.ui.slidingmenu.content.profile;

import ru.telrenor.exhibition.event.ui.base.BaseItemFragment;

public class FullscreenPhotoFragment extends BaseItemFragment {
}
