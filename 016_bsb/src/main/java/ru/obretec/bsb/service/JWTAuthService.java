/*
 * Authenticates HTTP requests by checking a bearer JWT from the Authorization header, and finds
 * the client IP address. getToken extracts the token and passes it to validateToken, which checks
 * the RSA256 signature, issuer, audience and expiry. Each failure becomes an ApplicationException
 * with an AuthErrorCode. getIpAddress is static and uses no injected state.
 */
package ru.obretec.bsb.service;

import com.auth0.jwt.JWT;
import com.auth0.jwt.JWTVerifier;
import com.auth0.jwt.algorithms.Algorithm;
import com.auth0.jwt.exceptions.JWTVerificationException;
import com.auth0.jwt.exceptions.TokenExpiredException;
import com.auth0.jwt.interfaces.DecodedJWT;
import com.fasterxml.jackson.databind.ObjectMapper;

import javax.servlet.http.HttpServletRequest;

import org.apache.commons.lang.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Value;
import org.springframework.context.ApplicationEventPublisher;
import org.springframework.stereotype.Service;

import ru.obretec.bsb.config.RoleMappingConfig;
import ru.obretec.bsb.exceptions.ApplicationException;
import ru.obretec.bsb.exceptions.errors.AuthErrorCode;
import ru.obretec.bsb.rest.auth.JWTKeyProvider;

@Service
public class JWTAuthService {

    private static final Logger log = LoggerFactory.getLogger(JWTAuthService.class);

    @Autowired
    private JWTKeyProvider keyProvider;

    @Autowired
    private ApplicationEventPublisher publisher;

    @Autowired
    private ObjectMapper objectMapper;

    @Autowired
    private RoleMappingConfig roleMappingConfig;

    @Value("${jwt.id.token.issuer:http://identity.example/trust/initial}")
    private String jwtIssuer;
    @Value("${jwt.id.token.audience:http://identity.example/trust/initial/resources}")
    private String jwtAudience;
    /**
     * Clock skew in seconds allowed when checking time claims; the default 300 is five minutes.
     */
    @Value("${jwt.id.token.leeway:300}")
    private int leeway;

    public DecodedJWT getToken(HttpServletRequest request) {
        String accessToken = request.getHeader("Authorization");
        if( StringUtils.isBlank(accessToken) ) {
            throw new ApplicationException(AuthErrorCode.AUTH_HEADER_MISSING);
        }

        // Removes the first seven characters, the length of "Bearer ", and trims the rest, so
        // "Bearer abc" gives "abc"; a header holding only the scheme leaves a blank string.
        accessToken = StringUtils.trim(StringUtils.substring(accessToken, "Bearer ".length(), accessToken.length()));

        if( StringUtils.isBlank(accessToken) ) {
            throw new ApplicationException(AuthErrorCode.AUTH_TOKEN_MISSING);
        }

        return validateToken(accessToken);
    }

    public DecodedJWT validateToken(String accessToken) {
        try {
            // A new verifier is built on each call; keyProvider supplies the RSA keys that check
            // the signature.
            Algorithm algorithm = Algorithm.RSA256(keyProvider);
            JWTVerifier verifier = JWT.require(algorithm)
                    .withIssuer(jwtIssuer)
                    .withAudience(jwtAudience)
                    .acceptLeeway(leeway)
                    .build();

            //The Token is validated with the given properties.
            // An expired token throws TokenExpiredException; any other validation error throws JWTVerificationException.
            DecodedJWT clientJwt = verifier.verify(accessToken);


            return clientJwt;
        }catch (TokenExpiredException e){
            //Expired token
            log.error("TokenExpiredException", e);
            // TokenExpiredException is a subclass of JWTVerificationException, so this catch must
            // stay first or expired tokens would be reported as validation errors.
            throw new ApplicationException(AuthErrorCode.JWT_EXPIRE_ERROR, e);
        }catch (JWTVerificationException e){
            //Invalid signature/claims
            log.error("JWTVerificationException", e);
            throw new ApplicationException(AuthErrorCode.JWT_VALIDATION_ERROR, e);
        }
    }

    public static String getIpAddress(HttpServletRequest request) {
        // X-Forwarded-For: client, proxy1, proxy2 ... value is comma separated
        String ipAddress = request.getHeader("X-Forwarded-For");

        if( StringUtils.isBlank(ipAddress) ) {
            ipAddress = request.getHeader("X-Real-IP");
        }

        if( StringUtils.isNotBlank(ipAddress) ) {
            String[] ips = ipAddress.split(",");

            // A value such as "," splits into an empty array, and then the raw header value is
            // kept.
            if (ips.length != 0) {
                ipAddress = ips[0];
            }
        } else {
            log.warn("X-Forwarded-For is missing. You need add proxy_set_header to nginx");
            // Without either header this is the address of the direct peer, which may be a proxy.
            ipAddress = request.getRemoteAddr();
        }

        return ipAddress;
    }
}
