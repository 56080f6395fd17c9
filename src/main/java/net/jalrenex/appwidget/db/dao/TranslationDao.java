package net.jalrenex.appwidget.db.dao;

import java.util.List;

import net.jalrenex.appwidget.db.model.Translation;

/**
 * Translation DB-access helper.
 */
public interface TranslationDao {

    /**
     * Find All Translations.
     * @return List of {@link Translation} items.
     */
    public List<Translation> getTranslations();
}
