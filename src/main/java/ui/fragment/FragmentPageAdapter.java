/*
 * Feeds a ViewPager a list of BaseFragment pages: the count and each page come straight from the
 * public fragments list, which the adapter keeps by reference rather than copying.
 */
package ui.fragment;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import com.prinorio.lb_common.base.BaseFragment;

import java.util.List;

public class FragmentPageAdapter extends FragmentPagerAdapter {

    public List<BaseFragment> fragments;

    public FragmentPageAdapter(FragmentManager supportFragmentManager, List<BaseFragment> fragments) {
        super(supportFragmentManager);
        this.fragments = fragments;
    }

    @Override
    public int getCount() {
        return fragments.size();
    }

    @Override
    public Fragment getItem(int position) {
        return fragments.get(position);
    }
}
