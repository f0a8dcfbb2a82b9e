/*
 * Shows a word and its definitions, rendered as white HTML in a WebView, with a spinner until a
 * result arrives. When the russian boolean resource is true, an AsyncTask scrapes a remote
 * dictionary page with Jsoup and returns its markup. Otherwise DictionaryManager returns
 * Definition objects, which are formatted as a numbered list. Dismissing the dialog cancels the
 * scraping task if it is still running.
 */
package com.jalsario.words.journey.dialog;

import android.app.Activity;
import android.content.DialogInterface;
import android.graphics.Color;
import android.os.AsyncTask;
import android.text.TextUtils;
import android.view.View;
import android.webkit.WebView;
import android.widget.ProgressBar;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.jalsario.words.journey.App;
import com.jalsario.words.journey.R;
import com.jalsario.words.journey.common.dictionary.DictionaryManager;
import com.jalsario.words.journey.common.dictionary.model.Definition;
import com.jalsario.words.journey.model.GramotaResult;

import org.jsoup.Jsoup;
import org.jsoup.nodes.Document;

import java.util.List;

public class DialogWordInfo extends BaseDialog {

    @BindView(R.id.wordText)
    TextView wordText;
    @BindView(R.id.webView)
    WebView webView;
    @BindView(R.id.loading)
    ProgressBar loading;

    /**
     * Set only on the scraping path and null otherwise.
     */
    private AsyncTask<Void, Void, GramotaResult> lookupTask;

    public DialogWordInfo(Activity activity, String word) {
        super(activity);

        wordText.setText(word);
        loading.setVisibility(View.VISIBLE);

        webView.setBackgroundColor(Color.TRANSPARENT);

        boolean ruProject = App.getInstance().getResources().getBoolean(R.bool.russian);
        if (ruProject) {
            lookupTask = new GramotaLookupTask(word).execute();
        } else {
            DictionaryManager.getInstance().lookupDefinitions(word, this::showWordInfo);
        }

        setOnDismissListener(this::cancelLookupOnDismiss);
    }

    /**
     * Example: definitions [text "run", part "verb"], [empty text], [text "go"] give "1.(verb)
     * run<br>2.go<br>"; an entry with empty text is skipped and does not use up a number. A null
     * list shows the error string instead.
     */
    private void showWordInfo(List<Definition> definitions) {

        if (definitions != null) {
            StringBuilder html = new StringBuilder();
            int index = 1;
            for (Definition definition : definitions) {
                if (!TextUtils.isEmpty(definition.getText())) {
                    html.append(index++).append(".");
                    if (!TextUtils.isEmpty(definition.getPartOfSpeech())) {
                        html.append("(").append(definition.getPartOfSpeech()).append(") ");
                    }
                    html.append(definition.getText()).append("<br>");
                }
            }
            String data = "<font color='white'>" + html.toString() + "</font>";
            webView.loadDataWithBaseURL("", data, "text/html", "UTF-8", "");
        } else {
            String data = "<font color='white'>" + App.getInstance().getResources()
                    .getString(R.string.word_info_error) + "</font>";
            webView.loadDataWithBaseURL("", data, "text/html", "UTF-8", "");
        }

        loading.setVisibility(View.GONE);
    }

    /**
     * Cancels with interruption if the task has not finished, then drops the reference; the
     * DictionaryManager path has no handle here.
     */
    private void cancelLookupOnDismiss(DialogInterface dialogInterface) {
        if (lookupTask != null) {
            if (lookupTask.getStatus() != AsyncTask.Status.FINISHED) {
                lookupTask.cancel(true);
            }
            lookupTask = null;
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.dialog_word_info;
    }

    @Override
    public void setupViews() {
    }

    @OnClick(R.id.buttonOk)
    void onOkClick() {
        dismiss();
    }

    /**
     * An inner class so it can write to the dialog's webView and loading fields.
     */
    private class GramotaLookupTask extends AsyncTask<Void, Void, GramotaResult> {

        private String word;

        GramotaLookupTask(String word) {
            this.word = word;
        }

        /**
         * Runs off the main thread. It removes the element with id checkWord and takes the inner
         * HTML of the first element with classes "inside block-content", minus its style
         * attribute. Any exception, including a missing element, produces the error string
         * instead, so the result is never null.
         */
        @Override
        protected GramotaResult doInBackground(Void... args) {
            String content;
            try {
                Document document = Jsoup.connect("http://gramota.ru/slovari/dic/?bts=x&word=" + word).get();
                document.getElementById("checkWord").remove();
                content = document.getElementsByClass("inside block-content").get(0).removeAttr("style").html();
            } catch (Exception e) {
                content = App.getInstance().getResources().getString(R.string.word_info_error);
            }
            return new GramotaResult(content);
        }

        /**
         * Runs on the main thread, and only when the task was not cancelled.
         */
        @Override
        protected void onPostExecute(GramotaResult gramotaResult) {
            super.onPostExecute(gramotaResult);
            String data = "<font color='white'>" + gramotaResult.content + "</font>";
            webView.loadDataWithBaseURL("", data, "text/html", "UTF-8", "");
            loading.setVisibility(View.GONE);
        }

        /**
         * Called in place of onPostExecute after a cancel; it clears the dialog's WebView
         * reference.
         */
        @Override
        protected void onCancelled() {
            super.onCancelled();
            webView = null;
        }
    }
}
