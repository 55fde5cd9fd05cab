package com.beldetix.zhuanqubao.push;

import com.igexin.sdk.PushService;

/**
 * 个推 SDK 的推送服务，未作扩展。
 */
public class GtPushService extends PushService {
}
