/*
 * Holds a display name, a language code and an optional country for one selectable language; all
 * three are fixed after construction.
 */
package com.weldemex.work.app.auroworkout.model;

/**
 * A language the user can pick; the country is "" except where the region matters.
 */
public class Language {
    private String name;
    private String code;
    private String country;

    public Language(String name, String code) {
        // The country defaults to the empty string, not null.
        this(name, code, "");
    }

    public Language(String name, String code, String country) {
        this.name = name;
        this.code = code;
        this.country = country;
    }

    public String getName() {
        return name;
    }

    public String getCode() {
        return code;
    }

    public String getCountry() {
        return country;
    }
}
