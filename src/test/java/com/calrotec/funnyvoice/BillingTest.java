/*
 * Checks that purchase text signed with SHA1withRSA verifies only against the matching public key
 * and unchanged text. It also checks that the billing manager reports a subscription only after it
 * receives a purchase signed by the key it was built with. Each test instance makes a fresh
 * 1024-bit RSA pair, and both tests sign the same weekly purchase JSON with it.
 */
package com.calrotec.funnyvoice;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.util.Base64;

import app.billing.BillingManager;
import app.util.MediaUtils;

import org.junit.Test;

import java.nio.charset.StandardCharsets;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.PrivateKey;
import java.security.Signature;
import java.util.Collections;

/** Purchase signatures and the subscription state built on them. */
public class BillingTest extends AppTest {

    /**
     * The purchase JSON that serves as the signed payload; the tamper check rewrites its substring
     * "token".
     */
    public static final String WEEK = "{\"productId\":\"voice.changer.week\",\"purchaseToken\":\"token\",\"purchaseState\":0}";

    public final KeyPair keys = newKeys();

    /**
     * Generates a fresh RSA pair and turns checked exceptions into AssertionError, so the method
     * can initialise a field and fail the test directly.
     */
    public static KeyPair newKeys() {
        try {
            KeyPairGenerator generator = KeyPairGenerator.getInstance("RSA");
            generator.initialize(1024);
            return generator.generateKeyPair();
        } catch (Exception e) {
            throw new AssertionError(e);
        }
    }

    /**
     * Signs the UTF-8 bytes of the text and returns the signature as Base64 with DEFAULT flags,
     * which is the form both verification checks receive.
     */
    public static String sign(PrivateKey key, String data) throws Exception {
        Signature signer = Signature.getInstance("SHA1withRSA");
        signer.initSign(key);
        signer.update(data.getBytes(StandardCharsets.UTF_8));
        return Base64.encodeToString(signer.sign(), Base64.DEFAULT);
    }

    @Test
    public void onlyAnUnchangedSignedPurchasePasses() throws Exception {
        String signature = sign(keys.getPrivate(), WEEK);
        assertTrue(MediaUtils.verifyPurchase(keys.getPublic(), WEEK, signature));
        // Changing one character of the payload, giving an empty signature, or checking with a key
        // from another pair must each make verification fail.
        assertFalse(MediaUtils.verifyPurchase(keys.getPublic(), WEEK.replace("token", "t0ken"), signature));
        assertFalse(MediaUtils.verifyPurchase(keys.getPublic(), WEEK, ""));
        assertFalse(MediaUtils.verifyPurchase(newKeys().getPublic(), WEEK, signature));
    }

    @Test
    public void aSubscriptionCountsOnceAVerifiedPurchaseIsRecorded() throws Exception {
        // The manager receives the public key as Base64 of its encoded form, which for an RSA key
        // is the X.509 structure.
        BillingManager manager = new BillingManager(app, Base64.encodeToString(keys.getPublic().getEncoded(), Base64.DEFAULT));
        assertFalse(manager.isSubscribed());
        // A purchase signed by an unrelated key comes first and must leave the state unsubscribed;
        // only the correctly signed copy on the next call changes it.
        manager.a(b.a.a.a.u.n, Collections.singletonList(new b.a.a.a.h(WEEK, sign(newKeys().getPrivate(), WEEK))));
        assertFalse(manager.isSubscribed());
        manager.a(b.a.a.a.u.n, Collections.singletonList(new b.a.a.a.h(WEEK, sign(keys.getPrivate(), WEEK))));
        assertTrue(manager.isSubscribed());
    }
}
