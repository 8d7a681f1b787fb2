// Stand-in for MagicIndicator's IPagerIndicator: drawn under the titles, given their bounds
// (whole title and its text) and the pager's position.
package net.lucode.hackware.magicindicator.buildins.commonnavigator.abs;

import android.graphics.Rect;

import java.util.List;

public interface IPagerIndicator {
    void onPageScrolled(int position, float positionOffset, int positionOffsetPixels);

    void onPageSelected(int position);

    void onPositionDataProvide(List<Rect> titleBounds, List<Rect> textBounds);
}
