// Stands in for the Kotlin Android Extensions view accessors of layout phone_activity_main (the
// compiler plugin that generated them no longer exists).
package kotlinx.android.synthetic.main.phone_activity_main

import android.app.Activity
import android.view.View
import com.zalletra.R
import com.zalletra.app.NavBar

val Activity.nav_bar: NavBar get() = findViewById(R.id.nav_bar)
val Activity.root_layout: View get() = findViewById(R.id.root_layout)
