// Stand-in for Youzan SDK's page event base: subscribe() names the event a browser delivers.
package com.youzan.androidsdk.event;

public abstract class Event {
    public abstract String subscribe();
}
