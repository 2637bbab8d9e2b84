/*
 * Tests of the login flow against the local service. A correct login stores the user in the
 * session and opens MainActivity showing Activaciones. A wrong password keeps the login screen. An
 * empty field sends nothing. Each menu item shows its screen or starts UserActivity.
 */
package com.talledex.nsrdt;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.widget.EditText;

import com.talledex.nsrdt.sis.Sesion;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

public class LoginActivityTest extends PruebaConServicio {

    @Test
    public void ingresoCorrectoAbrePrincipalConActivaciones() {
        MainActivity main = abrirPrincipal();

        // abrirPrincipal logs in as demo/demo123, so the session now holds the Usuarios that Gson
        // parsed from the service's reply.
        assertEquals("demo", Sesion.getInstance().getUsuario().getUsuario());
        assertEquals(Integer.valueOf(1), Sesion.getInstance().getUsuario().getIdCliente());
        assertTrue(main.getSupportFragmentManager().findFragmentById(R.id.contenedor) instanceof Activaciones);
    }

    @Test
    public void claveIncorrectaQuedaEnLogin() {
        LoginActivity login = ingresar("demo", "otra");

        esperarToast("Usuario o clave incorrectos.");
        assertFalse(login.isFinishing());
        assertNull(shadowOf(login).getNextStartedActivity());
        // The base class clears the session user before each test, so null here shows the rejected
        // reply stored nothing.
        assertNull(Sesion.getInstance().getUsuario());
    }

    @Test
    public void campoVacioNoEnvia() {
        String requerido = RuntimeEnvironment.getApplication().getString(R.string.error_field_required);
        LoginActivity sinUsuario = ingresar("", "demo123");
        LoginActivity sinClave = ingresar("demo", "");

        // Waits long enough for a reply to come if a request had gone out. The missing toast shows
        // that none did.
        reposar();
        assertEquals(requerido, ((EditText) sinUsuario.findViewById(R.id.usuario)).getError());
        assertEquals(requerido, ((EditText) sinClave.findViewById(R.id.clave)).getError());
        assertNull(ShadowToast.getTextOfLatestToast());
        assertFalse(sinClave.isFinishing());
        assertNull(Sesion.getInstance().getUsuario());
    }

    @Test
    public void menuMuestraCadaPantallaYAbreUsuario() {
        MainActivity main = abrirPrincipal();

        assertTrue(mostrar(main, R.id.action_nueva_activacion) instanceof NuevaActivacion);
        assertTrue(mostrar(main, R.id.action_nuevo_cliente) instanceof NuevoCliente);
        assertTrue(mostrar(main, R.id.action_activaciones) instanceof Activaciones);
        shadowOf(main).clickMenuItem(R.id.action_usuario);
        // UserActivity is only started, not built, so its class is read from the recorded intent.
        assertEquals(UserActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
    }
}
