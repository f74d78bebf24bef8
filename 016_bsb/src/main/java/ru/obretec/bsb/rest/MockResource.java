/*
 * Serves a static key set and signs tokens with a key pair from a classpath JKS keystore. It also
 * provides a client-data stub whose name parts can be changed at run time, dictionary list and
 * save calls passed to the dictionary services, a flat file store under a configurable directory,
 * and a receiver that logs and echoes posted results. init must run first, because generate reads
 * the keystore it loads and the storage calls write into the directory it creates. The three name
 * fields are shared state: setClientFIO writes them and clientDataMock reads them, so one caller's
 * change is seen by every later caller.
 */
package ru.obretec.bsb.rest;

import com.auth0.jwt.JWT;
import com.auth0.jwt.JWTCreator;
import com.auth0.jwt.algorithms.Algorithm;
import com.auth0.jwt.exceptions.JWTCreationException;
import com.fasterxml.jackson.core.JsonProcessingException;
import com.fasterxml.jackson.databind.ObjectMapper;

import io.swagger.v3.oas.annotations.Operation;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.security.KeyStore;
import java.security.cert.Certificate;
import java.security.interfaces.RSAPrivateKey;
import java.security.interfaces.RSAPublicKey;
import java.util.Arrays;
import java.util.Base64;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Properties;

import javax.annotation.PostConstruct;
import javax.validation.Valid;
import javax.ws.rs.Consumes;
import javax.ws.rs.GET;
import javax.ws.rs.POST;
import javax.ws.rs.PUT;
import javax.ws.rs.Path;
import javax.ws.rs.PathParam;
import javax.ws.rs.Produces;
import javax.ws.rs.QueryParam;
import javax.ws.rs.core.MediaType;
import javax.ws.rs.core.Response;

import org.apache.commons.io.IOUtils;
import org.apache.commons.lang.reflect.FieldUtils;
import org.apache.cxf.rs.security.jose.jwk.JsonWebKey;
import org.apache.cxf.rs.security.jose.jwk.JwkUtils;
import org.apache.cxf.rs.security.jose.jwk.PublicKeyUse;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Value;
import org.springframework.stereotype.Component;

import ru.obretec.bsb.dto.DictElementSearchRequest;
import ru.obretec.bsb.model.DictionaryElementEntity;
import ru.obretec.bsb.model.DictionaryEntity;
import ru.obretec.bsb.rest.dto.RestCommonResponse;
import ru.obretec.bsb.service.DictionaryElementService;
import ru.obretec.bsb.service.DictionaryService;

@Component
@Path("/v1/mock/")
public class MockResource {

    private static final Logger log = LoggerFactory.getLogger( MockResource.class );

    /**
     * Issuer claim written into every generated token; it can be overridden through
     * jwt.id.token.issuer.
     */
    @Value("${jwt.id.token.issuer:http://identitymanager.example/trust/initial}")
    private String jwtIssuer;

    /**
     * Single audience value put into every generated token's aud claim.
     */
    @Value("${jwt.id.token.audience:http://identitymanager.example/trust/initial/resources}")
    private String jwtAudience;

    /**
     * Loaded once in init; generate and getKeys read the entry under alias BSB from it.
     */
    private KeyStore keyStore;

    @Autowired
    private DictionaryElementService dictionaryElementService;
    @Autowired
    private DictionaryService dictionaryService;

    @Autowired
    private ObjectMapper objectMapper;

    /**
     * Directory used by storagePut and storageGet; init creates it when it is missing.
     */
    @Value("${file.mock.storage.dir:/bsb/storage}")
    private String storageDir;

    /**
     * Default name parts substituted into the client stub until setClientFIO replaces them; a
     * Spring component is a singleton by default, so these values are shared by all requests.
     */
    private String lastName = "Тестов";
    private String middleName = "Тестович";
    private String firstName = "Тест";

    @PostConstruct
    public void init() throws Exception {
        // Loading happens once at startup; any exception from getInstance or load propagates out
        // of init and stops bean creation.
        keyStore = KeyStore.getInstance("JKS");
        keyStore.load(getClass().getResourceAsStream("/mock/jwt-mock.jks"), "123".toCharArray());
        java.nio.file.Path path = Paths.get(storageDir);
        // A failure to create the directory is only printed, so startup continues and later
        // storage writes fail and are logged instead.
        if (!Files.exists(path)) {
            try {
                Files.createDirectories(path);
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * The response body is the static classpath file /mock/jwks.json.
     */
    @GET
    @Path("jwt/.well-known/jwks.json")
    @Operation(tags = {"mock"}, summary = "Метод получения JWK")
    @Consumes(MediaType.APPLICATION_JSON)
    @Produces(MediaType.APPLICATION_JSON)
    public InputStream getKeys() throws Exception {

        Certificate certificate = keyStore.getCertificate("BSB");

        JsonWebKey key = JwkUtils.fromPublicKey(certificate.getPublicKey(), new Properties(), "rs.security.signature.algorithm");
        key.setPublicKeyUse(PublicKeyUse.SIGN);
        key.setX509Chain(Arrays.asList(Base64.getEncoder().encodeToString(certificate.getEncoded())));
        key.setAlgorithm("RSA");

        return getClass().getResourceAsStream("/mock/jwks.json");
    }

    /**
     * Signs an RS256 token with the BSB key pair, fixed iss, aud, kid and x5t values, plus each
     * request claim whose name is not a reserved JWT or header name; returns the token as content,
     * or null if signing throws JWTCreationException.
     */
    @POST
    @Path("jwt/generate")
    @Consumes(MediaType.APPLICATION_JSON)
    @Produces(MediaType.APPLICATION_JSON)
    @Operation(tags = {"mock"}, summary = "Метод генерации тестового X-Id-Token")
    public RestCommonResponse generate(Map claims) throws Exception {

        Certificate certificate = keyStore.getCertificate("BSB");
        RSAPrivateKey privateKey = (RSAPrivateKey) keyStore.getKey("BSB", "123".toCharArray());
        try {
            Algorithm algorithm = Algorithm.RSA256((RSAPublicKey) certificate.getPublicKey(), privateKey);

            Map<String, Object>  headers = new HashMap<>();
            headers.put("x5t", "y-T_SvtnKuYpC7Z-LNauIK2aYcw");

            JWTCreator.Builder builder = JWT.create()
                    .withHeader(headers)
                    .withKeyId("y-T_SvtnKuYpC7Z-LNauIK2aYcw")
                    .withIssuer(jwtIssuer)
                    .withAudience(new String[] {jwtAudience});

            // Request keys in this list are dropped, so callers cannot override issuer, audience,
            // key id or timing claims; e.g. a body {"sub":"x","role":"op"} adds only role.
            List<String> publicClaims = Arrays.asList("alg", "cty", "typ", "kid", "iss", "sub", "exp", "nbf", "iat", "jti", "aud");
            // custom claims are written straight into the builder's private payload map
            Map<String, Object> payload = (Map<String, Object>) FieldUtils.readDeclaredField(builder, "payloadClaims", true);
            claims.keySet().stream()
                    .filter(key -> !publicClaims.contains(key))
                    .forEach(key -> {
                        try {
                            // String values are stored as they are; anything else becomes its JSON
                            // text, so {"ids":[1,2]} puts the string "[1,2]" under ids, not an
                            // array. A value that cannot be serialized is printed and left out of
                            // the token.
                            if (claims.get(key) instanceof String)
                                payload.put((String) key, claims.get(key));
                            else
                                payload.put((String) key, objectMapper.writeValueAsString(claims.get(key)));
                        } catch (JsonProcessingException e) {
                            e.printStackTrace();
                        }
                    });

            return RestCommonResponse.builder()
                    .content(builder.sign(algorithm))
                    .build();
        } catch (JWTCreationException exception){
            return null;
        }
    }

    /**
     * Overwrites all three shared name parts from query parameters on a GET; a parameter left out
     * is stored as null instead of keeping its earlier value.
     */
    @GET
    @Path("/client_fio")
    @Consumes(MediaType.APPLICATION_JSON)
    @Produces(MediaType.APPLICATION_JSON)
    @Operation(tags = {"mock"}, summary = "Mock метод данных клиента")
    public Response setClientFIO(@QueryParam("lastName") final String lastName,
                             @QueryParam("middleName") final String middleName,
                             @QueryParam("firstName") final String firstName
    ) {
        this.middleName = middleName;
        this.lastName = lastName;
        this.firstName = firstName;

        return Response.ok().build();
    }


    @GET
    @Path("/jwt/clientinfo")
    @Consumes(MediaType.APPLICATION_JSON)
    @Produces(MediaType.APPLICATION_JSON)
    @Operation(tags = {"mock"}, summary = "Mock метод данных клиента")
    public Response clientDataMock() throws Exception {

        // The stub is re-read from the classpath on every call, so placeholder text is always
        // fresh and earlier substitutions never accumulate.
        InputStream is = getClass().getResourceAsStream("/mock/client.json");

        Map<String, Object> jsonMap = objectMapper.readValue(is, Map.class);
        // toString is used, so a nested object here would become its Map text, not JSON; other
        // entries of the map pass through unchanged.
        String custom_client = jsonMap.get("custom_client").toString();
        // Placeholder words are replaced with the current name parts; e.g. after
        // client_fio?lastName=X&middleName=Y&firstName=Z, "LASTNAME FIRSTNAME" becomes "X Z".
        custom_client = custom_client.replace("LASTNAME", lastName);
        custom_client = custom_client.replace("MIDDLENAME", middleName);
        custom_client = custom_client.replace("FIRSTNAME", firstName);
        jsonMap.put("custom_client", custom_client);
        return Response.ok().entity(jsonMap).build();
    }

    @POST
    @Path("element/list/{dictCode}")
    @Consumes(MediaType.APPLICATION_JSON)
    @Produces(MediaType.APPLICATION_JSON)
    @Operation(tags = {"dictionary"}, summary = "Метод получения списка значений справочника с возможностью фильтрации")
    public RestCommonResponse<List<DictionaryElementEntity>> list(@PathParam("dictCode") final String code,
                                                               DictElementSearchRequest request) {
        // A missing body becomes an empty request, and the path code always overrides any dictCode
        // sent in the body.
        if (request == null)
            request = new DictElementSearchRequest();

        request.setDictCode(code);

        return RestCommonResponse.<List<DictionaryElementEntity>>builder()
                .result(true)
                .content(dictionaryElementService.getByDictCode(request))
                .build();
    }

    @POST
    @Path("element/save/{dictCode}")
    @Consumes(MediaType.APPLICATION_JSON)
    @Produces(MediaType.APPLICATION_JSON)
    @Operation(tags = {"dictionary"}, summary = "Метод сохранения значения справочника")
    public RestCommonResponse save( @PathParam("dictCode") final String code,
                                    @Valid DictionaryElementEntity element) {
        // The path code selects the dictionary, and its id is written into the element before
        // saving, so any dictId in the body is replaced.
        DictionaryEntity dictionaryEntity = dictionaryService.getByCode(code);
        element.setDictId(dictionaryEntity.getId());
        dictionaryElementService.save(element);
        return RestCommonResponse.builder()
                .result(true)
                .build();
    }

    @PUT
    @Path("storage/put/{id}")
    @Consumes(MediaType.APPLICATION_OCTET_STREAM)
    public void storagePut(@PathParam("id") String id, InputStream attachment) {
        // Only the last name segment of id is used, so "a/b/scan.bin" is stored as
        // storageDir/scan.bin and replaces an existing file of that name. IO errors are logged and
        // the call still returns without an error status.
        File bioFile = new File(storageDir, new File(id).getName());
        try {
            FileOutputStream out = new FileOutputStream(bioFile);
            IOUtils.copy(attachment, out);
            out.close();
        } catch (IOException e) {
            log.error("Error saving file", e);
        }
    }

    @GET
    @Path("storage/get/{id}")
    @Consumes(MediaType.MULTIPART_FORM_DATA)
    @Produces(MediaType.APPLICATION_OCTET_STREAM)
    public InputStream storageGet(@PathParam("id") String id) {
        // Resolved the same way as in storagePut, so the same id reads back what was written; a
        // missing file returns null, which JAX-RS sends as 204 No Content.
        File bioFile = new File(storageDir, new File(id).getName());
        if (bioFile.exists()) {
            try {
                return new FileInputStream(bioFile);
            } catch (FileNotFoundException e) {
                log.error("Error accessing file", e);
            }
        }
        return null;
    }

    @POST
    @Path("efr-result")
    @Consumes(MediaType.APPLICATION_JSON)
    @Produces(MediaType.APPLICATION_JSON)
    public String efrResultReceiver(String params) {
        // Logs the posted body at info level and echoes it back unchanged.
        log.info("BSB_PROCESS_RESULT: {}", params);
        return params;

    }
}
