package ru.obretec.bsb;

import java.security.Security;

import org.springframework.boot.SpringApplication;
import org.springframework.boot.autoconfigure.SpringBootApplication;

import ru.ZalteVio.JCP.JCP;

/**
 * Start of the crypto service: registers the JCP provider that bsb.crypto.provider names, then runs
 * the REST service.
 */
@SpringBootApplication
public class CryptoServiceApplication {

    public static void main(String[] args) {
        // Registered before Spring starts so beans can find it by name; addProvider puts it last
        // in preference.
        Security.addProvider(new JCP());
        SpringApplication.run(CryptoServiceApplication.class, args);
    }
}
