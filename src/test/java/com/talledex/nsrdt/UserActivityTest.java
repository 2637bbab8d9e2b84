/*
 * Tests of the user screen reached from the main menu. The screen shows the session user's name
 * and requires a new password with a matching confirmation. It refuses a name that another user
 * already has. On success it updates the session, and the new name and password then log in. A
 * second instance built from the same intent checks that cancel finishes it.
 */
package com.talledex.nsrdt;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.EditText;

import com.talledex.nsrdt.sis.Sesion;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

public class UserActivityTest extends PruebaConServicio {

    @Test
    public void cambiaNombreYClaveDelUsuario() {
        MainActivity main = abrirPrincipal();
        shadowOf(main).clickMenuItem(R.id.action_usuario);
        Intent intent = shadowOf(main).getNextStartedActivity();
        UserActivity usuario = Robolectric.buildActivity(UserActivity.class, intent).setup().get();
        EditText nombre = usuario.findViewById(R.id.usuario);
        EditText nclave = usuario.findViewById(R.id.nclave);
        EditText cclave = usuario.findViewById(R.id.cclave);
        assertEquals("demo", nombre.getText().toString());

        usuario.findViewById(R.id.save_button).performClick();
        // Both password fields are empty, so the new password is flagged before the two are
        // compared.
        assertEquals(RuntimeEnvironment.getApplication().getString(R.string.error_field_required), nclave.getError());
        nclave.setText("clave1");
        cclave.setText("clave2");
        usuario.findViewById(R.id.save_button).performClick();
        assertEquals("Las claves son diferentes", ShadowToast.getTextOfLatestToast());

        cclave.setText("clave1");
        nombre.setText("sur");
        usuario.findViewById(R.id.save_button).performClick();
        // The name sur already belongs to another user, so the service answers exist: the screen
        // stays open and the session keeps demo.
        esperarToast("El Usuario ya existe.");
        assertFalse(usuario.isFinishing());
        assertEquals("demo", Sesion.getInstance().getUsuario().getUsuario());

        nombre.setText("norte");
        usuario.findViewById(R.id.save_button).performClick();
        esperar(usuario::isFinishing);
        assertEquals("norte", Sesion.getInstance().getUsuario().getUsuario());
        // Logging in again with the new credentials must succeed, which shows the service stored
        // both the name and the password.
        esperar(ingresar("norte", "clave1")::isFinishing);

        UserActivity otra = Robolectric.buildActivity(UserActivity.class, intent).setup().get();
        otra.findViewById(R.id.cancel_button).performClick();
        assertTrue(otra.isFinishing());
    }
}
