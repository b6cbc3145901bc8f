/*
 * Creates a view model by finding the initializers registered for the requested class and running
 * them on the given extras; with no usable result it throws IllegalArgumentException naming the
 * class.
 */
package app.viewmodel;

import androidx.lifecycle.ViewModel;
import androidx.lifecycle.ViewModelProvider;

import kotlin.jvm.internal.Intrinsics;

public final class InitializerViewModelFactory implements ViewModelProvider.Factory {

	public final ViewModelInitializer<?>[] initializers;

	public InitializerViewModelFactory(ViewModelInitializer<?>... initializers) {
		Intrinsics.f(initializers, "initializers");
		this.initializers = initializers;
	}

	@Override
	public <T extends ViewModel> T create(Class<T> modelClass, CreationExtras extras) {
		Intrinsics.f(modelClass, "modelClass");
		Intrinsics.f(extras, "extras");
		T viewModel = null;
		// The loop does not stop at a match: with two initializers for one class, both run and the
		// second result wins, even when it is null or not a ViewModel, which then leads to the
		// exception.
		for (ViewModelInitializer<?> viewModelInitializer : this.initializers) {
			if (Intrinsics.areEqual(viewModelInitializer.getModelClass(), modelClass)) {
				Object obj = viewModelInitializer.getInitializer().invoke(extras);
				viewModel = obj instanceof ViewModel ? (T) obj : null;
			}
		}
		if (viewModel != null) {
			return viewModel;
		}
		StringBuilder sb = new StringBuilder();
		sb.append("No initializer set for given class ");
		sb.append(modelClass.getName());
		throw new IllegalArgumentException(sb.toString());
	}
}
