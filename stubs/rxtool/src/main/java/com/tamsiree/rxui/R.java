// Stand-in for the unserved tamsiree RxTool (rxui) library: only the resource id its loading
// dialog's callers look up (LoadingUtil reads R.id.promptTV). Not the library's code.
package com.tamsiree.rxui;

public final class R {
    public static final class id {
        public static final int promptTV = android.view.View.generateViewId();
    }
}
