package authmodel;

/**
 * One button of the login sheet: its label and icon (0 = no icon).
 */
public final class LoginMethodItem {
    public final String text;
    public final int icon;

    public LoginMethodItem(String text, int icon) {
        this.text = text;
        this.icon = icon;
    }
}
