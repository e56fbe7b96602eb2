package app.view;

/** Something that can be switched off and on again. */
interface Command {

    void disable();

    void enable();
}
