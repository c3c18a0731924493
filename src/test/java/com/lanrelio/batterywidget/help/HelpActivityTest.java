/*
 * Checks the help screen's sliding pages and close button under Robolectric. open waits for the
 * six pages, which are built off the main thread. The tests then send raw touch events to the
 * HelpSlidingView and read which page dot shows the selected drawable. Swipes span nearly the
 * whole width, so they pass the quarter-width snap, while one short drag checks that the view
 * springs back.
 */
package com.lanrelio.batterywidget.help;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lanrelio.batterywidget.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
public class HelpActivityTest {

	private static final int[] DOTS = {R.id.pagePointer_1, R.id.pagePointer_2, R.id.pagePointer_3,
			R.id.pagePointer_4, R.id.pagePointer_5, R.id.pagePointer_6};

	private HelpActivity activity;
	private HelpSlidingView pages;

	/** Starts the help screen as the launcher does, and waits for its worker thread's pages. */
	private void open() throws InterruptedException {
		activity = Robolectric.buildActivity(HelpActivity.class).setup().get();
		pages = null;
		LinearLayout pager = activity.findViewById(R.id.viewPager);
		// Polls up to 500 times with 10 ms waits, about five seconds, idling the main looper so
		// that posted page additions land.
		for(int i = 0; i < 500 && (pages == null || pages.getChildCount() < 6); i++) {
			Thread.sleep(10);
			shadowOf(Looper.getMainLooper()).idle();
			if(pager.getChildCount() > 0) {
				// The sliding view is the pager's first child.
				pages = (HelpSlidingView)pager.getChildAt(0);
			}
		}
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(6, pages.getChildCount());
	}

	private static void touch(View view, int action, int x, int y) {
		long now = SystemClock.uptimeMillis();
		view.dispatchTouchEvent(MotionEvent.obtain(now, now, action, x, y, 0));
	}

	private void swipe(int fromX, int toX) {
		touch(pages, MotionEvent.ACTION_DOWN, fromX, 100);
		// A single move carries the whole drag, so the view scrolls by fromX - toX before the
		// release.
		touch(pages, MotionEvent.ACTION_MOVE, toX, 100);
		touch(pages, MotionEvent.ACTION_UP, toX, 100);
	}

	private int selectedDot() {
		int selected = -1;
		for(int i = 0; i < 6; i++) {
			View dot = activity.findViewById(DOTS[i]);
			// page_s marks the selected dot; the assert fails if more than one dot has it.
			if(shadowOf(dot.getBackground()).getCreatedFromResId() == R.drawable.page_s) {
				assertEquals(-1, selected);
				selected = i + 1;
			}
		}
		return selected;
	}

	private String pageText(int index) {
		// The first child of each page holds its text.
		return ((TextView)((ViewGroup)pages.getChildAt(index)).getChildAt(0)).getText().toString();
	}

	@Test
	public void swipesMovePagesAndDots() throws InterruptedException {
		open();
		assertTrue(pages.getChildAt(0) instanceof HelpSubPage);
		assertEquals(activity.getString(R.string.help_sub_page_1_en), pageText(0));
		assertEquals(activity.getString(R.string.help_sub_page_6_en), pageText(5));
		assertEquals(1, selectedDot());
		int width = pages.getWidth();
		assertTrue(width > 0);

		// Dragging from width - 10 to 10 moves width - 20 to the left, past a quarter of the
		// width, so the next page shows.
		swipe(width - 10, 10);
		assertEquals(2, selectedDot());
		swipe(width - 10, 10);
		assertEquals(3, selectedDot());
		assertEquals(2 * width, pages.getScrollX());
		swipe(10, width - 10);
		assertEquals(2, selectedDot());
	}

	@Test
	public void slidingStopsAtEndsAndIgnoresShortDrags() throws InterruptedException {
		open();
		int width = pages.getWidth();
		// A right swipe on the first page is clamped to page 0.
		swipe(10, width - 10);
		assertEquals(1, selectedDot());
		assertEquals(0, pages.getScrollX());

		touch(pages, MotionEvent.ACTION_DOWN, width / 2, 100);
		// A fifth of the width, for example 96 of 480, is under the quarter of 120, so the pages
		// follow the finger and then snap back on release.
		touch(pages, MotionEvent.ACTION_MOVE, width / 2 - width / 5, 100);
		assertEquals(width / 5, pages.getScrollX());
		touch(pages, MotionEvent.ACTION_UP, width / 2 - width / 5, 100);
		assertEquals(1, selectedDot());
		assertEquals(0, pages.getScrollX());

		// Five swipes reach the sixth page, and the sixth swipe is clamped there, at a scroll of 5
		// × width.
		for(int i = 0; i < 6; i++) {
			swipe(width - 10, 10);
		}
		assertEquals(6, selectedDot());
		assertEquals(5 * width, pages.getScrollX());
	}

	@Test
	@Config(qualifiers = "ko")
	public void koreanLocaleUsesPlainPages() throws InterruptedException {
		open();
		assertEquals(activity.getString(R.string.help_sub_page_1), pageText(0));
		assertEquals(activity.getString(R.string.help_sub_page_6), pageText(5));
	}

	@Test
	public void closeButtonClosesOnTapButNotWhenDraggedAway() throws InterruptedException {
		open();
		View close = activity.findViewById(R.id.help_close);
		touch(close, MotionEvent.ACTION_DOWN, 5, 5);
		// Pressing shows end_s, and lifting on the button finishes the activity.
		assertEquals(R.drawable.end_s, shadowOf(close.getBackground()).getCreatedFromResId());
		touch(close, MotionEvent.ACTION_UP, 5, 5);
		assertTrue(activity.isFinishing());

		open();
		close = activity.findViewById(R.id.help_close);
		touch(close, MotionEvent.ACTION_DOWN, 5, 5);
		// The first move off the button only ends its own pressed state; five more moves count.
		for(int i = 0; i <= 5; i++) {
			touch(close, MotionEvent.ACTION_MOVE, 200 + i, 200);
		}
		// Dragging away restores end_n, and the lift does not close the screen.
		assertEquals(R.drawable.end_n, shadowOf(close.getBackground()).getCreatedFromResId());
		touch(close, MotionEvent.ACTION_UP, 205, 200);
		assertFalse(activity.isFinishing());
	}
}
