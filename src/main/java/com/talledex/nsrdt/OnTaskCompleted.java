/*
 * Callback interface reporting a finished task's Boolean outcome through processFinish.
 */
package com.talledex.nsrdt;

public interface OnTaskCompleted {
    void processFinish(Boolean output);
}
