package app.view;

/** Holds the registration of a listener with a change source, null once the listener left. */
class ListenerHost {

    private Object registration;

    static void setRegistration(ListenerHost h, Object registration) {
        h.registration = registration;
    }
}
