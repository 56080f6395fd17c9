/*
 * Single-method callback through which the background tasks deliver their results.
 */
package net.jalrenex.appwidget.db;

public interface ResultCallback<T> {
    void onResult(T result);
}
