package com.brivirix.driver.views.main.order;

/** The seed's orders the order, bill and comment tests use. */
public final class OrderSteps {

    /** The seed driver with an order in each state. */
    public static final String DRIVER = "13800000001";

    private OrderSteps() {
    }

    /** The seed order's GUID by its number's last digit (D24000000000n). */
    public static String guid(int n) {
        // Only a single digit fits: guid(3) ends in 000000000003, while guid(10) would add a
        // thirteenth digit to the last group.
        return "0b6f1c2e-0000-4000-8000-00000000000" + n;
    }
}
