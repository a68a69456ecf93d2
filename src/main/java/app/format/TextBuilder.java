package app.format;

import android.net.Uri;
import android.os.Parcel;
import android.os.RemoteException;
import android.util.Log;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.gms.dynamic.IObjectWrapper;
import com.google.android.gms.internal.ads.zzazw;

import org.xmlpull.v1.XmlPullParser;

/**
 * Utility helpers for string building and logging.
 */
public class TextBuilder {

    /**
     * scaleAndOffset(a, b, c, base) = base + (a * b / c)
     */
    public static int scaleAndOffset(int factor, int mul, int div, int base) {
        // Multiplies before dividing, so integer truncation happens once, on the product: (7, 3,
        // 2, 1) gives 21 / 2 = 10, plus 1 = 11. The product can overflow int before the division,
        // and a div of 0 throws ArithmeticException.
        int scaled = (factor * mul) / div;
        return scaled + base;
    }

    /**
     * textLengthOffset(text, base) = base + String.valueOf(text).length()
     */
    public static int textLengthOffset(String text, int base) {
        // A null text counts as 4, because String.valueOf(Object) turns null into "null".
        return String.valueOf(text).length() + base;
    }

    /**
     * Logs the throwable and returns a fresh RemoteException.
     */
    public static RemoteException wrapRemoteError(String message, Throwable throwable) {
        // The returned exception has no message and no cause, and it is not thrown here; the
        // caller has to throw it.
        zzazw.zzc(message, throwable);
        return new RemoteException();
    }

    /**
     * Reads a strong binder from the Parcel, recycles it, and returns the wrapped
     * IObjectWrapper: readStrongBinder -> asInterface -> recycle.
     */
    public static IObjectWrapper readBinderWrapper(Parcel parcel) {
        // The binder must be read before recycle(). After this call the parcel is back in the
        // pool, and the caller must not touch it again.
        IObjectWrapper wrapper = IObjectWrapper.Stub.asInterface(parcel.readStrongBinder());
        parcel.recycle();
        return wrapper;
    }

    /**
     * Builds "prefix + value" using a StringBuilder of the given capacity.
     */
    public static String joinCapacity(int capacity, String prefix, int value) {
        // The capacity is only the initial size, and the builder grows past it. A negative
        // capacity throws NegativeArraySizeException.
        return new StringBuilder(capacity).append(prefix).append(value).toString();
    }

    /**
     * Builds "a + b + c + d" with a precomputed capacity.
     */
    public static String joinCapacityMixed(int capacity, String a, int b, String c, int d) {
        return new StringBuilder(capacity).append(a).append(b).append(c).append(d).toString();
    }

    /**
     * Builds "a + b + c" with a precomputed capacity (string/string/string).
     */
    public static String joinCapacityStrings(int capacity, String a, String b, String c) {
        return new StringBuilder(capacity).append(a).append(b).append(c).toString();
    }

    /**
     * Appends a RecyclerView's return value to the provided StringBuilder and returns
     * the resulting string.
     */
    public static String appendRecyclerState(RecyclerView view, StringBuilder builder) {
        // The caller's builder is changed in place and keeps the appended text after the call.
        builder.append(view.toString());
        return builder.toString();
    }

    /**
     * Concatenates a String with a Uri using toString on the right-hand side.
     */
    public static String concatUri(String left, Uri right) {
        // A null Uri is rendered as "null" rather than throwing.
        return left + right;
    }

    /**
     * Concatenates prefix + fragment.toString() + suffix.
     */
    public static String concatFragment(String prefix, Fragment fragment, String suffix) {
        // A null fragment is rendered as "null" rather than throwing.
        return prefix + fragment + suffix;
    }

    /**
     * Concatenates two Strings.
     */
    public static String concat(String a, String b) {
        return a + b;
    }

    /**
     * Concatenates three Strings.
     */
    public static String concat3(String a, String b, String c) {
        return a + b + c;
    }

    /**
     * Appends parser.getPositionDescription() plus a suffix to the StringBuilder and
     * returns the assembled string.
     */
    public static String appendParserPosition(XmlPullParser parser, StringBuilder builder, String suffix) {
        // Appends to the caller's builder, so its contents persist after the call.
        builder.append(parser.getPositionDescription());
        builder.append(suffix);
        return builder.toString();
    }

    /**
     * Creates a StringBuilder of the given capacity holding four Strings and returns
     * it so the caller can append further.
     */
    public static StringBuilder newBuilderFour(int capacity, String a, String b, String c, String d) {
        StringBuilder builder = new StringBuilder(capacity);
        builder.append(a).append(b).append(c).append(d);
        return builder;
    }

    /**
     * Creates a new StringBuilder with the given prefix.
     */
    public static StringBuilder newBuilder(String prefix) {
        return new StringBuilder().append(prefix);
    }

    /**
     * Creates a new StringBuilder from mixed (String, int, String, int, String) values.
     */
    public static StringBuilder newBuilderMixed(String a, int b, String c, int d, String e) {
        return new StringBuilder().append(a).append(b).append(c).append(d).append(e);
    }

    /**
     * Logs a message followed by an int: {@code Log.d(tag, msg + i)}.
     */
    public static void logInt(String msg, int i, String tag) {
        Log.d(tag, msg + i);
    }

    /**
     * Logs a message followed by a Fragment's toString() via a StringBuilder.
     */
    public static void logFragment(StringBuilder builder, Fragment fragment, String tag) {
        builder.append(fragment);
        Log.d(tag, builder.toString());
    }

    /**
     * Concatenates a String with an int.
     */
    public static String concatInt(String text, int value) {
        return text + value;
    }

    /**
     * Creates a new StringBuilder holding two Strings.
     */
    public static StringBuilder newBuilder(String a, String b) {
        return new StringBuilder().append(a).append(b);
    }
}
