/*
 * Stores recent search queries for suggestions; the base class is set up with this authority,
 * which must match the provider's manifest declaration, in query-only database mode.
 */
package com.aldero.provider;

import android.content.SearchRecentSuggestionsProvider;

public class MySuggestionProvider extends SearchRecentSuggestionsProvider{
    public final static String AUTHORITY = "com.aldero.provider.MySuggestionProvider";
    public final static int MODE = DATABASE_MODE_QUERIES;

    public MySuggestionProvider(){
        setupSuggestions(AUTHORITY, MODE);
    }
}
