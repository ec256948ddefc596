// Stand-in for Fresco's com.facebook.drawee.backends.pipeline.Fresco (its native SoLoader does not run here).
package com.facebook.drawee.backends.pipeline;

import android.content.Context;

public final class Fresco {

    private static Context applicationContext;

    private Fresco() {
    }

    public static void initialize(Context context) {
        applicationContext = context.getApplicationContext() != null ? context.getApplicationContext() : context;
    }
}
