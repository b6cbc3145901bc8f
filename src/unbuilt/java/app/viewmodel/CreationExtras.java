/*
 * A key-to-value bag passed to view model creation. Entries live in an insertion-ordered map, and
 * each subclass decides how get reads it; EmptyExtras is a shared instance whose get returns null
 * for every key without looking at the map.
 */
package app.viewmodel;

import java.util.LinkedHashMap;
import java.util.Map;

import kotlin.jvm.internal.Intrinsics;

public abstract class CreationExtras {

	public final Map<ExtrasKey<?>, Object> map = new LinkedHashMap();

	public interface ExtrasKey<T> {}

	public abstract <T> T get(ExtrasKey<T> extrasKey);

	public final Map<ExtrasKey<?>, Object> getMap() {
		return this.map;
	}

	public CreationExtras() {

	}

	public static final class EmptyExtras extends CreationExtras {

		public static final EmptyExtras INSTANCE;

		public EmptyExtras() {

		}

		@Override
		public <T> T get(ExtrasKey<T> extrasKey) {
			Intrinsics.f(extrasKey, "key");
			return null;
		}


		static {
			INSTANCE = new CreationExtras.EmptyExtras();
		}
	}
}
