package com.brabeza;

import java.time.Instant;
import java.time.LocalDateTime;
import java.time.ZoneId;

import net.sf.mpxj.Duration;
import net.sf.mpxj.ProjectCalendar;
import net.sf.mpxj.TimeUnit;

/**
 * The working time of a resource, from its calendar in the project.
 */
public class WorkSchedule {
    private final ProjectCalendar calendar;

    public WorkSchedule(ProjectCalendar calendar) {
        this.calendar = calendar;
    }

    /**
     * @param from start in milliseconds
     * @param to end in milliseconds
     * @return the working minutes between them
     */
    public double getWorkingMinutes(long from, long to) {
        if (to <= from) {
            return 0;
        }
        Duration d = calendar.getWork(toLocal(from), toLocal(to), TimeUnit.MINUTES);
        return d == null ? 0 : d.getDuration();
    }

    private static LocalDateTime toLocal(long millis) {
        return LocalDateTime.ofInstant(Instant.ofEpochMilli(millis), ZoneId.systemDefault());
    }
}
