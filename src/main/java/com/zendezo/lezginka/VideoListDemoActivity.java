/*
 * Builds one entry per title and video id, pairing two string arrays by index; each entry holds
 * the player intent and whether any activity resolves it. The adapter renders the entries and
 * gates taps through isEnabled, and a tap starts the entry's intent. Entries are built once in
 * onCreate, so a player installed later is seen only when the activity is created again.
 */
package com.zendezo.lezginka;

import android.app.ListActivity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.google.android.youtube.player.YouTubeStandalonePlayer;

/**
 * Lists the videos named in the app's resources; a tap plays one in the YouTube player. A video
 * this device cannot play, because no activity takes the player's intent, is listed disabled.
 */
public class VideoListDemoActivity extends ListActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        String[] titles = getResources().getStringArray(R.array.video_titles);
        // The loop runs over titles and reads videoIds at the same index, so this array must be at
        // least as long.
        String[] videoIds = getResources().getStringArray(R.array.video_ids);
        VideoEntry[] entries = new VideoEntry[titles.length];
        for (int i = 0; i < titles.length; i++) {
            Intent intent = YouTubeStandalonePlayer.createVideoIntent(this, DeveloperKey.DEVELOPER_KEY, videoIds[i]);
            // resolveActivity is null where no activity matches the intent; that answer is fixed
            // in the entry for the list's life.
            entries[i] = new VideoEntry(titles[i], intent, intent.resolveActivity(getPackageManager()) != null);
        }
        setListAdapter(new VideoListAdapter(this, entries));
    }

    @Override
    protected void onListItemClick(ListView l, View v, int position, long id) {
        // The list does not deliver clicks on rows the adapter reports disabled, so only
        // resolvable intents get here.
        startActivity(((VideoEntry) getListAdapter().getItem(position)).intent);
    }

    /**
     * An inner, non-static class because getDisabledText reads the activity's own string
     * resources.
     */
    private final class VideoEntry implements DemoListViewItem {

        private final String title;
        private final Intent intent;
        private final boolean enabled;

        VideoEntry(String title, Intent intent, boolean enabled) {
            this.title = title;
            this.intent = intent;
            this.enabled = enabled;
        }

        public String getTitle() {
            return title;
        }

        public String getDisabledText() {
            // The same resource text for every disabled entry, whatever its title.
            return getString(R.string.video_disabled);
        }

        public boolean isEnabled() {
            return enabled;
        }
    }

    /**
     * Shows each item's title, or its disabled text where the item is not enabled; disabled rows
     * take no taps.
     */
    private static final class VideoListAdapter extends ArrayAdapter<DemoListViewItem> {

        VideoListAdapter(Context context, DemoListViewItem[] items) {
            super(context, android.R.layout.simple_list_item_1, items);
        }

        @Override
        public boolean areAllItemsEnabled() {
            // Returning false makes the list ask isEnabled row by row instead of treating every
            // row as tappable.
            return false;
        }

        @Override
        public boolean isEnabled(int position) {
            return getItem(position).isEnabled();
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // The simple_list_item_1 row is a bare TextView, which makes the cast hold; the text
            // the base adapter puts in is replaced just below.
            TextView view = (TextView) super.getView(position, convertView, parent);
            DemoListViewItem item = getItem(position);
            view.setText(item.isEnabled() ? item.getTitle() : item.getDisabledText());
            // Greys a disabled row, matching what isEnabled(position) tells the list.
            view.setEnabled(item.isEnabled());
            return view;
        }
    }
}
