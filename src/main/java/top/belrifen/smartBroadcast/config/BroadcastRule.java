/*
 * A named rule: condition expression, broadcast switch and MOTD template.
 */
package top.belrifen.smartBroadcast.config;

public record BroadcastRule(
        String name,
        String expression,
        boolean broadcast,
        String motd
) {
}
