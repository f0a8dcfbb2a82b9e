/*
 * Shows three toggles, for music, sound and notifications, that start from the stored settings and
 * write back each change at once. Music and sound go through SoundManager. Notifications are kept
 * in the default shared preferences under show_notifications_setting. The close button only
 * dismisses.
 */
package com.jalsario.words.journey.dialog;

import android.content.Context;
import android.widget.CheckBox;

import androidx.preference.PreferenceManager;

import butterknife.BindView;
import butterknife.OnClick;

import com.jalsario.words.journey.App;
import com.jalsario.words.journey.R;
import com.jalsario.words.journey.common.SoundManager;

public class DialogSettings extends BaseDialog {

    @BindView(R.id.settingsMusicCheckBox)
    CheckBox musicCheckBox;
    @BindView(R.id.settingsSoundCheckBox)
    CheckBox soundCheckBox;
    @BindView(R.id.settingsNotificationsCheckBox)
    CheckBox notificationsCheckBox;

    public DialogSettings(Context context) {
        super(context);

        // The initial states are set before the listeners are attached, so filling them in plays
        // no tap and writes nothing.
        musicCheckBox.setChecked(SoundManager.isMusicEnabled());
        soundCheckBox.setChecked(SoundManager.isSoundEnabled());
        // With nothing stored yet, notifications count as enabled.
        notificationsCheckBox.setChecked(PreferenceManager
                .getDefaultSharedPreferences(App.getInstance())
                .getBoolean("show_notifications_setting", true));

        musicCheckBox.setOnCheckedChangeListener((buttonView, checked) -> {
            SoundManager.playSound(SoundManager.Sound.TAP);
            SoundManager.setMusicEnabled(checked);
            // Turning music on starts it right away and turning it off stops it, so the change is
            // heard without leaving the dialog.
            if (checked) {
                SoundManager.playMusic();
            } else {
                SoundManager.stopMusic();
            }
        });
        soundCheckBox.setOnCheckedChangeListener((buttonView, checked) -> {
            SoundManager.playSound(SoundManager.Sound.TAP);
            SoundManager.setSoundEnabled(checked);
        });
        notificationsCheckBox.setOnCheckedChangeListener((buttonView, checked) -> {
            SoundManager.playSound(SoundManager.Sound.TAP);
            // apply() writes the preference in the background without blocking the click.
            PreferenceManager
                    .getDefaultSharedPreferences(App.getInstance())
                    .edit()
                    .putBoolean("show_notifications_setting", checked)
                    .apply();
        });
    }

    @OnClick(R.id.close)
    void onCloseClick() {
        dismiss();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.dialog_settings;
    }

    @Override
    public void setupViews() {

    }
}
