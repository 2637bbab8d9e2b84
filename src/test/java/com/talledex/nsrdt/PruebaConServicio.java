package com.talledex.nsrdt;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.EditText;
import android.widget.Spinner;

import com.android.volley.NetworkDispatcher;
import com.sun.net.httpserver.HttpServer;
import com.talledex.nsrdt.sis.Sesion;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.io.IOException;
import java.util.function.BooleanSupplier;

import sistema.ServicioSistema;

/** Starts the stand-in web service (stubs/) on a free port for each test, and drives the app as a user would. */
@RunWith(RobolectricTestRunner.class)
public abstract class PruebaConServicio {

    private HttpServer servidor;

    @Before
    public void iniciarServicio() throws IOException {
        servidor = ServicioSistema.iniciar(0, "stubs/sistema/datos.json");
        System.setProperty("nsrdt.server", "127.0.0.1:" + servidor.getAddress().getPort());
        Sesion.getInstance().setUsuario(null);
    }

    @After
    public void detenerServicio() {
        servidor.stop(0);
    }

    /** Runs the main looper until the condition holds (the server's answers arrive there), then lets the views settle. */
    static void esperar(BooleanSupplier condicion) {
        for (int i = 0; i < 400; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condicion.getAsBoolean()) {
                shadowOf(Looper.getMainLooper()).idle();
                return;
            }
            dormir();
        }
        fail("no llegó la respuesta esperada");
    }

    /** Runs the main looper for half a second, long enough for an answer that should not come. */
    static void reposar() {
        for (int i = 0; i < 20; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            dormir();
        }
    }

    static void esperarToast(String texto) {
        esperar(() -> texto.equals(ShadowToast.getTextOfLatestToast()));
        ShadowToast.reset();
    }

    static LoginActivity ingresar(String usuario, String clave) {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        ((EditText) login.findViewById(R.id.usuario)).setText(usuario);
        ((EditText) login.findViewById(R.id.clave)).setText(clave);
        login.findViewById(R.id.login_button).performClick();
        return login;
    }

    /** Logs in as the data file's first user and opens the main screen that the login starts. */
    static MainActivity abrirPrincipal() {
        LoginActivity login = ingresar("demo", "demo123");
        esperar(login::isFinishing);
        Intent intent = shadowOf(login).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), intent.getComponent().getClassName());
        MainActivity main = Robolectric.buildActivity(MainActivity.class, intent).setup().get();
        esperarListas(main.getSupportFragmentManager().findFragmentById(R.id.contenedor).getView());
        return main;
    }

    /** Picks a fragment from the main screen's options menu. */
    static Fragment mostrar(MainActivity main, int item) {
        shadowOf(main).clickMenuItem(item);
        shadowOf(Looper.getMainLooper()).idle();
        Fragment fragment = main.getSupportFragmentManager().findFragmentById(R.id.contenedor);
        esperarListas(fragment.getView());
        return fragment;
    }

    /** Waits until the screen's lists of clients and of products or activations are loaded. */
    static void esperarListas(View vista) {
        Spinner empresas = vista.findViewById(R.id.empresa_sp);
        Spinner productos = vista.findViewById(R.id.productos_sp);
        esperar(() -> (empresas == null || empresas.getAdapter() != null)
                && (productos == null || productos.getAdapter() != null));
    }

    /** Volley's network threads now alive: each new request queue starts four more. */
    static long hilosDeRed() {
        return Thread.getAllStackTraces().keySet().stream().filter(h -> h instanceof NetworkDispatcher).count();
    }

    private static void dormir() {
        try {
            Thread.sleep(25);
        } catch (InterruptedException e) {
            throw new IllegalStateException(e);
        }
    }
}
