package com.velrotro.mideachina.chart;

/**
 * Listener that TimeChangeChart holds for changes of its time scale (year, month, week, day).
 * The chart only stores and returns it.
 */
public interface TypeChangeListener {
}
