// Stand-in for com.androidbuts:multispinnerfilter (not served here): told the selected rows on OK or clear.
package com.androidbuts.multispinnerfilter;

import java.util.List;

public interface MultiSpinnerListener {
    void onItemsSelected(List<KeyPairBoolData> selectedItems);
}
