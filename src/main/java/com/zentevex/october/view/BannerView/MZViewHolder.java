/* One page of an MZBannerView: creates the page view and binds an item to it. */
package com.zentevex.october.view.BannerView;

import android.content.Context;
import android.view.View;

public interface MZViewHolder<T> {
    View createView(Context context);

    void onBind(Context context, int position, T data);
}
