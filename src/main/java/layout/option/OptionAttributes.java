package layout.option;

/** Keys of the attributes an option entry may carry. */
public final class OptionAttributes {

    /** The smallest value a number entry takes (a Double). */
    public static final String MIN_VALUE = "MIN_VALUE";

    private OptionAttributes() { }
}
