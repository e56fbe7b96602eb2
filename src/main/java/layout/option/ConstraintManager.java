package layout.option;

import java.util.Objects;

/** Ties the enabled state of option entries to the values of others. */
public class ConstraintManager {

    /** A manager for the entries of options. */
    public ConstraintManager(OptionSet options) { }

    /** Makes target enabled only while the value of source equals value. */
    public void enableWhenEquals(OptionEntry source, Object value, OptionEntry target) {
        target.enabledWhen.add(() -> Objects.equals(source.getValue(), value));
    }
}
