// Stands in for the Kotlin Android Extensions view accessors of layout call_log_fragment (the
// compiler plugin that generated them no longer exists).
package kotlinx.android.synthetic.main.call_log_fragment

import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.RecyclerView
import com.zalletra.R

val Fragment.rvList: RecyclerView get() = requireView().findViewById(R.id.rvList)
val Fragment.tvEmpty: TextView get() = requireView().findViewById(R.id.tvEmpty)
