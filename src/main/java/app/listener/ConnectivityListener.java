/*
 * Receives each connectivity change as a connected flag plus an int connection type.
 */
package app.listener;

public interface ConnectivityListener {

    void onConnectivityChanged(boolean isConnected, int connectionType);

}
