/* Makes a new page holder for each page of an MZBannerView. */
package com.zentevex.october.view.BannerView;

public interface MZHolderCreator<VH extends MZViewHolder> {
    VH createViewHolder();
}
