/*
 * Fills the version picker list once translations are loaded. It marks as selected every
 * translation whose abbreviation matches the widget's current version, ignoring case. A null list
 * leaves the progress bar showing and the adapter unchanged.
 */
package net.jalrenex.appwidget.activity;

import android.view.View;
import android.widget.ProgressBar;

import java.util.ArrayList;
import java.util.List;

import net.jalrenex.appwidget.adapter.VersionAdapter;
import net.jalrenex.appwidget.adapter.VersionItem;
import net.jalrenex.appwidget.db.ResultCallback;
import net.jalrenex.appwidget.db.model.Translation;

class VersionListLoadedCallback implements ResultCallback<List<Translation>> {

    final VersionSelectActivity activity;
    final ProgressBar progressBar;
    final String versionName;
    final VersionAdapter adapter;

    VersionListLoadedCallback(VersionSelectActivity activity, ProgressBar progressBar, String versionName, VersionAdapter adapter) {
        this.activity = activity;
        this.progressBar = progressBar;
        this.versionName = versionName;
        this.adapter = adapter;
    }

    @Override
    public void onResult(List<Translation> list) {
        if (list != null) {
            progressBar.setVisibility(View.GONE);
            List<VersionItem> versionList = new ArrayList<>();
            for (Translation translation : list) {
                // Select the item if version matches.
                boolean isSelected = translation.getAbbreviation()
                        .equalsIgnoreCase(versionName);
                versionList.add(new VersionItem(translation, isSelected));
            }
            // The adapter's contents are replaced in one call with the fully built list.
            adapter.setItems(versionList);
        }
    }
}
