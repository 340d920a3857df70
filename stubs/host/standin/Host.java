// The host's part for the tests and the start: registers the stand-ins for Android's own content providers
// (Robolectric has none: media store, SMS, contacts) in the running Robolectric environment, and answers the
// system's prompt to become the default SMS app. Not part of the app.
package standin;

import android.content.ContentProvider;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.provider.Telephony;
import java.util.List;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowTelephony;

public final class Host {
    /** The phone's messages, registered for this test. */
    public static SmsProvider sms;

    private Host() {
    }

    /**
     * Registers the providers; call in each test (Robolectric resets them between tests). Called again, the SMS and
     * contacts tables start empty: a new phone.
     */
    public static void register() {
        register(MediaProvider.class, "media");
        sms = register(SmsProvider.class, "sms");
        register(ContactsProvider.class, "com.android.contacts");
    }

    private static <T extends ContentProvider> T register(Class<T> type, String authority) {
        return Robolectric.setupContentProvider(type, authority);
    }

    /**
     * The user says yes to the system's prompt (Telephony.Sms.Intents.ACTION_CHANGE_DEFAULT): as on a phone, the
     * package becomes the default SMS app only when it declares the four components the role requires.
     */
    public static boolean acceptDefaultSms(Context context, Intent prompt) {
        String app = prompt.getStringExtra(Telephony.Sms.Intents.EXTRA_PACKAGE_NAME);
        PackageManager pm = context.getPackageManager();
        Uri smsto = Uri.fromParts("smsto", "1", null);
        boolean qualifies = declares(pm.queryBroadcastReceivers(new Intent(Telephony.Sms.Intents.SMS_DELIVER_ACTION).setPackage(app), 0),
                        "android.permission.BROADCAST_SMS")
                && declares(pm.queryBroadcastReceivers(new Intent(Telephony.Sms.Intents.WAP_PUSH_DELIVER_ACTION)
                        .setType("application/vnd.wap.mms-message").setPackage(app), 0), "android.permission.BROADCAST_WAP_PUSH")
                && declares(pm.queryIntentServices(new Intent("android.intent.action.RESPOND_VIA_MESSAGE", smsto).setPackage(app), 0),
                        "android.permission.SEND_RESPOND_VIA_MESSAGE")
                && !pm.queryIntentActivities(new Intent(Intent.ACTION_SENDTO, smsto).setPackage(app), 0).isEmpty();
        if (qualifies) ShadowTelephony.ShadowSms.setDefaultSmsPackage(app);
        return qualifies;
    }

    private static boolean declares(List<ResolveInfo> found, String permission) {
        for (ResolveInfo r : found) {
            if (permission.equals(r.activityInfo != null ? r.activityInfo.permission : r.serviceInfo.permission)) return true;
        }
        return false;
    }
}
