package net.jalrenex.appwidget.db.model;

/**
 * Bible translation data model.
 */
public class Translation {

    /**
     * Text translation ID
     */
    private int id;

    /**
     * Text translation name abbreviation
     */
    private String abbreviation;

    /**
     * @return text translation name abbreviation.
     */
    public String getAbbreviation() {
        return abbreviation;
    }

    public void setId(int id) {
        this.id = id;
    }

    public void setAbbreviation(String abbreviation) {
        // Filled from the Abr column and may be null when that column is NULL.
        this.abbreviation = abbreviation;
    }

    public String getText() {
        return text;
    }

    /**
     * Filled from the Translation column, which holds the version's name rather than verse text.
     */
    public void setText(String text) {
        this.text = text;
    }

    /**
     * Text translation name text
     */
    private String text;
}
