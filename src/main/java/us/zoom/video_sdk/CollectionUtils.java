/*
 * Null-tolerant collection helpers: emptiness checks, a predicate filter that copies matching
 * items into a new list, and a debug dump of each element.
 */
package us.zoom.video_sdk;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

public class CollectionUtils {
    /**
     * A List argument binds to this overload because it is the more specific one; null counts as
     * empty.
     */
    public static <T> boolean isEmpty(@Nullable List<T> list) {
        return list == null || list.isEmpty();
    }

    public static <T> boolean isEmpty(Collection<T> collection) {
        return collection == null || collection.isEmpty();
    }

    public interface ItemFilter<T> {
        boolean matches(T item);
    }

    @NonNull
    public static <T> List<T> filter(List<T> src, @NonNull ItemFilter<T> filter) {
        // A fresh list is always returned, so a null or empty src gives an empty non-null result,
        // and matches keep src order.
        List<T> result = new ArrayList<>(5);
        if (isEmpty(src)) {
            return result;
        }
        for (T item : src) {
            if (filter.matches(item)) {
                result.add(item);
            }
        }
        return result;
    }

    public static <T> void logAll(@NonNull String logTag, Collection<T> collection) {
        if (collection == null || collection.isEmpty()) {
            ZoomLog.debug(logTag, "collection is empty");
            return;
        }
        for (T t : collection) {
            // String concatenation prints a null element as "null".
            ZoomLog.debug(logTag, " ," + t);
        }
    }
}
