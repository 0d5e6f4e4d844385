/*
 * Stores configuration values as strings in one HashMap and converts them back to typed values on
 * read. The put overloads turn numbers and booleans into their string form, and each getter parses
 * the string again. A missing or unparseable value comes back as null, except in getInt, which
 * returns 0. addAll merges another instance without replacing keys already present, and
 * toJSONOBject copies the entries into a JSONObject.
 */
package com.ug.sdk.data;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 项目名称:OneChannel<br>
 * 包　名:com.ug.sdk.data<br>
 */
public class UGParams {

    /**
     * A HashMap, so toString and toJSONOBject walk the keys in no fixed order.
     */
    private Map<String, String> configs = new HashMap<>();

    public UGParams() {

    }

    /**
     * Copies each entry. A null map gives an empty instance, and later changes to the passed map
     * are not seen here.
     */
    public UGParams(Map<String, String> params) {
        this();
        if (params != null) {
            for (String key : params.keySet()) {
                put(key, params.get(key));
            }
        }
    }

    /**
     * return 是否包含某个key字段
     */
    public boolean contains(String key) {
        return configs.containsKey(key);
    }

    /**
     * Existing keys win: if this holds a=1 and params holds a=2 and b=3, the result is a=1 and
     * b=3.
     */
    public void addAll(UGParams params) {
        if (params == null || params.size() == 0) {
            return;
        }
        Map<String, String> paramsMap = params.getAll();
        for (String key : paramsMap.keySet()) {
            if (!contains(key)) {
                this.put(key, paramsMap.get(key));
            }
        }
    }

    /**
     * put 一个key和value到map里面
     *
     * @param key   map的key值
     * @param value map的value值
     */
    public void put(String key, String value) {
        // A null value is stored as is, and getString then returns null just as it does for a
        // missing key.
        configs.put(key, value);
    }

    /**
     * put 一个key和value到map里面
     *
     * @param key   map的key值
     * @param value map的value值
     */
    public void put(String key, boolean value) {
        configs.put(key, String.valueOf(value));
    }

    /**
     * put 一个key和value到map里面
     *
     * @param key   map的key值
     * @param value map的value值
     */
    public void put(String key, int value) {
        configs.put(key, value + "");
    }

    /**
     * put 一个key和value到map里面
     *
     * @param key   map的key值
     * @param value map的value值
     */
    public void put(String key, long value) {
        configs.put(key, value + "");
    }

    /**
     * put 一个key和value到map里面
     *
     * @param key   map的key值
     * @param value map的value值
     */
    public void put(String key, short value) {
        configs.put(key, value + "");
    }

    /**
     * put 一个key和value到map里面
     *
     * @param key   map的key值
     * @param value map的value值
     */
    public void put(String key, float value) {
        // Stored through string concatenation, so 1.5f becomes 1.5, which getFloat parses back.
        configs.put(key, value + "");
    }

    /**
     * put 一个key和value到map里面
     *
     * @param key   map的key值
     * @param value map的value值
     */
    public void put(String key, double value) {
        configs.put(key, value + "");
    }

    /**
     * put 一个key和value到map里面
     *
     * @param key   map的key值
     * @param value map的value值
     */
    public void put(String key, byte value) {
        configs.put(key, value + "");
    }


    public String getString(String key) {
        // The containsKey check gives the same result as a plain get, since a missing key also
        // yields null.
        if (configs.containsKey(key)) {
            return configs.get(key);
        } else {
            return null;
        }
    }

    /**
     * Returns 0 both for a missing key and for text that is not an int, such as 12.5, so a result
     * of 0 cannot tell an absent value from a real one.
     */
    public int getInt(String key) {
        String value = getString(key);
        int result = 0;
        if (null != value) {
            try {
                result = Integer.parseInt(value);
            } catch (Exception e) {
                e.printStackTrace();
                return 0;
            }
        }
        return result;
    }

    public Float getFloat(String key) {
        String value = getString(key);
        Float result = null;
        if (null != value) {
            try {
                result = Float.parseFloat(value);
            } catch (Exception e) {
                e.printStackTrace();
                return null;
            }
        }
        return result;
    }

    public Double getDouble(String key) {
        String value = getString(key);
        Double result = null;
        if (null != value) {
            try {
                result = Double.parseDouble(value);
            } catch (Exception e) {
                e.printStackTrace();
                return null;
            }
        }
        return result;
    }

    public Long getLong(String key) {
        String value = getString(key);
        Long result = null;
        if (null != value) {
            try {
                result = Long.parseLong(value);
            } catch (Exception e) {
                e.printStackTrace();
                return null;
            }
        }
        return result;
    }

    public Boolean getBoolean(String key) {
        String value = getString(key);
        Boolean result = null;
        // Boolean.parseBoolean never throws, and any text other than true, ignoring case, gives
        // false (yes gives false, for example). So this returns null only for a missing value.
        if (null != value) {
            try {
                result = Boolean.parseBoolean(value);
            } catch (Exception e) {
                e.printStackTrace();
                return null;
            }
        }
        return result;
    }

    public Short getShort(String key) {
        String value = getString(key);
        Short result = null;
        if (null != value) {
            // Values outside the short range, such as 40000, throw NumberFormatException and yield
            // null.
            try {
                result = Short.parseShort(value);
            } catch (Exception e) {
                e.printStackTrace();
                return null;
            }

        }
        return result;
    }

    public Byte getByte(String key) {
        String value = getString(key);
        Byte result = null;
        if (null != value) {
            try {
                result = Byte.parseByte(value);
            } catch (Exception e) {
                e.printStackTrace();
                return null;
            }
        }
        return result;
    }

    @Override
    public String toString() {
        StringBuilder sb = new StringBuilder();
        for (String key : configs.keySet()) {
            sb.append(key).append("=").append(configs.get(key)).append("\n");
        }
        return sb.toString();
    }

    public int size() {
        return configs.size();
    }

    /**
     * Returns the backing map itself, so changes made through it affect this instance.
     */
    public Map<String, String> getAll() {
        return configs;
    }

    /**
     * Builds a new JSONObject with every value as a string; a JSONException from put is passed to
     * the caller.
     */
    public JSONObject toJSONOBject() throws JSONException {
        JSONObject jsonObject = new JSONObject();
        for (String key : configs.keySet()) {
            jsonObject.put(key, configs.get(key));
        }
        return jsonObject;
    }
}
