package app.pager

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentPagerAdapter

/**
 * Pager adapter serving the given fragments together with their tab titles.
 */
class FragmentTabAdapter (fm: FragmentManager,
                          var fragments: List<Fragment>,
                          var titles: List<String>): FragmentPagerAdapter(fm){

    /**
     * The count comes from fragments alone. titles needs at least as many entries, or getPageTitle(position)
     * throws IndexOutOfBoundsException.
     */
    override fun getCount(): Int = fragments.size
    override fun getPageTitle(position: Int): CharSequence {
        return titles[position]
    }
    override fun getItem(position: Int): Fragment {
        return fragments[position]
    }

}
