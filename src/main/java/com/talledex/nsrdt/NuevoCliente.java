/*
 * Form for registering a new client company under the logged-in user's client. Save trims the five
 * text fields and requires each one. Only the first empty field, in form order, gets an error and
 * focus. When all five are filled, their values are posted to createEmpresa together with the
 * session's client id. A successful reply shows a toast and clears the form; a network error shows
 * the error text.
 */
package com.talledex.nsrdt;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.talledex.nsrdt.ent.Empresas;
import com.talledex.nsrdt.sis.Configuracion;
import com.talledex.nsrdt.sis.Sesion;

import java.util.HashMap;
import java.util.Map;

public class NuevoCliente extends Fragment {

    private EditText mNombre;
    private EditText mContacto;
    private EditText mDireccion;
    private EditText mTelefono;
    private EditText mEmail;
    private Button mSave;
    private Button mCancel;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.nuevocliente, container, false);
        // The activity title is set to the logged-in user's empresa text whenever this view is
        // created.
        getActivity().setTitle(Sesion.getInstance().getUsuario().getEmpresa());

        mNombre = rootView.findViewById(R.id.empresa);
        mContacto = rootView.findViewById(R.id.contacto);
        mDireccion = rootView.findViewById(R.id.direccion);
        mTelefono = rootView.findViewById(R.id.telefono);
        mEmail = rootView.findViewById(R.id.email);

        mSave = rootView.findViewById(R.id.save_button);
        mSave.setOnClickListener(new Button.OnClickListener() {
            public void onClick(View v) {
                saveCliente();
            }
        });
        mCancel = rootView.findViewById(R.id.cancel_button);
        mCancel.setOnClickListener(new Button.OnClickListener() {
            public void onClick(View v) {
                clearData();
            }
        });

        return rootView;
    }

    private void saveCliente() {

        // Reset errors.
        mNombre.setError(null);
        mContacto.setError(null);
        mDireccion.setError(null);
        mTelefono.setError(null);
        mEmail.setError(null);

        // Declared final because the request's getParams reads it later, when Volley builds the
        // body.
        final Empresas empresa = new Empresas();
        empresa.setNombre(mNombre.getText().toString().trim());
        empresa.setContacto(mContacto.getText().toString().trim());
        empresa.setDireccion(mDireccion.getText().toString().trim());
        empresa.setTelefono(mTelefono.getText().toString().trim());
        empresa.setEmail(mEmail.getText().toString().trim());

        boolean cancel = false;
        View focusView = null;

        // Every field is required.
        if (empresa.getNombre().isEmpty()) {
            // The checks form an else-if chain in the order nombre, contacto, direccion, telefono,
            // email. For example, with contacto and email both empty, only contacto is flagged.
            mNombre.setError(getString(R.string.error_field_required));
            focusView = mNombre;
            cancel = true;
        }
        else if (empresa.getContacto().isEmpty()) {
            mContacto.setError(getString(R.string.error_field_required));
            focusView = mContacto;
            cancel = true;
        }
        else if (empresa.getDireccion().isEmpty()) {
            mDireccion.setError(getString(R.string.error_field_required));
            focusView = mDireccion;
            cancel = true;
        }
        else if (empresa.getTelefono().isEmpty()) {
            mTelefono.setError(getString(R.string.error_field_required));
            focusView = mTelefono;
            cancel = true;
        }
        else if (empresa.getEmail().isEmpty()) {
            mEmail.setError(getString(R.string.error_field_required));
            focusView = mEmail;
            cancel = true;
        }

        if (cancel) {
            // There was an error; don't attempt empresa creation and focus the first
            // form field with an error.
            focusView.requestFocus();
        }
        else {
            // Create the empresa.
            Configuracion confSys = Sesion.getInstance().getConfiguracion();
            RequestQueue queue = Sesion.getInstance().getCola(getContext());
            // The endpoint URL is built from the current server and web service path in the
            // session configuration.
            String url = "http://" + confSys.getServer() + "/" + confSys.getWebService()+"/Sistema/createEmpresa";

            StringRequest stringRequest = new StringRequest(Request.Method.POST, url,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        // The reply body is not examined: any successful HTTP reply is reported as
                        // a created client and clears the form.
                        if (!isAdded()) return;
                        Toast.makeText(getContext(), "Cliente creado con éxito.", Toast.LENGTH_SHORT).show();
                        clearData();
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        if (!isAdded()) return;
                        Toast.makeText(getContext(), error.toString(), Toast.LENGTH_SHORT).show();
                    }
                })
            {
                @Override
                protected Map<String,String> getParams() {
                    Map<String,String> params = new HashMap<String, String>();
                    // idcli ties the new company to the logged-in user's client, the same id the
                    // company lists filter by.
                    params.put("idcli", Sesion.getInstance().getUsuario().getIdCliente().toString());
                    params.put("nom", empresa.getNombre());
                    params.put("con", empresa.getContacto());
                    params.put("dir", empresa.getDireccion());
                    params.put("tel", empresa.getTelefono());
                    params.put("ema", empresa.getEmail());
                    return params;
                }
            };
            queue.add(stringRequest);
        }
    }

    /**
     * Empties the five text fields. It is used both by Cancel and after a successful save.
     */
    private void clearData() {
        mNombre.setText("");
        mContacto.setText("");
        mDireccion.setText("");
        mTelefono.setText("");
        mEmail.setText("");
    }

}
