package com.selvabex;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.SystemClock;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.gy.longjianglu2.R;
import com.selvabex.app.activity.MainActivity;
import com.selvabex.longjianglu.adapter.NewsFragmentAdapter;
import com.selvabex.view.MyPullToRefreshScrollView;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

public class NewsReadingTest extends AppTestBase {

	private static View page(MainActivity main, int i) {
		ViewPager pager = (ViewPager) main.findViewById(R.id.news_viewpager);
		return ((NewsFragmentAdapter) pager.getAdapter()).getFragment(i).getView();
	}

	private static String cover(View page) {
		ViewGroup dots = (ViewGroup) page.findViewById(R.id.dotPointerLayout);
		ViewPager cover = (ViewPager) page.findViewById(R.id.news_cover_viewpager);
		return ((TextView) page.findViewById(R.id.news_cover_title)).getText() + " item=" + cover.getCurrentItem()
				+ " dots=" + dots.getChildCount();
	}

	/** A finger drag on the column page from fromY to toY. */
	private static void drag(View v, float fromY, float toY) {
		long t = SystemClock.uptimeMillis();
		v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 100, fromY, 0));
		for (int i = 1; i <= 10; i++) {
			v.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 10, MotionEvent.ACTION_MOVE, 100,
					fromY + (toY - fromY) * i / 10, 0));
			System.out.println("state " + ((MyPullToRefreshScrollView) v).getState());
		}
		v.dispatchTouchEvent(MotionEvent.obtain(t, t + 120, MotionEvent.ACTION_UP, 100, toY, 0));
	}

	@Test
	public void explore() throws Exception {
		MainActivity main = launch();
		System.out.println(StartApp.describe(main));
		View p = page(main, 0);
		System.out.println(cover(p));
		MyPullToRefreshScrollView pull = (MyPullToRefreshScrollView) p.findViewById(R.id.news_pull_scroll);
		System.out.println("mode " + pull.getMode() + " h=" + pull.getHeight() + " child="
				+ pull.getRefreshableView().getChildAt(0).getHeight());
		drag(pull, 300, 0);
		System.out.println("after " + pull.getState());
		waitFor(() -> StartApp.newsTitles(main, 0).size() > 10 || "没有更多了".equals(ShadowToast.getTextOfLatestToast()));
		System.out.println(StartApp.newsTitles(main, 0) + " toast " + ShadowToast.getTextOfLatestToast());
		System.out.println("mode " + pull.getMode());
		ViewPager cover = (ViewPager) p.findViewById(R.id.news_cover_viewpager);
		cover.setCurrentItem(2);
		System.out.println(cover(p));
		cover.setCurrentItem(5);
		System.out.println(cover(p));
	}
}
