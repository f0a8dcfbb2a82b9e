/*
 * Runs the automatically sized word-stack layout in the background for the first list passed to
 * execute, yielding the final word order and the grid columns.
 */
package com.jalsario.words.journey.game.view;

import android.os.AsyncTask;
import android.util.Pair;

import com.jalsario.words.journey.model.word_stacks.Cell;

import java.util.List;

public class WordStackLayoutTask extends AsyncTask<List<String>, Void, Pair<List<String>, List<List<Cell>>>> {
    @Override
    protected Pair<List<String>, List<List<Cell>>> doInBackground(List<String>... lists) {
        return WordStackLayoutBuilder.buildLayout(lists[0]);
    }
}
