// The host's part for the tests and the start: registers the stand-ins for Android's own content providers
// (Robolectric has none) in the running Robolectric environment. Not part of the app.
package standin;

import android.content.ContentProvider;
import org.robolectric.Robolectric;

public final class Host {
    private Host() {
    }

    /** Registers the providers; call once per test (Robolectric resets them between tests). */
    public static void register() {
        register(MediaProvider.class, "media");
    }

    private static <T extends ContentProvider> void register(Class<T> type, String authority) {
        Robolectric.setupContentProvider(type, authority);
    }
}
