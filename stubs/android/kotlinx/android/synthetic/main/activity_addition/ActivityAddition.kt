// Stand-in for the views that the Kotlin Android Extensions plugin would generate for
// activity_addition.xml; no Maven compiler plugin does that.
package kotlinx.android.synthetic.main.activity_addition

import android.app.Activity
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.example.administrator.feituapp.R

/**
 * Each of these getters calls findViewById on every access, whereas the plugin's generated code
 * caches the views for each activity.
 */
val Activity.rvImageList: RecyclerView get() = findViewById(R.id.rvImageList)
val Activity.tvEmpty: TextView get() = findViewById(R.id.tvEmpty)
val Activity.tvPatName: TextView get() = findViewById(R.id.tvPatName)
val Activity.tvStudyNo: TextView get() = findViewById(R.id.tvStudyNo)
val Activity.tvPatNo: TextView get() = findViewById(R.id.tvPatNo)
val Activity.tvStudyPart: TextView get() = findViewById(R.id.tvStudyPart)
