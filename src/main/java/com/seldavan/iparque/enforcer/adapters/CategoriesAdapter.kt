/*
 * Shows document types as checkbox rows and tracks which ones are selected or flagged with an
 * error. setData wraps each DocumentType in a Category, and all state lives on those Category
 * objects: a checkbox click writes isSelected to its Category and notifies the listener,
 * setSelectedItems marks ids as selected, and getSelectedItems reads the selected ids back.
 * setSelectedItems only touches categories that are already loaded, so it must run after setData.
 * It does not notify, so the checkboxes show the change on the next rebind. setErrorState and
 * setEnableItemsState apply to every row and then rebind all of them.
 */
package com.seldavan.iparque.enforcer.adapters

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.CheckBox
import androidx.appcompat.content.res.AppCompatResources
import androidx.recyclerview.widget.RecyclerView
import com.seldavan.iparque.enforcer.R
import com.seldavan.iparque.enforcer.adapters.listeners.OnDocumentCategoryClickListener
import com.seldavan.iparque.enforcer.data.Category
import com.seldavan.sdk.iparque.models.enforcement.DocumentType

class CategoriesAdapter
internal constructor(context: Context?, listener: OnDocumentCategoryClickListener): RecyclerView.Adapter<CategoriesAdapter.CategoriesViewHolder>()
{
    private var categories: ArrayList<Category>? = null

    private val mInflater: LayoutInflater = LayoutInflater.from(context)

    var listener: OnDocumentCategoryClickListener = listener

    private var isEnabled: Boolean = true

    private val _context = context

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): CategoriesAdapter.CategoriesViewHolder {
        val itemView = mInflater.inflate(R.layout.item_category, parent, false)
        return CategoriesViewHolder(itemView)
    }

    override fun onBindViewHolder(holder: CategoriesViewHolder, position: Int) {
        if (categories != null) {
            val current = categories!![position]

            holder.name.setOnClickListener(null)
            holder.name.text = current.document.designation
            // The enabled flag set through setEnableItemsState is applied to every checkbox as it
            // is bound.
            holder.name.isEnabled = isEnabled

            if (current.isSelected) {
                holder.name.isChecked = true
            }

            // Error handling color
            if (current.errorState) {
                // Error rows tint both the box and the label red, and other rows use black, so a
                // row whose error is cleared goes back to the normal look when rebound.
                holder.name.buttonTintList = AppCompatResources.getColorStateList(_context!!, R.color.ip_red_light)
                holder.name.setTextColor(AppCompatResources.getColorStateList(_context!!, R.color.ip_red_light))
            } else
            {
                holder.name.buttonTintList = AppCompatResources.getColorStateList(_context!!, R.color.ip_black)
                holder.name.setTextColor(AppCompatResources.getColorStateList(_context!!, R.color.ip_black))
            }

            holder.bindItemClick(current, listener)
        }
    }

    override fun getItemCount(): Int {
        return if (categories != null) {
            categories!!.size
        } else 0
    }

    // Copies errorState and isSelected onto every loaded category whose document id matches, then
    // clears the error flag on all categories and rebinds. The result is that any click clears the
    // errors on every row, whatever errorState was copied.
    fun onItemClick(updatedCategory: Category)
    {
        if (categories != null) {
            for (category in categories!!)
            {
                if (category.document.id == updatedCategory.document.id) {
                    category.errorState = updatedCategory.errorState
                    category.isSelected = updatedCategory.isSelected
                }
            }
        }

        setErrorState(false)
    }

    // For each id, marks the matching categories as selected. Ids that match no category are
    // ignored, and no category is ever deselected here.
    fun setSelectedItems(selectedItems: ArrayList<Int>) {
        for (categoryId in selectedItems) {
            if (categories != null) {
                for (category in categories!!) {
                    if (category.document.id == categoryId) {
                        category.isSelected = true
                    }
                }
            }
        }
    }

    // Returns ids in list order, and an empty list when no data has been set.
    fun getSelectedItems(): ArrayList<Int> {
        val selectedDocuments = ArrayList<Int>()
        if (categories != null) {
            for (category in categories!!) {
                if (category.isSelected) {
                    selectedDocuments.add(category.document.id)
                }
            }
        }

        return selectedDocuments
    }

    // Reuses one list, cleared first. The new Category objects replace the old ones, so earlier
    // selection and error flags are dropped. Empty data gives zero rows.
    fun setData(data: ArrayList<DocumentType>) {
        if (categories == null) {
            categories = ArrayList()
        }
        categories!!.clear()

        if (data.size > 0) {
            for (documentType in data) {
                categories!!.add(Category(documentType))
            }
        }

        notifyDataSetChanged()
    }

    fun setEnableItemsState(state: Boolean) {
        this.isEnabled = state

        notifyDataSetChanged()
    }

    fun setErrorState(state: Boolean) {
        if (categories != null) {
            for (category in categories!!)
            {
                category.errorState = state
            }
        }

        notifyDataSetChanged()
    }

    class CategoriesViewHolder internal constructor(itemView: View)
        : RecyclerView.ViewHolder(itemView) {
        val name: CheckBox  = itemView.findViewById(R.id.checkBox)

        init {
            // RecyclerView will not return this holder to its pool for reuse at another position,
            // so a checkbox's checked state does not carry over to a different category.
            this.setIsRecyclable(false)
        }

        fun bindItemClick(current: Category, listener: OnDocumentCategoryClickListener) {
            // The CheckBox has already toggled by the time the click handler runs, so isChecked
            // holds the new state.
            name.setOnClickListener {
                val view = it
                if (view is CheckBox) {
                    // Is the view now checked?
                    current.isSelected = view.isChecked

                    // Notify the listener of the changed category
                    listener.onItemClick(current)
                }
            }
        }
    }
}
