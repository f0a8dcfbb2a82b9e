/*
 * Looks up word definitions over HTTP through a lazily created singleton that holds one
 * Retrofit-built DictionaryApi. lookupDefinitions lowercases the word, asks for five definitions
 * and enqueues the call. A successful body goes to the caller's DefinitionsCallback. Network
 * failures and error responses are shown as toasts, and in those cases the callback is not called.
 */
package com.jalsario.words.journey.common.dictionary;

import android.widget.Toast;

import com.jalsario.words.journey.App;
import com.jalsario.words.journey.common.dictionary.model.Definition;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.Retrofit;

import java.io.IOException;
import java.util.List;

public class DictionaryManager {

    private static DictionaryManager instance;
    private DictionaryApi api;

    private DictionaryManager() {
        createApi();
    }

    private void createApi() {
        Retrofit.Builder builder = new Retrofit.Builder();
        // A system property can override the base URL; otherwise the default host is used.
        builder.baseUrl(System.getProperty("dictionary.base.url", "http://api.wordnik.com/v4/"));
        builder.addConverterFactory(retrofit2.converter.gson.GsonConverterFactory.create());
        // The callbacks show toasts and touch the dialog's views, so they run on the main thread.
        builder.callbackExecutor(new android.os.Handler(android.os.Looper.getMainLooper())::post);

        // The base URL and converter must be set before build(); the Gson converter maps the JSON
        // array to List<Definition>.
        api = builder.build().create(DictionaryApi.class);
    }

    public static DictionaryManager getInstance() {
        if (instance == null) {
            instance = new DictionaryManager();
        }
        return instance;
    }

    public void lookupDefinitions(String targetWord, DefinitionsCallback callback) {
        // enqueue runs the request off the calling thread; both callbacks come back through the
        // main-thread executor set in createApi.
        Call<List<Definition>> call = api.getDefinitions(targetWord.toLowerCase(), 5, "YOUR_WORDNIK_API_KEY");
        call.enqueue(new Callback<List<Definition>>() {
            @Override
            public void onFailure(Call<List<Definition>> call, Throwable t) {
                Toast.makeText(App.getInstance(), "Failed with error " + t.getMessage(), Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onResponse(Call<List<Definition>> call, Response<List<Definition>> response) {
                if (response.isSuccessful()) {
                    // Retrofit can return a null body for a successful response with no content,
                    // so callbacks should allow for null.
                    callback.onDefinitionsLoaded(response.body());
                } else {
                    try {
                        // The whole error body is read into a string for the toast; if reading
                        // throws IOException, the exception is only printed.
                        Toast.makeText(App.getInstance(), "Failed with error " + new String(response.errorBody().bytes()), Toast.LENGTH_SHORT).show();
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
