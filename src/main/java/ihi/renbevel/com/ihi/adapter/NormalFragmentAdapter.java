/*
 * Serves pager pages from a fragment list given at construction, with page titles supplied
 * separately and optional.
 */
package ihi.renbevel.com.ihi.adapter;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import java.util.ArrayList;
import java.util.List;

/***
 * 通用的Fragment适配器
 */
public class NormalFragmentAdapter extends FragmentPagerAdapter {
	private ArrayList<Fragment> mFragments;
	private List<String> mTitles;

	public NormalFragmentAdapter(FragmentManager fm,
			ArrayList<Fragment> fragments) {
		super(fm);
		mFragments = fragments;

	}

	public void setTitles(List<String> titles) {
		this.mTitles = titles;
	}

	@Override
	public CharSequence getPageTitle(int position) {
		// Titles may be unset or shorter than the fragment list; such positions get a null title
		// instead of an exception.
		if (mTitles != null && position < mTitles.size()) {
			return mTitles.get(position);
		}
		return null;
	}

	@Override
	public Fragment getItem(int position) {
		return mFragments == null ? null : mFragments.get(position);

	}

	@Override
	public int getCount() {
		// A null fragment list counts as zero pages.
		return mFragments == null ? 0 : mFragments.size();
	}

}
