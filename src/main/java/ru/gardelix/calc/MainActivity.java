/*
 * Runs a calculator screen: onCreate inflates the layout, stores the keypad and display views in
 * public fields, registers this activity as the click listener of each key, and then builds the
 * CalculatorModel. Each key press arrives in onClick, which chooses a branch by view id, passes a
 * token or command to the model, and then calls updateDisplay to copy the model's display string
 * into the example line. The equals key also writes the model's result into the result line.
 * onCreate must finish before any click, because the click branches read the fields it assigns.
 * Menu items are forwarded to MenuActions with a numeric code.
 */
package ru.gardelix.calc;

import android.os.Bundle;
import android.support.design.widget.FloatingActionButton;
import android.support.design.widget.Snackbar;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.io.IOException;
import java.util.LinkedHashMap;
import java.util.Map;

import actions.MenuActions;
import model.CalculatorModel;
import util.ExpressionUtils;

/**
 * The view fields are assigned only in onCreate and stay null before it runs, or if it throws
 * partway through; the getters and setters below read and replace them directly.
 */
public final class MainActivity extends AppCompatActivity implements View.OnClickListener {
    public TextView exampleText;
    public TextView resultText;
    public Button clearButton;
    public ImageButton moreButton;
    public ImageButton powButton;
    public ImageButton sqrtButton;
    public ImageButton factButton;
    public ImageButton fraButton;
    public ImageButton delButton;
    public ImageButton percentButton;
    public ImageButton divButton;
    public ImageButton mulButton;
    public ImageButton subButton;
    public ImageButton addButton;
    public ImageButton negativeButton; // '+/-' button
    public ImageButton resultButton;
    public Button button0;
    public Button button1;
    public Button button2;
    public Button button3;
    public Button button4;
    public Button button5;
    public Button button6;
    public Button button7;
    public Button button8;
    public Button button9;
    public Button pointButton;
    /**
     * Holds the expression state; every onClick branch except the "more" toggle calls it, so it
     * must exist before the first click.
     */
    public CalculatorModel mExampleModel;
    /**
     * Only findCachedView uses this map, keyed by layout resource id; in onCreate it caches just
     * the toolbar and the floating button.
     */
    public Map<Integer, View> viewCache = new LinkedHashMap<Integer, View>();
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must come before any view lookup, since findViewById and findCachedView search only the
        // layout inflated here.
        setContentView(R.layout.activity_main);
        // Any exception skips the rest of the block, so later fields and mExampleModel keep their
        // earlier values (null on a fresh start), and the catch below only prints it.
        try {
            Toolbar toolbar = (Toolbar) findCachedView(R.id.toolbar);
            setSupportActionBar(toolbar);
            setTitle(getResources().getString(R.string.app_name));
            FloatingActionButton fab = (FloatingActionButton) findCachedView(R.id.fab);
            // Shows a fixed long Snackbar whose action label has a null listener.
            fab.setOnClickListener(view -> Snackbar.make(view, "Replace with your own action", Snackbar.LENGTH_LONG)
                    .setAction("Action", null).show());
            // These views are looked up directly rather than through viewCache; the fields
            // themselves keep the references.
            this.exampleText = findViewById(R.id.text_main_example);
            this.resultText = findViewById(R.id.text_main_result);
            this.moreButton = findViewById(R.id.button_main_more);
            this.powButton = findViewById(R.id.button_main_pow);
            this.sqrtButton = findViewById(R.id.button_main_sqrt);
            this.factButton = findViewById(R.id.button_main_fact);
            this.fraButton = findViewById(R.id.button_main_fra);
            this.clearButton = findViewById(R.id.button_main_clear);
            this.delButton = findViewById(R.id.button_main_del);
            this.percentButton = findViewById(R.id.button_main_percent);
            this.divButton = findViewById(R.id.button_main_div);
            this.mulButton = findViewById(R.id.button_main_mul);
            this.subButton = findViewById(R.id.button_main_sub);
            this.addButton = findViewById(R.id.button_main_add);
            this.resultButton = findViewById(R.id.button_main_result);
            this.button0 = findViewById(R.id.button_main_0);
            this.button1 = findViewById(R.id.button_main_1);
            this.button2 = findViewById(R.id.button_main_2);
            this.button3 = findViewById(R.id.button_main_3);
            this.button4 = findViewById(R.id.button_main_4);
            this.button5 = findViewById(R.id.button_main_5);
            this.button6 = findViewById(R.id.button_main_6);
            this.button7 = findViewById(R.id.button_main_7);
            this.button8 = findViewById(R.id.button_main_8);
            this.button9 = findViewById(R.id.button_main_9);
            this.negativeButton = findViewById(R.id.button_main_negative);
            this.pointButton = findViewById(R.id.button_main_point);
            // One listener object, this activity, serves every key, and onClick tells the keys
            // apart only by view id.
            moreButton.setOnClickListener(this);
            powButton.setOnClickListener(this);
            sqrtButton.setOnClickListener(this);
            factButton.setOnClickListener(this);
            fraButton.setOnClickListener(this);
            clearButton.setOnClickListener(this);
            delButton.setOnClickListener(this);
            percentButton.setOnClickListener(this);
            divButton.setOnClickListener(this);
            mulButton.setOnClickListener(this);
            subButton.setOnClickListener(this);
            addButton.setOnClickListener(this);
            resultButton.setOnClickListener(this);
            button0.setOnClickListener(this);
            button1.setOnClickListener(this);
            button2.setOnClickListener(this);
            button3.setOnClickListener(this);
            button4.setOnClickListener(this);
            button5.setOnClickListener(this);
            button6.setOnClickListener(this);
            button7.setOnClickListener(this);
            button8.setOnClickListener(this);
            button9.setOnClickListener(this);
            negativeButton.setOnClickListener(this);
            pointButton.setOnClickListener(this);
            // Created last, after the views are bound, and given this activity and the floating
            // button.
            mExampleModel = new CalculatorModel(this, fab);
        }
        catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onClick(View view) {
        try {
            // The conditional boxes getId() into an Integer, so a null view gives a null id and no
            // branch matches.
            Integer id = view != null ? view.getId() : null;
            if (id != null && id == R.id.button_main_more) {
                LinearLayout layout = findViewById(R.id.layout_main_optional_actions);
                // The optional actions row is toggled: when it is GONE it is made visible at alpha
                // 0 and faded in; otherwise it is faded out and hidden when the fade ends.
                if (layout.getVisibility() == View.GONE) {
                    layout.setVisibility(View.VISIBLE);
                    layout.setAlpha(0.0f);
                    // setListener(null) is needed because a ViewPropertyAnimator keeps its
                    // listener between animations; without it, a hide listener left by an earlier
                    // fade-out would set the row back to GONE once this fade-in ends.
                    layout.animate().alpha(1.0f).setListener(null);
                } else {
                    layout.animate().alpha(0.0f).setListener(new OptionalActionsHideListener(layout));
                }
            } else if (id != null && id == R.id.button_main_pow) {
                // Operator tokens are padded with spaces, while percent, "+/-" and the decimal
                // point are appended without padding.
                mExampleModel.append(" ^ ");
                updateDisplay();
            } else if (id != null && id == R.id.button_main_sqrt) {
                mExampleModel.append(" √ ");
                updateDisplay();
            } else if (id != null && id == R.id.button_main_fact) {
                mExampleModel.append(" ! ");
                updateDisplay();
            } else if (id != null && id == R.id.button_main_fra) {
                // Reciprocal key: it appends the power operator and then, when the model already
                // holds tokens, the int -1, so a value entered before it is raised to the power
                // -1.
                mExampleModel.append(" ^ ");
                if (mExampleModel.getTokens().size() > 0) {
                    mExampleModel.append(-1);
                }
                updateDisplay();
            } else if (id != null && id == R.id.button_main_clear) {
                // Clear resets both text views directly instead of going through updateDisplay,
                // and shows "0" as the result.
                mExampleModel.clear();
                exampleText.setText("");
                resultText.setText("0");
            } else if (id != null && id == R.id.button_main_del) {
                // ExpressionUtils.deleteLast builds a token list from the current one, and that
                // list replaces the model's list.
                mExampleModel.setTokens(ExpressionUtils.deleteLast(mExampleModel.getTokens()));
                updateDisplay();
            } else if (id != null && id == R.id.button_main_percent) {
                mExampleModel.append("%");
                updateDisplay();
            } else if (id != null && id == R.id.button_main_div) {
                mExampleModel.append(" / ");
                updateDisplay();
            } else if (id != null && id == R.id.button_main_mul) {
                mExampleModel.append(" x ");
                updateDisplay();
            } else if (id != null && id == R.id.button_main_sub) {
                mExampleModel.append(" - ");
                updateDisplay();
            } else if (id != null && id == R.id.button_main_add) {
                mExampleModel.append(" + ");
                updateDisplay();
            } else if (id != null && id == R.id.button_main_negative) {
                mExampleModel.append("+/-");
                updateDisplay();
            } else if (id != null && id == R.id.button_main_result) {
                // After the result is written, updateDisplay refills the example line from the
                // model's display string, so it stays blank only if that string is empty.
                exampleText.setText("");
                resultText.setText(mExampleModel.getResult());
                updateDisplay();
            } else if (id != null && id == R.id.button_main_0) {
                // Digits go through the int overload of append, while the decimal point below is
                // passed as the string ".".
                mExampleModel.append(0);
                updateDisplay();
            } else if (id != null && id == R.id.button_main_1) {
                mExampleModel.append(1);
                updateDisplay();
            } else if (id != null && id == R.id.button_main_2) {
                mExampleModel.append(2);
                updateDisplay();
            } else if (id != null && id == R.id.button_main_3) {
                mExampleModel.append(3);
                updateDisplay();
            } else if (id != null && id == R.id.button_main_4) {
                mExampleModel.append(4);
                updateDisplay();
            } else if (id != null && id == R.id.button_main_5) {
                mExampleModel.append(5);
                updateDisplay();
            } else if (id != null && id == R.id.button_main_6) {
                mExampleModel.append(6);
                updateDisplay();
            } else if (id != null && id == R.id.button_main_7) {
                mExampleModel.append(7);
                updateDisplay();
            } else if (id != null && id == R.id.button_main_8) {
                mExampleModel.append(8);
                updateDisplay();
            } else if (id != null && id == R.id.button_main_9) {
                mExampleModel.append(9);
                updateDisplay();
            }  else if (id != null && id == R.id.button_main_point) {
                mExampleModel.append(".");
                updateDisplay();
            }
        }
        catch (Exception e) {
            // Exceptions from the model or from updateDisplay are printed and then dropped, so a
            // failed key press leaves both text views as they were before the failing call.
            e.printStackTrace();
        }
    }

    /**
     * Declares IOException, which onClick's catch absorbs; it changes only the example line and
     * never the result line.
     */
    public final void updateDisplay() throws IOException {
        exampleText.setText(mExampleModel.getDisplay());
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu_main, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Exit passes code 1 and help passes code 2 to MenuActions, both with a null third
        // argument; any other item is handed to the superclass.
        switch (item.getItemId()) {
            case R.id.action_exit:
                MenuActions.perform(this, 1, null);
                return true;
            case R.id.action_help:
                MenuActions.perform(this, 2, null);
                return true;
            default:
                return super.onOptionsItemSelected(item);
        }
    }

    /**
     * This override and the lifecycle overrides below only call the superclass and add no
     * behaviour.
     */
    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    /**
     * Caches non-null lookups only, so an id that is absent from the layout is searched again on
     * every call; a later setContentView would leave cached views pointing at the old layout.
     */
    public View findCachedView(int resId) {
        View view = viewCache.get(resId);
        if (view == null) {
            view = findViewById(resId);
            if (view != null) {
                viewCache.put(resId, view);
            }
        }
        return view;
    }

    /**
     * Returns the same instance that onClick writes to, not a copy.
     */
    public final CalculatorModel getCalculator() {
        return mExampleModel;
    }

    /**
     * Replaces the model that every later key press and updateDisplay use; passing null makes
     * those key presses throw inside onClick's catch.
     */
    public final void setCalculator(CalculatorModel model) {
        mExampleModel = model;
    }

    public final TextView getExampleText() {
        return exampleText;
    }

    /**
     * The new view becomes the target of updateDisplay and of the clear and equals keys; the old
     * view keeps its last text.
     */
    public final void setExampleText(TextView exampleText) {
        this.exampleText = exampleText;
    }

    public final TextView getResultText() {
        return resultText;
    }

    public final void setResultText(TextView resultText) {
        this.resultText = resultText;
    }

    /**
     * The button setters only swap the field; they register no click listener, and onClick does
     * not read these fields, since it matches by view id.
     */
    public final ImageButton getPowButton() {
        return powButton;
    }

    public final void setPowButton(ImageButton powButton) {
        this.powButton = powButton;
    }

    public final ImageButton getSqrtButton() {
        return sqrtButton;
    }

    public final void setSqrtButton(ImageButton sqrtButton) {
        this.sqrtButton = sqrtButton;
    }

    public final ImageButton getFactButton() {
        return factButton;
    }

    public final void setFactButton(ImageButton factButton) {
        this.factButton = factButton;
    }

    public final ImageButton getFraButton() {
        return fraButton;
    }

    public final void setFraButton(ImageButton fraButton) {
        this.fraButton = fraButton;
    }

    public final ImageButton getDelButton() {
        return delButton;
    }

    public final void setDelButton(ImageButton delButton) {
        this.delButton = delButton;
    }

    public final ImageButton getPercentButton() {
        return percentButton;
    }

    public final void setPercentButton(ImageButton percentButton) {
        this.percentButton = percentButton;
    }

    public final ImageButton getDivButton() {
        return divButton;
    }

    public final void setDivButton(ImageButton divButton) {
        this.divButton = divButton;
    }

    public final ImageButton getMulButton() {
        return mulButton;
    }

    public final void setMulButton(ImageButton mulButton) {
        this.mulButton = mulButton;
    }

    public final ImageButton getSubButton() {
        return subButton;
    }

    public final void setSubButton(ImageButton subButton) {
        this.subButton = subButton;
    }

    public final ImageButton getAddButton() {
        return addButton;
    }

    public final void setAddButton(ImageButton addButton) {
        this.addButton = addButton;
    }

    public final ImageButton getResultButton() {
        return resultButton;
    }

    public final void setResultButton(ImageButton resultButton) {
        this.resultButton = resultButton;
    }

    /**
     * Digit buttons are plain Buttons, while operator keys are ImageButtons; each setter has to
     * receive the same type as its field.
     */
    public final Button getButton0() {
        return button0;
    }

    public final void setButton0(Button button0) {
        this.button0 = button0;
    }

    public final Button getButton1() {
        return button1;
    }

    public final void setButton1(Button button1) {
        this.button1 = button1;
    }

    public final Button getButton2() {
        return button2;
    }

    public final void setButton2(Button button2) {
        this.button2 = button2;
    }

    public final Button getButton3() {
        return button3;
    }

    public final void setButton3(Button button3) {
        this.button3 = button3;
    }

    public final Button getButton4() {
        return button4;
    }

    public final void setButton4(Button button4) {
        this.button4 = button4;
    }

    public final Button getButton5() {
        return button5;
    }

    public final void setButton5(Button button5) {
        this.button5 = button5;
    }

    public final Button getButton6() {
        return button6;
    }

    public final void setButton6(Button button6) {
        this.button6 = button6;
    }

    public final Button getButton7() {
        return button7;
    }

    public final void setButton7(Button button7) {
        this.button7 = button7;
    }

    public final Button getButton8() {
        return button8;
    }

    public final void setButton8(Button button8) {
        this.button8 = button8;
    }

    public final Button getButton9() {
        return button9;
    }

    public final void setButton9(Button button9) {
        this.button9 = button9;
    }

    /**
     * The clear key is a plain Button, unlike the other command keys.
     */
    public final Button getClearButton() {
        return clearButton;
    }

    public final void setClearButton(Button clearButton) {
        this.clearButton = clearButton;
    }

    public final ImageButton getMoreButton() {
        return moreButton;
    }

    public final void setMoreButton(ImageButton moreButton) {
        this.moreButton = moreButton;
    }

    public final ImageButton getNegativeButton() {
        return negativeButton;
    }

    public final void setNegativeButton(ImageButton negativeButton) {
        this.negativeButton = negativeButton;
    }

    /**
     * A replacement point button still reaches the point branch only if it carries the id
     * R.id.button_main_point and has this activity as its click listener.
     */
    public final Button getPointButton() {
        return pointButton;
    }

    public final void setPointButton(Button pointButton) {
        this.pointButton = pointButton;
    }
}
