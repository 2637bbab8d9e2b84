/*
 * Data holder for an activation record, read and written by Gson, where each field maps to the
 * JSON key named in its SerializedName annotation and the accessors just get or set one field. The
 * product accessors read and write the descripcion field, and toString joins that description with
 * the terminal.
 */
package com.talledex.nsrdt.ent;

import com.google.gson.annotations.SerializedName;

public class Activacion {

    @SerializedName("idactivacion")
    private Integer idactivacion;

    @SerializedName("idusuario")
    private Integer idusuario = null;

    @SerializedName("fecha")
    private String fecha = null;

    @SerializedName("idempresa")
    private Integer idempresa = null;

    @SerializedName("codigoid")
    private String codigoid = null;

    @SerializedName("codigoac")
    private String codigoac = null;

    @SerializedName("idproducto")
    private Integer idproducto= null;

    @SerializedName("tipo")
    private Integer tipo = null;

    @SerializedName("terminal")
    private String terminal = null;

    @SerializedName("descripcion")
    private String descripcion = null;

    @SerializedName("observaciones")
    private String observaciones;

    /**
     * Starts at 0 rather than null; because Gson builds objects with the implicit no-argument
     * constructor, a record whose JSON has no "estado" key keeps this 0.
     */
    @SerializedName("estado")
    private Integer estado = 0;

    public Integer getIdactivacion() {
        return idactivacion;
    }

    public void setIdactivacion(Integer idactivacion) {
        this.idactivacion = idactivacion;
    }

    public String getFecha() {
        return fecha;
    }

    public void setFecha(String fecha) {
        this.fecha = fecha;
    }

    public Integer getIdUsuario() {
        return idusuario;
    }

    public void setIdUsuario(Integer idusuario) {
        this.idusuario = idusuario;
    }

    public Integer getIdEmpresa() {
        return idempresa;
    }

    public void setIdEmpresa(Integer idempresa) {
        this.idempresa = idempresa;
    }

    public Integer getIdProducto() {
        return idproducto;
    }

    public void setIdProducto(Integer idproducto) {
        this.idproducto = idproducto;
    }

    public String getTerminal() {
        return terminal;
    }

    public void setTerminal(String terminal) {
        this.terminal = terminal;
    }

    /**
     * Reads descripcion, the field behind the "descripcion" JSON key.
     */
    public String getProducto () {
        return descripcion;
    }

    public void setProducto(String producto) {
        this.descripcion = producto;
    }

    public String getObservaciones() {
        return observaciones;
    }

    public void setObservaciones(String observaciones) {
        this.observaciones = observaciones;
    }

    public String getCodigoID() {
        return codigoid;
    }

    public void setCodigoID(String codigo) {
        this.codigoid = codigo;
    }

    public String getCodigoAC() {
        return codigoac;
    }

    public void setCodigoAC(String codigo) {
        this.codigoac = codigo;
    }

    public Integer getTipo() {
        return tipo;
    }

    /**
     * Takes an int that is boxed, so this setter cannot put null back into tipo.
     */
    public void setTipo(int tipo) {
        this.tipo = tipo;
    }

    public Integer getEstado() {
        return estado;
    }

    public void setEstado(int estado) {
        this.estado = estado;
    }

    @Override
    public String toString() {
        // Gives "descripcion - terminal", e.g. "X - T1", or "X - null" when terminal is unset;
        // returns null, not a string, when descripcion is null.
        return this.descripcion != null ? this.descripcion + " - " + this.terminal : null;
    }
}
