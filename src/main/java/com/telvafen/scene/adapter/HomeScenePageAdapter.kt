/*
 * Pages the home scene fragments and gives each page a fixed title by its index, so the fragments
 * list must be in the same order as the titles.
 */
package com.telvafen.scene.adapter

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentPagerAdapter

class HomeScenePageAdapter(fm: FragmentManager) : FragmentPagerAdapter(fm) {
    var fragments: List<Fragment> = ArrayList()
    override fun getItem(position: Int): Fragment {
        return fragments[position]
    }

    override fun getCount(): Int {
        return fragments.size
    }

    override fun getPageTitle(position: Int): CharSequence? {
        // Indexes 0 to 3 get their own titles, and any later index falls back to "其他".
        return when(position){
            0->"同城"
            1->"附近"
            2->"私域"
            3->"推荐"
            else->"其他"
        }
    }
}
