package com.brabeza;

import java.text.NumberFormat;

import com.brabeza.calendar.Messages;

/**
 * A length of time in a {@link Unit}; days, weeks and months are converted with the working time of a
 * {@link WorkCalendar} (8 hours a day, 40 a week, 20 days a month without one).
 */
public class Amount {
    private final double value;
    private final Unit unit;
    private final WorkCalendar calendar;

    public Amount(double value, Unit unit, WorkCalendar calendar) {
        this.value = value;
        this.unit = unit;
        this.calendar = calendar;
    }

    /**
     * @param target unit
     * @return this length in the target unit
     */
    public Amount convert(Unit target) {
        if (target == unit) {
            return this;
        }
        return new Amount(value * minutesOf(unit) / minutesOf(target), target, calendar);
    }

    private double minutesOf(Unit u) {
        int perDay = calendar == null ? 480 : calendar.getMinutesPerDay();
        switch (u) {
            case HOURS:
                return 60;
            case DAYS:
                return perDay;
            case WEEKS:
                return calendar == null ? 2400 : calendar.getMinutesPerWeek();
            case MONTHS:
                return (double) perDay * (calendar == null ? 20 : calendar.getDaysPerMonth());
            default:
                return 1;
        }
    }

    public double getValue() {
        return value;
    }

    @Override
    public String toString() {
        NumberFormat nf = NumberFormat.getInstance();
        nf.setMaximumFractionDigits(2);
        return nf.format(value) + " " + Messages.getMessage("amount." + unit.name().toLowerCase());
    }
}
