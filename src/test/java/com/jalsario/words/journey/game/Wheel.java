package com.jalsario.words.journey.game;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PointF;
import android.graphics.Rect;
import android.graphics.RectF;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import com.jalsario.words.journey.Host;
import com.jalsario.words.journey.R;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowViewRootImpl;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * What a player sees of a letter-wheel game view and how they touch it: the view is drawn onto a
 * canvas that notes the pictures (by drawable id) and the letters drawn. Letters drawn after the
 * last picture (the wheel's circle) are the wheel's, those before it stand on the board.
 */
public final class Wheel extends Canvas {

    /**
     * Filled when a picture is drawn with the letters drawn before it, so it never holds the
     * wheel's own letters.
     */
    public final List<Integer> pictures = new ArrayList<>();
    public final List<String> board = new ArrayList<>();
    /**
     * These two are cleared at every picture, so after a draw they hold only what follows the last
     * one: the wheel's letters.
     */
    private final List<String> letters = new ArrayList<>();
    private final List<PointF> places = new ArrayList<>();

    public Wheel(View view) {
        // The view must be laid out first: Bitmap.createBitmap throws for a width or height of
        // zero.
        super(Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888));
        view.draw(this);
    }

    @Override
    public void drawBitmap(Bitmap bitmap, Rect src, RectF dst, Paint paint) {
        // Only this drawBitmap overload is noted; pictures drawn through the others are neither
        // counted nor split the letters.
        pictures.add(shadowOf(bitmap).getCreatedFromResId());
        // Letters drawn before this picture go to the board.
        board.addAll(letters);
        letters.clear();
        places.clear();
    }

    @Override
    public void drawText(String text, float x, float y, Paint paint) {
        // Only this drawText overload is noted.
        letters.add(text);
        places.add(new PointF(x, y));
    }

    public PointF place(char letter) {
        // A repeated letter always gives its first place. A letter not on the wheel makes indexOf
        // return -1, so get throws.
        return places.get(letters.indexOf(String.valueOf(letter)));
    }

    /** The wheel's letters read from the top down, and from left to right at one height. */
    public String wheelLetters() {
        List<Integer> order = new ArrayList<>();
        for (int i = 0; i < letters.size(); i++) {
            order.add(i);
        }
        // The y is rounded so that letters at one height tie despite float noise: 299.6 and 300.4
        // both become 300 and are then ordered by x.
        order.sort(Comparator.comparing((Integer i) -> Math.round(places.get(i).y)).thenComparing(i -> places.get(i).x));
        StringBuilder read = new StringBuilder();
        order.forEach(i -> read.append(letters.get(i)));
        return read.toString();
    }

    /**
     * The window the game shows in gets a smaller height in dp, as a split screen gives it, and lays the view out
     * again: the found words stay on the board and the wheel's letters in their places.
     */
    public static void resize(View view, int heightDp) {
        Wheel before = new Wheel(view);
        // The qualifier is added to the current configuration, e.g. "+h560dp".
        RuntimeEnvironment.setQualifiers("+h" + heightDp + "dp");
        ShadowViewRootImpl root = Shadow.extract(view.getRootView().getViewRootImpl());
        // The root reports the new size, so the view is laid out again.
        root.callDispatchResized();
        Host.pass(100);
        Wheel after = new Wheel(view);
        // The canvas of "before" has the view's earlier height.
        assertTrue(view.getHeight() < before.getHeight());
        assertEquals(before.board, after.board);
        assertEquals(before.wheelLetters(), after.wheelLetters());
    }

    /** The game view of a level opened from the map, once it is laid out and drawn as the screen shows it. */
    public static View open(int levelNumber) {
        Activity game = Host.openLevel(levelNumber);
        // Waits for a width, as Wheel needs a non-empty bitmap.
        Host.idleUntil(() -> game.findViewById(R.id.gameView) != null && game.findViewById(R.id.gameView).getWidth() > 0);
        // Draws the view once as a frame would. The Wheel itself is not kept.
        new Wheel(game.findViewById(R.id.gameView));
        return game.findViewById(R.id.gameView);
    }

    /** Swipes the word over the wheel letters, from a touch on its first letter to a lift on its last. */
    public static void swipe(View view, String word) {
        Wheel wheel = new Wheel(view);
        long now = SystemClock.uptimeMillis();
        for (int i = 0; i < word.length(); i++) {
            PointF p = wheel.place(word.charAt(i));
            // Every letter gets a move to its centre. The last one also gets the lift below, at
            // the same point.
            view.dispatchTouchEvent(MotionEvent.obtain(now, now, i == 0 ? MotionEvent.ACTION_DOWN : MotionEvent.ACTION_MOVE, p.x, p.y, 0));
        }
        // The word must not be empty: charAt(-1) throws.
        PointF p = wheel.place(word.charAt(word.length() - 1));
        view.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, p.x, p.y, 0));
        Host.pass(100);
    }

    /** Lets the last letters land, closes the stats dialog that the first win brings and returns the dialog shown then. */
    public static Dialog win() {
        Host.pass(1000);
        // Only the stats dialog shown on a first win has this button.
        Host.tap(ShadowDialog.getLatestDialog().findViewById(R.id.statsOkBtn));
        return ShadowDialog.getLatestDialog();
    }

}
