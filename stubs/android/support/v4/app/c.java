// Stand-in for the obfuscated support-library FragmentManager, handing on to the framework's.
package android.support.v4.app;

import android.app.FragmentManager;

public class c {
    private final FragmentManager manager;

    public c(FragmentManager manager) {
        this.manager = manager;
    }

    /** Finds a fragment by tag. */
    public Fragment a(String tag) {
        return (Fragment) manager.findFragmentByTag(tag);
    }

    /** Begins a transaction. */
    public f a() {
        return new f(manager.beginTransaction());
    }
}
