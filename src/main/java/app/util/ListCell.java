package app.util;

/** One cell of a doubly linked list (CellList, ObjectList). */
public class ListCell {

    ListCell pred;
    ListCell succ;
    private Object info;

    ListCell(Object info) {
        this.info = info;
    }

    public ListCell succ() {
        return succ;
    }

    public ListCell pred() {
        return pred;
    }

    public Object getInfo() {
        return info;
    }

    public void setInfo(Object value) {
        this.info = value;
    }
}
