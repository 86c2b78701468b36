/*
 * Stand-in for the crash-report service (com.pgyersdk.crash.PgyCrashManager). Reports would go to an
 * outside service, which this stand-in lacks: register(Context) does nothing else.
 */
package com.pgyersdk.crash;

import android.content.Context;

public class PgyCrashManager {

    public static void register(Context context) {
    }
}
