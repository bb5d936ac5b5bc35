package com.brinelin.imageeditlibrary.editimage.FilterShop;

import java.util.ArrayList;

/**
 * The filter groups of the shop, in list order.
 */
public class FilterShopModel {
    public ArrayList<FilterGroup> groups = new ArrayList<>();

    @Override
    public String toString() {
        // ArrayList prints its groups in brackets, so an empty shop gives "FilterShopModel[]".
        return "FilterShopModel" + groups;
    }
}
