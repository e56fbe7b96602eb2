/*
 * Callbacks for a selection item being added, removed or updated, plus a reset.
 */
package app.view;

public interface SelectionListener {

    public void onAdd(final SelectionItem selectedItem);
    public void onRemove(final SelectionItem selectedItem);
    public void onUpdate(final SelectionItem selectedItem);
    public void reset();
}
