/*
 * Shows the startup guide in a ViewPager in one of two modes chosen by the "isCanCanle" extra.
 * With the extra false it shows one page with a button and a countdown: a Timer posts a tick each
 * second to the main-thread handler, which displays it and, at zero, records that the first run is
 * done and goes home. The button does the same at once, and Back is swallowed. With the extra true
 * it shows the image pager, and leaving just closes the screen with the reverse slide animation.
 */
package com.mm.android.direct.more.guide;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.ViewPager;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.mm.android.app.ProviderFactory;
import com.mm.android.direct.gdmssphone.baseclass.BaseActivity;
import com.mm.android.direct.indonesiaaceLite.R;

import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

public class GuideActivity extends BaseActivity implements ViewPager.OnPageChangeListener {

	private List<View> pageViews;
	private ViewPagerAdapter pagerAdapter;
	private ViewPager viewPager;
	private ViewPagerNewAdapter newPagerAdapter;
	/**
	 * Read once in readIntent; onCreate, the button, finishGuide and onKeyDown all branch on it.
	 */
	private boolean canCancel;
	/**
	 * Decremented on the timer thread and reset by the handler; it is the value the next tick will
	 * show.
	 */
	private int countdown;
	private Timer timer;
	private TextView timeText;
	private int[] guideImages;

	private void readIntent() {
		Intent intent = getIntent();
		this.canCancel = intent.getBooleanExtra("isCanCanle", false);
		// Starting at 4 with one tick per second shows 04, 03, 02, 01, 00, so the guide ends about
		// four seconds after the first tick.
		this.countdown = 4;
	}

	private void initOldPages() {
		LayoutInflater inflater = LayoutInflater.from(this);
		this.pageViews = new ArrayList<View>();
		View view = inflater.inflate(R.layout.guide_new,null);
		
		this.pageViews.add(view);
		View btn_set = view.findViewById(R.id.gudie_btn);
		btn_set.setOnClickListener(new NextClickListener());
		
		this.timeText = ((TextView) view.findViewById(R.id.guide_time));
		this.viewPager = ((ViewPager) findViewById(R.id.guide_viewpager));
		this.pagerAdapter = new ViewPagerAdapter(this.pageViews);
		this.viewPager.setAdapter(this.pagerAdapter);
		this.viewPager.setOnPageChangeListener(this);
	}

	private void startCountdown() {
		this.timer = new Timer();
		// First tick after 100 ms, then every 1000 ms; each tick sends the current value before
		// decrementing it, so the handler gets the pre-decrement value.
		this.timer.schedule(new TimerTask() {
			public void run() {
				Message message = new Message();
				message.what = 1;
				message.arg1 = GuideActivity.this.countdown;
				GuideActivity.this.handler.sendMessage(message);
				GuideActivity.this.countdown =GuideActivity.this.countdown-1;
			}
		}, 100L, 1000L);
	}

	@SuppressLint("HandlerLeak")
	private Handler handler = new Handler() {
		public void handleMessage(Message message) {
			switch (message.what) {
			case 1:
				// Prefixing "0" gives two digits because the count starts at 4 and only goes down.
				GuideActivity.this.timeText.setText("0" + message.arg1);
				// Each tick carries its own value, so the guide ends on the tick showing 00.
				if (message.arg1 == 0) {
					// Resetting to 4 restores the starting value. A later queued tick carries a
					// value other than 0, so it does not finish the guide a second time.
					GuideActivity.this.countdown = 4;
					GuideActivity.this.markFirstRunDone();
					GuideActivity.this.finishGuide();
				} 
				break;
			}
		}
	};

	private class NextClickListener implements View.OnClickListener {
		private NextClickListener() {
		}

		public void onClick(View view) {
			// The button exists only in the first-run layout, where canCancel is false, so the
			// else branch runs there.
			if (GuideActivity.this.canCancel) {
				GuideActivity.this.exitGuide();
			} else {
				GuideActivity.this.markFirstRunDone();
				GuideActivity.this.finishGuide();
			}
		}
	}

	private void initNewPages() {
		this.guideImages = new int[0];
		this.viewPager = ((ViewPager) findViewById(R.id.guide_viewpager));

		this.newPagerAdapter = new ViewPagerNewAdapter(this.guideImages, this);
		this.viewPager.setAdapter(this.newPagerAdapter);
		this.viewPager.setOnPageChangeListener(this);
	}

	private void finishGuide() {
		// The timer is created only by startCountdown, which runs only when canCancel is false;
		// this method is reached only on that path.
		this.timer.cancel();
		if (this.canCancel) {
			exitGuide();
		} else {
			// In first-run mode the guide asks the navigation provider to go home and then
			// finishes, rather than only closing.
			ProviderFactory.getNavigationProvider().goHome(this, null);
			finish();
		}
	}

	private void exitGuide() {
		finish();
		overridePendingTransition(R.anim.activity_right_back, R.anim.activity_left_back);
	}

	private void markFirstRunDone() {
		SharedPreferences guideSay = getSharedPreferences("start_guide", 0);
		// commit writes synchronously, so the flag is stored before the activity finishes.
		guideSay.edit().putBoolean("isFirstIn", false).commit();
	}

	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.guide_layout);
		readIntent();
		if (this.canCancel) {
			initNewPages();
		} else {
			initOldPages();
			startCountdown();
		}
	}

	protected void onDestroy() {
		// timer is null in cancelable mode, where startCountdown never ran.
		if (this.timer != null) {
			this.timer.cancel();
		}
		super.onDestroy();
	}

	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// 4 is KeyEvent.KEYCODE_BACK; in first-run mode returning true consumes it, so the guide
		// cannot be left early.
		if (keyCode == 4) {
			if (!this.canCancel)
				return true;
			exitGuide();
		}

		return super.onKeyDown(keyCode, event);
	}

	@Override
	public void onPageScrollStateChanged(int arg0) {
		
	}

	@Override
	public void onPageScrolled(int arg0, float arg1, int arg2) {
		
	}

	@Override
	public void onPageSelected(int arg0) {
		
	}
}
