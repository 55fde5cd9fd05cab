/*
 * Holds four constant arrays of attribute resource ids of sizes one, two, nine and three. Within
 * each array the ids are consecutive and ascending, so an element's index follows the order of its
 * id.
 */
package app.styleable;

/** Styleable attribute id arrays. */
public final class StyleableAttrs {
  public static final int[] attrsSingle = new int[] {
        2130903861
    };
  public static final int[] attrsPair = new int[] {
        2130903942,
        2130903943
    };
  public static final int[] attrsNine = new int[] {
        2130904023,
        2130904024,
        2130904025,
        2130904026,
        2130904027,
        2130904028,
        2130904029,
        2130904030,
        2130904031
    };
  public static final int[] attrsTriple = new int[] {
        2130904125,
        2130904126,
        2130904127
    };
}
