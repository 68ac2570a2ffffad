/*
 * A compound input field that inflates its own layout, holding an EditText with an error message
 * line and a mandatory marker beneath it. XML attributes set max lines, IME action, input type and
 * enabled state once, at construction. The error state toggles both labels together and swaps the
 * field's background between a blue and a red rounded drawable, and focusing the field clears it
 * again. Callers can store a message with setError and reveal it later with showError(), or do
 * both at once with showError(String).
 */
package com.seldavan.iparque.enforcer.layout

import android.content.Context
import android.text.InputType
import android.util.AttributeSet
import android.view.View
import android.view.ViewGroup
import android.view.inputmethod.EditorInfo
import android.widget.EditText
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.res.ResourcesCompat
import com.seldavan.iparque.enforcer.R

class IParqueTextFieldLayout @JvmOverloads constructor(context: Context, attrs: AttributeSet) : ConstraintLayout(context, attrs) {

    private lateinit var _editText: EditText
    private lateinit var _errorTextView: TextView
    private lateinit var _mandatoryTextView: TextView

    init {
            inflate(context, R.layout.view_iparque_text_field, this)
            // During construction this view has no parent yet, so rootView is this layout itself
            // and the lookups stay inside the content just inflated.
            _editText = rootView.findViewById(R.id.edit_text)
            _errorTextView = rootView.findViewById(R.id.error_text)
            _mandatoryTextView = rootView.findViewById(R.id.error_mandatory)

            // The typed array is only read here and is recycled once the four values have been
            // copied into the EditText.
            val attrsArray = context.obtainStyledAttributes(attrs, R.styleable.IParqueTextFieldLayout)

            // Defaults when the attribute is absent: one line, the "next" IME action, plain text
            // input and enabled.
            _editText.maxLines = attrsArray.getInteger(R.styleable.IParqueTextFieldLayout_maxLines, 1)
            _editText.imeOptions = attrsArray.getInteger(R.styleable.IParqueTextFieldLayout_imeOptions, EditorInfo.IME_ACTION_NEXT)
            _editText.inputType = attrsArray.getInteger(R.styleable.IParqueTextFieldLayout_inputType, InputType.TYPE_CLASS_TEXT)
            _editText.isEnabled = attrsArray.getBoolean(R.styleable.IParqueTextFieldLayout_enable, true)

            attrsArray.recycle()

        // Gaining focus clears the red border and both labels, so the error disappears as soon as
        // the user returns to correct the input; losing focus changes nothing.
        _editText.setOnFocusChangeListener { _, isFocused ->
            if (isFocused)
                hideError()
        }

        // Start in the normal look; hideError restores this same drawable.
        _editText.background = ResourcesCompat.getDrawable(context.resources, R.drawable.bg_rounded_white_blue, null)
    }

    override fun addView(child: View?, index: Int, params: ViewGroup.LayoutParams?) {
        super.addView(child, index, params)
    }

    fun editText(): EditText {
        return _editText
    }

    fun getText(): String {
        return _editText.text.toString()
    }

    fun setText(text: String?) {
        _editText.setText(text)
    }

    fun setEnable(state: Boolean) {
        _editText.isEnabled = state
    }

    /**
     * Only stores the message; nothing becomes visible until showError() is called.
     */
    fun setError(error: String) {
        _errorTextView.text = error
    }

    /**
     * Labels appear only if the stored text has a non-whitespace character, but the border turns
     * red either way: setError("  ") followed by showError() gives a red field with no message.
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
        _editText.background = ResourcesCompat.getDrawable(context.resources, R.drawable.bg_rounded_white_red, null)
    }

    /**
     * Replaces the stored message first, so showError("") marks the field red while hiding any
     * earlier text.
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
        _editText.background = ResourcesCompat.getDrawable(context.resources, R.drawable.bg_rounded_white_red, null)
    }

    fun hideError() {
        // INVISIBLE rather than GONE keeps the labels' space, so the layout height does not jump
        // when errors toggle.
        _mandatoryTextView.visibility = View.INVISIBLE
        _errorTextView.visibility = View.INVISIBLE
        _editText.background = ResourcesCompat.getDrawable(context.resources, R.drawable.bg_rounded_white_blue, null)
    }

}
