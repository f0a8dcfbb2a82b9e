/*
 * Runs the fixed-size word-stack layout in the background; execute must receive the word list,
 * then width and height as boxed integers, in that order.
 */
package com.jalsario.words.journey.game.view;

import android.os.AsyncTask;
import android.util.Pair;

import com.jalsario.words.journey.model.word_stacks.Cell;

import java.util.List;

public class WordStackSizedLayoutTask extends AsyncTask<Object, Void, Pair<List<String>, List<List<Cell>>>> {
    @Override
    protected Pair<List<String>, List<List<Cell>>> doInBackground(Object... objects) {
        return WordStackLayoutBuilder.buildLayoutSized((List<String>) objects[0], (int) objects[1], (int) objects[2]);
    }
}
