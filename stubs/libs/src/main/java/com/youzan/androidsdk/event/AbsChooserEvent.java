// Stand-in for Youzan SDK's AbsChooserEvent: the page asks for a file; the pick goes back
// through YouzanBrowser.receiveFile with the same request code.
package com.youzan.androidsdk.event;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;

public abstract class AbsChooserEvent extends Event {
    @Override
    public String subscribe() {
        return "chooser";
    }

    public abstract void call(Context context, Intent intent, int requestCode) throws ActivityNotFoundException;
}
