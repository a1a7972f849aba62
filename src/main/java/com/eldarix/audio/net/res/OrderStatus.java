package com.eldarix.audio.net.res;

/**
 * Answer of /egg/order/orderStatus: {"order":{"status":int}}, status 1 pending, 2 paid,
 * 3 refunded, 4 closed.
 */
public class OrderStatus {

    private Order order;

    public Order getOrder() {
        return order;
    }

    public static class Order {
        private int status;

        public int getStatus() {
            return status;
        }
    }
}
