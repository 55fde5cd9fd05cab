// Stand-in for the Getui push SDK's notification message com.igexin.sdk.message.GTNotificationMessage (type only).
package com.igexin.sdk.message;

public class GTNotificationMessage {
}
