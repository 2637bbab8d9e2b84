package com.talledex.nsrdt.sis;

import com.talledex.nsrdt.ent.Usuarios;

import java.io.File;

public class Sesion {

    private static final Sesion instance = new Sesion();

    private Usuarios usuario;
    private Configuracion configuracion;

    private static File file;

    private Sesion(){
    }

    public Usuarios getUsuario() {
        return usuario;
    }

    public void setUsuario(Usuarios aUsuario) {
        usuario = aUsuario;
    }

    public static Sesion getInstance(){
        return instance;
    }

    public Configuracion getConfiguracion() {
        return configuracion;
    }

    public void setConfiguracion() {
        this.configuracion = getDataSource();
    }

    private static Configuracion getDataSource(){

        Configuracion config = new Configuracion();
        config.setServer(System.getProperty("nsrdt.server", "server.example"));
        config.setWebService("webservice");

        return config;
    }
}
