// Stand-in for the obfuscated support-library Fragment: hands on to the framework's
// android.app.Fragment and maps its callbacks to the obfuscated hooks, empty here.
package android.support.v4.app;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

public class Fragment extends android.app.Fragment {

    public void a(Bundle args) {
        setArguments(args);
    }

    public Bundle d() {
        return getArguments();
    }

    public boolean g() {
        return isAdded();
    }

    public boolean i() {
        return isHidden();
    }

    public void b(Bundle savedInstanceState) {
    }

    public View a(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return null;
    }

    public void b(boolean visible) {
    }

    public void q() {
    }

    public void r() {
    }

    public void s() {
    }

    public void u() {
    }

    public void v() {
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        b(savedInstanceState);
    }

    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return a(inflater, container, savedInstanceState);
    }

    @Override
    public final void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        b(isVisibleToUser);
    }

    @Override
    public final void onStart() {
        super.onStart();
        q();
    }

    @Override
    public final void onResume() {
        super.onResume();
        r();
    }

    @Override
    public final void onPause() {
        super.onPause();
        s();
    }

    @Override
    public final void onDestroyView() {
        super.onDestroyView();
        u();
    }

    @Override
    public final void onDestroy() {
        super.onDestroy();
        v();
    }
}
