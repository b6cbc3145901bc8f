package app.lockscreen.view;

import lb.Intrinsics;

public interface LogTagProvider {

    public static final class NameHelper {
        /**
         * Nested classes report their enclosing class name; top-level classes report their own.
         */
        public static String resolveOwnerName(LogTagProvider logTagProvider) {
            Class<?> declaringClass = logTagProvider.getClass().getDeclaringClass();
            String simpleName;
            if (declaringClass == null) {
                simpleName = null;
            } else {
                simpleName = declaringClass.getSimpleName();
            }
            // Runs when there is no declaring class.
            if (simpleName == null) {
                simpleName = logTagProvider.getClass().getSimpleName();
                Intrinsics.e(simpleName, "this::class.java.simpleName");
            }
            return simpleName;
        }
    }
}
