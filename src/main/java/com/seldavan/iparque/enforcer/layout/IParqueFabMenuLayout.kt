/*
 * Shows a main floating button that expands and collapses a vertical list of IParqueFabLayout
 * entries, grouped by FABSection order. addEntry runs under a Mutex so that entries added from
 * different coroutines are inserted one at a time. For each entry it replaces any entry with the
 * same tag, works out the insert index from per-section counts, adds the view and collapses the
 * list. sectionItemCount and tagToSectionMap have to match the children of dynamicContentArea,
 * because calculatePositionIndex turns the counts into child indexes. The main button and the list
 * stay hidden until the first entry is added.
 */
package com.seldavan.iparque.enforcer.layout

import android.content.Context
import android.graphics.drawable.Drawable
import android.util.AttributeSet
import android.view.View
import android.view.ViewGroup
import androidx.appcompat.widget.LinearLayoutCompat
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.view.children
import com.seldavan.iparque.enforcer.R
import com.seldavan.iparque.enforcer.data.FABSection
import com.google.android.material.floatingactionbutton.FloatingActionButton
import kotlinx.coroutines.sync.Mutex
import kotlinx.coroutines.sync.withLock

class IParqueFabMenuLayout : ConstraintLayout {

    private var stateExpanded: Boolean = false
    private lateinit var fabMenu: FloatingActionButton
    private lateinit var dynamicContentArea: LinearLayoutCompat
    private lateinit var attributes: AttributeSet
    /**
     * kotlinx Mutex is not reentrant, so code running inside withLock must not lock it again.
     */
    private val mutex = Mutex()
    /**
     * Counts the entries in each section. A section whose count reaches zero is dropped, so
     * calculatePositionIndex only sums non-empty sections.
     */
    private val sectionItemCount = mutableMapOf<FABSection, Int>()
    /**
     * Remembers which section each tag was added to, so removeEntry can decrement the right count.
     */
    private val tagToSectionMap = mutableMapOf<String, FABSection>()

    companion object {
        private const val ZERO = 0
    }

    constructor(context: Context, attrs: AttributeSet) : super(context, attrs){
        inflate(context, R.layout.view_iparque_fab_menu, this)

        fabMenu = rootView.findViewById(R.id.fab_menu_main_button)
        dynamicContentArea = rootView.findViewById(R.id.fab_menu_dynamic_content)
        attributes = attrs

        fabMenu.setOnClickListener {
            if(stateExpanded){
                setExpanded(false)
            }else{
                setExpanded(true)
            }
        }

        // Hidden at start, and only addEntry calls show, so an empty menu shows no button.
        fabMenu.hide()
        dynamicContentArea.visibility = GONE
        setExpanded(false)

    }

    suspend fun addEntry(tag: String, name: String?, drawable: Drawable?, listener: OnClickListener?, position: FABSection = FABSection.SECTION_1){
        mutex.withLock {
            val fabLayout = IParqueFabLayout(context, attributes, name, drawable, listener, tag)
            // A duplicate tag first drops the old view and its count, so each tag maps to one
            // view.
            if(doesLayoutHasTag(dynamicContentArea, tag)){
                removeEntry(tag)
            }
            fabMenu.show()
            dynamicContentArea.visibility = VISIBLE

            // The index is computed after any removeEntry, so a replaced entry no longer counts
            // toward it.
            val index = calculatePositionIndex(position)
            dynamicContentArea.addView(fabLayout, index)

            sectionItemCount[position] = (sectionItemCount[position] ?: ZERO) + 1
            tagToSectionMap[tag] = position
            // The new entry is collapsed to GONE, so it only appears after the main button is
            // tapped.
            setExpanded(false)
        }
    }



    /**
     * Not suspending and takes no lock. An unknown tag leaves the counts unchanged, and the child
     * scan then removes nothing.
     */
    fun removeEntry(tag: String){

        val position = tagToSectionMap[tag]
        if(position != null) {
            sectionItemCount[position] = (sectionItemCount[position] ?: ZERO) - 1

            if(sectionItemCount[position] == ZERO) {
                sectionItemCount.remove(position)
            }
            tagToSectionMap.remove(tag)
        }

        val fabMenuLayout = rootView.findViewById<LinearLayoutCompat>(R.id.fab_menu_dynamic_content)
        val count = fabMenuLayout.childCount
        if(count > ZERO){
            for(i in ZERO until count){
                if(fabMenuLayout.getChildAt(i) != null){
                    val v = fabMenuLayout.getChildAt(i)
                    if(v is IParqueFabLayout){
                        if(v.getTag() == tag){
                            fabMenuLayout.removeView(v)
                        }
                    }
                }
            }
        }
    }

    /**
     * Only IParqueFabLayout children are toggled. GONE makes collapsed entries take no space,
     * while the container's own visibility is left as it is.
     */
    private fun setExpanded(state: Boolean){
        val fabMenuLayout = rootView.findViewById<LinearLayoutCompat>(R.id.fab_menu_dynamic_content)
        val count = fabMenuLayout.childCount
        if(count > ZERO){
            for(i in ZERO until count){
                    val v = fabMenuLayout.getChildAt(i)
                    if(v is IParqueFabLayout){
                        if(state){
                            v.visibility = VISIBLE
                        } else {
                            v.visibility = GONE
                        }
                    }
            }
        }
        stateExpanded = state
    }

    override fun addView(child: View?, index: Int, params: ViewGroup.LayoutParams?) {
        super.addView(child, index, params)
    }

    private fun doesLayoutHasTag(fabMenuLayout: LinearLayoutCompat, tag: String): Boolean{
        for (v in fabMenuLayout.children) {
            if (v is IParqueFabLayout) {
                if(tag == v.getTag()){
                    return true
                }
            }
        }
        return false
    }

    /**
     * Sums the counts of the sections with a lower sectionId. For example, if sectionId 1 holds 2
     * entries and sectionId 3 holds 1, a new entry for sectionId 2 goes at index 2. A new entry
     * for sectionId 1 gets index 0, so it sits above the older entries of its own section.
     */
    private fun calculatePositionIndex(position: FABSection): Int {
        var index = ZERO
        val sortedSections = sectionItemCount.entries.sortedBy { (section, _) -> section.sectionId }
        for ((section, count) in sortedSections) {
            if (section.sectionId < position.sectionId) {
                index += count
            } else {
                break
            }
        }
        return index
    }

}
