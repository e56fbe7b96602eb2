package layout.option;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.function.BooleanSupplier;

/** One named option: its value, the values an enum option allows, its attributes and when it is enabled. */
public class OptionEntry {

    private final String name;
    private final String[] values;
    private Object value;
    private final Map<String, Object> attributes = new HashMap<>();
    final List<BooleanSupplier> enabledWhen = new ArrayList<>();

    OptionEntry(String name, Object value, String[] values) {
        this.name = name;
        this.value = value;
        this.values = values;
    }

    public String getName() {
        return name;
    }

    public Object getValue() {
        return value;
    }

    /** Sets the value; an enum value must be one of the entry's values, a number no less than its MIN_VALUE. */
    public void setValue(Object value) {
        if (!this.value.getClass().isInstance(value)
            || values != null && !Arrays.asList(values).contains(value)
            || attributes.get(OptionAttributes.MIN_VALUE) instanceof Double min && (Double) value < min) {
            throw new IllegalArgumentException(name + ": " + value);
        }
        this.value = value;
    }

    public void setAttribute(String key, Object value) {
        attributes.put(key, value);
    }

    /** False while a condition of a ConstraintManager does not hold. */
    public boolean isEnabled() {
        return enabledWhen.stream().allMatch(BooleanSupplier::getAsBoolean);
    }
}
