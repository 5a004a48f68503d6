/*
 * Shows user feedback on the calculator screen. CalculatorModel.getResult reports a failed
 * evaluation through showErrorSnackbar. MenuActions.perform passes its menu action id unchanged to
 * showDialog, which picks the dialog fragment to show.
 */
package app.ui.util

import android.content.Context
import android.support.design.widget.FloatingActionButton
import android.support.design.widget.Snackbar
import android.support.v4.app.FragmentActivity
import android.support.v4.content.ContextCompat
import android.widget.TextView
import app.ui.dialogs.AppDialogFragment
import java.util.ArrayList
import ru.gardelix.calc.R

fun showErrorSnackbar(pContext: Context, pFab: FloatingActionButton, pMsg: String) {
    val sb = Snackbar.make(pFab, pMsg, Snackbar.LENGTH_LONG)
    sb.view.setBackgroundColor(ContextCompat.getColor(pContext, R.color.tooltip_error))
    // The snackbar's own text view is found by the snackbar_text id and turned white so it reads
    // against the error background set on the line above.
    sb.view.findViewById<TextView>(R.id.snackbar_text).setTextColor(ContextCompat.getColor(pContext, R.color.white))
    sb.show()
}

/**
 * Only ids 1 and 2 show a dialog; any other id shows nothing.
 */
fun showDialog(pContext: Context, dialogId: Int, params: ArrayList<*>?) {
    val dialogFragment = when (dialogId) {
        1, 2 ->
            AppDialogFragment.newInstance(dialogId, params)
        else -> null
    }
    // The context must be a FragmentActivity, otherwise this cast throws.
    dialogFragment?.show((pContext as FragmentActivity).supportFragmentManager, "Dialog")
}
