package caltabex.util;

/**
 * A test on one value, used by ListUtils.filter.
 */
public interface Predicate<T> {
    boolean apply(T arg);
}
