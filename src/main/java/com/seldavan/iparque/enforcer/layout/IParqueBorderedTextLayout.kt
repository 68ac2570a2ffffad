/*
 * Wraps a single text field in a rounded border and pairs it with an error message line and a
 * mandatory marker below it. The initial text and text colour come from the android:text and
 * android:textColor XML attributes. The red border and the error lines are switched by showError
 * and hideError. Callers either store a message with setError and then call showError(), or pass
 * the message straight to showError(String). The error lines only appear for a non-blank message,
 * but the red border is applied either way.
 */
package com.seldavan.iparque.enforcer.layout

import android.content.Context
import android.content.res.TypedArray
import android.graphics.Color
import android.util.AttributeSet
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.res.ResourcesCompat
import com.seldavan.iparque.enforcer.R

class IParqueBorderedTextLayout(context: Context, attrs: AttributeSet) : ConstraintLayout(context, attrs) {

    private lateinit var _text: TextView
    private lateinit var _errorTextView: TextView
    private lateinit var _mandatoryTextView: TextView

    init {
        inflate(context, R.layout.view_iparque_bordered_text, this)

        _text = rootView.findViewById(R.id.text_view)
        _errorTextView = rootView.findViewById(R.id.error_text)
        _mandatoryTextView = rootView.findViewById(R.id.error_mandatory)

        // Only the two styleable attributes are read. The colour falls back to black when it is
        // unset, and the TypedArray is recycled straight after, so it must not be read past that
        // point.
        val attributes: TypedArray = context.obtainStyledAttributes(attrs, R.styleable.IParqueBorderedTextLayout)
        _text.text = attributes.getText(R.styleable.IParqueBorderedTextLayout_android_text)
        _text.setTextColor(attributes.getColor(R.styleable.IParqueBorderedTextLayout_android_textColor, Color.BLACK))
        attributes.recycle()

        // Starts with the blue border, which is the same drawable hideError restores.
        _text.background =
            ResourcesCompat.getDrawable(context.resources, R.drawable.bg_rounded_white_blue, null)
    }

    override fun addView(child: View?, index: Int, params: ViewGroup.LayoutParams?) {
        super.addView(child, index, params)
    }

    fun setText(text: String?){
        _text.text = text
    }

    fun setClickListener(listener: OnClickListener){
        _text.setOnClickListener(listener)
    }

    fun getText(): String {
        return _text.text.toString()
    }
    /**
     * Only stores the message and shows nothing by itself; a later showError() displays it.
     */
    fun setError(error: String){
        _errorTextView.text = error
    }

    /**
     * A blank message such as "  " counts as none: both lines are hidden, yet the border still
     * turns red, so a field can be flagged without text. INVISIBLE keeps their space, so the form
     * does not shift when they appear.
     */
    fun showError(){
        if(_errorTextView.text.isNotBlank()) {
            _mandatoryTextView.visibility = VISIBLE
            _errorTextView.visibility = VISIBLE
        }else {
            _mandatoryTextView.visibility = INVISIBLE
            _errorTextView.visibility = INVISIBLE
        }

        _text.background = ResourcesCompat.getDrawable(context.resources, R.drawable.bg_rounded_white_red, null)
    }

    /**
     * Passing "" clears any earlier message but still leaves the red border.
     */
    fun showError(error: String){
        _errorTextView.text = error
        if(_errorTextView.text.isNotBlank()) {
            _mandatoryTextView.visibility = VISIBLE
            _errorTextView.visibility = VISIBLE
        }else {
            _mandatoryTextView.visibility = INVISIBLE
            _errorTextView.visibility = INVISIBLE
        }

        _text.background = ResourcesCompat.getDrawable(context.resources, R.drawable.bg_rounded_white_red, null)
    }

    /**
     * The stored error text is kept, so a later showError() brings back the same message.
     */
    fun hideError(){
        _mandatoryTextView.visibility = INVISIBLE
        _errorTextView.visibility = INVISIBLE
        _text.background = ResourcesCompat.getDrawable(context.resources, R.drawable.bg_rounded_white_blue, null)
    }
}
