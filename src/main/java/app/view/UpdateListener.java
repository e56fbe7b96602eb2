package app.view;

/** Told when an update of settings begins and ends. */
interface UpdateListener {

    void begin();

    void end();
}
