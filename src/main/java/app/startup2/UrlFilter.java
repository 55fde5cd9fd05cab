package app.startup2;

import java.util.Locale;

public final class UrlFilter {

    public final boolean isInitConfig;

    public UrlFilter(String initConfigActivityAlias) {
        // Exact, case-sensitive match on the alias.
        this.isInitConfig = "zhuan_qu_bao_init_config".equals(initConfigActivityAlias);
    }

    public final String filter(String str) {
        // Null or blank input gives null.
        if (str == null || str.trim().isEmpty()) {
            return null;
        }
        String trim = str.trim();
        // Unless the alias matched, paths containing "/zqb_" in any case are dropped. For example,
        // "/a/ZQB_b" gives null.
        if (!isInitConfig && trim.toLowerCase(Locale.ROOT).contains("/zqb_")) {
            return null;
        }
        return trim;
    }
}
