/*
 * Callbacks for extracting the suggestion database and later building the auto-correct map from
 * it.
 */
package lk.bhasha.helakuru.listener;

/**
 * Progress of extracting the suggestion database from its asset, and of building the auto-correct
 * map from it. Exactly one of extracted or failed ends an extraction.
 */
public interface OnSuggestionDbExtractListener {

    void onDbExtracted();

    void onDbExtractFailed();

    /** Percentage done. */
    void onDbExtractUpdate(int progress);

    /**
     * A separate step after extraction, since the map is built from the extracted database.
     */
    void onAutoCorrectMapGenerated();
}
