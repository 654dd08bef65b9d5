/*
 * Binds ContactInfo entries to list_item_report_expert rows showing full name, job title, company
 * and photo. Photos load through the application's shared ImageLoader only when the URL starts
 * with http; other rows keep the no-photo placeholder.
 */
package ru.telrenor.exhibition.event.ui.slidingmenu.content.report;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.ArrayList;

import ru.telrenor.exhibition.event.application.EventApplication;
import ru.telrenor.exhibition.event.model.ContactInfo;
import ru.telrenor.exhibition.event.utils.ImageLoader;
import ru.telrenor.mea.eldorado2018.R;

public class ExpertAdapter extends ArrayAdapter<ContactInfo> {

    /**
     * Fetched from the application once per adapter instance.
     */
    ImageLoader imgLoader = EventApplication.getInstance().getImageLoader();

	public ExpertAdapter(Context context, ArrayList<ContactInfo> contacts) {
		super(context, R.layout.list_item_report_expert, contacts);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// convertView is reused when given; FragmentReportExpertList passes null, so each of its
		// rows is inflated fresh.
		View v = convertView != null ? convertView : View.inflate(getContext(),
                R.layout.list_item_report_expert, null);
        ContactInfo contact = this.getItem(position);
        ((TextView) v.findViewById(R.id.fullName)).setText(contact.getFullNameFirst());
        ((TextView) v.findViewById(R.id.job_title)).setText(contact.job_title);
        ((TextView) v.findViewById(R.id.company)).setText(contact.company_name);

        ImageView image = ((ImageView) v.findViewById(R.id.photo));
        // The tag and image are reset first so a reused row never keeps the previous contact's
        // photo. The tag becomes the URL only when a load starts, and startsWith("http") also
        // admits https.
        image.setTag(null);
        image.setImageResource(R.drawable.ic_profile_no_photo);
        if (contact.photo_url != null && contact.photo_url.startsWith("http")) {
            image.setTag(contact.photo_url);
            imgLoader.DisplayImage(contact.photo_url, R.drawable.ic_profile_no_photo, image);
        }
        return v;
    }
}
