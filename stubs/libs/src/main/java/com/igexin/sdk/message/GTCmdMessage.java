// Stand-in for Getui push SDK's GTCmdMessage: the result of a command sent to the push host.
package com.igexin.sdk.message;

public class GTCmdMessage {
}
