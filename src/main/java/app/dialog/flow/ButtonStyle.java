package app.dialog.flow;

/**
 * Which button closed a flow dialog; CANCEL is a back press, an outside touch or a dismiss. The
 * dialogs send it by name in their result bundle.
 */
public enum ButtonStyle {
    PRIMARY,
    SECONDARY,
    CANCEL
}
