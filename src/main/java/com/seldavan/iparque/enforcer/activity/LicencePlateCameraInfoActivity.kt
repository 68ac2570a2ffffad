/*
 * Info screen shown before the licence plate reader: the close icon acts like Back, and the
 * advance button starts LicencePlateCameraReaderActivity and finishes this screen, so Back from
 * the reader does not return here.
 */
package com.seldavan.iparque.enforcer.activity

import android.content.Intent
import android.os.Bundle
import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.AppCompatButton
import androidx.appcompat.widget.AppCompatImageView
import com.seldavan.iparque.enforcer.R

class LicencePlateCameraInfoActivity: AppCompatActivity() {

    public override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        setContentView(R.layout.activity_licence_plate_camera_info)

        val imageViewClose = findViewById<AppCompatImageView>(R.id.btn_close)
        val buttonAdvance = findViewById<AppCompatButton>(R.id.btn_advance)
        imageViewClose.setOnClickListener { onBackPressed() }
        buttonAdvance.setOnClickListener {
            val intent =
                Intent(this@LicencePlateCameraInfoActivity, LicencePlateCameraReaderActivity::class.java)
            startActivity(intent)
            finish()
        }
    }
}
