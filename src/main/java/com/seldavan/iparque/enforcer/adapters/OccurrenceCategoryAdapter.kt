/*
 * Lists occurrence categories as selectable rows in a RecyclerView. setCategories stores the list
 * and the current selection together and then redraws. onBindViewHolder gives the row equal to the
 * selection the light-blue background and every other row the white one, then sets the name and
 * sends taps to the listener. Tapping does not change the selection here, so the highlight only
 * moves when setCategories is called again.
 */
package com.seldavan.iparque.enforcer.adapters

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.RecyclerView

import com.seldavan.iparque.enforcer.R
import com.seldavan.iparque.enforcer.adapters.listeners.OnGenericNameItemClickListener
import com.seldavan.sdk.iparque.models.generic.GenericNameACO

class OccurrenceCategoryAdapter  constructor(
    var context: Context,
    listener: OnGenericNameItemClickListener
) : RecyclerView.Adapter<OccurrenceCategoryAdapter.OccurrenceCategoryViewHolder>()
{
    companion object {
        /**
         * Count reported while no category list has been set.
         */
        private const val DEFAULT_ITEM_COUNT = 0
    }

    private val _inflater : LayoutInflater = LayoutInflater.from(context)
    private var _categories : ArrayList<GenericNameACO>? = null
    /**
     * Compared with each item using ==, that is equals, and null highlights no row because the
     * list items are non-null.
     */
    private var _selectedCategory: GenericNameACO? = null
    var listener = listener

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): OccurrenceCategoryViewHolder {
        return OccurrenceCategoryViewHolder(_inflater.inflate(R.layout.generic_item, parent, false))
    }

    override fun onBindViewHolder(holder: OccurrenceCategoryViewHolder, position: Int) {
        if(_categories != null){
            val item = _categories!![position]
            // Both backgrounds are set explicitly so a recycled row does not keep an old
            // highlight.
            if(item == _selectedCategory)
                holder.mainLayout.setBackgroundResource(R.drawable.bg_rounded_light_blue_blue)
            else
                holder.mainLayout.setBackgroundResource(R.drawable.bg_rounded_white_blue)

            holder.text.text = item.name

            holder.bindItemClick(item, listener)
        }
    }

    override fun getItemCount(): Int = _categories?.size ?: DEFAULT_ITEM_COUNT

    fun setCategories(categoriesList: ArrayList<GenericNameACO>?, selectedCategory: GenericNameACO?) {
        _categories = categoriesList
        _selectedCategory = selectedCategory

        notifyDataSetChanged()
    }

    class OccurrenceCategoryViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView){

        private val _itemView: View = itemView

        val mainLayout: ConstraintLayout = itemView.findViewById(R.id.main_layout)
        val text: TextView = itemView.findViewById(R.id.text)

        /**
         * Set again on every bind, so a recycled row reports the category now at its position.
         */
        fun bindItemClick(item: GenericNameACO, listener: OnGenericNameItemClickListener) {
            _itemView.setOnClickListener {
                listener.onItemClick(item)
            }
        }
    }
}
