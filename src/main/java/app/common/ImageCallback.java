/*
 * Declares a single callback, onLoadComplete, which takes no arguments and returns nothing.
 */
package app.common;

public interface ImageCallback {
    void onLoadComplete();
}
