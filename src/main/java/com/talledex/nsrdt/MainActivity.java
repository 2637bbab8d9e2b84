/*
 * Main screen that hosts one fragment at a time in the contenedor view. The options menu swaps in
 * a fresh activation list, new-activation form or new-client form, or opens UserActivity as a
 * separate activity.
 */
package com.talledex.nsrdt;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.app.AppCompatActivity;
import android.view.Menu;
import android.view.MenuItem;

public class MainActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        // On recreation the fragment manager restores the shown fragment itself, so the default
        // Activaciones is added only on first creation; adding it again would replace the restored
        // one.
        if (savedInstanceState == null) {
            mostrar(new Activaciones());
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.main, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case R.id.action_activaciones:
                mostrar(new Activaciones());
                return true;
            case R.id.action_nueva_activacion:
                mostrar(new NuevaActivacion());
                return true;
            case R.id.action_nuevo_cliente:
                mostrar(new NuevoCliente());
                return true;
            case R.id.action_usuario:
                startActivity(new Intent(this, UserActivity.class));
                return true;
            default:
                return super.onOptionsItemSelected(item);
        }
    }

    private void mostrar(Fragment fragment) {
        getSupportFragmentManager().beginTransaction().replace(R.id.contenedor, fragment).commit();
    }
}
