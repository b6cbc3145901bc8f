/*
 * Collects ViewModel initializers, one per register call; build copies the current list into a
 * single factory, so later registrations leave built factories unchanged.
 */
package app.viewmodel

import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import kotlin.reflect.KClass

class ViewModelFactoryBuilder {
    val factories: MutableList<ViewModelInitializer<*>> = ArrayList()

    fun build(): ViewModelProvider.Factory = InitializerViewModelFactory(*factories.toTypedArray())

    fun <T : ViewModel> register(clazz: KClass<T>, initializer: CreationExtras.() -> T) {
        factories += ViewModelInitializer(clazz.java, initializer)
    }
}
