/*
 * Lists the event's partners by inflating a partner_item row per PartnerInfo into the
 * fragment_list container, with the name and a logo loaded through the application's ImageLoader.
 * A click hands the partner's site URI to whatever app handles ACTION_VIEW for it. The menu offers
 * the screen when the event's partners flag is on.
 */
package ru.telrenor.exhibition.event.ui.slidingmenu.content.partners;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import ru.telrenor.exhibition.event.application.EventApplication;
import ru.telrenor.exhibition.event.model.PartnerInfo;
import ru.telrenor.exhibition.event.ui.base.BaseItemFragment;
import ru.telrenor.exhibition.event.utils.ImageLoader;
import ru.telrenor.mea.eldorado2018.R;

/**
 * The partners of the event with name and logo; a tap opens the partner's site outside the app.
 */
public class PartnersFragment extends BaseItemFragment {

	private static int mItemName = R.string.item_partners;
	private static int mItemIcon = R.drawable.ic_menu_partners;
	private static int mItemIconSmall = R.drawable.ic_menu_partners_small;

	public static boolean isVisibleForUser() {
		return getEventInfo().contentVisibility.getPartners();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View out = inflater.inflate(R.layout.fragment_list, container, false);
		ViewGroup list = (ViewGroup) out.findViewById(R.id.list);
		// The loader comes from the application instance, so every row uses the same loader.
		ImageLoader imgLoader = EventApplication.getInstance().getImageLoader();

		for (final PartnerInfo partner : getEventInfo().partners) {
			View item = inflater.inflate(R.layout.partner_item, list, false);
			((TextView) item.findViewById(R.id.partner_name)).setText(partner.name);
			ImageView logo = (ImageView) item.findViewById(R.id.partner_logo);
			// The view carries its logo URL as tag before DisplayImage is called. The partners
			// menu icon is passed along as the drawable resource for the call.
			logo.setTag(partner.logo);
			imgLoader.DisplayImage(partner.logo, R.drawable.ic_menu_partners, logo);
			item.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// Uri.parse does not check the site. startActivity throws
					// ActivityNotFoundException when no installed app handles the resulting URI.
					startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(partner.site)));
				}
			});
			list.addView(item);
		}
		return out;
	}
}
