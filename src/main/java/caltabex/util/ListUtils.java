package caltabex.util;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

/**
 * Small list helpers: joining, mapping and filtering.
 */
public class ListUtils {

    /** The items' texts with the separator between them. */
    public static String join(Iterable<?> items, String separator) {
        StringBuilder sb = new StringBuilder();
        for (Object item : items) {
            if (sb.length() > 0)
                sb.append(separator);
            sb.append(item);
        }
        return sb.toString();
    }

    /** A new list holding the elements of the first list, then those of the second. */
    @SuppressWarnings("unchecked")
    public static <T> List<T> join(List<? extends T> first, List<?> second) {
        List<T> result = new ArrayList<T>(first);
        result.addAll((List<T>) second);
        return result;
    }

    public static <A, R> List<R> transform(List<A> items, UnaryFunction<A, R> function) {
        List<R> result = new ArrayList<R>();
        for (A item : items)
            result.add(function.apply(item));
        return result;
    }

    public static <T> List<T> filter(T[] items, Predicate<T> predicate) {
        return filter(Arrays.asList(items), predicate);
    }

    public static <T> List<T> filter(List<T> items, Predicate<T> predicate) {
        List<T> result = new ArrayList<T>();
        for (T item : items)
            if (predicate.apply(item))
                result.add(item);
        return result;
    }

    /** Adds the value to the list the map holds under the key, creating the list if needed. */
    public static <T> void listMapPut(Map<T, List<T>> map, T key, T value) {
        if (!map.containsKey(key))
            map.put(key, new ArrayList<T>());
        map.get(key).add(value);
    }
}
