/*
 * Shows the activity_welcome layout as a fragment, with no behavior of its own.
 */
package ihi.renbevel.com.ihi.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import ihi.renbevel.com.ihi.R;

public class HomeFragment extends BaseFragment {
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View iv = inflater.inflate(R.layout.activity_welcome, null);
        return iv;
    }
}
