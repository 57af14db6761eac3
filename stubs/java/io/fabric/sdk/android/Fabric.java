/*
 * Stand-in for Fabric, which no package registry serves: it keeps the kits it is given.
 */
package io.fabric.sdk.android;

import android.content.Context;

import java.util.Arrays;
import java.util.List;

public class Fabric {
    private static Fabric singleton;
    private final List<Object> kits;

    private Fabric(Object[] kits) {
        this.kits = Arrays.asList(kits);
    }

    public static Fabric with(Context context, Object... kits) {
        // Each call replaces the instance here; the library keeps the first one and ignores later
        // calls.
        singleton = new Fabric(kits);
        return singleton;
    }
}
