// Stand-in for the Play Billing library's SkuDetails (not rebuilt): the details' JSON.
package b.a.a.a;

import org.json.JSONException;
import org.json.JSONObject;

public class j {
    public final JSONObject b;

    public j(String json) throws JSONException {
        this.b = new JSONObject(json);
    }
}
