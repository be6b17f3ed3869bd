package app.counter;

public class Counter {
    /**
     * One value shared by every caller, starting at zero; any code may change it.
     */
    public static int count = 0;
}
