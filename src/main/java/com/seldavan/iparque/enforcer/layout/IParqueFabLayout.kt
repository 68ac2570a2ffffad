/*
 * Builds one entry of the fab menu: a FloatingActionButton with an optional label beside it,
 * inflated from view_iparque_fab. Everything is set once in the constructor. The only value that
 * can change afterwards is the String tag, which IParqueFabMenuLayout compares to find, replace
 * and remove entries. A null or blank name hides the label with GONE, so it takes no space, and a
 * null drawable falls back to the settings icon.
 */
package com.seldavan.iparque.enforcer.layout

import android.content.Context
import android.graphics.drawable.Drawable
import android.util.AttributeSet
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.res.ResourcesCompat
import com.seldavan.iparque.enforcer.R
import com.google.android.material.floatingactionbutton.FloatingActionButton

class IParqueFabLayout : ConstraintLayout {

    private lateinit var _textView: TextView
    private lateinit var _fabButton: FloatingActionButton
    /**
     * This is separate from View's own Object tag. getTag is overridden to return this String,
     * while View.setTag(Object) does not touch it.
     */
    private lateinit var tag: String

    constructor(context: Context, attrs: AttributeSet, name: String?, drawable: Drawable?, listener: OnClickListener?, layoutTag: String) : super(context, attrs){
        inflate(context, R.layout.view_iparque_fab, this)

        _textView = rootView.findViewById(R.id.fab_text)
        _fabButton = rootView.findViewById(R.id.fab)

        if(!name.isNullOrBlank()){
            _textView.text = name
            _textView.visibility = VISIBLE
        }else {
            _textView.visibility = GONE
        }

        if(drawable != null){
            _fabButton.setImageDrawable(drawable)
        }else {
            _fabButton.setImageDrawable(ResourcesCompat.getDrawable(context.resources, R.drawable.ic_settings_white_48, null))
        }

        // With no listener, the button is shown but has no click handler.
        if(listener != null){
            _fabButton.setOnClickListener(listener)
        }

        this.tag = layoutTag
    }

    override fun addView(child: View?, index: Int, params: ViewGroup.LayoutParams?) {
        super.addView(child, index, params)
    }

    /**
     * Returning String rather than Any? lets the menu compare tags with == directly.
     */
    override fun getTag(): String {
        return this.tag
    }

    fun setTag(tag: String) {
        this.tag = tag
    }

}
