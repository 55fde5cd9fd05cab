// Stand-in for the Getui push SDK's command result com.igexin.sdk.message.GTCmdMessage (type only).
package com.igexin.sdk.message;

public class GTCmdMessage {
}
