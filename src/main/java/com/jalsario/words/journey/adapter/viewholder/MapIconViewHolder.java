/*
 * Shows one decorative map row: a country label and icon picked by the level's block number,
 * placed so that rows zigzag across the map by adapter position. The constructor binds the three
 * views through ButterKnife, so they are set before bindLevel runs. bindLevel can run again on a
 * recycled holder, and it overwrites gravity, text and image each time.
 */
package com.jalsario.words.journey.adapter.viewholder;

import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.jalsario.words.journey.R;
import com.jalsario.words.journey.model.MapLevel;

public class MapIconViewHolder extends RecyclerView.ViewHolder {

    /**
     * Label resources indexed by block number modulo the array length. It has 21 entries, so block
     * 21 wraps back to the first one. Keep it parallel to iconResIds so that a label and its icon
     * share an index.
     */
    private static final int[] textResIds = new int[]{
            R.string.france_name,
            R.string.india_name,
            R.string.japan_name,
            R.string.unitedkingdom_name,
            R.string.brazil_name,
            R.string.italy_name,
            R.string.china_name,
            R.string.australia_name,
            R.string.spain_name,
            R.string.scotland_name,
            R.string.united_states_name,
            R.string.singapore_name,
            R.string.canada_name,
            R.string.russia_name,
            R.string.thailand_name,
            R.string.norway_name,
            R.string.egypt_name,
            R.string.greece_name,
            R.string.south_korea_name,
            R.string.ukraine_name,
            R.string.chile_name,
    };

    /**
     * Icons parallel to textResIds. Both arrays have 21 entries, so the same block number picks
     * matching slots in each. If the lengths differed, the two modulo results would drift apart
     * and pair a label with the wrong icon.
     */
    private static final int[] iconResIds = new int[]{
            R.drawable.france_icon,
            R.drawable.india_icon,
            R.drawable.japan_icon,
            R.drawable.england_icon,
            R.drawable.brazil_icon,
            R.drawable.italy_icon,
            R.drawable.china_icon,
            R.drawable.australia_icon,
            R.drawable.spain_icon,
            R.drawable.scotland_icon,
            R.drawable.unitedstates_icon,
            R.drawable.singapore,
            R.drawable.canada,
            R.drawable.russia,
            R.drawable.thailand,
            R.drawable.norway,
            R.drawable.egypt,
            R.drawable.greece,
            R.drawable.south_korea,
            R.drawable.ukraine,
            R.drawable.chile,
    };

    @BindView(R.id.iconRoot)
    public LinearLayout iconRoot;

    @BindView(R.id.iconText)
    TextView text;

    @BindView(R.id.icon)
        ImageView icon;

    public MapIconViewHolder(View itemView) {
        super(itemView);
        ButterKnife.bind(this, itemView);
    }

    public void bindLevel(int position, MapLevel mapLevel) {
        // The cast requires iconRoot's parent to be a FrameLayout, or it throws
        // ClassCastException. The params object is changed in place and then handed back at
        // setLayoutParams so the new gravity takes effect.
        FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) iconRoot.getLayoutParams();
        // Four-step cycle: 0 START, 1 CENTER, 2 END, 3 CENTER, then 4 START again. For example,
        // position 6 gives 6 % 4 = 2, so END.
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

        iconRoot.setLayoutParams(layoutParams);
        // Example: block 23 gives 23 % 21 = 2, which is the third label. A negative block number
        // would give a negative index and throw ArrayIndexOutOfBoundsException.
        text.setText(textResIds[mapLevel.getBlockNumber() % textResIds.length]);
        icon.setImageResource(iconResIds[mapLevel.getBlockNumber() % iconResIds.length]);
    }
}
