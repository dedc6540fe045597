// Stand-in for the support library's ContextCompat: the platform's own permission check, in the
// form every release has.
package android.support.v4.content;

import android.content.Context;
import android.os.Process;

public class ContextCompat {
    public static int checkSelfPermission(Context context, String permission) {
        // No null check, unlike the library's exception.
        return context.checkPermission(permission, Process.myPid(), Process.myUid());
    }
}
