/*
 * Stand-in for the company's web service (the real one can't be had here): a small in-memory
 * server of the calls the app makes, http://{server}/{webService}/Sistema/{call}, seeded from
 * stubs/sistema/datos.json. Every answer is worked out from that data and the request; it issues
 * no activation codes of its own. Start: see README.md.
 */
package sistema;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.io.Reader;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.time.LocalDate;
import java.util.HashMap;
import java.util.Map;

public class ServicioSistema {

    private static final Gson gson = new Gson();

    private final JsonArray usuarios;
    private final JsonArray empresas;
    private final JsonArray productos;
    private final JsonArray activaciones;

    public ServicioSistema(String datos) throws IOException {
        try (Reader reader = Files.newBufferedReader(Paths.get(datos), StandardCharsets.UTF_8)) {
            JsonObject json = gson.fromJson(reader, JsonObject.class);
            usuarios = json.getAsJsonArray("usuarios");
            empresas = json.getAsJsonArray("empresas");
            productos = json.getAsJsonArray("productos");
            activaciones = json.getAsJsonArray("activaciones");
        }
    }

    /** Starts the service on the port (0: a free one) with the data file's contents. */
    public static HttpServer iniciar(int puerto, String datos) throws IOException {
        final ServicioSistema servicio = new ServicioSistema(datos);
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", puerto), 0);
        server.createContext("/", servicio::atender);
        server.start();
        return server;
    }

    public static void main(String[] args) throws IOException {
        int puerto = args.length > 0 ? Integer.parseInt(args[0]) : 8080;
        HttpServer server = iniciar(puerto, args.length > 1 ? args[1] : "stubs/sistema/datos.json");
        System.out.println("Servicio en http://127.0.0.1:" + server.getAddress().getPort() + "/webservice/Sistema/");
    }

    private void atender(HttpExchange ex) throws IOException {
        String path = ex.getRequestURI().getPath();
        int i = path.lastIndexOf("/Sistema/");
        int estado = 200;
        String respuesta;
        try {
            String body = new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
            respuesta = i < 0 ? null : llamar(path.substring(i + "/Sistema/".length()), formulario(body));
            if (respuesta == null) {
                estado = 404;
                respuesta = "not found";
            }
        } catch (RuntimeException e) {
            estado = 400;
            respuesta = "error";
        }
        boolean json = respuesta.startsWith("[") || respuesta.startsWith("{");
        byte[] bytes = respuesta.getBytes(StandardCharsets.UTF_8);
        ex.getResponseHeaders().set("Content-Type", (json ? "application/json" : "text/plain") + "; charset=UTF-8");
        ex.sendResponseHeaders(estado, bytes.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(bytes);
        }
    }

    private static Map<String, String> formulario(String body) {
        Map<String, String> params = new HashMap<>();
        for (String par : body.split("&")) {
            int igual = par.indexOf('=');
            if (igual > 0) {
                params.put(URLDecoder.decode(par.substring(0, igual), StandardCharsets.UTF_8),
                        URLDecoder.decode(par.substring(igual + 1), StandardCharsets.UTF_8));
            }
        }
        return params;
    }

    private String llamar(String call, Map<String, String> p) {
        switch (call) {
            case "getUsuario": {
                JsonObject usuario = buscar(usuarios, "usuario", p.get("usu"));
                if (usuario == null || !usuario.get("clave").getAsString().equals(p.get("pas"))) {
                    return "none";
                }
                JsonObject copia = usuario.deepCopy();
                copia.remove("clave");
                return gson.toJson(copia);
            }
            case "updateUsuario": {
                JsonObject usuario = buscar(usuarios, "idusuario", p.get("idusu"));
                JsonObject otro = buscar(usuarios, "usuario", p.get("usu"));
                if (usuario == null) {
                    return "none";
                }
                if (otro != null && otro != usuario) {
                    return "exist";
                }
                usuario.addProperty("usuario", requerido(p, "usu"));
                usuario.addProperty("clave", requerido(p, "pas"));
                return "ok";
            }
            case "getEmpresas":
                return gson.toJson(filtrar(empresas, "idcliente", requerido(p, "idcli")));
            case "createEmpresa": {
                JsonObject empresa = new JsonObject();
                empresa.addProperty("idempresa", siguienteId(empresas, "idempresa"));
                empresa.addProperty("idcliente", Integer.parseInt(requerido(p, "idcli")));
                empresa.addProperty("nombre", requerido(p, "nom"));
                empresa.addProperty("contacto", requerido(p, "con"));
                empresa.addProperty("direccion", requerido(p, "dir"));
                empresa.addProperty("telefono", requerido(p, "tel"));
                empresa.addProperty("email", requerido(p, "ema"));
                empresas.add(empresa);
                return "ok";
            }
            case "getProductos":
                return gson.toJson(productos);
            case "getActivaciones": {
                String idemp = requerido(p, "idemp");
                JsonArray lista = new JsonArray();
                for (JsonElement e : filtrar(empresas, "idcliente", requerido(p, "idcli"))) {
                    String id = e.getAsJsonObject().get("idempresa").getAsString();
                    if (!"0".equals(idemp) && !id.equals(idemp)) {
                        continue;
                    }
                    for (JsonElement a : filtrar(activaciones, "idempresa", id)) {
                        JsonObject activacion = a.getAsJsonObject().deepCopy();
                        JsonObject producto = buscar(productos, "idproducto", activacion.get("idproducto").getAsString());
                        activacion.addProperty("descripcion", producto.get("descripcion").getAsString());
                        lista.add(activacion);
                    }
                }
                return gson.toJson(lista);
            }
            case "getActivacion": {
                JsonObject activacion = buscar(activaciones, "codigoid", requerido(p, "codid"));
                JsonElement ac = activacion == null ? null : activacion.get("codigoac");
                return ac == null || ac.isJsonNull() ? "none" : ac.getAsString();
            }
            case "createActivacion": {
                String cod = requerido(p, "cod");
                if (buscar(empresas, "idempresa", requerido(p, "idemp")) == null
                        || buscar(productos, "idproducto", requerido(p, "idpro")) == null) {
                    return "denied";
                }
                if (buscar(activaciones, "codigoid", cod) != null) {
                    return "exist";
                }
                JsonObject activacion = new JsonObject();
                activacion.addProperty("idactivacion", siguienteId(activaciones, "idactivacion"));
                activacion.addProperty("idusuario", Integer.parseInt(requerido(p, "idusu")));
                activacion.addProperty("fecha", LocalDate.now().toString());
                activacion.addProperty("idempresa", Integer.parseInt(p.get("idemp")));
                activacion.addProperty("codigoid", cod);
                activacion.addProperty("idproducto", Integer.parseInt(p.get("idpro")));
                activacion.addProperty("tipo", Integer.parseInt(requerido(p, "tip")));
                activacion.addProperty("terminal", requerido(p, "ter"));
                activacion.addProperty("observaciones", p.getOrDefault("obs", ""));
                activacion.addProperty("estado", 0);
                activaciones.add(activacion);
                return "ok";
            }
            default:
                return null;
        }
    }

    private static String requerido(Map<String, String> p, String nombre) {
        String valor = p.get(nombre);
        if (valor == null) {
            throw new IllegalArgumentException("falta " + nombre);
        }
        return valor;
    }

    private static JsonObject buscar(JsonArray lista, String campo, String valor) {
        JsonArray hallados = filtrar(lista, campo, valor);
        return hallados.isEmpty() ? null : hallados.get(0).getAsJsonObject();
    }

    private static JsonArray filtrar(JsonArray lista, String campo, String valor) {
        JsonArray hallados = new JsonArray();
        for (JsonElement e : lista) {
            JsonElement v = e.getAsJsonObject().get(campo);
            if (v != null && !v.isJsonNull() && v.getAsString().equals(valor)) {
                hallados.add(e);
            }
        }
        return hallados;
    }

    private static int siguienteId(JsonArray lista, String campo) {
        int max = 0;
        for (JsonElement e : lista) {
            max = Math.max(max, e.getAsJsonObject().get(campo).getAsInt());
        }
        return max + 1;
    }
}
