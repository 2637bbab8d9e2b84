/*
 * Tests of the new-activation form. The send button's checks run in a fixed order (client,
 * product, type, terminal, ID code), and each press reports only the first missing item. A
 * complete form is sent and cleared, and the new activation then appears in the activation list. A
 * second send with an ID code already in use is refused and starts no new network threads. Another
 * test presses send before the lists have loaded.
 */
package com.talledex.nsrdt;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.widget.EditText;
import android.widget.Spinner;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

public class NuevaActivacionTest extends PruebaConServicio {

    @Test
    public void validaEnOrdenEnviaYLaActivacionQuedaListada() {
        MainActivity main = abrirPrincipal();
        View vista = mostrar(main, R.id.action_nueva_activacion).getView();
        Spinner empresas = vista.findViewById(R.id.empresa_sp);
        Spinner productos = vista.findViewById(R.id.productos_sp);
        Spinner tipos = vista.findViewById(R.id.tipo_sp);
        EditText terminal = vista.findViewById(R.id.terminal);
        EditText codigoId = vista.findViewById(R.id.codigoid);
        View enviar = vista.findViewById(R.id.enviar_button);
        String requerido = RuntimeEnvironment.getApplication().getString(R.string.error_field_required);

        assertEquals(3, empresas.getCount());
        assertEquals("Seleccione un Producto...", productos.getItemAtPosition(0).toString());
        // Nothing is chosen yet, so the first check, the client, fails. Each later press fixes one
        // item and meets the next check.
        enviar.performClick();
        assertEquals("Debe seleccionar un Cliente", ShadowToast.getTextOfLatestToast());
        empresas.setSelection(2);
        enviar.performClick();
        assertEquals("Debe seleccionar un Producto", ShadowToast.getTextOfLatestToast());
        productos.setSelection(1);
        enviar.performClick();
        assertEquals("Debe seleccionar un Tipo", ShadowToast.getTextOfLatestToast());
        tipos.setSelection(2);
        enviar.performClick();
        assertEquals(requerido, terminal.getError());
        terminal.setText("CAJA-09");
        enviar.performClick();
        assertEquals(requerido, codigoId.getError());
        codigoId.setText("ID-2001");
        // Clears the earlier validation toasts, so esperarToast can match only the reply to this
        // send.
        ShadowToast.reset();
        // Thread count before the two real sends. It must be unchanged after the duplicate send,
        // so both sends reuse the existing request queue.
        long hilos = hilosDeRed();
        enviar.performClick();
        esperarToast("Activación Enviada.");
        // After success the form is reset: the client goes back to the placeholder and both text
        // fields are emptied.
        assertEquals(0, empresas.getSelectedItemPosition());
        assertEquals("", terminal.getText().toString());
        assertEquals("", codigoId.getText().toString());

        empresas.setSelection(1);
        productos.setSelection(2);
        tipos.setSelection(1);
        terminal.setText("SERVIDOR-02");
        codigoId.setText("ID-2001");
        enviar.performClick();
        // Uses the same ID code as the activation just created. The service answers exist for a
        // codigoid it already has, and the screen shows that answer as this toast.
        esperarToast("Ya existe el Código ID.");
        assertEquals(hilos, hilosDeRed());
        vista.findViewById(R.id.cancel_button).performClick();
        assertEquals(0, productos.getSelectedItemPosition());
        assertEquals(0, tipos.getSelectedItemPosition());
        assertEquals("", terminal.getText().toString());

        View lista = mostrar(main, R.id.action_activaciones).getView();
        Spinner clientes = lista.findViewById(R.id.empresa_sp);
        Spinner activaciones = lista.findViewById(R.id.productos_sp);
        // The data is reloaded for each test, so the four items are the placeholder, the two
        // activations seen in ActivacionesTest and CAJA-09.
        assertEquals(4, activaciones.getCount());
        clientes.setSelection(2);
        // Position 2 is the company chosen for the new activation, so its list is the placeholder,
        // one earlier activation and CAJA-09.
        esperar(() -> activaciones.getCount() == 3);
        assertEquals("Punto de Venta - CAJA-09", activaciones.getItemAtPosition(2).toString());
    }

    @Test
    public void enviarAntesDeQueLleguenLasListas() {
        MainActivity main = abrirPrincipal();
        shadowOf(main).clickMenuItem(R.id.action_nueva_activacion);
        main.getSupportFragmentManager().executePendingTransactions();
        View vista = main.getSupportFragmentManager().findFragmentById(R.id.contenedor).getView();
        // Pressed before the lists load: validation still runs and reports the missing client, and
        // the lists then load normally.
        vista.findViewById(R.id.enviar_button).performClick();
        assertEquals("Debe seleccionar un Cliente", ShadowToast.getTextOfLatestToast());
        esperarListas(vista);
    }
}
