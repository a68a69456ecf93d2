/*
 * Keeps a static handle to the application, read elsewhere as FunnyApplication.instance. At start
 * it sets up ActivityStack, billing, the ad helpers and the Branch SDK, in that order.
 */
package com.calrotec.funnyvoice;

import android.app.Application;

import app.audio.ActivityStack;
import app.ads.AdsHelper;
import app.billing.BillingManager;
import app.ui.AdsInitializer;

import io.branch.referral.Branch;

public class FunnyApplication extends Application {
    public static FunnyApplication instance;

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
        ActivityStack.install(this);
        BillingManager.getInstance();
        AdsInitializer.init(this);
        AdsHelper.init(this);
        Branch.getAutoInstance(this);
    }
}
