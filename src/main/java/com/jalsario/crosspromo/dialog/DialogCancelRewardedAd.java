/*
 * Shows a dimmed dialog on a transparent background with resume and close buttons, and passes the
 * first button tapped on to a ClickListener. Each button handler calls the listener once and then
 * clears it, so later taps on either button reach no callback.
 */
package com.jalsario.crosspromo.dialog;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.view.WindowManager;

import androidx.appcompat.app.AppCompatDialog;

import com.jalsario.crosspromo.R;

public class DialogCancelRewardedAd extends AppCompatDialog {

    private ClickListener listener;

    public DialogCancelRewardedAd(Context context, ClickListener listener) {
        super(context);
        setContentView(R.layout.dialog_cancel_rewarded_ad);
        this.listener = listener;
        // Sets the dim of the screen behind the dialog to 0.8. The FLAG_DIM_BEHIND added below is
        // what makes this dim amount apply.
        getWindow().getAttributes().dimAmount = 0.8f;
        getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);

        View resumeBtn = findViewById(R.id.resumeBtn);
        // findViewById returns null when the layout has no view with this id, so the null checks
        // let the constructor finish without that button.
        if(resumeBtn != null) {
            resumeBtn.setOnClickListener(this::onResumeButton);
        }

        View closeBtn = findViewById(R.id.closeBtn);
        if(closeBtn != null) {
            closeBtn.setOnClickListener(this::onCloseButton);
        }
    }

    private void onResumeButton(View view) {
        onResumeBtnClick();

        // Unhooks the tapped button so that a second tap on it does nothing.
        view.setOnClickListener(null);
    }

    private void onCloseButton(View view) {
        onCloseBtnClick();

        view.setOnClickListener(null);
    }

    private void onCloseBtnClick() {
        if(listener != null) {
            listener.onClose();

            // Clearing the listener makes the callbacks one-shot: once onClose or onResume has
            // run, neither runs again.
            listener = null;
        }
    }

    private void onResumeBtnClick() {
        if(listener != null) {
            listener.onResume();

            listener = null;
        }
    }

    public interface ClickListener {
        void onClose();
        void onResume();
    }
}
