/*
 * One shared array of lowercase fragments; its elements remain writable.
 */
package app.install.check;

public final class MarketPackages {

    /**
     * 应用市场包名片段。
     */
    public static final String[] marketPackageNames = {"appmarket", "appgallery", "market", "hiapp", "appstore", "gamecenter"};
}
