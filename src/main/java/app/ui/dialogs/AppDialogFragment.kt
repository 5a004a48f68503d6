/*
 * Builds one of two alert dialogs, chosen by an integer id in the fragment's arguments: an exit
 * confirmation (id 1) or a help screen (id 2). newInstance packs the id and a list into a Bundle,
 * and onCreateDialog reads them back to configure an AlertDialog.Builder. The fragment itself
 * listens to the buttons, and onClick branches on the dialogId stored during creation. The
 * Activity captured in onAttach inflates the help layout and backgrounds the task on exit.
 */
package app.ui.dialogs

import android.app.Activity
import android.app.Dialog
import android.content.Context
import android.content.DialogInterface
import android.os.Build
import android.os.Bundle
import android.support.v4.app.DialogFragment
import android.support.v7.app.AlertDialog
import android.text.Html
import android.text.method.LinkMovementMethod
import android.view.View
import android.widget.TextView
import java.util.ArrayList
import ru.gardelix.calc.R

class AppDialogFragment : DialogFragment(), DialogInterface.OnClickListener {

    /**
     * Set in onCreateDialog and read by onClick, so it stays 0 until the dialog has been built.
     */
    private var dialogId = 0
    private var params: ArrayList<*>? = null
    /**
     * Held from onAttach; the help branch dereferences it with !!, so the fragment must be
     * attached before the dialog is created.
     */
    private var activity: Activity? = null

    // Title resources indexed by dialog id
    private val titleIds = intArrayOf(
            0,
            R.string.menu_top_exit,
            R.string.app_name)

    override fun onAttach(context: Context) {
        super.onAttach(context)

        // The cast throws ClassCastException if the host context is not an Activity.
        this.activity = context as Activity
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        val alertDialogBuilder = AlertDialog.Builder(requireContext())
        // Any exception, such as absent arguments, is printed and the partly configured builder is
        // still turned into a dialog; an id other than 1 or 2 yields an empty one.
        try {
            val bundle = arguments!!
            this.dialogId = bundle.getInt("dialog_id")
            this.params = bundle.getSerializable("params") as ArrayList<*>?
            when (this.dialogId) {
                // Exit confirmation
                1 -> {
                    alertDialogBuilder.setIcon(R.mipmap.ic_launcher)
                    alertDialogBuilder.setTitle(this.titleIds[this.dialogId])
                    alertDialogBuilder.setMessage(R.string.dialog_main_exit)
                    // Both buttons report to onClick, which reacts only to the positive one.
                    alertDialogBuilder.setPositiveButton(R.string.text_yes, this)
                    alertDialogBuilder.setNegativeButton(R.string.text_no, this)
                }
                // Help
                2 -> {
                    val view = this.activity!!.layoutInflater.inflate(R.layout.dialog_help, null)
                    val textView = view.findViewById<TextView>(R.id.text_help)
                    // Lets the links in the HTML help text respond to taps.
                    textView.movementMethod = LinkMovementMethod.getInstance()
                    // API 24 and later take the mode-taking overload; older versions use the
                    // single-argument form.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                        textView.text = Html.fromHtml(resources.getString(R.string.text_help), Html.FROM_HTML_MODE_LEGACY)
                    } else {
                        @Suppress("DEPRECATION")
                        textView.text = Html.fromHtml(resources.getString(R.string.text_help))
                    }
                    alertDialogBuilder.setIcon(R.mipmap.ic_launcher)
                    // Joins the app name with a version, giving "<app name> 1.0".
                    val title = String.format("%s %s", resources.getString(this.titleIds[this.dialogId]), "1.0")
                    alertDialogBuilder.setTitle(title)
                    alertDialogBuilder.setView(view)
                    alertDialogBuilder.setPositiveButton(R.string.text_ok, this)
                }
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
        return alertDialogBuilder.create()
    }

    override fun onClick(dialog: DialogInterface, which: Int) {
        if (which == DialogInterface.BUTTON_POSITIVE) {
            try {
                when (this.dialogId) {
                    // On the exit dialog, "yes" sends the whole task to the background rather than
                    // finishing the activity.
                    1 -> this.activity?.moveTaskToBack(true)
                }
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
        clearViewCache()
    }

    private fun clearViewCache() {
        viewCache.clear()
    }

    private val viewCache = mutableMapOf<Int, View>()

    companion object {
        // The keys written here match those read in onCreateDialog, and a Bundle keeps them across
        // fragment re-creation.
        fun newInstance(dialogId: Int, params: ArrayList<*>?): AppDialogFragment {
            val fragment = AppDialogFragment()
            val arguments = Bundle()
            arguments.putInt("dialog_id", dialogId)
            arguments.putSerializable("params", params)
            fragment.arguments = arguments

            return fragment
        }
    }
}
