/*
 * Base fragment that records its simple class name as TAG on every resume and tracks the
 * visibility hint.
 */
package ihi.renbevel.com.ihi.fragment;

import androidx.fragment.app.Fragment;

public class BaseFragment extends Fragment{
	protected String TAG;

	// 当前Fragment是否处于可见状态标志
	private boolean mIsVisibleToUser = false;

	@Override
	public void onResume() {
		super.onResume();
		setTag(getClass().getSimpleName());
	}

	protected void setTag(String tag) {
		this.TAG = tag;
	}

	@Override
	public void onPause() {
		super.onPause();
	}

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);

        // Hints arriving before the first onResume sets TAG leave the visibility flag unchanged.
        if (TAG == null) return;

        mIsVisibleToUser = isVisibleToUser;
    }


}
