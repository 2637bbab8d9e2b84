/*
 * Robolectric tests of the Activaciones fragment, the first screen after login, run against the
 * local HTTP service that the base class reloads from its data file before each test. They check
 * that the client and activation spinners fill in, and that picking items loads the codes. They
 * check that the code search reports hits and misses, and ignores blank input without new network
 * threads. They also check that another screen can replace this one while a load is still pending.
 */
package com.talledex.nsrdt;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.Spinner;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

public class ActivacionesTest extends PruebaConServicio {

    @Test
    public void clienteListaSusActivacionesYMuestraLosCodigos() {
        View vista = abrirPrincipal().getSupportFragmentManager().findFragmentById(R.id.contenedor).getView();
        Spinner empresas = vista.findViewById(R.id.empresa_sp);
        Spinner activaciones = vista.findViewById(R.id.productos_sp);

        // Each list is a placeholder at position 0 plus items. Before any company is picked, the
        // activation list holds all of the client's activations, here two.
        assertEquals(3, empresas.getCount());
        assertEquals(3, activaciones.getCount());
        assertEquals("Seleccione un Cliente...", empresas.getItemAtPosition(0).toString());
        assertEquals("Ferretería Central", empresas.getItemAtPosition(1).toString());
        assertEquals("Farmacia Luz", empresas.getItemAtPosition(2).toString());

        empresas.setSelection(1);
        // Selecting a company starts a new request, so the test polls for the narrowed list
        // (placeholder plus one) instead of asserting at once.
        esperar(() -> activaciones.getCount() == 2);
        assertEquals("Punto de Venta - SERVIDOR-01", activaciones.getItemAtPosition(1).toString());
        activaciones.setSelection(1);
        // Choosing an activation fills both code fields from a service reply that arrives on the
        // main looper, hence the polling.
        esperar(() -> "ID-1001".equals(texto(vista, R.id.codigoid)));
        assertEquals("AC-7F3K-22QX", texto(vista, R.id.codigoac));
    }

    @Test
    public void buscarCodigo() {
        View vista = abrirPrincipal().getSupportFragmentManager().findFragmentById(R.id.contenedor).getView();
        EditText codigoId = vista.findViewById(R.id.codigoid);
        View buscar = vista.findViewById(R.id.btn_search);
        // Counts the Volley network threads before the searches. A blank search must not build a
        // request queue, so the count must be unchanged at the end.
        long hilos = hilosDeRed();

        codigoId.setText("ID-1001");
        buscar.performClick();
        esperar(() -> "AC-7F3K-22QX".equals(texto(vista, R.id.codigoac)));

        codigoId.setText("ID-1002");
        buscar.performClick();
        esperarToast("Código no encontrado.");

        // A single space counts as blank. The code field is emptied first so that any reply that
        // did arrive would show in it.
        codigoId.setText(" ");
        ((EditText) vista.findViewById(R.id.codigoac)).setText("");
        buscar.performClick();
        // reposar is used instead of esperar because the check is that nothing arrives: no toast
        // and no code.
        reposar();
        assertNull(ShadowToast.getTextOfLatestToast());
        assertEquals("", texto(vista, R.id.codigoac));
        assertEquals(hilos, hilosDeRed());
    }

    @Test
    public void dejarLaPantallaAntesDeQueLleguenLasActivaciones() {
        MainActivity main = abrirPrincipal();
        Spinner empresas = main.getSupportFragmentManager().findFragmentById(R.id.contenedor).getView().findViewById(R.id.empresa_sp);
        empresas.setSelection(1);
        // Lets the company selection be handled, so its load is pending when the menu replaces the
        // fragment.
        shadowOf(Looper.getMainLooper()).idle();
        shadowOf(main).clickMenuItem(R.id.action_nuevo_cliente);
        main.getSupportFragmentManager().executePendingTransactions();
        // Gives the late reply time to arrive after the fragment is gone. The test passes if
        // nothing throws and the new-client screen is still shown.
        reposar();
        assertTrue(main.getSupportFragmentManager().findFragmentById(R.id.contenedor) instanceof NuevoCliente);
    }

    static String texto(View vista, int id) {
        return ((EditText) vista.findViewById(id)).getText().toString();
    }
}
