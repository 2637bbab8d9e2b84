/*
 * Builds a Volley StringRequest wired to the given success and error listeners.
 */
package com.talledex.nsrdt;

import com.android.volley.Response;
import com.android.volley.toolbox.StringRequest;

public interface RequestFactory {
    public StringRequest getRequest(Response.Listener<String> listener, Response.ErrorListener errorListener);
}
