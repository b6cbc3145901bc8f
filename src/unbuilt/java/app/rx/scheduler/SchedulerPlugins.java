/*
 * Lets schedulers be swapped through two optional handlers. initScheduler runs the given callable
 * itself when computationHandler is unset, or hands the callable to the handler and requires a
 * non-null result; applyMainThreadScheduler returns its input unless mainThreadHandler is set.
 * Failures inside a callable or handler are rethrown through b_2.a.
 */
package app.rx.scheduler;

import reactivex.core.Scheduler;

import ga.b_2;

import reactivex.functions.Function;

import java.util.Objects;
import java.util.concurrent.Callable;

public final class SchedulerPlugins {
	/**
	 * Volatile so a handler set on one thread is seen by others; each method reads its field once
	 * into a local, so the null check and the call use the same handler.
	 */
	public static volatile Function<Callable<Scheduler>, Scheduler> computationHandler;
	public static volatile Function<Scheduler, Scheduler> mainThreadHandler;

	public static <T, R> R applyHandler(Function<T, R> f, T t) {
		try {
			return f.apply(t);
		} catch (Throwable e) {
			throw b_2.a(e);
		}
	}

	public static Scheduler applyCallableHandler(Function<Callable<Scheduler>, Scheduler> f,
			Callable<Scheduler> c) {
		return Objects.requireNonNull(applyHandler(f, c), "Scheduler Callable returned null");
	}

	public static Scheduler callDefaultScheduler(Callable<Scheduler> s) {
		try {
			Scheduler scheduler = s.call();
			if(scheduler == null) {
				// Thrown inside the try, so it too reaches the caller through b_2.a.
				throw new NullPointerException("Scheduler Callable returned null");
			} else {
				return scheduler;
			}
		} catch (Throwable e) {
			throw b_2.a(e);
		}
	}

	public static Scheduler initScheduler(Callable<Scheduler> callable) {
		Objects.requireNonNull(callable, "scheduler == null");
		Function<Callable<Scheduler>, Scheduler> handler = computationHandler;
		if (handler == null) {
			return callDefaultScheduler(callable);
		}
		return applyCallableHandler(handler, callable);
	}

	public static Scheduler applyMainThreadScheduler(Scheduler scheduler) {
		Objects.requireNonNull(scheduler, "scheduler == null");
		Function<Scheduler, Scheduler> handler = mainThreadHandler;
		if (handler == null) {
			return scheduler;
		}
		return applyHandler(handler, scheduler);
	}
}
