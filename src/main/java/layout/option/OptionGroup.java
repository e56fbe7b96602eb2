package layout.option;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/** Entries of an option set shown together, with attributes such as its title ("OptionGroup.title"). */
public class OptionGroup {

    private final List<OptionEntry> items = new ArrayList<>();
    private final Map<String, Object> attributes = new HashMap<>();

    public OptionGroup() { }

    public void setAttribute(String key, Object value) {
        attributes.put(key, value);
    }

    /** Adds e to the group and returns it. */
    public OptionEntry addItem(OptionEntry e) {
        items.add(e);
        return e;
    }
}
