// Stand-in for the Play Billing library's Purchase (not rebuilt): the purchase JSON and its signature.
package b.a.a.a;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.List;

public class h {
    public final String json;
    public final String signature;
    public final JSONObject data;

    public h(String json, String signature) throws JSONException {
        this.json = json;
        this.signature = signature;
        this.data = new JSONObject(json);
    }

    /** The signed JSON. */
    public String b() {
        return json;
    }

    /** 1 purchased, 2 pending (JSON purchaseState 4). */
    public int c() {
        return data.optInt("purchaseState") == 4 ? 2 : 1;
    }

    /** The purchase token. */
    public String d() {
        return data.optString("purchaseToken");
    }

    public String e() {
        return signature;
    }

    /** The sku. */
    public String f() {
        return data.optString("productId");
    }

    /** Whether it is acknowledged. */
    public boolean g() {
        return data.optBoolean("acknowledged", true);
    }

    /** The result of a purchases query. */
    public static class a_2 {
        public final List<h> a;
        public final g b;

        public a_2(g result, List<h> purchases) {
            this.b = result;
            this.a = purchases;
        }
    }
}
