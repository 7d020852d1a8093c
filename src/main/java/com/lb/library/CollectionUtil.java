package com.lb.library;

import java.util.Collection;
import java.util.Iterator;
import java.util.List;

/**
 * Null-safe collection helpers.
 */
public class CollectionUtil {

    public interface Filter<T> {
        boolean accept(T t);
    }

    public static boolean isEmpty(Collection<?> collection) {
        return collection == null || collection.isEmpty();
    }

    public static int size(Collection<?> collection) {
        return collection == null ? 0 : collection.size();
    }

    /**
     * Removes every element the filter accepts. A null list or filter does nothing.
     */
    public static <T> void removeIf(List<T> list, Filter<T> filter) {
        if (list == null || filter == null) {
            return;
        }
        Iterator<T> iterator = list.iterator();
        while (iterator.hasNext()) {
            if (filter.accept(iterator.next())) {
                iterator.remove();
            }
        }
    }

    /**
     * Index of the first element the filter accepts, or -1.
     */
    public static <T> int findIndex(List<T> list, Filter<T> filter) {
        if (list == null || filter == null) {
            return -1;
        }
        for (int i = 0; i < list.size(); i++) {
            if (filter.accept(list.get(i))) {
                return i;
            }
        }
        return -1;
    }
}
