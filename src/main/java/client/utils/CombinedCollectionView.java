/*
 * Presents two collections as one read-only sequence without copying them. Iteration walks the
 * first to its end and then the second, and size adds the two sizes, so later changes to either
 * collection show through. Mutators inherited from AbstractCollection throw, and so does the
 * iterator's remove.
 */
package client.utils;

import java.util.AbstractCollection;
import java.util.Collection;
import java.util.Collections;
import java.util.Iterator;

import org.jetbrains.annotations.NotNull;

/**
 * A live read-only view of the first collection followed by the second.
 */
public class CombinedCollectionView<E> extends AbstractCollection<E> {
    private final Collection<? extends E> first;
    private final Collection<? extends E> second;

    public CombinedCollectionView(@NotNull Collection<? extends E> first, @NotNull Collection<? extends E> second) {
        this.first = first;
        this.second = second;
    }

    /**
     * The single element first, then rest.
     */
    public CombinedCollectionView(E first, @NotNull Collection<? extends E> rest) {
        // The element is wrapped in a one-element list, so even a null element is kept and
        // counted.
        this(Collections.singletonList(first), rest);
    }

    @NotNull
    @Override
    public Iterator<E> iterator() {
        Iterator<? extends E> a = first.iterator();
        Iterator<? extends E> b = second.iterator();
        // Iterator's default remove throws UnsupportedOperationException
        return new Iterator<E>() {
            @Override
            public boolean hasNext() {
                return a.hasNext() || b.hasNext();
            }

            @Override
            public E next() {
                // Once a is drained, every call goes to b. After both are drained, the exception
                // comes from b's iterator.
                return a.hasNext() ? a.next() : b.next();
            }
        };
    }

    @Override
    public int size() {
        return first.size() + second.size();
    }
}
