/*
 * Gson data object for the user described by the service's getUsuario reply. Only the user name
 * has a setter, so the ids and the company are filled by Gson alone.
 */
package com.talledex.nsrdt.ent;

import com.google.gson.annotations.SerializedName;

public class Usuarios {

    @SerializedName("idusuario")
    private Integer idusuario = null;

    @SerializedName("idcliente")
    private Integer idcliente = null;

    @SerializedName("usuario")
    private String usuario = null;

    @SerializedName("empresa")
    private String empresa = null;

    public Integer getIdusuario() {
        return idusuario;
    }

    public Integer getIdCliente() {
        return idcliente;
    }

    public String getUsuario() {
        return usuario;
    }

    public void setUsuario(String usuario) {
        this.usuario = usuario;
    }

    public String getEmpresa() {
        return empresa;
    }
}
