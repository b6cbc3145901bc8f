/*
 * Tree node with no descendants: getDescendants always returns an immutable empty set.
 */
package pro.applock.lifecycle;

import java.util.Collections;
import java.util.Set;

public final class EmptyRequestManagerTreeNode implements RequestManagerTreeNode{
    @Override
    public Set<com.bumptech.glide.k_2> getDescendants() {
        return Collections.emptySet();
    }
}
