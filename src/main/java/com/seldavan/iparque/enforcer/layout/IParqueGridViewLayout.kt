/*
 * Shows a grid of items or, when the adapter has no items, an empty-state text in its place.
 * setAdapter hooks a DataSetObserver onto the adapter, so the swap happens each time the adapter
 * notifies a change. showEmptyView and hideEmptyView always set the two views to opposite
 * visibilities.
 */
package com.seldavan.iparque.enforcer.layout

import android.content.Context
import android.database.DataSetObserver
import android.util.AttributeSet
import android.widget.AdapterView
import android.widget.BaseAdapter
import android.widget.GridView
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import com.seldavan.iparque.enforcer.R

class IParqueGridViewLayout(context: Context, attrs: AttributeSet) : ConstraintLayout(context, attrs) {

    private lateinit var _textView: TextView
    private lateinit var _gridView: GridView

    init {
        inflate(context, R.layout.view_iparque_gridview, this)

        _textView = rootView.findViewById(R.id.tv_empty_text)
        _gridView = rootView.findViewById(R.id.gv_pictures)
    }

    fun setAdapter(adapter: BaseAdapter){
        // The observer only reacts to later notifications. Until the adapter first calls
        // notifyDataSetChanged, visibility stays as the layout inflated it.
        adapter.registerDataSetObserver(object : DataSetObserver() {
            override fun onChanged() {
                if (adapter.isEmpty) {
                    showEmptyView()
                } else {
                    hideEmptyView()
                }
            }

            // Invalidated data is treated as empty, whatever isEmpty reports.
            override fun onInvalidated() {
                showEmptyView()
            }
        })

        _gridView.adapter = adapter
    }

    fun setItemClickListener(onItemClick: AdapterView.OnItemClickListener){
        _gridView.onItemClickListener = onItemClick
    }

    fun setItemLongClickListener(onItemLongClick: AdapterView.OnItemLongClickListener){
        _gridView.setOnItemLongClickListener(onItemLongClick)
    }

    /**
     * Colours only the empty-state text, not the grid items.
     */
    fun setTextColor(color: Int){
        _textView.setTextColor(color)
    }

    internal fun showEmptyView() {
        _textView.visibility = VISIBLE
        _gridView.visibility = GONE
    }

    internal fun hideEmptyView() {
        _textView.visibility = GONE
        _gridView.visibility = VISIBLE
    }

    /**
     * These add no methods, so any implementation can be passed to the matching listener setter.
     */
    interface GridAdapterItemClickListener : AdapterView.OnItemClickListener

    interface GridAdapterItemLongClickListener : AdapterView.OnItemLongClickListener
}
