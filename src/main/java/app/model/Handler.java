package app.model;

/** The handler a view node builds from its data model (HandlerFactory). */
public interface Handler {
}
