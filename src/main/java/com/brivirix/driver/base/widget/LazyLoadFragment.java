package com.brivirix.driver.base.widget;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.View;

/**
 * A fragment that loads its data once, the first time it has a view and is visible to the user.
 * ViewPager pages learn their visibility through setUserVisibleHint, which may come before or after
 * the view is created, so both places check.
 */
public abstract class LazyLoadFragment extends Fragment {
    private boolean viewCreated;
    /**
     * loaded is never reset, not even in onDestroyView, so a view created again later gets no
     * second loadData call.
     */
    private boolean loaded;

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        viewCreated = true;
        loadIfVisible();
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        loadIfVisible();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        viewCreated = false;
    }

    private void loadIfVisible() {
        if (viewCreated && getUserVisibleHint() && !loaded) {
            // Set before loadData so that a visibility hint arriving while loadData runs cannot
            // start a second load.
            loaded = true;
            loadData();
        }
    }

    /**
     * Called once, when the fragment is first visible with its view created.
     */
    public abstract void loadData();
}
