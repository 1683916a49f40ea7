/*
 * During layout inflation, rewrites android.support.v7 widget, menu and app class names, and the
 * support NestedScrollView name, to their androidx names, then builds the widget by reflection
 * through its (Context, AttributeSet) constructor.
 */
package cc.septnet.student;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import androidx.appcompat.app.AppCompatViewInflater;

/** Lets androidx AppCompat inflate the android.support.v7 abc_* layouts: maps widget class names. */
public class SupportToAndroidxInflater extends AppCompatViewInflater {
    @Override
    protected View createView(Context context, String name, AttributeSet attrs) {
        String n = name.replace("android.support.v7.widget.", "androidx.appcompat.widget.")
                .replace("android.support.v7.view.menu.", "androidx.appcompat.view.menu.")
                .replace("android.support.v7.app.", "androidx.appcompat.app.")
                .replace("android.support.v4.widget.NestedScrollView", "androidx.core.widget.NestedScrollView");
        // Names the rewrites leave unchanged return null, so AppCompat inflates those the usual
        // way.
        if (n.equals(name)) return null;
        try {
            return (View) Class.forName(n, true, context.getClassLoader())
                    .getConstructor(Context.class, AttributeSet.class).newInstance(context, attrs);
        } catch (ReflectiveOperationException e) {
            // A mapped class that cannot be built fails the inflation, with the mapped name as the
            // message.
            throw new IllegalStateException(n, e);
        }
    }
}
