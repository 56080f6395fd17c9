/*
 * Pairs a Translation with a changeable selected flag. Only classes in this package, such as
 * VersionAdapter.selectItem, can change the flag; any class can read it.
 */
package net.jalrenex.appwidget.adapter;

import net.jalrenex.appwidget.db.model.Translation;

/**
 * One row of the version list: a translation and whether it is the marked one.
 */
public class VersionItem {

    private final Translation translation;
    private boolean selected;

    public VersionItem(Translation translation, boolean selected) {
        this.translation = translation;
        this.selected = selected;
    }

    public Translation getTranslation() {
        return translation;
    }

    public boolean isSelected() {
        return selected;
    }

    void setSelected(boolean selected) {
        this.selected = selected;
    }
}
