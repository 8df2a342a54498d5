/*
 * Hands the activity's default ViewModelProvider.Factory to callers, reading the property fresh on
 * each invocation.
 */
package app.friday

import androidx.activity.ComponentActivity
import androidx.lifecycle.ViewModelProvider

class ViewModelFactoryProducer25(private val activity: ComponentActivity) :
    Function0<ViewModelProvider.Factory> {
    override fun invoke(): ViewModelProvider.Factory = activity.defaultViewModelProviderFactory
}
