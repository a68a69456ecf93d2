/*
 * Entry screen that forwards to MainActivity, and also to PaymentActivity when the user isn't
 * subscribed, then closes itself. If ActivityStack already lists other activities, it just
 * finishes. In onStart it opens a Branch session; a non-empty "~channel" value from the referral
 * data is saved under "adChannel" in the default shared preferences on a TaskExecutor task.
 */
package com.calrotec.funnyvoice;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.text.TextUtils;
import android.util.Log;

import app.audio.ActivityStack;
import app.audio.BaseAdActivity;
import app.ads.AdsHelper;
import app.billing.BillingManager;
import app.task.TaskExecutor;

import io.branch.referral.Branch;
import io.branch.referral.BranchError;

import org.json.JSONObject;

public class LauncherActivity extends BaseAdActivity {
    public boolean launched;
    public Handler handler = new Handler();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Forwarding happens only when ActivityStack's list has exactly one entry; any other count
        // finishes at once.
        if (ActivityStack.instance.activities.size() == 1) {
            if (!launched) {
                launched = true;
                Intent mainIntent = new Intent(this, MainActivity.class);
                Intent paymentIntent = new Intent(this, PaymentActivity.class);
                startActivity(mainIntent);
                if (!BillingManager.getInstance().isSubscribed()) {
                    // PaymentActivity is started after MainActivity, so it opens on top of it.
                    startActivity(paymentIntent);
                }
                finish();
            }
            AdsHelper.init(LauncherActivity.this);
        } else {
            finish();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

    }

    @Override
    public void onNewIntent(Intent intent) {
        // Stores the newest intent so that onStart passes its data, not the original launch data,
        // to Branch.
        this.setIntent(intent);
        super.onNewIntent(intent);
    }

    @Override
    public void onStart() {
        super.onStart();
        // Branch init
        Branch.getInstance().initSession(new Branch.BranchReferralInitListener() {
            @Override
            public void onInitFinished(JSONObject referringParams, BranchError error) {
                if (error == null) {
                    // An empty or missing channel writes nothing, so any earlier "adChannel" value
                    // is kept.
                    final String channel = referringParams.optString("~channel", "");
                    if (!TextUtils.isEmpty(channel)) {
                        TaskExecutor.getInstance().submit(new Runnable() {
                            @Override
                            public void run() {
                                PreferenceManager.getDefaultSharedPreferences(FunnyApplication.instance)
                                        .edit().putString("adChannel", channel).apply();
                            }
                        });
                    }
                } else {
                    Log.i("BRANCH SDK init fail", error.getMessage());
                }
            }

        }, this.getIntent().getData(), this);
    }
}
