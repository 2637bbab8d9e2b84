/*
 * Form for submitting a new activation. onCreateView fills the type spinner from the TipoEquipo
 * constants and starts two independent downloads, one for companies and one for products. Each
 * download puts a placeholder row at index 0 of its spinner. Enviar reads and trims the form, then
 * checks the fields in a fixed order. If every check passes it posts the values to
 * createActivacion and reports the reply as a toast; Cancel resets the form. The request queue,
 * server settings and current user all come from the Sesion singleton.
 */
package com.talledex.nsrdt;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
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
import com.talledex.nsrdt.ent.Productos;
import com.talledex.nsrdt.enu.TipoEquipo;
import com.talledex.nsrdt.sis.Configuracion;
import com.talledex.nsrdt.sis.Sesion;

import java.lang.reflect.Type;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class NuevaActivacion extends Fragment {

    /**
     * Company spinner. It is empty until the getEmpresas reply arrives, and its index 0 is a
     * placeholder with no id.
     */
    private Spinner sEmpresa;
    /**
     * Product spinner, filled the same way from getProductos, with a placeholder at index 0.
     */
    private Spinner sProducto;
    /**
     * Type spinner, backed directly by the TipoEquipo constants.
     */
    private Spinner sTipo;
    private EditText mTerminal;
    private EditText mCodigoID;
    private EditText mObserva;
    private Button mEnviar;
    private Button mCancel;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.nuevactivacion, container, false);
        // The activity title is set to the logged-in user's empresa text each time this view is
        // created.
        getActivity().setTitle(Sesion.getInstance().getUsuario().getEmpresa());

        sEmpresa = rootView.findViewById(R.id.empresa_sp);
        sProducto = rootView.findViewById(R.id.productos_sp);
        sTipo = rootView.findViewById(R.id.tipo_sp);
        mTerminal = rootView.findViewById(R.id.terminal);
        mCodigoID = rootView.findViewById(R.id.codigoid);
        mObserva = rootView.findViewById(R.id.observaciones);

        // Unlike the other two spinners, this one is filled synchronously, so it always has an
        // item selected by the time Enviar runs.
        ArrayAdapter<TipoEquipo> tipoAdapter = new ArrayAdapter<TipoEquipo>(getContext(), android.R.layout.simple_spinner_dropdown_item, TipoEquipo.values());
        sTipo.setAdapter(tipoAdapter);

        // The two requests run in parallel and may complete in either order; each reply replaces
        // only its own spinner's adapter.
        cargarEmpresas();
        cargarProdutos();

        mEnviar = rootView.findViewById(R.id.enviar_button);
        mEnviar.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                enviarActivacion();
            }
        });
        mCancel = rootView.findViewById(R.id.cancel_button);
        mCancel.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                clearData();
            }
        });

        return rootView;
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

    private void cargarProdutos() {

        RequestQueue queue = Sesion.getInstance().getCola(getContext());
        Configuracion confSys = Sesion.getInstance().getConfiguracion();
        String url = "http://" + confSys.getServer() + "/" + confSys.getWebService()+"/Sistema/getProductos";

        // Products are fetched with a GET and no parameters, so the list does not depend on the
        // user's client, unlike the company list.
        StringRequest stringRequest = new StringRequest(Request.Method.GET, url,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        if (!isAdded()) return;
                        GsonBuilder builder = new GsonBuilder();
                        builder.setExclusionStrategies(new DefaultExclusionStrategy());
                        Gson gson = builder.create();
                        Type tipoListaProductos = new TypeToken<List<Productos>>(){}.getType();
                        List<Productos> productoslist = gson.fromJson(response, tipoListaProductos);
                        // Placeholder at index 0 with no product id, which enviarActivacion
                        // rejects as "no product chosen".
                        productoslist.add(0, new Productos("Seleccione un Producto..."));
                        ArrayAdapter<Productos> proadapter = new ArrayAdapter<Productos>(getContext(), android.R.layout.simple_spinner_dropdown_item, productoslist);
                        sProducto.setAdapter(proadapter);
                        sProducto.setSelection(0);
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        if (!isAdded()) return;
                        Toast.makeText(getContext(), error.toString(), Toast.LENGTH_SHORT).show();
                    }
                });
        queue.add(stringRequest);

    }

    private void enviarActivacion() {

        // Reset errors.
        mTerminal.setError(null);
        mCodigoID.setError(null);

        boolean cancel = false;
        View focusView = null;

        // Declared final because the request's getParams reads it later, when Volley builds the
        // body.
        final Activacion activacion = new Activacion();
        activacion.setIdUsuario(Sesion.getInstance().getUsuario().getIdusuario());
        activacion.setTerminal(mTerminal.getText().toString().trim());
        activacion.setCodigoID(mCodigoID.getText().toString().trim());
        // Trimmed values are used both for the empty checks below and as the values sent to the
        // server.
        activacion.setObservaciones(mObserva.getText().toString().trim());

        Empresas curEmp = (Empresas) sEmpresa.getSelectedItem();
        Productos curPro = (Productos) sProducto.getSelectedItem();
        TipoEquipo curTipo = (TipoEquipo) sTipo.getSelectedItem();
        // The type is copied before validation. The tipo spinner always has an adapter, so curTipo
        // is set here.
        activacion.setTipo(curTipo.getValue());

        // curEmp is null when the company list has not arrived yet, and has a null id when the
        // placeholder is chosen; both stop the submit.
        if(curEmp == null || curEmp.getIdempresa()==null) {
            Toast.makeText(getContext(), "Debe seleccionar un Cliente", Toast.LENGTH_SHORT).show();
            focusView = sEmpresa;
            cancel = true;
        }
        else if(curPro == null || curPro.getIdproducto()==null) {
            Toast.makeText(getContext(), "Debe seleccionar un Producto", Toast.LENGTH_SHORT).show();
            focusView = sProducto;
            cancel = true;
        }
        else if(curTipo == TipoEquipo.TIPO) {
            Toast.makeText(getContext(), "Debe seleccionar un Tipo", Toast.LENGTH_SHORT).show();
            focusView = sTipo;
            cancel = true;
        }
        else if (activacion.getTerminal().isEmpty()) {
            mTerminal.setError(getString(R.string.error_field_required));
            focusView = mTerminal;
            cancel = true;
        }
        else if (activacion.getCodigoID().isEmpty()) {
            mCodigoID.setError(getString(R.string.error_field_required));
            focusView = mCodigoID;
            cancel = true;
        }

        // focusView is always set when cancel is true, because every failing branch assigns both.
        if (cancel) {
            // There was an error; don't attempt envio and focus the first
            // form field with an error.
            focusView.requestFocus();
        }
        else {

            // The ids are copied only after validation, so both are non-null here and the toString
            // calls in getParams do not meet a placeholder.
            activacion.setIdEmpresa(curEmp.getIdempresa());
            activacion.setIdProducto(curPro.getIdproducto());

            Configuracion confSys = Sesion.getInstance().getConfiguracion();
            RequestQueue queue = Sesion.getInstance().getCola(getContext());
            String url = "http://" + confSys.getServer() + "/" + confSys.getWebService()+"/Sistema/createActivacion";

            StringRequest stringRequest = new StringRequest(Request.Method.POST, url,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        if (!isAdded()) return;
                        // The reply is matched case-insensitively. Only ok clears the form, so
                        // after exist or a denial the user can correct the input and send again.
                        if("ok".equalsIgnoreCase(response)) {
                            Toast.makeText(getContext(), "Activación Enviada.", Toast.LENGTH_SHORT).show();
                            clearData();
                        }
                        else if("exist".equalsIgnoreCase(response)) {
                            Toast.makeText(getContext(), "Ya existe el Código ID.", Toast.LENGTH_SHORT).show();
                        }
                        else {
                            Toast.makeText(getContext(), "Activación Denegada.", Toast.LENGTH_SHORT).show();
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
                    // idUsuario comes from the session user and is not checked here; a null value
                    // would fail at toString when the body is built.
                    params.put("idusu", activacion.getIdUsuario().toString());
                    params.put("idemp", activacion.getIdEmpresa().toString());
                    params.put("idpro", activacion.getIdProducto().toString());
                    params.put("tip", activacion.getTipo().toString());
                    params.put("ter", activacion.getTerminal());
                    params.put("cod", activacion.getCodigoID());
                    params.put("obs", activacion.getObservaciones());
                    return params;
                }
            };
            queue.add(stringRequest);
        }
    }

    private void clearData() {
        // Index 0 restores the placeholders for company and product and the first TipoEquipo
        // constant for type.
        sEmpresa.setSelection(0);
        sProducto.setSelection(0);
        sTipo.setSelection(0);
        mTerminal.setText("");
        mCodigoID.setText("");
        mObserva.setText("");
    }
}
