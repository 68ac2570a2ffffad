/*
 * Shows messages in a RecyclerView. setMessages swaps in the list and redraws, and
 * onBindViewHolder styles each row by its state and fills in the sender, the text and the
 * formatted date. Messages whose stateId is 3 hide the unread icon and use the medium sender
 * style, and every other state shows the icon and the large style. A missing sender name falls
 * back to the default_message_sender string, and a tap on a row passes that message to the
 * listener.
 */
package com.seldavan.iparque.enforcer.adapters

import android.content.Context
import android.os.Build
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.seldavan.iparque.enforcer.DateFormatter
import com.seldavan.iparque.enforcer.R
import com.seldavan.iparque.enforcer.adapters.listeners.OnMessageItemClickListener
import com.seldavan.sdk.iparque.models.messages.MessageACO

class MessagesAdapter  constructor(
    val context: Context?,
    listener: OnMessageItemClickListener
) : RecyclerView.Adapter<MessagesAdapter.MessagesAdapterViewHolder>()
{
    private val _inflater : LayoutInflater = LayoutInflater.from(context)
    private var _messages : List<MessageACO>? = null
    var listener = listener

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): MessagesAdapterViewHolder {
        val itemView = _inflater.inflate(R.layout.item_message, parent, false)

        return MessagesAdapterViewHolder(itemView)
    }

    override fun onBindViewHolder(holder: MessagesAdapterViewHolder, position: Int) {
        if(_messages != null){
            val item = _messages!![position]
            // Both branches set visibility and style explicitly because recycled views keep
            // whatever the previous message set.
            if(item.stateId == 3){
                holder.readState.visibility = View.INVISIBLE
                // setTextAppearance(int) exists only from API 23 (M), so older devices use the
                // overload that takes a Context.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    holder.senderName.setTextAppearance(R.style.ListItemTextMedium)
                } else holder.senderName.setTextAppearance(context, R.style.ListItemTextMedium)
            } else {
                holder.readState.visibility = View.VISIBLE
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    holder.senderName.setTextAppearance(R.style.ListItemTextLarge)
                } else holder.senderName.setTextAppearance(context, R.style.ListItemTextLarge)
            }

            // context is nullable, so when there is no context and no sender name the text is set
            // to null and the sender shows blank.
            if(item.sender?.name != null) holder.senderName.text = item.sender?.name
            else holder.senderName.text = context?.getString(R.string.default_message_sender)
            holder.message.text = item.message
            holder.date.text = DateFormatter.FORMAT_DATE.format(item.date)

            // A new click listener is set on every bind, so recycled rows report their current
            // message.
            holder.bindItemClick(item, listener)
        }
    }

    override fun getItemCount(): Int = _messages?.size ?: 0

    fun setMessages(messages: List<MessageACO>?) {
        this._messages = messages
        notifyDataSetChanged()
    }

    class MessagesAdapterViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView){

        val readState: ImageView = itemView.findViewById(R.id.message_unread)
        val senderName: TextView = itemView.findViewById(R.id.sender)
        val message: TextView = itemView.findViewById(R.id.message)
        val date: TextView = itemView.findViewById(R.id.date)

        fun bindItemClick(item: MessageACO, listener: OnMessageItemClickListener) {
            itemView.setOnClickListener {
                listener.onItemClick(item)
            }
        }
    }
}
