// Stand-in for the support library's ViewPager: the platform's own copy in
// com.android.internal.widget does the work. e is the renamed page change listener.
package android.support.v4.view;

import android.content.Context;
import android.util.AttributeSet;

public class ViewPager extends com.android.internal.widget.ViewPager {
    public interface e {
        /** onPageScrolled */
        void a(int position, float offset);

        /** onPageScrollStateChanged */
        void a(int state);

        /** onPageSelected */
        void b(int position);
    }

    public ViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setOnPageChangeListener(final e listener) {
        setOnPageChangeListener(new OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float offset, int offsetPixels) {
                listener.a(position, offset);
            }

            @Override
            public void onPageSelected(int position) {
                listener.b(position);
            }

            @Override
            public void onPageScrollStateChanged(int state) {
                listener.a(state);
            }
        });
    }
}
