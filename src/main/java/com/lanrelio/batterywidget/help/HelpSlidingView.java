package com.lanrelio.batterywidget.help;

import android.content.Context;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

/**
 * Lays its pages side by side, each as wide as the view, and shows one at a time. A horizontal drag
 * moves the pages with the finger; on release the view settles on a page and tells the listener
 * when the page changed.
 */
public class HelpSlidingView extends ViewGroup {
	
	public interface ViewChangeListener {
		void onChangeView(int position);
	}
	
	/**
	 * A drag longer than a quarter of the width moves to the next or the previous page.
	 */
	private static final int SNAP_PART = 4;
	
	private ViewChangeListener mListener;
	
	private int mCurrentPage = 0;
	
	private int mDownX = 0;
	private int mLastX = 0;
	
	public HelpSlidingView(Context context, ViewChangeListener listener) {
		super(context);
		mListener = listener;
	}
	
	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		
		int width = MeasureSpec.makeMeasureSpec(getMeasuredWidth(), MeasureSpec.EXACTLY);
		int height = MeasureSpec.makeMeasureSpec(getMeasuredHeight(), MeasureSpec.EXACTLY);
		for(int i = 0; i < getChildCount(); i++) {
			getChildAt(i).measure(width, height);
		}
	}
	
	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		int width = r - l;
		for(int i = 0; i < getChildCount(); i++) {
			View child = getChildAt(i);
			child.layout(i * width, 0, (i + 1) * width, b - t);
		}
		scrollTo(mCurrentPage * width, 0);
	}
	
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		
		int x = (int)event.getX();
		
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			mDownX = x;
			mLastX = x;
			break;
		case MotionEvent.ACTION_MOVE:
			scrollBy(mLastX - x, 0);
			mLastX = x;
			break;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			int page = mCurrentPage;
			if(mDownX - x > getWidth() / SNAP_PART) {
				page++;
			} else if(x - mDownX > getWidth() / SNAP_PART) {
				page--;
			}
			page = Math.max(0, Math.min(page, getChildCount() - 1));
			scrollTo(page * getWidth(), 0);
			
			if(page != mCurrentPage) {
				mCurrentPage = page;
				mListener.onChangeView(page);
			}
			break;
		default:
			break;
		}
		return true;
	}
}
