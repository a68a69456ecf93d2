package app.billing;

import org.json.JSONException;

/**
 * A purchase whose signature checked out, rebuilt from its JSON and signature.
 */
public class VerifiedPurchase extends b.a.a.a.h {
    /** The purchase's type ("subs" or "inapp"), or null when it is not known. */
    public final String skuType;

    public VerifiedPurchase(b.a.a.a.h purchase, String skuType) throws JSONException {
        super(purchase.b(), purchase.e());
        this.skuType = skuType;
    }
}
