/*
 * Drives the calculator activity under Robolectric: it clicks keys by resource name, then reads
 * the expression line, the result line, the snackbar and the latest dialog. Each test starts from
 * a freshly set-up activity. Every clicking helper idles the main looper afterwards, so posted UI
 * work has run before the assertions. evaluationRules skips the keys and loads token lists
 * straight into the activity's CalculatorModel.
 */
package ru.gardelix.calc;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.DialogInterface;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.TextView;

import java.util.concurrent.TimeUnit;
import java.util.ArrayList;
import java.util.Arrays;

import model.CalculatorModel;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
    private MainActivity activity;

    @Before
    public void start() {
        activity = Robolectric.buildActivity(MainActivity.class).setup().get();
    }

    /**
     * A key name maps to the view id named button_main_ plus the key, so "add" clicks
     * button_main_add.
     */
    private void press(String... keys) {
        for (String key : keys) {
            activity.findViewById(activity.getResources()
                    .getIdentifier("button_main_" + key, "id", activity.getPackageName())).performClick();
        }
        // Idling once after all the clicks lets work the clicks posted to the main thread run
        // before the caller reads the views.
        ShadowLooper.idleMainLooper();
    }

    private String expression() {
        return activity.getExampleText().getText().toString();
    }

    private String result() {
        return activity.getResultText().getText().toString();
    }

    private String snackbar() {
        TextView text = activity.getWindow().getDecorView().findViewById(R.id.snackbar_text);
        return text == null ? null : text.getText().toString();
    }

    /**
     * The cast expects the shown dialog to be a support AlertDialog; a different dialog type makes
     * it throw.
     */
    private AlertDialog menu(int item) {
        shadowOf(activity).clickMenuItem(item);
        ShadowLooper.idleMainLooper();
        return (AlertDialog) ShadowDialog.getLatestDialog();
    }

    private static String text(Dialog dialog, int id) {
        return ((TextView) dialog.findViewById(id)).getText().toString();
    }

    @Test
    public void launchShowsTitleZeroAndHidesOptionalActions() {
        assertEquals("Calculator", ((Toolbar) activity.findViewById(R.id.toolbar)).getTitle());
        // A fresh activity shows 0 in the result line, not an empty string.
        assertEquals("0", result());
        assertEquals(View.GONE, activity.findViewById(R.id.layout_main_optional_actions).getVisibility());
    }

    @Test
    public void fabShowsSnackbar() {
        activity.findViewById(R.id.fab).performClick();
        ShadowLooper.idleMainLooper();
        assertEquals("Replace with your own action", snackbar());
    }

    @Test
    public void moreKeyShowsThenFadesOutOptionalActions() {
        View row = activity.findViewById(R.id.layout_main_optional_actions);
        press("more");
        assertEquals(View.VISIBLE, row.getVisibility());
        press("more");
        // Advancing the looper by one second lets delayed work from the second press finish, so
        // the row ends up GONE.
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        assertEquals(View.GONE, row.getVisibility());
    }

    @Test
    public void digitsAndPointEnterANumber() {
        press("1", "2", "point", "5");
        assertEquals("12.5", expression());
    }

    @Test
    public void operatorsAndResultKeyEvaluate() {
        // The leading add is dropped because the model appends no operator to an empty entry, so
        // the entry starts at 12. Since x binds tighter, 12 + 3 x 4 = 12 + 12 = 24.
        press("add", "1", "2", "add", "3", "mul", "4", "result");
        assertEquals("12 + 3 x 4", expression());
        assertEquals("24", result());
        // clear comes first so the old entry does not prefix this one: 9 / 2 - 1 = 4.5 - 1 = 3.5.
        press("clear", "9", "div", "2", "sub", "1", "result");
        assertEquals("3.5", result());
    }

    @Test
    public void unaryKeys() {
        // fra on the empty entry appends nothing, as the expression shows, so the entry is only √
        // 16 and gives 4.
        press("fra", "sqrt", "1", "6", "result");
        assertEquals(" √ 16", expression());
        assertEquals("4", result());
        press("clear", "5", "fact", "result");
        assertEquals("120", result());
        // 50 % divides by 100, giving 0.5.
        press("clear", "5", "0", "percent", "result");
        assertEquals("0.5", result());
        press("clear", "5", "negative", "result");
        assertEquals("-5", result());
        // After a number, fra shows as ^ -1, so it gives the reciprocal: 4 ^ -1 = 0.25.
        press("clear", "4", "fra", "result");
        assertEquals("4 ^ -1", expression());
        assertEquals("0.25", result());
    }

    @Test
    public void deleteTakesTheLastPiece() {
        // Digits are separate tokens, so del removes only the 2.
        press("1", "2", "del");
        assertEquals("1", expression());
        press("add", "del");
        assertEquals("1", expression());
        // The second del meets an empty entry and leaves it empty instead of failing.
        press("del", "del");
        assertEquals("", expression());
    }

    @Test
    public void clearEmptiesTheEntry() {
        press("7", "add", "2", "result", "clear");
        assertEquals("", expression());
        assertEquals("0", result());
        // clear resets the result line to 0 and also empties the model's token list.
        assertTrue(activity.getCalculator().getTokens().isEmpty());
    }

    @Test
    public void badEntryShowsErrorSnackbar() {
        // 9 + has no right operand, so evaluation fails: the result line goes blank, the entry
        // keeps its text, and the error snackbar appears.
        press("9", "add", "result");
        assertEquals("", result());
        assertEquals("9 + ", expression());
        assertEquals("Invalid expression", snackbar());
    }

    @Test
    public void evaluationRules() {
        CalculatorModel model = activity.getCalculator();
        // Each row holds the expected result, then the tokens. 2 ^ 3 ^ 2 is 512 because ^ groups
        // from the right (2 ^ 9). 10 - 4 - 4 is 2 because - groups from the left. 0.1 + 0.2 shows
        // 0.3 because the value is rounded to 15 significant digits. In 2 ! % +/- + 1 the postfix
        // pieces apply left to right: 2, then 0.02, then -0.02, and adding 1 gives 0.98.
        String[][] cases = {
                {"24", "1", "2", " + ", "3", " x ", "4"},
                {"512", "2", " ^ ", "3", " ^ ", "2"},
                {"18", "2", " x ", "3", " ^ ", "2"},
                {"2", "1", "0", " - ", "4", " - ", "4"},
                {"0.3", "0", ".", "1", " + ", "0", ".", "2"},
                {"6", " √ ", "1", "6", " + ", "2"},
                {"1", "0", " ! "},
                {"0.98", "2", " ! ", "%", "+/-", " + ", "1"},
                {"", "1", " / "},
                {"", "1", ".", "2", ".", "3"},
                {"", "1", " / ", "0"},
                {"", " √ ", "4", "+/-"},
                {"", "2", ".", "5", " ! "},
                {"", "3", "+/-", " ! "},
                {"", "1", "0", " ^ ", "4", "0", "0"},
                {""},
        };
        // Rows expecting "" must fail. They cover a trailing operator, two points in one number,
        // division by zero, and √ 4 +/-, which roots -4 because +/- binds to the 4 first. They
        // also cover factorials of 2.5 and of -3, 10 ^ 400 overflowing to infinity, and the empty
        // entry.
        for (String[] entry : cases) {
            // setTokens gets a fresh mutable list without the expected value, so the model never
            // holds the test's array.
            model.setTokens(new ArrayList<String>(Arrays.asList(entry).subList(1, entry.length)));
            assertEquals(Arrays.toString(entry), entry[0], model.getResult());
            // Evaluation must leave the entry alone: the token count afterwards equals the count
            // passed in, failing rows included.
            assertEquals(entry.length - 1, model.getTokens().size());
        }
    }

    @Test
    public void helpMenuShowsHelpDialog() {
        AlertDialog dialog = menu(R.id.action_help);
        assertEquals("Calculator 1.0", text(dialog, android.support.v7.appcompat.R.id.alertTitle));
        String help = text(dialog, R.id.text_help);
        // The help text must be rendered, with no raw <b> tags left in it.
        assertTrue(help.contains("shows the result") && !help.contains("<b>"));
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper();
        assertFalse(dialog.isShowing());
    }

    @Test
    public void exitMenuAsksAndMovesTaskToBack() {
        AlertDialog dialog = menu(R.id.action_exit);
        assertEquals("Exit", text(dialog, android.support.v7.appcompat.R.id.alertTitle));
        assertEquals("Leave the calculator?", text(dialog, android.R.id.message));
        dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        ShadowLooper.idleMainLooper();
        // The negative button closes the dialog without moving the task to the back. A second exit
        // dialog's positive button is what moves it back.
        assertFalse(dialog.isShowing() || shadowOf(activity).isTaskMovedToBack());
        menu(R.id.action_exit).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper();
        assertTrue(shadowOf(activity).isTaskMovedToBack());
    }
}
