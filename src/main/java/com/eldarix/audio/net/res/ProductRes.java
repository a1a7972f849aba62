/*
 * Gson fills these private fields by reflection, so the class has getters only. A list or field
 * missing from the JSON stays null or zero.
 */
package com.eldarix.audio.net.res;

import java.util.List;

/**
 * Decrypted product list: {"list":[{"id":int, "name":String, "price":double, "productDesc":String}]}.
 */
public class ProductRes {

    private List<Product> list;

    public List<Product> getList() {
        return list;
    }

    public static class Product {
        private int id;
        private String name;
        private double price;
        private String productDesc;

        public int getId() {
            return id;
        }

        public String getName() {
            return name;
        }

        public double getPrice() {
            return price;
        }

        public String getProductDesc() {
            return productDesc;
        }
    }
}
