package model;

/**
 * One cash-out amount of the wallet config: id is the config key sent with the cash-out request,
 * amount the money it pays. selected marks the option the user picked.
 */
public final class CashOption {
    public final String id;
    public final double amount;
    public boolean selected;

    public CashOption(String id, double amount) {
        this.id = id;
        this.amount = amount;
    }
}
