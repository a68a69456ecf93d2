// Stand-in for the FMOD audio engine Java glue: not rebuilt; plain stand-in, init does nothing.
package org.fmod;

import android.content.Context;

public class FMOD {
    private FMOD() {
    }

    public static void init(Context context) {
        // Nothing to do: the native FMOD engine is not part of this build.
    }
}
