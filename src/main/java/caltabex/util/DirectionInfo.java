package caltabex.util;

/**
 * What a connective knows as a proof direction: its reverse and the connectives it is compatible
 * with.
 */
public class DirectionInfo {
    public final String reverse;
    public final String[] compatibleConnectives;

    public DirectionInfo(String reverse, String[] compatibleConnectives) {
        this.reverse = reverse;
        this.compatibleConnectives = compatibleConnectives;
    }
}
