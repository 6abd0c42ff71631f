/*
 * Holds a value and its display label, both set only through the two-argument constructor, plus a
 * key set only through setKey. The no-argument constructor leaves all three fields null.
 */
package com.kt.watchcfmanager.model;

/**
 * 값에 Key, Label(표시 값)을 가진 쌍을 말한다.
 * 
 *
 */
public class PairInfo {
    private String key;
    private String value;
    private String label;

    public PairInfo() {
    }

    public PairInfo(String value, String label) {
        this.value = value;
        this.label = label;

    }

    public String getKey() {
        return key;
    }

    public void setKey(String key) {
        this.key = key;
    }

    public String getValue() {
        return value;
    }

    public String getLabel() {
        return label;
    }

}
