// Stand-in for com.androidbuts:multispinnerfilter (not served here): a spinner whose click opens a
// multi-choice list; OK reports the selected rows, the clear button unselects all and reports none.
// Only the members the app calls.
package com.androidbuts.multispinnerfilter;

import android.app.AlertDialog;
import android.content.Context;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatSpinner;

import java.util.ArrayList;
import java.util.List;

public class MultiSpinnerSearch extends AppCompatSpinner {
    private List<KeyPairBoolData> items = new ArrayList<>();
    private MultiSpinnerListener listener;
    private String searchHint = "";
    private String emptyTitle = "";
    private String clearText = "Clear";

    public MultiSpinnerSearch(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setSearchEnabled(boolean enabled) { }
    public void setShowSelectAllButton(boolean show) { }
    public void setSearchHint(String hint) { searchHint = hint; }
    public void setEmptyTitle(String title) { emptyTitle = title; }
    public void setClearText(String text) { clearText = text; }

    public void setItems(List<KeyPairBoolData> items, MultiSpinnerListener listener) {
        this.items = items;
        this.listener = listener;
    }

    @Override
    public boolean performClick() {
        String[] names = new String[items.size()];
        boolean[] checked = new boolean[items.size()];
        for (int i = 0; i < items.size(); i++) {
            names[i] = items.get(i).getName();
            checked[i] = items.get(i).isSelected();
        }
        AlertDialog.Builder builder = new AlertDialog.Builder(getContext())
                .setTitle(items.isEmpty() ? emptyTitle : searchHint)
                .setMultiChoiceItems(names, checked, (d, which, isChecked) -> items.get(which).setSelected(isChecked))
                .setPositiveButton(android.R.string.ok, (d, w) -> report())
                .setNeutralButton(clearText, (d, w) -> {
                    for (KeyPairBoolData item : items) item.setSelected(false);
                    report();
                });
        builder.show();
        return true;
    }

    private void report() {
        List<KeyPairBoolData> selected = new ArrayList<>();
        for (KeyPairBoolData item : items) if (item.isSelected()) selected.add(item);
        if (listener != null) listener.onItemsSelected(selected);
    }
}
