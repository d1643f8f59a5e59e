/*
 * Pages a ViewPager through news fragments, one NewsPagerFragment per NewsMenu, each given the
 * menu's programa_id and its index as arguments. Each page object is the fragment's root view.
 * instantiateItem adds the fragment to the FragmentManager without a container and then attaches
 * its view to the pager, and destroyItem releases the fragment recorded for that position and
 * detaches its view. An inner listener, registered on the pager in the constructor, pauses the
 * previous page's fragment and resumes the new one on selection, and passes scroll events on to an
 * optional OnExtraPageChangeListener. notifyDataSetChanged(list) removes the old fragments and
 * rebuilds the list, and getItemPosition makes the pager recreate every page.
 */
package com.selvabex.longjianglu.adapter;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;

import com.selvabex.beans.NewsMenu;
import com.selvabex.longjianglu.ui.fragment.NewsPagerFragment;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 
 * 文件描述：新闻Fragment管理 
 */
public class NewsFragmentAdapter extends PagerAdapter
{
	private static final String TAG = NewsFragmentAdapter.class.getSimpleName();
	private List<Fragment> fragmentList;
	/**
	 * Fragments added by instantiateItem, keyed by page position; destroyItem and
	 * getiInstantFragmets read it.
	 */
	private Map<Integer, Fragment> instantFragmets = new HashMap<Integer, Fragment>();
	private FragmentManager manager;
	private FragmentTransaction transaction;
	private MyPageChangeListener myPageChangeListener;
	private OnExtraPageChangeListener onExtraPageChangeListener;
	private int mCount;
	/**
	 * Index of the page whose fragment was last resumed, so onPageSelected knows which one to
	 * pause.
	 */
	private int currentPageIndex;
	private ViewPager mPager;

	/**
	 * A class with empty methods rather than an interface, so a caller overrides only the
	 * callbacks it needs.
	 */
	public static class OnExtraPageChangeListener
	{
		public void onExtraPageScrolled(int position, float positionOffset,
				int positionOffsetPixels)
		{
		}

		public void onExtraPageSelected(int position)
		{
		}

		public void onExtraPageScrollStateChanged(int state)
		{
		}

		public void OnSelectedItem(int position)
		{
		}
	};

	class MyPageChangeListener implements ViewPager.OnPageChangeListener
	{

		@Override
		public void onPageScrollStateChanged(int state)
		{
			if (onExtraPageChangeListener != null)
			{
				onExtraPageChangeListener.onExtraPageScrollStateChanged(state);
			}
		}

		@Override
		public void onPageScrolled(int position, float positionOffset,
				int positionOffsetPixels)
		{
			if (onExtraPageChangeListener != null)
			{
				onExtraPageChangeListener.onExtraPageScrolled(position,
						positionOffset, positionOffsetPixels);
			}
		}

		@Override
		public void onPageSelected(int position)
		{
			// Pause and resume are called directly, because the fragments are added without a
			// container and the pager only moves their views.
			fragmentList.get(currentPageIndex).onPause();
			if (fragmentList.get(position).isAdded())
			{
				fragmentList.get(position).onResume();
			}
			currentPageIndex = position;
			if (onExtraPageChangeListener != null)
			{
				onExtraPageChangeListener.onExtraPageSelected(position);
			}
		}

	}

	public NewsFragmentAdapter(FragmentManager manager,
			List<NewsMenu> newsMenuList, ViewPager pager)
	{
		this.myPageChangeListener = new MyPageChangeListener();
		this.onExtraPageChangeListener = null;
		this.currentPageIndex = 0;
		this.manager = manager;

		fragmentList = new ArrayList<Fragment>();
		pager.setOnPageChangeListener(myPageChangeListener);

		mPager = pager;

		int index = 0;
		for (NewsMenu newsMenu : newsMenuList)
		{
			Fragment fragment = new NewsPagerFragment();
			Bundle bundle = new Bundle();
			bundle.putString("programa_id", newsMenu.getPrograma_id());
			bundle.putInt("position", index);
			fragment.setArguments(bundle);
			fragmentList.add(fragment);
			index++;
		}
	}

	public NewsPagerFragment getFragment(int position)
	{
		return (NewsPagerFragment) fragmentList.get(position);
	}
	
	@Override
	public Object instantiateItem(ViewGroup container, int position)
	{
		Log.e(TAG, "position="+position);
		Fragment fragment = fragmentList.get(position);
		if (!fragment.isAdded())
		{
			FragmentTransaction ft = manager.beginTransaction();
			ft.add(fragment, fragment.getClass().getSimpleName());
			ft.commit();
			// Running the add at once creates the fragment's view, which the next lines attach.
			manager.executePendingTransactions();

			instantFragmets.put(position, fragment);
		}

		// A view still attached from an earlier instantiation is not added twice.
		if (fragment.getView().getParent() == null)
		{
			container.addView(fragment.getView());
		}

		return fragment.getView();
	}

	public void notifyDataSetChanged(List<NewsMenu> newsMenuList)
	{
		currentPageIndex = 0;

		mCount = getCount();// 得到适配器的数量

		// Pages back to the first item before the old fragments are removed.
		mPager.setCurrentItem(0);// 设置默认界面为0

		transaction = manager.beginTransaction();

		for (Fragment fragment : fragmentList)
		{
			if (fragment.isAdded())
			{
				transaction = transaction.remove(fragment);
			}
		}

		// Removals for all attached old fragments go out in one transaction.
		transaction.commit();

		fragmentList.clear();

		int index = 0;
		for (NewsMenu newsMenu : newsMenuList)
		{
			Fragment fragment = new NewsPagerFragment();
			Bundle bundle = new Bundle();
			bundle.putString("programa_id", newsMenu.getPrograma_id());
			bundle.putInt("position", index);
			fragment.setArguments(bundle);
			fragmentList.add(fragment);
			index++;
		}
		super.notifyDataSetChanged();
		// the old pages are destroyed by now; their fragments are no longer attached
		instantFragmets.values().retainAll(fragmentList);
	}

	@Override
	public int getItemPosition(Object object)
	{
		// Reporting every page as gone makes the pager destroy and re-instantiate all pages after
		// a data change.
		return POSITION_NONE;
	}

	@Override
	public void destroyItem(ViewGroup container, int position, Object object)
	{
		NewsPagerFragment fragment = (NewsPagerFragment) instantFragmets
				.get(position);
		fragment.release();
		container.removeView(fragment.getView());
	}

	public List<Fragment> getiInstantFragmets()
	{
		List<Fragment> fragmentList=new ArrayList<Fragment>();
		// Order follows the HashMap iteration, not page order.
		for (Map.Entry<Integer, Fragment> entry : instantFragmets
				.entrySet())
		{
			fragmentList.add(entry.getValue());
		}
		return fragmentList;
	}

	@Override
	public int getCount()
	{
		return fragmentList.size();
	}

	@Override
	public boolean isViewFromObject(View view, Object object)
	{
		// instantiateItem returns the fragment's view itself, so identity matches a page to its
		// view.
		return view == object;
	}

	public OnExtraPageChangeListener getOnExtraPageChangeListener()
	{
		return onExtraPageChangeListener;
	}

	public void setOnExtraPageChangeListener(
			OnExtraPageChangeListener onExtraPageChangeListener)
	{
		this.onExtraPageChangeListener = onExtraPageChangeListener;
	}

}
