package app.util;

import android.graphics.Typeface;
import android.text.TextUtils;
import android.util.Base64;
import android.widget.TextView;
import android.widget.Toast;

import app.task.TaskExecutor;
import app.ui.AdsInitializer;

import com.calrotec.funnyvoice.FunnyApplication;

import java.nio.charset.StandardCharsets;
import java.security.PublicKey;
import java.security.Signature;

/**
 * Screen sizes, the countdown font, analytics events, purchase signatures and toasts.
 */
public class MediaUtils {

    /**
     * Sets the count_down.ttf font from the assets.
     */
    public static void applyTypeface(TextView view) {
        view.setTypeface(Typeface.createFromAsset(view.getContext().getAssets(), "count_down.ttf"));
    }

    public static int screenWidth() {
        return FunnyApplication.instance.getResources().getDisplayMetrics().widthPixels;
    }

    /**
     * Rounded to the nearest pixel; 10 dp at density 3 gives 30.
     */
    public static int dpToPx(float dp) {
        return (int) (dp * FunnyApplication.instance.getResources().getDisplayMetrics().density + 0.5f);
    }

    public static void logEvent(String name) {
        AdsInitializer.appEventsLogger.logEvent(name);
    }

    /**
     * Checks a SHA1withRSA signature, given in Base64, of signedData. Empty data or signature never pass.
     */
    public static boolean verifyPurchase(PublicKey publicKey, String signedData, String signature) {
        if (TextUtils.isEmpty(signedData) || TextUtils.isEmpty(signature)) {
            return false;
        }
        try {
            Signature verifier = Signature.getInstance("SHA1withRSA");
            verifier.initVerify(publicKey);
            verifier.update(signedData.getBytes(StandardCharsets.UTF_8));
            return verifier.verify(Base64.decode(signature, Base64.DEFAULT));
        } catch (Exception e) {
            return false;
        }
    }

    /**
     * Shows a toast; it may be called from any thread.
     */
    public static void showMessage(final String message) {
        TaskExecutor.getInstance().postToMain(new Runnable() {
            @Override
            public void run() {
                Toast.makeText(FunnyApplication.instance, message, Toast.LENGTH_LONG).show();
            }
        });
    }
}
