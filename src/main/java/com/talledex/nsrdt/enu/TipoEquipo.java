/*
 * Equipment kinds, each carrying a fixed integer code from 0 to 2 that getValue returns.
 */
package com.talledex.nsrdt.enu;

public enum TipoEquipo {

    TIPO (0),
    SERVIDOR (1),
    TERMINAL (2);

    private final int value;

    TipoEquipo(int value){
        this.value = value;
    }

    public int getValue(){ return value; }
}
