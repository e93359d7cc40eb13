/*
 * Matches paths against a regular expression that is compiled once.
 */
package com.dalveren.navigator.routing.path;

import java.util.regex.Pattern;

/**
 * Matches every path that the whole regular expression matches.
 */
public class RegexPath implements Path {
    private final Pattern pattern;

    public RegexPath(String regex) {
        // An invalid expression throws PatternSyntaxException here, when the route is built.
        this.pattern = Pattern.compile(regex);
    }

    @Override
    public boolean matches(String path) {
        // matches() needs the whole path to fit, so "rn/.*" accepts "rn/a" but not "x/rn/a". A
        // null path is false.
        return path != null && pattern.matcher(path).matches();
    }

    @Override
    public String toString() {
        return pattern.pattern();
    }
}
