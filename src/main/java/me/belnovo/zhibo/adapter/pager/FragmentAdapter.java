/*
 * Pages a list of support-library fragments in a ViewPager through one FragmentManager. A fragment
 * stays attached once it is first added: leaving a page only hides it, and coming back shows it
 * again. getItemPosition always answers POSITION_NONE, so after addFragments calls
 * notifyDataSetChanged every page counts as changed and is instantiated again.
 */
package me.belnovo.zhibo.adapter.pager;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.List;

public class FragmentAdapter extends PagerAdapter {

    /**
     * Public and mutable; addFragments is the shown path that appends and also notifies the pager,
     * which is what keeps getCount and the pager in step.
     */
    public List<Fragment> fragments = new ArrayList<>();

    FragmentManager fragmentManager;

    public FragmentAdapter(FragmentManager fm) {
        fragmentManager = fm;
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        // instantiateItem returns the Fragment itself, so views are matched against its getView()
        // result.
        return view == ((Fragment) object).getView();
    }

    @Override
    public int getItemPosition(Object object) {
        // Makes the pager drop and re-create every page on each data change instead of keeping the
        // old positions.
        return POSITION_NONE;
    }

    @Override
    public int getCount() {
        return fragments.size();
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        Fragment fragment = fragments.get(position);
        FragmentTransaction ft = fragmentManager.beginTransaction();
        // The transaction step depends on isAdded(): add(...) with the container id when it is false,
        // show(...) otherwise.
        if (!fragment.isAdded()) {
            ft.add(container.getId(), fragment);
        } else {
            ft.show(fragment);
        }
        ft.commit();
        return fragment;

    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        // Skips a position that is no longer inside fragments, so get() cannot throw
        // IndexOutOfBoundsException; such a page is left as it is.
        if (position < getCount()) {
            Fragment fragment = fragments.get(position);
            FragmentTransaction ft = fragmentManager.beginTransaction();
            ft.hide(fragment);
            ft.commit();

        }
    }

    public void addFragments(List<Fragment> fs) {
        fragments.addAll(fs);
        notifyDataSetChanged();
    }

}
