package app.view;

/** Holds view nodes. */
class NodeContainer {
}
