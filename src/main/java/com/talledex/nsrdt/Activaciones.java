/*
 * Screen for browsing a client's activations and looking up an activation code. onCreateView binds
 * the views and starts the company download. Selecting a company reloads the activation list for
 * it. Selecting an activation fills the two code fields. The search button posts the ID code and
 * writes the reply into the AC field. Every request goes through the request queue and server
 * settings held by the Sesion singleton. Each reply handler returns early once the fragment is
 * detached, so it never touches a missing context or views.
 */
package com.talledex.nsrdt;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.Toast;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.reflect.TypeToken;
import com.talledex.nsrdt.ent.Activacion;
import com.talledex.nsrdt.ent.Empresas;
import com.talledex.nsrdt.sis.Configuracion;
import com.talledex.nsrdt.sis.Sesion;

import java.lang.reflect.Type;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class Activaciones extends Fragment {

    /**
     * Company spinner; the row selected here decides which idemp is sent when activations are
     * reloaded.
     */
    private Spinner sEmpresa;
    /**
     * Activation spinner, rebuilt on every company change with a blank Activacion at index 0.
     */
    private Spinner sActivacion;
    /**
     * ID code field; its text is both filled from a chosen activation and sent as the lookup key
     * by buscarCodigo.
     */
    private EditText mCodigoID;
    /**
     * AC code field, written either from the selected activation or from a successful lookup
     * reply.
     */
    private EditText mCodigoAC;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View rootView = inflater.inflate(R.layout.activaciones, container, false);

        sEmpresa = rootView.findViewById(R.id.empresa_sp);
        sActivacion = rootView.findViewById(R.id.productos_sp);
        mCodigoID = rootView.findViewById(R.id.codigoid);
        mCodigoAC = rootView.findViewById(R.id.codigoac);
        Button bSearch = rootView.findViewById(R.id.btn_search);
        bSearch.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // A blank or whitespace-only ID code is ignored, so no request is sent for it.
                if(!mCodigoID.getText().toString().trim().isEmpty()) {
                    buscarCodigo();
                }
            }
        });

        // The download is asynchronous: until its reply arrives the company spinner has no adapter
        // and getSelectedItem on it returns null.
        cargarEmpresas();

        sEmpresa.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // Any company selection reloads activations, including the placeholder row, which
                // sends idemp 0 (see getParams below).
                cargarActivaciones();
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });

        sActivacion.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                Activacion curAct = (Activacion) sActivacion.getSelectedItem();
                // Clearing first means the blank entry, which fills nothing, leaves both code
                // fields empty instead of showing the previous activation.
                clearData();
                // Only the blank row added at index 0 by cargarActivaciones is guaranteed a null
                // id; rows from the server are shown when their id is set.
                if (curAct.getIdactivacion() != null) {
                    mCodigoID.setText(curAct.getCodigoID());
                    mCodigoAC.setText(curAct.getCodigoAC());
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });

        return rootView;
    }

    private void cargarActivaciones() {

        RequestQueue queue = Sesion.getInstance().getCola(getContext());
        Configuracion confSys = Sesion.getInstance().getConfiguracion();
        // The endpoint URL is rebuilt on each call from the current server and web service path in
        // the session configuration.
        String url = "http://" + confSys.getServer() + "/" + confSys.getWebService()+"/Sistema/getActivaciones";

        StringRequest stringRequest = new StringRequest(Request.Method.POST, url,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        // Volley delivers replies on the main thread, possibly after the fragment
                        // has been removed; without this guard getContext would be null.
                        if (!isAdded()) return;
                        GsonBuilder builder = new GsonBuilder();
                        builder.setExclusionStrategies(new DefaultExclusionStrategy());
                        Gson gson = builder.create();
                        Type tipoListaActivaciones = new TypeToken<List<Activacion>>(){}.getType();
                        List<Activacion> activacioneslist = gson.fromJson(response,tipoListaActivaciones);
                        // The blank Activacion inserted at index 0 acts as the "nothing chosen"
                        // entry, recognised by its null id in the spinner listener.
                        activacioneslist.add(0, new Activacion());
                        ArrayAdapter<Activacion> actadapter = new ArrayAdapter<Activacion>(getContext(), android.R.layout.simple_spinner_dropdown_item, activacioneslist);
                        sActivacion.setAdapter(actadapter);
                        // Forcing index 0 puts the screen back on the blank entry whenever the
                        // list is replaced, so old codes are not kept.
                        sActivacion.setSelection(0);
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
                // Volley calls getParams when it builds the request body, so this reads whichever
                // company is selected at that moment, not at enqueue time.
                Empresas curEmp = (Empresas) sEmpresa.getSelectedItem();
                Map<String,String> params = new HashMap<String, String>();
                params.put("idcli", Sesion.getInstance().getUsuario().getIdCliente().toString());
                // The placeholder row carries no id, so choosing it sends idemp as the string 0.
                if(curEmp.getIdempresa()!=null)
                    params.put("idemp", curEmp.getIdempresa().toString());
                else
                    params.put("idemp", "0");
                return params;
            }
        };
        queue.add(stringRequest);

    }

    private void cargarEmpresas() {

        RequestQueue queue = Sesion.getInstance().getCola(getContext());
        Configuracion confSys = Sesion.getInstance().getConfiguracion();
        String url = "http://" + confSys.getServer() + "/" + confSys.getWebService()+"/Sistema/getEmpresas";

        StringRequest stringRequest = new StringRequest(Request.Method.POST, url,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        if (!isAdded()) return;
                        GsonBuilder builder = new GsonBuilder();
                        builder.setExclusionStrategies(new DefaultExclusionStrategy());
                        Gson gson = builder.create();
                        Type tipoListaEmpresas = new TypeToken<List<Empresas>>(){}.getType();
                        List<Empresas> empresaslist = gson.fromJson(response,tipoListaEmpresas);
                        // The placeholder row has only a label and no id, which is how the
                        // activation request recognises it.
                        empresaslist.add(0, new Empresas("Seleccione un Cliente..."));
                        ArrayAdapter<Empresas> empadapter = new ArrayAdapter<Empresas>(getContext(), android.R.layout.simple_spinner_dropdown_item, empresaslist);
                        sEmpresa.setAdapter(empadapter);
                        sEmpresa.setSelection(0);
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
                params.put("idcli", Sesion.getInstance().getUsuario().getIdCliente().toString());
                return params;
            }
        };
        queue.add(stringRequest);

    }

    private void buscarCodigo() {

        RequestQueue queue = Sesion.getInstance().getCola(getContext());
        Configuracion confSys = Sesion.getInstance().getConfiguracion();
        String url = "http://" + confSys.getServer() + "/" + confSys.getWebService()+"/Sistema/getActivacion";

        StringRequest stringRequest = new StringRequest(Request.Method.POST, url,
        new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                if (!isAdded()) return;
                // The service answers the literal text none for an unknown ID code. Any other
                // body, even an empty one, is written as the AC code.
                if("none".equals(response)) {
                    Toast.makeText(getContext(), "Código no encontrado.", Toast.LENGTH_SHORT).show();
                }
                else {
                    mCodigoAC.setText(response);
                }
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
                // The raw field text is read when the request body is built, so edits made after
                // clicking can still reach the server.
                params.put("codid", mCodigoID.getText().toString());
                return params;
            }
        };
        queue.add(stringRequest);

    }

    /**
     * Resets only the two code fields; the spinners keep their selection.
     */
    private void clearData() {
        mCodigoID.setText("");
        mCodigoAC.setText("");
    }

}
