/*
 * Fills a browse grid with one video card for each entry in the server config's stream list, and
 * opens the host activity's player when a card is clicked. On create, and only if attached, it
 * sets the title and installs a new ArrayObjectAdapter backed by VideoCardPresenter into
 * rowsAdapter. It then appends the VideoItems and signals the base class through onAdapterReady
 * and onItemsAdded. Clicks and selections arrive through the listeners that the base class
 * requests from the two create methods.
 */
package com.solnovex.model.tv.video;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;

import androidx.leanback.widget.ArrayObjectAdapter;
import androidx.leanback.widget.OnItemViewClickedListener;
import androidx.leanback.widget.OnItemViewSelectedListener;
import androidx.leanback.widget.Presenter;
import androidx.leanback.widget.Row;
import androidx.leanback.widget.RowPresenter;

import app.R;
import app.tv.browse.BrowseGridFragment;
import app.tv.VideoLauncher;
import app.tv.activity.card.VideoCardPresenter;
import app.video2.VideoItem;
import app.config.ServerConfig;
import app.util.DevLog;

import java.util.ArrayList;

import org.json.JSONArray;

public class VtnVideoGridFragment extends BrowseGridFragment {

    private Handler handler = new Handler();

    //-------------------------------------------------------------------------
    // Create intent
    //-------------------------------------------------------------------------

    private Intent buildDetailIntent(Activity activity) {
        // Stays null when the host is not a VideoLauncher, including when getActivity() is null,
        // because instanceof is false for null.
        Intent intent = null;

        if (activity instanceof VideoLauncher) {
            VideoLauncher launcher = (VideoLauncher) activity;
            intent = launcher.createIntent(activity);
        }

        return intent;
    }

    private void openVideo(Object item) {
        if (item instanceof VideoItem) {
            VideoItem videoItem = (VideoItem) item;
            Activity activity = getActivity();

            Intent intent = buildDetailIntent(activity);

            // A null intent means the host cannot launch videos, so the click is silently ignored.
            if (intent != null) {
                // The player gets the stream address under the "url" extra; items that are not
                // VideoItem never reach this line.
                intent.putExtra("url", videoItem.getUrl());
                startActivity(intent);
            }
        }
    }

    private void logItemSelected(Object item) {
        // indexOf returns -1 when the selected item is not held by rowsAdapter.
        DevLog.logTrace("onItemSelected: " + rowsAdapter.size() + ", " + rowsAdapter.indexOf(item));
    }

    //-------------------------------------------------------------------------
    // Create content/rows
    //-------------------------------------------------------------------------

    private ArrayList<Object> setupRows() {
        ArrayList<Object> videoList = new ArrayList<>();

        JSONArray streams = ServerConfig.getStreamList();

        // A null stream list, for example before the config has loaded, gives an empty card list
        // rather than an error.
        if (streams != null) {
            for (int i = 0; i < streams.length(); i++) {
                // optJSONObject returns null for entries that are not JSON objects, and that null
                // is passed to VideoItem as it is.
                videoList.add(new VideoItem(streams.optJSONObject(i)));
            }
        }

        return videoList;
    }

    private void setupIfAttached() {
        Activity activity = getActivity();

        // Before the fragment is attached, getActivity() is null, so nothing is built and the grid
        // has no adapter.
        if (activity == null) {
            return;
        }

        setupContent();
    }

    private void setupContent() {
        Activity activity = getActivity();

        if (activity == null) {
            return;
        }

        // The adapter must exist first, because bindVideos appends to rowsAdapter and reads its
        // size.
        setupAdapter();
        bindVideos();
    }

    private void bindVideos() {
        ArrayList<Object> videoList = setupRows();

        if (videoList == null) {
            return;
        }

        // Appending at size() keeps any existing cards; here the adapter was just created, so it
        // starts empty.
        rowsAdapter.addAll(rowsAdapter.size(), videoList);

        onItemsAdded();
    }

    private void setupAdapter() {
        setTitle(getString(R.string.app_name));

        // The assignment stores the adapter in the inherited rowsAdapter field as it is handed to
        // the grid, so later size and indexOf calls use this same instance.
        setAdapter(rowsAdapter = new ArrayObjectAdapter(
                new VideoCardPresenter(getActivity())));

        onAdapterReady();
    }

    //-------------------------------------------------------------------------
    // Overrides
    //-------------------------------------------------------------------------

    @Override
    protected OnItemViewClickedListener createItemClickedListener() {
        return new OnItemViewClickedListener() {
            // This is used when a user clicks on a video card.
            @Override
            public void onItemClicked(Presenter.ViewHolder itemViewHolder, Object item,
                                      RowPresenter.ViewHolder rowViewHolder, Row row) {
                openVideo(item);
            }
        };
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setupIfAttached();

    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        // Passing null removes every pending callback and message on this handler, so none of them
        // runs after destroy.
        handler.removeCallbacksAndMessages(null);
    }

    @Override
    protected OnItemViewSelectedListener createItemSelectedListener() {
        return new OnItemViewSelectedListener() {
            // This is used when a grid item gets selected.
            @Override
            public void onItemSelected(Presenter.ViewHolder itemViewHolder, Object item,
                                       RowPresenter.ViewHolder rowViewHolder, Row row) {
                logItemSelected(item);
            }
        };
    }

}
