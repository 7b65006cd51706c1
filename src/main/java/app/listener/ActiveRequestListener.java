/*
 * Adds add and remove callbacks that take an iap.EventDao to RequestMapListener, and redeclares
 * its map callback with the same signature.
 */
package app.listener;

import java.util.Map;

public interface ActiveRequestListener extends RequestMapListener {

    void addActiveRequest(iap.EventDao eventDao);

    void removeActiveRequest(iap.EventDao eventDao);

    @Override
    void onRequestsChanged(Map<String, iap.IapPrice> requestMap);

}
