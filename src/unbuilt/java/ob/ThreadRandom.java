/*
 * Platform random source backed by the calling thread's ThreadLocalRandom. Both members fetch
 * current() on every call, and no generator is kept in a field.
 */
package ob;

import java.util.Random;
import java.util.concurrent.ThreadLocalRandom;

import lb.Intrinsics;
import nb.AbstractPlatformRandom;

public final class ThreadRandom extends AbstractPlatformRandom {
    @Override
    public Random getImpl() {
        ThreadLocalRandom threadLocalRandom = ThreadLocalRandom.current();
        Intrinsics.e(threadLocalRandom, "current()");
        return threadLocalRandom;
    }

    @Override
    public int nextInt(int from, int until) {
        // Returns a value from from inclusive to until exclusive; ThreadLocalRandom throws when
        // from is not less than until.
        return ThreadLocalRandom.current().nextInt(from, until);
    }
}
