/*
 * Hands a tapped name from namesList to the chat screen. The listener set in onCreate starts
 * MessageActivity with the tapped item's text under the extra "name".
 */
package com.selvimex.russianchatroomsfree

import android.content.Intent
import android.os.Bundle
import android.widget.ListView

import androidx.appcompat.app.AppCompatActivity

/**
 * Lists the people to chat with; tapping one opens the chat screen with that person's name.
 */
class MainActivity : AppCompatActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_main)

        val namesList: ListView = findViewById(R.id.namesList)
        namesList.setOnItemClickListener { parent, _, position, _ ->
            val intent = Intent(this, MessageActivity::class.java)
            // The key "name" must match the extra that MessageActivity reads. ChatScreensTest
            // checks that the fourth row sends the fourth entry of the names array unchanged.
            intent.putExtra("name", parent.getItemAtPosition(position).toString())
            startActivity(intent)
        }
    }
}
