package layout.option;

import java.util.LinkedHashMap;
import java.util.Map;

/** The named options of a layout module, by name in the order they were added. */
public class OptionSet {

    private final Map<String, OptionEntry> entries = new LinkedHashMap<>();

    public OptionSet(String name) { }

    /** An option whose value is one of values, at first values[defaultIndex]. */
    public OptionEntry addEnum(String name, String[] values, int defaultIndex) {
        return add(new OptionEntry(name, values[defaultIndex], values.clone()));
    }

    public OptionEntry addDouble(String name, double value) {
        return add(new OptionEntry(name, value, null));
    }

    public OptionEntry addBool(String name, boolean value) {
        return add(new OptionEntry(name, value, null));
    }

    public OptionEntry getEntry(String name) {
        OptionEntry entry = entries.get(name);
        if (entry == null) {
            throw new IllegalArgumentException("no option " + name);
        }
        return entry;
    }

    /** Sets the value of the option name (see OptionEntry.setValue). */
    public void set(String name, Object value) {
        getEntry(name).setValue(value);
    }

    public String getString(String name) {
        return (String) getEntry(name).getValue();
    }

    public double getDouble(String name) {
        return (Double) getEntry(name).getValue();
    }

    public boolean getBool(String name) {
        return (Boolean) getEntry(name).getValue();
    }

    private OptionEntry add(OptionEntry entry) {
        entries.put(entry.getName(), entry);
        return entry;
    }
}
