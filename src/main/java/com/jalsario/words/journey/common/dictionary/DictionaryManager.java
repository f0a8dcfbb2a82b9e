package com.jalsario.words.journey.common.dictionary;

import android.widget.Toast;

import com.jalsario.words.journey.App;
import com.jalsario.words.journey.common.dictionary.model.Definition;

import h.d_2;
import h.f_2;
import h.t;
import h.u;

import java.io.IOException;
import java.util.List;

/**
 * Lazy singleton that holds a single API client for word definitions.
 */
public class DictionaryManager {

    private static DictionaryManager instance;
    private DictionaryApi api;

    private DictionaryManager() {
        createApi();
    }

    private void createApi() {
        u.b_2 builder = new u.b_2();
        // Relative paths in DictionaryApi are resolved against this base URL, so it has to keep
        // its trailing slash.
        builder.b(System.getProperty("dictionary.base.url", "http://api.wordnik.com/v4/"));
        builder.a(h.z.a.a_2.f());

        api = builder.d().b(DictionaryApi.class);
    }

    public static DictionaryManager getInstance() {
        if (instance == null) {
            instance = new DictionaryManager();
        }
        return instance;
    }

    public void lookupDefinitions(String targetWord, DefinitionsCallback callback) {
        // The word is lowercased before lookup, and at most 5 definitions are requested.
        d_2<List<Definition>> call = api.getDefinitions(targetWord.toLowerCase(), 5, "YOUR_WORDNIK_API_KEY");
        call.O(new f_2<List<Definition>>() {
            @Override
            public void a(d_2<List<Definition>> call, Throwable t) {
                // Network failures only show a toast; the callback is never invoked, so callers
                // must not wait on it.
                Toast.makeText(App.getInstance(), "Failed with error " + t.getMessage(), Toast.LENGTH_SHORT).show();
            }

            @Override
            public void b(d_2<List<Definition>> call, t<List<Definition>> response) {
                // Non-success HTTP responses show the raw error body as a toast, and the callback
                // is skipped here as well.
                if (response.e()) {
                    callback.onDefinitionsLoaded(response.a());
                } else {
                    try {
                        Toast.makeText(App.getInstance(), "Failed with error " + new String(response.d().bytes()), Toast.LENGTH_SHORT).show();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
            }
        });
    }

    public interface DefinitionsCallback {
        void onDefinitionsLoaded(List<Definition> definitions);
    }
}
