/*
 * Draws one level node on the map. The number text is sized by its digit count, and its colors and
 * background depend on whether the level comes before, equals or follows the current level. The
 * current level also gets a pulse drawable, a larger frame and an endless scale animation kept in
 * pulseAnimatorSet, so that a later bind or stopPulse can end it. Passed and current levels start
 * the level through GameNavigator on click, while later levels get no listener. The static sizes
 * read App resources when the class loads, so App.getInstance() must already return a live
 * instance.
 */
package com.jalsario.words.journey.adapter.viewholder;

import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.app.Activity;
import android.graphics.Color;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.jalsario.words.journey.App;
import com.jalsario.words.journey.R;
import com.jalsario.words.journey.common.GameNavigator;
import com.jalsario.words.journey.model.MapLevel;
import com.jalsario.words.journey.view.OutlineTextView;
import com.jalsario.words.journey.view.PulseDrawable;

public class MapLevelViewHolder extends RecyclerView.ViewHolder {

    /**
     * Passed-level backgrounds indexed by block number modulo 10. The color arrays below also have
     * ten entries, so one block number selects matching entries in each.
     */
    private static final int[] passedIconResIds = new int[]{
            R.drawable.france_passed,
            R.drawable.india_passed,
            R.drawable.japan_passed,
            R.drawable.england_passed,
            R.drawable.china_passed,
            R.drawable.italy_passed,
            R.drawable.china_passed,
            R.drawable.england_passed,
            R.drawable.australia_passed,
            R.drawable.china_passed,
    };

    /**
     * Every entry is the same drawable, so block number does not change the current-level
     * background. The length stays at ten like the other tables.
     */
    private static final int[] currentIconResIds = new int[]{
            R.drawable.france_current,
            R.drawable.france_current,
            R.drawable.france_current,
            R.drawable.france_current,
            R.drawable.france_current,
            R.drawable.france_current,
            R.drawable.france_current,
            R.drawable.france_current,
            R.drawable.france_current,
            R.drawable.france_current,
    };

    /**
     * Inactive backgrounds. All ten entries are the same drawable.
     */
    private static final int[] inactiveIconResIds = new int[]{
            R.drawable.france_inactive,
            R.drawable.france_inactive,
            R.drawable.france_inactive,
            R.drawable.france_inactive,
            R.drawable.france_inactive,
            R.drawable.france_inactive,
            R.drawable.france_inactive,
            R.drawable.france_inactive,
            R.drawable.france_inactive,
            R.drawable.france_inactive,
    };

    /**
     * Passed-level outline colors, parsed once at class load. A malformed color string would throw
     * IllegalArgumentException during class initialization.
     */
    private static final int[] passedStrokeColors = new int[]{
            Color.parseColor("#264189"),
            Color.parseColor("#00495C"),
            Color.parseColor("#710349"),
            Color.parseColor("#352E74"),
            Color.parseColor("#0E5236"),
            Color.parseColor("#6E0046"),
            Color.parseColor("#0E5236"),
            Color.parseColor("#352E74"),
            Color.parseColor("#790101"),
            Color.parseColor("#264189"),
    };

    /**
     * Outline color for the current level. The same value is used for every block.
     */
    private static final int[] currentStrokeColors = new int[]{
            Color.parseColor("#A74900"),
            Color.parseColor("#A74900"),
            Color.parseColor("#A74900"),
            Color.parseColor("#A74900"),
            Color.parseColor("#A74900"),
            Color.parseColor("#A74900"),
            Color.parseColor("#A74900"),
            Color.parseColor("#A74900"),
            Color.parseColor("#A74900"),
            Color.parseColor("#A74900"),
    };

    /**
     * Outline color for locked levels. The same value is used for every block.
     */
    private static final int[] inactiveStrokeColors = new int[]{
            Color.parseColor("#2A2A2A"),
            Color.parseColor("#2A2A2A"),
            Color.parseColor("#2A2A2A"),
            Color.parseColor("#2A2A2A"),
            Color.parseColor("#2A2A2A"),
            Color.parseColor("#2A2A2A"),
            Color.parseColor("#2A2A2A"),
            Color.parseColor("#2A2A2A"),
            Color.parseColor("#2A2A2A"),
            Color.parseColor("#2A2A2A"),
    };

    /**
     * Number colors for passed levels.
     */
    private static final int[] passedTextColors = new int[]{
            Color.parseColor("#F8E8D7"),
            Color.parseColor("#F8E8D7"),
            Color.parseColor("#F8E8D7"),
            Color.parseColor("#F8E8D7"),
            Color.parseColor("#F8E8D7"),
            Color.parseColor("#F8E8D7"),
            Color.parseColor("#F8E8D7"),
            Color.parseColor("#F8E8D7"),
            Color.parseColor("#F8E8D7"),
            Color.parseColor("#F8E8D7"),
    };

    private static final int[] currentTextColors = new int[]{
            Color.parseColor("#F8E8D7"),
            Color.parseColor("#F8E8D7"),
            Color.parseColor("#F8E8D7"),
            Color.parseColor("#F8E8D7"),
            Color.parseColor("#F8E8D7"),
            Color.parseColor("#F8E8D7"),
            Color.parseColor("#F8E8D7"),
            Color.parseColor("#F8E8D7"),
            Color.parseColor("#F8E8D7"),
            Color.parseColor("#F8E8D7"),
    };

    /**
     * Number colors for levels after the current one.
     */
    private static final int[] inactiveTextColors = new int[]{
            Color.parseColor("#E9E9E9"),
            Color.parseColor("#E9E9E9"),
            Color.parseColor("#E9E9E9"),
            Color.parseColor("#E9E9E9"),
            Color.parseColor("#E9E9E9"),
            Color.parseColor("#E9E9E9"),
            Color.parseColor("#E9E9E9"),
            Color.parseColor("#E9E9E9"),
            Color.parseColor("#E9E9E9"),
            Color.parseColor("#E9E9E9"),
    };

    /**
     * Text sizes in whole pixels, chosen in bindLevel by how many digits the level number has.
     */
    private static final int levelNumber1DigitTextSize = App.getInstance().getResources().getDimensionPixelSize(R.dimen.level_number_1_digit_text_size);
    private static final int levelNumber2DigitTextSize = App.getInstance().getResources().getDimensionPixelSize(R.dimen.level_number_2_digit_text_size);
    private static final int levelNumber3DigitTextSize = App.getInstance().getResources().getDimensionPixelSize(R.dimen.level_number_3_digit_text_size);

    /**
     * Frame size given to the pulse container for every level except the current one.
     */
    private static final int mapItemWidth = App.getInstance().getResources().getDimensionPixelSize(R.dimen.map_item_width);
    private static final int mapItemHeight = App.getInstance().getResources().getDimensionPixelSize(R.dimen.map_item_height);

    /**
     * Larger frame size, used only for the level equal to the current one.
     */
    private static final int currentMapItemWidth = App.getInstance().getResources().getDimensionPixelSize(R.dimen.map_item_width_current);
    private static final int currentMapItemHeight = App.getInstance().getResources().getDimensionPixelSize(R.dimen.map_item_height_current);

    @BindView(R.id.levelRoot)
    FrameLayout levelRoot;

    @BindView(R.id.levelNumber)
    OutlineTextView levelNumber;

    @BindView(R.id.levelPulse)
    FrameLayout pulse;

    @BindView(R.id.levelBg)
    public View background;

    /**
     * The level from the latest bindLevel call. It is set before the level-number check, so it is
     * recorded even for levels that get no drawing.
     */
    public MapLevel mapLevel;

    /**
     * The current level's running scale animation, or null when none runs. It is ended before
     * being replaced so that two sets never drive the same view.
     */
    private AnimatorSet pulseAnimatorSet;

    public MapLevelViewHolder(View itemView) {
        super(itemView);
        ButterKnife.bind(this, itemView);
    }

    private void onLevelClick(MapLevel mapLevel, View view) {
        // The cast requires the item view's context to be an Activity, or it throws
        // ClassCastException.
        GameNavigator.startLevel((Activity) this.itemView.getContext(), mapLevel);
    }

    /**
     * Levels numbered 0 or below skip all drawing. A recycled holder then keeps the sizes, colors
     * and listener from its previous bind.
     */
    public void bindLevel(int position, MapLevel mapLevel, MapLevel currentMapLevel) {
        this.mapLevel = mapLevel;
        if (mapLevel.getLevelNumber() > 0) {
            // Example: 7 uses the one-digit size, 42 the two-digit size, and 150 or 1000 the
            // three-digit size.
            if (mapLevel.getLevelNumber() < 10) {
                levelNumber.setTextSize(TypedValue.COMPLEX_UNIT_PX, levelNumber1DigitTextSize);
            } else if (mapLevel.getLevelNumber() < 100) {
                levelNumber.setTextSize(TypedValue.COMPLEX_UNIT_PX, levelNumber2DigitTextSize);
            } else {
                levelNumber.setTextSize(TypedValue.COMPLEX_UNIT_PX, levelNumber3DigitTextSize);
            }
            levelNumber.setText(String.valueOf(mapLevel.getLevelNumber()));

            final int blockNumber = mapLevel.getBlockNumber();
            // Gravity, width and height all go into these params, which are applied once at the
            // end of the method.
            FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) pulse.getLayoutParams();
            // The same four-step zigzag as MapIconViewHolder: START, CENTER, END, CENTER.
            switch (position % 4) {
                case 0:
                    layoutParams.gravity = Gravity.START;
                    break;
                case 1:
                    layoutParams.gravity = Gravity.CENTER;
                    break;
                case 2:
                    layoutParams.gravity = Gravity.END;
                    break;
                case 3:
                    layoutParams.gravity = Gravity.CENTER;
                    break;
            }

            // With current level 5, level 3 is passed, level 5 is current and level 8 is inactive.
            // A null currentMapLevel makes every level inactive and unclickable.
            if (currentMapLevel != null && mapLevel.getLevelNumber() < currentMapLevel.getLevelNumber()) {
                levelNumber.setStrokeColor(passedStrokeColors[blockNumber % passedStrokeColors.length]);
                levelNumber.setTextColor(passedTextColors[blockNumber % passedTextColors.length]);
                background.setBackgroundResource(passedIconResIds[blockNumber % passedIconResIds.length]);
            } else if (currentMapLevel != null && mapLevel.getLevelNumber() == currentMapLevel.getLevelNumber()) {
                levelNumber.setStrokeColor(currentStrokeColors[blockNumber % currentStrokeColors.length]);
                levelNumber.setTextColor(currentTextColors[blockNumber % currentTextColors.length]);
                background.setBackgroundResource(currentIconResIds[blockNumber % currentIconResIds.length]);

                // A fresh PulseDrawable is attached on each bind of the current level.
                pulse.setBackground(new PulseDrawable(Color.parseColor("#D09A11")));

                // The scale goes from 1 to 1.03 over 1000 ms and reverses forever, so one
                // grow-and-shrink cycle takes two seconds.
                ObjectAnimator animatorX = ObjectAnimator.ofFloat(background, View.SCALE_X, 1f, 1.03f);
                ObjectAnimator animatorY = ObjectAnimator.ofFloat(background, View.SCALE_Y, 1f, 1.03f);
                animatorX.setDuration(1000);
                animatorY.setDuration(1000);
                animatorX.setRepeatCount(ValueAnimator.INFINITE);
                animatorY.setRepeatCount(ValueAnimator.INFINITE);
                animatorX.setRepeatMode(ValueAnimator.REVERSE);
                animatorY.setRepeatMode(ValueAnimator.REVERSE);

                // Ends any set left from an earlier bind of this holder before a new one starts.
                if (pulseAnimatorSet != null) {
                    pulseAnimatorSet.end();
                    pulseAnimatorSet = null;
                }

                pulseAnimatorSet = new AnimatorSet();
                pulseAnimatorSet.playTogether(animatorX, animatorY);
                pulseAnimatorSet.start();
            } else {
                levelNumber.setStrokeColor(inactiveStrokeColors[blockNumber % inactiveStrokeColors.length]);
                levelNumber.setTextColor(inactiveTextColors[blockNumber % inactiveTextColors.length]);
                background.setBackgroundResource(inactiveIconResIds[blockNumber % inactiveIconResIds.length]);
            }

            // Using <= makes both passed and current levels clickable. Setting a null listener
            // removes one left by a recycled bind.
            if (currentMapLevel != null && mapLevel.getLevelNumber() <= currentMapLevel.getLevelNumber()) {
                background.setOnClickListener(view -> onLevelClick(mapLevel, view));
            } else {
                background.setOnClickListener(null);
            }

            if (currentMapLevel != null && mapLevel.getLevelNumber() == currentMapLevel.getLevelNumber()) {
                layoutParams.width = currentMapItemWidth;
                layoutParams.height = currentMapItemHeight;
            } else {
                layoutParams.width = mapItemWidth;
                layoutParams.height = mapItemHeight;
            }

            // Applying the params here sets gravity and size in a single layout update.
            pulse.setLayoutParams(layoutParams);
        }
    }

    /**
     * Ends the animation and resets the scale to 1, because the view can be left part-way scaled.
     * The pulse background is cleared in every case, so repeated calls only repeat that clearing.
     */
    public void stopPulse() {
        if (pulseAnimatorSet != null) {
            pulseAnimatorSet.end();
            pulseAnimatorSet = null;

            background.setScaleX(1f);
            background.setScaleY(1f);
        }
        pulse.setBackground(null);
    }
}
