package model;

import android.content.Context;
import android.support.design.widget.FloatingActionButton;

import java.math.BigDecimal;
import java.math.MathContext;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import app.ui.util.UiUtilsKt;
import ru.gardelix.calc.R;

/**
 * The calculator's entry: the pieces appended by the keys, in order, and its value. ^ binds
 * tightest and groups from the right, then x and /, then + and -; √ applies to the number after
 * it, and !, % and +/- to the number before it.
 */
public class CalculatorModel {
    /** Pieces that need a number before them; they are not appended to an empty entry. */
    private static final List<String> AFTER_NUMBER =
            Arrays.asList(" + ", " - ", " x ", " / ", " ^ ", " ! ", "%", "+/-");
    private final Context context;
    private final FloatingActionButton fab;
    private List<String> tokens = new ArrayList<String>();
    /** The entry read as numbers and trimmed operators, while getResult evaluates it. */
    private List<String> items;
    private int pos;

    public CalculatorModel(Context context, FloatingActionButton fab) {
        this.context = context;
        this.fab = fab;
    }

    public void append(String piece) {
        if (!tokens.isEmpty() || !AFTER_NUMBER.contains(piece)) {
            tokens.add(piece);
        }
    }

    public void append(int number) {
        tokens.add(String.valueOf(number));
    }

    public List<String> getTokens() {
        return tokens;
    }

    public void setTokens(List<String> tokens) {
        this.tokens = tokens;
    }

    public void clear() {
        tokens.clear();
    }

    public String getDisplay() {
        return String.join("", tokens);
    }

    /**
     * The entry's value as text, or "" after showing the error snackbar when it has none.
     */
    public String getResult() {
        try {
            items = new ArrayList<String>();
            StringBuilder number = new StringBuilder();
            for (String token : tokens) {
                if (AFTER_NUMBER.contains(token) || token.equals(" √ ")) {
                    if (number.length() > 0) {
                        items.add(number.toString());
                    }
                    number.setLength(0);
                    items.add(token.trim());
                } else {
                    number.append(token);
                }
            }
            if (number.length() > 0) {
                items.add(number.toString());
            }
            pos = 0;
            double value = sum();
            if (pos < items.size() || Double.isNaN(value) || Double.isInfinite(value)) {
                throw new ArithmeticException();
            }
            return new BigDecimal(value).round(new MathContext(15)).stripTrailingZeros().toPlainString();
        } catch (RuntimeException e) {
            UiUtilsKt.showErrorSnackbar(context, fab, context.getString(R.string.text_error));
            return "";
        }
    }

    private boolean at(String item) {
        return pos < items.size() && items.get(pos).equals(item);
    }

    private double sum() {
        double value = product();
        while (at("+") || at("-")) {
            value += items.get(pos++).equals("+") ? product() : -product();
        }
        return value;
    }

    private double product() {
        double value = power();
        while (at("x") || at("/")) {
            boolean times = items.get(pos++).equals("x");
            double operand = power();
            if (!times && operand == 0) {
                throw new ArithmeticException();
            }
            value = times ? value * operand : value / operand;
        }
        return value;
    }

    private double power() {
        double base = root();
        if (!at("^")) {
            return base;
        }
        pos++;
        return Math.pow(base, power());
    }

    private double root() {
        if (!at("√")) {
            return postfix();
        }
        pos++;
        double value = root();
        if (value < 0) {
            throw new ArithmeticException();
        }
        return Math.sqrt(value);
    }

    private double postfix() {
        // Throws when the entry ends here, or holds an operator or a number with two points.
        double value = Double.parseDouble(items.get(pos++));
        while (true) {
            if (at("!")) {
                if (value < 0 || value != Math.rint(value)) {
                    throw new ArithmeticException();
                }
                double factorial = 1;
                for (int i = 2; i <= value && !Double.isInfinite(factorial); i++) {
                    factorial *= i;
                }
                value = factorial;
            } else if (at("%")) {
                value /= 100;
            } else if (at("+/-")) {
                value = -value;
            } else {
                return value;
            }
            pos++;
        }
    }
}
