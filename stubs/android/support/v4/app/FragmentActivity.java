// Stand-in for the obfuscated support-library FragmentActivity: an android.app.Activity whose
// d() hands out the framework's fragment manager.
package android.support.v4.app;

import android.app.Activity;

public class FragmentActivity extends Activity {

    public c d() {
        return new c(getFragmentManager());
    }
}
