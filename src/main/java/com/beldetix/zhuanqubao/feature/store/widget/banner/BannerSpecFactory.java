/*
 * Derives the text for a reward banner from a per-item amount and an item count. Each amount is
 * formatted with AmountFormatter, and the results are returned in an immutable BannerSpec.
 */
package com.beldetix.zhuanqubao.feature.store.widget.banner;

/**
 * 派生横幅文案。
 *
 * <p>条数大于 1 时总数额为单条数额乘以条数，否则为单条数额；总数额最低为 1000。</p>
 */
public final class BannerSpecFactory {

    /**
     * 派生出的横幅文案：label / unitText / limitText 为格式化后的数额，count 为条数。
     */
    public static final class BannerSpec {
        public final String label;
        public final boolean multiple;
        public final String unitText;
        public final String limitText;
        public final int count;

        public BannerSpec(int count, String label, String unitText, String limitText, boolean multiple) {
            this.count = count;
            this.label = label;
            this.unitText = unitText;
            this.limitText = limitText;
            this.multiple = multiple;
        }
    }

    /**
     * 从单条数额 + 条数派生横幅文案
     *
     * @param cap  单条数额
     * @param rewardCount   条数，大于 1 时按多条计算
     */
    public static BannerSpec create(int cap, int rewardCount) {
        // Example: cap 300 with count 4 gives 1200, shown as "0.12". Cap 300 with count 1 gives
        // 300, which is raised to the 1000 floor and shown as "0.1".
        int totalCap = Math.max(rewardCount > 1 ? cap * rewardCount : cap, 1000);
        boolean multiple = rewardCount > 1;
        // unitText is always the formatted 1000, "0.1", whatever the inputs. label shows the
        // single-item cap, not the total.
        return new BannerSpec(rewardCount,
                AmountFormatter.formatT(cap),
                AmountFormatter.formatT(1000),
                AmountFormatter.formatT(totalCap),
                multiple);
    }
}
