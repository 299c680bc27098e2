/*
 * Replaces resolveAndroidApiVersion while this shadow is active, so RxJava receives the SDK level
 * of the Robolectric sandbox.
 */
package com.security.browser.xinj;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

/**
 * RxJava 1 looks up android.os.Build$VERSION through the system class loader, which under
 * Robolectric fails; this answers with the sandbox's SDK level instead.
 */
@Implements(className = "rx.internal.util.PlatformDependent", isInAndroidSdk = false)
public class ShadowPlatformDependent {

    @Implementation
    protected static int resolveAndroidApiVersion() {
        return android.os.Build.VERSION.SDK_INT;
    }
}
