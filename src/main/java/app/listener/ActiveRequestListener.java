package app.listener;

import java.util.Map;

public interface ActiveRequestListener extends RequestMapListener {

    void addActiveRequest(EventDao eventDao);

    void removeActiveRequest(EventDao eventDao);

    /**
     * Redeclared from RequestMapListener with the same signature.
     */
    @Override
    void onRequestsChanged(Map<String, DateParser> requestMap);

}
