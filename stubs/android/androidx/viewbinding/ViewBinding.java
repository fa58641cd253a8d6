package androidx.viewbinding;

import android.view.View;

import androidx.annotation.NonNull;

/**
 * Stand-in for the view binding library's interface (not served from the registries this build
 * reaches): what every hand-written binding class of the app implements.
 */
public interface ViewBinding {

    @NonNull
    View getRoot();
}
