package app.view;

/** Told when a cell editor stops or cancels editing. */
interface CellEditingHandler {

    void cellEditingStopped();

    void cellEditingCanceled();
}
