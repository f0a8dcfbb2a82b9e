/*
 * Shows map levels in a RecyclerView with two row layouts chosen by each level's type. Type 0
 * becomes a level row, which also receives the selected level; any other type becomes an icon row.
 * The selected level is fixed at construction from a position, and level rows have stopPulse
 * called when they are detached from the window.
 */
package com.jalsario.words.journey.recyclerAdapters;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.jalsario.words.journey.R;
import com.jalsario.words.journey.adapter.viewholder.MapIconViewHolder;
import com.jalsario.words.journey.adapter.viewholder.MapLevelViewHolder;
import com.jalsario.words.journey.model.MapLevel;

import java.util.List;

public class MapLevelAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private List<MapLevel> levels;
    private MapLevel selectedLevel;

    public MapLevelAdapter(List<MapLevel> levels, int selectedPosition) {
        this.levels = levels;
        // A position at or past the end of the list leaves selectedLevel null, which is then what
        // level rows and getSelectedLevel receive.
        if (selectedPosition < levels.size()) {
            selectedLevel = levels.get(selectedPosition);
        }
    }

    @Override
    public int getItemCount() {
        return levels.size();
    }

    @Override
    public int getItemViewType(int position) {
        return levels.get(position).getType();
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // Rows are numbered from 1, so position 0 is shown as level 1.
        if (holder instanceof MapLevelViewHolder) {
            ((MapLevelViewHolder) holder).bindLevel(position + 1, levels.get(position), selectedLevel);
        } else if (holder instanceof MapIconViewHolder) {
            ((MapIconViewHolder) holder).bindLevel(position + 1, levels.get(position));
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Any type other than 0 falls back to the icon layout, so a level that should get the
        // selectable row must report type 0.
        if (viewType == 0) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_map_level, parent, false);
            return new MapLevelViewHolder(view);
        } else {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_map_level_icon, parent, false);
            return new MapIconViewHolder(view);
        }
    }

    @Override
    public void onViewDetachedFromWindow(RecyclerView.ViewHolder holder) {
        // Only level rows have stopPulse called, and this happens before the default detach
        // handling.
        if (holder instanceof MapLevelViewHolder) {
            ((MapLevelViewHolder) holder).stopPulse();
        }
        super.onViewDetachedFromWindow(holder);
    }

    public MapLevel getSelectedLevel() {
        return selectedLevel;
    }

}
