/*
 * Shows one user's photo on the whole screen, on black and scaled to fit. The user is the current
 * one when the fragment has no arguments; otherwise it is the contact whose id is "user_id". The
 * no-photo drawable is set first and stays unless photo_url starts with "http", in which case the
 * large image loader loads the photo into the view.
 */
package ru.telrenor.exhibition.event.ui.slidingmenu.content.profile;

import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import ru.telrenor.exhibition.event.application.EventApplication;
import ru.telrenor.exhibition.event.model.ContactInfo;
import ru.telrenor.exhibition.event.ui.base.BaseItemFragment;
import ru.telrenor.mea.eldorado2018.R;

/**
 * The photo of the user "user_id" (without arguments, the user's own) on the whole screen.
 */
public class FullscreenPhotoFragment extends BaseItemFragment {

	private static int mItemName = R.string.profile_title;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		ContactInfo user = getArguments() == null ? getUserInfo().me
				: getEventInfo().findContactById(getArguments().getInt("user_id"));
		ImageView image = new ImageView(getActivity());
		image.setBackgroundColor(Color.BLACK);
		image.setScaleType(ImageView.ScaleType.FIT_CENTER);
		image.setImageResource(R.drawable.ic_profile_no_photo);
		if (user.photo_url != null && user.photo_url.startsWith("http")) {
			image.setTag(user.photo_url);
			EventApplication.getInstance().getLargeImageLoader().DisplayImage(user.photo_url, R.drawable.ic_profile_no_photo, image);
		}
		return image;
	}
}
