/*
 * Base for the app's screens. It sets the layout, either inflated in the background or directly,
 * binds views with ButterKnife, and then hands the layout root to onContentReady. While the
 * activity is resumed, a handler calls onFrame about every 16 ms; onPause and onStop cancel that
 * loop and onDestroy tears it down. Dialogs opened through showDialog are tracked so they can be
 * refreshed together and dismissed on destroy, and destruction also unregisters the activity from
 * the default EventBus.
 */
package com.jalsario.words.journey.activity;

import android.app.Dialog;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import butterknife.ButterKnife;

import com.jalsario.words.journey.dialog.BaseDialog;

import org.greenrobot.eventbus.EventBus;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

public abstract class BaseActivity extends AppCompatActivity {

    private List<BaseDialog> dialogs;

    Handler handler = new Handler();

    /**
     * Reposts itself 16 ms after each onFrame call, about 62 calls per second, and stops once the
     * activity is finishing; onResume starts the loop and onPause or onStop removes it.
     */
    private Runnable frameUpdater = new Runnable() {
        @Override
        public void run() {
            if (!isFinishing()) {
                onFrame();
                handler.postDelayed(this, 16);
            }
        }
    };

    /**
     * Callback of the background inflater, run after onCreate has returned, so subclasses can rely
     * on bound views only from onContentReady onward.
     */
    private void onInflated(View content, int resId, ViewGroup root) {
        setContentView(content);
        bindViews(content);
        onContentReady(content);
    }

    protected void bindViews(View root) {
        ButterKnife.bind(this, root);
    }

    protected abstract int getLayoutResId();

    protected abstract boolean isAsyncInflate();

    /**
     * Matches the exact runtime class, so a subclass of clazz does not count; tracked dialogs that
     * were already dismissed fail the isShowing check.
     */
    protected boolean isDialogShowing(Class clazz) {
        if (dialogs != null) {
            for (BaseDialog dlg : dialogs) {
                if (dlg.getClass().equals(clazz)
                        && dlg.isShowing()) {
                    return true;
                }
            }
        }

        return false;
    }

    protected void onContentReady(View content) {
    }

    /**
     * A dialog is shown and tracked only while the activity is not finishing; tracked dialogs stay
     * in the list so refreshDialogs and onDestroy can reach them later.
     */
    protected void showDialog(BaseDialog dlg) {
        if (dialogs == null) {
            dialogs = new ArrayList<BaseDialog>();
        }
        if (!isFinishing()) {
            dialogs.add(dlg);
            dlg.show();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        dialogs = new LinkedList<>();

        if (isAsyncInflate()) {
            androidx.asynclayoutinflater.view.AsyncLayoutInflater asyncLayoutInflater = new androidx.asynclayoutinflater.view.AsyncLayoutInflater(this);
            asyncLayoutInflater.inflate(getLayoutResId(), null, this::onInflated);
        } else {
            setContentView(getLayoutResId());
            ButterKnife.bind(this);
            // Without async inflation, the layout root is the first child of the
            // android.R.id.content container, which is the same view the async path passes
            // directly.
            onContentReady(((ViewGroup) findViewById(android.R.id.content)).getChildAt(0));
        }
    }

    @Override
    protected void onDestroy() {
        // Dismisses dialogs still showing so none outlive the window, then drops the list; after
        // this, isDialogShowing and refreshDialogs find null and do nothing.
        if (dialogs != null) {
            for (Dialog dialog : dialogs) {
                if (dialog.isShowing()) {
                    dialog.dismiss();
                }
            }
            dialogs.clear();
            dialogs = null;
        }
        if (handler != null && frameUpdater != null) {
            handler.removeCallbacks(frameUpdater);
            handler = null;
            frameUpdater = null;
        }

        // Unregisters this activity from the EventBus instance before the rest of destruction.
        EventBus.getDefault().unregister(this);

        super.onDestroy();
    }

    @Override
    protected void onPause() {
        handler.removeCallbacks(frameUpdater);
        super.onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();
        handler.post(frameUpdater);
    }

    @Override
    protected void onStop() {
        handler.removeCallbacks(frameUpdater);
        super.onStop();
    }

    protected void onFrame() {

    }

    protected void showToast(int messageId) {
        Toast.makeText(this, messageId, Toast.LENGTH_SHORT).show();
    }

    /**
     * Re-runs setupViews on every tracked dialog that is still showing, so a subclass can push
     * changed data into open dialogs.
     */
    protected void refreshDialogs() {
        if (dialogs != null) {
            for (BaseDialog dialog : dialogs) {
                if (dialog.isShowing()) {
                    dialog.setupViews();
                }
            }
        }
    }
}
