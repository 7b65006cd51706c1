/*
 * Has a single callback that delivers a map from String keys to iap.IapPrice values.
 */
package app.listener;

import java.util.Map;

public interface RequestMapListener {

    void onRequestsChanged(Map<String, iap.IapPrice> requestMap);

}
