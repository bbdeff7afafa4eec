// Stands in for the Kotlin Android Extensions plugin (no longer exists): the synthetic accessors of
// layout setup_popup, looked up in the view they are read from.
package kotlinx.android.synthetic.main.setup_popup.view

import android.view.View
import android.widget.Button
import android.widget.ImageView
import android.widget.TextView
import androidx.appcompat.widget.AppCompatTextView
import com.airbnb.lottie.LottieAnimationView
import com.zalletra.doorlockassaabloy.integration.R

val View.header_icon: ImageView get() = findViewById(R.id.header_icon)
val View.title_tv: TextView get() = findViewById(R.id.title_tv)
val View.status_tv: AppCompatTextView get() = findViewById(R.id.status_tv)
val View.cancel_btn: Button get() = findViewById(R.id.cancel_btn)
val View.positive_btn: Button get() = findViewById(R.id.positive_btn)
val View.image_view: LottieAnimationView get() = findViewById(R.id.image_view)
val View.seos_logo: View get() = findViewById(R.id.seos_logo)
