package testsupport

import com.facebook.GraphRequest
import com.facebook.GraphRequestAsyncTask
import com.facebook.GraphResponse
import org.json.JSONObject
import org.robolectric.annotation.Implementation
import org.robolectric.annotation.Implements
import org.robolectric.annotation.RealObject

/**
 * Test stand-in for Facebook's Graph host (graph.facebook.com, a host service that can't be reached here):
 * a Robolectric shadow of GraphRequest.executeAsync that answers the request with the account in [me].
 * Use with @Config(shadows = [FacebookGraphStandIn::class], instrumentedPackages = ["com.facebook"]).
 */
@Implements(GraphRequest::class)
class FacebookGraphStandIn {
    @RealObject
    lateinit var request: GraphRequest

    @Implementation
    fun executeAsync(): GraphRequestAsyncTask? {
        request.callback?.onCompleted(GraphResponse(request, null, me.toString(), me))
        return null
    }

    companion object {
        /** The Facebook account the Graph `me` request answers with. */
        var me = JSONObject()
    }
}
