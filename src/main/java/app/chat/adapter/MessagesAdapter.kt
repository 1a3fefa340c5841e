/*
 * Shows each string of the given list in its own RecyclerView row: onCreateViewHolder inflates
 * message_item, and onBindViewHolder puts the string at the row's position into it. The adapter
 * keeps the list by reference, so strings added to it appear once the adapter is notified.
 */
package app.chat.adapter

import android.view.LayoutInflater
import android.view.ViewGroup
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.selvimex.russianchatroomsfree.R

/**
 * One row for each sent message, in the order they were sent.
 */
class MessagesAdapter(private val messages: ArrayList<String>) : RecyclerView.Adapter<MessagesAdapter.MessageHolder>() {

    class MessageHolder(val messageView: TextView) : RecyclerView.ViewHolder(messageView)

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): MessageHolder {
        val view = LayoutInflater.from(parent.context).inflate(R.layout.message_item, parent, false)
        /**
         * The root of message_item must be a TextView, or this cast throws ClassCastException.
         */
        return MessageHolder(view as TextView)
    }

    override fun onBindViewHolder(holder: MessageHolder, position: Int) {
        holder.messageView.text = messages[position]
    }

    override fun getItemCount(): Int = messages.size
}
