/*
 * Shows one event map full screen, chosen from the event's map list by the "map_position"
 * argument, where -1 means the map flagged is_quest. onCreateView picks the map and, for an http
 * URL, starts ImageDownloadTask. Its background step calls getBitmap, which returns the file
 * cached under that URL or downloads it into the cache. Its UI step then hides the stub and loads
 * the file into the zooming image view. A map without an http URL leaves the stub shown.
 */
package ru.telrenor.exhibition.event.ui.slidingmenu.content.maps;

import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Iterator;

import ru.telrenor.exhibition.event.application.EventApplication;
import ru.telrenor.exhibition.event.model.Map;
import ru.telrenor.exhibition.event.ui.base.BaseItemFragment;
import ru.telrenor.exhibition.event.utils.FileCache;
import ru.telrenor.exhibition.event.utils.SubsamplingScaleImageView;
import ru.telrenor.exhibition.event.utils.Utils;
import ru.telrenor.mea.eldorado2018.R;

public class MapViewFragment extends BaseItemFragment {

    private static int mItemName = R.string.item_map;
    private static int mItemIcon = R.drawable.ic_menu_map;
    private static int mItemIconSmall = R.drawable.ic_menu_map_small;

    FileCache fileCache;


    public static boolean isVisibleForUser() {
        return getEventInfo().contentVisibility.getMaps();
    }

    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.fragment_one_map, null);

        EventApplication app = (EventApplication) getActivity().getApplication();

        ViewGroup mapList = (ViewGroup) view.findViewById(R.id.mapList);

        int mapPosition = getArguments().getInt("map_position");

        // Index -1 is clamped to 0 so the first map is the fallback; e.g. with maps [A, B(quest)]
        // and position -1, A is taken here, then the loop swaps in B, and with no quest map A
        // stays.
        Map map = app.getEventInfo().maps.get(mapPosition < 0 ? 0 : mapPosition);
        if (mapPosition == -1) {
            //ищем карту маршрутов
            for (Map m : app.getEventInfo().maps) {
                if (m.is_quest) {
                    map = m;
                    break;
                }
            }
        }

        // Created before the download task starts, because getBitmap reads it on the background
        // thread.
        fileCache = new FileCache(getActivity());

        if (map.getUrl() != null && map.getUrl().startsWith("http")) {
            new ImageDownloadTask().execute(map.getUrl());
        }

        return view;

    }

    /**
     * Runs on the background thread. The cache file is looked up by the URL as given, while the
     * request uses a copy whose last path segment is percent-encoded, e.g. .../hall 1.png becomes
     * .../hall%201.png, and earlier segments are left unchanged. Returns null when the download
     * throws.
     */
    private File getBitmap(String url) {
        File f = fileCache.getFile(url);
        if (!f.exists()) {
            try {
                String[] urlParts = url.split("/");
                urlParts[urlParts.length - 1] = Uri.encode(urlParts[urlParts.length - 1]);
                url = TextUtils.join("/", urlParts);
                URL imageUrl = new URL(url);
                HttpURLConnection conn = (HttpURLConnection) imageUrl.openConnection();
                conn.setConnectTimeout(30000);
                conn.setReadTimeout(30000);
                conn.setInstanceFollowRedirects(true);
                InputStream is = conn.getInputStream();
                OutputStream os = new FileOutputStream(f);
                try {
                    Utils.CopyStream(is, os);
                } finally {
                    os.close();
                    is.close();
                    conn.disconnect();
                }
            } catch (Exception ex) {
                ex.printStackTrace();
                // A partial file would be taken for the cached map on the next open
                f.delete();
                return null;
            }
        }
        return f;
    }


    class ImageDownloadTask extends AsyncTask<String, Void, File> {

        @Override
        protected File doInBackground(String... params) {
            return getBitmap(params[0]);
        }

        @Override
        protected void onPostExecute(File file) {
            try {

                // A null file from a failed download, or a view that is already gone, throws in
                // this block and ends in the catch below, which logs it and leaves the stub in
                // place.
                SubsamplingScaleImageView iv =
                        (SubsamplingScaleImageView) getView().findViewById(R.id.singleMapImage);

                getView().findViewById(R.id.map_stub).setVisibility(View.GONE);
                iv.setVisibility(View.VISIBLE);

                iv.setImageFile(file.getAbsolutePath());

            } catch (Exception e) {
                Log.e("SBE/MapView", e.getMessage(), e);
            }
        }

    }
}
