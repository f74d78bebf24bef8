package ru.ZalteVio.Crypto;

import java.security.Provider;

/**
 * Stand-in for the maker's encryption provider "Crypto" (not in the tree, served by no registry): only what the
 * control panel's key generation calls of it. The key pair generator GOST3410DH makes exchange keys
 * (GOST R 34.10-94, CryptoPro-XchA parameters) and the signature GOST3411withGOST3410DH signs with them; Bouncy
 * Castle does the work. Registered with Security.addProvider, or with stubs/crypto/crypto.security given with
 * -Djava.security.properties=.
 */
public final class CryptoProvider extends Provider {

	public CryptoProvider() {
		super("Crypto", "1.0", "Stand-in: GOST R 34.10 exchange keys (GOST3410DH) and their signature");
		put("KeyPairGenerator.GOST3410DH", ExchKeyPairGenerator.class.getName());
		put("Signature.GOST3411withGOST3410DH", org.bouncycastle.jcajce.provider.asymmetric.gost.SignatureSpi.class.getName());
		put("Alg.Alias.Signature.1.2.643.2.2.4", "GOST3411withGOST3410DH");
	}
}
