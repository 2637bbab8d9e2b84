/*
 * Process-wide singleton holding the signed-in user, the server configuration and one shared
 * Volley request queue. The instance is built when the class loads; the configuration stays null
 * until setConfiguracion runs, and the queue is built on the first getCola call and reused after.
 */
package com.talledex.nsrdt.sis;

import android.content.Context;

import com.android.volley.RequestQueue;
import com.android.volley.toolbox.Volley;
import com.talledex.nsrdt.ent.Usuarios;

import java.io.File;

public class Sesion {

    private static final Sesion instance = new Sesion();

    private Usuarios usuario;
    private Configuracion configuracion;
    private RequestQueue cola;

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

    /**
     * Passes the application context so the queue keeps no reference to whichever Activity asks
     * for it first.
     */
    public RequestQueue getCola(Context context) {
        if (cola == null) {
            cola = Volley.newRequestQueue(context.getApplicationContext());
        }
        return cola;
    }

    public void setConfiguracion() {
        this.configuracion = getDataSource();
    }

    private static Configuracion getDataSource(){

        Configuracion config = new Configuracion();
        // Reads the host from the "nsrdt.server" system property and falls back to a fixed default
        // when it is unset.
        config.setServer(System.getProperty("nsrdt.server", "server.example"));
        config.setWebService("webservice");

        return config;
    }
}
