/*
 * Shows a six-page help pager over a translucent black background, with page-indicator dots and a
 * close button. onCreate finds the views and starts a worker thread running run(). That thread
 * builds the pages and indicator references, then passes the UI changes through Handlers created
 * on the activity's thread. Those changes are attaching the sliding view, adding each page, and
 * setting its layout params. The sliding view reports page changes through a listener into
 * pageChange, which lights the matching dot. The close button finishes the activity only if the
 * finger is lifted while the touch still counts as a press.
 */
package com.lanrelio.batterywidget.help;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.Paint;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.lanrelio.batterywidget.R;

public class HelpActivity extends Activity implements Runnable {
	
	private Context mContext;
	
	private ProgressDialog mProgressDialog;
	
	private HelpSlidingView mHelpSlidingView;
	
	private LinearLayout mLinearLayout;
	private LinearLayout.LayoutParams mLayoutParams;
	
	/**
	 * mView and mPagePointer each hold six entries, matching the fixed bound of 6 used by the
	 * loops in run() and pageChange().
	 */
	private View[] mView = new View[6];
	
	private ImageView[] mPagePointer = new ImageView[6];
	/**
	 * Index 0 is the normal dot drawable and index 1 the selected one; both are filled in run().
	 */
	private int[] mPagePointerResorces = new int[2];
	
	private ImageButton mBtnExit;
	
	/**
	 * mBtnPressed decides on ACTION_UP whether the activity closes; mPressFalseCount counts far
	 * moves made while the button is not pressed.
	 */
	private boolean mBtnPressed = false;
	private int mPressFalseCount = 0;
	
	/**
	 * The Prev fields keep the ACTION_DOWN point, and the Next fields keep the latest ACTION_MOVE
	 * point.
	 */
	private int mPrevX = 0;
	private int mPrevY = 0;
	private int mNextX = 0;
	private int mNextY = 0;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		
		super.onCreate(savedInstanceState);
		
		setContentView(R.layout.activity_help);
		
		// The Paint only composes black with alpha 100 of 255, roughly 39% opaque, into the
		// background color.
		Paint paint = new Paint();
		paint.setColor(Color.BLACK);
		paint.setAlpha(100);
		
		// 전체 배경 설정.. (투명해야 하니까요~~)
		RelativeLayout m_MainLayout = findViewById(R.id.help_main); 
		m_MainLayout.setBackgroundColor(paint.getColor());
		
		mContext = this;
		
		mProgressDialog = new ProgressDialog(mContext);
		
		mLinearLayout = findViewById(R.id.viewPager);
		
		mBtnExit = findViewById(R.id.help_close);
		
		// The listener from CreateListener routes each page change into pageChange so the dots
		// follow the visible page.
		mHelpSlidingView = new HelpSlidingView(mContext, CreateListener());
		
		// run() executes on this thread, so page construction happens off the UI thread and
		// results come back through the Handlers.
		Thread th = new Thread(this);
		th.start();
	}
	
	private void init() {
		
		mBtnExit.setOnTouchListener(new View.OnTouchListener() {
			
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				
				switch (event.getAction()) {
				case MotionEvent.ACTION_DOWN:
					mBtnExit.setBackgroundResource(R.drawable.end_s);
					mBtnPressed = true;
					mPressFalseCount = 0;

					// 최초 이벤트에서 X, Y 값을 기억해야 곧바로 다음의 ACTION_MOVE에서 정확한 비교을 할 수 있따.
					mPrevX = (int)event.getX();
					mPrevY = (int)event.getY();
					mNextX = (int)event.getX();
					mNextY = (int)event.getY();
					break;
				case MotionEvent.ACTION_MOVE:
					
					// mNextX 와 mNextY 값을 이제 다시 업데이트 해준다.
					mNextX = (int)event.getX();
					mNextY = (int)event.getY();

					// isPressed is the button's own pressed state, which the default handling
					// still updates because this listener returns false.
					if(!mBtnExit.isPressed()) {
						// 10 픽셀쯤 떨어져야 정말로 다른 위치에서 up이된 것으로 처리..			
						if(Math.abs( mPrevX - mNextX ) + Math.abs( mPrevY - mNextY ) > 10) {
							// For example, down at (20,20) then a move to (28,25) gives 8+5=13,
							// over 10, so the count rises; the fifth such move clears mBtnPressed
							// and lifting no longer closes.
							mPressFalseCount ++;
						}
						if(mPressFalseCount >= 5) {
							mBtnExit.setBackgroundResource(R.drawable.end_n);
							mPressFalseCount = 0;
							mBtnPressed = false;
						}
					} else {
						// Moving back onto the button while it is pressed restores the flag, so
						// lifting there still closes.
						mBtnPressed = true;
					}
					
					break;
				case MotionEvent.ACTION_UP:
					
					if(mBtnPressed) {
						finish();
					}
					mBtnExit.setBackgroundResource(R.drawable.end_n);
					mBtnPressed = false;
					mPressFalseCount = 0;
					
					break;
				case MotionEvent.ACTION_CANCEL:
					
					mBtnExit.setBackgroundResource(R.drawable.end_n);
					mBtnPressed = false;
					mPressFalseCount = 0;
					
					break;
				default:

					break;
				}
				
				// Returning false leaves the event unconsumed, so the ImageButton's normal touch
				// handling runs too.
				return false;
			}
		});
	}
	
	private HelpSlidingView.ViewChangeListener CreateListener() {
		return new HelpSlidingView.ViewChangeListener() {
			@Override
			public void onChangeView(int position) {
				pageChange(position);
			}
		};
	}
	
	/**
	 * A position outside 0 to 5 leaves every dot normal, and mPagePointer must already be filled
	 * by run().
	 */
	private void pageChange(int position)
	{
		for(int i = 0; i < 6; i++)
		{
			if(i == position)
			{
				mPagePointer[i].setBackgroundResource(mPagePointerResorces[1]);
			}
			else
			{
				mPagePointer[i].setBackgroundResource(mPagePointerResorces[0]);
			}
		}
	}
	
	/**
	 * These Handlers are created with the activity, so their messages run on its thread in the
	 * order run() sends them.
	 */
	public Handler mUiHandler = new Handler() {
		
		@Override
		public void handleMessage(Message msg) {
			
			if(mLinearLayout != null) {
				mLinearLayout.addView(mHelpSlidingView);
			}
			
		}
	};
	
	public Handler mUiHandler1 = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			
			// msg.what is used directly as the index into mView, so only 0 to 5 are valid.
			mHelpSlidingView.addView(mView[msg.what]);
			
		}
	};
	
	public Handler mUiHandler2 = new Handler() {
		
		@Override
		public void handleMessage(Message msg) {
			
			mHelpSlidingView.setLayoutParams(mLayoutParams);
		}
	};

	@Override
	public void run() {
		
		Message msg = Message.obtain();
		msg.what =1 ;
		mUiHandler.sendMessage(msg);
		
		mLayoutParams 
		= new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
		
		for( int i = 0; i < 6; i++ ) { 
			mView[i] = new HelpViewItem(mContext);
			mView[i].setLayoutParams(mLayoutParams); 
		}
		
		// These HelpSubPage objects take the place of the HelpViewItem objects just made, and they
		// are the views that get added.
		mView[0] = new HelpSubPage(mContext, 1);
		mView[1] = new HelpSubPage(mContext, 2);
		mView[2] = new HelpSubPage(mContext, 3);
		mView[3] = new HelpSubPage(mContext, 4);
		mView[4] = new HelpSubPage(mContext, 5);
		mView[5] = new HelpSubPage(mContext, 6);

		mPagePointer[0] = findViewById(R.id.pagePointer_1);
		mPagePointer[1] = findViewById(R.id.pagePointer_2);
		mPagePointer[2] = findViewById(R.id.pagePointer_3);
		mPagePointer[3] = findViewById(R.id.pagePointer_4);
		mPagePointer[4] = findViewById(R.id.pagePointer_5);
		mPagePointer[5] = findViewById(R.id.pagePointer_6);

		mPagePointerResorces[0] = R.drawable.page_n;
		mPagePointerResorces[1] = R.drawable.page_s;
		
		for( int i = 0; i < 6; i++ ) { 
			
			Message msgView = Message.obtain();
			msgView.what = i;
			// Sending one message per page keeps addView on the UI thread, and the pages are added
			// in index order.
			mUiHandler1.sendMessage(msgView);
		}
		
		Message msg2 = Message.obtain();
		msg2.what = 2;
		mUiHandler2.sendMessage(msg2);
		
		// This attaches the close button's touch listener only after the pages have been queued.
		init();

		Message msg3 = Message.obtain();
		msg3.what = 2;
		// A what of 2 makes mHandler dismiss the progress dialog.
		mHandler.sendMessage(msg3);
	}
	
	public Handler mHandler = new Handler() {
		
		@Override
		public void handleMessage(Message msg) {
			
			if(msg.what == 1) {
				if(mProgressDialog != null) {
					mProgressDialog.show();
				}
				return;
			}
			
			if(msg.what == 2) {
				if(mProgressDialog != null) {
					mProgressDialog.dismiss();
				}
				return;
			}
		}
	};

	@Override
    protected void onDestroy() {
        super.onDestroy();
    }
} // end of activity...
