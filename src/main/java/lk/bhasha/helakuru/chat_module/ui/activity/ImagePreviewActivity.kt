/*
 * Shows one image in a zoomable TouchImageView, loaded by Glide from the string passed in the
 * "data" extra. The toolbar has no title, and both its navigation button and the back key close
 * the screen through supportFinishAfterTransition, so an activity transition can play on exit.
 */
package lk.bhasha.helakuru.chat_module.ui.activity

import android.os.Bundle
import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.Toolbar
import com.bumptech.glide.Glide
import com.ortiz.touchview.TouchImageView
import lk.bhasha.helakuru.chat_module.R

class ImagePreviewActivity : AppCompatActivity(){

    private lateinit var imageView: TouchImageView
    /**
     * Read lazily on the first loadImage call, once the intent is available; it is null when the
     * extra is absent.
     */
    private val imageUrl: String? by lazy { intent.extras?.getString("data") }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_view_image)
        imageView = findViewById(R.id.preview_image)!!
        initToolBar()
        loadImage()
    }

    private fun loadImage() {
        Glide.with(this).load(imageUrl).into(imageView)
    }

    private fun initToolBar() {
        val toolbar = findViewById<Toolbar>(R.id.tool_bar)!!
        setSupportActionBar(toolbar)
        supportActionBar!!.setDisplayHomeAsUpEnabled(true)
        supportActionBar!!.title = ""
        toolbar.setNavigationOnClickListener { supportFinishAfterTransition() }
    }
    override fun onBackPressed() {
        supportFinishAfterTransition()
        super.onBackPressed()
    }
}
