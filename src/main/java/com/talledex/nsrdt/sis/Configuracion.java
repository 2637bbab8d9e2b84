/*
 * Holds the two strings used to build service URLs, the server host and the web service path
 * segment, each set through a plain setter.
 */
package com.talledex.nsrdt.sis;

public class Configuracion {

    private String webService;
    private String server;

    public String getWebService() {
        return webService;
    }

    public void setWebService(String webservice) {
        this.webService = webservice;
    }

    public String getServer() {
        return server;
    }

    public void setServer(String server) {
        this.server = server;
    }

}
