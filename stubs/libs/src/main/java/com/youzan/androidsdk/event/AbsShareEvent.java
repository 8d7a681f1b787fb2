// Stand-in for Youzan SDK's AbsShareEvent: the page is to be shared.
package com.youzan.androidsdk.event;

import android.content.Context;

import com.youzan.androidsdk.model.goods.GoodsShareModel;

public abstract class AbsShareEvent extends Event {
    @Override
    public String subscribe() {
        return "share";
    }

    public abstract void call(Context context, GoodsShareModel shareInfo);
}
