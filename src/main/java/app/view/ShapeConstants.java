package app.view;

/**
 * Not instantiable; holds only the handle size values below.
 */
class ShapeConstants
{
    static final int HANDLE_SIZE_A = 81;
    static final int HANDLE_SIZE_B = 46;
    static final int HANDLE_SIZE_C = 124;
    
    private ShapeConstants() {
    }
}
