/*
 * Gson type token for List<SuggestionWord>, which keeps the element type that erasure would
 * otherwise lose.
 */
package lk.bhasha.helakuru.util;

import com.google.gson.reflect.TypeToken;

import java.util.List;

import lk.bhasha.helakuru.model.SuggestionWord;

class SuggestionWordListType extends TypeToken<List<SuggestionWord>> {
}
