/*
 * Writable extras that start as a copy of another CreationExtras. The no-argument constructor
 * passes mask 1, which selects EmptyExtras.INSTANCE, so it starts empty. putAll copies the entries
 * once; later puts or removals in either map do not reach the other.
 */
package app.viewmodel;

import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;

public final class MutableCreationExtras extends CreationExtras {

	public MutableCreationExtras() {
		this(null, 1, null);
	}

	public MutableCreationExtras(
			CreationExtras initialExtras) {
		Intrinsics.f(initialExtras, "initialExtras");
		getMap().putAll(initialExtras.getMap());
	}

	public MutableCreationExtras(
			CreationExtras creationExtras, int mask,
			DefaultConstructorMarker constructorMarker) {
		this((mask & 1) != 0 ?
				CreationExtras.EmptyExtras.INSTANCE : creationExtras);
	}

	@Override
	public <T> T get(CreationExtras.ExtrasKey<T> extrasKey) {
		Intrinsics.f(extrasKey, "key");
		return (T) getMap().get(extrasKey);
	}

	/**
	 * Putting a key that is already present replaces its value.
	 */
	public final <T> void set(CreationExtras.ExtrasKey<T> extrasKey,
			T t) {
		Intrinsics.f(extrasKey, "key");
		getMap().put(extrasKey, t);
	}
}
