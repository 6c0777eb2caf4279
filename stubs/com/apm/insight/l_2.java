// Stand-in for the apm-insight crash SDK (not served by any registry): its application Context.
// k() and j() both return the Context given to init(Context) (the app's CustomApplication calls it
// in onCreate); before that they fall back to the running Application, or null if there is none.
package com.apm.insight;

import android.content.Context;

public class l_2 {
    private static volatile Context context;

    public static void init(Context ctx) {
        context = ctx == null ? null : (ctx.getApplicationContext() != null ? ctx.getApplicationContext() : ctx);
    }

    public static Context k() {
        Context c = context;
        if (c == null) {
            c = currentApplication();
            context = c;
        }
        return c;
    }

    public static Context j() {
        return k();
    }

    private static Context currentApplication() {
        try {
            return (Context) Class.forName("android.app.ActivityThread").getMethod("currentApplication").invoke(null);
        } catch (ReflectiveOperationException | RuntimeException e) {
            return null;
        }
    }
}
