/*
 * Builds one title per chat in the same order as the chat list, so a tapped row's position picks
 * its chat. The chat id goes to ChatMessagesFragment as "chat_id", and that fragment is pushed
 * onto the sliding menu's content.
 */
package ru.telrenor.exhibition.event.ui.slidingmenu.content.chats;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import java.util.ArrayList;
import java.util.List;

import ru.telrenor.exhibition.event.model.ChatInfo;
import ru.telrenor.exhibition.event.model.ContactInfo;
import ru.telrenor.exhibition.event.ui.base.BaseItemFragment;
import ru.telrenor.exhibition.event.ui.slidingmenu.menu.SlidingMenuActivity;
import ru.telrenor.mea.eldorado2018.R;

/**
 * The user's chats, each named by its other users; a tap opens the chat.
 */
public class ChatsFragment extends BaseItemFragment {

	private static int mItemName = R.string.item_chats;
	private static int mItemIcon = R.drawable.ic_menu_chats;
	private static int mItemIconSmall = R.drawable.ic_menu_chats_small;

	public static boolean isVisibleForUser() {
		return getEventInfo().contentVisibility.getChats();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		final List<ChatInfo> chats = getUserInfo().chats;
		List<String> titles = new ArrayList<String>();
		for (ChatInfo chat : chats) {
			List<String> names = new ArrayList<String>();
			for (ContactInfo user : chat.users) {
				// The user is left out by id, so a chat holding only the user gets an empty title.
				if (user.id != getUserInfo().me.id)
					names.add(user.getFullName());
			}
			// For example, other members named A and B give the title "A, B".
			titles.add(TextUtils.join(", ", names));
		}
		// A plain ListView made in code; no layout file is used.
		ListView list = new ListView(getActivity());
		list.setAdapter(new ArrayAdapter<String>(getActivity(), android.R.layout.simple_list_item_1, titles));
		list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				Fragment messages = new ChatMessagesFragment();
				Bundle args = new Bundle();
				// An id of 0 makes ChatMessagesFragment open the user's last chat.
				args.putInt("chat_id", chats.get(position).id);
				messages.setArguments(args);
				((SlidingMenuActivity) getActivity()).putContentOnTop(messages);
			}
		});
		return list;
	}
}
