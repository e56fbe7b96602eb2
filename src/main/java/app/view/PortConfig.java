package app.view;

/** A named set of strategies for a PortBox; a slot left unset is null. */
public class PortConfig {
    final String name;
    GO goImpl;
    y7 y7Impl;
    PortHitTester hitTester;
    ae aeImpl;
    Oz ozImpl;
    aR arImpl;
    aS asImpl;

    public PortConfig(String name) {
        this.name = name;
    }
}
