/*
 * Pairs a label with an amount, both fixed at construction, plus an enabled flag that starts false
 * and callers can change.
 */
package app.data;

public final class LabeledAmount {
    public final String label;
    public final double amount;
    public boolean enabled;

    public LabeledAmount(String label, double amount) {
        this.label = label;
        this.amount = amount;
    }
}
