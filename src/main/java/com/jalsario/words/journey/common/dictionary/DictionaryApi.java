/*
 * Declares the Retrofit call that fetches up to limit definitions for a word: the word goes into
 * the path, the limit and key go in as query parameters, and the fixed flags sit in the
 * annotation's query string.
 */
package com.jalsario.words.journey.common.dictionary;

import retrofit2.Call;
import retrofit2.http.GET;
import retrofit2.http.Path;
import retrofit2.http.Query;

import com.jalsario.words.journey.common.dictionary.model.Definition;

import java.util.List;

public interface DictionaryApi {

    @GET("word.json/{targetWord}/definitions?includeRelated=false&sourceDictionaries=all&useCanonical=false&includeTags=false")
    Call<List<Definition>> getDefinitions(@Path("targetWord") String targetWord,
                                         @Query("limit") int limit,
                                         @Query("api_key") String apiKey);
}
