/*
 * Shows the player's progress percentage, formatted into a text pattern, and an achievement icon,
 * both read from CountryHelper once in the constructor; the OK button dismisses the dialog.
 */
package com.jalsario.words.journey.dialog;

import android.content.Context;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.jalsario.words.journey.App;
import com.jalsario.words.journey.R;
import com.jalsario.words.journey.common.CountryHelper;

public class DialogStats extends BaseDialog {
    @BindView(R.id.statsText)
    TextView statsText;
    @BindView(R.id.statsIconBg)
    ImageView icon;

    public DialogStats(Context c) {
        super(c);
        // Values are read only here and setupViews is empty, so the text reflects progress at
        // construction time.
        statsText.setText(App.getInstance().getResources().getString(R.string.stats_pattern, CountryHelper.getProgressPercent()));
        icon.setImageResource(CountryHelper.getAchievementIcon());
    }

    @Override
    protected int getLayoutId() {
        return R.layout.dialog_stats;
    }

    @Override
    public void setupViews() {
    }

    @OnClick(R.id.statsOkBtn)
    void onOkClick() {
        dismiss();
    }

}
