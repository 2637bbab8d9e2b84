/*
 * Gson exclusion strategy that excludes nothing: every field and every class takes part in
 * conversion.
 */
package com.talledex.nsrdt;

import com.google.gson.ExclusionStrategy;
import com.google.gson.FieldAttributes;

public class DefaultExclusionStrategy implements ExclusionStrategy {

    @Override
    public boolean shouldSkipField(FieldAttributes f) {
        return false;
    }

    @Override
    public boolean shouldSkipClass(Class<?> clazz) {
        return false;
    }
}
