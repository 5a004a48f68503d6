package ids;

import ru.gardelix.calc.R;

/**
 * Ids of the views that MainActivity looks up through findCachedView at start-up.
 */
public final class ViewIds {
    public static final int toolbar = R.id.toolbar;
    public static final int fab = R.id.fab;

    private ViewIds() {
    }
}
