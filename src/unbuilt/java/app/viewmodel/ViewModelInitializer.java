/*
 * Pairs a ViewModel class with the function that builds it from CreationExtras, for matching by
 * InitializerViewModelFactory. Both are checked for null, and the wildcard-typed callback is
 * stored as Function1<CreationExtras, T>.
 */
package app.viewmodel;

import androidx.lifecycle.ViewModel;

import kotlin.jvm.functions.Function1;

import kotlin.jvm.internal.Intrinsics;

public final class ViewModelInitializer<T extends ViewModel> {

	public final Class<T> modelClass;

	public final Function1<CreationExtras, T> initializer;

	public ViewModelInitializer(Class<T> clazz,
			Function1<? super CreationExtras, ? extends T> callback) {
		Intrinsics.f(clazz, "clazz");
		Intrinsics.f(callback, "initializer");
		this.modelClass = clazz;
		this.initializer = (Function1<CreationExtras, T>)callback;
	}

	public final Class<T> getModelClass() {
		return this.modelClass;
	}

	public final Function1<CreationExtras, T> getInitializer() {
		return this.initializer;
	}
}
