/*
 * A status panel showing an icon and a message inside a SwipeRefreshLayout, used for error or
 * loading screens. It starts with the error icon and with pull-to-refresh disabled. Registering a
 * listener enables the gesture. The caller then drives the spinner through isRefreshing.
 */
package com.seldavan.iparque.enforcer.layout

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.res.ResourcesCompat
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.seldavan.iparque.enforcer.R
import com.seldavan.iparque.enforcer.helpers.ColorSchemeHelper

class InfoMessageLayout @JvmOverloads constructor(context: Context, attrs: AttributeSet) : ConstraintLayout(context, attrs) {

    /**
     * Selects which of the two icon drawables setImage shows.
     */
    enum class InfoLayoutImage {
        ERROR,
        LOADING
    }

    private val swipeLayout: SwipeRefreshLayout
    private val image: ImageView
    private val infoMessage: TextView

    init {
        inflate(context, R.layout.view_info_message, this)

        swipeLayout = findViewById(R.id.swipe_to_refresh)
        image = findViewById(R.id.image)
        infoMessage = findViewById(R.id.info_message)

        // Swiping stays off until setSwipeRefreshListener is called, so a panel without a listener
        // cannot be pulled.
        swipeLayout.isEnabled = false
        swipeLayout.isRefreshing = false
        ColorSchemeHelper.setSwipeRefreshColorScheme(context, swipeLayout)
        // Default icon, so a panel that never calls setImage still shows the error image.
        image.setImageDrawable(ResourcesCompat.getDrawable(context.resources, R.drawable.ic_error_message, null))
    }

    override fun addView(child: View?, index: Int, params: ViewGroup.LayoutParams?) {
        super.addView(child, index, params)
    }

    fun setImage(infoLayout: InfoLayoutImage) {
        when (infoLayout) {
            InfoLayoutImage.ERROR -> image.setImageDrawable(ResourcesCompat.getDrawable(context.resources, R.drawable.ic_error_message, null))
            InfoLayoutImage.LOADING -> image.setImageDrawable(ResourcesCompat.getDrawable(context.resources, R.drawable.ic_loading, null))
        }
    }

    fun setMessage(message: String) {
        infoMessage.text = message
    }

    /**
     * Enabling and attaching happen together, so the gesture is never active without a handler.
     */
    fun setSwipeRefreshListener(listener: SwipeRefreshLayout.OnRefreshListener) {
        swipeLayout.isEnabled = true
        swipeLayout.setOnRefreshListener(listener)
    }

    /**
     * Sets the spinner state rather than reading it; after a swipe the spinner keeps turning until
     * the caller passes false here.
     */
    fun isRefreshing(state: Boolean) {
        swipeLayout.isRefreshing = state
    }

}
