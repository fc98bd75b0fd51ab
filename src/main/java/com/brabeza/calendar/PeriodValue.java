package com.brabeza.calendar;

import com.brabeza.Amount;
import com.brabeza.Unit;

/**
 * A length of time held in hours, such as the work in one period of a usage table; shown in the unit it came in.
 */
public class PeriodValue {
    private final Amount amount;
    private final Amount hours;

    public PeriodValue(double value, Unit unit) {
        this(new Amount(value, unit, null));
    }

    public PeriodValue(Amount amount) {
        this.amount = amount;
        hours = amount.convert(Unit.HOURS);
    }

    /**
     * @return the work in hours
     */
    public double getValue() {
        return hours.getValue();
    }

    @Override
    public String toString() {
        return amount.toString();
    }
}
