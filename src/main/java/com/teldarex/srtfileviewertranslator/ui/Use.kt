/*
 * Shows a static help layout whose only behaviour is the back arrow closing the screen.
 */
package com.teldarex.srtfileviewertranslator.ui

import android.os.Bundle
import android.widget.ImageView

import androidx.appcompat.app.AppCompatActivity

import com.teldarex.srtfileviewertranslator.R

/**
 * The "how to use" screen opened from Main's menu. The steps are static text in the layout, and
 * the screen shows no ads.
 */
class Use : AppCompatActivity() {
    lateinit var back: ImageView

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.use)
        back = findViewById(R.id.back)
        // finish returns to whichever screen started this one.
        back.setOnClickListener {
            finish()
        }
    }
}
