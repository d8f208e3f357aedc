package platform.android.util;

import android.content.Context;
import android.content.Intent;

/**
 * The launcher intent of an installed package, or null when it has none.
 */
public class ToolUtils {

    public static Intent getLaunchIntentForPackage(Context context, String packageName) {
        Intent intent = context.getPackageManager().getLaunchIntentForPackage(packageName);
        if (intent != null) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);
        }
        return intent;
    }
}
