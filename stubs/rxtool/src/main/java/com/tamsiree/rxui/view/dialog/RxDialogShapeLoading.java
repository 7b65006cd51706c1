// Stand-in for the unserved tamsiree RxTool (rxui) library's RxDialogShapeLoading: a plain
// loading dialog (spinner + prompt text) with only the members the app calls. Not the library's code.
package com.tamsiree.rxui.view.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

public class RxDialogShapeLoading extends Dialog {
    private final LinearLayout loadingView;
    private final TextView prompt;

    public RxDialogShapeLoading(Context context) {
        super(context);
        loadingView = new LinearLayout(context);
        loadingView.setOrientation(LinearLayout.VERTICAL);
        loadingView.setPadding(48, 48, 48, 48);
        loadingView.addView(new ProgressBar(context));
        prompt = new TextView(context);
        prompt.setId(com.tamsiree.rxui.R.id.promptTV);
        loadingView.addView(prompt);
        setContentView(loadingView);
    }

    public View getLoadingView() { return loadingView; }

    public void setLoadingText(CharSequence text) { prompt.setText(text); }
}
