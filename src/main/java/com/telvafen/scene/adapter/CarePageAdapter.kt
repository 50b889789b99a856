package com.telvafen.scene.adapter

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentPagerAdapter

/**
 * Pages of MyCareActivity: the followed scenes and users, or the fans page alone.
 */
class CarePageAdapter(fm: FragmentManager, private val isFans: Boolean) : FragmentPagerAdapter(fm) {
    private var list: List<Fragment> = emptyList()
    val fragments: List<Fragment> get() = list

    fun setFragments(fragments: List<Fragment>) {
        list = fragments
        notifyDataSetChanged()
    }

    override fun getItem(position: Int): Fragment = list[position]

    override fun getCount(): Int = list.size

    override fun getPageTitle(position: Int): CharSequence =
        if (isFans) "粉丝" else if (position == 0) "场景" else "用户"
}
