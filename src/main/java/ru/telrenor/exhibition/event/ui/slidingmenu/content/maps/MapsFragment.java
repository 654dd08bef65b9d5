/*
 * Lists every event map as a tappable row with its title and a thumbnail. Tapping a row opens
 * MapViewFragment for that map on top of the current content, passing the row's list index as
 * "map_position". Thumbnails come from the application's large image loader when the map has an
 * http URL, and are the stock map icon otherwise.
 */
package ru.telrenor.exhibition.event.ui.slidingmenu.content.maps;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import ru.telrenor.exhibition.event.application.EventApplication;
import ru.telrenor.exhibition.event.model.Map;
import ru.telrenor.exhibition.event.ui.base.BaseItemFragment;
import ru.telrenor.exhibition.event.ui.slidingmenu.menu.SlidingMenuActivity;
import ru.telrenor.exhibition.event.utils.ImageLoader;
import ru.telrenor.mea.eldorado2018.R;

public class MapsFragment extends BaseItemFragment {

    private static int mItemName = R.string.item_maps;
    private static int mItemIcon = R.drawable.ic_menu_map;
    private static int mItemIconSmall = R.drawable.ic_menu_map_small;

    public static boolean isVisibleForUser() {
        return getEventInfo().contentVisibility.getMaps();
    }

    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.fragment_maps, null);

        EventApplication app = (EventApplication) getActivity().getApplication();

        ViewGroup mapList = (ViewGroup) view.findViewById(R.id.mapList);
        ImageLoader imgLoader = EventApplication.getInstance().getLargeImageLoader();

        for (int i = 0; i < app.getEventInfo().maps.size(); i++) {

            Map map = app.getEventInfo().maps.get(i);

            View mapItem = inflater.inflate(R.layout.map_item, null);

            ((TextView) mapItem.findViewById(R.id.mapTitle)).setText(map.getTitle());

            ImageView img = (ImageView) mapItem.findViewById(R.id.mapPicture);
            // The tag is cleared for every row and set to the URL only on the loading path, so a
            // row without an http URL carries no URL.
            img.setTag(null);
            if (map.getUrl() != null && map.getUrl().startsWith("http")) {
                img.setTag(map.getUrl());
                img.setImageBitmap(null);
                imgLoader.DisplayImage(map.getUrl(), R.drawable.ic_menu_map, img, ImageView.ScaleType.CENTER_CROP);
            } else {
                img.setImageResource(R.drawable.ic_menu_map);
            }
            // Copied into a final local so the click listener keeps this row's index. The value
            // here is always 0 or more, so the -1 quest lookup in MapViewFragment is never reached
            // from this list.
            final int mapPosition = i;

            mapItem.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    Bundle b = new Bundle();
                    b.putInt("map_position", mapPosition);
                    Fragment imageFragment = new MapViewFragment();
                    imageFragment.setArguments(b);

                    ((SlidingMenuActivity) getActivity()).putContentOnTop(imageFragment);

                }
            });

            mapList.addView(mapItem);

        }
        return view;

    }
}
