/*
 * Retrofit description of the store backend. Each method maps to one HTTP call and returns a Call
 * that the caller must run with execute() or enqueue(); nothing is sent until then. Most methods
 * POST a request object as the JSON body. The comment methods use PUT, GET or DELETE with the
 * comment id, and sometimes an action, placed in the path, and getSelfUpdate posts with no body at
 * all. Every path begins with a slash, so Retrofit resolves it against the host of the base URL
 * and drops any path the base URL has. reportError returns Call<Void>, so Retrofit does not
 * convert its response body. String path values such as type and action are URL-encoded, so a
 * slash inside one does not create a new segment.
 */
package com.beldetix.zhuanqubao.feature.store.data.remote;

public interface AppStoreService {
    
    /**
     * 首页应用分类列表
     */
    @retrofit2.http.POST(value = "/apps/V2/recommend")
    public abstract retrofit2.Call<com.beldetix.zhuanqubao.feature.store.data.model.RecommendResponse> getRecommendations(@retrofit2.http.Body
    @org.jetbrains.annotations.NotNull
    com.beldetix.zhuanqubao.feature.store.data.model.AppListRequest appListRequest);
    
    /**
     * This GETs the same path that replyToComment PUTs to, so the verb alone separates reading
     * replies from adding one. No body is sent, and the long id is written into the path as
     * decimal text; for example, 42 gives /apps/comment/42/reply.
     */
    @retrofit2.http.GET(value = "/apps/comment/{commentId}/reply")
    public abstract retrofit2.Call<com.beldetix.zhuanqubao.feature.store.data.model.AppCommentReplyResponse> getCommentReplies(@retrofit2.http.Path(value = "commentId")
    long commentId);
    
    /**
     * 应用分类列表
     */
    @retrofit2.http.POST(value = "/apps/categories/{type}")
    public abstract retrofit2.Call<com.beldetix.zhuanqubao.feature.store.data.model.AppListResponse> getCategoryApps(@retrofit2.http.Path(value = "type")
    @org.jetbrains.annotations.NotNull
    java.lang.String type, @retrofit2.http.Body
    @org.jetbrains.annotations.NotNull
    com.beldetix.zhuanqubao.feature.store.data.model.AppListRequest appListRequest);
    
    /**
     * 开发者应用列表
     */
    @retrofit2.http.POST(value = "/apps/developer")
    public abstract retrofit2.Call<com.beldetix.zhuanqubao.feature.store.data.model.AppListResponse> getDeveloperApps(@retrofit2.http.Body
    @org.jetbrains.annotations.NotNull
    com.beldetix.zhuanqubao.feature.store.data.model.DevAppListRequest appListRequest);
    
    /**
     * 应用检测更新
     */
    @retrofit2.http.POST(value = "/apps/checkUpdate")
    public abstract retrofit2.Call<com.beldetix.zhuanqubao.feature.store.data.model.AppListResponse> checkUpdate(@retrofit2.http.Body
    @org.jetbrains.annotations.NotNull
    com.beldetix.zhuanqubao.feature.store.data.model.CheckUpdateRequest checkUpdateRequest);
    
    /**
     * 上报已安装应用
     */
    @retrofit2.http.POST(value = "/apps/installed")
    public abstract retrofit2.Call<java.lang.Object> reportInstalledApps(@retrofit2.http.Body
    @org.jetbrains.annotations.NotNull
    report.InstalledAppsReport report);
    
    /**
     * Posts a CalloutRequest and parses the reply into CalloutResponse, where a missing banners
     * list reads as empty and the two reward figures read as 0 when absent.
     */
    @retrofit2.http.POST(value = "/apps/callout")
    public abstract retrofit2.Call<com.beldetix.zhuanqubao.feature.store.data.model.CalloutResponse> getCallout(@retrofit2.http.Body
    @org.jetbrains.annotations.NotNull
    com.beldetix.zhuanqubao.feature.store.data.model.CalloutRequest calloutReportRequest);
    
    /**
     * 应用搜索
     */
    @retrofit2.http.POST(value = "/apps/search/{type}")
    public abstract retrofit2.Call<com.beldetix.zhuanqubao.feature.store.data.model.SearchResultSection> searchApps(@retrofit2.http.Path(value = "type")
    @org.jetbrains.annotations.NotNull
    java.lang.String type, @retrofit2.http.Body
    @org.jetbrains.annotations.NotNull
    com.beldetix.zhuanqubao.feature.store.data.model.SearchRequest searchRequest);
    
    /**
     * 上报错误
     */
    @retrofit2.http.POST(value = "/report/error/{type}")
    public abstract retrofit2.Call<java.lang.Void> reportError(@retrofit2.http.Path(value = "type")
    @org.jetbrains.annotations.NotNull
    java.lang.String type, @retrofit2.http.Body
    @org.jetbrains.annotations.NotNull
    com.beldetix.zhuanqubao.feature.store.data.model.RecommendItemLessReportRequest recommendLessReportRequest);
    
    /**
     * 应用详情
     */
    @retrofit2.http.POST(value = "/apps/detail")
    public abstract retrofit2.Call<com.beldetix.zhuanqubao.core.model.app.AppInfo.AppDetail> getAppDetail(@retrofit2.http.Body
    @org.jetbrains.annotations.NotNull
    com.beldetix.zhuanqubao.feature.store.data.model.AppDetailRequest appDetailRequest);
    
    /**
     * 获取首页标签列表
     */
    @retrofit2.http.POST(value = "/apps/getHomeTab")
    public abstract retrofit2.Call<java.util.List<java.lang.String>> getHomeTabs(@retrofit2.http.Body
    @org.jetbrains.annotations.NotNull
    com.beldetix.zhuanqubao.feature.store.data.model.InstalledPkgReportRequest installedAppsReportRequest);
    
    /**
     * 应用自更新
     */
    @retrofit2.http.POST(value = "/apps/selfUpdate")
    public abstract retrofit2.Call<com.beldetix.zhuanqubao.feature.store.data.model.SelfUpdateResponse> getSelfUpdate();
    
    /**
     * 新增应用评论
     */
    @retrofit2.http.PUT(value = "/apps/comment/submit")
    public abstract retrofit2.Call<java.lang.Object> submitComment(@retrofit2.http.Body
    @org.jetbrains.annotations.NotNull
    com.beldetix.zhuanqubao.feature.store.data.model.AppCommentSubmitRequest appCommentSubmitRequest);
    
    /**
     * 新增应用评论回复
     */
    @retrofit2.http.PUT(value = "/apps/comment/{commentId}/reply")
    public abstract retrofit2.Call<java.lang.Object> replyToComment(@retrofit2.http.Path(value = "commentId")
    long commentId, @retrofit2.http.Body
    @org.jetbrains.annotations.NotNull
    com.beldetix.zhuanqubao.feature.store.data.model.AppCommentReplySubmitRequest appLibReplySubmitRequest);
    
    /**
     * 新增应用评论操作
     */
    @retrofit2.http.PUT(value = "/apps/comment/{commentId}/{action}")
    public abstract retrofit2.Call<java.lang.Object> updateComment(@retrofit2.http.Path(value = "commentId")
    long commentId, @retrofit2.http.Path(value = "action")
    @org.jetbrains.annotations.NotNull
    java.lang.String action);
    
    /**
     * 删除应用评论操作
     */
    @retrofit2.http.DELETE(value = "/apps/comment/{commentId}/{action}")
    public abstract retrofit2.Call<java.lang.Object> deleteComment(@retrofit2.http.Path(value = "commentId")
    long commentId, @retrofit2.http.Path(value = "action")
    @org.jetbrains.annotations.NotNull
    java.lang.String action);
    
    /**
     * 应用评论列表
     */
    @retrofit2.http.POST(value = "/apps/comment/list")
    public abstract retrofit2.Call<com.beldetix.zhuanqubao.feature.store.data.model.AppCommentListResponse> listComments(@retrofit2.http.Body
    @org.jetbrains.annotations.NotNull
    com.beldetix.zhuanqubao.feature.store.data.model.AppCommentListRequest appCommentListRequest);
    
    /**
     * 开启收益目标应用奖励
     */
    @retrofit2.http.POST(value = "/rewards/openTarget")
    public abstract retrofit2.Call<com.beldetix.zhuanqubao.feature.store.data.model.RewardsOpenTargetResponse> openRewardsTarget(@retrofit2.http.Body
    @org.jetbrains.annotations.NotNull
    com.beldetix.zhuanqubao.feature.store.data.model.RewardsOpenTargetRequest openTargetReq);
    
    /**
     * Pairs with openRewardsTarget: both post to a /rewards path with a body carrying the device
     * payload, a package name and an optional reward sign, and only the open-target body adds
     * bannersWatched. The reply here is parsed into RewardAdsDialogFlowModel from the core ads
     * models rather than a store model.
     */
    @retrofit2.http.POST(value = "/rewards/watchBanners")
    public abstract retrofit2.Call<com.beldetix.zhuanqubao.core.model.ads.RewardAdsDialogFlowModel> watchRewardsBanners(@retrofit2.http.Body
    @org.jetbrains.annotations.NotNull
    com.beldetix.zhuanqubao.feature.store.data.model.RewardsWatchBannersRequest body);
}
