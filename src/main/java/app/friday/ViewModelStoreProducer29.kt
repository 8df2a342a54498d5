/*
 * Provides the activity's ViewModelStore whenever invoked, so ViewModels resolved through it are
 * scoped to the activity.
 */
package app.friday

import androidx.activity.ComponentActivity
import androidx.lifecycle.ViewModelStore

class ViewModelStoreProducer29(private val activity: ComponentActivity) :
    Function0<ViewModelStore> {
    override fun invoke(): ViewModelStore = activity.viewModelStore
}
