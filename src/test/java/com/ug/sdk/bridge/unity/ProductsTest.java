/*
 * Checks that the fetchProducts bridge call answers with OnProductsFetched, carrying the server's
 * catalog joined with the store's prices. It also checks that an empty catalog, or an item the
 * store does not sell, answers with OnProductsFetchFailed. Each test starts its own UnityHost,
 * inits it in sandbox, calls the method by name and reads the {method, payload} pair that await
 * returns.
 */
package com.ug.sdk.bridge.unity;

import static org.junit.Assert.assertEquals;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;

import stubs.server.BackendServer;

@RunWith(UnityHostRunner.class)
public class ProductsTest {

    @Test
    public void fetchProductsSendsTheServerProductsWithTheStorePrices() throws Exception {
        UnityHost host = UnityHost.start().init();
        host.call("fetchProducts");
        // Awaiting both callback names makes a failure return at once rather than running into the
        // 30-second wait limit.
        JSONArray products = new JSONArray(host.await("OnProductsFetched", "OnProductsFetchFailed")[1]);
        assertEquals(3, products.length());
        // Index 1 is the second item in the order the server lists the catalog.
        JSONObject gem330 = products.getJSONObject(1);
        assertEquals("gem_330", gem330.getString("localProductID"));
        assertEquals("com.jaltenex.rocrush.gem330", gem330.getString("platformProductID"));
        // price is the server's value, given as a string, while localePrice and localeCurrency
        // come from the store.
        assertEquals("499", gem330.getString("price"));
        assertEquals("330 Gems", gem330.getString("name"));
        assertEquals("$4.99", gem330.getString("localePrice"));
        assertEquals("USD", gem330.getString("localeCurrency"));
        assertEquals("4990000", gem330.getString("localPriceAmount"));
    }

    @Test
    public void anEmptyCatalogOrProductsTheStoreDoesNotSellFail() throws Exception {
        UnityHost host = UnityHost.start().init();
        try {
            // setProducts replaces the catalog the server hands out; the finally block sets it
            // back to null so the change does not outlast this test.
            BackendServer.setProducts("[]");
            host.call("fetchProducts");
            assertEquals("OnProductsFetchFailed", host.await("OnProductsFetched", "OnProductsFetchFailed")[0]);

            // This single product has a platform id the store does not sell, so the fetch fails
            // even though the catalog is not empty.
            BackendServer.setProducts("[{\"localProductID\":\"gem_1\",\"platformProductID\":\"com.jaltenex.rocrush.gem1\","
                    + "\"price\":1,\"name\":\"1 Gem\"}]");
            host.call("fetchProducts");
            String[] result = host.await("OnProductsFetched", "OnProductsFetchFailed");
            assertEquals("OnProductsFetchFailed", result[0]);
            // The failure payload is a JSON object whose code is "-1" in this case.
            assertEquals("-1", new JSONObject(result[1]).getString("code"));
        } finally {
            BackendServer.setProducts(null);
        }
    }
}
