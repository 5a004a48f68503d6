package actions;

import android.content.Context;

import java.util.ArrayList;

import app.ui.util.UiUtilsKt;

/**
 * Carries out the options menu's actions: 1 asks to exit, 2 shows help. Each action shows the
 * dialog of the same id.
 */
public final class MenuActions {
    private MenuActions() {
    }

    public static void perform(Context context, int action, ArrayList<?> params) {
        UiUtilsKt.showDialog(context, action, params);
    }
}
