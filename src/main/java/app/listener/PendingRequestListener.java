/*
 * Extends RequestMapListener with add and remove callbacks that take an iap.EventDao.
 */
package app.listener;

public interface PendingRequestListener extends RequestMapListener {

    void addPendingRequest(iap.EventDao eventDao);

    void removePendingRequest(iap.EventDao eventDao);

}
