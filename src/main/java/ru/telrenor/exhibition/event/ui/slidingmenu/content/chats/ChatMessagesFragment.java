/*
 * Shows one chat's messages and sends new ones through ApiService. The chat is picked from the
 * user data once the view is made. The messages are fetched again on each resume and after each
 * successful send, and every fetch replaces the list's contents.
 */
package ru.telrenor.exhibition.event.ui.slidingmenu.content.chats;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ListView;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

import ru.telrenor.exhibition.event.model.ChatInfo;
import ru.telrenor.exhibition.event.service.ApiResponseRunnable;
import ru.telrenor.exhibition.event.ui.base.BaseItemFragment;
import ru.telrenor.exhibition.event.utils.ViewUtils;
import ru.telrenor.mea.eldorado2018.R;

/**
 * The messages of the chat "chat_id" of the user data, and a box to send one.
 */
public class ChatMessagesFragment extends BaseItemFragment {

	private static int mItemName = R.string.item_chats;

	private ChatInfo mChat;
	private ArrayAdapter<String> mAdapter;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_chat_messages, null);
		int chatId = getArguments().getInt("chat_id");
		// When chat_id is 0 the user must have at least one chat, since the last one is taken.
		List<ChatInfo> chats = getUserInfo().chats;
		// 0 is the chat just started from a profile, the last one, which may have got its id by now
		mChat = chatId == 0 ? chats.get(chats.size() - 1) : getUserInfo().findChatById(chatId);
		mAdapter = new ArrayAdapter<String>(getActivity(), android.R.layout.simple_list_item_1);
		((ListView) view.findViewById(R.id.chat_messages)).setAdapter(mAdapter);
		final EditText text = (EditText) view.findViewById(R.id.chat_text);
		view.findViewById(R.id.chat_send).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				send(text);
			}
		});
		return view;
	}

	@Override
	public void onResume() {
		super.onResume();
		// Reloading on resume picks up messages sent while the screen was away.
		loadMessages();
	}

	/**
	 * A chat the server has not created yet (id 0) has no messages.
	 */
	void loadMessages() {
		if (mChat.id == 0)
			return;
		getApiService().getChatMessages(mChat.id, new ApiResponseRunnable() {
			@Override
			public void run() {
				JSONArray list = response.data.optJSONArray("data");
				// Cleared before refilling so a reload never duplicates rows; a missing array
				// leaves the list empty.
				mAdapter.clear();
				for (int i = 0; list != null && i < list.length(); i++) {
					JSONObject message = list.optJSONObject(i);
					// Each row reads "author: text".
					mAdapter.add(message.optString("author") + ": " + message.optString("text"));
				}
			}
		}, null);
	}

	void send(final EditText field) {
		// Trimmed text; blank input sends nothing.
		String text = field.getText().toString().trim();
		if (text.length() == 0)
			return;
		getApiService().postChatMessage(mChat.id, text, new ApiResponseRunnable() {
			@Override
			public void run() {
				// The box is emptied only on success, so a failed send keeps the text for another
				// try.
				field.setText("");
				loadMessages();
			}
		}, ViewUtils.apiErrorHook(getActivity()));
	}
}
