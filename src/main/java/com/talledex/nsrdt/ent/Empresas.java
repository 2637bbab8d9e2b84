/*
 * Gson data object for a client company, filled from the JSON keys named in its annotations. Every
 * field starts null, so a key missing from the reply leaves that field null. toString returns only
 * the name, which is null when no name was set.
 */
package com.talledex.nsrdt.ent;

import com.google.gson.annotations.SerializedName;

public class Empresas {

    /**
     * This field has no setter, so only Gson, writing the field by reflection, gives it a value.
     */
    @SerializedName("idempresa")
    private Integer idempresa = null;

    @SerializedName("nombre")
    private String nombre = null;

    @SerializedName("contacto")
    private String contacto = null;

    @SerializedName("direccion")
    private String direccion = null;

    @SerializedName("telefono")
    private String telefono = null;

    @SerializedName("email")
    private String email = null;

    public Empresas() {
    }

    /**
     * Builds an item that carries just a name, with the id and all other fields left null.
     */
    public Empresas(String nombre) {
        this.nombre = nombre;
    }

    public Integer getIdempresa() {
        return idempresa;
    }

    public String getNombre() {
        return nombre;
    }

    public void setNombre(String nombre) {
        this.nombre = nombre;
    }

    public String getContacto() {
        return contacto;
    }

    public void setContacto(String contacto) {
        this.contacto = contacto;
    }

    public String getDireccion() {
        return direccion;
    }

    public void setDireccion(String direccion) {
        this.direccion = direccion;
    }

    public String getTelefono() {
        return telefono;
    }

    public void setTelefono(String telefono) {
        this.telefono = telefono;
    }

    public String getEmail() {
        return email;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    @Override
    public String toString() {
        return this.nombre;
    }
}
