package app.pager

import androidx.fragment.app.Fragment
import d.m.a.j_2
import d.m.a.m_2

/**
 * Pager adapter serving the given fragments together with their tab titles.
 */
class FragmentTabAdapter (fm: j_2,
                          var fragments: List<Fragment>,
                          var titles: List<String>): m_2(fm){

    /**
     * The count comes from fragments alone. titles needs at least as many entries, or g(position)
     * throws IndexOutOfBoundsException.
     */
    override fun e(): Int = fragments.size
    override fun g(position: Int): CharSequence {
        return titles[position]
    }
    override fun u(position: Int): Fragment {
        return fragments[position]
    }

}
