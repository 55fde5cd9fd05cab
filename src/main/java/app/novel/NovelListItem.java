package app.novel;

import com.beldetix.zhuanqubao.feature.novel.data.model.NovelInfo;

/**
 * 列表渲染使用的 ListItem 数据模型。
 */
public final class NovelListItem {

    /** 唯一标识 */
    public final String novelId;

    /** 标题 */
    public final String title;

    /** 作者 */
    public final String author;

    /** 简介 */
    public final String intro;

    /** 标签（构造时为空字符串） */
    public final String tag;

    /** 副标题 */
    public final String subtitle;

    /** 原始数据对象 */
    public final NovelInfo novelInfo;

    /** 阅读进度 */
    public float progress;

    /** Cover height / width once the cover has loaded, 0 until then. */
    public float aspectRatio;

    /**
     * 构造函数。
     *
     * @param novelId   唯一标识
     * @param title     标题
     * @param author    作者
     * @param intro     简介（null 时为空字符串，否则去除首尾空白）
     * @param subtitle  副标题（null 时为空字符串，否则去除首尾空白）
     * @param novelInfo 原始数据对象
     */
    public NovelListItem(String novelId,
            String title,
            String author,
            String intro,
            String subtitle,
            NovelInfo novelInfo) {
        // novelId, title and author are stored as given and may be null.
        this.novelId = novelId;
        this.title = title;
        this.author = author;
        this.intro = intro == null ? "" : intro.trim();
        // The tag is always empty here.
        this.tag = "";
        this.subtitle = subtitle != null ? subtitle.trim() : "";
        this.novelInfo = novelInfo;
        // Progress starts at zero; it and aspectRatio are the only mutable fields.
        this.progress = 0f;
    }
}
