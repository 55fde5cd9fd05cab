package app.mapping;

import model.CashOption;

import java.util.function.ToDoubleFunction;

/**
 * Reads a CashOption's value. Any other argument type throws ClassCastException.
 */
public final class MetricExtractor implements ToDoubleFunction {
    @Override
    public final double applyAsDouble(Object obj) {
        return ((CashOption) obj).amount;
    }
}
