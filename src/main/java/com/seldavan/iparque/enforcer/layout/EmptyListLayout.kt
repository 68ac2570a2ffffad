package com.seldavan.iparque.enforcer.layout

import android.content.Context
import android.util.AttributeSet
import android.view.Gravity
import android.widget.TextView

/**
 * Message shown in place of a list that has no items, centred in the space of the list.
 */
class EmptyListLayout(context: Context, attrs: AttributeSet) : TextView(context, attrs) {

    init {
        gravity = Gravity.CENTER
    }

    fun setMessage(message: String) {
        text = message
    }
}
