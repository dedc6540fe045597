// Stand-in for the support library's ViewPager: the platform's own copy in
// com.android.internal.widget does the work.
package android.support.v4.view;

import android.content.Context;
import android.util.AttributeSet;

public class ViewPager extends com.android.internal.widget.ViewPager {
    /**
     * Only constructor; library also has ViewPager(Context).
     */
    public ViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
