/*
 * Shows the level map as a vertical list that grows upward from the bottom. An icon row is
 * inserted before the first level of each block, and only the blocks up to one past the current
 * block are listed. On each frame an item decoration draws a dashed path through the centres of
 * the visible rows. The same decoration works out which block is in view and cross-fades the
 * ViewSwitcher to that block's background, blurred when the block lies past the selected level.
 * onCreate builds the list, paint and decoration once, and onDestroy removes them.
 */
package com.jalsario.words.journey.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PathDashPathEffect;
import android.graphics.RectF;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.View;
import android.widget.ImageView;
import android.widget.ViewSwitcher;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;

import com.bumptech.glide.Glide;
import com.jalsario.words.journey.App;
import com.jalsario.words.journey.GameManager;
import com.jalsario.words.journey.R;
import com.jalsario.words.journey.adapter.viewholder.MapIconViewHolder;
import com.jalsario.words.journey.adapter.viewholder.MapLevelViewHolder;
import com.jalsario.words.journey.model.MapLevel;
import com.jalsario.words.journey.recyclerAdapters.MapLevelAdapter;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;

public class MapActivity extends BillingActivity {

  @BindView(R.id.mapRecyclerView)
  RecyclerView recyclerView;
  @BindView(R.id.switcher)
  ViewSwitcher switcher;

  /**
   * Block whose background is shown; the starting value of -1 makes the first drawn frame always
   * count as a change, so an image gets loaded.
   */
  private int currentBlock = -1;
  /**
   * Indexed by block number modulo the 21 entries, so later blocks reuse images: block 23 shows
   * index 2.
   */
  public static final int backgroundImages[] = {
      R.drawable.france_bg,
      R.drawable.india_bg,
      R.drawable.japan_bg,
      R.drawable.england_bg,
      R.drawable.brazil_bg,
      R.drawable.italy_bg,
      R.drawable.china_bg,
      R.drawable.australia_bg,
      R.drawable.spain_bg,
      R.drawable.scotland_bg,
      R.drawable.usa_bg,
      R.drawable.singapore_bg,
      R.drawable.canada_bg,
      R.drawable.russia_bg,
      R.drawable.thailand_bg,
      R.drawable.norway_bg,
      R.drawable.egypt_bg,
      R.drawable.greece_bg,
      R.drawable.south_korea_bg,
      R.drawable.ukraine_bg,
      R.drawable.chili_bg
  };

  @Override
  protected boolean isAsyncInflate() {
    return false;
  }

  @Override
  protected int getLayoutResId() {
    return R.layout.activity_map;
  }

  @Override
  public void onBackPressed() {
    startActivity(new Intent(this, MenuActivity.class));
    finish();
  }

  private static class MapLayoutManager extends LinearLayoutManager {

    private int extraLayoutSpace;

    /**
     * Lays out three extra map rows beyond the visible area, so nearby rows already exist as
     * children for the decoration to run the path through and to judge blocks.
     */
    MapLayoutManager(Context context, int orientation, boolean reverseLayout) {
      super(context, orientation, reverseLayout);
      extraLayoutSpace = App.getInstance().getResources().getDimensionPixelSize(R.dimen.map_row_height) * 3;
    }

    @Override
    protected int getExtraLayoutSpace(RecyclerView.State state) {
      return extraLayoutSpace;
    }
  }

  @Override
  protected void onBillingUpdated() {
    // Only calls refreshDialogs; the map list is not rebuilt.
    refreshDialogs();
  }

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);

    switcher.setInAnimation(this, android.R.anim.fade_in);
    switcher.setOutAnimation(this, android.R.anim.fade_out);

    DisplayMetrics displayMetrics = getResources().getDisplayMetrics();
    int location[] = new int[2];
    int location2[] = new int[2];

    RectF screenRect = new RectF(0, 0, displayMetrics.widthPixels, displayMetrics.heightPixels);

    // The reversed vertical layout puts position 0 at the bottom.
    RecyclerView.LayoutManager layoutManager = new MapLayoutManager(this, LinearLayoutManager.VERTICAL, true);
    recyclerView.setHasFixedSize(true);
    recyclerView.setLayoutManager(layoutManager);

    int currentLevel = GameManager.getInstance().getCompletedLevelsCount();
    List<MapLevel> levels = new ArrayList<>(GameManager.getInstance().getMapLevels());

    // Turns the level index into an adapter position by adding the icon rows placed before it.
    // With blocks numbered 0, 1, 2..., level 4 in block 1 follows two icons and sits at 4+1+1=6.
    // When every level is done, currentLevel equals the size and the last block is added without
    // +1; for example, 10 levels in blocks 0–1 give 10+1=11, the last index.
    int position = currentLevel + (currentLevel < levels.size() ?
        levels.get(currentLevel).getBlockNumber() + 1 :
        levels.get(levels.size() - 1).getBlockNumber());

    int lastBlockNumber = -1;
    // Iterates over a LinkedList copy because levels grows inside the loop; indexOf finds where
    // mapLevel now sits after the earlier icons shifted it.
    Iterator<MapLevel> it = new LinkedList<>(levels).iterator();
    while (it.hasNext()) {
      MapLevel mapLevel = it.next();
      if (mapLevel.getBlockNumber() != lastBlockNumber) {
        lastBlockNumber = mapLevel.getBlockNumber();
        MapLevel levelWithIcon = new MapLevel(-1, lastBlockNumber, null);
        levelWithIcon.setType(1); // means icon
        levels.add(levels.indexOf(mapLevel), levelWithIcon);
      }
    }

    // Keeps items up to the first one from block unlockedBlock+2, so the current block and the
    // next are listed: with the position in block 3, blocks 0–4 remain. If no such block exists,
    // the whole list is kept. subList returns a view over levels.
    int unlockedBlock = levels.get(position).getBlockNumber();
    int size = 0;
    Iterator<MapLevel> levelIterator = levels.iterator();
    while (levelIterator.hasNext()) {
      if (levelIterator.next().getBlockNumber() != unlockedBlock + 2) {
        size++;
      } else {
        break;
      }
    }
    List<MapLevel> unlockedLevels = levels.subList(0, size);

    MapLevelAdapter adapter = new MapLevelAdapter(unlockedLevels, position);
    recyclerView.setAdapter(adapter);

    // Builds one dash stamp: a bar 12 strokes long and 8 high whose rounded ends bulge to 9
    // strokes from the centre, giving dashes 18 strokes long. Stamped every 20 strokes, with MORPH
    // bending it along the curve, this leaves 2-stroke gaps; a 3 px stroke gives 54 px dashes
    // spaced 60 px apart.
    int strokeWidth = getResources().getDimensionPixelSize(R.dimen.stroke);
    Path p = new Path();
    p.moveTo(-strokeWidth * 6, strokeWidth * 4);
    p.quadTo(-strokeWidth * 6 * 2, 0, -strokeWidth * 6, -strokeWidth * 4);
    p.lineTo(strokeWidth * 6, -strokeWidth * 4);
    p.quadTo(strokeWidth * 6 * 2, 0, strokeWidth * 6, strokeWidth * 4);
    p.lineTo(-strokeWidth * 6, strokeWidth * 4);
    p.close();
    int step = strokeWidth * 20;
    PathDashPathEffect effect = new PathDashPathEffect(p, step, 0, PathDashPathEffect.Style.MORPH);

    Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    paint.setColor(Color.parseColor("#0B2847"));
    paint.setStrokeJoin(Paint.Join.ROUND);
    paint.setStyle(Paint.Style.STROKE);
    paint.setPathEffect(effect);

    // onDraw of an item decoration runs before the children draw, so the path lies beneath the
    // rows; location and location2 are reused on every frame.
    recyclerView.addItemDecoration(new RecyclerView.ItemDecoration() {
      // Set when currentBlock changes in this frame and reset once the switch is scheduled.
      private boolean blockChanged = false;

      private void showNextView() {
        switcher.showNext();
      }

      @Override
      public void onDraw(Canvas c, RecyclerView parent, RecyclerView.State state) {
        super.onDraw(c, parent, state);

        Path path = new Path();
        boolean canConnect = false;
        float cx1 = 0, cy1 = 0;
        MapLevelViewHolder firstVisibleLevelViewHolder = null;
        MapLevelViewHolder secondLevelViewHolder = null;

        // Joins each row's centre, in window coordinates, to the previous centre in child order.
        // Children that are neither level nor icon rows, or that lack the view, are skipped
        // without breaking the chain.
        for (int i = 0; i < parent.getChildCount(); i++) {
          RecyclerView.ViewHolder childViewHolder =
              parent.getChildViewHolder(parent.getChildAt(i));
          View iconRoot = null;

          if (childViewHolder instanceof MapLevelViewHolder) {
            iconRoot = ((MapLevelViewHolder) childViewHolder).background;
          } else if (childViewHolder instanceof MapIconViewHolder) {
            iconRoot = ((MapIconViewHolder) childViewHolder).iconRoot;
          } else {
            continue;
          }

          if (iconRoot == null) {
            continue;
          }

          // previous location, measured with the current view's size
          cx1 = location[0] + iconRoot.getWidth() / 2f;
          cy1 = location[1] + iconRoot.getHeight() / 2f;

          iconRoot.getLocationInWindow(location);
          float cx2 = location[0] + iconRoot.getWidth() / 2f;
          float cy2 = location[1] + iconRoot.getHeight() / 2f;
          if (!canConnect) {
            path.moveTo(cx2, cy2);
            canConnect = true;
            continue;
          }

          // curve direction alternates every four positions
          int curvePhase = (childViewHolder.getAdapterPosition() + 1) % 4;
          float controlX;
          float controlY;

          if (curvePhase == 0) {
            controlX = cx1 - (cx1 - cx2) * 1.0f;
            controlY = cy1 + (cy1 - cy2) * 0.1f;
          } else if (curvePhase == 1) {
            controlX = cx1 - (cx1 - cx2) * 0.1f;
            controlY = cy1 - (cy1 - cy2) * 1.0f;
          } else if (curvePhase == 2) {
            controlX = cx1 + (cx2 - cx1) * 1.0f;
            controlY = cy1 + (cy1 - cy2) * 0.1f;
          } else if (curvePhase == 3) {
            controlX = cx1 - (cx1 - cx2) * 0.1f;
            controlY = cy1 - (cy1 - cy2) * 1.0f;
          } else {
            continue;
          }
          path.quadTo(controlX, controlY, cx2, cy2);
        }

        c.drawPath(path, paint);

        // try to show background like for first visible block
        for (int i = 0; i < parent.getChildCount(); i++) {
          RecyclerView.ViewHolder childViewHolder =
              parent.getChildViewHolder(parent.getChildAt(i));
          if (childViewHolder instanceof MapLevelViewHolder) {
            MapLevelViewHolder mapLevelVH = ((MapLevelViewHolder) childViewHolder);
            if (firstVisibleLevelViewHolder != null) {
              firstVisibleLevelViewHolder.background.getLocationOnScreen(location);
              mapLevelVH.background.getLocationOnScreen(location2);

              // there is change of block
              if (mapLevelVH.mapLevel.getBlockNumber() != firstVisibleLevelViewHolder.mapLevel.getBlockNumber()) {
                secondLevelViewHolder = mapLevelVH;
                break;
              } else if (location[1] <= location2[1]) { // more in bottom
                continue;
              }
            }
            firstVisibleLevelViewHolder = mapLevelVH;
          }
        }

        // if only one visible block
        if (firstVisibleLevelViewHolder != null && secondLevelViewHolder == null) {
          if (currentBlock != firstVisibleLevelViewHolder.mapLevel.getBlockNumber()) {
            currentBlock = firstVisibleLevelViewHolder.mapLevel.getBlockNumber();
            blockChanged = true;
          }
        } else if (firstVisibleLevelViewHolder != null) { // or two blocks are visible
          secondLevelViewHolder.background.getLocationOnScreen(location);
          // The second block wins once its level's top reaches the lower half of the screen. On a
          // screen 1920 px tall, a top at 1000 px selects it, while 900 px keeps the first block.
          if (location[1] >= screenRect.height() / 2) { // if in the bottom half of the screen then next
            if (currentBlock != secondLevelViewHolder.mapLevel.getBlockNumber()) {
              currentBlock = secondLevelViewHolder.mapLevel.getBlockNumber();
              blockChanged = true;
            }
          } else if (currentBlock != firstVisibleLevelViewHolder.mapLevel.getBlockNumber()) {
            currentBlock = firstVisibleLevelViewHolder.mapLevel.getBlockNumber();
            blockChanged = true;
          }
        }

        if (blockChanged) {
          // Blocks up to the selected level's block get the plain image. Later blocks, or every
          // block when nothing is selected, are loaded blurred through Glide with the application
          // context, so the request is not tied to this activity's lifecycle.
          if (adapter.getSelectedLevel() != null && currentBlock <= adapter.getSelectedLevel().getBlockNumber()) {
            ImageView imageView = (ImageView) switcher.getNextView();
            imageView.setImageResource(backgroundImages[currentBlock % backgroundImages.length]);
          } else {
            Glide.with(App.getInstance())
                .load(backgroundImages[currentBlock % backgroundImages.length])
                .transform(new jp.wasabeef.glide.transformations.BlurTransformation(35, 5))
                .into((ImageView) switcher.getNextView());
          }
          // The switch is posted 50 ms later rather than made inside onDraw, and the fade
          // animations set in onCreate cross-fade the two images.
          recyclerView.postDelayed(() -> showNextView(), 50);
          blockChanged = false;
        }
      }

    });

    // Scrolls to two items before the selected position, so position 7 goes to item 5; positions 0
    // to 2 keep the initial offset.
    if (position > 2) {
      recyclerView.scrollToPosition(position - 2);
    }
  }

  @Override
  protected void onDestroy() {
    // Detaches the adapter and the one decoration added in onCreate, which captures switcher and
    // adapter, before the activity is torn down.
    if (recyclerView != null) {
      recyclerView.setAdapter(null);
      if (recyclerView.getItemDecorationCount() > 0) {
        recyclerView.removeItemDecoration(recyclerView.getItemDecorationAt(0));
      }
    }
    super.onDestroy();
  }
}
