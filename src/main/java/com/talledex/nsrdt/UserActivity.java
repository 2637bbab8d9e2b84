/*
 * Screen where the signed-in user changes their user name and password. onCreate fills the name
 * from the session's user, empties both password fields and wires Save to saveUsuario and Cancel
 * to finish. saveUsuario checks the fields and, if they pass, posts the new name and password to
 * the server through the session's shared request queue, using the session's configuration to
 * build the URL. The session must already hold a user and a configuration before this screen
 * opens, and on an "ok" reply the session user's name is updated so local state matches the
 * server.
 */
package com.talledex.nsrdt;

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
import com.talledex.nsrdt.sis.Configuracion;
import com.talledex.nsrdt.sis.Sesion;

import java.util.HashMap;
import java.util.Map;

public class UserActivity extends AppCompatActivity {

    private EditText mUsuario;
    private EditText mNClave;
    private EditText mCClave;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            setContentView(R.layout.activity_user);

            mUsuario = findViewById(R.id.usuario);
            mNClave = findViewById(R.id.nclave);
            mCClave = findViewById(R.id.cclave);

            // Precondition: the session user is non-null here, or this line throws.
            mUsuario.setText(Sesion.getInstance().getUsuario().getUsuario());
            // Both password fields start empty, so the user must type the new password twice on
            // every visit.
            clearData();

            Button mSave = findViewById(R.id.save_button);
            mSave.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    saveUsuario();
                }
            });

            Button mCancel = findViewById(R.id.cancel_button);
            mCancel.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    finish();
                }
            });

    }

    /**
     * Checks name, new password, confirmation and equality in that order, stopping at the first
     * failure, marking that field and focusing it; only when all pass is the POST sent.
     */
    private void saveUsuario(){

        // Clears errors left by the previous attempt so only the current failing field shows a
        // message.
        mUsuario.setError(null);
        mNClave.setError(null);
        mCClave.setError(null);

        // Values are trimmed, so "   " becomes "" and fails the required check, and spaces at
        // either end of a password are dropped before sending.
        final String user = mUsuario.getText().toString().trim();
        final String npas = mNClave.getText().toString().trim();
        final String cpas = mCClave.getText().toString().trim();

        boolean cancel = false;
        View focusView = null;

        if (user.isEmpty()) {
            mUsuario.setError(getString(R.string.error_field_required));
            focusView = mUsuario;
            cancel = true;
        } else {
            if (npas.isEmpty()) {
                mNClave.setError(getString(R.string.error_field_required));
                focusView = mNClave;
                cancel = true;
            } else {
                if (cpas.isEmpty()) {
                    mCClave.setError(getString(R.string.error_field_required));
                    focusView = mCClave;
                    cancel = true;
                } else {
                    // compareTo returns 0 only for identical strings, so the match is exact and
                    // case-sensitive: "Abc" against "abc" shows the toast, focuses the
                    // confirmation field and sends nothing.
                    if (npas.compareTo(cpas) != 0) {
                        Toast.makeText(UserActivity.this, "Las claves son diferentes", Toast.LENGTH_SHORT).show();
                        focusView = mCClave;
                        cancel = true;
                    }
                }
            }
        }

        // Every branch that sets cancel also sets focusView, so it is non-null here.
        if (cancel) {
            focusView.requestFocus();
        } else {

            Configuracion config = Sesion.getInstance().getConfiguracion();

            RequestQueue queue = Sesion.getInstance().getCola(getApplicationContext());
            String url = "http://" + config.getServer() + "/" + config.getWebService() + "/Sistema/updateUsuario";
            StringRequest stringRequest = new StringRequest(Request.Method.POST, url,
                    new Response.Listener<String>() {
                        @Override
                        public void onResponse(String response) {
                            // Only a body equal to "ok", ignoring case, counts as success; any
                            // other body is reported as the name already existing and the screen
                            // stays open.
                            if ("ok".equalsIgnoreCase(response)) {
                                Sesion.getInstance().getUsuario().setUsuario(user);
                                Toast.makeText(getApplicationContext(), "Usuario modificado con éxito.", Toast.LENGTH_SHORT).show();
                                finish();
                            } else {
                                Toast.makeText(getApplicationContext(), "El Usuario ya existe.", Toast.LENGTH_SHORT).show();
                            }
                        }
                    }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    // Network and HTTP failures show Volley's error text and leave the screen open
                    // for another try.
                    Toast.makeText(getApplicationContext(), error.toString(), Toast.LENGTH_SHORT).show();
                }
            }) {
                @Override
                protected Map<String, String> getParams() {
                    Map<String, String> params = new HashMap<>();
                    params.put("idusu", Sesion.getInstance().getUsuario().getIdusuario().toString());
                    params.put("usu", user);
                    params.put("pas", npas);
                    return params;
                }
            };
            queue.add(stringRequest);
        }
    }

    /**
     * Empties only the two password fields; the name field keeps its text.
     */
    private void clearData(){
        mNClave.setText("");
        mCClave.setText("");
    }
}
