/*
 * Tests of the new-client form. Cancel clears a draft, and the save button flags each empty field
 * in screen order. A full save clears the form, and the new client then appears in the company
 * spinners of both activation screens. Leaving the screen before the save is answered still lets
 * the client be created.
 */
package com.talledex.nsrdt;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.widget.EditText;
import android.widget.Spinner;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

public class NuevoClienteTest extends PruebaConServicio {

    /**
     * Field ids in the order the save checks them. The loop below depends on this order, since
     * each press must flag the next empty field.
     */
    private static final int[] CAMPOS = {R.id.empresa, R.id.contacto, R.id.direccion, R.id.telefono, R.id.email};

    @Test
    public void camposObligatoriosYElClienteNuevoApareceEnLasListas() {
        MainActivity main = abrirPrincipal();
        View vista = mostrar(main, R.id.action_nuevo_cliente).getView();
        String[] valores = {"Óptica Vista", "Rosa Díaz", "Av. Norte 12", "5554000", "rosa@optica.example"};
        String requerido = RuntimeEnvironment.getApplication().getString(R.string.error_field_required);

        ((EditText) vista.findViewById(R.id.empresa)).setText("Borrador");
        vista.findViewById(R.id.cancel_button).performClick();
        // With fields 0 to i-1 filled, saving flags field i. For example, on the third pass
        // empresa and contacto are set and direccion gets the error.
        for (int i = 0; i < CAMPOS.length; i++) {
            EditText campo = vista.findViewById(CAMPOS[i]);
            assertEquals("", campo.getText().toString());
            vista.findViewById(R.id.save_button).performClick();
            assertEquals(requerido, campo.getError());
            campo.setText(valores[i]);
        }
        vista.findViewById(R.id.save_button).performClick();
        esperarToast("Cliente creado con éxito.");
        for (int campo : CAMPOS) {
            assertEquals("", ((EditText) vista.findViewById(campo)).getText().toString());
        }

        for (int item : new int[] {R.id.action_activaciones, R.id.action_nueva_activacion}) {
            Spinner clientes = mostrar(main, item).getView().findViewById(R.id.empresa_sp);
            // The four items are the placeholder, the two companies from the data file and the new
            // client at position 3.
            assertEquals(4, clientes.getCount());
            assertEquals("Óptica Vista", clientes.getItemAtPosition(3).toString());
        }
    }

    @Test
    public void dejarLaPantallaAntesDeQueResponda() {
        MainActivity main = abrirPrincipal();
        View vista = mostrar(main, R.id.action_nuevo_cliente).getView();
        for (int campo : CAMPOS) {
            ((EditText) vista.findViewById(campo)).setText("x");
        }
        vista.findViewById(R.id.save_button).performClick();
        shadowOf(main).clickMenuItem(R.id.action_activaciones);
        main.getSupportFragmentManager().executePendingTransactions();
        // Lets the save reply arrive after the form has been replaced. Four companies below show
        // that the save still reached the service.
        reposar();
        assertEquals(4, ((Spinner) mostrar(main, R.id.action_activaciones).getView().findViewById(R.id.empresa_sp)).getCount());
    }
}
