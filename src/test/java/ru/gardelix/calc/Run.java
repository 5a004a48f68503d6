/*
 * Builds the calculator activity under Robolectric and feeds it the whitespace-separated keys one
 * by one. After each successful press it prints the expression and result lines, and it prints a
 * skip message for keys it cannot press. After the last key it reports any snackbar text, the
 * texts of a dialog still showing, and whether the optional-actions row is visible.
 */
package ru.gardelix.calc;

import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.DialogInterface;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

/**
 * The start: runs the app in Robolectric and presses the keys named in -Dkeys, e.g.
 * mvn -q test -Dtest=Run -Dkeys="1 2 add 3 result". Not a test.
 */
@RunWith(RobolectricTestRunner.class)
public class Run {
    @Test
    public void run() {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        for (String key : System.getProperty("keys", "").trim().split("\\s+")) {
            // An unset or blank property splits into one empty string, which counts as 1, so
            // nothing is printed for it.
            int pressed = key.isEmpty() ? 1 : press(activity, key);
            if (pressed == 0) {
                ShadowLooper.idleMainLooper();
                System.out.println(key + ": [" + activity.getExampleText().getText() + "] ["
                        + activity.getResultText().getText() + "]");
            } else if (pressed < 0) {
                System.out.println(key + ": " + (pressed == -1 ? "no such key" : "not shown") + ", skipped");
            }
        }
        ShadowLooper.idleMainLooper();
        View snackbar = activity.findViewById(R.id.snackbar_text);
        if (snackbar != null) {
            System.out.println("snackbar: " + texts(snackbar));
        }
        Dialog dialog = ShadowDialog.getLatestDialog();
        if (dialog != null && dialog.isShowing()) {
            System.out.println("dialog: " + texts(dialog.getWindow().getDecorView()));
        }
        System.out.println("optional actions shown: "
                + activity.findViewById(R.id.layout_main_optional_actions).isShown());
    }

    /** Returns 0 when the key was clicked, -1 when there is no such key, -2 when it isn't shown. */
    private static int press(MainActivity activity, String key) {
        Dialog dialog = ShadowDialog.getLatestDialog();
        // positive and negative mean dialog buttons only while an alert dialog is showing.
        // Otherwise they fall through and are looked up as button_main_positive or
        // button_main_negative.
        if (dialog instanceof AlertDialog && dialog.isShowing() && key.matches("positive|negative")) {
            ((AlertDialog) dialog).getButton(key.equals("positive")
                    ? DialogInterface.BUTTON_POSITIVE : DialogInterface.BUTTON_NEGATIVE).performClick();
            return 0;
        }
        // Menu ids and fab keep their own names. Any other key gets the button_main_ prefix.
        String name = key.startsWith("action_") || key.equals("fab") ? key : "button_main_" + key;
        int id = activity.getResources().getIdentifier(name, "id", activity.getPackageName());
        View view = id == 0 ? null : activity.findViewById(id);
        // Menu items are clicked through the shadow by id, so they skip the view lookup and the
        // visibility check.
        if (key.startsWith("action_") && id != 0) {
            shadowOf(activity).clickMenuItem(id);
        } else if (view == null) {
            return -1;
        } else if (!view.isShown()) {
            // A key that exists but is hidden, such as one in the collapsed optional-actions row,
            // is reported as not shown.
            return -2;
        } else {
            view.performClick();
        }
        return 0;
    }

    /**
     * Walks the view tree depth-first and brackets each shown TextView's text, so a dialog's
     * title, message and buttons come out in layout order.
     */
    private static String texts(View view) {
        StringBuilder out = new StringBuilder();
        if (view instanceof TextView && view.isShown()) {
            out.append(" [").append(((TextView) view).getText()).append(']');
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            out.append(texts(((ViewGroup) view).getChildAt(i)));
        }
        return out.toString();
    }
}
