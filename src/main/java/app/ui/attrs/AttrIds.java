/*
 * Groups five public static int arrays of fixed attribute ids. The arrays are mutable, so a write
 * to any element is seen by every reader.
 */
package app.ui.attrs;

public final class AttrIds {
    /**
     * Eleven entries; its first value also appears as the second entry of labelAttrs.
     */
    public static final int[] idAttrs = {16842960, 2130903425, 2130903479, 2130903490, 2130903673, 2130903977, 2130903978, 2130903979, 2130903980, 2130903981, 2130904019};
    public static final int[] nameAttrs = {16842755, 16843245, 2130903101, 2130903931};
    public static final int[] autoVerifyAttrs = {16844014, 2130903042, 2130903862, 2130904328};
    public static final int[] singleAttr = {2130904106};
    public static final int[] labelAttrs = {16842753, 16842960, 2130904025};
}
