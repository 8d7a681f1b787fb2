// Stand-in for MagicIndicator's ColorTransitionPagerTitleView: the title's colour moves between
// the normal and selected colours as the pager scrolls.
package net.lucode.hackware.magicindicator.buildins.commonnavigator.titles;

import android.animation.ArgbEvaluator;
import android.content.Context;

public class ColorTransitionPagerTitleView extends SimplePagerTitleView {
    private static final ArgbEvaluator EVALUATOR = new ArgbEvaluator();

    public ColorTransitionPagerTitleView(Context context) {
        super(context);
    }

    /** selected: 0 shows the normal colour, 1 the selected colour. */
    public void blend(float selected) {
        setTextColor((Integer) EVALUATOR.evaluate(selected, mNormalColor, mSelectedColor));
    }
}
