// Stand-in for the support library's RecyclerView: the platform's own copy in
// com.android.internal.widget does the work; its nested types are inherited.
package android.support.v7.widget;

import android.content.Context;
import android.util.AttributeSet;

public class RecyclerView extends com.android.internal.widget.RecyclerView {
    /**
     * Library also has other constructors.
     */
    public RecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
