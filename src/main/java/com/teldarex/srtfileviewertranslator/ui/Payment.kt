/*
 * Runs the one-time ad-removal purchase and records its outcome in SubscribePerrfrences. onCreate
 * wires the views, builds the billing client with a purchase listener and reflects an earlier
 * purchase; the done click starts the billing flow, whose answer arrives in showResult.
 */
package com.teldarex.srtfileviewertranslator.ui

import android.os.Bundle
import android.widget.ImageView
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.AppCompatButton
import com.android.billingclient.api.BillingClient
import com.android.billingclient.api.BillingFlowParams
import com.android.billingclient.api.BillingResult
import com.teldarex.srtfileviewertranslator.R
import com.teldarex.srtfileviewertranslator.peref.SubscribePerrfrences

/**
 * The "remove ads" screen, opened from Main's adsfree icon. The done button asks billing for the
 * purchase. Only a paid answer stores "status" true, which every screen reads at start to skip
 * its ad views; any other answer stores nothing and says so in the text view.
 */
class Payment : AppCompatActivity() {
    lateinit var back: ImageView
    lateinit var done: AppCompatButton
    lateinit var text: TextView
    lateinit var billingClient: BillingClient
    /**
     * Mirrors the stored "status" flag for this screen; set from the preferences at start and
     * again after a paid answer.
     */
    var adsstatus = false

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Preferences must be initialised before readbool and writebool.
        SubscribePerrfrences.init(this)
        setContentView(R.layout.payment)

        back = findViewById(R.id.back)
        done = findViewById(R.id.done)
        text = findViewById(R.id.text)

        // Back only closes the screen; nothing is stored.
        back.setOnClickListener { finish() }

        // The purchase outcome arrives here, on the main thread, after launchBillingFlow returns.
        billingClient = BillingClient.newBuilder(this)
            .setListener { billingResult -> showResult(billingResult) }
            .build()

        // The !! holds because init ran above; a missing key reads as false.
        adsstatus = SubscribePerrfrences.readbool("status", false)!!
        if (adsstatus) {
            // Already paid: there is nothing left to buy.
            text.text = ADS_REMOVED
            // Disabling done stops a second purchase from being started.
            done.isEnabled = false
        }

        // Each tap starts a fresh flow; the outcome is not returned here but delivered to the
        // listener set on the client.
        done.setOnClickListener {
            val params = BillingFlowParams.newBuilder()
                .setProductId(PRODUCT_ID)
                .build()
            billingClient.launchBillingFlow(this, params)
        }
    }

    /**
     * Only OK counts as paid. Anything else leaves "status" as it was, so ads stay on.
     */
    private fun showResult(billingResult: BillingResult) {
        if (billingResult.responseCode == BillingClient.BillingResponseCode.OK) {
            SubscribePerrfrences.writebool("status", true)
            adsstatus = true
            text.text = ADS_REMOVED
            done.isEnabled = false
        } else {
            text.text = NOT_COMPLETED
        }
    }

    /**
     * The two messages are public so tests can compare the text view against them.
     */
    companion object {
        /** The one-time purchase that removes ads. */
        const val PRODUCT_ID = "remove_ads"
        const val ADS_REMOVED = "Purchase complete, ads are removed"
        const val NOT_COMPLETED = "Purchase not completed, ads stay on"
    }
}
