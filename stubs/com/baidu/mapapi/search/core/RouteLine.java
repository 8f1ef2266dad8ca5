// Stand-in for com.baidu.mapapi.search.core.RouteLine of the Baidu search SDK (no public registry
// serves it): one route of a route answer, its ends, length (m) and time (s).
package com.baidu.mapapi.search.core;

public class RouteLine {
    private final RouteNode starting;
    private final RouteNode terminal;
    private final int distance;
    private final int duration;

    protected RouteLine(RouteNode starting, RouteNode terminal, int distance, int duration) {
        this.starting = starting;
        this.terminal = terminal;
        this.distance = distance;
        this.duration = duration;
    }

    public RouteNode getStarting() {
        return starting;
    }

    public RouteNode getTerminal() {
        return terminal;
    }

    public int getDistance() {
        return distance;
    }

    public int getDuration() {
        return duration;
    }
}
