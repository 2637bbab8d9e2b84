/*
 * Gson data object for a product, with the id and description read from JSON. The constructor sets
 * only the description, leaving the id null, and toString returns the description.
 */
package com.talledex.nsrdt.ent;

import com.google.gson.annotations.SerializedName;

public class Productos {

    @SerializedName("idproducto")
    private Integer idproducto = null;

    @SerializedName("descripcion")
    private String descripcion = null;

    public Productos(String descripcion) {
        this.descripcion = descripcion;
    }

    public Integer getIdproducto() {
        return idproducto;
    }

    @Override
    public String toString() {
        return this.descripcion;
    }
}
