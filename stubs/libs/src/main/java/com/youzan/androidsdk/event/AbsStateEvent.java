// Stand-in for Youzan SDK's AbsStateEvent: the page finished loading.
package com.youzan.androidsdk.event;

import android.content.Context;

public abstract class AbsStateEvent extends Event {
    @Override
    public String subscribe() {
        return "state";
    }

    public abstract void call(Context context);
}
