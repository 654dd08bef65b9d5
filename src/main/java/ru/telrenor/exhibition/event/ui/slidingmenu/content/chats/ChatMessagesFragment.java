// TODO #5: messages of one chat with send box (chat_id arg)
package ru.telrenor.exhibition.event.ui.slidingmenu.content.chats;

import ru.telrenor.exhibition.event.ui.base.BaseItemFragment;

public class ChatMessagesFragment extends BaseItemFragment {
}
