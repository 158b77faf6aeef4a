/*
 * One callback with no arguments, so the listener itself must know what to fetch next.
 */
package app.adapters;

/**
 * Told by a list adapter when the user scrolls near the end of the rows loaded so far.
 */
public interface LoadMoreListener {
    void onLoadMore();
}
