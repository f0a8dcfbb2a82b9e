package com.jalsario.words.journey.common.dictionary;

import h.a0.f_2;
import h.a0.s;
import h.a0.t;
import h.d_2;

import com.jalsario.words.journey.common.dictionary.model.Definition;

import java.util.List;

public interface DictionaryApi {

    /**
     * Fixed query flags; the word fills the path segment and the limit and key are appended as
     * query parameters.
     */
    @f_2("word.json/{targetWord}/definitions?includeRelated=false&sourceDictionaries=all&useCanonical=false&includeTags=false")
    d_2<List<Definition>> getDefinitions(@s("targetWord") String targetWord,
                                         @t("limit") int limit,
                                         @t("api_key") String apiKey);
}
