package app.view;

/** Strategy slot of a node port configuration (PortConfig). */
public interface ae {
}
