// Stand-in for the Facebook SDK's GraphRequest: no Graph server here; the "me" request answers the asked fields from the token's user id and profile (a field the profile lacks is left out), or an error without a token.
package com.facebook;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import org.json.JSONException;
import org.json.JSONObject;

public class GraphRequest {
    public interface GraphJSONObjectCallback { void onCompleted(JSONObject object, GraphResponse response); }

    private final AccessToken token;
    private final GraphJSONObjectCallback callback;
    private String fields = "id";

    private GraphRequest(AccessToken token, GraphJSONObjectCallback callback) { this.token = token; this.callback = callback; }

    public static GraphRequest newMeRequest(AccessToken token, GraphJSONObjectCallback callback) { return new GraphRequest(token, callback); }

    /**
     * Only fields is read; the SDK sends the whole bundle.
     */
    public void setParameters(Bundle parameters) { fields = parameters.getString("fields", fields); }

    public void executeAsync() {
        // Answered on the main looper with no network call.
        new Handler(Looper.getMainLooper()).post(() -> {
            try {
                if (token == null) callback.onCompleted(null, new GraphResponse(new FacebookRequestError("An active access token must be used")));
                else {
                    JSONObject me = new JSONObject();
                    for (String field : fields.split(",")) me.putOpt(field, field.equals("id") ? token.getUserId() : token.profile.opt(field));
                    callback.onCompleted(me, new GraphResponse(null));
                }
            } catch (JSONException e) {
                throw new IllegalStateException(e);
            }
        });
    }
}
