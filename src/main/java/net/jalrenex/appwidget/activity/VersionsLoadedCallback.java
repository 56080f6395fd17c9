/*
 * Fills the setup screen's version list once translations are loaded, using the progress bar and
 * adapter held by its DatabaseReadyCallback parent. Every row starts unselected, so nothing is
 * marked until the user taps one. A null list leaves the progress bar and the list as they were.
 */
package net.jalrenex.appwidget.activity;

import android.view.View;

import java.util.ArrayList;
import java.util.List;

import net.jalrenex.appwidget.adapter.VersionItem;
import net.jalrenex.appwidget.db.ResultCallback;
import net.jalrenex.appwidget.db.model.Translation;

class VersionsLoadedCallback implements ResultCallback<List<Translation>> {

    final DatabaseReadyCallback parent;

    VersionsLoadedCallback(DatabaseReadyCallback parent) {
        this.parent = parent;
    }

    @Override
    public void onResult(List<Translation> list) {
        if (list != null) {
            parent.progressBar.setVisibility(View.GONE);
            List<VersionItem> versionList = new ArrayList<>();
            for (Translation translation : list) {
                versionList.add(new VersionItem(translation, false));
            }
            parent.adapter.setItems(versionList);
        }
    }
}
