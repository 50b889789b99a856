/*
 * Supplies pager fragments from the fragments list, which must be assigned before the pager reads
 * the count, and titles each tab by position.
 */
package com.telvafen.scene.adapter

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentPagerAdapter

class FriendDynamicsPageAdapter(fm: FragmentManager) : FragmentPagerAdapter(fm) {
    var fragments: List<Fragment> = mutableListOf()

    override fun getItem(position: Int): Fragment {
        return fragments[position]
    }

    override fun getCount(): Int {
        return fragments.size
    }

    override fun getPageTitle(position: Int): CharSequence? {
        // Positions 1 to 3 have fixed titles, while position 0 and any position above 3 fall to
        // 精选.
        return when(position){
            1 -> "好友"
            2 -> "我的"
            3 -> "场景"
            else -> "精选"
        }
    }
}
