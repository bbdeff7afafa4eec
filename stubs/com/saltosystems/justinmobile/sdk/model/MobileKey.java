// Stand-in for the Salto JustinMobile SDK: a mobile key, made from the key data the backend issued.
package com.saltosystems.justinmobile.sdk.model;

import com.saltosystems.justinmobile.sdk.exceptions.JustinException;

public class MobileKey {
    private final String data;

    public MobileKey(String data) throws JustinException {
        if (data == null || data.trim().isEmpty()) throw new JustinException("Invalid mobile key: no key data");
        this.data = data.trim();
    }

    @Override
    public String toString() {
        return "MobileKey(" + data.length() + " chars)";
    }
}
