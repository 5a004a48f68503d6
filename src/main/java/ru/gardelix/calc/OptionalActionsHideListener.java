/*
 * Sets the given layout to GONE when the animation it listens to ends, so a fade-out finishes with
 * the layout taking no space.
 */
package ru.gardelix.calc;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.view.View;
import android.widget.LinearLayout;

public final class OptionalActionsHideListener extends AnimatorListenerAdapter {
    public final LinearLayout layout;
    public OptionalActionsHideListener(LinearLayout layout) {
        super();
        this.layout = layout;
    }

    @Override
    public void onAnimationEnd(Animator animator) {
        super.onAnimationEnd(animator);
        layout.setVisibility(View.GONE);
    }
}
