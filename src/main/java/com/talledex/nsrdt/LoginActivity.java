/*
 * Login screen that checks the typed user name and password are not empty, then POSTs them as form
 * fields to the service's Sistema/getUsuario call on the session's shared Volley queue. A reply of
 * "none", in any letter case, means wrong credentials. Any other body is read by Gson as a
 * Usuarios and kept in the Sesion singleton. processFinish turns the outcome into a move to
 * MainActivity or a toast. A network error only shows the error text and leaves the screen as it
 * is.
 */
package com.talledex.nsrdt;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.google.gson.Gson;
import com.talledex.nsrdt.ent.Usuarios;
import com.talledex.nsrdt.sis.Configuracion;
import com.talledex.nsrdt.sis.Sesion;

import java.util.HashMap;
import java.util.Map;

public class LoginActivity extends AppCompatActivity implements OnTaskCompleted {

    private EditText mUsuario;
    private EditText mClave;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);
        // This runs before the button can be pressed, so ingresar can later read the server and
        // web-service path from getConfiguracion().
        Sesion.getInstance().setConfiguracion();

        mUsuario = findViewById(R.id.usuario);
        mClave = findViewById(R.id.clave);

        Button mLogin = findViewById(R.id.login_button);
        mLogin.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ingresar();
            }
        });
    }

    /**
     * Both fields are trimmed, so spaces alone count as empty. The user field is checked first,
     * and at most one error shows per press: with both fields empty, only the user field is
     * marked. Old errors are cleared first so that a field the user has fixed loses its mark.
     */
    private void ingresar() {

        mUsuario.setError(null);
        mClave.setError(null);

        final String user = mUsuario.getText().toString().trim();
        final String pas = mClave.getText().toString().trim();

        if (user.isEmpty()) {
            mUsuario.setError(getString(R.string.error_field_required));
            mUsuario.requestFocus();
        } else if (pas.isEmpty()) {
            mClave.setError(getString(R.string.error_field_required));
            mClave.requestFocus();
        } else {

            Configuracion config = Sesion.getInstance().getConfiguracion();

            RequestQueue queue = Sesion.getInstance().getCola(getApplicationContext());
            String url = "http://" + config.getServer() + "/" + config.getWebService() + "/Sistema/getUsuario";
            StringRequest stringRequest = new StringRequest(Request.Method.POST, url,
                    new Response.Listener<String>() {
                        @Override
                        public void onResponse(String response) {
                            if ("none".equalsIgnoreCase(response)) {
                                processFinish(false);
                            } else {
                                // The user is stored before processFinish(true), so it is already
                                // in the session when MainActivity starts.
                                Sesion.getInstance().setUsuario(new Gson().fromJson(response, Usuarios.class));
                                processFinish(true);
                            }
                        }
                    }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    Toast.makeText(getApplicationContext(), error.toString(), Toast.LENGTH_SHORT).show();
                }
            }) {
                @Override
                protected Map<String, String> getParams() {
                    // Volley sends this map as the URL-encoded POST body; usu and pas are the
                    // names the service's getUsuario reads.
                    Map<String, String> params = new HashMap<>();
                    params.put("usu", user);
                    params.put("pas", pas);
                    return params;
                }
            };
            stringRequest.setRetryPolicy(new LongTimeoutAndTryRetryPolicy(LongTimeoutAndTryRetryPolicy.RETRIES_PHONE_ISP));
            queue.add(stringRequest);
        }
    }

    @Override
    public void processFinish(Boolean output) {
        // Finishing here means Back from MainActivity does not return to this screen. On false the
        // activity and its typed fields stay for another try.
        if (output) {
            startActivity(new Intent(this, MainActivity.class));
            finish();
        } else {
            Toast.makeText(getApplicationContext(), "Usuario o clave incorrectos.", Toast.LENGTH_SHORT).show();
        }
    }
}
