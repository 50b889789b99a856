/*
 * Drives the scene detail pager: the fragments list supplies the pages and their count, and each
 * title is fixed by its position.
 */
package com.telvafen.scene.adapter

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentPagerAdapter

import java.util.ArrayList

class SceneDetailPageAdapter(fm: FragmentManager) : FragmentPagerAdapter(fm) {
    /**
     * getItem indexes this list directly, so any position asked for must be within its size.
     */
    var fragments :List<Fragment> = ArrayList();

    override fun getItem(position: Int): Fragment {
        return fragments.get(position)
    }

    override fun getCount(): Int {
        return fragments.size
    }

    override fun getPageTitle(position: Int): CharSequence? {
        // Position 0 gets the first title and every other position gets the second.
        return if (position ==0 ) "在线" else "群组"
    }


}
