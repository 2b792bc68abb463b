/*
 * Decides whether a rule expression holds. evaluate splits it on || and then on &&. test parses
 * each condition, value turns each operand into text, a Boolean, a Double or a context value, and
 * compare applies the operator.
 */
package top.belrifen.smartBroadcast.expression;

import java.util.Arrays;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.bukkit.plugin.java.JavaPlugin;

public final class ExpressionEvaluator {

    /**
     * Group 1 is an optional !, group 2 the left operand, group 3 the operator and group 4 the
     * right operand. >= and <= are tried before > and <, so "a >= 5" keeps its operator whole.
     */
    private static final Pattern CONDITION = Pattern.compile("(!?)\\s*(.*?)(?:\\s*(==|!=|>=|<=|>|<)\\s*(.+))?");

    private final JavaPlugin plugin;

    public ExpressionEvaluator(JavaPlugin plugin) {
        this.plugin = plugin;
    }

    public boolean evaluate(String expression, ExpressionContext context) {
        // Splitting on || first makes && bind tighter, so "online == 5 || whitelist && online ==
        // 1" is true whenever online is 5.
        return Arrays.stream(expression.split("\\|\\|"))
                .anyMatch(alternative -> Arrays.stream(alternative.split("&&")).allMatch(condition -> test(condition.trim(), context)));
    }

    private boolean test(String condition, ExpressionContext context) {
        Matcher matcher = CONDITION.matcher(condition);
        matcher.matches();
        Object left = value(matcher.group(2), context);
        // Without an operator, the operand itself is tested: a number is true unless it is 0, and
        // anything else is true unless it is Boolean false or empty text.
        boolean result = matcher.group(3) != null ? compare(left, matcher.group(3), value(matcher.group(4), context))
                : left instanceof Number number ? number.doubleValue() != 0 : !left.equals(false) && !left.toString().isEmpty();
        // A leading ! inverts the result.
        return result != matcher.group(1).equals("!");
    }

    private Object value(String operand, ExpressionContext context) {
        if (operand.matches("'.*'|\".*\"")) {
            return operand.substring(1, operand.length() - 1);
        }
        if (operand.matches("true|false")) {
            return Boolean.valueOf(operand);
        }
        try {
            return Double.valueOf(operand);
        } catch (NumberFormatException notANumber) {
            return context.resolve(operand);
        }
    }

    private boolean compare(Object left, String operator, Object right) {
        boolean numbers = left instanceof Number && right instanceof Number;
        // Only == and != work on non-numbers, so "motd > 'A'" logs a warning and is false.
        if (!numbers && operator.matches("[<>]=?")) {
            plugin.getLogger().warning("Cannot order non-numbers: " + left + " " + operator + " " + right);
            return false;
        }
        // Non-numbers compare by their text, so a placeholder that gives "true" equals the Boolean
        // true.
        int order = numbers ? Double.compare(((Number) left).doubleValue(), ((Number) right).doubleValue())
                : left.toString().equals(right.toString()) ? 0 : 1;
        return switch (operator) {
            case "==" -> order == 0;
            case "!=" -> order != 0;
            case ">" -> order > 0;
            case ">=" -> order >= 0;
            case "<" -> order < 0;
            default -> order <= 0;
        };
    }

}
