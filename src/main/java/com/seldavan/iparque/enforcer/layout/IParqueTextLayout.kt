/*
 * A read-only text display with the same error line and mandatory marker as the input field, but
 * no background change. The text and its color are read from XML once at construction. Clicks are
 * attached to the inner TextView, not to the whole layout. Errors follow the same pattern: store
 * with setError, reveal with showError(), or pass the message directly.
 */
package com.seldavan.iparque.enforcer.layout

import android.content.Context
import android.graphics.Color
import android.util.AttributeSet
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import com.seldavan.iparque.enforcer.R

class IParqueTextLayout @JvmOverloads constructor(context: Context, attrs: AttributeSet) : ConstraintLayout(context, attrs) {

    private lateinit var _text: TextView
    private lateinit var _errorTextView: TextView
    private lateinit var _mandatoryTextView: TextView

    init {
        inflate(context, R.layout.view_iparque_text, this)
        _text = rootView.findViewById(R.id.text_view)
        _errorTextView = rootView.findViewById(R.id.error_text)
        _mandatoryTextView = rootView.findViewById(R.id.error_mandatory)

        // Read by raw index rather than by named styleable constant, so the order of attributes in
        // the styleable declaration must match.
        val attrsArray = context.obtainStyledAttributes(attrs, R.styleable.IParqueTextLayout)

        // Styleable indices: 1 = text, 0 = text color
        _text.text = attrsArray.getText(1)
        // With no color attribute the text falls back to black.
        _text.setTextColor(attrsArray.getColor(0, Color.BLACK))

        attrsArray.recycle()
    }

    override fun addView(child: View?, index: Int, params: ViewGroup.LayoutParams?) {
        super.addView(child, index, params)
    }

    fun getText(): String {
        return _text.text.toString()
    }

    fun setText(text: String?) {
        _text.text = text
    }

    /**
     * Only taps on the text itself trigger the listener; the error labels below stay unclickable.
     */
    fun setClickListener(listener: OnClickListener) {
        _text.setOnClickListener(listener)
    }

    fun setError(error: String) {
        _errorTextView.text = error
    }

    /**
     * Both labels show only when the stored message has a non-whitespace character; otherwise they
     * stay invisible but keep their space.
     */
    fun showError() {
        if (_errorTextView.text.isNotBlank()) {
            _mandatoryTextView.visibility = View.VISIBLE
            _errorTextView.visibility = View.VISIBLE
        }
        else {
            _mandatoryTextView.visibility = View.INVISIBLE
            _errorTextView.visibility = View.INVISIBLE
        }
    }

    /**
     * Stores the message and applies the same visibility rule, so showError("") hides any earlier
     * error.
     */
    fun showError(error: String) {
        _errorTextView.text = error
        if (_errorTextView.text.isNotBlank()) {
            _mandatoryTextView.visibility = View.VISIBLE
            _errorTextView.visibility = View.VISIBLE
        }
        else {
            _mandatoryTextView.visibility = View.INVISIBLE
            _errorTextView.visibility = View.INVISIBLE
        }
    }

    fun hideError() {
        _mandatoryTextView.visibility = View.INVISIBLE
        _errorTextView.visibility = View.INVISIBLE
    }

}
