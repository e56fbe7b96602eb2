/*
 * Accepts exactly the objects contained in the given set; the host reference is stored but not
 * consulted.
 */
package app.view;

import app.util.Filter;
import java.util.Set;

class SetFilter implements Filter {

    private final Set names;

    private final FilterHost owner;

    SetFilter(FilterHost host, Set set) {
        owner = host;
        names = set;
    }

    @Override
    public boolean accepts(Object obj) {
        return names.contains(obj);
    }

}
