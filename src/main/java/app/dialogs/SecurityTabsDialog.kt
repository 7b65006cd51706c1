/*
 * Shows an authentication dialog whose view pager holds pattern, PIN and biometric pages from
 * TabsAdapter, and reports the outcome through callback. The adapter calls back into
 * onHashSelected as the HashListener, which passes the hash and type on with success true and
 * dismisses. Cancelling or closing reports an empty hash, type 0 and false instead. With
 * initialTab -1 the tab strip and pager drive each other; any other value pins the pager to that
 * page. refreshTabs keeps the adapter's selected flags in step with the current page.
 */
package app.dialogs

import android.app.Activity
import android.content.DialogInterface
import android.view.LayoutInflater
import androidx.appcompat.app.AlertDialog
import androidx.fragment.app.FragmentActivity
import app.auth.BiometricHost
import app.commons.R
import app.commons.adapters.TabsAdapter
import app.commons.extensions.DialogUtils
import app.commons.extensions.appConfig
import app.commons.extensions.getAccentColor
import app.commons.extensions.getBackgroundColor
import app.commons.extensions.getTextColor
import app.commons.extensions.hide
import app.commons.extensions.isBiometricAvailable
import app.commons.extensions.isFingerprintAvailable
import app.commons.extensions.onGlobalLayout
import app.commons.extensions.onPageChanged
import app.commons.extensions.onTabSelectionChanged
import app.commons.helpers.ThreadUtils
import app.commons.interfaces.HashListener
import com.google.android.material.tabs.TabLayout
import com.simplemobiletools.commons.views.MyDialogViewPager

class SecurityTabsDialog(
    private val activity: Activity,
    private val requiredHash: String,
    private val initialTab: Int,
    private val callback: (hash: String, type: Int, success: Boolean) -> Unit
) : HashListener {
    private val view = LayoutInflater.from(activity).inflate(R.layout.dialog_security, null)
    private val viewPager = view.findViewById<MyDialogViewPager>(R.id.dialog_tab_view_pager)
    private var dialog: AlertDialog? = null
    private val adapter: TabsAdapter

    init {
        // A limit of 2 keeps every page within two positions of the current one alive, so none of
        // the three pages is rebuilt while switching. The adapter shows biometric authentication
        // only when the dialog opens on page 2 and supportsBiometricPrompt returns true.
        viewPager.offscreenPageLimit = 2
        // tab positions: 0 = pattern, 1 = pin, 2 = biometrics
        adapter = TabsAdapter(
            context = view.context,
            requiredHash = requiredHash,
            hashListener = this,
            scrollView = view.findViewById(R.id.dialog_scrollview),
            biometricPromptHost = BiometricHost(activity as FragmentActivity),
            showTabs = isTabsVisible(),
            showBiometricAuthentication = initialTab == 2 && ThreadUtils.supportsBiometricPrompt()
        )

        viewPager.adapter = adapter
        // getTabAt returns null for a position with no tab, so the safe call then skips selection.
        viewPager.onPageChanged { position ->
            view.findViewById<TabLayout>(R.id.dialog_tab_layout).getTabAt(position)?.select()
        }

        // Runs refreshTabs after layout, so the adapter's flags match the starting page, including
        // initialTab set below.
        viewPager.onGlobalLayout { refreshTabs() }

        // -1 lets the user choose among tabs; any other value is used as a fixed page index.
        if (initialTab == -1) {
            val textColor = view.context.getTextColor()
            if (isTabsVisible()) {
                // The third tab is inserted at index 2 only when isTabsVisible passes, with a
                // label that follows the same API check.
                val stringId =
                    if (ThreadUtils.supportsBiometricPrompt()) R.string.biometrics else R.string.fingerprint
                view.findViewById<TabLayout>(R.id.dialog_tab_layout)
                    .addTab(view.findViewById<TabLayout>(R.id.dialog_tab_layout).newTab()
                        .r(stringId), 2)
            }
            // The background comes from tab_background when useResourceColors is set, otherwise
            // from the context's background color.
            if (activity.appConfig.useResourceColors) view.findViewById<TabLayout>(
                R.id.dialog_tab_layout
            ).setBackgroundColor(activity.resources.getColor(R.color.tab_background))
            else view.findViewById<TabLayout>(R.id.dialog_tab_layout)
                .setBackgroundColor(view.context.getBackgroundColor())
            // Normal and selected text share one color, so only the accent indicator marks the
            // selected tab.
            view.findViewById<TabLayout>(R.id.dialog_tab_layout)
                .setTabTextColors(textColor, textColor)
            view.findViewById<TabLayout>(R.id.dialog_tab_layout)
                .setSelectedTabIndicatorColor(view.context.getAccentColor())
            // Compares the string form of tab.i() with the pattern and pin labels, ignoring case,
            // so "PIN" matches "Pin" and gives page 1; any other value gives page 2.
            view.findViewById<TabLayout>(R.id.dialog_tab_layout).onTabSelectionChanged(tabSelectedAction = { tab ->
                viewPager.currentItem = when {
                    "${tab.i()}".equals(
                        view.resources.getString(R.string.pattern),
                        true
                    ) -> 0

                    "${tab.i()}".equals(
                        view.resources.getString(R.string.pin),
                        true
                    ) -> 1

                    else -> 2
                }

                refreshTabs()
            })
        } else {
            // The hidden strip and disabled swiping keep the user on the initialTab page.
            val tabLayout = view.findViewById<TabLayout>(R.id.dialog_tab_layout)
            tabLayout.hide()
            viewPager.currentItem = initialTab
            viewPager.setAllowSwiping(false)
        }

        // Both the lambda given to h and the cancel button end in dismissDialog, which reports
        // failure.
        val builder = DialogUtils.getDialogBuilder(activity)
            .h { dismissFromDialog(it) }
            .setNegativeButton(R.string.cancel) { dialog, which ->
                onNegativeClick(dialog, which)
            }

        // dialog stays null until setupDialog hands it back, and the dismiss calls do nothing
        // before then.
        DialogUtils.setupDialog(activity, view, builder) { alertDialog ->
            dialog = alertDialog
        }
    }

    private fun dismissFromDialog(dialog: DialogInterface) {
        dismissDialog()
    }

    private fun onNegativeClick(dialog: DialogInterface, which: Int) {
        dismissDialog()
    }

    private fun dismissDialog() {
        // Failure is always reported before the dismiss, even when dialog is still null.
        callback("", 0, false)
        dialog?.dismiss()
    }

    /**
     * The strip is shown only if the check that matches the API path passes: biometrics when
     * supportsBiometricPrompt is true, otherwise fingerprint.
     */
    private fun isTabsVisible(): Boolean {
        return if (ThreadUtils.supportsBiometricPrompt()) {
            activity.isBiometricAvailable()
        } else {
            activity.isFingerprintAvailable()
        }
    }

    override fun onHashSelected(hash: String, type: Int) {
        callback(hash, type, true)
        // The callback runs first, and the dismiss is skipped once the activity is finishing.
        if (!activity.isFinishing) {
            dialog?.dismiss()
        }
    }

    private fun refreshTabs() {
        // Walks the three page indexes whether or not the third tab exists; currentItem 1 marks
        // PIN selected and the other two pages unselected.
        for (i in 0 until 3) {
            adapter.setSelected(i, viewPager.currentItem == i)
        }
    }
}
