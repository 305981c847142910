/*
 * Groups supported banks by card type, with equality and hashing delegated to the map.
 */
package com.fenvolin.payment.model;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;

public class GetSupportBanksBean {

    /**
     * Declared as HashMap but built as a LinkedHashMap, so card types come back in insertion order
     * when iterated or printed.
     */
    public HashMap<CardType, ArrayList<BankInfo>> map = new LinkedHashMap<>();

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (!(o instanceof GetSupportBanksBean)) return false;

        GetSupportBanksBean that = (GetSupportBanksBean) o;

        return map != null ? map.equals(that.map) : that.map == null;
    }

    @Override
    public int hashCode() {
        return map != null ? map.hashCode() : 0;
    }

    @Override
    public String toString() {
        return "GetSupportBanksBean{" +
                "map=" + map +
                '}';
    }
}
