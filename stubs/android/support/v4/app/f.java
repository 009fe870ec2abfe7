// Stand-in for the obfuscated support-library FragmentTransaction, handing on to the framework's.
package android.support.v4.app;

import android.app.FragmentTransaction;

public class f {
    private final FragmentTransaction transaction;

    public f(FragmentTransaction transaction) {
        this.transaction = transaction;
    }

    /** Adds without a container. */
    public f a(Fragment fragment, String tag) {
        transaction.add(fragment, tag);
        return this;
    }

    /** Adds into a container. */
    public f a(int containerId, Fragment fragment, String tag) {
        transaction.add(containerId, fragment, tag);
        return this;
    }

    /** Replaces what a container holds. */
    public f b(int containerId, Fragment fragment, String tag) {
        transaction.replace(containerId, fragment, tag);
        return this;
    }

    /** Removes. */
    public f a(Fragment fragment) {
        transaction.remove(fragment);
        return this;
    }

    /** Hides. */
    public f b(Fragment fragment) {
        transaction.hide(fragment);
        return this;
    }

    /** Shows. */
    public f c(Fragment fragment) {
        transaction.show(fragment);
        return this;
    }

    /** Commits. */
    public int b() {
        return transaction.commit();
    }

    /** Commits allowing state loss. */
    public int a() {
        return transaction.commitAllowingStateLoss();
    }
}
