/*
 * Writes leveled log messages to one of two sinks behind a common interface. ConsoleLogger prints
 * each message to standard output with its level in brackets, and adds the stack trace when one is
 * given. AndroidLogger sends messages to the Android log under a fixed tag. It maps
 * java.util.logging levels onto Android priorities through toAndroidPriority and drops Level.OFF.
 */
package app.logging;

import android.util.Log;

import java.util.logging.Level;

public interface Logger {

    void log(Level level, String message);

    void log(Level level, String message, Throwable exception);

    class ConsoleLogger implements Logger {
        public ConsoleLogger() {
            super();
        }

        @Override
        public void log(Level level, String message) {
            System.out.println("[" + level + "] " + message);
        }

        @Override
        public void log(Level level, String message, Throwable exception) {
            System.out.println("[" + level + "] " + message);
            exception.printStackTrace(System.out);
        }

    }

    static class AndroidLogger implements Logger {
        /**
         * Set once at class load to whether android.util.Log can be found; the logging methods
         * here do not read it.
         */
        public static final boolean ANDROID_AVAILABLE;

        static {
            boolean check = true;
            try {
                Class.forName("android.util.Log");
            } catch (ClassNotFoundException ignored) {
                check = false;
            }
            ANDROID_AVAILABLE = check;
        }

        public final String tag;

        public AndroidLogger(String tag) {
            super();
            this.tag = tag;
        }

        @Override
        public void log(Level level, String message) {
            if (level != Level.OFF) {
                Log.println(toAndroidPriority(level), this.tag, message);
            }
        }

        @Override
        public void log(Level level, String message, Throwable exception) {
            if (level != Level.OFF) {
                Log.println(toAndroidPriority(level), this.tag, message + "\n" + Log.getStackTraceString(exception));
            }
        }

        /**
         * Buckets by the level's integer value: below 500 is VERBOSE, 500 to 799 DEBUG, 800 to 899
         * INFO, 900 to 999 WARN, and 1000 and up ERROR; e.g. FINE (500) gives DEBUG, CONFIG (700)
         * DEBUG, SEVERE (1000) ERROR.
         */
        public int toAndroidPriority(Level level) {
            int intLevel = level.intValue();
            if (intLevel < 800) {
                if (intLevel < 500) {
                    return Log.VERBOSE;
                }
                return Log.DEBUG;
            }
            if (intLevel < 900) {
                return Log.INFO;
            }
            if (intLevel < 1000) {
                return Log.WARN;
            }
            return Log.ERROR;
        }
    }
}
